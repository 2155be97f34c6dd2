package app.model

/** The account a social sign-in gave: its provider ("google" or "facebook") and the profile. */
data class SocialLoginInfo(
    val provider: String?,
    val id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val name: String
)
