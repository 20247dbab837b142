package com.norvefen.audio.editing.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.common.BaseAdActivity;

/**
 * @Description: 问题反馈
 */

public class FeedbackActivity extends BaseAdActivity {

    @BindView
    EditText etContent;
    @BindView
    TextView t1;
    @BindView
    TextView t2;
    @BindView
    TextView t3;

    @BindView
    QMUITopBarLayout topBar;

    @BindView
    FrameLayout bannerView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_feedback;
    }

    private void onBackClick(View view)
    {
        finish();
    }


    @Override
    protected void initView()
    {
        topBar.w("问题反馈");
        topBar.t(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(view -> onBackClick(view));
        // t1 to t3 act as one choice group. After any click, exactly one shows an1 and the other
        // two an2. The choice lives only in the backgrounds.
        t1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                t1.setBackgroundResource(R.mipmap.an1);
                t2.setBackgroundResource(R.mipmap.an2);
                t3.setBackgroundResource(R.mipmap.an2);
            }
        });
        t2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                t2.setBackgroundResource(R.mipmap.an1);
                t1.setBackgroundResource(R.mipmap.an2);
                t3.setBackgroundResource(R.mipmap.an2);
            }
        });
        t3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                t3.setBackgroundResource(R.mipmap.an1);
                t2.setBackgroundResource(R.mipmap.an2);
                t1.setBackgroundResource(R.mipmap.an2);
            }
        });
        showBanner(bannerView);
    }

    /**
     * Any input is accepted, empty text included. Submitting shows the toast, clears the field and
     * closes the screen.
     */
    @OnClick
    public void onViewClick(View view) {
        // Clicks from any other id fall through and do nothing.
        switch (view.getId()) {
            case R.id.btnSubmit:
                Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                etContent.setText("");
                finish();
                break;
            default:
                break;
        }
    }
}
