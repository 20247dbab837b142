/*
 * Lists audio files in a RecyclerView, previews them with one shared MediaPlayer and opens
 * ToTextActivity for clips of at most three minutes. The intent extra type picks the source. A
 * type of 1 lists the audio found by AudioFinder.loadAudios and adds a record button; a type of 2
 * lists only the app's music directory. Loading starts only after both storage permissions are
 * granted, and each result replaces the adapter list and refreshes the empty view. The adapter's
 * playing position mirrors the player, with -1 meaning no row is playing.
 */
package com.norvefen.audio.editing.activity

import android.Manifest
import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.MediaModel
import com.norvefen.audio.editing.App
import com.norvefen.audio.editing.R
import com.norvefen.audio.editing.adapter.LocalAudioAdapter
import com.norvefen.audio.editing.common.BaseAdActivity
import com.norvefen.audio.editing.util.AudioFinder
import lib.permission.core.PermissionCallback
import lib.permission.core.PermissionRequest
import org.jetbrains.anko.startActivity

class LocalAudioActivity : BaseAdActivity(), LocalAudioAdapter.OnLocalAudioListener {
    private var type = 1
    private lateinit var adapter: LocalAudioAdapter
    private val player = MediaPlayer()
    private var selectedAudio: MediaModel? = null
    /**
     * Both read and write permission must be granted (isAll); a partial grant gets the same toast
     * as a denial.
     */
    private fun requestStoragePermission() {
        val request = PermissionRequest.with(this)
        request.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        request.request(object : PermissionCallback {
                override fun onGranted(
                    permissions: MutableList<String>?,
                    isAll: Boolean
                ) {
                    if (isAll) {
                        showLoadingDialog("")
                        when (type) {
                            1 -> AudioFinder.loadAudios(this@LocalAudioActivity, object : AudioFinder.AudioLoadCallback {
                                override fun onLoaded(audio: ArrayList<MediaModel>) {
                                    dismissLoadingDialog()
                                    // setList replaces the adapter's rows, and the empty view is
                                    // then re-evaluated from the new item count.
                                    adapter.setList(audio)
                                    updateEmptyView()
                                }
                            })
                            2 -> {
                                val musicPath = App.getContext().musicPath
                                AudioFinder.loadAudiosInDir(this@LocalAudioActivity,musicPath,object : AudioFinder.AudioLoadCallback {
                                    override fun onLoaded(audio: ArrayList<MediaModel>) {
                                        dismissLoadingDialog()
                                        adapter.setList(audio)
                                        updateEmptyView()
                                    }
                                })
                            }
                        }
                    } else {
                        Toast.makeText(this@LocalAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onDenied(
                    permissions: MutableList<String>?,
                    doNotAskAgain: Boolean
                ) {
                    Toast.makeText(this@LocalAudioActivity, "无法访问本地存储！", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun updateEmptyView() {
        findViewById<LinearLayout>(R.id.layout_empty).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.activity_local_audio

    override fun initView() {
        type = intent.getIntExtra("type", 1)
        val title = intent.getStringExtra("title")
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle(title)
            addLeftBackImageButton().setOnClickListener { finish() }
            if (type == 1)
                addRightImageButton(R.mipmap.icon_add, R.id.top_bar_right_image).setOnClickListener {
                    this@LocalAudioActivity.startActivity<SoundRecordActivity>()
                }
        }
        adapter = LocalAudioAdapter(arrayListOf())
        adapter.setListener(this)
        // Change animations are turned off, so rows redrawn by setPlayingPosition update in place
        // without a cross-fade.
        findViewById<RecyclerView>(R.id.recycler_audio).apply {
            layoutManager = LinearLayoutManager(this@LocalAudioActivity)
            adapter = this@LocalAudioActivity.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Must come after the adapter is created and attached, because the load callbacks call
        // adapter.setList on the lateinit field.
        requestStoragePermission()
        showBanner(findViewById<FrameLayout>(R.id.container))
    }

    override fun onInfoClick(model: MediaModel) {
        // Duration is in milliseconds: 3*60*1000 = 180000. A clip of exactly 180000 ms passes and
        // one of 180001 ms gets the refusal dialog.
        if (model.durationV > 3 * 60 * 1000) {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("非常抱歉，暂时只支持3分钟以内的音频转文字！")
                .addAction(
                   "确定",LocalAudioDismissListener
                ).show()
            return
        }
        selectedAudio = model
        startActivity<ToTextActivity>("model" to model)
    }

    override fun onPlayClick(
        model: MediaModel,
        lastPosition: Int,
        currentPosition: Int
    ) {
        try {
            if (player.isPlaying) {
                player.pause()
                // Tapping the row that is playing pauses it and clears the highlight. Tapping
                // another row falls through and switches playback to that row.
                if (lastPosition == currentPosition) {
                    adapter.setPlayingPosition(-1)
                    return
                }
            }
            // Also reached when nothing is playing, so a tap on a paused or finished row restarts
            // it from the beginning.
            player.reset()
            player.setDataSource(model.path)
            player.setLooping(false)
            player.prepare()
            // Clears the highlight when the clip ends on its own.
            player.setOnCompletionListener { adapter.setPlayingPosition(-1) }
            player.start()
            adapter.setPlayingPosition(currentPosition)
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败！", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    override fun onPause() {
        if (player.isPlaying) {
            player.pause()
            player.reset()
            // The highlight is cleared along with the reset, so the list shows no playing row when
            // the screen returns.
            adapter.setPlayingPosition(-1)
        }
        super.onPause()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

}
