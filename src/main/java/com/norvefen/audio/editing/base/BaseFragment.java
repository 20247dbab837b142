/*
 * Base fragment on QMUIFragment. onAttach stores the host as activity. onCreateView inflates
 * getLayoutId, binds ButterKnife to that view and calls onViewBound before returning it.
 * onViewCreated calls onFirstVisible only once per fragment instance. requestAction delegates to
 * afterCreate, and onActivityResult passes request code 1025 to handleSystemPermissionBack.
 * onDestroy unregisters from EventBus.
 */
package com.norvefen.audio.editing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    protected Context context;
    protected Activity activity;

    /**
     * Belongs to the fragment instance and not to its view, so a view that is rebuilt later does
     * not call onFirstVisible again.
     */
    private boolean firstLoad = true;
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected void onViewBound() {
    }

    // inflates the layout, binds views and returns the root view
    @Override
    protected View onCreateView() {
        getActivity();
        context = getContext();
        // With a null root, the layout_ attributes on the layout's top element are not applied
        // against a parent.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        // Runs after bind, so bound fields are available here.
        onViewBound();
        return view;
    }

    protected void onFirstVisible() {
    }

    // the step that opens what was tapped; requestAction() runs it
    protected void afterCreate() {
    }

    protected void requestAction() {
        afterCreate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity, and any other context would throw
        // ClassCastException.
        activity = (Activity) context;
    }

    // calls onFirstVisible() only the first time the view is set up
    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        if (firstLoad) {
            onFirstVisible();
            firstLoad = false;
        }
    }

    /**
     * Default hook for request code 1025, which only prints a line.
     */
    protected void handleSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            handleSystemPermissionBack();
        }
    }

    @Override
    public void onDestroy() {
        // unregister from the event bus if this fragment was registered
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

}
