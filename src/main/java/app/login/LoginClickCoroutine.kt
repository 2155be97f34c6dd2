/*
 * Runs an e-mail and password login, turning the two repository exceptions into registerUrl or
 * errorMessage.
 */
package app.login

import app.repository.LoginFailedException
import app.repository.RegistrationRequiredException

suspend fun LoginViewModel.loginClick(email: String, password: String) {
    try {
        isLoading.value = true
        repository.login(email, password)
    } catch (e: RegistrationRequiredException) {
        registerUrl.value = e.url
    } catch (e: LoginFailedException) {
        errorMessage.value = e.message ?: ""
    } finally {
        // Reset on every exit, including cancellation.
        isLoading.value = false
    }
}
