/*
 * Previews a picked audio file at a chosen speed and exports a copy with the tempo changed by
 * FFmpeg. initView reads the MediaModel from the intent, then setupPlayer prepares a MediaPlayer
 * and wires up the play button, the position bar and the speed bar. The speed bar's progress, 0 to
 * 10, is mapped twice, once to a preview playback speed and once to an atempo filter chain for the
 * export, and both are updated together on each change. While playing, the handler polls the
 * player every 50 ms to move the position bar. Tapping sound_img runs FFmpeg in the background,
 * and its callback reports back on the UI thread.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.TimeUtils
import com.norvefen.audio.editing.util.ToastUtils
import kotlinx.android.synthetic.main.activity_speed.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class SpeedActivity : BaseAdActivity() {

    /**
     * Set in initView before setupPlayer reads its path; if the intent extra is missing, the
     * screen finishes without setting it.
     */
    private lateinit var mediaModel: MediaModel

    private var speed = 1f
    // The speed bar starts at 1x (progress 2), so an untouched bar exports at that speed.
    private var tempoFilter = "atempo=1"
    /**
     * The input name's extension from FileUtils.getSuffix, appended to the output name.
     */
    private var suffix = ""
    /**
     * Computed once when the activity is built, so repeated exports from one screen write to the
     * same path.
     */
    private val outputName = FileUtils.getTimeName()
    private val musicPath = App.getContext().getMusicPath()

    private val mediaPlayer = MediaPlayer()
    private var audioManager: AudioManager? = null
    /**
     * Position in milliseconds that survives pause, a finished drag of the position bar and the
     * lifecycle; onResume seeks back to it.
     */
    private var playbackPosition = 0
    /**
     * True while the user drags the position bar, so the polling loop stops writing the bar's
     * progress under the finger.
     */
    private var seeking = false
    /**
     * Replaced in setupPlayer by the music stream's maximum volume.
     */
    private var maxVolume = 50

    private val handler =
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            // Each tick sends a message instead of doing the work itself, so every update runs
            // through handleMessage.
            private val updateTask = object : Runnable {
                override fun run() {
                    scheduleUpdate()
                }
            }

            fun scheduleUpdate() {
                sendEmptyMessage(0)
            }

            // The loop ends by itself once the player stops; the play button restarts it with
            // scheduleUpdate.
            override fun handleMessage(msg: Message) {
                if (!mediaPlayer.isPlaying) {
                    return
                }
                playbackPosition = mediaPlayer.currentPosition
                if (!seeking) {
                    seek_bar_audio.progress = playbackPosition
                }
                postDelayed(updateTask, 50)
            }
        }

    companion object Launcher {
        @JvmStatic
        fun start2(context: Context?, model: MediaModel) {
            if (context != null) {
                context.startActivity<SpeedActivity>("mediaModel" to model)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_speed

    override fun initView() {
        topBar.setTitle("一键变速")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        sound_img.setOnClickListener {
            changeSpeed()
        }
        (intent.getParcelableExtra<Parcelable>("mediaModel") as? MediaModel)?.let {
            mediaModel = it
            suffix = FileUtils.getSuffix(it.name)
            setupPlayer()
            showBanner(banner_container)
        } ?: run {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun changeSpeed() {

        // The command runs in GlobalScope, off the main thread and outside the activity's
        // lifecycle.
        GlobalScope.launch {
            GlobalScope.launch {
                // -filter:a applies the current tempoFilter and -vn drops any video stream; the
                // output path matches the one given to the callback, so cancel and error can clean
                // up that file.
                val cmds = arrayOf(
                    "ffmpeg",
                    "-i",
                    mediaModel.path,
                    "-filter:a",
                    tempoFilter,
                    "-vn",
                    musicPath + "/" + outputName + suffix
                )
                FFmpegCommand.runCmd(cmds, createCallBack("变速", musicPath + "/" + outputName + suffix))
            }
        }


    }

    @SuppressLint("SetTextI18n")
    private fun setupPlayer() {
        try {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)!!
            val unit = maxVolume / 6

            mediaPlayer.setDataSource(mediaModel.path)
            mediaPlayer.isLooping = false
            mediaPlayer.prepare()

            mediaPlayer.setOnPreparedListener {
                tv_end_time.text = TimeUtils.formatTime(mediaPlayer.duration)
                seek_bar_audio.max = mediaPlayer.duration
            }

            // Rewinds to 0 and resets the icon, so the next press of play starts from the
            // beginning.
            mediaPlayer.setOnCompletionListener {
                playing_img.setImageResource(R.mipmap.ic_play)
                playbackPosition = 0
                seek_bar_audio.progress = playbackPosition
                mediaPlayer.seekTo(playbackPosition)
            }

            playing_img.setOnClickListener {
                if (mediaPlayer.isPlaying) {
                    playbackPosition = mediaPlayer.currentPosition
                    playing_img.setImageResource(R.mipmap.ic_play)
                    mediaPlayer.pause()
                } else {
                    // Resumes from the stored position, applies the current speed and restarts the
                    // polling loop that ended when playback stopped.
                    mediaPlayer.seekTo(playbackPosition)
                    playing_img.setImageResource(R.mipmap.ic_pause)
                    mediaPlayer.start()
                    mediaPlayer.playbackParams = PlaybackParams().setSpeed(speed)
                    handler.scheduleUpdate()
                }
            }

            speed_seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    updateSpeed(progress)
                    updateTempoFilter(progress)
                    // Speeding up a paused player would start it, so a paused preview takes the
                    // speed when play is pressed.
                    if (mediaPlayer.isPlaying) mediaPlayer.playbackParams = PlaybackParams().setSpeed(speed)
                    currentVolume_text.text = "$speed" + "x"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })

            seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    tv_start_time.text = TimeUtils.formatTime(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    seeking = true
                }

                // Seeks only when the drag ends, not on every move; the bar's max is the duration,
                // so its progress is already in milliseconds.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seeking = false
                    playbackPosition = seek_bar_audio.progress
                    mediaPlayer.seekTo(playbackPosition)
                }
            })
        } catch (e: Exception) {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }


    /**
     * 更新速度值
     */
    fun updateSpeed(progress: Int) {
        // Progress outside 0 to 10 leaves speed unchanged; for example, progress 9 gives 3x.
        when (progress) {
            0 -> speed = 0.25f
            1 -> speed = 0.5f
            2 -> speed = 1f
            3 -> speed = 1.25f
            4 -> speed = 1.5f
            5 -> speed = 1.75f
            6 -> speed = 2f
            7 -> speed = 2.25f
            8 -> speed = 2.5f
            9 -> speed = 3f
            10 -> speed = 4f
        }
    }

    /**
     * 更新速度过滤器字符串
     */
    fun updateTempoFilter(progress: Int) {
        // The atempo stages multiply, and every product equals updateSpeed's value for the same
        // index: 0 gives 0.5 × 0.5 = 0.25, 7 gives 1.125 × 2.0 = 2.25 and 10 gives 2.0 × 2.0 = 4.
        // Chaining keeps each single stage between 0.5 and 2.0.
        when (progress) {
            0 -> tempoFilter = "atempo=0.5,atempo=0.5"
            1 -> tempoFilter = "atempo=0.5"
            2 -> tempoFilter = "atempo=1"
            3 -> tempoFilter = "atempo=1.25"
            4 -> tempoFilter = "atempo=1.5"
            5 -> tempoFilter = "atempo=1.75"
            6 -> tempoFilter = "atempo=2.0"
            7 -> tempoFilter = "atempo=1.125,atempo=2.0"
            8 -> tempoFilter = "atempo=1.25,atempo=2.0"
            9 -> tempoFilter = "atempo=1.5,atempo=2.0"
            10 -> tempoFilter = "atempo=2.0,atempo=2.0"
            else -> return
        }
    }


    override fun onPause() {
        // Saves the position before pausing so that onResume can seek back to it.
        playbackPosition = mediaPlayer.currentPosition
        playing_img.setImageResource(R.mipmap.ic_play)
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer.seekTo(playbackPosition)
    }

    override fun onDestroy() {
        // Drops pending update posts first, so that handleMessage never runs against a released
        // player.
        handler.removeCallbacksAndMessages(null)
        mediaPlayer.release()
        super.onDestroy()
    }

    /**
     * outputPath is the file FFmpeg writes; each handler uses it to delete, register or unregister
     * that file.
     */
    private fun createCallBack(action: String, outputPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onCancel() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("用户取消")
                    FileUtils.deleteFile(outputPath)
                }
            }

            /**
             * Registers the new file with AudioFinder, opens LocalAudioActivity with type 2 and
             * closes this screen.
             */
            override fun onComplete() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("修改成功")
                    AudioFinder.addAudio(activity, outputPath)
                    startActivity<LocalAudioActivity>("type" to 2, "title" to "我的作品")
                    finish()
                }
            }

            override fun onError(
                errorCode: Int,
                errorMsg: String?
            ) {
                // The error message is only logged; the user sees a generic failure toast.
                errorMsg?.let { Log.d("FFmpegCmd", it) }
                runOnUiThread {
                    dismissLoadingDialog()
                    AudioFinder.removeAudio(activity, outputPath)
                    ToastUtils.show("修改失败")
                }
            }

            override fun onProgress(
                progress: Int,
                pts: Long
            ) {
            }

            /**
             * The loading dialog shown here is dismissed in onCancel, onComplete and onError.
             */
            override fun onStart() {
                runOnUiThread { showLoadingDialog("变速中") }
            }
        }
    }

}
