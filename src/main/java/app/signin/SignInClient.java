/*
 * A `GmsClient` for the Google sign-in service that builds, at construction, the
 * `GoogleSignInOptions` it keeps in `options`. The constructor copies the caller's options or
 * starts from empty defaults. It creates a random log session id, merges the scopes requested
 * through `ClientSettings`, drops `games_lite` when `games` is present, and adds `openid` when an
 * ID token is requested. The overrides give the service descriptor, the start action and the
 * minimum service APK version, and turn the binder the service returns into a proxy.
 */
package app.signin;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.ISignInService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public final class SignInClient extends GmsClient {
    /**
     * Built once in the constructor. The caller's options object is only read, never modified.
     */
    public final GoogleSignInOptions options;
    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }
    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        ISignInService.Proxy service = null;
        // A null binder yields null. A local proxy in the same process is used directly; otherwise
        // the binder is wrapped.
        if(binder == null) {
        } else {
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            if(iInterface instanceof ISignInService.Proxy) {
                service = (ISignInService.Proxy)iInterface;
            } else {
                service = new ISignInService.Proxy(binder);
            }
        }
        return service;
    }
    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }
    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    public SignInClient(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        super(context, looper, 91, clientSettings, callbacks, listener);
        String serverClientId;
        boolean forceCodeForRefreshToken;
        boolean idTokenRequested;
        boolean serverAuthCodeRequested;
        Set<Scope> clientScopes;
        HashSet scopes;
        HashMap optionsMap;
        Account account;
        String hostedDomain;
        if(options != null) {
            // The set is copied, so merging client scopes below leaves options.scopes unchanged.
            scopes = new HashSet<>(options.scopes);
            optionsMap = GoogleSignInOptions.extensionsByType(options.extensions);
            serverAuthCodeRequested = options.serverAuthCodeRequested;
            forceCodeForRefreshToken = options.forceCodeForRefreshToken;
            idTokenRequested = options.idTokenRequested;
            serverClientId = options.serverClientId;
            account = options.account;
            hostedDomain = options.hostedDomain;
        } else {
            // Without options, the steps below start from an empty scope set with all flags false.
            // No ID token is then requested, so the result holds only the scopes from the client
            // settings, plus the new session id.
            forceCodeForRefreshToken = false;
            idTokenRequested = false;
            serverAuthCodeRequested = false;
            scopes = new HashSet();
            optionsMap = new HashMap();
            hostedDomain = null;
            account = null;
            serverClientId = null;
        }
        // Each constructed client gets a new random session id made from 16 bytes and
        // Base64-encoded.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String logSessionId = Base64.encodeToString(bytes, 11);
        // Client scopes are merged first because the games check and the ID token check read the
        // merged set.
        clientScopes = clientSettings.getAllRequestedScopes();
        // The `isEmpty` check only skips the loop. `HashSet.add` ignores duplicates, so a scope
        // present both in the options and in the settings appears once.
        if(!clientScopes.isEmpty())
            for(Scope scope : clientScopes) {
                scopes.add(scope);
            }
        // When both games and games_lite are present, only games is kept.
        if(scopes.contains(GoogleSignInOptions.SCOPE_GAMES) && scopes.contains(GoogleSignInOptions.SCOPE_GAMES_LITE))
            scopes.remove(GoogleSignInOptions.SCOPE_GAMES_LITE);
        // For example, scopes {email} with an ID token requested become {email, openid}, while an
        // account with no scopes at all leaves the set empty.
        if(idTokenRequested) {
            // openid is added unless an account is set and no scopes remain. With no account, it is
            // always added.
            if(account != null && scopes.isEmpty()) {
            } else {
                scopes.add(GoogleSignInOptions.SCOPE_OPENID);
            }
        }
        // The set becomes a list here, so the order of scopes in the stored options follows
        // `HashSet` iteration and is not fixed.
        this.options = new GoogleSignInOptions(3, new ArrayList<Scope>(scopes), account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, optionsMap, logSessionId);
    }


}
