package com.norvefen.audio.editing.common;

import android.widget.FrameLayout;

import com.norvefen.audio.editing.base.BaseActivity;

/**
 * A screen with a banner ad container. While ads are closed the container stays empty.
 */
public abstract class BaseAdActivity extends BaseActivity {

    protected void showBanner(FrameLayout container) {
        if (AppConfig.adClosed) {
            return;
        }
        BannerAdManager manager = BannerAdManager.getInstance();
        manager.setActivity(this);
        manager.loadBanner(container);
    }
}
