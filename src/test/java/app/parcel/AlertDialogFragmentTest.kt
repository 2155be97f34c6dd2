/*
 * Tests the android.app AlertDialogFragment inside a plain Activity, using the framework fragment
 * manager rather than the androidx one.
 */
package app.parcel

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Play services' part: the error dialog goes into an android.app Activity through the fragment. */
@RunWith(RobolectricTestRunner::class)
class AlertDialogFragmentTest {
    /**
     * setup drives the activity to resumed, so fragments can be shown on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun showsItsPresetDialogAndForwardsACancel() {
        val dialog = AlertDialog.Builder(activity).setMessage("Actualiza los servicios de Google Play").create()
        var cancelled: DialogInterface? = null
        AlertDialogFragment.newInstance(dialog) { cancelled = it }.show(activity.fragmentManager, "GooglePlayServicesErrorDialog")
        // Commits the show at once; idling the main looper then lets the dialog appear.
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        // Cancelling the preset dialog must reach the listener given to newInstance, with that
        // dialog as its argument.
        dialog.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, cancelled)
    }

    @Test
    fun withoutPresetItMakesOneEmptyDialogAndTurnsShowsDialogOff() {
        val fragment = AlertDialogFragment()
        fragment.show(activity.fragmentManager, "empty")
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        // Without a preset dialog, showing creates one empty AlertDialog and switches showsDialog
        // off, as the two assertions check.
        assertFalse(fragment.showsDialog)
        assertNotNull(fragment.alertDialog)
    }
}
