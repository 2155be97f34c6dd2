/*
 * Checks runtime permissions and asks for missing ones, showing a snackbar explanation first when
 * the system says a rationale is due. requestPermissionsWithExplanation uses hasPermissions as a
 * shortcut, walks up the view tree to find where the snackbar can attach, and leaves the retry to
 * a PermissionClickListener, while requestPermissionsAgain issues the plain system request.
 */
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

class PermissionManager {

    /**
     * Returns true only when every permission is already held; otherwise it returns false after
     * either showing the snackbar or asking the system directly, and the outcome arrives later
     * with requestCode.
     */
    public final boolean requestPermissionsWithExplanation(Activity activity, View rootView, int messageResId, String[] permissions, int requestCode) {
        if (hasPermissions(activity, permissions)) return true;

        boolean shouldShow = false;
        // The explanation is shown if any one permission needs a rationale; the loop stops at the
        // first such permission.
        for (String permission : permissions) {
            shouldShow = shouldShow || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

            if (shouldShow) break;
        }

        if (shouldShow) {
            CharSequence text = rootView.getResources().getText(messageResId);

            // Look for the parent of the snackbar: a CoordinatorLayout or the content view, else the last FrameLayout found
            ViewGroup parent = null;
            View view = rootView;
            // Climbs parent by parent and stops at a CoordinatorLayout or the content frame;
            // otherwise the last FrameLayout met, the highest one, is kept.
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
            // Reached when no FrameLayout or CoordinatorLayout sits above rootView, including
            // rootView itself.
            if (parent == null) {
                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
            }

            View.OnClickListener listener = new PermissionClickListener(this, activity, permissions, requestCode);

            // Show the snackbar, with an indefinite duration
            Snackbar.make(parent, text, Snackbar.LENGTH_INDEFINITE).setAction("OK", listener).show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }

        return false;
    }

    /**
     * An empty permission array yields true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        PackageManager packageManager = context.getPackageManager();
        // If the package lookup fails, the target stays 0 and the method reports every permission
        // as granted.
        int targetSdkVersion = 0;
        try {
            final ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.targetSdkVersion;
        } catch (Exception e) {
            SMLog.e("SM_SDK", "The app package was not found...", e);
        }

        // Runtime checks apply only to apps targeting API 23 or higher; lower targets are treated
        // as holding all permissions.
        if (targetSdkVersion > 22) {
            // targetSdkVersion >= Android M, runtime permissions have to be checked
            boolean hasPermissions = true;

            // Each permission must be granted for the result to stay true.
            for (String permission : permissions)
                hasPermissions = hasPermissions && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;

            return hasPermissions;
        } else {
            return true;
        }
    }

    /**
     * Asks again for the permissions an explanation was shown for.
     */
    public static void requestPermissionsAgain(PermissionManager permissionManager, Activity activity, String[] permissions, int requestCode, View view) {
        // Asks the system directly, with no check for already granted permissions and no rationale
        // step.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
