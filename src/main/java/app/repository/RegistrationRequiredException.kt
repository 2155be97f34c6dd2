package app.repository

/**
 * The login API knows no account for these credentials and sent the page where one is registered.
 */
class RegistrationRequiredException(val url: String, cause: Throwable) : Exception(url, cause)
