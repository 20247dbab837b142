/*
 * Binds string items to item_music rows, each with its text, a play/pause icon driven by
 * playingPosition and a used/not-used icon driven by selectedPosition. Play taps go to an
 * OnMusicListener, and only setPlayingPosition moves the play icon. Selection is handled inside
 * the adapter: tapping the used icon toggles selectedPosition, and callers read the result through
 * getSelectedPosition.
 */
package com.norvefen.audio.editing.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norvefen.audio.editing.R;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is playing.
     */
    private int playingPosition = -1;
    /**
     * -1 means nothing is selected, and getSelectedPosition returns -1 in that case.
     */
    private int selectedPosition = -1;
    private OnMusicListener listener;

    public MusicAdapter(List<String> datas) {
        super(R.layout.item_music, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView1 = helper.getView(R.id.iv_item1);
        int position = getItemPosition(item);
        imageView1.setImageResource(position == playingPosition ? R.mipmap.ic_pause : R.mipmap.ic_play);
        helper.setText(R.id.tv_item, item);
        ImageView imageView2 = helper.getView(R.id.iv_item2);
        imageView2.setImageResource(position == selectedPosition ? R.mipmap.ic_music_used : R.mipmap.ic_music_used_not);
        // The selection handler is attached inside this check too, so without a listener set
        // before binding, rows can be neither played nor selected.
        if (listener != null) {
            // The bind-time position is passed as the new one with the current playingPosition as
            // the old one: with row 1 playing, tapping row 4 gives onPlayClick(item, 1, 4).
            imageView1.setOnClickListener(view -> notifyPlayClick(item, position, view));
            imageView2.setOnClickListener(view -> notifySelectClick(position, view));
        }
    }

    private void notifyPlayClick(String item, int position, View view) {
        listener.onPlayClick(item, playingPosition, position);
    }

    private void notifySelectClick(int position, View view) {
        // Tapping the selected row clears the selection to -1, and tapping any other row moves it
        // there: with 3 selected, tapping 3 gives -1 and tapping 6 gives 6.
        updateSelection(selectedPosition == position ? -1 : position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MusicAdapter setListener(OnMusicListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Refreshes only the previous and new rows, skipping -1 on either side.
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

    /**
     * The same two-row refresh as setPlayingPosition, applied to the used icon.
     */
    private void updateSelection(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    public interface OnMusicListener {
        void onPlayClick(String item, int oldPosition, int newPosition);
    }
}
