/*
 * Drives each editing screen end to end under Robolectric. A home button starts the platform
 * document picker, pick answers it with generated tone or video files, and the screen the home
 * activity then starts is built from the recorded intent. Jobs write their single output into the
 * music folder, which the tests read back for count, suffix, length and, for loudness, peak level
 * through an external ffmpeg. Every MediaPlayer created during a test is collected through a
 * create listener, so tests can check the newest one's state or that all have ended. Failure rows,
 * player release and the speed, volume and cutter mappings use screens opened directly with
 * extras.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.audio.editing.activity.AudiosActivity;
import com.norvefen.audio.editing.activity.CutterAudioActivity;
import com.norvefen.audio.editing.activity.HunhActivity;
import com.norvefen.audio.editing.activity.JointActivity;
import com.norvefen.audio.editing.activity.LocalAudioActivity;
import com.norvefen.audio.editing.activity.MixingActivity;
import com.norvefen.audio.editing.activity.SoundRecordActivity;
import com.norvefen.audio.editing.activity.SpeedActivity;
import com.norvefen.audio.editing.activity.VideoToAudioActivity;
import com.norvefen.audio.editing.activity.VolumeActivity;
import com.quexin.pickmedialib.MediaModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/** The editing jobs end to end: from the home button, through the picker and ffmpeg, to the works list. */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest {
    /**
     * TemporaryFolder gives each test a fresh directory for source files and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp in creation order; last() relies on that order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The folder App.getContext().getMusicPath() names. Outputs land here, and assertOutput and
     * the failure test count its files.
     */
    private File works;

    @Before
    public void setUp() {
        // Registered before any screen is built, so no player created during the test is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Granted before any screen starts, since the jobs read picked files and write into the
        // music folder.
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        works = new File(App.getContext().getMusicPath());
    }

    @Test
    public void formatConvertsToTheChosenFormat() throws Exception {
        AudiosActivity screen = fromHome(R.id.format, tone("a.wav", 2));
        screen.findViewById(R.id.iv_play).performClick();
        // iv_play toggles the preview: the first tap starts the newest player and the second
        // pauses it.
        assertEquals(STARTED, last().getState());
        screen.findViewById(R.id.iv_play).performClick();
        assertEquals(PAUSED, last().getState());
        screen.findViewById(R.id.qib_gs).performClick();
        // The format menu is a popup window. Its ListView is found by walking the popup's content
        // view, and item 3 is chosen; the label then reads MPEG-4 and the output ends in .m4a.
        ListView formats = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        formats.performItemClick(null, 3, 3);
        assertEquals("MPEG-4", text(screen, R.id.tv_name));
        screen.findViewById(R.id.btn_convert).performClick();
        TestSupport.waitUntil(() -> "转码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertOutput(".m4a", 2);
    }

    @Test
    public void speedExportsAtTheChosenSpeed() throws Exception {
        SpeedActivity screen = fromHome(R.id.speed, tone("a.mp3", 4));
        ((SeekBar) screen.findViewById(R.id.speed_seek)).setProgress(1);
        assertEquals("0.5x", text(screen, R.id.currentVolume_text));
        screen.findViewById(R.id.sound_img).performClick();
        worksListOpens(screen);
        assertOutput(".mp3", 8);
    }

    @Test
    public void adjustExportsAtTheChosenVolume() throws Exception {
        File source = tone("a.wav", 2);
        VolumeActivity screen = fromHome(R.id.adjust, source);
        ((SeekBar) screen.findViewById(R.id.seekBar_volume)).setProgress(10);
        assertEquals("4.0x", text(screen, R.id.text_ratio));
        screen.findViewById(R.id.top_bar_right_text).performClick();
        worksListOpens(screen);
        // 4x is 12 dB louder
        assertEquals(12, peakDb(assertOutput(".wav", 2)) - peakDb(source), 0.5);
    }

    @Test
    public void musicMixesTheChosenTrackUnderTheRange() throws Exception {
        // the host's player keys the bundled tracks, opened by file descriptor, by their offset
        DataSource.setFileDescriptorTransform((fd, offset) -> "music@" + offset);
        // The key is built from the asset's start offset, matching the transform above, so
        // knowDuration and the data source check refer to the same string.
        String track = "music@" + app.getAssets().openFd("music/tone_440.mp3").getStartOffset();
        TestSupport.knowDuration(track, 3030);
        MixingActivity screen = fromHome(R.id.music, tone("a.wav", 8));
        RecyclerView list = screen.findViewById(R.id.recycler_audio_bg);
        // The background list fills after setup; it must reach two rows, the first being
        // tone_440.mp3.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("tone_440.mp3", text(list.getChildAt(0), R.id.tv_item));
        screen.findViewById(R.id.top_bar_right_image).performClick();
        // Saving before any track is chosen shows a dialog whose lines include this one.
        assertTrue(Arrays.asList(TestSupport.dialogText().split("\n")).contains("未使用背景音乐！"));
        // iv_item1 previews the track, so the newest player starts with the asset's key as its
        // source; iv_item2 then chooses the track for the mix.
        list.getChildAt(0).findViewById(R.id.iv_item1).performClick();
        assertEquals(STARTED, last().getState());
        assertEquals(DataSource.toDataSource(track), last().getDataSource());
        list.getChildAt(0).findViewById(R.id.iv_item2).performClick();
        // On the 8 s source, 0.25 to 0.5 runs from 2 s to 4 s, so the end label reads 00:00:04 and
        // the output lasts 2 s.
        selectRange(screen, 0.25f, 0.5f);
        assertEquals("00:00:04", text(screen, R.id.tv_end_time));
        screen.findViewById(R.id.top_bar_right_image).performClick();
        // This screen is checked by finishing and by its toast rather than through worksListOpens.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("音频已保存~", ShadowToast.getTextOfLatestToast());
        assertOutput(".mp3", 2);
    }

    @Test
    public void cutWritesTheChosenRange() throws Exception {
        CutterAudioActivity screen = fromHome(R.id.cut, tone("a.wav", 8));
        // A quarter to three quarters of 8 s is 2 s to 6 s, a 4 s cut.
        selectRange(screen, 0.25f, 0.75f);
        screen.findViewById(R.id.top_bar_right_text).performClick();
        worksListOpens(screen);
        assertOutput(".wav", 4);
    }

    @Test
    public void jointJoinsTheTwoPicked() throws Exception {
        JointActivity screen = fromHome(R.id.joint, tone("a.wav", 2), tone("b.wav", 3));
        // The second pick's name shows as the second track, and the joined output lasts 2 + 3 = 5
        // s.
        assertEquals("b.wav", text(screen, R.id.tv_name2));
        screen.findViewById(R.id.start).performClick();
        worksListOpens(screen);
        assertOutput(".wav", 5);
    }

    @Test
    public void mixMixesTheTwoPickedToTheShorter() throws Exception {
        HunhActivity screen = fromHome(R.id.mix, tone("a.wav", 2), tone("b.wav", 3));
        screen.findViewById(R.id.top_bar_right_text).performClick();
        worksListOpens(screen);
        // The mix lasts as long as the shorter input: 2 s from inputs of 2 s and 3 s.
        assertOutput(".wav", 2);
    }

    @Test
    public void mixUsesTheWholeRePickedTrack() throws Exception {
        HunhActivity screen = fromHome(R.id.mix, tone("a.wav", 3), tone("b.wav", 1));
        // iv_bg_2 then iv_edit_2 asks for a new second track, which pick answers on the mix screen
        // itself.
        screen.findViewById(R.id.iv_bg_2).performClick();
        screen.findViewById(R.id.iv_edit_2).performClick();
        pick(screen, tone("c.wav", 2));
        assertEquals("c.wav", text(screen, R.id.tv_name2));
        screen.findViewById(R.id.top_bar_right_text).performClick();
        worksListOpens(screen);
        // With a 3 s first track and the re-picked 2 s c.wav, a 2 s output shows that c.wav is
        // used in full and the 1 s b.wav no longer limits the length.
        assertOutput(".wav", 2);
    }

    @Test
    public void extractWritesTheVideosSound() throws Exception {
        VideoToAudioActivity screen = fromHome(R.id.extract, TestSupport.video(new File(tmp.getRoot(), "v.mp4"), 3));
        screen.findViewById(R.id.top_bar_right_text).performClick();
        worksListOpens(screen);
        assertOutput(".aac", 3);
    }

    @Test
    public void worksListShowsPlaysAndStopsTheMusicFolder() {
        // Type 2 lists the music folder, which starts empty, so the empty layout must appear.
        View empty = worksList(2).findViewById(R.id.layout_empty);
        TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        File work = TestSupport.tone(new File(works, "a.mp3"), 2);
        TestSupport.knowDuration(work.getPath(), 2000);
        // A second list is opened after the file is written, and it must show that file as its
        // only row.
        RecyclerView list = worksList(2).findViewById(R.id.recycler_audio);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("a.mp3", text(list.getChildAt(0), R.id.tv_item1));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The detail line is the duration, the size in KB and today's date, separated by two
        // spaces; 2000 ms reads 00:00:02.
        assertTrue(text(list.getChildAt(0), R.id.tv_item2).matches("00:00:02  [0-9.]+KB  " + date + " .*"));
        // The row's icon toggles one player: started on the file's path, then paused.
        list.getChildAt(0).findViewById(R.id.iv_item).performClick();
        assertEquals(STARTED, last().getState());
        assertEquals(DataSource.toDataSource(work.getPath()), last().getDataSource());
        list.getChildAt(0).findViewById(R.id.iv_item).performClick();
        assertEquals(PAUSED, last().getState());
    }

    @Test
    public void deviceListShowsTheMediaIndexAndItsPlusOpensTheRecorder() {
        // Type 1 reads the device's media index, so a provider is registered under MediaStore's
        // authority. Only query is exercised, and it asserts that the list asks for external
        // audio; the other methods return neutral values.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uri);
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.newRow().add(MediaStore.Audio.Media.DATA, "/sdcard/Music/song.mp3")
                        .add(MediaStore.Audio.Media.DISPLAY_NAME, "song.mp3").add(MediaStore.Audio.Media.DURATION, 185_000)
                        .add(MediaStore.Audio.Media.SIZE, 3 << 20).add(MediaStore.Audio.Media.DATE_MODIFIED, 1_768_478_400);
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        LocalAudioActivity screen = worksList(1);
        RecyclerView list = screen.findViewById(R.id.recycler_audio);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("song.mp3", text(list.getChildAt(0), R.id.tv_item1));
        // 185000 ms is 3 min 5 s, shown as 00:03:05, and 3 << 20 is 3145728 bytes, exactly 3 MB,
        // shown as 3.00MB.
        assertTrue(text(list.getChildAt(0), R.id.tv_item2).startsWith("00:03:05  3.00MB  2026-01-15 "));
        // On this list the plus button starts the recorder.
        screen.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(SoundRecordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedRunShowsTheScreensFailureAndLeavesNoFile() throws Exception {
        // A text file named as mp3, given a registered 2000 ms duration, so the screens see a
        // length while the job itself fails.
        File bad = new File(tmp.getRoot(), "bad.mp3");
        Files.write(bad.toPath(), "not audio".getBytes());
        TestSupport.knowDuration(bad.getPath(), 2000);
        MediaModel notAudio = new MediaModel(bad.getPath(), bad.getName(), 2000, bad.length(), bad.lastModified());
        MediaModel audio = model(tone("a.wav", 1));
        // Each row names a screen, the button that starts its job, and the toast expected when the
        // job fails.
        Object[][] screens = {{AudiosActivity.class, R.id.btn_convert, "该音频不支持此格式转码"},
                {SpeedActivity.class, R.id.sound_img, "修改失败"}, {VolumeActivity.class, R.id.top_bar_right_text, "修改失败"},
                {CutterAudioActivity.class, R.id.top_bar_right_text, "裁剪失败"},
                {VideoToAudioActivity.class, R.id.top_bar_right_text, "提取失败"},
                {JointActivity.class, R.id.start, "混合失败"}, {HunhActivity.class, R.id.top_bar_right_text, "混合失败"},
                {MixingActivity.class, R.id.top_bar_right_image, "保存失败！"}};
        for (Object[] row : screens) {
            // Clearing toasts keeps the previous row's message from satisfying this row's wait.
            ShadowToast.reset();
            // Through extras, one-input screens read notAudio, while two-input screens get audio
            // first and notAudio second.
            Activity screen = open(((Class<?>) row[0]).asSubclass(Activity.class), notAudio, audio);
            // Saving without a chosen track shows the dialog seen in the music test, so a track is
            // chosen first.
            if (screen instanceof MixingActivity) {
                RecyclerView music = screen.findViewById(R.id.recycler_audio_bg);
                TestSupport.waitUntil(() -> music.getChildCount() > 0);
                music.getChildAt(0).findViewById(R.id.iv_item2).performClick();
            }
            screen.findViewById((Integer) row[1]).performClick();
            TestSupport.waitUntil(() -> row[2].equals(ShadowToast.getTextOfLatestToast()));
            // The folder is shared by all rows, so each row also shows that no earlier row left a
            // file; the class name labels the failing row.
            assertEquals(row[0].toString(), 0, works.list().length);
        }
    }

    @Test
    public void leavingAScreenReleasesItsPlayers() throws Exception {
        MediaModel audio = model(tone("a.wav", 1));
        for (Class<? extends Activity> screen : Arrays.asList(SpeedActivity.class, VolumeActivity.class,
                CutterAudioActivity.class, VideoToAudioActivity.class, JointActivity.class, HunhActivity.class,
                MixingActivity.class, AudiosActivity.class, LocalAudioActivity.class)) {
            // Cleared per screen so that only this screen's players are checked.
            players.clear();
            Robolectric.buildActivity(screen, extras(screen, audio, audio)).setup().destroy();
            // Each screen must create at least one player, and destroying the screen must leave
            // every one of them in END.
            assertFalse(players.isEmpty());
            for (ShadowMediaPlayer player : players) {
                assertEquals(screen.getSimpleName(), END, player.getState());
            }
        }
    }

    // The first commit's rules the jobs rest on

    @Test
    public void speedStepsAndTheirTempoFilters() throws Exception {
        // Steps 0 to 10 of the speed bar map onto these eleven factors in order.
        String[] speeds = {"0.25", "0.5", "1.0", "1.25", "1.5", "1.75", "2.0", "2.25", "2.5", "3.0", "4.0"};
        MediaModel source = model(tone("a.wav", 6));
        for (int step = 0; step <= 10; step++) {
            SpeedActivity screen = open(SpeedActivity.class, source, null);
            ((SeekBar) screen.findViewById(R.id.speed_seek)).setProgress(step);
            assertEquals(speeds[step] + "x", text(screen, R.id.currentVolume_text));
            screen.findViewById(R.id.sound_img).performClick();
            TestSupport.waitUntil(screen::isFinishing);
            // Each step's output is deleted at its end, so the folder's only file is the current
            // step's.
            File out = works.listFiles()[0];
            // Output length is 6 s divided by the factor: 24 s at 0.25x and 1.5 s at 4.0x.
            assertEquals(speeds[step], 6 / Double.parseDouble(speeds[step]), TestSupport.probeSeconds(out), 0.1);
            assertTrue(out.delete());
        }
    }

    @Test
    public void volumeLevels() throws Exception {
        String[] levels = {"0.1", "0.2", "0.5", "0.75", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0"};
        VolumeActivity screen = open(VolumeActivity.class, model(tone("a.wav", 1)), null);
        // The bar starts on 1.0x, the fifth level in the table.
        assertEquals("1.0x", text(screen, R.id.text_ratio));
        for (int level = 0; level <= 10; level++) {
            ((SeekBar) screen.findViewById(R.id.seekBar_volume)).setProgress(level);
            assertEquals(levels[level] + "x", text(screen, R.id.text_ratio));
        }
    }

    @Test
    public void cutterHandlesMapPositionToTime() throws Exception {
        CutterAudioActivity screen = open(CutterAudioActivity.class, model(tone("a.wav", 8)), null);
        // Before any drag the range covers the whole 8 s.
        assertEquals("00:00:08", text(screen, R.id.endtime));
        selectRange(screen, 0.25f, 0.75f);
        assertEquals("00:00:02", text(screen, R.id.start_time));
        assertEquals("00:00:02", text(screen, R.id.tv_start_time));
        assertEquals("00:00:06", text(screen, R.id.endtime));
        // sumtime is end minus start: 6 − 2 = 4 s.
        assertEquals("00:00:04", text(screen, R.id.sumtime));
        View left = screen.findViewById(R.id.iv_cutter_left);
        View right = screen.findViewById(R.id.iv_cutter_right);
        // A long drag left stops the right handle at the left handle's right edge, so the handles
        // cannot cross.
        drag(right, -1000);
        assertEquals(left.getX() + left.getWidth(), right.getX(), 0);
        // Dragging each handle far past its end clamps the range to 0 and 8 s.
        drag(left, -1000);
        drag(right, 1000);
        assertEquals("00:00:00", text(screen, R.id.start_time));
        assertEquals("00:00:08", text(screen, R.id.endtime));
    }

    // Helpers

    private File tone(String name, int seconds) {
        return TestSupport.tone(new File(tmp.getRoot(), name), seconds);
    }

    /**
     * Rounds the probed length to whole milliseconds; for example, 2.0004 s gives 2000.
     */
    private static int millis(File file) {
        return (int) Math.round(TestSupport.probeSeconds(file) * 1000);
    }

    /**
     * Registers the probed length for the path with knowDuration, then builds a MediaModel from
     * the same milliseconds, the file's size and its modified time.
     */
    private static MediaModel model(File file) {
        TestSupport.knowDuration(file.getPath(), millis(file));
        return new MediaModel(file.getPath(), file.getName(), millis(file), file.length(), file.lastModified());
    }

    /** Opens a screen with the extras the screens read: source alone, or after first when they take two. */
    private <T extends Activity> T open(Class<T> screen, MediaModel source, MediaModel first) {
        T activity = Robolectric.buildActivity(screen, extras(screen, source, first)).setup().get();
        idle();
        return activity;
    }

    /**
     * Every key any screen reads is filled at once. mediaModel, model, videoPath and videoPath2
     * carry source; videoPath1 carries first, which is null for one-input screens; type is 2.
     */
    private Intent extras(Class<?> screen, MediaModel source, MediaModel first) {
        return new Intent(app, screen).putExtra("mediaModel", source).putExtra("model", source).putExtra("type", 2)
                .putExtra("videoPath", source).putExtra("videoPath1", first).putExtra("videoPath2", source);
    }

    /**
     * Type 2 shows the music folder and type 1 the device's media index, as the two list tests use
     * them.
     */
    private LocalAudioActivity worksList(int type) {
        return Robolectric.buildActivity(LocalAudioActivity.class, new Intent(app, LocalAudioActivity.class)
                .putExtra("type", type).putExtra("title", "我的作品")).setup().get();
    }

    /** Taps a home button, answers the platform's document picker with the files, and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T fromHome(int button, File... picks) throws Exception {
        // A fresh home activity per call, with its own shadow queue of started activities.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        idle();
        ShadowActivity shadow = pick(main, picks);
        Intent next = shadow.getNextStartedActivity();
        // The started intent is only recorded, so the screen is built from its class name and
        // extras. The cast is unchecked, so a mismatched T fails at the caller.
        T screen = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        return screen;
    }

    /** Answers the platform's document picker that the host opened with the files. */
    private ShadowActivity pick(Activity host, File... picks) {
        ShadowActivity shadow = shadowOf(host);
        // The host must have asked for a result. The request's action, its MIME type (chosen by
        // the first pick's extension) and its multi-select flag are checked against the picks.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(picks[0].getName().endsWith(".mp4") ? "video/*" : "audio/*", request.intent.getType());
        assertEquals(picks.length > 1, request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent data = new Intent();
        for (File pick : picks) {
            // Each pick gets an external storage document URI whose reads are served from the real
            // file through the shadow resolver.
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/"
                    + Uri.encode("primary:Download/" + pick.getName()));
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> read(pick));
            // the picker reads its copy of the file
            TestSupport.knowDuration(new File(app.getCacheDir(), "picked/" + pick.getName()).getPath(), millis(pick));
            // A single pick is returned as data. Several picks go into ClipData in pick order: the
            // first creates it and the rest are added.
            if (picks.length == 1) {
                data.setData(uri);
            } else if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri(null, uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        // Delivers RESULT_OK with the URIs, then idles so that whatever the result queued on the
        // main looper runs.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
        return shadow;
    }

    /**
     * Opened only when the resolver serves the URI. FileNotFoundException is rethrown unchecked
     * because the supplier lambda cannot throw checked exceptions.
     */
    private static FileInputStream read(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the job to finish its screen, which then opens the works list. */
    private static void worksListOpens(Activity screen) {
        TestSupport.waitUntil(screen::isFinishing);
        // The works list must open with type 2, the music folder view.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocalAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    /** The music folder holds just the job's output, put in the media index, of that length. */
    private File assertOutput(String suffix, double seconds) {
        // There must be exactly one file, and its path must be the only one handed to the media
        // scanner.
        File[] files = works.listFiles();
        assertEquals(1, files.length);
        assertEquals(Collections.singleton(files[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
        assertTrue(files[0].getName(), files[0].getName().endsWith(suffix));
        assertEquals(seconds, TestSupport.probeSeconds(files[0]), 0.1);
        return files[0];
    }

    /** Drags the two handles from the ends to the given fractions of the bar. */
    private static void selectRange(Activity screen, float from, float to) {
        // The right handle's starting x is taken as the bar's length. The left handle moves right
        // by from of it, and the right moves back by (1 − to) of it; with end at 400, 0.25 to 0.75
        // moves the left by +100 and the right by −100.
        float end = screen.findViewById(R.id.iv_cutter_right).getX();
        drag(screen.findViewById(R.id.iv_cutter_left), end * from);
        drag(screen.findViewById(R.id.iv_cutter_right), end * to - end);
    }

    private static void drag(View handle, float dx) {
        // Down at x 4, then move and up at 4 + dx, all at y 4, so the handle sees a drag of dx
        // pixels.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 4 : 4 + dx;
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 4, 0));
        }
    }

    private static double peakDb(File file) throws Exception {
        // ffmpeg prints its volumedetect stats to stderr, so stderr is merged into stdout. The
        // output is read fully before waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder("ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-")
                .redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        // 12 is the length of "max_volume: ", and the value runs up to the following " dB"; for
        // example, "max_volume: -6.0 dB" gives -6.0.
        int at = out.indexOf("max_volume: ") + 12;
        return Double.parseDouble(out.substring(at, out.indexOf(" dB", at)));
    }

    private ShadowMediaPlayer last() {
        // The most recently created player; at least one player must exist.
        return players.get(players.size() - 1);
    }

    private static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Searches depth-first, a parent before its children, and returns the first match or null.
     */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
