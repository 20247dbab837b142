/*
 * Plays one audio URL taken from the intent's "url" extra and titled by "title", with a play/pause
 * button, a seek bar, elapsed and total time labels, and a banner ad. initView wires the controls,
 * then initPlayer creates a MediaPlayer and prepares it. Once it is prepared, playback starts, the
 * loading dialog closes, the seek bar max becomes the duration in milliseconds, and a
 * ProgressThread copies the player position into the bar. isPrepared is the flag shared between
 * the UI thread and that thread; onDestroy clears it and waits for the thread before releasing the
 * player.
 */
package com.norvefen.audio.editing.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.common.BaseAdActivity;

public class PlayerActivity extends BaseAdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.seekbar)
    SeekBar seekBar;

    @BindView(R.id.progress)
    TextView proTime;

    @BindView(R.id.total)
    TextView totalTime;

    @BindView(R.id.playorpause)
    ImageButton playOrPause;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private MediaPlayer mediaPlayer;
    /**
     * Set when the button pauses playback and cleared when it resumes; a click pauses only when
     * the player is playing and this flag is false.
     */
    private boolean isPaused = false;
    /**
     * Written on the UI thread and read by ProgressThread, hence volatile; it is true from
     * onPrepared until onDestroy.
     */
    private volatile boolean isPrepared = false;
    private ProgressThread progressThread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView() {
        // Playback stops right after finish is requested; onDestroy then finds the player not
        // playing and only releases it.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                mediaPlayer.stop();
            }
        });

        initPlayButton();

        initPlayer();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every setProgress from ProgressThread as well as during drags. The
                // labels show the player's real position, converted from milliseconds to whole
                // seconds, not the dragged thumb.
                int totalPeriod = mediaPlayer.getDuration() / 1000;
                int current = mediaPlayer.getCurrentPosition();
                proTime.setText(formatTime(current / 1000));
                totalTime.setText(formatTime(totalPeriod));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the max was set to the duration, so it goes
                // to seekTo unchanged.
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
            }
        });

        showLoadingDialog("正在加载");

        //加载banner广告
        showBanner(bannerView);
    }

    /**
     * Formats whole seconds as mm:ss with two-digit zero padding; minutes are not capped, so 125
     * gives "02:05", 45 gives "00:45" and 6000 gives "100:00".
     */
    public String formatTime(int seconds) {
        if (seconds >= 60) {
            /*
             * 参数单位为秒，格式化为 mm:ss
             * */
            int min = seconds / 60;
            int second = seconds % 60;
            if (min >= 0 && min < 10) {
                if (second >= 0 && second < 10) {
                    return "0" + min + ":0" + second;
                } else {
                    return "0" + min + ":" + second;
                }
            } else {
                if (second >= 0 && second < 10) {
                    return min + ":0" + second;
                } else {
                    return min + ":" + second;
                }
            }
        } else if (seconds <60){
            if (seconds >= 0 && seconds < 10) {
                return "00:0"+seconds;
            } else {
                return "00:" +seconds;
            }
        }
        else
        {
            return null;
        }
    }

    private void initPlayButton() {
        playOrPause.setOnClickListener(new PlayOrPauseListener());
    }

    private void initPlayer() {

        String title = this.getIntent().getStringExtra("title");
        String url = this.getIntent().getStringExtra("url");
        topBar.setTitle(title);

        // Any exception during this setup shows a failure toast and closes the screen.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();

            //异步监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once preparation completes: playback starts, the bar's max becomes the
                    // duration in milliseconds, and the progress thread begins.
                    mediaPlayer.start();

                    dismissLoadingDialog();
                    playOrPause.setImageResource(R.mipmap.ic_pause);
                    //初始化进度条最大值
                    int periodTimes = mediaPlayer.getDuration();
                    seekBar.setMax(periodTimes);
                    //开启线程将进度条与MediaPlayer绑定
                    isPrepared = true;
                    progressThread = new ProgressThread();
                    progressThread.start();
                }
            });
            // Looping restarts the track at its end, while the seek bar max stays at the one
            // duration.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isPrepared ends ProgressThread's loop, and the player is released only once
        // the thread has left it.
        isPrepared = false;
        if (progressThread != null) {
            try {
                progressThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();

    }

    /**
     * Polls the player position into the seek bar until isPrepared is cleared or the bar reaches
     * its max; after either, this thread no longer moves the bar.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (isPrepared) {
                if (seekBar.getProgress() < seekBar.getMax()) {
                    int currentProgress = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentProgress);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Acts only on the playorpause button. It pauses when the player is playing and not marked
     * paused, otherwise it starts playback, and it swaps the icon each time.
     */
    private class PlayOrPauseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.playorpause:
                    if (mediaPlayer.isPlaying() && !isPaused) {
                        mediaPlayer.pause();
                        isPaused = true;
                        playOrPause.setImageResource(R.mipmap.ic_play);
                    } else {
                        mediaPlayer.start();
                        isPaused = false;
                        playOrPause.setImageResource(R.mipmap.ic_pause);
                    }
                    break;
            }
        }
    }
}
