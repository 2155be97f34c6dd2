// Stand-in for the Facebook SDK's AccessToken (facebook-core): the token a Facebook login grants,
// sent with Graph requests.
package graph;

public final class AccessCredential {
    /**
     * Holds only the token and user id. The real AccessToken also carries the app id, permissions
     * and expiry.
     */
    public final String token;
    public final String userId;

    public AccessCredential(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }
}
