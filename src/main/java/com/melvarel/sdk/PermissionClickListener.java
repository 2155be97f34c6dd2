/*
 * Click listener that captures a permission request: activity, permission names and request code.
 * When the view is clicked, it hands these with the clicked view to
 * PermissionManager.requestPermissionsAgain.
 */
package com.melvarel.sdk;

import android.app.Activity;
import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {

    public final PermissionManager permissionManager;
    public final Activity activity;
    /**
     * The array is kept by reference, so later changes the caller makes to it are seen at click
     * time.
     */
    public final String[] permissions;
    public final int requestCode;

    public PermissionClickListener(PermissionManager pm, Activity activity, String[] permissions, int requestCode) {
        this.permissionManager = pm;
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {
        PermissionManager.requestPermissionsAgain(this.permissionManager, this.activity, this.permissions, this.requestCode, view);
    }
}
