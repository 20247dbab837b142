/*
 * ButterKnife binding for FeedbackActivity that finds six views by id and assigns them to the
 * activity's fields. Each lookup throws, naming the field or method, if its view is missing or has
 * the wrong type. It also attaches the submit button's click listener, which calls the activity's
 * onViewClick. unbind is empty, so the fields and the listener stay in place.
 */
package com.norvefen.audio.editing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  public FeedbackActivity_ViewBinding(final FeedbackActivity activity, View source) {
    activity.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    activity.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    activity.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    activity.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    activity.t3 = Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
    activity.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    // DebouncingOnClickListener drops clicks that come right after one it has just handled, so a
    // quick double tap on submit calls onViewClick, and therefore finish, only once.
    Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClick'").setOnClickListener(new DebouncingOnClickListener()
        {
          @Override
          public void doClick(View v) {
            activity.onViewClick(v);
          }
        });
  }
  @Override public void unbind() { }
}
