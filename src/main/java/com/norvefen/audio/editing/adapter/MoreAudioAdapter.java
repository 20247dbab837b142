/*
 * Binds AudioModel items to item_more rows, loading each item's img into the image view through
 * Glide and setting the title text.
 */
package com.norvefen.audio.editing.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.entity.AudioModel;

import java.util.List;

public class MoreAudioAdapter extends BaseQuickAdapter<AudioModel, BaseViewHolder> {

    public MoreAudioAdapter(List<AudioModel> data) {
        super(R.layout.item_more, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioModel item) {
        // ic_empty shows while Glide loads the image, and Glide replaces it once the load
        // succeeds.
        Glide.with(getContext())
                .load(item.img)
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) helper.findView(R.id.img));
        helper.setText(R.id.title, item.title);
    }
}
