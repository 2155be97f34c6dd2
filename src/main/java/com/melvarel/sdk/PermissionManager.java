package com.melvarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar$c;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;

import f0.a;

class PermissionManager {

    /**
     * Returns true only when every permission is already held, and an empty array counts as held.
     * Every other path returns false.
     */
    public final boolean requestPermissionsWithExplanation(Activity activity, View rootView, int message, String[] permissions, int requestCode) {
        if (hasPermissions(activity, permissions)) return true;

        boolean shouldShow = false;
        // The loop stops at the first permission for which the check returns true.
        for (String permission : permissions) {
            shouldShow = shouldShow || a.e(activity, permission);

            if (shouldShow) break;
        }

        if (shouldShow) {
            CharSequence text = rootView.getResources().getText(message);

            // Look for the parent of the snackbar: a CoordinatorLayout or the content view, else the last FrameLayout found
            ViewGroup parent = null;
            // If no matching view is found, the method throws, so rootView must sit under a
            // CoordinatorLayout or a FrameLayout.
            View view = rootView;
            while (true) {
                if (view instanceof CoordinatorLayout || (view instanceof FrameLayout && view.getId() == android.R.id.content)) {
                    parent = (ViewGroup) view;
                    break;
                }
                if (view instanceof FrameLayout) {
                    parent = (ViewGroup) view;
                }
                ViewParent viewParent = view.getParent();
                view = viewParent instanceof View ? (View) viewParent : null;
                if (view == null) {
                    break;
                }
            }
            if (parent == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray styleAttributes = context.obtainStyledAttributes(Snackbar.C);
            // -1 marks an attribute that did not resolve. The mtrl layout is used only when both
            // resolve.
            int firstStyleId = styleAttributes.getResourceId(0, -1);
            int secondStyleId = styleAttributes.getResourceId(1, -1);
            // Recycled right after reading, since a TypedArray must not be reused.
            styleAttributes.recycle();
            boolean hasStyles = firstStyleId != -1 && secondStyleId != -1;
            SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(hasStyles
                    ? R.layout.mtrl_layout_snackbar_include
                    : R.layout.design_layout_snackbar_include, parent, false);
            Snackbar snackbar = new Snackbar(context, parent, content, content);
            ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(text);
            // Indefinite duration
            snackbar.k = -2;

            // Makes the same call, with the same arguments, as the branch without an explanation.
            View.OnClickListener listener = v -> a.d(activity, permissions, requestCode);

            Button actionView = ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getActionView();
            if (!TextUtils.isEmpty("OK")) {
                snackbar.B = true;
                actionView.setVisibility(View.VISIBLE);
                actionView.setText("OK");
                actionView.setOnClickListener(new f7.i_2(snackbar, listener));
            } else {
                actionView.setVisibility(View.GONE);
                actionView.setOnClickListener(null);
                snackbar.B = false;
            }

            // Show the snackbar
            SnackbarManager snackbarManager = SnackbarManager.b();
            int duration = snackbar.g();
            BaseTransientBottomBar$c callback = snackbar.t;
            synchronized (snackbarManager.a) {
                if (snackbarManager.c(callback)) {
                    SnackbarManager.SnackbarRecord current = snackbarManager.c;
                    current.b = duration;
                    snackbarManager.b.removeCallbacksAndMessages(current);
                    snackbarManager.f(snackbarManager.c);
                } else {
                    SnackbarManager.SnackbarRecord next = snackbarManager.d;
                    if (next != null && callback != null && next.a.get() == callback) {
                        snackbarManager.d.b = duration;
                    } else {
                        snackbarManager.d = new SnackbarManager.SnackbarRecord(duration, callback);
                    }
                    SnackbarManager.SnackbarRecord current = snackbarManager.c;
                    if (current == null || !snackbarManager.a(current, 4)) {
                        snackbarManager.c = null;
                        SnackbarManager.SnackbarRecord nextRecord = snackbarManager.d;
                        if (nextRecord != null) {
                            snackbarManager.c = nextRecord;
                            snackbarManager.d = null;
                            SnackbarManager.Callback nextCallback = nextRecord.a.get();
                            if (nextCallback != null) {
                                nextCallback.a();
                            } else {
                                snackbarManager.c = null;
                            }
                        }
                    }
                }
            }
        } else {
            a.d(activity, permissions, requestCode);
        }

        return false;
    }

    /**
     * If the package info cannot be read, targetSdkVersion stays 0 and every permission counts as
     * granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        int targetSdkVersion = 0;
        try {
            final ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.targetSdkVersion;
        } catch (Exception e) {
            SMLog.e("SM_SDK", "The app package was not found...", e);
        }

        if (targetSdkVersion > 22) {
            // targetSdkVersion >= Android M, runtime permissions have to be checked
            boolean hasPermissions = true;

            for (String permission : permissions)
                hasPermissions = hasPermissions && g0.a.a(context, permission) == PackageManager.PERMISSION_GRANTED;

            return hasPermissions;
        } else {
            return true;
        }
    }
}
