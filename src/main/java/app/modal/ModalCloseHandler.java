/*
 * Handles a Boolean close signal for a ModalFragment as a Kotlin one-argument callback. On true it
 * resets the view model's closing flag to false and finishes the host activity with a custom exit
 * animation. On false it does nothing, and either way it returns Unit.
 */
package app.modal;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ModalCloseHandler extends Lambda implements Function1 {
    public final ModalFragment fragment;
    public ModalCloseHandler(ModalFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final
    Object invoke(Object p0) {
        Boolean close = (Boolean) p0;
        // A null signal throws here, naming close, rather than failing later when it is unboxed.
        Intrinsics.checkNotNullExpressionValue(close, "close");

        if (close.booleanValue()) {
            String tag = ModalFragment.TAG;
            ModalFragment modalFragment = fragment;
            MutableLiveData<Boolean> closing = ((ModalViewModel) modalFragment.viewModel.getValue()).closing;
            // The flag is written only when it is not already false, so LiveData observers are not
            // notified again for an unchanged value; a null value still gets set to false.
            if (!Intrinsics.areEqual(closing.getValue(), Boolean.FALSE)) {
                closing.setValue(Boolean.FALSE);
            }
            // close activity
            Activity activity = modalFragment.getActivity();
            // getActivity gives null once the fragment is detached, and then only the flag reset
            // happens.
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, com.fennodor.app.viajeros.R.anim.activity_close_exit);
            }
        }
        return Unit.INSTANCE;
    }
}
