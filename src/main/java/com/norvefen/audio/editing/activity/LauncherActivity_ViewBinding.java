/*
 * Looks up splash_container in the given root view as a required FrameLayout and assigns it to the
 * launcher's mSplashContainer; unbind leaves the field set.
 */
package com.norvefen.audio.editing.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvefen.audio.editing.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }
    @Override public void unbind() { }
}
