/*
 * Sends the three login requests through a Retrofit interface with Moshi conversion and turns
 * every outcome into a ResponseObject. The public calls differ only in endpoint and parameter
 * type. Each one hands its suspending call to answer. answer returns the success body if there is
 * one. Otherwise it returns the error body parsed as the same type, and failing that, an answer
 * built by failure.
 */
package app.api

import com.fennodor.app.network.`object`.Error
import com.fennodor.app.network.`object`.LoginDataObject
import com.fennodor.app.network.`object`.LoginFacebookParams
import com.fennodor.app.network.`object`.LoginGoogleParams
import com.fennodor.app.network.`object`.LoginParams
import com.fennodor.app.network.`object`.ResponseObject
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login web API. Each call posts its parameters as JSON and returns the API's answer. An
 * answer that is not one (a network failure, or an HTTP error without a readable body) comes back
 * as status "error" with the failure as its one error, so the caller shows it like any refusal.
 */
class ApiClient {

    /**
     * With a Response return type, Retrofit does not throw on a non-2xx status, so answer sees
     * every HTTP code and reads the body itself.
     */
    private interface LoginApi {
        @POST("login")
        suspend fun login(@Body params: LoginParams): Response<ResponseObject<LoginDataObject>>

        @POST("login/facebook")
        suspend fun loginFacebook(@Body params: LoginFacebookParams): Response<ResponseObject<LoginDataObject>>

        @POST("login/google")
        suspend fun loginGoogle(@Body params: LoginGoogleParams): Response<ResponseObject<LoginDataObject>>
    }

    private val moshi = Moshi.Builder().build()

    /**
     * Built in the initializer, so baseUrl is read when the client is constructed; setting the
     * property later affects only clients made afterwards.
     */
    private val api: LoginApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(LoginApi::class.java)

    suspend fun login(params: LoginParams): ResponseObject<LoginDataObject> =
        answer { api.login(params) }

    suspend fun loginFacebook(params: LoginFacebookParams): ResponseObject<LoginDataObject> =
        answer { api.loginFacebook(params) }

    suspend fun loginGoogle(params: LoginGoogleParams): ResponseObject<LoginDataObject> =
        answer { api.loginGoogle(params) }

    private suspend fun answer(call: suspend () -> Response<ResponseObject<LoginDataObject>>): ResponseObject<LoginDataObject> {
        val response = try {
            call()
        } catch (e: IOException) {
            // Code 0 marks a failure that has no HTTP status, such as no connection or a body that
            // does not fit ResponseObject.
            return failure(0, e.message ?: e.toString())
        } catch (e: JsonDataException) {
            return failure(0, e.message ?: e.toString())
        }
        response.body()?.let { return it }
        // A refusal may come with an HTTP error code and the answer in the error body.
        val errorBody = response.errorBody()?.string()
        val parsed = errorBody?.let {
            try {
                moshi.adapter<ResponseObject<LoginDataObject>>(
                    Types.newParameterizedType(ResponseObject::class.java, LoginDataObject::class.java)
                ).fromJson(it)
            } catch (e: Exception) {
                // An error body that is not JSON of this shape falls through to the generic
                // failure instead of throwing.
                null
            }
        }
        // Example: a 500 with an empty reason phrase and a non-JSON body gives status "error" with
        // Error(500, "HTTP 500").
        return parsed ?: failure(response.code().toLong(), response.message().ifEmpty { "HTTP ${response.code()}" })
    }

    private fun failure(code: Long, message: String) =
        ResponseObject<LoginDataObject>("error", null, listOf(Error(code, message)))

    companion object {
        /** The API's address when the system property below is not set. */
        const val DEFAULT_BASE_URL = "https://app.travelhost.example/api/app/"

        /** Set to point the app at another login API, for example a local stand-in. */
        const val BASE_URL_PROPERTY = "viajeros.api.url"

        // Retrofit rejects a base URL without a trailing slash, so one is appended; an unset or
        // empty property gives DEFAULT_BASE_URL.
        val baseUrl: String
            get() = System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }
                ?: DEFAULT_BASE_URL
    }
}
