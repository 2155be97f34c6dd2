package app.signin;

import app.signin.r_2;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SignInClient extends f5.f_2 {
    public final GoogleSignInOptions options;
    @Override
    public final int g() {
        return 12451000;
    }
    @Override
    public final IInterface r(IBinder binder) {
        r_2 service = null;
        // A null binder yields null. A local r_2 in the same process is used directly; otherwise
        // the binder is wrapped.
        if(binder == null) {
        } else {
            IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
            if(iInterface instanceof r_2) {
                service = (r_2)iInterface;
            } else {
                service = new r_2(binder);
            }
        }
        IInterface iInterface = service;
        return iInterface;
    }
    @Override
    public final String y() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }
    @Override
    public final String z() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    public SignInClient(Context context, Looper looper, f5.c_2 clientSettings, GoogleSignInOptions options, d5.d_2.a callbacks, d5.d_2.b_2 listener) {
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
        r5.c_2.a.nextBytes(bytes);
        String logSessionId = Base64.encodeToString(bytes, 11);
        // Client scopes are merged first because the E/D check and the server auth code check read
        // the merged set.
        clientScopes = clientSettings.c;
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
