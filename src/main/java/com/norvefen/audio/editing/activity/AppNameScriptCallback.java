/*
 * Ignores the string result of the app-name script that PrivacyActivity runs after a page finishes
 * loading.
 */
package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

final class AppNameScriptCallback implements ValueCallback<String> {
   public static final AppNameScriptCallback instance = new AppNameScriptCallback();

   @Override
   public final void onReceiveValue(String value) {
   }
}
