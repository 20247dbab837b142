/*
 * Binds MediaModel items to item_local_audio rows, showing the name, a line of duration, size and
 * date, and a pause icon on the playing row with play icons elsewhere. Taps on the info view and
 * the icon go to an OnLocalAudioListener. The adapter never changes playingPosition on its own:
 * the icon moves only when a caller invokes setPlayingPosition.
 */
package com.norvefen.audio.editing.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;
import com.norvefen.audio.editing.R;

import java.util.List;

public class LocalAudioAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    /**
     * -1 means no row is playing, and setPlayingPosition skips the refresh for -1.
     */
    private int playingPosition = -1;
    private OnLocalAudioListener listener;

    public LocalAudioAdapter(List<MediaModel> datas) {
        super(R.layout.item_local_audio, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        ImageView imageView = helper.getView(R.id.iv_item);
        int position = getItemPosition(item);
        imageView.setImageResource(position == playingPosition ? R.mipmap.ic_pause : R.mipmap.ic_play);
        helper.setText(R.id.tv_item1, item.getName());
        helper.setText(R.id.tv_item2, item.getDuration() + "  " + item.getSize() + "  " + item.getDate());
        // Handlers are attached only if a listener was set before this row was bound, so a
        // listener set later reaches a row only after it rebinds.
        if (listener != null) {
            helper.getView(R.id.tv_item3).setOnClickListener(view -> notifyInfoClick(item, view));
            // The position is captured at bind time, and the current playingPosition is sent as
            // the old one: with row 2 playing, tapping row 5 gives onPlayClick(item, 2, 5).
            imageView.setOnClickListener(view -> notifyPlayClick(item, position, view));
        }
    }

    private void notifyInfoClick(MediaModel item, View view) {
        listener.onInfoClick(item);
    }

    private void notifyPlayClick(MediaModel item, int position, View view) {
        listener.onPlayClick(item, playingPosition, position);
    }

    public LocalAudioAdapter setListener(OnLocalAudioListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the old and new rows are refreshed. Going from 2 to 5 notifies rows 2 and 5, and
     * passing -1 refreshes only the old row.
     */
    public void setPlayingPosition(int position) {
        int oldPosition = playingPosition;
        playingPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        if (playingPosition != -1) {
            notifyItemChanged(playingPosition);
        }
    }

    public interface OnLocalAudioListener {
        void onInfoClick(MediaModel item);

        void onPlayClick(MediaModel item, int oldPosition, int newPosition);
    }
}
