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
import java.util.Arrays;
import java.util.HashMap;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public final class SignInClient extends GmsClient {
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
        IInterface iInterface = service;
        return iInterface;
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
        boolean requestServerAuthCode;
        boolean offlineError;
        Set<Scope> clientScopes;
        HashSet scopes;
        HashMap optionsMap;
        Account account;
        String hostedDomain;
        // Without options, every flag is false, scopes start empty, and account, domain and server
        // client id are null.
        if(options != null) {
            new HashSet<>();
            new HashMap<>();
            // The set is copied, so merging client scopes below leaves options.q unchanged.
            scopes = new HashSet<>(options.q);
            optionsMap = GoogleSignInOptions.C(options.x);
            offlineError = options.t;
            forceCodeForRefreshToken = options.u;
            requestServerAuthCode = options.s;
            serverClientId = options.v;
            account = options.r;
            hostedDomain = options.w;
        } else {
            forceCodeForRefreshToken = false;
            requestServerAuthCode = false;
            offlineError = false;
            scopes = new HashSet();
            optionsMap = new HashMap();
            hostedDomain = null;
            account = null;
            serverClientId = null;
        }
        // Flags 11 are URL_SAFE, NO_WRAP and NO_PADDING, so 16 bytes encode to a 22-character id.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        String logSessionId = Base64.encodeToString(bytes, 11);
        // Client scopes are merged first because the E/D check and the server auth code check read
        // the merged set.
        clientScopes = clientSettings.getAllRequestedScopes();
        if(!clientScopes.isEmpty())
            for(Scope scope : clientScopes) {
                Scope[] extraScopes = new Scope[] {};
                scopes.add(scope);
                scopes.addAll(Arrays.asList(extraScopes));
            }
        // When both E and D are present, only E is kept.
        if(scopes.contains(GoogleSignInOptions.E) && scopes.contains(GoogleSignInOptions.D))
            scopes.remove(GoogleSignInOptions.D);
        if(requestServerAuthCode) {
            // C is added unless an account is set and no scopes remain. With no account, C is
            // always added.
            if(account != null && scopes.isEmpty()) {
            } else {
                scopes.add(GoogleSignInOptions.C);
            }
        }
        this.options = new GoogleSignInOptions(3, new ArrayList<Scope>(scopes), account, requestServerAuthCode, offlineError, forceCodeForRefreshToken, serverClientId, hostedDomain, optionsMap, logSessionId);
    }


}
