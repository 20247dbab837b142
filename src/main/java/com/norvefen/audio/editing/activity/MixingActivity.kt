/*
 * Lets the user pick a time range of one audio file with two draggable handles, preview that
 * range, audition bundled background tracks and merge the range with a chosen track into a new MP3
 * through FFmpeg. initView validates the intent extra, then setupEditor wires the players, handles
 * and list before loadBgmList fills the list from the assets "music" folder. Handle drags turn
 * pixel positions into startPosition and endPosition in milliseconds and write them into the time
 * labels. mixAudio reads those labels, copies the chosen asset into the cache if needed, and
 * passes the cache path and range length to mixWithFfmpeg. The two MediaPlayers are kept from
 * playing together: starting either one pauses the other.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.adapter.MusicAdapter
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.util.FileDownloader
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.PermissionHelper
import com.norvefen.audio.editing.util.TimeUtils
import org.jetbrains.anko.startActivity
import java.io.File
import java.util.ArrayList
import kotlin.concurrent.thread

class MixingActivity : BaseAdActivity(), MusicAdapter.OnMusicListener {
    private lateinit var mediaModel: MediaModel

    /** 剪切视图的最小和最大X坐标 */
    private var minCutterX: Float = 0f
    /**
     * Set once, after layout, from the handles' starting x values; they bound both drags and scale
     * pixel positions into milliseconds.
     */
    private var maxCutterX: Float = 0f

    /**
     * Milliseconds; saved in onPause and restored in onResume.
     */
    private var pausedPosition = 0
    /**
     * Milliseconds of the chosen range in mixPlayer, updated by the handle drags; PlaybackHandler
     * stops preview playback at endPosition and seeks back to startPosition.
     */
    private var startPosition = 0
    private var endPosition = 0

    private val musicFolderName: String = "music"
    private lateinit var adapter: MusicAdapter
    /**
     * Plays the edited audio for preview; bgmPlayer plays the list items.
     */
    private val mixPlayer = MediaPlayer()

    /** 播放背景音乐的播放器 */
    private val bgmPlayer = MediaPlayer()

    /**
     * 播放时定时检查进度，到达结束位置后暂停并回到起始位置
     */
    private inner class PlaybackHandler : Handler(Looper.getMainLooper()) {
        // Each tick re-sends message 0, so the check repeats about every 50 ms while playback
        // runs.
        private val tickRunnable = Runnable { sendTick() }

        internal fun sendTick() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: Message) {
            // Keeps ticking only while playing and before the range end; on reaching the end, or
            // after a manual pause, it pauses if needed, rewinds to startPosition and shows the
            // play icon, which also ends the tick loop.
            if (mixPlayer.isPlaying && mixPlayer.currentPosition < endPosition) {
                postDelayed(tickRunnable, 50)
            } else {
                if (mixPlayer.isPlaying) mixPlayer.pause()
                mixPlayer.seekTo(startPosition)
                findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_play)
            }
        }
    }
    /**
     * Its callbacks are all removed in onDestroy so no tick runs after the players are released.
     */
    private val playbackHandler = PlaybackHandler()

    override fun getLayoutId(): Int {
        return R.layout.activity_mixing
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("音频添加背景乐")
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        val parcelableExtra = intent.getParcelableExtra<MediaModel>("mediaModel")
        // Without the extra the activity finishes before mediaModel is assigned, and the return
        // keeps setupEditor from touching the uninitialized lateinit field.
        if (null == parcelableExtra) {
            Toast.makeText(this, "音频文件有误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.let {
            // Swipe-back is turned off when the content root's first child is a SwipeBackLayout;
            // the cutter handles also take horizontal drags.
            if (it.getChildAt(0) is SwipeBackLayout) {
                (it.getChildAt(0) as SwipeBackLayout).setEnableSwipeBack(false)
            }
        }
        findViewById<QMUITopBarLayout>(R.id.topbar).addRightImageButton(R.mipmap.ic_top_bar_sure, R.id.top_bar_right_image).setOnClickListener {
            // A selectedPosition of -1 means no background track is chosen, so nothing is mixed.
            if (-1 == adapter.selectedPosition) {
                showFailTip(findViewById<QMUITopBarLayout>(R.id.topbar), "未使用背景音乐！")
            } else {
                PermissionHelper.request(this, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        this@MixingActivity.mixAudio()
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE")
            }
        }
        mediaModel = parcelableExtra
        // setupEditor must run before loadBgmList because it creates the lateinit adapter that the
        // list loader fills.
        setupEditor()
        loadBgmList()
        showBanner(findViewById<FrameLayout>(R.id.fl_ad))
    }

    /**
     *  音频添加背景乐
     */
    private fun mixAudio() {
        // The range comes from the label text, not from startPosition and endPosition, so the
        // labels must already show the dragged values.
        val startTime = findViewById<TextView>(R.id.tv_start_time).text.toString()
        val endTime = findViewById<TextView>(R.id.tv_end_time).text.toString()
        val duration = TimeUtils.calcDuration(startTime, endTime)
        // A zero-length range is refused before any copying or FFmpeg work starts.
        if ("00:00:00" == duration) {
            showFailTip(findViewById<QMUITopBarLayout>(R.id.topbar), "时长不能为0秒！")
            return
        }
        this.showLoadingDialog("")
        thread {
            // Asset path of the chosen track, relative to the assets root.
            val url = musicFolderName + "/" + adapter.getItem(adapter.selectedPosition)
            // 背景音乐的缓存路径
            val path = App.getContext().cachePath + "/" +
                adapter.getItem(adapter.selectedPosition)
            // A track copied earlier is reused from the cache; otherwise it is copied from assets
            // once.
            if (File(path).exists()) {
                this@MixingActivity.runOnUiThread { mixWithFfmpeg(path, duration) }
            } else {
                val success = FileDownloader.copyFromAssets(this@MixingActivity, url, path)
                if (success) {
                    this@MixingActivity.runOnUiThread { mixWithFfmpeg(path, duration) }
                } else {
                    // A failed copy may leave a partial file; deleting it keeps the exists() check
                    // above from reusing it next time.
                    FileUtils.deleteFile(path)
                    this@MixingActivity.runOnUiThread {
                        this@MixingActivity.dismissLoadingDialog()
                        Toast.makeText(this@MixingActivity, "保存失败！", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupEditor() {
        // prepare() is synchronous, so mixPlayer.duration can be read by the drag handlers right
        // away.
        mixPlayer.setDataSource(mediaModel.path)
        mixPlayer.isLooping = false
        mixPlayer.prepare()
        mixPlayer.setOnPreparedListener {
            findViewById<TextView>(R.id.tv_end_time).text = TimeUtils.formatTime(mixPlayer.duration)
            endPosition = mixPlayer.duration
        }
        // Completion only resets the icon; the position is not moved back to startPosition here.
        mixPlayer.setOnCompletionListener { findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_play) }

        /** 剪切视图初始化 */
        // 设置剪切视图的起始和结束位置为扩展点的中心
        findViewById<ImageView>(R.id.iv_cutter_left).post {
            // Runs in post() so the handles have been measured; the track image and both masks are
            // inset by half a handle width so their edges line up with the handle centers.
            val layoutParamsL = findViewById<ImageView>(R.id.iv_cutter_audio).layoutParams as RelativeLayout.LayoutParams
            layoutParamsL.marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
            layoutParamsL.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
            findViewById<ImageView>(R.id.iv_cutter_audio).layoutParams = layoutParamsL

            val layoutParams1 = findViewById<View>(R.id.v_cutter_audio_bg).layoutParams as RelativeLayout.LayoutParams
            layoutParams1.height = findViewById<ImageView>(R.id.iv_cutter_audio).height
            layoutParams1.marginStart = findViewById<ImageView>(R.id.iv_cutter_left).width / 2    // 起点偏移
            layoutParams1.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2      // 终点偏移
            findViewById<View>(R.id.v_cutter_audio_bg).layoutParams = layoutParams1
            val layoutParams2 = findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams
            layoutParams2.height = findViewById<ImageView>(R.id.iv_cutter_audio).height
            layoutParams2.marginStart = -findViewById<ImageView>(R.id.iv_cutter_left).width / 2
            layoutParams2.marginEnd = findViewById<ImageView>(R.id.iv_cutter_left).width / 2
            findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = layoutParams2
            // 获取最小和最大X坐标
            minCutterX = findViewById<ImageView>(R.id.iv_cutter_left).x
            // Captured before any drag, so these are the handles' leftmost and rightmost allowed x
            // values.
            maxCutterX = findViewById<ImageView>(R.id.iv_cutter_right).x
        }
        // 左点触摸监听
        var x = 0f
        // The handle moves with the finger, so event.x stays relative to the handle; newX minus
        // the down point x is the distance to shift it.
        findViewById<ImageView>(R.id.iv_cutter_left).setOnTouchListener { _, event ->
            val newX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> x = event.x
                MotionEvent.ACTION_MOVE -> {
                    val moveX = newX - x // x是按下时的X坐标
                    // Clamps the left handle between minCutterX and one handle width left of the
                    // right handle, so the two never overlap.
                    if (findViewById<ImageView>(R.id.iv_cutter_left).x + moveX < minCutterX) {
                        // 超出边界后直接固定在最小边界位置
                        findViewById<ImageView>(R.id.iv_cutter_left).x = minCutterX
                    } else if (findViewById<ImageView>(R.id.iv_cutter_left).x + moveX > findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).width) {
                        // 不能超过剪切条右边点
                        findViewById<ImageView>(R.id.iv_cutter_left).x = findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).width
                    } else {
                        findViewById<ImageView>(R.id.iv_cutter_left).x = findViewById<ImageView>(R.id.iv_cutter_left).x + moveX
                    }
                    // 更新选中区域背景
                    findViewById<View>(R.id.v_cutter_audio_bg1).x = findViewById<ImageView>(R.id.iv_cutter_left).x + findViewById<ImageView>(R.id.iv_cutter_left).width / 2
                    val maskLp = findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams
                    // The mask spans from the left handle's x to the right handle's x.
                    maskLp.width = (findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = maskLp
                    //设置音频起始播放时间
                    startPosition = when {
                        // At x 0 the start is 0 ms; otherwise x is scaled by maxCutterX, e.g. x
                        // 300 with maxCutterX 900 on a 60000 ms file gives 20000 ms.
                        findViewById<ImageView>(R.id.iv_cutter_left).x == 0f -> {  // 剪切条的位置位于最左侧即开始时间为0秒
                            0
                        }
                        else -> (findViewById<ImageView>(R.id.iv_cutter_left).x / maxCutterX * mixPlayer.duration).toInt()
                    }
                    findViewById<TextView>(R.id.tv_start_time).text = TimeUtils.formatTime(startPosition)
                    // Seeking on every move lets the next preview start from the new start point.
                    mixPlayer.seekTo(startPosition)
                }
            }
            // Returning true consumes the gesture so ACTION_MOVE events keep arriving for this
            // handle.
            true
        }

        var x1 = 0f
        findViewById<ImageView>(R.id.iv_cutter_right).setOnTouchListener { _, event ->
            val newX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> x1 = event.x
                MotionEvent.ACTION_MOVE -> {
                    val moveX = newX - x1 // x1是按下时的X坐标
                    // Clamps the right handle between one handle width right of the left handle
                    // and maxCutterX.
                    if (findViewById<ImageView>(R.id.iv_cutter_right).x + moveX > maxCutterX) {   // 超出边界后直接固定在最大边界位置
                        findViewById<ImageView>(R.id.iv_cutter_right).x = maxCutterX
                    } else if (findViewById<ImageView>(R.id.iv_cutter_right).x + moveX < this.findViewById<ImageView>(R.id.iv_cutter_left).x + this.findViewById<ImageView>(R.id.iv_cutter_left).width) {
                        // 不能越过剪切条左边界
                        findViewById<ImageView>(R.id.iv_cutter_right).x = this.findViewById<ImageView>(R.id.iv_cutter_left).x + this.findViewById<ImageView>(R.id.iv_cutter_left).width
                    } else {
                        findViewById<ImageView>(R.id.iv_cutter_right).x = findViewById<ImageView>(R.id.iv_cutter_right).x + moveX
                    }
                    val maskLp = findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams as RelativeLayout.LayoutParams
                    maskLp.width = (findViewById<ImageView>(R.id.iv_cutter_right).x - findViewById<ImageView>(R.id.iv_cutter_left).x).toInt()
                    findViewById<View>(R.id.v_cutter_audio_bg1).layoutParams = maskLp
                    // 设置音频终点播放时间
                    endPosition = if (findViewById<ImageView>(R.id.iv_cutter_right).x == maxCutterX) {   // 剪切条的位置位于最右侧即结束时间为音频时长
                        mixPlayer.duration
                    } else {
                        mixPlayer.duration - ((maxCutterX - findViewById<ImageView>(R.id.iv_cutter_right).x) / maxCutterX * mixPlayer.duration).toInt()
                    }
                    // The end label is what mixAudio later reads to compute the range length.
                    findViewById<TextView>(R.id.tv_end_time).text = TimeUtils.formatTime(endPosition)
                }
            }
            true
        }
        findViewById<QMUIAlphaImageButton>(R.id.ib_play).setOnClickListener {
            // Stops any background preview and clears the list's playing mark before the main
            // player is toggled.
            if (bgmPlayer.isPlaying) {
                bgmPlayer.pause()
                adapter.setPlayingPosition(-1)
            }
            if (mixPlayer.isPlaying) {
                findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_play)
                mixPlayer.pause()
            } else {
                findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_pause)
                mixPlayer.start()
                // Starts the tick loop that stops playback at endPosition.
                playbackHandler.sendTick()
            }
        }
        // Starts empty; loadBgmList supplies the names once the assets are listed.
        adapter = MusicAdapter(ArrayList())
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.recycler_audio_bg).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_audio_bg).adapter = adapter
        // 取消RecyclerView的刷新动画效果
        (findViewById<RecyclerView>(R.id.recycler_audio_bg).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun loadBgmList() {
        this.showLoadingDialog("")
        val bgmList = ArrayList<String>()
        thread {
            try {
                // A null listing throws here and is handled like any other failure, by the fail
                // tip below.
                val files = assets.list(musicFolderName)!!
                for (f in files) {
                    bgmList.add(f)
                }
                this@MixingActivity.runOnUiThread {
                    dismissLoadingDialog()
                    // The list built on the worker thread is handed to the adapter only on the
                    // main thread.
                    adapter.setList(bgmList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                this@MixingActivity.runOnUiThread {
                    dismissLoadingDialog()
                    showFailTip(findViewById<QMUITopBarLayout>(R.id.topbar), "加载数据失败！")
                }
            }
        }
    }

    /**
     * 调用FFmpeg命令为音频混入背景音乐
     *
     * @param bgm        背景音乐路径
     * @param bgmLength  背景音乐时长
     */
    private fun mixWithFfmpeg(bgm: String, bgmLength: String) {
        // Each mix gets a new name from FileUtils.getTimeName in the app's music folder.
        val targetPath =
            App.getContext().musicPath + "/audio_mix_" + FileUtils.getTimeName() + ".mp3"
        // -ss and -t before an -i apply to that input: the chosen range of the audio (from the
        // start label, as long as the range), and the background music from its start as long.
        // An argument array keeps paths with spaces whole.
        val cmd = arrayOf("ffmpeg", "-ss", findViewById<TextView>(R.id.tv_start_time).text.toString(), "-t", bgmLength,
            "-i", mediaModel.path, "-ss", "00:00:00", "-t", bgmLength, "-i", bgm,
            "-filter_complex", "amerge", "-ac", "2", "-c:a", "libmp3lame", "-q:a", "4", targetPath)
        // runCmd waits for ffmpeg, so it runs off the main thread
        thread { FFmpegCommand.runCmd(cmd, object : CommonCallBack() {
            override fun onError(errorCode: Int, errorMsg: String?) {
                this@MixingActivity.runOnUiThread {
                    dismissLoadingDialog()
                    // A failed run's output is dropped from the audio index and from disk.
                    AudioFinder.removeAudio(this@MixingActivity, targetPath)
                    FileUtils.deleteFile(targetPath)
                    Toast.makeText(this@MixingActivity, "保存失败！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Int, pts: Long) {}

            override fun onComplete() {
                this@MixingActivity.runOnUiThread {
                    this@MixingActivity.dismissLoadingDialog()
                    // The new file is added to the audio index before the activity closes.
                    AudioFinder.addAudio(this@MixingActivity, targetPath)
                    Toast.makeText(this@MixingActivity, "音频已保存~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }) }
    }

    override fun onPlayClick(item: String, playingPosition: Int, position: Int) {
        // Only one player sounds at a time: auditioning a track pauses the preview.
        if (mixPlayer.isPlaying) {
            mixPlayer.pause()
            findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_play)
        }
        try {
            if (bgmPlayer.isPlaying) {
                bgmPlayer.pause()
                // Tapping the row that is already playing acts as stop; any other row falls
                // through and loads the new track.
                if (playingPosition == position) {
                    adapter.setPlayingPosition(-1)
                    return
                }
            }
            // reset() returns the player to idle so a new data source can be set, whether it was
            // paused or never started.
            bgmPlayer.reset()
            val afd = assets.openFd(musicFolderName + "/" + item)
            bgmPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            bgmPlayer.isLooping = false
            bgmPlayer.prepare()
            // When the track ends, the list clears its playing mark.
            bgmPlayer.setOnCompletionListener { adapter.setPlayingPosition(-1) }
            bgmPlayer.start()
            adapter.setPlayingPosition(position)
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // The position is saved before pausing so onResume can seek back to the same spot.
        pausedPosition = mixPlayer.currentPosition
        findViewById<QMUIAlphaImageButton>(R.id.ib_play).setImageResource(R.mipmap.ic_play)
        if (mixPlayer.isPlaying) mixPlayer.pause()
        if (bgmPlayer.isPlaying) {
            bgmPlayer.pause()
            // The background player is reset, so a later tap in the list must prepare it again
            // through onPlayClick.
            bgmPlayer.reset()
            adapter.setPlayingPosition(-1)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mixPlayer.seekTo(pausedPosition)
    }

    override fun onDestroy() {
        // A null token removes every pending tick and runnable on the handler.
        playbackHandler.removeCallbacksAndMessages(null)
        mixPlayer.release()
        bgmPlayer.release()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, model: MediaModel) {
            // Does nothing for a null context; the extra key must match the one read in initView.
            context?.let { it.startActivity<MixingActivity>("mediaModel" to model) }
        }
    }
}
