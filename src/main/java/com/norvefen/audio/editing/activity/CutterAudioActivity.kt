/*
 * Lets the user trim an audio file: it plays the file passed in the intent, lets two draggable
 * handles choose a start and an end, and exports that span with an FFmpeg command. setupPlayer
 * prepares the MediaPlayer, lays out the waveform views after measurement and wires the handle
 * touch listeners. Those listeners turn handle x positions into startMs and endMs and write
 * formatted times into text views. PlaybackHandler polls playback every 50 ms and stops it once it
 * reaches endMs. The export reads its start and end times from the text views, not from the
 * millisecond fields.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.ViewIds
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.TimeUtils
import com.norvefen.audio.editing.util.ToastUtils

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class CutterAudioActivity : BaseAdActivity() {

    /**
     * Created with the activity and released in onDestroy; every method here reads or controls
     * this one instance.
     */
    private val player = MediaPlayer()
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
     */
    private val playbackHandler = PlaybackHandler()
    /**
     * X positions of the left and right handles, captured once after the first layout. They clamp
     * dragging, and rightBound is the scale for turning an x into milliseconds. Both stay 0 until
     * the posted layout block runs.
     */
    private var leftBound: Float = 0f
    private var rightBound: Float = 0f
    /**
     * Position saved by pause paths and restored in onResume.
     */
    private var playPosition: Int = 0
    /**
     * Trim range in milliseconds: startMs is set by the left handle, and endMs by the prepared
     * listener and the right handle.
     */
    private var startMs: Int = 0
    private var endMs: Int = 0

    private lateinit var mediaModel: MediaModel

    /**
     * Each message checks whether playback is still inside the range. If it is, tickRunnable is
     * posted 50 ms later and sends the next message, which forms a polling loop. Otherwise it
     * pauses, stores the position in the seek bar, rewinds to startMs and shows the play icon.
     * Example: with endMs 30000 and a position of 30020, the loop ends.
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        private val tickRunnable = Runnable { sendTick() }
        fun sendTick() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            if (player.isPlaying && player.currentPosition < endMs) {
                postDelayed(tickRunnable, 50)
            } else {
                if (player.isPlaying) player.pause()
                playPosition = player.currentPosition
                findViewById<SeekBar>(ViewIds.seek_bar_audio).progress = playPosition
                player.seekTo(startMs)
                findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cutter_audio
    }

    /**
     * Builds the top bar with back and export buttons, then loads the MediaModel from the "model"
     * extra.
     */
    override fun initView() {
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).setTitle("音频裁剪")
        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addLeftBackImageButton().setOnClickListener { finish() }


        findViewById<QMUITopBarLayout>(ViewIds.top_bar).addRightTextButton("导出", R.id.top_bar_right_text).setOnClickListener {
            cutAudio()
        }

        val m = intent.getParcelableExtra<MediaModel>("model")
        if (m != null && m is MediaModel) {
            (this.findViewById<View>(android.R.id.content) as? ViewGroup)?.let {
                // Swipe-back is turned off only when the content's first child is a
                // SwipeBackLayout.
                if (it.getChildAt(0) is SwipeBackLayout) {
                    (it.getChildAt(0) as SwipeBackLayout)
                            .setEnableSwipeBack(false)
                }
            }

            // Must be assigned before setupPlayer, which reads its path and name.
            mediaModel = m

            setupPlayer()
            showBanner(findViewById<FrameLayout>(ViewIds.fl_container))
        } else {
            // Without a model the player is never set up and the screen closes.
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Toggles playback. Starting calls sendTick to begin the polling loop, and pausing keeps the
     * position in playPosition. Play resumes from wherever the player is, which after a stopped
     * loop is startMs.
     */
    fun onBtnClick(v: View) {
        when (v) {
            findViewById<QMUIAlphaImageButton>(ViewIds.btn_play) -> {
                if (player.isPlaying) {
                    playPosition = player.currentPosition
                    findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
                    player.pause()
                } else {
                    findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_pause)
                    player.start()
                    playbackHandler.sendTick()
                }
            }
        }
    }

    override fun onPause() {
        // Saves the position and resets the icon before pausing, so the button matches the stopped
        // state when the screen returns.
        playPosition = player.currentPosition
        findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
        if (player.isPlaying) {
            player.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restores the saved position; on the first resume playPosition is 0.
        player.seekTo(playPosition)
    }

    override fun onDestroy() {
        // Pending ticks are removed before release, because a later tick would call isPlaying on a
        // released player.
        playbackHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }

    private fun cutAudio() {
        // The output goes to the music directory with a time-based name and keeps the source
        // file's suffix.
        val p = "${App.getContext().getMusicPath()}/audio_hb_${FileUtils.getTimeName()}${FileUtils.getSuffix(mediaModel.name)}"
        // FFmpeg runs in a GlobalScope coroutine, off the main thread. Start and end are passed as
        // the formatted strings shown in the start_time and endtime views.
        GlobalScope.launch {
            FFmpegCommand.runCmd(
                FFmpegUtils.cutAudio(
                    mediaModel.path,
                    findViewById<TextView>(ViewIds.start_time).text.toString(),
                    findViewById<TextView>(ViewIds.endtime).text.toString(),
                    p
                ), createCallback(
                    "音频裁剪",
                    p
                )
            )
        }
    }

    /**
     * Callbacks may arrive off the main thread, so each one that touches UI goes through
     * runOnUiThread. onStart shows the loading dialog, and every other path except onProgress
     * dismisses it.
     */
    private fun createCallback(messageText: String, outPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onCancel() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("用户取消")
                    // A cancelled run deletes the partial output file.
                    FileUtils.deleteFile(outPath)
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("裁剪成功")
                    // The new file is registered with AudioFinder before this screen opens the
                    // works list (type 2) and closes.
                    AudioFinder.addAudio(activity, outPath)
                    startActivity<LocalAudioActivity>("type" to 2, "title" to "我的作品")
                    finish()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                // The error text is logged only when FFmpeg supplies one.
                errorMsg?.let { Log.d("FFmpegCmd", it) }
                runOnUiThread {
                    dismissLoadingDialog()
                    // The failed output is removed from AudioFinder's records.
                    AudioFinder.removeAudio(activity, outPath)
                    ToastUtils.show("裁剪失败")
                }
            }

            override fun onProgress(progress: Int, pts: Long) {
            }

            override fun onStart() {
                runOnUiThread {
                    showLoadingDialog("转码中")
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupPlayer() {
        // Preparation is synchronous, so duration is readable right after this block.
        player.setDataSource(mediaModel.path)
        player.isLooping = false
        player.prepare()

        player.setOnPreparedListener {
            // Fills both end-time labels and the total length from the duration, and sets endMs to
            // the full length. The seek bar max is also the duration, so its progress values are
            // milliseconds.
            findViewById<TextView>(ViewIds.tv_end_time).text = TimeUtils.formatTime(player.duration)
            findViewById<TextView>(ViewIds.endtime).text = findViewById<TextView>(ViewIds.tv_end_time).text
            findViewById<TextView>(ViewIds.sumtime).text =
                TimeUtils.calcDuration(findViewById<TextView>(ViewIds.start_time).text.toString(), findViewById<TextView>(ViewIds.endtime).text.toString())
            endMs = player.duration
            findViewById<SeekBar>(ViewIds.seek_bar_audio).max = player.duration
        }

        player.setOnCompletionListener {
            // Completion only resets the icon and leaves the position unchanged.
            findViewById<QMUIAlphaImageButton>(ViewIds.btn_play).setImageResource(R.mipmap.ic_play)
        }


        findViewById<TextView>(ViewIds.tv_audio_name).text = mediaModel.name
        // Posted so that handle widths and the waveform height are measured before use. The
        // waveform and background are inset by half the left handle's width on each side. The
        // selection highlight bg1 starts half a handle to the left.
        findViewById<ImageView>(ViewIds.iv_cutter_left).post {
            (findViewById<ImageView>(ViewIds.iv_cutter_audio).layoutParams as RelativeLayout.LayoutParams).apply {
                marginStart = findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                marginEnd = findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                findViewById<ImageView>(ViewIds.iv_cutter_audio).layoutParams = this
            }

            (findViewById<View>(ViewIds.v_cutter_audio_bg).layoutParams as RelativeLayout.LayoutParams).apply {
                height = findViewById<ImageView>(ViewIds.iv_cutter_audio).height
                marginStart = findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                marginEnd = findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                findViewById<View>(ViewIds.v_cutter_audio_bg).layoutParams = this
            }

            (findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams).apply {
                height = findViewById<ImageView>(ViewIds.iv_cutter_audio).height
                marginStart = -findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                marginEnd = findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams = this
            }

            // These bounds are read after the layout changes above and are not updated afterwards.
            leftBound = findViewById<ImageView>(ViewIds.iv_cutter_left).x
            rightBound = findViewById<ImageView>(ViewIds.iv_cutter_right).x
        }

        // 左侧滑块
        var downX = 0f
        // ACTION_DOWN records the grab point in the handle's own coordinates. On ACTION_MOVE the
        // offset from that point is added to the handle's x, clamped between leftBound and the
        // right handle's x minus one handle width. The listener returns true, so it receives every
        // move of the gesture.
        findViewById<ImageView>(ViewIds.iv_cutter_left).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val x = event.x
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = x - downX
                        if (findViewById<ImageView>(ViewIds.iv_cutter_left).x + deltaX < leftBound) {
                            findViewById<ImageView>(ViewIds.iv_cutter_left).x = leftBound
                        } else if (findViewById<ImageView>(ViewIds.iv_cutter_left).x + deltaX > findViewById<ImageView>(ViewIds.iv_cutter_right).x - findViewById<ImageView>(ViewIds.iv_cutter_left).width) {
                            findViewById<ImageView>(ViewIds.iv_cutter_left).x = findViewById<ImageView>(ViewIds.iv_cutter_right).x - findViewById<ImageView>(ViewIds.iv_cutter_left).width
                        } else {
                            findViewById<ImageView>(ViewIds.iv_cutter_left).x += deltaX
                        }
                        // The highlight starts at the left handle's centre and reaches the right
                        // handle's x.
                        findViewById<View>(ViewIds.v_cutter_audio_bg1).x = findViewById<ImageView>(ViewIds.iv_cutter_left).x + findViewById<ImageView>(ViewIds.iv_cutter_left).width / 2
                        findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams = (findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams).apply {
                            width = (findViewById<ImageView>(ViewIds.iv_cutter_right).x - findViewById<ImageView>(ViewIds.iv_cutter_left).x).toInt()
                        }

                        // startMs is the handle's share of rightBound times the duration. Example:
                        // with rightBound 800, x 200 and a duration of 60000, startMs is 15000. An
                        // x of exactly 0 gives 0.
                        startMs =
                            if (findViewById<ImageView>(ViewIds.iv_cutter_left).x == 0f) 0 else ((findViewById<ImageView>(ViewIds.iv_cutter_left).x / rightBound) * player.duration).toInt()
                        // 左侧滑块滑动时显示剪切的整体区间长度
                        findViewById<TextView>(ViewIds.tv_start_time).text = TimeUtils.formatTime(startMs)
                        findViewById<TextView>(ViewIds.start_time).text = TimeUtils.formatTime(startMs)
                        findViewById<TextView>(ViewIds.sumtime).text =
                            TimeUtils.calcDuration(findViewById<TextView>(ViewIds.start_time).text.toString(), findViewById<TextView>(ViewIds.endtime).text.toString())

                        // Seeking here makes the next play preview from the new start.
                        player.seekTo(startMs)
                    }
                    else -> {}
                }
                return true
            }
        })

        var rightDownX = 0f
        // This listener mirrors the left one. The right handle is clamped above by rightBound and
        // below by the left handle's x plus its width. Only the width of the highlight changes,
        // not its start.
        findViewById<ImageView>(ViewIds.iv_cutter_right).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val x = event.x
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        rightDownX = event.x
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = x - rightDownX
                        if (findViewById<ImageView>(ViewIds.iv_cutter_right).x + deltaX > rightBound) {
                            findViewById<ImageView>(ViewIds.iv_cutter_right).x = rightBound
                        } else if (findViewById<ImageView>(ViewIds.iv_cutter_right).x + deltaX < findViewById<ImageView>(ViewIds.iv_cutter_left).x + findViewById<ImageView>(ViewIds.iv_cutter_left).width) {
                            findViewById<ImageView>(ViewIds.iv_cutter_right).x = findViewById<ImageView>(ViewIds.iv_cutter_left).x + findViewById<ImageView>(ViewIds.iv_cutter_left).width
                        } else {
                            findViewById<ImageView>(ViewIds.iv_cutter_right).x += deltaX
                        }
                        findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams = (findViewById<View>(ViewIds.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams).apply {
                            width = (findViewById<ImageView>(ViewIds.iv_cutter_right).x - findViewById<ImageView>(ViewIds.iv_cutter_left).x).toInt()
                        }

                        // endMs is the duration minus the gap to rightBound scaled to
                        // milliseconds. Example: with rightBound 800, x 600 and a duration of
                        // 60000, endMs is 60000 − 15000 = 45000. This handler does not seek, and
                        // tv_end_time is left unchanged.
                        endMs = if (findViewById<ImageView>(ViewIds.iv_cutter_right).x == rightBound) player.duration else player.duration - (((rightBound - findViewById<ImageView>(ViewIds.iv_cutter_right).x) / rightBound) * player.duration).toInt()
                        // 右侧滑块滑动时显示剪切的整体区间长度
                        findViewById<TextView>(ViewIds.endtime).text = TimeUtils.formatTime(endMs)
                        findViewById<TextView>(ViewIds.sumtime).text =
                            TimeUtils.calcDuration(findViewById<TextView>(ViewIds.start_time).text.toString(), findViewById<TextView>(ViewIds.endtime).text.toString())
                    }
                    else -> {}
                }
                return true
            }
        })
    }
}
