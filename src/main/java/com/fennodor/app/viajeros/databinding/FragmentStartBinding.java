/*
 * Inflates or wraps the start layout and keeps its root LinearLayout and its btn_next button.
 * inflate hands the new view to bind, which rejects a layout without that button.
 */
package com.fennodor.app.viajeros.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennodor.app.viajeros.R;

/**
 * View binding of layout/fragment_start (written by hand: the build has no binding generator).
 */
public final class FragmentStartBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnNext;

    private FragmentStartBinding(LinearLayout rootView, Button btnNext) {
        this.rootView = rootView;
        this.btnNext = btnNext;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentStartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies the root's layout params here. The root is attached afterwards,
        // and only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentStartBinding bind(View rootView) {
        Button btnNext = ViewBindings.findChildViewById(rootView, R.id.btn_next);
        if (btnNext == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_next));
        }
        // A root that is not a LinearLayout makes this cast throw ClassCastException.
        return new FragmentStartBinding((LinearLayout) rootView, btnNext);
    }
}
