/*
 * Reads one serialized object back from a file in the app's private files directory and hands it
 * to a GlobalCallback. execute runs executeRead on getDispatcher's dispatcher and turns any
 * exception into null. It then returns to the main thread to call the callback. executeRead reads
 * exactly one object through the ObjectInput from getObjectInput.
 */
package com.melvarel.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectInputStream

internal class FileReader {

    fun execute(context: Context, fileName: String, callback: GlobalCallback) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SMLog.e("SM_SDK", "Error reading the file '$fileName'", exception)
        }

        // The call returns at once. The read runs on the IO dispatcher and the callback is called
        // back on the main thread with the stored object, or with null when the file is missing
        // or cannot be read.
        MainScope().launch(exceptionHandler) {
            val content = withContext(getDispatcher()) {
                try {
                    executeRead(context, fileName)
                } catch (e: Exception) {
                    SMLog.e("SM_SDK", "Error reading the file '$fileName'", e)
                    null
                }
            }
            callback.onAfterProcess(content)
        }
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun executeRead(context: Context, fileName: String): Any? {
        // A missing file gives null without any attempt to open it, so having nothing stored yet
        // is not logged as an error.
        val file = context.getFileStreamPath(fileName)
        if (file == null || !file.exists()) {
            return null
        }
        // readObject returns whatever was written, so the callback's receiver must cast the result
        // to the type it stored. Both streams are closed even when reading throws.
        return context.openFileInput(fileName).use { fis ->
            getObjectInput(fis).use { input -> input.readObject() }
        }
    }

    fun getDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    @Throws(IOException::class)
    fun getObjectInput(fis: FileInputStream): ObjectInput {
        return ObjectInputStream(fis)
    }
}
