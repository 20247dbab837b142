/*
 * Entry screen that asks PrivacyDialog for its prompt: accepting opens LauncherActivity, declining
 * just closes this screen, and when showPrivacy returns false LauncherActivity opens at once.
 */
package com.norvefen.audio.editing.activity;

import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.base.BaseActivity;
import com.norvefen.audio.editing.view.PrivacyDialog;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.Pair;

public final class StartActivity extends BaseActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.activity_start;
  }

  @Override
  protected void initView() {
    // showPrivacy returns false when the dialog is not needed
    boolean show = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
      @Override
      public void onPositiveClick() {
        AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
        StartActivity.this.finish();
      }

      @Override
      public void onNegtiveClick() {
        StartActivity.this.finish();
      }
    });
    // Every path finishes this activity, so it does not stay behind LauncherActivity on the back
    // stack.
    if (!show) {
      AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
      finish();
    }
  }
}
