/*
 * Wires HomeFrament's views by id through Butter Knife. The constructor looks each id up in source
 * with findRequiredView, which throws if the view is absent and puts the quoted description in its
 * message, so a layout missing any of the nine buttons fails at bind time. Only record is also
 * stored on the target; the other eight get listeners alone.
 */
package com.norvefen.audio.editing.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvefen.audio.editing.R;

/**
 * Binds record as a field and sends clicks on record, music, adjust, format, speed, cut, joint,
 * mix and extract to onClick, which switches on the view id.
 */
public class HomeFrament_ViewBinding implements Unbinder {
    public HomeFrament_ViewBinding(final HomeFrament target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'onClick'");
        // castView fails with the given description if the record view is not an ImageView.
        target.record = Utils.castView(view, R.id.record,
                "field 'record'", ImageView.class);
        // DebouncingOnClickListener drops a second click that arrives before its main-thread reset
        // runs, so a double tap does not store and request an action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Click-only binding: the view is not kept in a field, only its listener is attached.
        Utils.findRequiredView(source, R.id.music, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.adjust, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.format, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.speed, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.cut, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.joint, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.mix, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.extract, "method 'onClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }
    /**
     * unbind does nothing, so target.record and the listeners stay set after it is called.
     */
    @Override public void unbind() { }
}
