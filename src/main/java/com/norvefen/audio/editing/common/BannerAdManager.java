/*
 * Requests a banner express ad as wide as the screen and puts the first ad returned into the given
 * container, replacing what it held. One shared instance holds the activity set last by
 * setActivity and a showing flag. loadBanner returns at once while a request is pending, and both
 * callbacks clear the flag so the next call can load again.
 */
package com.norvefen.audio.editing.common;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Loads a banner through the ad SDK into the container it is given. One banner loads at a time.
 */
public class BannerAdManager {
    private static final String BANNER_CODE_ID = "946100001";
    private static BannerAdManager instance;

    private Activity activity;
    private boolean showing;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void loadBanner(final FrameLayout container) {
        if (showing) {
            return;
        }
        showing = true;
        // The slot is sized in dp with a 6.4:1 ratio: a 360 dp wide screen asks for a 360 by 56.25
        // dp banner.
        float width = ScreenUtils.getScreenWidthDp(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BANNER_CODE_ID)
                .setExpressViewAcceptedSize(width, width / 6.4f)
                .build();
        AdSdkHelper.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load empties the container, so an older banner does not stay on screen.
                showing = false;
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                showing = false;
                // An empty answer leaves the container as it was.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                ad.render();
            }
        });
    }
}
