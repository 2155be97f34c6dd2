/*
 * Checks the two rules behind e-mail login without a screen: when LoginViewModel enables the
 * button, and how LoginRepository.handleLoginResult turns an API response into an exception.
 * AppStandIns is reset before each check. The repository is then built lazily on the app's
 * database and a new ApiClient. answer runs the handler synchronously and returns what it throws,
 * so each check inspects the exception's type and fields.
 */
package com.fennodor.app.ui.login

import app.api.ApiClient
import app.login.LoginViewModel
import app.repository.LoginFailedException
import app.repository.LoginRepository
import app.repository.RegistrationRequiredException
import com.fennodor.app.database.ERDatabase
import com.fennodor.app.network.`object`.Error
import com.fennodor.app.network.`object`.LoginDataObject
import com.fennodor.app.network.`object`.ResponseObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppStandIns

/** The rules the e-mail login rests on: when the button enables, and how the API's answer is read. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    @Before fun reset() = AppStandIns.reset()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so that it is first built after the reset.
     */
    private val repository by lazy { LoginRepository(ERDatabase.get(app).dao(), ApiClient()) }

    @Test
    fun loginEnablesOnAValidEmailAndAPasswordLongerThanThree() {
        val model = LoginViewModel(app, repository)
        // Kept observed for the whole check so that reading its value reflects each change to the
        // fields.
        model.isLoginEnabled.observeForever {}
        fun enabled(email: String, password: String): Boolean? {
            model.email.value = email
            model.password.value = password
            return model.isLoginEnabled.value
        }
        // Three characters are too few and four are enough; an address with no domain suffix, or
        // an empty one, keeps the button off.
        assertEquals(false, enabled("ana@example.com", "abc"))
        assertEquals(true, enabled("ana@example.com", "abcd"))
        assertEquals(false, enabled("ana@example", "abcd"))
        assertEquals(false, enabled("", "abcd"))
    }

    /**
     * Every response given here is expected to throw; a handler that returned normally fails the
     * assertion.
     */
    private fun answer(status: String, data: LoginDataObject?, errors: List<Error>?): Exception =
        assertThrows(Exception::class.java) { runBlocking { repository.handleLoginResult(ResponseObject(status, data, errors), "ana@example.com") } }

    @Test
    fun aRegisterUrlWinsOverMissingFieldsInAnyCaseOfSuccess() {
        // Upper-case SUCCESS, with sfRemember, targetUrl and ID_ER missing, still yields
        // RegistrationRequiredException carrying the register URL.
        val e = answer("SUCCESS", LoginDataObject("e", null, null, null, "https://r"), null)
        assertEquals("https://r", (e as RegistrationRequiredException).url)
    }

    @Test
    fun aMissingFieldOrAnotherStatusFailsWithTheErrorsJoined() {
        val errors = listOf(Error(1, "uno"), Error(2, "dos"))
        // Lower-case success with ID_ER null fails, and the message joins the error messages with
        // commas and no spaces.
        val missing = answer("success", LoginDataObject("e", "s", "https://t", null, null), errors)
        assertEquals("uno,dos", (missing as LoginFailedException).message)
        // Any other status fails even with every field set, and with no errors the message is
        // empty.
        val refused = answer("error", LoginDataObject("e", "s", "https://t", "7", null), null)
        assertEquals("", (refused as LoginFailedException).message)
    }
}
