/*
 * Ignores the string result of the company-name script that PrivacyActivity runs once a page has
 * loaded.
 */
package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

final class CompanyScriptCallback implements ValueCallback<String> {
   public static final CompanyScriptCallback instance = new CompanyScriptCallback();

   @Override
   public final void onReceiveValue(String value) {
   }
}
