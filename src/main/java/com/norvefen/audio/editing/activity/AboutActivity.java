/*
 * About screen. It sets the top bar title, adds a left image button that closes the screen with
 * finish, and shows the fixed version text "V1.1". The views come from bindings for about_ui, the
 * layout returned by getLayoutId, and are set up in initView.
 */
package com.norvefen.audio.editing.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.version)
    TextView version;

    private void onBackClick(View view)
    {
        finish();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.about_ui;
    }

    @Override
    protected void initView()
    {
        topBar.setTitle("关于我们");
        // The button's listener calls onBackClick, which only finishes the activity.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(view -> onBackClick(view));
        version.setText("V1.1");
    }
}
