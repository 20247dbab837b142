/*
 * Drives the sound-record screen under Robolectric with a microphone source that hands the
 * recorder the fixed PCM array once and then empty reads, or errors once fail is set. Each test
 * builds the screen. Then start clicks the record button and waits for both the label change and
 * the recording thread's first read. stop clicks again, joins that thread and idles the main
 * looper so posted UI work runs. The tests check the elapsed-time label, the drawn waveform, the
 * saved WAV samples, the confirm answers, the permission answer, a failing take and cancel.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.os.Looper;
import android.widget.TextView;

import com.norvefen.audio.editing.activity.LocalAudioActivity;
import com.norvefen.audio.editing.activity.SoundRecordActivity;
import com.norvefen.audio.editing.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * One second of audio if the recorder writes 22050 samples a second, as the first test's
     * probed length of 1.0 s expects; it is refilled before each test.
     */
    private final short[] pcm = new short[22050];
    /**
     * Written on the test thread and read on the recorder's thread inside readInShortArray, hence
     * volatile; once set, every later read fails.
     */
    private volatile boolean fail;
    /**
     * The thread that last read from the source; start clears it and waits for it, so stop and the
     * cancel test have a thread to join.
     */
    private volatile Thread recorder;
    private MessageEvent event;

    // the microphone: the test's PCM once, then nothing more; a failing read when fail is set
    private final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
        // Never reset, and JUnit makes a new instance for each test, so each test feeds the PCM
        // once; a second take in the same test gets only empty reads.
        int position;

        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            recorder = Thread.currentThread();
            // Example with size 4096: five reads copy 4096 each, the sixth copies the last 1570
            // (22050 − 20480), and later reads return 0. ERROR_INVALID_OPERATION is negative, so
            // the copy below is skipped for it.
            int n = fail ? AudioRecord.ERROR_INVALID_OPERATION : Math.min(size, pcm.length - position);
            if (n == 0) {
                // Sleeps 5 ms on an empty read so a loop that keeps reading does not spin at full
                // speed once the PCM is used up.
                LockSupport.parkNanos(5_000_000);
            }
            if (n > 0) {
                System.arraycopy(pcm, position, buffer, offset, n);
                position += n;
            }
            return n;
        }
    };

    /**
     * Registered only around the confirm click in the first test, so event holds the message
     * delivered during that click.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        this.event = event;
    }

    @Before
    public void microphone() {
        for (int i = 0; i < pcm.length; i++) {
            // Alternating half-scale values: 16384 is half of 32768, which the waveform assertions
            // below rely on.
            pcm[i] = (short) (i % 2 == 0 ? 16384 : -16384);
        }
        // Installed before every test so any AudioRecord the screen opens reads from source.
        ShadowAudioRecord.setSource(source);
    }

    private static SoundRecordActivity screen() {
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(SoundRecordActivity.class).setup().get();
    }

    private static TextView button(Activity screen) {
        return screen.findViewById(R.id.ib_sound_record);
    }

    private void start(Activity screen) {
        // Cleared first so the wait cannot pass on the previous take's thread; the label alone may
        // change before the background read starts.
        recorder = null;
        button(screen).performClick();
        TestSupport.waitUntil(() -> button(screen).getText().toString().equals("暂停录音") && recorder != null);
    }

    private void stop(Activity screen) throws InterruptedException {
        button(screen).performClick();
        // Waits for the recording thread to end so the file is fully written; the idle then runs
        // what that thread posted to the main thread.
        recorder.join(60_000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] music() {
        return new File(App.getContext().getMusicPath()).listFiles();
    }

    @Test
    public void recordsATakeFromTheListsPlusButton() throws Exception {
        TestSupport.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalAudioActivity list = Robolectric.buildActivity(LocalAudioActivity.class).setup().get();
        list.findViewById(R.id.top_bar_right_image).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        SoundRecordActivity screen = Robolectric.buildActivity(SoundRecordActivity.class, intent).setup().get();
        TextView duration = screen.findViewById(R.id.tv_sound_record_duration);
        start(screen);
        assertEquals("00:00:00", duration.getText().toString());
        // The elapsed label follows the main looper's clock, not the samples read: 3 725 999 ms is
        // 1 h 2 min 5.999 s, and the label must show 01:02:05, so the fraction is dropped, not
        // rounded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_725_999));
        assertEquals("01:02:05", duration.getText().toString());
        stop(screen);
        assertEquals("开始录音", button(screen).getText().toString());

        Canvas canvas = new Canvas();
        screen.findViewById(R.id.waveView).draw(canvas);
        ShadowCanvas wave = shadowOf(canvas);
        assertTrue(wave.getLinePaintHistoryCount() > 10);
        // each line spans the fed sample's height: half the view's half height either side
        assertEquals(30, wave.getDrawnLine(0).startY, 0.5);
        // 30 and 90 lie 30 either side of 60: a half height of 60 times 16384/32768 gives that 30.
        assertEquals(90, wave.getDrawnLine(0).stopY, 0.5);

        String path = music()[0].getPath();
        // The shadow player knows only lengths it is given, so the new file is declared to last
        // 1000 ms before play is pressed.
        TestSupport.knowDuration(path, 1000);
        screen.findViewById(R.id.playButton).performClick();
        assertEquals("正在播放", ShadowToast.getTextOfLatestToast());

        EventBus.getDefault().register(this);
        screen.findViewById(R.id.confirmButton).performClick();
        EventBus.getDefault().unregister(this);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(event.isSoundRecordTurn());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals(1.0, TestSupport.probeSeconds(new File(path)), 0.01);
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // The first 44 bytes are the WAV header; the rest is read as little-endian 16-bit samples,
        // which must equal pcm exactly, with nothing added or lost.
        short[] data = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data);
        assertArrayEquals(pcm, data);
    }

    /**
     * Builds the screen without the microphone permission, checks it asks for exactly
     * RECORD_AUDIO, and hands the given result straight back to it.
     */
    private SoundRecordActivity answered(int result) {
        SoundRecordActivity screen = screen();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        return screen;
    }

    @Test
    public void theMicrophoneAnswerTurnsTheRecorderOnOrOff() throws Exception {
        // Storage access only, no runtime permission, so the screen has to ask.
        TestSupport.grant();
        SoundRecordActivity allowed = answered(PackageManager.PERMISSION_GRANTED);
        start(allowed);
        stop(allowed);

        SoundRecordActivity denied = answered(PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限失败，录音无法使用！", ShadowToast.getTextOfLatestToast());
        // With the permission denied, a click shows a dialog and the button keeps its idle label
        // instead of starting a take.
        button(denied).performClick();
        assertTrue(TestSupport.dialogText().contains("您未授予相关权限，录音无法使用！"));
        assertEquals("开始录音", button(denied).getText().toString());
    }

    @Test
    public void confirmAnswersEachStateAndANewTakeDropsTheLast() throws Exception {
        TestSupport.grant(Manifest.permission.RECORD_AUDIO);
        SoundRecordActivity screen = screen();
        // Before any take, confirm refuses with a dialog.
        screen.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.dialogText().contains("录音未开始或结束！"));
        start(screen);
        stop(screen);
        // a new take still recording is no saved take
        start(screen);
        screen.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.dialogText().contains("录音未开始或结束！"));
        stop(screen);
        // The file left by the last finished take.
        File first = music()[0];

        fail = true;
        // This click starts a new take: the last take's file is gone as soon as the click returns,
        // and the failing take then leaves no file behind.
        button(screen).performClick();
        assertFalse(first.exists());
        TestSupport.waitUntil(() -> "录音保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, music().length);
        // With the only take failed, confirm answers with a dialog and the screen stays open.
        screen.findViewById(R.id.confirmButton).performClick();
        assertTrue(TestSupport.dialogText().contains("录音保存失败，无法进行确认操作！"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelWhileRecordingEndsTheTake() throws Exception {
        TestSupport.grant(Manifest.permission.RECORD_AUDIO);
        ActivityController<SoundRecordActivity> controller = Robolectric.buildActivity(SoundRecordActivity.class).setup();
        start(controller.get());
        controller.get().findViewById(R.id.cancelButton).performClick();
        // After cancel the activity is torn down, and the recording thread must then end within 10
        // s.
        controller.pause().stop().destroy();
        recorder.join(10_000);
        assertFalse(recorder.isAlive());
    }
}
