/*
 * Feedback form with a top bar, a text box, three option labels, a submit button and a banner. The
 * three labels work as one single choice: tapping one gives it the an1 background and gives the
 * other two an2. Submit only shows a toast, clears the text box and closes the screen; the code
 * does not use the typed text or the chosen label. Unlike MainActivity, this screen calls
 * showBanner without checking AppConfig.adClosed.
 */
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

    @BindView(R.id.etContent)
    EditText etContent;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.t3)
    TextView t3;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.bannerView)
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
        topBar.setTitle("问题反馈");
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(view -> onBackClick(view));
        // Each of the three listeners sets all three backgrounds, so exactly one label shows an1
        // after any tap. For example, tapping t2 gives t2 an1 and gives t1 and t3 an2.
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
     * Wired to btnSubmit by the matching binding class. The switch statement only reacts to
     * btnSubmit and ignores any other view id.
     */
    @OnClick(R.id.btnSubmit)
    public void onViewClick(View view) {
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
