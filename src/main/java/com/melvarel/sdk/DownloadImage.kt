/*
 * Loads an image from a URL in the background and hands the decoded Bitmap, or null, to an
 * AfterDownload. execute starts a coroutine on getDispatcher's dispatcher and calls
 * executeDownload there. It catches that method's failures, so the callback still runs.
 * executeDownload uses 30-second connect and read timeouts.
 */
package com.melvarel.sdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.URL

internal class DownloadImage {

    fun execute(url: String?, callback: AfterDownload?) {
        // Catches what escapes the try below, such as an exception thrown by the callback itself,
        // and only logs it.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SMLog.e("SM_SDK", "Error after downloading the image '$url'", exception)
        }

        // The call returns at once and the download runs later on the IO dispatcher. The callback
        // is called exactly once from there, with null when the download or the decoding failed.
        MainScope().launch(getDispatcher() + exceptionHandler) {
            var bitmap: Bitmap? = null
            try {
                bitmap = executeDownload(url)
            } catch (e: Exception) {
                SMLog.e("SM_SDK", "Error downloading the image '$url'", e)
            }
            callback?.onAfterDownload(bitmap)
        }
    }

    @Throws(IOException::class)
    fun executeDownload(url: String?): Bitmap? {
        // A null or malformed url throws here; execute catches it and passes a null bitmap on.
        val connection = URL(url).openConnection()
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        // An HTTP error status throws here; bytes that are not an image decode to null.
        return connection.getInputStream().use { BitmapFactory.decodeStream(it) }
    }

    fun getDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    private companion object {
        const val TIMEOUT_MS = 30000
    }
}
