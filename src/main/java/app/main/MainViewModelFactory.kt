/*
 * Factory for the main screen's view model. Each create builds a new LoginRepository over the
 * database's SessionDao with a fresh ApiClient, so the base address is read at that moment.
 */
package app.main

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.api.ApiClient
import app.repository.LoginRepository
import com.fennodor.app.database.ERDatabase

/**
 * Builds MainViewModel only, on the shared database.
 */
class MainViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only MainViewModel and its supertypes pass; any other class throws.
        if (modelClass.isAssignableFrom(MainViewModel::class.java)) {
            val repository = LoginRepository(ERDatabase.get(application).dao(), ApiClient())
            return MainViewModel(repository) as T
        }
        throw IllegalArgumentException("unknown ViewModel class")
    }
}
