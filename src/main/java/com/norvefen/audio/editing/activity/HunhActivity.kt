/*
 * Lets the user trim two audio clips with drag handles, preview either one, and mix the two
 * trimmed ranges into a new file. initView takes both clips from the intent, wires the two cutter
 * bars and the buttons, and registers a picker that can swap either clip. Each cutter turns handle
 * positions into times written to text views, and the cut commands later read those texts back.
 * The chain startCutAudio1 → startCutAudio2 → mixAudios runs in order, each step starting from the
 * previous step's onComplete on the UI thread. A single MediaPlayer serves both clips, and
 * playState records which one is loaded.
 */
package com.norvefen.audio.editing.activity

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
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
import kotlinx.android.synthetic.main.activity_hunh.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class HunhActivity : BaseAdActivity() {

    /**
     * Assigned in initView from the intent extras and replaced by picker results; the cutter math,
     * playback and cut commands all read whichever model is current.
     */
    private lateinit var media1: MediaModel
    private lateinit var media2: MediaModel

    /**
     * Assigned at the end of initView, after setupPlayButtons has installed the click lambdas that
     * use it; those lambdas only read it when clicked.
     */
    private var launcher: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * Times derived from handle positions for clip 1 (startMs/endMs) and clip 2 (startMs2/endMs2);
     * they are shown through TimeUtils.formatTime, and the cut commands read those formatted
     * texts.
     */
    private var startMs = 0
    private var endMs: Int = 0
    private var startMs2 = 0
    private var endMs2: Int = 0
    /**
     * 1 or 2: picks which play button may pause the player and which one shows the pause icon
     * after playMedia starts.
     */
    private var playState = 1
    /**
     * Set by startCutAudio1 and startCutAudio2 and read later by mixAudios and by every error
     * handler that deletes intermediate files.
     */
    private var outputPath1 = ""
    private var outputPath2 = ""

    /**
     * One player shared by both clips; each new playback resets it, and onDestroy releases it.
     */
    private val player: MediaPlayer = MediaPlayer()
    /**
     * Captured once after layout; they bound handle movement, and rightCutX / rightCutX2 also act
     * as the full-width denominator in the pixel-to-time mapping.
     */
    private var leftCutX: Float = 0f
    private var rightCutX: Float = 0f
    private var leftCutX2: Float = 0f
    private var rightCutX2: Float = 0f
    private val themeRes = R.style.QMUI_Dialog

    @SuppressLint("ClickableViewAccessibility")
    private fun setupLeftCutter() {
        // Posted so the work runs after layout, when widths and x positions are real rather than
        // 0.
        iv_cutter_left.post {
            (iv_cutter_audio.layoutParams as RelativeLayout.LayoutParams).apply {
                // Insets the waveform by half a handle width on each side, so the handle centres
                // line up with its ends.
                marginStart = iv_cutter_left.width / 2
                marginEnd = iv_cutter_left.width / 2
            }.also {
                iv_cutter_audio.layoutParams = it
            }

            (v_cutter_audio_bg.layoutParams as RelativeLayout.LayoutParams).apply {
                height = iv_cutter_audio.height
                marginStart = iv_cutter_left.width / 2
                marginEnd = iv_cutter_left.width / 2
            }.also {
                v_cutter_audio_bg.layoutParams = it
            }

            (v_cutter_audio_bg1.layoutParams as RelativeLayout.LayoutParams).apply {
                height = iv_cutter_audio.height
                // The selection overlay gets a negative start margin; its x is then set directly
                // on every left-handle move.
                marginStart = -iv_cutter_left.width / 2
                marginEnd = iv_cutter_left.width / 2
            }.also {
                v_cutter_audio_bg1.layoutParams = it
            }

            // Outer limits of the two cutter handles
            leftCutX = iv_cutter_left.x
            rightCutX = iv_cutter_right.x

        }
        // Set on ACTION_DOWN; event.x is relative to the handle itself, so change is the finger's
        // offset from where it grabbed the handle.
        var lastX: Float = 0f
        iv_cutter_left.setOnTouchListener { _, event ->
            val eventX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val change = eventX - lastX
                    // Clamps the handle: it cannot go left of its laid-out start, and cannot pass
                    // the right handle minus its own width, so the two never overlap.
                    if (iv_cutter_left.x + change < leftCutX) {
                        iv_cutter_left.x = leftCutX
                    } else if (iv_cutter_left.x + change > iv_cutter_right.x - iv_cutter_left.width) {
                        iv_cutter_left.x = iv_cutter_right.x - iv_cutter_left.width
                    } else {
                        iv_cutter_left.x += change
                    }

                    // The overlay begins at the left handle's centre.
                    v_cutter_audio_bg1.x = iv_cutter_left.x + iv_cutter_left.width / 2

                    (v_cutter_audio_bg1.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Overlay width is the gap between the two handles' x positions.
                        width = (iv_cutter_right.x - iv_cutter_left.x).toInt()
                    }.also {
                        v_cutter_audio_bg1.layoutParams = it
                    }
                    // Linear map from x to time, with x = 0 pinned to 0. Example: rightCutX 800,
                    // handle x 200, durationV 60000 gives 200 / 800 * 60000 = 15000.
                    startMs =
                        if (iv_cutter_left.x == 0f) 0 else (iv_cutter_left.x / rightCutX * media1.durationV.toInt()).toInt()
                    // start_time is the text startCutAudio1 passes to the cut, and sum_time is
                    // recomputed from the two texts rather than from startMs/endMs.
                    tv_start_time.text = TimeUtils.formatTime(startMs)
                    start_time.text = TimeUtils.formatTime(startMs)
                    sum_time.text = TimeUtils.calcDuration(
                        start_time.text.toString(),
                        end_time.text.toString()
                    )
                }
            }
            true
        }


        var lastX2: Float = 0f
        // Mirror of the left handle, bounded on the right by rightCutX.
        iv_cutter_right.setOnTouchListener { _, event ->
            val eventX2 = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX2 = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val change = eventX2 - lastX2
                    // Cannot go past the laid-out right edge, and cannot come closer to the left
                    // handle than one handle width.
                    if (iv_cutter_right.x + change > rightCutX) {
                        iv_cutter_right.x = rightCutX
                    } else if (iv_cutter_right.x + change < iv_cutter_left.x + iv_cutter_left.width) {
                        iv_cutter_right.x = iv_cutter_left.x + iv_cutter_left.width
                    } else {
                        iv_cutter_right.x += change
                    }

                    (v_cutter_audio_bg1.layoutParams as RelativeLayout.LayoutParams).apply {
                        width = (iv_cutter_right.x - iv_cutter_left.x).toInt()
                    }.also {
                        v_cutter_audio_bg1.layoutParams = it
                    }
                    // At the right limit the full duration is used; otherwise the gap to the limit
                    // is subtracted. Example: rightCutX 800, x 600, durationV 60000 gives 60000 −
                    // (200 / 800 * 60000) = 45000.
                    endMs =
                        if (iv_cutter_right.x == rightCutX) media1.durationV.toInt() else {
                            // These log calls only print intermediate values of the same formula
                            // and do not affect endMs.
                            Log.i("8899", "initcut1: ${media1.durationV.toInt()}")
                            Log.i(
                                "8899",
                                "initcut1:(rightCutX - iv_cutter_right.x) ${rightCutX - iv_cutter_right.x}"
                            )
                            Log.i(
                                "8899",
                                "initcut1:(rightCutX - iv_cutter_right.x) ${rightCutX - iv_cutter_right.x}"
                            )
                            Log.i(
                                "8899",
                                "initcut1:(rightCutX - iv_cutter_right.x) / rightCutX  ${(rightCutX - iv_cutter_right.x) / rightCutX}"
                            )
                            Log.i(
                                "8899",
                                "in((rightCutX - iv_cutter_right.x) / rightCutX * media1.durationV) ${((rightCutX - iv_cutter_right.x) / rightCutX * media1.durationV)}"
                            )
                            (media1.durationV.toInt() - (((rightCutX - iv_cutter_right.x) / rightCutX) * media1.durationV).toInt())
                        }
                    // end_time is the end argument startCutAudio1 passes to the cut.
                    end_time.text = TimeUtils.formatTime(endMs)
                    sum_time.text = TimeUtils.calcDuration(
                        start_time.text.toString(),
                        end_time.text.toString()
                    )
                }
            }
            true
        }
    }


    /**
     * Same mechanics as setupLeftCutter, applied to the second clip's views, media2 and the *2
     * fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupRightCutter() {
        // Posted for the same reason: handle widths and positions are only valid after layout.
        iv_cutter_left2.post {
            (iv_cutter_audio2.layoutParams as RelativeLayout.LayoutParams).apply {
                marginStart = iv_cutter_left2.width / 2
                marginEnd = iv_cutter_left2.width / 2
            }.also {
                iv_cutter_audio2.layoutParams = it
            }

            (v_cutter_audio_bg2.layoutParams as RelativeLayout.LayoutParams).apply {
                height = iv_cutter_audio2.height
                marginStart = iv_cutter_left2.width / 2
                marginEnd = iv_cutter_left2.width / 2
            }.also {
                v_cutter_audio_bg2.layoutParams = it
            }

            (v_cutter_audio_bg12.layoutParams as RelativeLayout.LayoutParams).apply {
                height = iv_cutter_audio2.height
                marginStart = -iv_cutter_left2.width / 2
                marginEnd = iv_cutter_left2.width / 2
            }.also {
                v_cutter_audio_bg12.layoutParams = it
            }

            // Bounds for the second bar, captured once after its layout.
            leftCutX2 = iv_cutter_left2.x
            rightCutX2 = iv_cutter_right2.x
        }
        var lastX: Float = 0f
        iv_cutter_left2.setOnTouchListener { _, event ->
            val eventX = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val change = eventX - lastX
                    // Clamps the second bar's left handle between its start position and the right
                    // handle minus one handle width.
                    if (iv_cutter_left2.x + change < leftCutX2) {
                        iv_cutter_left2.x = leftCutX2
                    } else if (iv_cutter_left2.x + change > iv_cutter_right2.x - iv_cutter_left2.width) {
                        iv_cutter_left2.x = iv_cutter_right2.x - iv_cutter_left2.width
                    } else {
                        iv_cutter_left2.x += change
                    }

                    v_cutter_audio_bg12.x = iv_cutter_left2.x + iv_cutter_left2.width / 2

                    (v_cutter_audio_bg12.layoutParams as RelativeLayout.LayoutParams).apply {
                        width = (iv_cutter_right2.x - iv_cutter_left2.x).toInt()
                    }.also {
                        v_cutter_audio_bg12.layoutParams = it
                    }
                    // Same mapping against media2. Example: rightCutX2 600, x 150, durationV 40000
                    // gives 150 / 600 * 40000 = 10000.
                    startMs2 =
                        if (iv_cutter_left2.x == 0f) 0 else (iv_cutter_left2.x / rightCutX2 * media2.durationV.toInt()).toInt()
                    tv_start_time2.text = TimeUtils.formatTime(startMs2)
                    start_time2.text = TimeUtils.formatTime(startMs2)
                    sum_time2.text = TimeUtils.calcDuration(
                        start_time2.text.toString(),
                        end_time2.text.toString()
                    )
                }
            }
            true
        }


        var lastX2: Float = 0f
        iv_cutter_right2.setOnTouchListener { _, event ->
            val eventX2 = event.x
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX2 = event.x
                }
                MotionEvent.ACTION_MOVE -> {
                    val change = eventX2 - lastX2
                    // Clamps the second bar's right handle between the left handle plus one handle
                    // width and its laid-out limit.
                    if (iv_cutter_right2.x + change > rightCutX2) {
                        iv_cutter_right2.x = rightCutX2
                    } else if (iv_cutter_right2.x + change < iv_cutter_left2.x + iv_cutter_left2.width) {
                        iv_cutter_right2.x = iv_cutter_left2.x + iv_cutter_left2.width
                    } else {
                        iv_cutter_right2.x += change
                    }

                    (v_cutter_audio_bg12.layoutParams as RelativeLayout.LayoutParams).apply {
                        width = (iv_cutter_right2.x - iv_cutter_left2.x).toInt()
                    }.also {
                        v_cutter_audio_bg12.layoutParams = it
                    }
                    // Example: rightCutX2 600, x 450, durationV 40000 gives 40000 − (150 / 600 *
                    // 40000) = 30000.
                    endMs2 =
                        if (iv_cutter_right2.x == rightCutX2) media2.durationV.toInt() else {
                            (media2.durationV.toInt() - (((rightCutX2 - iv_cutter_right2.x) / rightCutX2) * media2.durationV).toInt())
                        }
                    // end_time2 and start_time2 are what startCutAudio2 cuts with.
                    end_time2.text = TimeUtils.formatTime(endMs2)
                    sum_time2.text = TimeUtils.calcDuration(
                        start_time2.text.toString(),
                        end_time2.text.toString()
                    )
                }
            }
            true
        }
    }

    /**
     * Wires the play toggles, the mix action, the card-hide taps and the two picker launches.
     */
    private fun setupPlayButtons() {
        ib_play_1.setOnClickListener {
            // Pauses only when this button's clip is the one loaded and playing; any other case
            // reloads the clip through playMedia, which restarts it from the beginning.
            if (playState == 1 && player.isPlaying) {
                player.pause()
                ib_play_1.setImageResource(R.mipmap.ic_play)
                ib_play_2.setImageResource(R.mipmap.ic_play)
            } else {
                playState = 1
                playMedia(media1)
            }
        }
        ib_play_2.setOnClickListener {
            if (playState == 2 && player.isPlaying) {
                player.pause()
                ib_play_1.setImageResource(R.mipmap.ic_play)
                ib_play_2.setImageResource(R.mipmap.ic_play)
            } else {
                playState = 2
                playMedia(media2)
            }
        }

        // Starts the cut-then-mix chain using the current handle texts.
        top_bar_layout.addRightTextButton("混合", R.id.top_bar_right_text).setOnClickListener {
            startCutAudio1()
        }
        // Hides the clip's card and shows the add placeholder; media1 itself is kept until a new
        // pick replaces it.
        iv_bg_1.setOnClickListener {
            Cl_1.visibility = View.GONE
            add1.visibility = View.VISIBLE
        }
        // requestCode 1 tells the result callback to fill slot 1, and max(1) limits the pick to
        // one item.
        iv_edit_1.setOnClickListener {
            val action1 = PickerMediaParameter()
            action1.audio()
            action1.max(1)
            action1.requestCode(1)
            // The launcher is assigned in initView before any of these clicks can happen.
            // A null value would throw here.
            launcher!!.launch(action1)
        }
        iv_bg_2.setOnClickListener {
            Cl_2.visibility = View.GONE
            add2.visibility = View.VISIBLE
        }
        // Same as iv_edit_1 but uses requestCode 2, so the result replaces media2.
        iv_edit_2.setOnClickListener {
            val action1 = PickerMediaParameter()
            action1.audio()
            action1.max(1)
            action1.requestCode(2)
            launcher!!.launch(action1)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hunh
    }

    override fun initView() {
        top_bar_layout.setTitle("混合")
        top_bar_layout.addLeftBackImageButton().setOnClickListener { finish() }
        // Both extras must be present: `!!` throws if either is missing, and every later step
        // assumes both lateinit fields are set.
        media1 = intent.getParcelableExtra("videoPath1")!!
        media2 = intent.getParcelableExtra("videoPath2")!!
        tv_name.text = media1.name
        tv_name2.text = media2.name
        // Start texts come from the layout and end texts from the full duration, so untouched
        // handles cut the whole clip.
        end_time.text = media1.duration
        sum_time.text = media1.duration
        end_time2.text = media2.duration
        sum_time2.text = media2.duration

        // The cutters and buttons are set up before the launcher exists; the button lambdas reach
        // it only on click.
        setupLeftCutter()
        setupRightCutter()
        setupPlayButtons()

        // An informational dialog stating that the mixed result lasts as long as the shorter clip;
        // both actions only dismiss it.
        QMUIDialog.MessageDialogBuilder(activity).apply {
            setTitle("提示")
            setMessage("混音后音频时长为最短音频的时长")
            setSkinManager(QMUISkinManager.defaultInstance(activity))
            addAction("取消") { dialog, _ -> dialog.dismiss() }
            addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, _ -> dialog.dismiss() }
        }.create(themeRes).show()
        // requestCode routes the result to slot 1 or 2; the slot's model, name and duration texts
        // are replaced, and its card is shown again.
        launcher = registerForActivityResult(PickerMediaContract()) {
            if (it.isSuccess) {
                when (it.requestCode) {
                    1 -> {
                        // Index 0 is the only item, because the picker was limited to max(1).
                        media1 = it.resultData[0]
                        tv_end_time.text = media1.duration
                        end_time.text = media1.duration
                        sum_time.text = media1.duration
                        tv_name.text = media1.name
                        Cl_1.visibility = View.VISIBLE
                        add1.visibility = View.GONE
                    }
                    2 -> {
                        media2 = it.resultData[0]
                        Cl_2.visibility = View.VISIBLE
                        add2.visibility = View.GONE
                        tv_end_time2.text = media2.duration
                        end_time2.text = media2.duration
                        sum_time2.text = media2.duration
                        tv_name2.text = media2.name
                    }
                }
            }
        }
        showBanner(fl_container)
    }

    /**
     * Clears both icons first, then loads the model from scratch; the pause icon goes only on the
     * button matching playState.
     */
    fun playMedia(model: MediaModel) {
        ib_play_1.setImageResource(R.mipmap.ic_play)
        ib_play_2.setImageResource(R.mipmap.ic_play)
        try {
            if (player.isPlaying) {
                player.pause()
            }
            // reset is needed before setDataSource can take a new source, whatever state the
            // player was in.
            player.reset()
            player.setDataSource(model.path)
            player.isLooping = false
            // prepare is synchronous, so start runs only after the source has loaded.
            player.prepare()
            // When playback ends, both buttons return to the play icon.
            player.setOnCompletionListener {
                ib_play_1.setImageResource(R.mipmap.ic_play)
                ib_play_2.setImageResource(R.mipmap.ic_play)
            }
            player.start()
            when (playState) {
                1 -> ib_play_1.setImageResource(R.mipmap.ic_pause)
                2 -> ib_play_2.setImageResource(R.mipmap.ic_pause)
            }
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Only acts when audio is playing; reset drops the source, so the next tap loads it again
     * through playMedia.
     */
    override fun onPause() {
        if (player.isPlaying) {
            player.pause()
            player.reset()
            ib_play_1.setImageResource(R.mipmap.ic_play)
            ib_play_2.setImageResource(R.mipmap.ic_play)
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Releases the shared player; it must not be used after this.
        player.release()
        super.onDestroy()
    }

    // Cuts the selected range of the first audio, then continues with the second one
    fun startCutAudio1() {
        // Names the intermediate cut in the app music folder with a time-based name and the source
        // file's suffix.
        outputPath1 =
            "${App.getContext().musicPath}/audio_hb1_${FileUtils.getTimeName()}${FileUtils.getSuffix(media1.name)}"
        // This dialog stays up across all three steps and is dismissed only by an error handler or
        // the final success.
        showLoadingDialog("混合中")
        // The FFmpeg command runs in a coroutine; callbacks return to the UI thread through
        // runOnUiThread before touching views or starting the next step.
        GlobalScope.launch {
            FFmpegCommand.runCmd(
                FFmpegUtils.cutAudio(
                    media1.path,
                    start_time.text.toString(),
                    end_time.text.toString(),
                    outputPath1
                ), object : CommonCallBack() {
                    override fun onStart() {
                        super.onStart()
                    }

                    // On success, the second clip is cut next; the mix cannot start until both cut
                    // files exist.
                    override fun onComplete() {
                        runOnUiThread {
                            startCutAudio2()
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        super.onError(errorCode, errorMsg)
                        runOnUiThread {
                            // Removes the partial first cut before reporting failure.
                            AudioFinder.removeAudio(activity, outputPath1)
                            dismissLoadingDialog()
                            ToastUtils.show("混合失败")
                        }
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }
                }
            )
        }
    }

    /**
     * Cuts clip 2's selected range into outputPath2; the loading dialog is already showing from
     * startCutAudio1.
     */
    fun startCutAudio2() {
        outputPath2 =
            "${App.getContext().musicPath}/audio_hb2_${FileUtils.getTimeName()}${FileUtils.getSuffix(media2.name)}"

        GlobalScope.launch {
            FFmpegCommand.runCmd(
                FFmpegUtils.cutAudio(
                    media2.path,
                    start_time2.text.toString(),
                    end_time2.text.toString(),
                    outputPath2
                ), object : CommonCallBack() {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onComplete() {
                        runOnUiThread {
                            mixAudios()
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        super.onError(errorCode, errorMsg)
                        // Both intermediate files are removed, since the first cut is useless
                        // without the second.
                        runOnUiThread {
                            dismissLoadingDialog()
                            AudioFinder.removeAudio(activity, outputPath1)
                            AudioFinder.removeAudio(activity, outputPath2)
                            ToastUtils.show("混合失败")
                        }
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }
                }
            )
        }
    }

    /**
     * Mixes the two cut files into a third file whose suffix follows media2's name.
     */
    fun mixAudios() {
        val mixPath =
            "${App.getContext().musicPath}/audio_hb3_${FileUtils.getTimeName()}${FileUtils.getSuffix(media2.name)}"

        GlobalScope.launch {
            // Inputs are the two paths set by the earlier steps, so this must run only after both
            // cuts have completed.
            FFmpegCommand.runCmd(
                FFmpegUtils.mixAudio(
                    outputPath1,
                    outputPath2,
                    mixPath
                ), object : CommonCallBack() {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onComplete() {
                        runOnUiThread {
                            dismissLoadingDialog()
                            ToastUtils.show("混合成功")
                            // The intermediate cuts are no longer needed once the mix exists. Only
                            // mixPath is kept and registered through addAudio.
                            AudioFinder.removeAudio(activity, outputPath1)
                            AudioFinder.removeAudio(activity, outputPath2)
                            AudioFinder.addAudio(
                                activity, mixPath
                            )
                            // Opens the local audio list with type 2, and finish closes this
                            // screen so it cannot be mixed again.
                            startActivity<LocalAudioActivity>(
                                "type" to 2,
                                "title" to "我的作品"
                            )
                            finish()
                        }
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        super.onError(errorCode, errorMsg)
                        runOnUiThread {
                            dismissLoadingDialog()
                            // Removes all three files, including any partial mix output, before
                            // reporting failure.
                            AudioFinder.removeAudio(activity, outputPath1)
                            AudioFinder.removeAudio(activity, outputPath2)
                            AudioFinder.removeAudio(activity, mixPath)
                            ToastUtils.show("混合失败")
                        }
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }
                }
            )
        }
    }
}
