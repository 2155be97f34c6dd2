package app.login

import app.repository.LoginFailedException as LoginErrorException
import app.repository.RegistrationRequiredException as LoginResultException

/**
 * Runs in the caller's coroutine, so it is not stored in loginJob and a social login does not
 * cancel it.
 */
suspend fun LoginViewModel.loginClick(email: String, password: String) {
    try {
        isLoading.value = true
        authRepository.login(email, password)
    } catch (e: LoginResultException) {
        authToken.value = e.url
    } catch (e: LoginErrorException) {
        errorMessage.value = e.message ?: ""
    } finally {
        isLoading.value = false
    }
}
