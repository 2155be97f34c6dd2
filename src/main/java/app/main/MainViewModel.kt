package app.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.LoginEntity as UserState
import app.repository.LoginRepository
import app.start.StartDestination as StartEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel(private val repository: LoginRepository) : ViewModel() {

    private var sessionJob: Job? = null

    val userState = MutableLiveData<UserState?>(null)
    val loginState = MutableLiveData<StartEvent?>(null)

    init {
        // Loads the user state once per view model; until that completes, observers see null.
        viewModelScope.launch { userState.value = repository.load() }
    }

    fun logOut() {
        // a log out already in progress is not started again
        if (sessionJob?.isActive == true) return
        sessionJob = viewModelScope.launch {
            repository.logout(userState.value?.provider ?: "")
            // Login is requested only after the repository log out returns.
            loginState.postValue(StartEvent.LOGIN)
        }
    }

    fun goToLogin() {
        // The stored session is dropped first, or the login screen would hand it straight back.
        if (sessionJob?.isActive == true) return
        sessionJob = viewModelScope.launch {
            repository.sessionDao.clearSession()
            loginState.postValue(StartEvent.LOGIN)
        }
    }
}
