/*
 * Lets the user play back a picked video's sound with a seek bar and a play/pause button, then
 * extract its audio track to an AAC file by running an FFmpeg command. initView reads the
 * MediaModel extra and sets up the player, and the top bar's right button calls extractAudio. That
 * command runs in a coroutine and reports through a CommonCallBack whose handlers switch to the UI
 * thread. The player, seek bar, progress ticker and lifecycle methods share two fields: position
 * is where playback resumes, and seeking keeps the ticker from moving the thumb during a drag.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.ViewIds
import com.norvefen.audio.editing.base.BaseActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.TimeUtils
import com.norvefen.audio.editing.util.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class VideoToAudioActivity : BaseActivity() {
    /**
     * Set once when the activity is created, so every extraction from this screen writes to the
     * same output path.
     */
    private var fileName = FileUtils.getTimeName()
    private lateinit var mediaModel: MediaModel
    private val mediaPlayer = MediaPlayer()
    /**
     * Resume point in milliseconds. Until the user pauses, seeks or reaches the end, the first
     * play calls seekTo(100).
     */
    private var position = 100
    /**
     * True while a finger is on the seek bar, so that tick updates don't fight the drag.
     */
    private var seeking = false
    private var outputDir = App.getContext().getMusicPath()

    // Polls the playback position every 50 ms while playing and mirrors it on the seek bar
    private val progressHandler = object : Handler(Looper.getMainLooper()) {
        private val tickRunnable = Runnable { scheduleTick() }

        fun scheduleTick() {
            sendEmptyMessage(0)
        }

        // The tick reposts itself only while playing. Once playback pauses or ends, the loop stops
        // until the play button calls scheduleTick again.
        override fun handleMessage(msg: Message) {
            if (mediaPlayer.isPlaying) {
                position = mediaPlayer.currentPosition
                if (!seeking) {
                    findViewById<SeekBar>(ViewIds.seek_bar_audio).progress = position
                }
                postDelayed(tickRunnable, 50)
            }
        }
    }

    /**
     * Each handler wraps its work in runOnUiThread because FFmpeg reports from the coroutine's
     * background thread, while the dialogs, toasts and navigation must run on the UI thread.
     */
    private fun createCallback(title: String, outputPath: String) = object : CommonCallBack() {
        override fun onCancel() {
            runOnUiThread {
                dismissLoadingDialog()
                ToastUtils.show("用户取消")
                // A cancelled run can leave a partial file at outputPath, so that file is deleted.
                FileUtils.deleteFile(outputPath)
            }
        }

        override fun onProgress(progress: Int, pts: Long) {
        }

        override fun onError(code: Int, msg: String?) {
            msg?.let { Log.d("FFmpegCmd", it) }
            runOnUiThread {
                dismissLoadingDialog()
                // On failure the output path is passed to AudioFinder.removeAudio instead of
                // addAudio.
                AudioFinder.removeAudio(activity, outputPath)
                ToastUtils.show("提取失败")
            }
        }

        override fun onStart() {
            runOnUiThread {
                showLoadingDialog("提取中")
            }
        }

        override fun onComplete() {
            this@VideoToAudioActivity.runOnUiThread {
                dismissLoadingDialog()
                ToastUtils.show("提取成功")
                // The new file is registered with AudioFinder before the list screen (type 2)
                // opens, and finish() then removes this screen from the back stack.
                AudioFinder.addAudio(activity, outputPath)
                this@VideoToAudioActivity.startActivity<LocalAudioActivity>("type" to 2, "title" to "我的作品")
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initPlayer() {
        mediaPlayer.setDataSource(mediaModel.path)
        mediaPlayer.isLooping = false
        mediaPlayer.prepare()
        mediaPlayer.setOnPreparedListener {
            findViewById<TextView>(ViewIds.tv_start_time).text = TimeUtils.formatTime(mediaPlayer.duration)
            findViewById<SeekBar>(ViewIds.seek_bar_audio).max = mediaPlayer.duration
        }
        // At the end of playback, the button, seek bar and stored position return to 0, so the
        // next play starts from the beginning.
        mediaPlayer.setOnCompletionListener {
            findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
            position = 0
            findViewById<SeekBar>(ViewIds.seek_bar_audio).progress = position
            mediaPlayer.seekTo(position)
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setOnClickListener {
            if (mediaPlayer.isPlaying) {
                // The current position is stored before pausing so that the else branch can seekTo
                // it when playback resumes.
                position = mediaPlayer.currentPosition
                findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
                mediaPlayer.pause()
            } else {
                mediaPlayer.seekTo(position)
                findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_pause)
                mediaPlayer.start()
                progressHandler.scheduleTick()
            }
        }
        findViewById<SeekBar>(ViewIds.seek_bar_audio).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                findViewById<TextView>(ViewIds.tv_start_time).text = TimeUtils.formatTime(progress)
            }

            override fun onStartTrackingTouch(p0: SeekBar) {
                seeking = true
            }

            // The seek is applied only when the drag ends. onProgressChanged updates just the time
            // label, so dragging never moves playback.
            override fun onStopTrackingTouch(p0: SeekBar) {
                seeking = false
                position = findViewById<SeekBar>(ViewIds.seek_bar_audio).progress
                mediaPlayer.seekTo(position)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("音频提取")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener {
            extractAudio()
        }
        intent.getParcelableExtra<MediaModel>("videoPath")?.let {
            if (it is MediaModel) {
                mediaModel = it
            }
            initPlayer()
        } ?: run {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_video_to_audio

    /**
     * Uses the same outputDir/fileName.aac path for the command's output and for the callback's
     * cleanup or registration.
     */
    fun extractAudio() {
        GlobalScope.launch {
            FFmpegCommand.runCmd(FFmpegUtils.extractAudio(mediaModel.path, "$outputDir/$fileName.aac"), createCallback("视频声音提取", "$outputDir/$fileName.aac"))
        }
    }

    override fun onPause() {
        // Saved even when playback is already paused, so that onResume seeks back to the same
        // point.
        position = mediaPlayer.currentPosition
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer.seekTo(position)
    }

    override fun onDestroy() {
        // Pending ticks are removed before release, so that no later handleMessage calls isPlaying
        // or currentPosition on the released player.
        progressHandler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }
}
