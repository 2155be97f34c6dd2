// Stand-in for the Facebook SDK's AccessTokenManager (facebook-core): holds the current access
// token of the process.
package com.facebook;

import graph.AccessCredential;

public final class AccessTokenManager {
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    private volatile AccessCredential currentAccessToken;

    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    public AccessCredential getCurrentAccessToken() {
        return currentAccessToken;
    }

    public void setCurrentAccessToken(AccessCredential token) {
        // Memory only; the SDK also caches and broadcasts it.
        currentAccessToken = token;
    }
}
