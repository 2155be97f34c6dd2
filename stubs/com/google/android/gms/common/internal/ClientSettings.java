// Stand-in for Google Play services' ClientSettings (play-services-base): the account and scopes
// a client was built with.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ClientSettings {
    private final Account account;
    private final Set<Scope> allRequestedScopes;

    public ClientSettings(Account account, Set<Scope> allRequestedScopes) {
        this.account = account;
        this.allRequestedScopes = allRequestedScopes == null ? Collections.<Scope>emptySet() : new HashSet<>(allRequestedScopes);
    }

    public Account getAccount() {
        return account;
    }

    public Set<Scope> getAllRequestedScopes() {
        return allRequestedScopes;
    }
}
