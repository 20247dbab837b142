// Stands in for the Kotlin Android Extensions' synthetic view accessors of activity_volume (no compiler plugin is served).
package kotlinx.android.synthetic.main.activity_volume

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.norvefen.audio.editing.R

/**
 * The top bar here is under the id top_bar, while the activity_joint and activity_speed layouts
 * use topBar, so the two names are not interchangeable.
 */
val Activity.top_bar: QMUITopBarLayout get() = findViewById(R.id.top_bar)
val Activity.ivb_play: ImageView get() = findViewById(R.id.ivb_play)
val Activity.seek_bar_audio: SeekBar get() = findViewById(R.id.seek_bar_audio)
val Activity.seekBar_volume: SeekBar get() = findViewById(R.id.seekBar_volume)
val Activity.text_ratio: TextView get() = findViewById(R.id.text_ratio)
val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
/**
 * fl_ad is a FrameLayout, matching the container type BaseAdActivity.showBanner takes.
 */
val Activity.fl_ad: FrameLayout get() = findViewById(R.id.fl_ad)
