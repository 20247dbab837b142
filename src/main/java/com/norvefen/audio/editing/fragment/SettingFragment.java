/*
 * Shows a top bar titled 个人中心 and turns taps on four rows into activity launches:
 * FeedbackActivity, AboutActivity, and PrivacyActivity with argument 1 for policy or 0 for
 * layoutPrivacy.
 */
package com.norvefen.audio.editing.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.activity.AboutActivity;
import com.norvefen.audio.editing.activity.FeedbackActivity;
import com.norvefen.audio.editing.activity.PrivacyActivity;
import com.norvefen.audio.editing.base.BaseFragment;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void onViewBound() {
        // Relies on topBar having been set by SettingFragment_ViewBinding before this call.
        topBar.setTitle("个人中心");
    }

    /**
     * Handles the four bound rows; any other id falls through with no effect.
     */
    @OnClick({R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.about})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.feedback:
                // getActivity() supplies the context here, so the fragment must be attached when
                // the row is tapped.
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.policy:
                // policy and layoutPrivacy share PrivacyActivity and differ only in this int, 1
                // versus 0.
                PrivacyActivity.launch(getContext(), 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.launch(getContext(), 0);
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
    }
}
