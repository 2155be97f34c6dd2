/*
 * Wraps a Dialog in a platform DialogFragment so a fragment manager can show it. newInstance
 * stores the dialog and an optional cancel listener, and onCancel forwards cancel events to that
 * listener. onCreateDialog returns the stored dialog. If none was set, it turns off showsDialog
 * and returns an empty AlertDialog for the host activity, built once and then reused.
 */
package app.parcel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public final class AlertDialogFragment extends DialogFragment {
    /**
     * Fallback dialog, created at most once per fragment and returned again on later
     * onCreateDialog calls.
     */
    public AlertDialog alertDialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    @Override // android.app.DialogFragment
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        // With no listener set, a cancel is simply ignored.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            return dialog;
        }
        // This point is reached only when no dialog was given.
        setShowsDialog(false);
        if (this.alertDialog == null) {
            Activity activity = getActivity();
            // Throws when the fragment is not attached to an activity.
            Preconditions.checkNotNull(activity);
            this.alertDialog = new AlertDialog.Builder(activity).create();
        }
        return this.alertDialog;
    }

    @Override // android.app.DialogFragment
    public final void show(FragmentManager fragmentManager, String str) {
        super.show(fragmentManager, str);
    }

    public static AlertDialogFragment newInstance(Dialog dialog) {
        // Same as the two-argument form, but with no cancel listener.
        return newInstance(dialog, null);
    }

    /**
     * The fragment shows the given dialog, which must not be null, and hands a cancel on to the
     * listener when one is given.
     */
    public static AlertDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.dialog = Preconditions.checkNotNull(dialog);
        fragment.cancelListener = onCancelListener;
        return fragment;
    }
}
