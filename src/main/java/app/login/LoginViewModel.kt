package app.login

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.model.SocialLoginInfo
import app.repository.LoginFailedException
import app.repository.LoginLiveDataLoader
import app.repository.LoginRepository
import app.repository.RegistrationRequiredException
import app.util.InputValidator
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Login screen state. Both login paths report a required registration as registerUrl and failure
 * as errorMessage, and toggle isLoading around the call.
 */
class LoginViewModel(application: Application, val repository: LoginRepository) : AndroidViewModel(application) {
    @JvmField val email = MutableLiveData<String>("")

    @JvmField val password = MutableLiveData<String>("")

    // Enabled once the e-mail is valid and the password is longer than 3 characters
    val isLoginEnabled = MediatorLiveData<Boolean>(false).apply {
        addSource(email) {
            val isEnabled = InputValidator.isEmailValid(it) && (password.value?.length ?: 0) > 3
            // Assign only on change so observers are not re-notified with the same value.
            if (value != isEnabled) value = isEnabled
        }
        addSource(password) {
            val isEnabled = InputValidator.isEmailValid(email.value) && (it?.length ?: 0) > 3
            if (value != isEnabled) value = isEnabled
        }
    }

    val isLoading = MutableLiveData<Boolean>(false)
    @JvmField val errorMessage = MutableLiveData<String?>(null)
    val openForgotPasswordEvent = MutableLiveData<Boolean>(false)
    @JvmField val openSignupEvent = MutableLiveData<Boolean>(false)
    @JvmField val openTermsEvent = MutableLiveData<Boolean>(false)
    @JvmField val openPrivacyEvent = MutableLiveData<Boolean>(false)
    /**
     * The loader block is cancelled only after 5000 ms without observers, so a brief observer gap
     * does not restart it.
     */
    val sessionState = liveData(
        context = EmptyCoroutineContext,
        timeoutInMs = 5000,
        block = { LoginLiveDataLoader(repository).load(this) })

    /**
     * Starts as "" rather than null; an empty value means no link to open.
     */
    val registerUrl = MutableLiveData<String>("")

    var loginJob: Job? = null

    fun clearError() {
        if (errorMessage.value != null) errorMessage.value = null
    }

    fun loginSocial(account: SocialLoginInfo) {
        // Cancel any running social login so only the latest one updates the state.
        InputValidator.cancelJob(loginJob)
        loginJob = viewModelScope.launch {
            try {
                isLoading.value = true
                repository.loginWithProvider(account)
            } catch (e: RegistrationRequiredException) {
                // An account the API does not know yet comes back with the registration page to open.
                registerUrl.value = e.url
            } catch (e: LoginFailedException) {
                errorMessage.value = e.message ?: ""
            } finally {
                // A login cancelled by a newer one leaves loading to that newer login.
                if (isActive) isLoading.value = false
            }
        }
    }

}
