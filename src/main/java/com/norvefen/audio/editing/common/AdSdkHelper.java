package com.norvefen.audio.editing.common;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norvefen.audio.editing.App;

/**
 * Starts the ad SDK with this app's id and hands out its manager.
 */
public class AdSdkHelper {
    private static final String AD_APP_ID = "5100001";

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), AD_APP_ID, callback);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
