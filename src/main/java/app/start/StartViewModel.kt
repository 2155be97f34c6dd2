/*
 * Picks where the app goes after the start screen. One second after creation, a first run sets the
 * stored flag and marks the start page shown. Later runs load the user and set destination to
 * LOGIN if none is found, else MAIN. next() repeats that lookup on demand.
 */
package app.start

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.repository.LoginRepository
import com.fennodor.app.ERApplication
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StartViewModel(
    application: Application,
    private val userRepository: LoginRepository
) : AndroidViewModel(application) {

    var startPageShown = false

    var nextJob: Job? = null

    init {
        viewModelScope.launch {
            // Suspending first means destination, declared below this init block, is already
            // initialized when it is written.
            delay(1000L)
            if (!ERApplication.preferencesStore.preferences.getBoolean("prefs.start_page", false)) {
                ERApplication.preferencesStore.preferences.edit().putBoolean("prefs.start_page", true).apply()
                startPageShown = true
            } else {
                val user = userRepository.load()
                destination.value = if (user==null) {
                    StartDestination.LOGIN
                } else {
                    StartDestination.MAIN
                }
            }
        }
    }

    val destination = MutableLiveData<StartDestination?>(null)

    fun next() {
        // Each call overwrites nextJob, and earlier jobs keep running.
        nextJob = viewModelScope.launch {
            val user = userRepository.load()
            destination.value = if (user==null) {
                StartDestination.LOGIN
            } else {
                StartDestination.MAIN
            }
        }
    }
}
