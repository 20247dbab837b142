/*
 * Lets the user preview two audio sources and join them into one file with FFmpeg. One MediaPlayer
 * is shared by both preview slots, and playingIndex chooses which seek bar and time label the
 * prepared, completion and polling code updates. A join runs as three chained FFmpeg commands: the
 * first source is converted to musicbasePath, then the second to musicbasePath2, then both are
 * concatenated into a new output file. Each stage starts the next one from its completion
 * callback, so the order is fixed. Each stage's error handler removes the two intermediate files
 * and closes the loading dialog.
 */
package com.norvefen.audio.editing.activity

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.TimeUtils
import com.norvefen.audio.editing.util.ToastUtils
import kotlinx.android.synthetic.main.activity_joint.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class JointActivity : BaseAdActivity() {

    /**
     * Created with the activity and released only in onDestroy; playVideo resets and re-prepares
     * it for each play.
     */
    private val player = MediaPlayer()
    private val playbackHandler = PlaybackHandler()
    private var playingIndex = 1 //1 表示用第一个素材播放 2表示用第二个素材播放
    private var currentPosition = 0
    private lateinit var media1: MediaModel
    private lateinit var media2: MediaModel
    private var pickLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    private var info = FileUtils.getTimeName()
    /**
     * Both intermediate paths are built once, when the activity is constructed, so every join
     * started from this screen writes to the same two files.
     */
    private val musicbasePath = App.getContext().musicPath + "/audio_hb1_" + FileUtils.getTimeName() + ".mp3"
    private val musicbasePath2 = App.getContext().musicPath + "/audio_hb2_" + FileUtils.getTimeName() + ".mp3"

    override fun getLayoutId(): Int {
        return R.layout.activity_joint
    }

    override fun initView() {
        // Both extras must be in the launching intent; the non-null assertions throw if either is
        // missing.
        media1 = intent.getParcelableExtra<MediaModel>("videoPath1")!!
        media2 = intent.getParcelableExtra<MediaModel>("videoPath2")!!

        tv_end_time.text = media1.duration
        tv_end_time2.text = media2.duration
        tv_name.text = media1.name
        tv_name2.text = media2.name
        topBar.setTitle("拼接")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        ensure.setOnClickListener {
            Cl_1.visibility = View.GONE
            add1.visibility = View.VISIBLE
        }

        // Sizes the active slot's seek bar to the track length in milliseconds, the same unit the
        // polling handler writes as progress.
        player.setOnPreparedListener {
            when (playingIndex) {
                1 -> {
                    seek_bar_audio.max = player.duration
                }
                2 -> {
                    seek_bar_audio2.max = player.duration
                }
            }
            seek_bar_audio.max = player.duration
        }
        // Rewinds to the start when a track ends; it applies only until the first playVideo call
        // replaces it.
        player.setOnCompletionListener {
            currentPosition = 0
            seek_bar_audio.progress = currentPosition
            player.seekTo(currentPosition)
            when (playingIndex) {
                1 -> {
                    seek_bar_audio.progress = currentPosition
                }
                2 -> {
                    seek_bar_audio2.progress = currentPosition
                }
            }
        }


        // Results are routed by the request code the picker was launched with: 1 replaces the
        // first source and 2 replaces the second.
        pickLauncher = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isSuccess) {
                when (result.requestCode) {
                    1 -> {

                        // Only the first item is read, since each launch limits the pick to one
                        // file with max(1).
                        result.resultData[0].apply {
                            media1 = this
                            tv_end_time.text = this.duration
                            tv_name.text = this.name
                            Cl_1.visibility = View.VISIBLE
                            add1.visibility = View.GONE
                        }

                    }
                    2 -> {
                        result.resultData[0].apply {
                            media2 = this
                            Cl_2.visibility = View.VISIBLE
                            add2.visibility = View.GONE
                            tv_end_time2.text = this.duration
                            tv_name2.text = this.name
                        }

                    }
                }
            }
        }
        // iv_close_btn1 opens the picker for slot 1 and iv_close_btn3 opens it for slot 2;
        // iv_close_btn2 and ensure only swap a slot's card for its add view.
        iv_close_btn1.setOnClickListener {
            val option = PickerMediaParameter()
            option.audio()
            option.max(1)
            option.requestCode(1)
            pickLauncher!!.launch(option);
        }
        iv_close_btn2.setOnClickListener {
            Cl_2.visibility = View.GONE
            add2.visibility = View.VISIBLE
        }
        iv_close_btn3.setOnClickListener {
            val option = PickerMediaParameter()
            option.audio()
            option.max(1)
            option.requestCode(2)
            pickLauncher!!.launch(option);
        }
        play1.setOnClickListener {
            // A second tap on the slot that is playing pauses it. A tap on the other slot, or on a
            // paused one, starts from the beginning, because playVideo resets the player.
            if (playingIndex == 1 && player.isPlaying) {
                player.pause()
                play1.setImageResource(R.mipmap.ic_play)
                play2.setImageResource(R.mipmap.ic_play)
            } else {
                playingIndex = 1
                play1.setImageResource(R.mipmap.ic_play)
                play2.setImageResource(R.mipmap.ic_play)
                playVideo(media1)
                // The handler has to be restarted on each play because its polling loop stops
                // posting as soon as the player is not playing.
                playbackHandler.start()
            }
        }
        play2.setOnClickListener {
            if (playingIndex == 2 && player.isPlaying) {
                player.pause()
                play1.setImageResource(R.mipmap.ic_play)
                play2.setImageResource(R.mipmap.ic_play)
            } else {
                playingIndex = 2
                play1.setImageResource(R.mipmap.ic_play)
                play2.setImageResource(R.mipmap.ic_play)
                playVideo(media2)
                playbackHandler.start()
            }
        }

        start.setOnClickListener(JoinClickListener())
        showBanner(flAd)
    }


    fun playVideo(model: MediaModel) {
        try {
            //pause暂停歌曲
            if (player.isPlaying) {
                player.pause()
            }
            // reset returns the player to its idle state so that setDataSource can be called again
            // after an earlier track.
            player.reset()

            //setDataSource媒体的位置
            player.setDataSource(model.path)
            player.setLooping(false)
            // prepare blocks until the file is ready. A failure here or in setDataSource lands in
            // the catch, which shows a toast and leaves the icons unchanged.
            player.prepare()
            // This replaces the completion listener set in initView. From the first play on,
            // reaching the end only resets both icons.
            player.setOnCompletionListener {
                play1.setImageResource(R.mipmap.ic_play)
                play2.setImageResource(R.mipmap.ic_play)
            }
            //进行播放
            player.start()

            when (playingIndex) {
                1 -> {
                    play1.setImageResource(R.mipmap.ic_pause)
                }
                2 -> {
                    play2.setImageResource(R.mipmap.ic_pause)
                }
            }


        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPause() {
        if (player.isPlaying) {
            player.pause()
            // Resetting drops the loaded track, so on return the user has to tap a play button
            // again, which reloads the track through playVideo.
            player.reset()
            play1.setImageResource(R.mipmap.ic_play)
            play2.setImageResource(R.mipmap.ic_play)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Pending polls are cleared first, because handleMessage reads player.isPlaying and a
        // released player throws on that call.
        playbackHandler.removeCallbacksAndMessages(null)
        player.release()
        super.onDestroy()
    }

    /**
     * Bound to the main looper so that handleMessage can update the views directly.
     */
    inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        val updateTask = Runnable {
            start()
        }

        fun start() {
            sendEmptyMessage(0)
        }

        /**
         * Each message takes one progress sample and schedules the next one. While playing, the
         * slot's bar and label refresh about every 50 ms, roughly 20 times a second. Once playback
         * stops, no new post is made and the loop ends.
         */
        override fun handleMessage(msg: Message) {
            if (player.isPlaying) {
                //播放器在播放的时候你得到当前播放的进度
                currentPosition = player.currentPosition
                when (playingIndex) {
                    1 -> {
                        seek_bar_audio.progress = currentPosition
                        tv_start_time.text = TimeUtils.formatTime(currentPosition)
                    }
                    2 -> {
                        seek_bar_audio2.progress = currentPosition
                        tv_start_time2.text = TimeUtils.formatTime(currentPosition)
                    }
                }
                postDelayed(updateTask, 50)
            }
        }
    }

    /**
     * Callback for the first conversion: success starts the second conversion, and failure ends
     * the join.
     */
    internal inner class TransformCallback : CommonCallBack() {
        override fun onStart() {
            super.onStart()
        }

        override fun onCancel() {
            super.onCancel()
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            super.onError(errorCode, errorMsg)
            // The dialog and toast work is posted to the UI thread, whatever thread the FFmpeg
            // callback arrives on.
            runOnUiThread(CutErrorRunnable())

        }

        override fun onComplete() {
            runOnUiThread(CutCompleteRunnable())
        }

    }

    internal inner class CutErrorRunnable : Runnable {
        override fun run() {
            dismissLoadingDialog()
            removeParts()
            ToastUtils.show("混合失败")
        }
    }

    internal inner class CutCompleteRunnable : Runnable {
        override fun run() {
            GlobalScope.launch {
                // The final output path is fixed here and carried through ConcatCallback and
                // ConcatCompleteRunnable to the concat command and the merge callback.
                var outAudioPath =
                    App.getContext().musicPath + "/audio_cut_" + FileUtils.getTimeName() + FileUtils.getSuffix(media1.name)
                // Second stage: converts the second source into musicbasePath2, which the concat
                // step reads together with musicbasePath.
                val cmdLine = FFmpegUtils.transformAudio(
                    media2.path, musicbasePath2
                )
                FFmpegCommand.runCmd(cmdLine, ConcatCallback(outAudioPath))

            }

        }
    }


    /**
     * Callback for the second conversion; it holds the final output path only to pass it on to the
     * concat stage.
     */
    internal inner class ConcatCallback(private val cutPath: String) : CommonCallBack() {
        override fun onStart() {
            super.onStart()
        }

        override fun onCancel() {
            super.onCancel()
        }

        override fun onError(errorCode: Int, errorMsg: String) {
            super.onError(errorCode, errorMsg)
            runOnUiThread(ConcatErrorRunnable())
        }

        override fun onComplete() {
            runOnUiThread(ConcatCompleteRunnable(cutPath))
        }

    }

    internal inner class ConcatErrorRunnable : Runnable {
        override fun run() {
            dismissLoadingDialog()
            removeParts()
            ToastUtils.show("混合失败")
        }
    }

    internal inner class ConcatCompleteRunnable(private val cutPath: String) : Runnable {
        override fun run() {
            GlobalScope.launch {
                // Third stage: passes the two converted files in source order, with cutPath as the
                // output.
                val cmdLine = FFmpegUtils.concatAudio(
                    musicbasePath,
                    musicbasePath2, cutPath
                )
                FFmpegCommand.runCmd(
                    cmdLine, createMergeCallback("音频合并", cutPath)
                )
            }

        }
    }


    /**
     * Builds the callback for the final concat. outputPath is deleted on cancel, dropped from
     * AudioFinder on error and registered with it on success.
     */
    private fun createMergeCallback(title: String, outputPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onStart() {
                // Posts a runnable that does nothing, so starting the command changes nothing on
                // screen.
                runOnUiThread(EmptyRunnable())
            }

            override fun onProgress(progress: Int, pts: Long) {
            }

            /**
             * A cancel closes the dialog and deletes the output file.
             */
            override fun onCancel() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("用户取消")
                    FileUtils.deleteFile(outputPath)
                }
            }

            /**
             * The error message may be null and is logged only when present.
             */
            override fun onError(errorCode: Int, errorMsg: String?) {
                errorMsg?.apply {
                    Log.d("FFmpegCmd", this)
                }
                runOnUiThread {
                    AudioFinder.removeAudio(activity, outputPath)
                    removeParts()
                    dismissLoadingDialog()
                    ToastUtils.show("合并失败")
                }
            }

            /**
             * On success, the intermediate files are removed and the output is registered with
             * AudioFinder. The works list is then opened with type 2 before this screen finishes.
             */
            override fun onComplete() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("合并成功")
                    removeParts()
                    AudioFinder.addAudio(activity, outputPath)
                    startActivity<LocalAudioActivity>("type" to 2, "title" to "我的作品")
                    finish()
                }
            }
        }
    }

    /**
     * The two converted sources are only steps of the join: neither stays in the music folder,
     * where the works list would show them.
     */
    private fun removeParts() {
        // Called from each stage's error handler and from the final success path.
        AudioFinder.removeAudio(activity, musicbasePath)
        AudioFinder.removeAudio(activity, musicbasePath2)
    }

    /**
     * Used only by the merge callback's onStart.
     */
    internal class EmptyRunnable : Runnable {
        override fun run() {
        }
    }


    // Converts the first source, then the second, then concatenates both converted files
    inner class JoinClickListener : View.OnClickListener {
        /**
         * This loading dialog is closed by each stage's error handler, or by the final command's
         * cancel or completion.
         */
        override fun onClick(v: View) {
            showLoadingDialog("拼接中")
            // First stage, launched from a coroutine rather than directly in the click handler;
            // each later stage is launched the same way.
            GlobalScope.launch {
                val cmdLine = FFmpegUtils.transformAudio(
                    media1.path, musicbasePath
                )
                FFmpegCommand.runCmd(cmdLine, TransformCallback())
            }
        }
    }

}
