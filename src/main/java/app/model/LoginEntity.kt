package app.model

/**
 * The stored session as the screens see it. homeUrl is the site the main screen opens and token
 * the provider that signed the user in ("google", "facebook" or null), which log out signs out of.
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

    val token: String?
        get() = provider
}
