// Stands in for the Kotlin Android Extensions' synthetic view accessors of activity_speed (no compiler plugin is served).
package kotlinx.android.synthetic.main.activity_speed

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.norvefen.audio.editing.R

/**
 * Each read searches the view tree again, so code that reads a view often can keep it in a local.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.sound_img: ImageView get() = findViewById(R.id.sound_img)
/**
 * banner_container is a FrameLayout, the type BaseAdActivity.showBanner takes.
 */
val Activity.banner_container: FrameLayout get() = findViewById(R.id.banner_container)
val Activity.playing_img: ImageView get() = findViewById(R.id.playing_img)
val Activity.seek_bar_audio: SeekBar get() = findViewById(R.id.seek_bar_audio)
val Activity.speed_seek: SeekBar get() = findViewById(R.id.speed_seek)
val Activity.currentVolume_text: TextView get() = findViewById(R.id.currentVolume_text)
val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
