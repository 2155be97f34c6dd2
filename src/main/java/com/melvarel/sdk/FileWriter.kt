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

        // The call returns at once and the write runs later on the IO dispatcher. Failures, such
        // as content that is not Serializable, are only logged and never reach the caller.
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
        val fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
        val os = getObjectOutput(fos)
        os.writeObject(content)
        // The object stream is closed first so its buffered bytes reach the file.
        os.close()
        fos.close()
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
