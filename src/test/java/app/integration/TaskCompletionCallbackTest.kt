/*
 * Drives TaskCompletionCallback through a real Retrofit call against a local HttpServer. await
 * suspends and enqueues the call with the continuation wrapped as its Callback, then resumes with
 * the Response or the failure.
 */
package app.integration

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

/** Retrofit's awaitResponse: a suspended call resumed by the callback. */
@RunWith(RobolectricTestRunner::class)
class TaskCompletionCallbackTest {
    interface Api {
        @GET("{page}")
        fun get(@Path("page") page: String): Call<ResponseBody>
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> Call<T>.await(): Response<T> =
        suspendCancellableCoroutine { enqueue(TaskCompletionCallback(it) as retrofit2.Callback<T>) }

    @Test
    fun everyResponseResumesTheCallAndAFailureThrows() {
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "hola".toByteArray()
            // Any path but /ok gets 500 with the same body.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/ok") 200 else 500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.address.port}/").build().create(Api::class.java)
        runBlocking {
            val ok = api.get("ok").await()
            assertEquals(200, ok.code())
            assertEquals("hola", ok.body()!!.string())
            // A 500 still resumes with a Response instead of throwing, and its body arrives as
            // errorBody.
            val error = api.get("missing").await()
            assertEquals(500, error.code())
            assertEquals("hola", error.errorBody()!!.string())
        }
        server.stop(0)
        // With the server stopped the connection fails, and the IOException from onFailure is
        // thrown out of await.
        assertThrows(IOException::class.java) { runBlocking { api.get("ok").await() } }
    }
}
