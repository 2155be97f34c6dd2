/*
 * A DialogFragment whose whole content view is one Button built in code; no layout is inflated,
 * and the container is ignored.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import app.modal.ModalClickListener;

import com.fennodor.app.viajeros.R;

/**
 * A dialog with a close button that dismisses it.
 */
public class ClosableDialogFragment extends DialogFragment {
    public static final int CLASS_INIT = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireContext throws when the fragment is detached, which does not happen while
        // onCreateView runs.
        Button close = new Button(requireContext());
        close.setText(R.string.dialog_close);
        close.setOnClickListener(new ModalClickListener(1, this));
        return close;
    }
}
