/*
 * Transcodes one picked audio file into a format the user chooses, using ffmpeg, and lets the user
 * preview the source. launch puts the MediaModel into the intent and initView reads it back. The
 * format popup only records outputFormat, and the convert button passes sourcePath and outputBase
 * plus that extension to FFmpegCommand inside a coroutine. The CommonCallBack from buildCallback
 * then drives the loading dialog and adds or removes the output file through AudioFinder. One
 * MediaPlayer is reused for every preview and is released in onDestroy.
 */
package com.norvefen.audio.editing.activity

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.util.AudioFinder
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.FileUtils
import com.norvefen.audio.editing.util.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity

class AudiosActivity : BaseAdActivity(){
    private var sourcePath: String = ""
    /**
     * Holds the extension appended to outputBase, not the display name. If the user converts
     * without choosing a format, this default gives a path ending in .MP3.
     */
    private var outputFormat: String = "MP3"
    /**
     * Evaluated once when the activity is constructed. Every conversion started from this screen
     * therefore shares one base name and only the extension differs, so converting twice to the
     * same format targets the same path.
     */
    private var outputBase = App.getContext().musicPath + "/" + FileUtils.getTimeName()
    private val player = MediaPlayer()
    private lateinit var model: MediaModel
    private var popup: QMUIPopup? = null
    private fun buildCallback(
        title: String,
        outputPath: String,
    ): CommonCallBack {
        // The callbacks can run on the thread that executes the ffmpeg command, so every UI action
        // below is posted through runOnUiThread.
        return object : CommonCallBack() {
            override fun onCancel() {
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("用户取消")
                }
                Log.d("FFmpegCmd", "Cancel")
            }

            override fun onComplete() {
                Log.d("FFmpegCmd", "onComplete")
                runOnUiThread {
                    dismissLoadingDialog()
                    ToastUtils.show("转码成功")
                    // Registers the file with AudioFinder only after success, using the same path
                    // that was handed to ffmpeg.
                    AudioFinder.addAudio(activity, outputPath)
                }
            }

            override fun onError(
                i: Int,
                s: String?,
            ) {
                if (s != null) {
                    Log.d("FFmpegCmd", s)
                }
                runOnUiThread {
                    dismissLoadingDialog()
                    // A failed run leaves no partial output behind.
                    AudioFinder.removeAudio(activity, outputPath)
                    ToastUtils.show("该音频不支持此格式转码")
                }
            }

            override fun onProgress(
                progress: Int,
                pts: Long,
            ) {
                // Progress is only logged; the loading dialog shows no percentage.
                Log.d("FFmpegCmd", progress.toString())
            }

            override fun onStart() {
                Log.d("FFmpegCmd", "onStart")
                runOnUiThread {
                    // Opens the loading dialog that onCancel, onComplete and onError each dismiss.
                    showLoadingDialog("转码中")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_audio

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            addLeftBackImageButton().setOnClickListener {
                finish()
            }
            setTitle("音频转码")
        }
        showBanner(findViewById<FrameLayout>(R.id.container))
        // Throws if the activity is started without a "mediaModel" extra; launch below is the
        // entry point that supplies it.
        model = intent.getParcelableExtra<MediaModel>("mediaModel")!!
        sourcePath = model.path.toString()
        model.name.toString()
        // Each tap builds a fresh popup and stores it in popup, so the item listener dismisses the
        // one currently shown. The two background swaps mark the format button as selected and
        // qibys1 as not.
        findViewById<ImageView>(R.id.qib_gs).setOnClickListener { view ->
            findViewById<QMUIAlphaTextView>(R.id.qibys1).backgroundResource = R.mipmap.jx_u
            findViewById<ImageView>(R.id.qib_gs).backgroundResource = R.mipmap.jx_s
            // These display names double as the output extension, except the two ffmpeg does not
            // know as extensions (see the listener).
            val list: ArrayList<String> = ArrayList()
            list.add("MP3")
            list.add("WAVE")
            list.add("MPEG")
            list.add("MPEG-4")
            list.add("WMA")
            list.add("AMR")
            list.add("APE")
            list.add("FLAC")
            list.add("AAC")
            val adapter = ArrayAdapter(activity, R.layout.simple_list_item, list)
            val listener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    popup?.dismiss()
                    // Only records the choice. Nothing is converted until btn_convert is tapped.
                    // ffmpeg picks the container by extension: WAVE is .wav and MPEG-4 audio .m4a.
                    outputFormat = when (list[position]) {
                        "WAVE" -> "wav"
                        "MPEG-4" -> "m4a"
                        else -> list[position]
                    }
                    findViewById<TextView>(R.id.tv_name).text = list[position]
                }
            popup =
                QMUIPopups.listPopup(
                    activity,
                    QMUIDisplayHelper.dp2px(activity, 150),
                    QMUIDisplayHelper.dp2px(activity, 300),
                    adapter,
                    listener
                )
                    .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
                    .preferredDirection(QMUINormalPopup.DIRECTION_BOTTOM)
                    .shadow(true)
                    .offsetYIfTop(QMUIDisplayHelper.dp2px(activity, 5))
                    .skinManager(QMUISkinManager.defaultInstance(activity))
                    .onDismiss(AudiosActivityDismissListener)
                    .show(view)
        }
        // Only flips the selection backgrounds back; it sets no format.
        findViewById<QMUIAlphaTextView>(R.id.qibys1).setOnClickListener {
            findViewById<QMUIAlphaTextView>(R.id.qibys1).backgroundResource = R.mipmap.jx_s
            findViewById<ImageView>(R.id.qib_gs).backgroundResource = R.mipmap.jx_u
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_convert).setOnClickListener {
            // Transcoding runs off the main thread
            GlobalScope.launch {
                FFmpegCommand.runCmd(
                    FFmpegUtils.transformAudio(sourcePath, "$outputBase.$outputFormat"),
                    buildCallback(
                        "音频转码完成",
                        "$outputBase.$outputFormat"
                    )
                )
            }
        }
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            togglePlayback()
        }
    }

    /**
     * A paused preview does not resume. The else branch always reloads the data source, so the
     * next tap starts the file again from the beginning.
     */
    fun togglePlayback() {
        try {
            if (player.isPlaying) {
                player.pause()
            } else {
                player.reset()
                player.setDataSource(model.path)
                player.setLooping(false)
                player.prepare()
                player.start()
            }
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPause() {
        if (player.isPlaying) {
            player.pause()
            // Resetting drops the loaded source, so after returning to the screen the user must
            // tap again to play.
            player.reset()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the native player; player must not be used after this.
        player.release()
        super.onDestroy()
    }

    companion object Launcher {
        @JvmStatic
        fun launch(
            context: Context?,
            model: MediaModel,
        ) {
            // A null context makes this a no-op.
            context?.startActivity<AudiosActivity>("mediaModel" to model)
        }
    }
}
