/*
 * Checks crash shielding and report sending in the Facebook SDK's instrumentation: CrashShield
 * marks objects whose crash it caught and, with auto-logging on, saves a report file; the reports
 * are loaded, sorted newest first and deleted only when the server answers with success true.
 * sdkStarts creates the init provider before each test, and shieldOff turns the shield off and
 * auto-logging back on after it.
 */
package reports

import app.crash.CrashShield
import com.facebook.UserSettingsManager
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import graph.GraphResponse
import graph.SdkException
import java.io.File
import org.json.JSONObject
import com.facebook.internal.FacebookInitProvider
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Facebook SDK's part: instrumented catch blocks shield crashes; CrashHandler sends the reports. */
@RunWith(RobolectricTestRunner::class)
class CrashReportsTest {
    /**
     * A getter, so the report directory is looked up again on each use; names() throws if listing
     * it returns null.
     */
    private val dir get() = InstrumentUtility.getInstrumentReportDir()
    private fun names() = dir.list()!!.sorted()

    /** Android creates the SDK's init provider at process start (Robolectric leaves that to the test). */
    @Before
    fun sdkStarts() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    @After
    fun shieldOff() {
        CrashShield.enabled = false
        UserSettingsManager.setAutoLogAppEventsEnabled(true)
    }

    @Test
    fun shieldedCrashIsSavedSortedNewestFirstAndDeletedOnlyOnceSent() {
        val target = Any()
        CrashShield.enabled = true
        CrashShield.shieldCrash(target, IllegalStateException("boom"))
        assertTrue(CrashShield.isShielded(target))
        assertFalse(CrashShield.isShielded(Any()))
        // A hand-written older report at timestamp 100, so two reports load and the shielded crash
        // sorts first.
        File(dir, "shield_log_100.json").writeText("""{"timestamp":100,"reason":"old","callstack":"at x"}""")

        // CrashHandler.sendExceptionReports: load every report, newest first
        val reports = dir.listFiles()!!.mapNotNull { InstrumentData.load(it) }.sortedWith(SortComparator(0))
        assertEquals(2, reports.size)
        assertTrue(reports[0].cause!!.contains("boom"))
        assertEquals("shield_log_100.json", reports[1].filename)

        val callback = ReportSendCallback(reports)
        // A request error, success false, an empty object and no body at all each leave both
        // files; only success true deletes them.
        callback.onCompleted(GraphResponse(null, SdkException("offline")))
        callback.onCompleted(GraphResponse(JSONObject("""{"success":false}"""), null))
        callback.onCompleted(GraphResponse(JSONObject("{}"), null))
        callback.onCompleted(GraphResponse(null, null))
        assertEquals(2, names().size)
        callback.onCompleted(GraphResponse(JSONObject("""{"success":true}"""), null))
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun shieldOffMarksNothingAndAutoLogOffSavesNothing() {
        val target = Any()
        // With the shield off nothing is marked; once on, the object is marked but no file is
        // written while auto-logging is off.
        CrashShield.shieldCrash(target, IllegalStateException("boom"))
        assertFalse(CrashShield.isShielded(target))
        CrashShield.enabled = true
        UserSettingsManager.setAutoLogAppEventsEnabled(false)
        CrashShield.shieldCrash(target, IllegalStateException("boom"))
        assertTrue(CrashShield.isShielded(target))
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun crashlyticsEventFilesSortOldestFirstByTheirFirst15Characters() {
        val files = listOf("event0000000003", "event0000000001_", "event0000000002_x").map(::File)
        assertEquals(listOf("event0000000001_", "event0000000002_x", "event0000000003"),
            files.sortedWith(SortComparator(1)).map { it.name })
        // Only the first 15 characters count, so names differing after them compare equal, and the
        // oldest sorts first.
        assertEquals(0, SortComparator(1).compare(File("event0000000001_a"), File("event0000000001_b")))
    }
}
