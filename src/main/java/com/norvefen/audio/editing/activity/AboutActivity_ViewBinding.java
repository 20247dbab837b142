/*
 * ButterKnife binding for AboutActivity that fills the top bar and version fields from the root
 * view by id. A missing or wrongly typed view throws, naming the field. unbind is empty and does
 * not clear the fields.
 */
package com.norvefen.audio.editing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;

public class AboutActivity_ViewBinding implements Unbinder {
  public AboutActivity_ViewBinding(AboutActivity activity, View source) {
    activity.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    activity.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }
  @Override public void unbind() { }
}
