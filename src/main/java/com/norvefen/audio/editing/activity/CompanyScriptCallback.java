package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

/**
 * Shared stateless callback that ignores what setCompany returns.
 */
final class CompanyScriptCallback<T> implements ValueCallback<String> {
   public static final CompanyScriptCallback instance;

   static {
      CompanyScriptCallback callback = new CompanyScriptCallback();
      instance = callback;
   }

   @Override
   public final void onReceiveValue(String value) {
   }
}
