/*
 * Signs users in and out and keeps the locally stored session in step with the server. Password
 * and social logins build params tagged "es", call ApiClient, and pass the response to
 * handleLoginResult. handleLoginResult validates the data, saves a LoginUserEntity with id 1, then
 * suspends until the SMEventUserLogin sent through SMManager resumes the coroutine via its
 * callback adapter. loginFromJs skips the server and saves the given values directly before
 * sending the same event. logout clears state for the "google" or "facebook" provider before
 * clearing the stored session.
 */
package app.repository

import app.integration.GoogleSignInClientHolder
import app.integration.MelvarelCallbackAdapter
import app.integration.SuspendResumeLambda
import app.integration.SuspendResumeStringLambda
import app.integration.TaskCompletionCallback
import com.fennodor.app.network.`object`.LoginDataObject
import com.fennodor.app.network.`object`.LoginFacebookParams
import com.fennodor.app.network.`object`.LoginGoogleParams
import com.fennodor.app.network.`object`.LoginParams
import com.fennodor.app.network.`object`.ResponseObject
import com.melvarel.sdk.SMEventUserLogin
import com.melvarel.sdk.SMManager
import signin.LoginController
import com.facebook.ProfileManager
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Hashtable
import java.util.Locale
import app.api.ApiClient
import app.database.SessionDao
import app.entity.LoginUserEntity
import app.model.LoginEntity
import app.model.SocialLoginInfo

