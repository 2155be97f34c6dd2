/*
 * Serializes an object into a private app file in the background. execute launches a coroutine on
 * the dispatcher from getDispatcher, which calls executeWrite; that wraps the file stream in the
 * ObjectOutput from getObjectOutput and writes the object. Failures are logged, never thrown to
 * the caller.
 */
package com.melvarel.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectOutput
import java.io.ObjectOutputStream

internal class FileWriter {

    fun execute(context: Context, fileName: String, content: Any) {
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            SMLog.e("SM_SDK", "Error writing the file '$fileName'", exception)
        }

        // launch returns at once. The inner catch logs failures of the write itself, and the
        // handler logs anything else that escapes the coroutine.
        MainScope().launch(getDispatcher() + exceptionHandler) {
            try {
                executeWrite(context, fileName, content)
            } catch (e: Exception) {
                SMLog.e("SM_SDK", "Error writing the file '$fileName'", e)
            }
        }
    }

    @Throws(IOException::class)
    fun executeWrite(context: Context, fileName: String, content: Any) {
        // MODE_PRIVATE replaces any existing file with this name.
        // Both streams are closed on failure too; the object stream first, so its buffered bytes
        // reach the file.
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use { fos ->
            getObjectOutput(fos).use { os -> os.writeObject(content) }
        }
    }

    fun getDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    fun getSMManager(): SMManager = SMManager.getInstance()

    @Throws(IOException::class)
    fun getObjectOutput(fos: FileOutputStream): ObjectOutput {
        return ObjectOutputStream(fos)
    }
}
