/*
 * Plain value class for the stored session; homeUrl is read from targetUrl on every access rather
 * than stored separately.
 */
package app.model

/**
 * The stored session as the screens see it. homeUrl is the site the main screen opens and provider
 * the one that signed the user in ("google", "facebook" or null), which log out signs out of.
 */
data class LoginEntity(
    val email: String,
    val sfRemember: String,
    val erck: String,
    val targetUrl: String,
    val provider: String?
) {
    val homeUrl: String
        get() = targetUrl
}