class LoginRepository(
    val sessionDao: SessionDao,
    val apiClient: ApiClient
) {

    /**
     * Reads the session once and copies its five fields; returns null when no session is stored.
     */
    suspend fun load(): LoginEntity? {
        val login = sessionDao.getSession()

        return if (login != null) {
            LoginEntity(
                email = login.email,
                sfRemember = login.sfRemember,
                erck = login.erck,
                targetUrl = login.targetUrl,
                provider = login.provider
            )
        } else null
    }

    suspend fun login(email: String, password: String) {
        // Locale("es").language yields "es", so every request carries that language code whatever
        // the device locale is.
        val language = Locale("es").language
        val params = LoginParams(email, password, language)
        val response = apiClient.login(params)
        handleLoginResult(response = response, email = email)
    }

    suspend fun loginFromJs(targetUrl: String, erck: String, sfRemember: String, idEr: String) {
        // Stored with the same id 1 as server logins; email is empty and provider null because no
        // server response supplies them here.
        val user = LoginUserEntity(
            id = 1,
            email = "",
            erck = erck,
            sfRemember = sfRemember,
            targetUrl = targetUrl,
            provider = null,
            idEr = idEr
        )
        sessionDao.saveSession(user)
        // The session is saved before the event is sent, so it stays stored whatever the callback
        // reports; the function returns only once one of the two lambdas resumes the continuation.
        suspendCancellableCoroutine<Unit> { continuation ->
            val resume = SuspendResumeLambda(continuation)
            val resumeWithException = SuspendResumeStringLambda(continuation)
            val webServiceRequest = Hashtable<String, String>()
            webServiceRequest["ID_ER"] = user.idEr
            val userEvent = SMEventUserLogin(
                webServiceRequest,
                MelvarelCallbackAdapter(resume, resumeWithException)
            )
            SMManager.getInstance().sendSMEvent(userEvent)
        }
    }

    suspend fun loginWithProvider(socialLoginInfo: SocialLoginInfo) {
        // Provider strings match exactly and are case-sensitive; e.g. "Google" throws
        // LoginFailedException with an empty message.
        if (socialLoginInfo.provider == "facebook")
            loginFacebook(socialLoginInfo)
        else if (socialLoginInfo.provider == "google")
            loginGoogle(socialLoginInfo)
        else throw LoginFailedException("", Throwable())
    }

    suspend fun loginFacebook(facebookInfo: SocialLoginInfo) {
        val language = Locale("es").language
        val params = LoginFacebookParams(
            facebookInfo.id,
            facebookInfo.email,
            facebookInfo.firstName,
            facebookInfo.lastName,
            facebookInfo.name,
            language
        )
        val response = apiClient.loginFacebook(params)
        // The provider is passed on, so the saved session records it.
        handleLoginResult(response, facebookInfo.email, facebookInfo.provider)
    }

    suspend fun loginGoogle(socialLoginInfo: SocialLoginInfo) {
        val language = Locale("es").language
        val params = LoginGoogleParams(
            socialLoginInfo.id,
            socialLoginInfo.email,
            socialLoginInfo.firstName,
            socialLoginInfo.lastName,
            socialLoginInfo.name,
            language
        )
        val response = apiClient.loginGoogle(params)
        handleLoginResult(response, socialLoginInfo.email, socialLoginInfo.provider)
    }

    suspend fun logout(provider: String?) {
        when (provider) {
            "google" -> {
                // Suspends until sign-out completes; if no client is held, the safe calls leave
                // signOutTask null and the continuation resumes at once with null, so the
                // coroutine cannot hang.
                suspendCancellableCoroutine<Unit?> { continuation ->
                    val signOutTask = GoogleSignInClientHolder.googleSignInClient?.signOut()
                    signOutTask?.addOnCompleteListener(TaskCompletionCallback(continuation))
                    if (signOutTask == null) continuation.resume(null)
                }
            }

            "facebook" -> {
                val loginManager = LoginController.getInstance()
                // Clears the access token, authentication token and current profile, then disables
                // express login in the controller's preferences; none of these calls suspend.
                com.facebook.AccessTokenManager.getInstance().setCurrentAccessToken(null)
                com.facebook.AuthenticationToken.setCurrentAuthenticationToken(null)
                ProfileManager.getInstance().setCurrentProfile(null)
                loginManager.sharedPreferences.edit().putBoolean("express_login_allowed", false).apply()
            }
        }
        // Runs for every provider, including null or unknown values, which match no branch.
        sessionDao.clearSession()
    }

    suspend fun handleLoginResult(response: ResponseObject<LoginDataObject>, email: String, provider: String?= null) {
        // True when the data is complete; throws when the server asks for registration instead
        fun isComplete(data: LoginDataObject?): Boolean {
            val erck = data?.erck
            val sfRemember = data?.sfRemember
            val targetUrl = data?.targetUrl
            val idEr = data?.idER
            val registerUrl = data?.registerUrl

            // All four fields must be present and registerUrl absent; e.g. all four set plus a
            // registerUrl falls through to the throw below.
            if (erck != null && sfRemember != null && targetUrl != null && idEr != null && registerUrl == null) {
                return true
            }
            if (registerUrl != null) {
                throw RegistrationRequiredException(registerUrl, Throwable())
            }
            // Some field is missing and there is no registerUrl, so the caller throws
            // LoginFailedException.
            return false
        }

        val data = response.data
        // Status matching ignores case. isComplete(data) runs only when the status is success, because
        // && short-circuits. The error message is the messages joined by commas, or "" when errors
        // is null.
        if (!(response.status.lowercase() == "success" && isComplete(data))) {
            throw LoginFailedException(response.errors?.joinToString(",") { it.message.toString() } ?: "", Throwable())
        }

        // These non-null assertions hold because isComplete(data) returned true only when all four
        // fields are non-null.
        val user = withContext(Dispatchers.Default) {
            LoginUserEntity(
                id = 1,
                email = email,
                erck = data!!.erck!!,
                sfRemember = data.sfRemember!!,
                targetUrl = data.targetUrl!!,
                provider = provider,
                idEr = data.idER!!
            )
        }
        // Saved only after validation passes, so a failed or registration-required response leaves
        // the stored session untouched.
        sessionDao.saveSession(user)

        // Same event flow as in loginFromJs: the coroutine stays suspended until the callback
        // adapter resumes it.
        suspendCancellableCoroutine<Unit> { continuation ->
            val resume = SuspendResumeLambda(continuation)
            val resumeWithException = SuspendResumeStringLambda(continuation)
            val webServiceRequest = Hashtable<String, String>()
            webServiceRequest["ID_ER"] = user.idEr
            val userEvent = SMEventUserLogin(
                webServiceRequest,
                MelvarelCallbackAdapter(resume, resumeWithException)
            )
            SMManager.getInstance().sendSMEvent(userEvent)
        }
    }
}
