/*
 * Tests for MultiCallback, one class that plays a different library role according to its middle
 * constructor argument. Each test builds it around a target and an argument and calls it through
 * the interface that role uses. It then checks the effect on a real SQLite store, an
 * ActivityResultRegistry or a file waiter.
 */
package app.integration

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import eventstore.EventDatabase
import eventstore.StoreSettings
import eventstore.StoredEvent
import filecache.FileCache
import filecache.FileSource
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import priority.EventPriority
import sdkinternal.CallbackRegistry
import signin.LauncherHolder
import signin.LoginController
import transport.DeliveryContext
import upload.UploadWorker

/** The library kinds of MultiCallback, each called as its library calls it. */
@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    @Test
    fun eventBatchIsToppedUpFromOtherPrioritiesWithMetadataJoinedThenUploaded() {
        // An in-memory database, so nothing persists between tests.
        val db = SQLiteDatabase.create(null)
        val store = EventDatabase(db, StoreSettings(4))
        // Inserts an event row, then one event_metadata row per pair, keyed by the row id that
        // insert returns.
        fun event(priority: EventPriority, name: String, backend: String = "cct", vararg metadata: kotlin.Pair<String, String>) {
            val id = db.insert("events", null, ContentValues().apply {
                put("backend_name", backend); put("priority", priority.ordinal); put("transport_name", name); put("payload", byteArrayOf(1))
            })
            for ((key, value) in metadata) db.insert("event_metadata", null, ContentValues().apply { put("event_id", id); put("name", key); put("value", value) })
        }
        event(EventPriority.DEFAULT, "d1", metadata = arrayOf("a" to "1", "b" to "2"))
        event(EventPriority.VERY_LOW, "v1", metadata = arrayOf("c" to "3"))
        event(EventPriority.HIGHEST, "h1")
        event(EventPriority.DEFAULT, "d2")
        event(EventPriority.VERY_LOW, "v2")
        // Same priority as h1 but a different backend, so it stays out of the cct batch.
        event(EventPriority.HIGHEST, "other", backend = "fll")
        val context = DeliveryContext("cct", EventPriority.HIGHEST)

        // SQLiteEventStore.loadBatch: its own priority first, then the others while the batch of 4 has room
        @Suppress("UNCHECKED_CAST")
        val batch = MultiCallback(store, 1, context).apply(db) as List<StoredEvent>
        // Trace: HIGHEST gives h1, then the batch of 4 takes DEFAULT d1 and d2, then VERY_LOW v1,
        // and v2 is left out.
        assertEquals(listOf("h1", "d1", "d2", "v1"), batch.map { it.event().transportName })
        assertEquals(listOf(mapOf("a" to "1", "b" to "2"), mapOf(), mapOf("c" to "3")), batch.drop(1).map { it.event().metadata })
        // Each event keeps its own priority, not the HIGHEST of the request.
        assertEquals(EventPriority.VERY_LOW, batch[3].context().priority())

        // Uploader: pending? then the sent batch leaves the store
        val uploader = UploadWorker(store)
        assertEquals(true, MultiCallback(uploader, 4, context).execute())
        // With the sent batch, the call returns null and removes those four events.
        assertNull(MultiCallback(uploader, 3, batch).execute())
        // h1 is gone and "other" is on another backend, so nothing is pending for cct at HIGHEST,
        // while v2 still is at VERY_LOW.
        assertEquals(false, MultiCallback(uploader, 4, context).execute())
        assertEquals(true, MultiCallback(uploader, 4, context.withPriority(EventPriority.VERY_LOW)).execute())
        assertEquals(2L, android.database.DatabaseUtils.queryNumEntries(db, "events"))
        // Two events remain, v2 and other; all the metadata belonged to d1 and v1, so it went with
        // them.
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(db, "event_metadata"))
        db.close()
    }

    @Test
    fun loginActivityResultGoesToTheLoginCallbackOnceThenTheLauncherIsGone() {
        var got: Pair<Int, Intent?>? = null
        val callbacks = CallbackRegistry().apply { registerCallback(0xface) { code, data -> got = Pair(code, data); true } }
        var requestCode = -1
        // No activity is started: onLaunch only records the request code the registry assigned.
        val registry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(code: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) { requestCode = code }
        }
        // Passes the intent through and pairs the result code with the returned data.
        val contract = object : ActivityResultContract<Intent, Pair<Int, Intent?>>() {
            override fun createIntent(context: Context, input: Intent) = input
            override fun parseResult(resultCode: Int, intent: Intent?): Pair<Int, Intent?> = Pair.create(resultCode, intent)
        }
        // LoginManager's activity-result delegate
        val holder = LauncherHolder()
        @Suppress("UNCHECKED_CAST")
        val callback = MultiCallback(LoginController.ResultHandler(callbacks), 2, holder) as ActivityResultCallback<Pair<Int, Intent?>>
        // The launcher is kept in the holder that the callback also holds, so handling a result
        // can clear it.
        holder.launcher = registry.register("facebook-login", contract, callback)
        holder.launcher.launch(Intent("login"))
        val data = Intent().putExtra("token", "t")
        registry.dispatchResult(requestCode, Activity.RESULT_OK, data)
        assertEquals(Activity.RESULT_OK, got!!.first)
        assertSame(data, got!!.second)
        assertNull(holder.launcher)
        // dispatchResult answers false when the request code is no longer registered, so the first
        // result also unregistered the launcher.
        assertFalse(registry.dispatchResult(requestCode, Activity.RESULT_CANCELED, null))
    }

    @Test
    fun downloadedFileReachesItsWaiter() {
        val waiter = FileCache.Waiter()
        val source = FileSource()
        val file = File("modelo.bin")
        var seen: List<Any?>? = null
        // Records the source and the file at the moment onReady runs, which shows both are set
        // before it.
        waiter.onReady = Runnable { seen = listOf(waiter.source, waiter.file) }
        MultiCallback(waiter, 5, source).onFileReady(file)
        assertEquals(listOf(source, file), seen)
        val quiet = FileCache.Waiter()
        // A waiter without onReady still stores the file.
        MultiCallback(quiet, 5, source).onFileReady(file)
        assertSame(file, quiet.file)
    }
}
