package com.norvefen.audio.editing.activity;

import android.webkit.ValueCallback;

/**
 * Shared stateless callback that ignores what setQQ returns.
 */
final class QqScriptCallback<T> implements ValueCallback<String> {
  public static final QqScriptCallback instance;

  static {
    QqScriptCallback callback = new QqScriptCallback();
    instance = callback;
  }

  @Override
  public final void onReceiveValue(String value) {
  }
}
