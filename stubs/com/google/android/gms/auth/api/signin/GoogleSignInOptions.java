// Stand-in for Google Play services' GoogleSignInOptions (play-services-auth), which cannot run
// here: what a Google sign-in asks for. (The app area's stand-in, its Builder and getScopes, plus
// the members the library's sign-in client and parcel creator use: its fields, the openid, games
// and games_lite scopes, and the extensions by type. It travels as a safe parcel, field ids 1 to
// 10, read back by signin.SignInOptionsCreator.)
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.signin.SignInResult;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import signin.SignInOptionsCreator;

public class GoogleSignInOptions extends AbstractSafeParcelable {
    public static final Scope SCOPE_OPENID = new Scope("openid");
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Parcelable.Creator<GoogleSignInOptions> CREATOR = new SignInOptionsCreator();

    /** The default sign-in: the user's id and basic profile. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    final int versionCode;
    public final ArrayList<Scope> scopes;
    public final Account account;
    public final boolean idTokenRequested;
    public final boolean serverAuthCodeRequested;
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String hostedDomain;
    public final ArrayList<SignInResult> extensions;
    public final String logSessionId;

    public GoogleSignInOptions(int versionCode, ArrayList<Scope> scopes, Account account, boolean idTokenRequested, boolean serverAuthCodeRequested, boolean forceCodeForRefreshToken, String serverClientId, String hostedDomain, Map<Integer, SignInResult> extensions, String logSessionId) {
        this.versionCode = versionCode;
        this.scopes = scopes != null ? scopes : new ArrayList<>();
        this.account = account;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeRequested = serverAuthCodeRequested;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.extensions = new ArrayList<>(extensions != null ? extensions.values() : new ArrayList<>());
        this.logSessionId = logSessionId;
    }

    GoogleSignInOptions(Set<Scope> scopes) {
        this(3, new ArrayList<>(scopes), null, false, false, false, null, null, null, null);
    }

    /** The extensions by their type; none for a null list. */
    public static HashMap<Integer, SignInResult> extensionsByType(List<SignInResult> extensions) {
        HashMap<Integer, SignInResult> byType = new HashMap<>();
        if (extensions != null) {
            for (SignInResult extension : extensions) {
                byType.put(extension.resultCode, extension);
            }
        }
        return byType;
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 1, versionCode);
        SafeParcelWriter.writeTypedList(dest, 2, scopes);
        SafeParcelWriter.writeParcelable(dest, 3, account, flags);
        SafeParcelWriter.writeBoolean(dest, 4, idTokenRequested);
        SafeParcelWriter.writeBoolean(dest, 5, serverAuthCodeRequested);
        SafeParcelWriter.writeBoolean(dest, 6, forceCodeForRefreshToken);
        SafeParcelWriter.writeString(dest, 7, serverClientId);
        SafeParcelWriter.writeString(dest, 8, hostedDomain);
        SafeParcelWriter.writeTypedList(dest, 9, extensions);
        SafeParcelWriter.writeString(dest, 10, logSessionId);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            // Copies only the scopes; Play services' Builder also copies the account, the ID-token
            // and auth-code requests, the server client id, the hosted domain, the extensions and
            // the log session id.
            scopes.addAll(options.scopes);
        }

        public Builder requestId() {
            scopes.add(new Scope("openid"));
            return this;
        }

        public Builder requestProfile() {
            scopes.add(new Scope("profile"));
            return this;
        }

        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            // Play services' build also drops games_lite when games is asked for too; here the
            // scopes go in as given.
            return new GoogleSignInOptions(scopes);
        }
    }
}
