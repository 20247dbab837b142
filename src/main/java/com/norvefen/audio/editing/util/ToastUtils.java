/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.norvefen.audio.editing.util;

import android.widget.Toast;

import com.norvefen.audio.editing.App;

public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
