/*
 * Lets the user preview an audio file at a chosen gain and then export a copy at that gain through
 * FFmpeg. initView must receive the MediaModel extra before initPlayer wires the MediaPlayer, the
 * play button and the two seek bars. The volume bar maps a level to volumeRatio, which both the
 * preview player and changeVolume read. The position field is the shared resume point that the
 * play button, the completion listener, the progress bar, onPause and onResume all update.
 * VolumeHandler keeps the progress bar moving during playback, and the callback from
 * createCallback reports the export result on the UI thread.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.widget.SeekBar
import android.widget.Toast
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.TimeUtils
import com.norvefen.audio.editing.util.ToastUtils
import kotlinx.android.synthetic.main.activity_volume.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class VolumeActivity : BaseAdActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context?, model: MediaModel) {
            // The key must match the one initView reads with getParcelableExtra, and a null
            // context makes the call do nothing.
            context?.startActivity<VolumeActivity>("mediaModel" to model)
        }
    }

    private var audioManager: AudioManager? = null
    private var maxVolume: Int = 50
    /**
     * Gain used for both the preview and the export; it stays 1 until the volume bar first reports
     * a level, so exporting without touching the bar uses a ratio of 1.
     */
    private var volumeRatio: Float = 1F
    private val player = MediaPlayer()
    /**
     * Playback position in milliseconds that play resumes from; it is written on pause, seek,
     * completion and onPause.
     */
    private var position: Int = 0
    /**
     * True while the user drags the progress bar, so that ticks don't move the thumb out from
     * under their finger.
     */
    private var seeking: Boolean = false
    private val progressHandler = VolumeHandler()
    private lateinit var mediaModel: MediaModel

    private val filePath = FileUtils.getTimeName()
    private val appPath = App.getContext().getMusicPath()

    /**
     * Each callback switches to the UI thread because changeVolume runs the command inside a
     * GlobalScope coroutine, off the main thread.
     */
    private fun createCallback(tag: String, output: String) = object : CommonCallBack() {
        override fun onComplete() {
            runOnUiThread {
                dismissLoadingDialog()
                ToastUtils.show("修改成功")
                // The output is registered with AudioFinder only on success; the error path
                // removes it again and the cancel path deletes the file.
                AudioFinder.addAudio(activity, output)
                //跳转我的作品
                startActivity<LocalAudioActivity>("type" to 2, "title" to "我的作品")
                finish()
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            if (errorMsg != null) {
                Log.d("FFmpegCmd", errorMsg)
            }
            runOnUiThread {
                dismissLoadingDialog()
                AudioFinder.removeAudio(activity, output)
                ToastUtils.show("修改失败")
            }
        }

        override fun onCancel() {
            runOnUiThread {
                dismissLoadingDialog()
                ToastUtils.show("用户取消")
                FileUtils.deleteFile(output)
            }
        }

        override fun onProgress(progress: Int, pts: Long) {
        }

        override fun onStart() {
            runOnUiThread {
                showLoadingDialog("修改中")
            }
        }
    }

    /**
     * Polls the player every 50 ms on the main looper. The loop ends on its own once the player is
     * not playing, so the play button must call sendTick again to restart it.
     */
    inner class VolumeHandler : Handler(Looper.getMainLooper()) {

        private val tickRunnable = Runnable {
            sendTick()
        }

        override fun handleMessage(msg: Message) {
            if (!player.isPlaying) return
            position = player.currentPosition
            if (!seeking) seek_bar_audio.progress = position
            postDelayed(tickRunnable, 50)
        }

        fun sendTick() {
            sendEmptyMessage(0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initPlayer() {
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC)!!
        val volume = maxVolume / 6
        //设置播放地址
        player.setDataSource(mediaModel.getPath())
        player.isLooping = false
        //准备播放
        player.prepare()
        player.setOnPreparedListener {
            tv_end_time.text = TimeUtils.formatTime(player.duration)
            seek_bar_audio.max = player.duration
        }
        // Resets the position and the bar to 0 so that the next press of play starts from the
        // beginning.
        player.setOnCompletionListener {
            ivb_play.setImageResource(R.mipmap.ic_play)
            position = 0
            seek_bar_audio.progress = position
            player.seekTo(position)
        }
        ivb_play.setOnClickListener {
            if (player.isPlaying) {
                position = player.currentPosition
                ivb_play.setImageResource(R.mipmap.ic_play)
                player.pause()
            } else {
                // Seeking before start makes a position set while paused, by the progress bar or
                // by completion, take effect.
                player.seekTo(position)
                ivb_play.setImageResource(R.mipmap.ic_pause)
                player.start()
                progressHandler.sendTick()
            }
        }
        seekBar_volume.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                //设置音量
                setVolumeLevel(progress)
                player.setVolume(volumeRatio, volumeRatio)
                text_ratio.text = "$volumeRatio" + "x"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        seek_bar_audio.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tv_start_time.text = TimeUtils.formatTime(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            // The player seeks only when the drag ends, not on every progress change, so one drag
            // causes a single seek.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                position = seek_bar_audio.progress
                player.seekTo(position)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_volume
    }

    override fun initView() {
        top_bar.setTitle("音量调整")
        top_bar.addLeftBackImageButton().setOnClickListener { finish() }
        top_bar.addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener {
            changeVolume()
        }
        val model: MediaModel? = intent.getParcelableExtra("mediaModel")
        if (model != null) {
            mediaModel = model
            initPlayer()
            showBanner(fl_ad)
        } else {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun changeVolume() {
        // The output path is the music folder, then a time-based name, then the suffix
        // FileUtils.getSuffix takes from the source file's name.
        val output = "${App.getContext().getMusicPath()}/audio_volume_${FileUtils.getTimeName()}${FileUtils.getSuffix(mediaModel.getName())}"
        // GlobalScope does not tie the command to this activity's lifecycle; results come back
        // only through createCallback.
        GlobalScope.launch {
            FFmpegCommand.runCmd(
                FFmpegUtils.changeVolume(mediaModel.getPath(), volumeRatio, output)
                , createCallback("音频音量修改", output)
            )
        }
    }

    /**
     * Levels outside 0 to 10 match no branch and leave volumeRatio unchanged. Below level 4 the
     * steps are uneven (0.1, 0.2, 0.5, 0.75), and from level 4 upward they rise by 0.5 up to 4.
     */
    fun setVolumeLevel(level: Int) {
        when (level) {
            0 -> volumeRatio = 0.1F
            1 -> volumeRatio = 0.2F
            2 -> volumeRatio = 0.5F
            3 -> volumeRatio = 0.75F
            4 -> volumeRatio = 1F
            5 -> volumeRatio = 1.5F
            6 -> volumeRatio = 2F
            7 -> volumeRatio = 2.5F
            8 -> volumeRatio = 3F
            9 -> volumeRatio = 3.5F
            10 -> volumeRatio = 4F
        }
    }

    /**
     * Saves the position before pausing so onResume can seek back to it; the icon is reset even if
     * playback was already paused.
     */
    override fun onPause() {
        position = player.currentPosition
        ivb_play.setImageResource(R.mipmap.ic_play)
        if (player.isPlaying) player.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        player.seekTo(position)
    }

    override fun onDestroy() {
        // Pending ticks are removed before release so that handleMessage never queries a released
        // player.
        progressHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }

}
