// Stand-in for the Facebook SDK's LoginResult (facebook-login): what a successful Facebook login
// gives, its access token and the permissions granted.
package signin;

import graph.AccessCredential;

import java.util.Set;

public final class LoginOutcome {
    public final AccessCredential accessToken;
    public final Set<String> recentlyGrantedPermissions;

    public LoginOutcome(AccessCredential accessToken, Set<String> recentlyGrantedPermissions) {
        // The real LoginResult also carries an authentication token and the recently denied
        // permissions.
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
    }
}
