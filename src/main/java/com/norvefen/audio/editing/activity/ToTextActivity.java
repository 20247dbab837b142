/*
 * Converts the chosen audio file to raw PCM with ffmpeg on a worker thread, then feeds that file
 * to the platform speech recognizer and shows the first result in the text view. initView starts
 * the conversion, and its completion callback moves to the UI thread to call recognize. recognize
 * opens the PCM file and describes its format in the intent extras. onDestroy releases the
 * recognizer. The ffmpeg output format and the intent's encoding, rate and channel extras have to
 * agree.
 */
package com.norvefen.audio.editing.activity;

import android.content.Intent;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.coder.ffmpeg.call.CommonCallBack;
import com.coder.ffmpeg.jni.FFmpegCommand;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.norvefen.audio.editing.App;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Shows the text spoken in the audio of the "model" extra: ffmpeg turns the file into 16 kHz mono
 * 16-bit PCM, which the platform's speech recognizer reads.
 */
public class ToTextActivity extends BaseActivity {
    private TextView textView;
    private SpeechRecognizer recognizer;
    private String pcmPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_to_text;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("音频转文字");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        textView = findViewById(R.id.tv_text);
        // The screen needs a MediaModel under "model"; without one, model is null and the next
        // line throws.
        MediaModel model = getIntent().getParcelableExtra("model");
        ((TextView) findViewById(R.id.tv_name)).setText(model.getName());
        // One fixed file name in the app's cache, used by every run of this screen.
        pcmPath = App.getContext().getCachePath() + "/to_text.pcm";
        // -vn drops any video stream, -ar 16000 and -ac 1 give 16 kHz mono, and -f s16le with
        // pcm_s16le writes headerless 16-bit little-endian samples. recognize declares these same
        // values, so changing one side alone makes the recognizer misread the data.
        final String[] cmd = {"ffmpeg", "-i", model.getPath(), "-vn", "-ar", "16000", "-ac", "1",
                "-f", "s16le", "-acodec", "pcm_s16le", pcmPath};
        new Thread(() -> FFmpegCommand.runCmd(cmd, new CommonCallBack() {
            @Override
            public void onComplete() {
                // SpeechRecognizer is meant to be created and driven from the main thread, and
                // this callback may arrive on the worker thread, so recognize is posted to the UI
                // thread.
                runOnUiThread(() -> recognize());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                runOnUiThread(() -> textView.setText("音频转换失败"));
            }
        })).start();
    }

    private void recognize() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            // Giving the recognizer a read-only descriptor of the PCM file makes it take the audio
            // from that file rather than the microphone.
            intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE,
                    ParcelFileDescriptor.open(new File(pcmPath), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (FileNotFoundException e) {
            textView.setText("音频转换失败");
            return;
        }
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000);
        intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1);
        // A new recognizer is made on each call; onDestroy destroys the one held last.
        recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                // The recognizer orders results by confidence, so index 0 is the best match; a
                // null or empty list shows the no-text message.
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                textView.setText(texts == null || texts.isEmpty() ? "未识别到文字" : texts.get(0));
            }

            @Override
            public void onError(int error) {
                textView.setText("识别失败（错误码 " + error + "）");
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        recognizer.startListening(intent);
    }

    @Override
    protected void onDestroy() {
        // recognizer stays null when conversion failed or had not finished before the screen
        // closed.
        if (recognizer != null) {
            recognizer.destroy();
        }
        super.onDestroy();
    }
}
