package com.norvefen.audio.editing.util;

import com.norvefen.audio.editing.App;
import com.norvefen.audio.editing.entity.ApiConfig;

import rxhttp.wrapper.param.RxHttp;

/**
 * Start-up wiring of the HTTP layer: every request goes to ApiConfig.baseUrl, unless the system
 * property api.baseUrl names another address.
 */
public class AppInitializer {

    public static void init(App app) {
        RxHttp.init(System.getProperty("api.baseUrl", ApiConfig.baseUrl));
    }
}
