/*
 * Sends one HTTP request to the web service off the main thread and passes the outcome to a
 * callback. execute launches in MainScope, runs the request in an async block on the IO
 * dispatcher, then awaits it and gives the CallReturn and callback to
 * WebServiceSyncCaller.handleResponse. Request failures never escape the async block: body,
 * exception, origin and response code are all packed into the CallReturn.
 */
package com.melvarel.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets

internal class WebServiceCaller {

    fun execute(endPoint: String, method: String, content: String, origin: String, params: String, deviceId: String, context: Context, callback: SMCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SMLog.e("SM_SDK", "Error executing the request", exception)
        }

        MainScope().launch(exceptionHandler) {
            val caller = getWebServiceSyncCaller()
            // The request runs on the IO dispatcher, the result is handled back in the launching scope
            val callReturn = async(getDispatcher()) {
                val applicationContext = context.applicationContext
                val result = CallReturn()
                var myConnection: HttpURLConnection? = null
                try {
                    WebServiceSyncCaller.initUserAgent(applicationContext)
                    myConnection = WebServiceSyncCaller.openConnection(endPoint, params, deviceId)

                    SMLog.d("SM_SDK", "Method: $method")

                    // Only GET leaves output disabled; any other method, e.g. POST, allows a
                    // request body.
                    myConnection.doOutput = method != "GET"
                    myConnection.requestMethod = method

                    myConnection.setRequestProperty("x-melvarel-sdk-version", SMManager.VERSION_LIB)

                    val broadcastString = SMManager.BROADCAST_EVENT_RECEIVED_IN_APP_MESSAGE
                    val cryptographyHelper = CryptographyHelper()
                    // Signs with privateKey, falling back to legacyPrivateKey when it is null or
                    // empty, over the client id, the method and the URL formed by webServiceUrl,
                    // endPoint, deviceId and params in that order.
                    val jwt = CryptographyHelper.createJsonWebToken(if (SMManager.privateKey.isNullOrEmpty()) SMManager.legacyPrivateKey else SMManager.privateKey, SMManager.clientId, "${SMManager.webServiceUrl}$endPoint$deviceId$params", method)
                    myConnection.setRequestProperty("Authorization", "bearer $jwt")
                    myConnection.setRequestProperty("User-Agent", SMManager.userAgent)

                    myConnection.useCaches = false
                    myConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    // Empty content sends no body. Otherwise the declared length is the UTF-8 byte
                    // count, so "é" counts as 2, not 1.
                    if (content != "") {
                        val body = content.toByteArray(StandardCharsets.UTF_8)
                        myConnection.setFixedLengthStreamingMode(body.size)
                        val os: OutputStream = myConnection.getOutputStream()
                        val out = BufferedOutputStream(os)
                        out.write(body)
                        out.flush()
                        out.close()
                    }
                    // Lines are joined without separators. An error status (400 or above) makes
                    // inputStream throw, which ends up in result.exception.
                    val reader = BufferedReader(InputStreamReader(myConnection.inputStream))
                    val builder = StringBuilder()
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        builder.append(line)
                    }
                    reader.close()
                    result.message = builder.toString()
                } catch (exception: Exception) {
                    result.exception = exception
                } finally {
                    // Runs on success and failure alike, so origin is always set, and the response
                    // code is set once a connection exists. Errors reading the code or
                    // disconnecting are only logged.
                    result.origin = origin
                    if (myConnection != null) {
                        try {
                            result.responseCode = myConnection.responseCode
                        } catch (exception: Exception) {
                            SMLog.e("SM_SDK", "Could not retrieve response code", exception)
                        }

                        try {
                            myConnection.disconnect()
                        } catch (exception: Exception) {
                            SMLog.e("SM_SDK", "Error while disconnecting", exception)
                        }
                    }
                }
                return@async result
            }

            try {
                WebServiceSyncCaller.handleResponse(callReturn.await(), callback)
            } catch (exception: Exception) {
                SMLog.e("SM_SDK", "Error managing the result of the request", exception)
            }
        }
    }

    fun getDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    fun getSMManager(): SMManager = SMManager.getInstance()

    fun getWebServiceSyncCaller() = WebServiceSyncCaller()
}
