/*
 * Routes a click to one of two close actions picked by kind. Kind 0 casts target to
 * WebViewModalActivity and runs its back handling. Every other kind casts target to
 * ClosableDialogFragment and dismisses it.
 */
package app.modal;

import android.view.View;

import com.fennodor.app.ui.modal.WebViewModalActivity;

import dialog.ClosableDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ModalClickListener implements View.OnClickListener {
    /**
     * Only 0 gets its own branch in onClick; any other value, negative included, takes the dialog
     * branch.
     */
    public final int kind;
    public final Object target;

    public ModalClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int value;
        int ordinal = kind;
        Object target = this.target;
        switch (ordinal) {
            case 0:
                // The cast throws ClassCastException when target is not this type, so a caller
                // must pair each kind with a matching target.
                WebViewModalActivity activity = (WebViewModalActivity) target;
                // reading the static field forces class initialization
                int value2 = WebViewModalActivity.CLASS_INIT;
                // A null target throws here, before any method is called on it.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onBackPressed();
                return;
            default:
                ClosableDialogFragment fragment = (ClosableDialogFragment) target;
                // reading the static field forces class initialization
                value = ClosableDialogFragment.CLASS_INIT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.dismiss();
                return;
        }
    }
}
