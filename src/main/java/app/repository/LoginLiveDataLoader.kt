/*
 * Turns the stored session into a live stream of LoginEntity values. load observes the session
 * DAO, maps each emitted LoginUserEntity through LoginEntityMapper into a MediatorLiveData, and
 * hands that mediator to the caller's LiveDataScope.
 */
package app.repository

import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.entity.LoginUserEntity
import app.model.LoginEntity

class LoginLiveDataLoader(
    val repository: LoginRepository
) {

    suspend fun load(scope: LiveDataScope<LoginEntity?>) {
        val source = repository.sessionDao.observeSession()
        val result = MediatorLiveData<LoginEntity?>()
        val observer = Observer<LoginUserEntity?> { value ->
            result.value = LoginEntityMapper(value)
        }
        // Each DAO emission, null included, is mapped and set on the mediator.
        result.addSource(source, observer)
        scope.emitSource(result)
    }

    object LoginEntityMapper : Function1<LoginUserEntity?, LoginEntity?> {

        override fun invoke(p1: LoginUserEntity?): LoginEntity? {
            // A null session maps to null, so observers receive null rather than an empty entity.
            return if (p1 != null) {
                LoginEntity(
                    email = p1.email,
                    sfRemember = p1.sfRemember,
                    erck = p1.erck,
                    targetUrl = p1.targetUrl,
                    provider = p1.provider
                )
            } else null
        }
    }
}
