/*
 * Binds SettingFragment's views through Butter Knife when constructed with the fragment and its
 * root view. findRequiredViewAsType finds topbar and casts it in one step, throwing with the
 * quoted description if it is missing or is not a QMUITopBarLayout.
 */
package com.norvefen.audio.editing.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;

/**
 * topBar is bound only as a field, while feedback, policy, layoutPrivacy and about are click-only and all
 * go to viewClick.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'",
                QMUITopBarLayout.class);
        // Each row gets a DebouncingOnClickListener, so a quick double tap starts only one
        // activity, and each passes the tapped view on so viewClick can tell the rows apart.
        Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.policy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.about, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }
    /**
     * unbind is empty, so topBar and the four listeners remain in place after it.
     */
    @Override public void unbind() { }
}
