/*
 * Opens the shared-preferences file named after the package with a "_preferences" suffix in
 * private mode (0), the same file that default shared preferences use.
 */
package app.integration;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class PreferencesStore {
    public final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getDefaultSharedPreferences(context)");
        this.preferences = sharedPreferences;
    }
}
