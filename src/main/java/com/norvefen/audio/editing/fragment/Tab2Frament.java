/*
 * Shows two lists of AudioModel entries, a vertical list from getAudios and a three-column grid
 * from getAudios1, plus more and my buttons. A list tap stores the item in selectedAudio and a
 * button tap stores its id in pendingActionId, each then calling requestAction. The task
 * afterCreate posts on list1 turns that state into a launch: a pending button id wins and opens
 * MoreActivity or LocalAudioActivity; otherwise a selected audio opens PlayerActivity with its
 * title and url. Both fields are cleared afterwards.
 */
package com.norvefen.audio.editing.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.activity.LocalAudioActivity;
import com.norvefen.audio.editing.activity.MoreActivity;
import com.norvefen.audio.editing.activity.PlayerActivity;
import com.norvefen.audio.editing.adapter.MoreAudioAdapter;
import com.norvefen.audio.editing.adapter.TabAudioAdapter;
import com.norvefen.audio.editing.base.BaseFragment;
import com.norvefen.audio.editing.decoration.GridSpacingItemDecoration;
import com.norvefen.audio.editing.entity.AudioModel;

public class Tab2Frament extends BaseFragment {

    @BindView(R.id.list1)
    RecyclerView list1;
    @BindView(R.id.list2)
    RecyclerView list2;
    private MoreAudioAdapter audioAdapter;
    private TabAudioAdapter audioGridAdapter;
    /**
     * Reused only inside the posted task to build the intent being started.
     */
    private Intent pendingIntent;
    private AudioModel selectedAudio;
    /**
     * -1 means no button press is waiting; it is checked before selectedAudio, so a pending id
     * takes priority.
     */
    private int pendingActionId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void onViewBound() {
        list1.setLayoutManager(new LinearLayoutManager(getContext()));
        audioAdapter = new MoreAudioAdapter(AudioModel.getAudios());
        list1.setAdapter(audioAdapter);
        audioAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedAudio = audioAdapter.getItem(position);
            requestAction();
        });

        list2.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Span count 3 matches the GridLayoutManager. With 15dp spacing, each cell gets about two
        // thirds of it split between left and right, so neighbours sit 15dp apart and the outer
        // edges get none.
        list2.addItemDecoration(new GridSpacingItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 15), QMUIDisplayHelper.dp2px(getContext(), 15)));
        audioGridAdapter = new TabAudioAdapter(AudioModel.getAudios1());
        list2.setAdapter(audioGridAdapter);
        audioGridAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedAudio = audioGridAdapter.getItem(position);
            requestAction();
        });
    }

    @OnClick({R.id.more, R.id.my})
    public void onClick(View view) {
        pendingActionId = view.getId();
        requestAction();
    }

    @Override
    protected void afterCreate() {
        list1.post(new Runnable() {
            @Override
            public void run() {
                if (pendingActionId != -1) {
                    switch (pendingActionId) {
                        case R.id.more:
                            startActivity(new Intent(getContext(), MoreActivity.class));
                            break;
                        case R.id.my:
                            pendingIntent = new Intent(getContext(), LocalAudioActivity.class);
                            // LocalAudioActivity receives type 2 together with the title shown for
                            // this list.
                            pendingIntent.putExtra("type", 2);
                            pendingIntent.putExtra("title", "我的作品");
                            startActivity(pendingIntent);
                            break;
                    }
                } else if (selectedAudio != null) {
                    pendingIntent = new Intent(getContext(), PlayerActivity.class);
                    pendingIntent.putExtra("title", selectedAudio.title);
                    pendingIntent.putExtra("url", selectedAudio.url);
                    startActivity(pendingIntent);
                }
                // Both are reset so a later run of this task does not reopen the same screen.
                pendingActionId = -1;
                selectedAudio = null;
            }
        });
    }
}
