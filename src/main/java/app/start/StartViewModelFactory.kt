/*
 * Factory for the start screen's view model. Each create builds a new LoginRepository over the
 * database's SessionDao with a fresh ApiClient and passes the application along.
 */
package app.start

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.repository.LoginRepository
import com.fennodor.app.database.ERDatabase

/**
 * Builds StartViewModel only, on the shared database.
 */
class StartViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only StartViewModel and its supertypes pass; any other class throws.
        if (modelClass.isAssignableFrom(StartViewModel::class.java)) {
            val repository = LoginRepository(ERDatabase.get(application).dao(), ApiClient())
            return StartViewModel(application, repository) as T
        }
        throw IllegalArgumentException("unknown ViewModel class")
    }
}
