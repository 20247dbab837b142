package com.norvefen.audio.editing.util;

import com.norvefen.audio.editing.App;
import com.norvefen.audio.editing.entity.ApiConfig;

import l.f.i.p;

/**
 * Start-up wiring of the HTTP layer: every request goes to ApiConfig.baseUrl, unless the system
 * property api.baseUrl names another address.
 */
public class AppInitializer {

    public static void init(App app) {
        p.init(System.getProperty("api.baseUrl", ApiConfig.baseUrl));
    }
}
