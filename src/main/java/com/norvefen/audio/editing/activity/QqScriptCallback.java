/*
 * Ignores the string result of the contact script that PrivacyActivity runs once a page has
 * loaded.
 */
package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

final class QqScriptCallback implements ValueCallback<String> {
  public static final QqScriptCallback instance = new QqScriptCallback();

  @Override
  public final void onReceiveValue(String value) {
  }
}
