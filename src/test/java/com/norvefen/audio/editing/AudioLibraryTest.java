/*
 * Robolectric tests of the library tab, the longer list behind its more button, the my button, and
 * the player screen. Each test starts from a MainActivity built fresh in openTheLibraryTab with
 * tab 1 selected. Clicks and tab changes only queue work on Robolectric's paused main looper, so
 * idle() must run after each one before any result is checked. Started activities are only
 * recorded, never launched: tests read the intent from the shadow and build the target activity
 * from it themselves. The player test drives real elapsed time through idleFor.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.audio.editing.activity.LocalAudioActivity;
import com.norvefen.audio.editing.activity.MoreActivity;
import com.norvefen.audio.editing.activity.PlayerActivity;
import com.norvefen.audio.editing.common.AppConfig;
import com.norvefen.audio.editing.entity.AudioModel;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest {
    /**
     * Rebuilt before each test by openTheLibraryTab, so every test gets its own activity already
     * showing the library tab.
     */
    private MainActivity main;

    @Before
    public void openTheLibraryTab() {
        // Set before the activity is built, so anything the activity reads of it during setup
        // already holds; MainActivityTest checks that the banner container stays empty under the
        // same setting.
        AppConfig.adClosed = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        // Runs whatever the tab change queued on the main looper, so the library page and its
        // lists exist before any test looks them up.
        idle();
    }

    /**
     * Robolectric's paused looper runs queued tasks only when told to, so every step that clicks
     * or switches tabs calls this before checking the outcome.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the row bound at position and returns the intent that click started.
     * getNextStartedActivity removes the intent from the shadow's queue, so consecutive taps each
     * return their own intent, and null if the tap started nothing. The row must be laid out, or
     * the view holder lookup returns null.
     */
    private static Intent tapItem(Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The adapter's count is compared against the whole list, but titles and icons are checked
     * only for rows that have a bound view holder: the loop stops at the first position
     * RecyclerView has not laid out. Each checked row must show its model's title and the ic_empty
     * drawable.
     */
    private static void assertShows(RecyclerView list, List<AudioModel> audios) {
        assertEquals(audios.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < audios.size() && list.findViewHolderForAdapterPosition(i) != null; i++) {
            android.view.View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(audios.get(i).title, ((TextView) item.findViewById(R.id.title)).getText().toString());
            ImageView img = item.findViewById(R.id.img);
            assertEquals(R.mipmap.ic_empty, shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The player is identified by its component class and receives the audio through the "title"
     * and "url" string extras; the player test below builds its own intent with the same two keys.
     */
    private static void assertOpensPlayer(Intent intent, AudioModel audio) {
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(audio.title, intent.getStringExtra("title"));
        assertEquals(audio.url, intent.getStringExtra("url"));
    }

    @Test
    public void bothListsShowTheLibraryAndATapOpensThePlayer() {
        RecyclerView list1 = main.findViewById(R.id.list1);
        RecyclerView list2 = main.findViewById(R.id.list2);
        assertShows(list1, AudioModel.getAudios());
        assertShows(list2, AudioModel.getAudios1());
        // list2 is tapped at position 1 and list1 at 0, so each list is shown to map a row to the
        // model at the same index of its own source.
        assertOpensPlayer(tapItem(main, list2, 1), AudioModel.getAudios1().get(1));
        assertOpensPlayer(tapItem(main, list1, 0), AudioModel.getAudios().get(0));
    }

    @Test
    public void moreOpensTheLongerListWhoseItemsOpenThePlayer() {
        main.findViewById(R.id.more).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The intent from the more button is replayed into a fresh MoreActivity, since the started
        // activity was only recorded.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        RecyclerView list = more.findViewById(R.id.list1);
        assertShows(list, AudioModel.getAudios2());
        assertOpensPlayer(tapItem(more, list, 2), AudioModel.getAudios2().get(2));
        // each entry's media link is its audio, not its cover image
        for (AudioModel audio : AudioModel.getAudios2()) {
            assertTrue(audio.title, audio.url.endsWith(".mp3"));
        }
    }

    @Test
    public void myOpensTheWorksList() {
        main.findViewById(R.id.my).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAudioActivity.class.getName(), intent.getComponent().getClassName());
        // Type 2 and this title are the same extras that EditJobsTest uses to open the works list.
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals("我的作品", intent.getStringExtra("title"));
    }

    @Test
    public void thePlayerPlaysShowsTheTimesSeeksPausesAndResumes() {
        AudioModel audio = AudioModel.getAudios().get(0);
        // 125400 ms is 2 min 5.4 s. The total reads 02:05 because the fraction of a second is
        // dropped, while the seek bar's max keeps the full millisecond count.
        TestSupport.knowDuration(audio.url, 125400);
        Intent intent = new Intent().putExtra("title", audio.title).putExtra("url", audio.url);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = controller.get();
        try {
            TextView progress = player.findViewById(R.id.progress);
            TextView total = player.findViewById(R.id.total);
            SeekBar seekBar = player.findViewById(R.id.seekbar);
            ImageView button = player.findViewById(R.id.playorpause);
            TestSupport.waitUntil(() -> "02:05".equals(total.getText().toString()));
            assertEquals(125400, seekBar.getMax());
            assertEquals(R.mipmap.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

            // From here frames take no time, so only idleFor moves the play position. The lock keeps
            // the player's progress thread off the bar until the drag to 1:00 ends.
            ShadowChoreographer.setFrameDelay(Duration.ZERO);
            synchronized (seekBar) {
                seekBar.setProgress(60000);
                shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            }
            // Releasing the drag seeks to 60000 ms, which formats as 01:00.
            TestSupport.waitUntil(() -> "01:00".equals(progress.getText().toString()));
            // a second of playing
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // 60000 + 1000 ms is 61 s, shown as 01:01.
            TestSupport.waitUntil(() -> "01:01".equals(progress.getText().toString()));

            // The first tap pauses: the icon turns to ic_play, and the next 5 s of idling must not
            // move the position.
            button.performClick();
            assertEquals(R.mipmap.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The second tap resumes, and 5 s more of playing takes 61 s to 66 s.
            button.performClick();
            assertEquals(R.mipmap.ic_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // the 5 s paused did not count
            TestSupport.waitUntil(() -> "01:06".equals(progress.getText().toString()));
        } finally {
            // Destroying in finally runs the activity's teardown even when an assertion above
            // fails.
            controller.destroy();
        }
    }

    @Test
    public void formatTimeWritesMinutesAndSeconds() {
        // Built without setup, since the test only calls formatTime.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).get();
        // Whole seconds are split into minutes and seconds, each padded to two digits: 125 is 2
        // min 5 s, giving 02:05. Minutes are never folded into hours, so 6000 s becomes 100:00.
        Object[][] cases = {{5, "00:05"}, {42, "00:42"}, {61, "01:01"}, {125, "02:05"}, {605, "10:05"},
                {3599, "59:59"}, {6000, "100:00"}};
        for (Object[] c : cases) {
            assertEquals(c[1], player.formatTime((Integer) c[0]));
        }
    }
}
