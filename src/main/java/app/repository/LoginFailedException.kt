package app.repository

/**
 * The login API refused the login; the message is the API's error messages joined by commas.
 */
class LoginFailedException(message: String, cause: Throwable) : Exception(message, cause)
