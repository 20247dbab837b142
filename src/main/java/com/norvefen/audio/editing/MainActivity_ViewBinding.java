/*
 * ButterKnife binding for MainActivity that finds the pager, the tab bar and the banner container
 * by id in the given root view. It assigns them to the activity's fields. findRequiredViewAsType
 * throws, naming the field, if an id is missing or the view has the wrong type. unbind does
 * nothing, so the fields keep their views.
 */
package com.norvefen.audio.editing;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", QMUIViewPager.class);
    activity.tabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabSegment'", QMUITabSegment.class);
    activity.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
  }
  @Override public void unbind() { }
}
