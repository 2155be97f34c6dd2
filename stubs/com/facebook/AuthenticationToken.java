// Stand-in for the Facebook SDK's AuthenticationToken (facebook-core): the OpenID token of the
// current login, held for the process.
package com.facebook;

public final class AuthenticationToken {
    private static volatile AuthenticationToken current;

    public final String token;

    public AuthenticationToken(String token) {
        // Taken as is; the SDK's constructor parses and checks it.
        this.token = token;
    }

    public static AuthenticationToken getCurrentAuthenticationToken() {
        return current;
    }

    public static void setCurrentAuthenticationToken(AuthenticationToken token) {
        current = token;
    }
}
