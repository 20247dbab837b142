// Stands in for the Kotlin Android Extensions' synthetic view accessors of activity_joint (no compiler plugin is served).
package kotlinx.android.synthetic.main.activity_joint

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.norvefen.audio.editing.R

/**
 * Each read repeats the findViewById lookup with nothing cached. A missing id, or a view of
 * another class, makes the read throw.
 */
val Activity.topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_name2: TextView get() = findViewById(R.id.tv_name2)
val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
val Activity.tv_end_time2: TextView get() = findViewById(R.id.tv_end_time2)
val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
val Activity.tv_start_time2: TextView get() = findViewById(R.id.tv_start_time2)
/**
 * seek_bar_audio is also declared in the activity_speed and activity_volume packages with the same
 * id and type; only the import decides which getter is used.
 */
val Activity.seek_bar_audio: SeekBar get() = findViewById(R.id.seek_bar_audio)
val Activity.seek_bar_audio2: SeekBar get() = findViewById(R.id.seek_bar_audio2)
val Activity.play1: ImageView get() = findViewById(R.id.play1)
val Activity.play2: ImageView get() = findViewById(R.id.play2)
val Activity.ensure: ImageView get() = findViewById(R.id.ensure)
/**
 * The three close buttons are distinct ids, and reading one absent from the current layout throws.
 */
val Activity.iv_close_btn1: ImageView get() = findViewById(R.id.iv_close_btn1)
val Activity.iv_close_btn2: ImageView get() = findViewById(R.id.iv_close_btn2)
val Activity.iv_close_btn3: ImageView get() = findViewById(R.id.iv_close_btn3)
val Activity.Cl_1: LinearLayout get() = findViewById(R.id.Cl_1)
val Activity.Cl_2: LinearLayout get() = findViewById(R.id.Cl_2)
val Activity.add1: LinearLayout get() = findViewById(R.id.add1)
val Activity.add2: LinearLayout get() = findViewById(R.id.add2)
val Activity.start: TextView get() = findViewById(R.id.start)
/**
 * flAd is typed FrameLayout, the container type BaseAdActivity.showBanner and
 * BannerAdManager.loadBanner accept.
 */
val Activity.flAd: FrameLayout get() = findViewById(R.id.flAd)
