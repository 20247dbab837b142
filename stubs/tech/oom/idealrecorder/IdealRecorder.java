// Stand-in for the IdealRecorder library (not served): records with
// android.media.AudioRecord on a background thread into a 16-bit PCM WAV file.
package tech.oom.idealrecorder;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class IdealRecorder {
    private static Context context;
    private static IdealRecorder instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private RecordConfig config;
    private int maxTime;
    private long interval;
    private StatusListener listener;
    private Recording recording;

    public static class RecordConfig {
        final int audioSource;
        final int sampleRate;
        final int channelConfig;
        final int audioFormat;

        public RecordConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
            this.audioSource = audioSource;
            this.sampleRate = sampleRate;
            this.channelConfig = channelConfig;
            this.audioFormat = audioFormat;
        }
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static IdealRecorder getInstance() {
        if (instance == null) {
            instance = new IdealRecorder();
        }
        return instance;
    }

    public void setRecordFilePath(String path) {
        this.path = path;
    }

    public void setRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void setMaxRecordTime(int maxTimeMs) {
        this.maxTime = maxTimeMs;
    }

    public void setVolumeInterval(long intervalMs) {
        this.interval = intervalMs;
    }

    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        recording = new Recording(path, config, maxTime, interval, listener);
        new Thread(recording, "recorder").start();
    }

    public void stop() {
        if (recording != null) {
            recording.stop = true;
        }
    }

    private class Recording implements Runnable {
        private final String path;
        private final RecordConfig config;
        private final int maxTime;
        private final long interval;
        private final StatusListener listener;
        volatile boolean stop;

        Recording(String path, RecordConfig config, int maxTime, long interval, StatusListener listener) {
            this.path = path;
            this.config = config;
            this.maxTime = maxTime;
            this.interval = interval;
            this.listener = listener;
        }

        @Override
        public void run() {
            int bufferSize = AudioRecord.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
            if (bufferSize <= 0) {
                mainHandler.post(() -> listener.onFileSaveFailed("AudioRecord.getMinBufferSize failed: " + bufferSize));
                return;
            }
            AudioRecord record;
            try {
                record = new AudioRecord(config.audioSource, config.sampleRate, config.channelConfig,
                        config.audioFormat, bufferSize);
            } catch (IllegalArgumentException | SecurityException e) {
                mainHandler.post(() -> listener.onFileSaveFailed(String.valueOf(e.getMessage())));
                return;
            }
            boolean started = false;
            try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IOException("AudioRecord could not be initialized");
                }
                int channels = Integer.bitCount(config.channelConfig);
                file.setLength(0);
                file.write(header(config.sampleRate, channels, 0));
                record.startRecording();
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new IOException("AudioRecord could not start");
                }
                started = true;
                mainHandler.post(listener::onStartRecording);

                // time is measured by the samples recorded, so it follows the audio itself
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[buffer.length * 2];
                long samples = 0;
                long lastFeed = -interval;
                long dataSize = 0;
                while (!stop && samples * 1000 / config.sampleRate < maxTime) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord.read failed: " + read);
                    }
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(buffer, 0, read);
                    file.write(bytes, 0, read * 2);
                    dataSize += read * 2L;
                    samples += read / channels;
                    long now = samples * 1000 / config.sampleRate;
                    if (now - lastFeed >= interval) {
                        lastFeed = now;
                        short[] copy = Arrays.copyOf(buffer, read);
                        mainHandler.post(() -> listener.onRecordData(copy, read));
                    }
                }
                record.stop();
                mainHandler.post(listener::onStopRecording);
                started = false;
                file.seek(0);
                file.write(header(config.sampleRate, channels, dataSize));
                mainHandler.post(() -> listener.onFileSaveSuccess(path));
            } catch (IOException e) {
                if (started) {
                    record.stop();
                    mainHandler.post(listener::onStopRecording);
                }
                mainHandler.post(() -> listener.onFileSaveFailed(String.valueOf(e.getMessage())));
            } finally {
                record.release();
            }
        }
    }

    // the 44-byte RIFF/WAVE header of 16-bit PCM
    private static byte[] header(int sampleRate, int channels, long dataSize) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt((int) (36 + dataSize));
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) channels);
        header.putInt(sampleRate);
        header.putInt(sampleRate * channels * 2);
        header.putShort((short) (channels * 2));
        header.putShort((short) 16);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt((int) dataSize);
        return header.array();
    }
}
