package com.norvefen.audio.editing.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds audio: the device's, through the media index, or the files in one folder. Loads run on a
 * worker thread and answer on the main thread.
 */
public class AudioFinder {

    public interface AudioLoadCallback {
        void onLoaded(ArrayList<MediaModel> audio);
    }

    /**
     * Every audio file in the device's media index, newest first.
     */
    public static void loadAudios(final Context context, final AudioLoadCallback callback) {
        load(callback, () -> {
            ArrayList<MediaModel> audio = new ArrayList<>();
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    audio.add(new MediaModel(cursor.getString(0), cursor.getString(1), cursor.getLong(2),
                            cursor.getLong(3), cursor.getLong(4) * 1000));
                }
            }
            return audio;
        });
    }

    /**
     * The files in dir, newest first, with the duration each one reports.
     */
    public static void loadAudiosInDir(Context context, final String dir, final AudioLoadCallback callback) {
        load(callback, () -> {
            ArrayList<MediaModel> audio = new ArrayList<>();
            File[] files = new File(dir).listFiles(File::isFile);
            if (files == null) {
                return audio;
            }
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                audio.add(new MediaModel(file.getAbsolutePath(), file.getName(), duration(file.getAbsolutePath()),
                        file.length(), file.lastModified()));
            }
            return audio;
        });
    }

    /**
     * Puts a new file in the media index.
     */
    public static void addAudio(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Takes a file out of the media index and deletes it.
     */
    public static void removeAudio(Context context, String path) {
        FileUtils.deleteFile(path);
        try {
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            // The index refuses rows it does not hold or that are not the app's to delete; the
            // file itself is gone either way.
        }
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private interface Loader {
        ArrayList<MediaModel> load();
    }

    private static void load(final AudioLoadCallback callback, final Loader loader) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> audio;
            try {
                audio = loader.load();
            } catch (RuntimeException e) {
                e.printStackTrace();
                audio = new ArrayList<>();
            }
            final ArrayList<MediaModel> result = audio;
            main.post(() -> callback.onLoaded(result));
        }).start();
    }
}
