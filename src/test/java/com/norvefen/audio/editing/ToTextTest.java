/*
 * Checks speech-to-text from the works list. works makes two-second tone files in the music
 * folder, tells the shadow media player and metadata reader a chosen length for each, and opens
 * the list, waiting until every clip has a row. toText clicks the third item on the row with a
 * given name, and the intent it starts opens ToTextActivity, whose speech recognizer is driven
 * through its shadow to give a result or an error. A clip claimed longer than three minutes is
 * refused with a dialog, and a file that cannot be decoded shows a conversion message.
 */
package com.norvefen.audio.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.audio.editing.activity.LocalAudioActivity;
import com.norvefen.audio.editing.activity.ToTextActivity;
import com.quexin.pickmedialib.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToTextTest {

    // the works list over the given clips of the music folder, each with the length it claims
    private static LocalAudioActivity works(Object... clips) {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // clips alternates a name and a claimed length in ms, so it is walked in steps of two;
        // every file is really 2 s long, whatever length is claimed.
        for (int i = 0; i < clips.length; i += 2) {
            File clip = TestSupport.tone(new File(App.getContext().getMusicPath(), (String) clips[i]), 2);
            TestSupport.knowDuration(clip.getPath(), (Integer) clips[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAudioActivity.class)
                .putExtra("type", 2).putExtra("title", "我的作品");
        LocalAudioActivity list = Robolectric.buildActivity(LocalAudioActivity.class, intent).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycler_audio);
        // One row per pair, e.g. two pairs give two rows; the wait runs the main looper while the
        // list loads.
        TestSupport.waitUntil(() -> recycler.getChildCount() == clips.length / 2);
        return list;
    }

    private static void toText(LocalAudioActivity list, String name) {
        RecyclerView recycler = list.findViewById(R.id.recycler_audio);
        // Only the rows currently attached are searched; a name with no row clicks nothing.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_item1)).getText().toString().equals(name)) {
                row.findViewById(R.id.tv_item3).performClick();
            }
        }
    }

    private static String text(ToTextActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void worksListTurnsAClipIntoText() throws Exception {
        LocalAudioActivity list = works("speech.mp3", 2000);
        toText(list, "speech.mp3");
        Intent intent = shadowOf(list).getNextStartedActivity();
        ToTextActivity screen = Robolectric.buildActivity(ToTextActivity.class, intent).setup().get();
        // The recognizer is not there straight after setup, so the wait polls until the screen
        // creates it.
        TestSupport.waitUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent asked = shadowOf(recognizer).getLastRecognizerIntent();
        // 2 s of 16 kHz mono 16-bit PCM
        ParcelFileDescriptor pcm = asked.getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE);
        // 2 s × 16000 samples a second × 2 bytes = 64000 bytes.
        assertEquals(64000, pcm.getStatSize());
        assertEquals(16000, asked.getIntExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 0));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("你好")));
        // Feeding one result makes it the screen's text.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("你好", text(screen));
        assertEquals("speech.mp3", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void onlyClipsOfAtMostThreeMinutesAreTurned() {
        // 180 000 ms is exactly 3 minutes: one millisecond above it is refused, while the limit
        // itself is accepted.
        LocalAudioActivity list = works("long.mp3", 180_001, "limit.mp3", 180_000);
        toText(list, "long.mp3");
        assertTrue(TestSupport.dialogText().contains("非常抱歉，暂时只支持3分钟以内的音频转文字！"));
        // The refused clip starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        toText(list, "limit.mp3");
        // The accepted clip goes on to the next screen as the model extra.
        MediaModel model = shadowOf(list).getNextStartedActivity().getParcelableExtra("model");
        assertEquals("limit.mp3", model.getName());
    }

    @Test
    public void aFailedRecognitionOrConversionShowsAMessage() throws Exception {
        LocalAudioActivity list = works("speech.mp3", 2000);
        toText(list, "speech.mp3");
        ToTextActivity screen = Robolectric.buildActivity(ToTextActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // SpeechRecognizer.ERROR_NO_MATCH has the value 7, which the message shows as its code.
        assertEquals("识别失败（错误码 7）", text(screen));

        File broken = new File(App.getContext().getMusicPath(), "broken.mp3");
        // Three bytes that are no audio, so conversion must fail.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent().putExtra("model", new MediaModel(broken.getPath(), "broken.mp3", 1000, 3, 0));
        ToTextActivity other = Robolectric.buildActivity(ToTextActivity.class, intent).setup().get();
        // Polled with the main looper running, so a message set from work posted after setup is
        // still seen.
        TestSupport.waitUntil(() -> text(other).equals("音频转换失败"));
    }
}
