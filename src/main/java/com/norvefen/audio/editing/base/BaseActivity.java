/*
 * Base activity on QMUIActivity. In onCreate it picks the status bar style, stores itself as
 * context and activity, applies the enter transition and runs onPreInit. It then sets the
 * getLayoutId layout, binds ButterKnife views and calls initView. Tip dialogs dismiss themselves
 * one second after they show, and the loading dialog stays until dismissLoadingDialog is called.
 * finish applies the back transition, and onDestroy unregisters from EventBus and cancels both
 * dialogs.
 */
package com.norvefen.audio.editing.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.norvefen.audio.editing.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity
        extends QMUIActivity {
    /**
     * Holds the latest tip so that the delayed dismiss and onDestroy can reach it.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;

    protected Context context;
    protected Activity activity;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void onPreInit() {
    }

    /**
     * Returns false by default, which gives a light-mode status bar. Returning true makes the
     * status bar translucent instead.
     */
    protected boolean isStatusBarImmersive() {
        return false;
    }

    /**
     * Hook that onActivityResult calls for request code 1025 only, and the default just prints a
     * line.
     */
    protected void handleSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Shows the tip and posts its dismissal on the given view 1000 ms later.
     */
    protected void showSuccessTip(final View view, String message) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissTipDialog();
            }
        }, 1000);
    }

    /**
     * Builds a new loading dialog on every call, and it stays up until dismissLoadingDialog or
     * onDestroy.
     */
    protected void showLoadingDialog(String message) {
        loadingDialog = null;
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(message);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the tip, and the posted runnable dismisses it 1000 ms later if it is still set and
     * showing.
     */
    protected void showFailTip(final View view, String message) {
        final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation replaces the default exit transition of
        // this activity.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get only the default handling from super.
        if (requestCode == 1025) {
            handleSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Decided before setContentView, since it depends only on the isStatusBarImmersive
        // override.
        if (isStatusBarImmersive()) {
            QMUIStatusBarHelper.translucent(this);
        } else {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Runs before the layout is set, so work here cannot use ButterKnife-bound views. initView
        // runs after bind, so those fields are filled by then.
        onPreInit();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // unregister from the event bus if this activity was registered
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // The fields are nulled as well as cancelled, so a delayed tip dismissal that fires after
        // destruction finds null and does nothing.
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
