/*
 * Wraps the permission library so the caller gets a single callback, fired only when all requested
 * permissions are granted.
 */
package com.norvefen.audio.editing.util;

import android.app.Activity;

import lib.permission.core.PermissionRequest;

import java.util.List;

/**
 * Asks for permissions and goes on only when every one is granted.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    public static void request(Activity activity, final PermissionCallback callback, String... permissions) {
        PermissionRequest.with(activity).permission(permissions).request(new lib.permission.core.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // all is false when some were refused; then nothing is called, and a denial also
                // calls nothing.
                if (all) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
            }
        });
    }
}
