package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

/**
 * Shared stateless callback that ignores what textModify returns.
 */
final class AppNameScriptCallback<T> implements ValueCallback<String> {
   public static final AppNameScriptCallback instance;

   static {
      AppNameScriptCallback callback = new AppNameScriptCallback();
      instance = callback;
   }

   @Override
   public final void onReceiveValue(String value) {
   }
}
