#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into AAR_FILES into what javac, kotlinc and
# Robolectric need (Maven itself puts no AAR on a class path):
#  1. unpacks each AAR to AARS/<name>/
#  2. extracts every AAR's classes.jar and libs/*.jar into AAR_CLASSES, then copies them into
#     CLASSES (target/classes, which is on the compile, kapt and test class paths)
#  3. runs aapt (v1, Debian package "aapt") over src/main/res + every AAR's res/, writing
#     - R.java for the app package and for every AAR package whose R the AAR classes refer to
#     - the binary resource apk (resources.ap_) that Robolectric loads
# META-INF/*.kotlin_module files are kept: kotlinc needs them to see top-level functions (by viewModels() ...).
# Usage: aapt-res.sh JAR_TOOL AAR_FILES AARS AAR_CLASSES CLASSES APP_RES MANIFEST FRAMEWORK_APK OUT_R_DIR OUT_APK [EXTRA_PKG]
# EXTRA_PKG: one more package that gets its own R (the bundled SDK, which uses its R without an import)
set -euo pipefail
jar=$1 aarfiles=$2 aars=$3 aarclasses=$4 classes=$5 appres=$6 manifest=$7 framework=$8 outr=$9 outapk=${10} ownpkg=${11:-}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "framework apk $framework missing (apt-get install -y android-framework-res)" >&2; exit 1; }
mkdir -p "$(dirname "$outapk")"
if [[ "$framework" == *.jar ]]; then
  # a Robolectric android-all jar: aapt v1 can read the resource table of android-all 14 (API 34) but not
  # that of 15, nor the 190 MB jar itself: copy its table and manifest into a small apk
  fwapk="$(dirname "$outapk")/framework-res-$(basename "$framework" .jar).apk"
  if [ ! -f "$fwapk" ] || [ "$framework" -nt "$fwapk" ]; then
    tmp=$(mktemp -d)
    (cd "$tmp" && "$jar" xf "$framework" resources.arsc AndroidManifest.xml && "$jar" cfM0 "$fwapk" resources.arsc AndroidManifest.xml)
    rm -rf "$tmp"
  fi
  framework=$fwapk
fi

# a different set of AARs (a version changed) invalidates everything unpacked before
set_id=$(ls "$aarfiles" | cksum)
if [ "$(cat "$aars/.set" 2>/dev/null)" != "$set_id" ]; then rm -rf "$aars" "$aarclasses"; fi
mkdir -p "$aars" "$aarclasses" "$classes"
echo "$set_id" > "$aars/.set"
for f in "$aarfiles"/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && "$jar" xf "$f")
    # aapt v1 lacks three things that aapt2-built AARs rely on: the <id name=".."/> shorthand,
    # a format= on an android: attribute re-declared inside a declare-styleable, and
    # forward references (@id/x before the @+id/x that creates it) in layouts and other XML
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      # ... nor <macro> (Material 1.9+): inline each @macro/name, then drop the definitions;
      # nor a fraction in a <dimen> (Material 1.6+): declare it as an item of format fraction
      macros=$(cat "$d"/res/values*/*.xml 2>/dev/null | grep -o -E '<macro name="[A-Za-z0-9_.]+">[^<]*</macro>' || true)
      if [ -n "$macros" ]; then
        sed -E 's#<macro name="([^"]+)">[[:space:]]*([^<]*[^<[:space:]])[[:space:]]*</macro>#s|@macro/\1([^A-Za-z0-9_.])|\2\\1|g#' \
          <<<"$macros" > "$d/macros.sed"
        find "$d/res" -name '*.xml' -exec sed -i -E -f "$d/macros.sed" -e '/<macro name=/d' {} +
      fi
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$aarclasses" && "$jar" xf "$j")
    done
    touch "$d/.unpacked"
  fi
done
cp -r "$aarclasses/." "$classes/"

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
apppkg=$(pkg_of "$manifest")
# R classes that the library classes refer to (constant-pool strings like com/google/android/material/R$styleable)
refs=$(grep -rhoaE '[A-Za-z0-9_$/]+/R\$[a-z]+' "$aarclasses" | sed 's#/R\$.*##; s#/#.#g' | sort -u)
args=(-S "$appres")
pkgs=(${ownpkg:+"$ownpkg"})
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -n "$p" ] && [ "$p" != "$apppkg" ] && grep -qxF "$p" <<<"$refs"; then pkgs+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$outr"; mkdir -p "$outr" "$(dirname "$outapk")"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$manifest" -I "$framework" -J "$outr" -F "$outapk" \
  ${extra:+--extra-packages "$extra"} "${args[@]}"
echo "aapt: R for $apppkg + ${#pkgs[@]} library packages; $(( ${#args[@]} / 2 )) res dirs"
