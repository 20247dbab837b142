/*
 * Shows a list of audio items from AudioModel.getAudios2() under a titled top bar, with a banner
 * ad loaded into the bottom container. Tapping a row stores that item in selectedAudio and opens
 * PlayerActivity with the item's title and url as intent extras. The back button only finishes
 * this screen.
 */
package com.norvefen.audio.editing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.adapter.MoreAudioAdapter;
import com.norvefen.audio.editing.common.BaseAdActivity;
import com.norvefen.audio.editing.entity.AudioModel;

public class MoreActivity extends BaseAdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.list1)
    RecyclerView list1;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private MoreAudioAdapter adapter;
    private AudioModel selectedAudio;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        topBar.setTitle("更多");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onBackClick(v));

        list1.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MoreAudioAdapter(AudioModel.getAudios2());
        list1.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The outer adapter field is used instead of the callback's wildcard-typed
                // parameter, so getItem returns an AudioModel without a cast.
                selectedAudio = MoreActivity.this.adapter.getItem(position);
                Intent i = new Intent(activity, PlayerActivity.class);
                i.putExtra("title", selectedAudio.title);
                i.putExtra("url", selectedAudio.url);
                startActivity(i);
            }
        });


        //加载banner广告
        showBanner(bannerView);
    }


    private void onBackClick(View v) {
        finish();
    }
}
