// Stands in for the Kotlin Android Extensions' synthetic view accessors of activity_hunh (no compiler plugin is served).
package kotlinx.android.synthetic.main.activity_hunh

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.norvefen.audio.editing.R

/**
 * Each is a getter, not a stored field. Every read calls findViewById again, and because the
 * declared type is non-null, a read throws when the current content has no view with that id.
 */
val Activity.top_bar_layout: QMUITopBarLayout get() = findViewById(R.id.top_bar_layout)
/**
 * tv_name, tv_name2, Cl_1, add1 and others are also declared in the activity_joint package. The
 * import picks the getter, and both look up the same R.id entry.
 */
val Activity.tv_name: TextView get() = findViewById(R.id.tv_name)
val Activity.tv_name2: TextView get() = findViewById(R.id.tv_name2)
val Activity.start_time: TextView get() = findViewById(R.id.start_time)
val Activity.start_time2: TextView get() = findViewById(R.id.start_time2)
val Activity.end_time: TextView get() = findViewById(R.id.end_time)
val Activity.end_time2: TextView get() = findViewById(R.id.end_time2)
val Activity.sum_time: TextView get() = findViewById(R.id.sum_time)
val Activity.sum_time2: TextView get() = findViewById(R.id.sum_time2)
val Activity.tv_start_time: TextView get() = findViewById(R.id.tv_start_time)
val Activity.tv_start_time2: TextView get() = findViewById(R.id.tv_start_time2)
val Activity.tv_end_time: TextView get() = findViewById(R.id.tv_end_time)
val Activity.tv_end_time2: TextView get() = findViewById(R.id.tv_end_time2)
/**
 * The declared type is the cast applied to the found view, so a non-ImageView with this id makes
 * the read throw ClassCastException.
 */
val Activity.iv_cutter_left: ImageView get() = findViewById(R.id.iv_cutter_left)
val Activity.iv_cutter_right: ImageView get() = findViewById(R.id.iv_cutter_right)
val Activity.iv_cutter_left2: ImageView get() = findViewById(R.id.iv_cutter_left2)
val Activity.iv_cutter_right2: ImageView get() = findViewById(R.id.iv_cutter_right2)
val Activity.iv_cutter_audio: ImageView get() = findViewById(R.id.iv_cutter_audio)
val Activity.iv_cutter_audio2: ImageView get() = findViewById(R.id.iv_cutter_audio2)
val Activity.ib_play_1: ImageView get() = findViewById(R.id.ib_play_1)
val Activity.ib_play_2: ImageView get() = findViewById(R.id.ib_play_2)
val Activity.iv_bg_1: ImageView get() = findViewById(R.id.iv_bg_1)
val Activity.iv_bg_2: ImageView get() = findViewById(R.id.iv_bg_2)
val Activity.iv_edit_1: ImageView get() = findViewById(R.id.iv_edit_1)
val Activity.iv_edit_2: ImageView get() = findViewById(R.id.iv_edit_2)
/**
 * Typed only as View, so callers get View members without a cast.
 */
val Activity.v_cutter_audio_bg: View get() = findViewById(R.id.v_cutter_audio_bg)
val Activity.v_cutter_audio_bg1: View get() = findViewById(R.id.v_cutter_audio_bg1)
val Activity.v_cutter_audio_bg2: View get() = findViewById(R.id.v_cutter_audio_bg2)
val Activity.v_cutter_audio_bg12: View get() = findViewById(R.id.v_cutter_audio_bg12)
/**
 * Read as LinearLayout, so a layout declaring these ids as another ViewGroup fails on read.
 */
val Activity.Cl_1: LinearLayout get() = findViewById(R.id.Cl_1)
val Activity.Cl_2: LinearLayout get() = findViewById(R.id.Cl_2)
val Activity.add1: LinearLayout get() = findViewById(R.id.add1)
val Activity.add2: LinearLayout get() = findViewById(R.id.add2)
val Activity.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
