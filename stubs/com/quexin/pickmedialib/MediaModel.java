// Stand-in for the media picker library's MediaModel (not served): a picked file with its
// duration, size and date, both as numbers given and as display texts.
package com.quexin.pickmedialib;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaModel implements Parcelable {
    private final String path;
    private final String name;
    private final String duration;
    private final long durationV;
    private final String size;
    private final String date;

    public MediaModel(String path, String name, long durationV, long size, long date) {
        this.path = path;
        this.name = name;
        this.durationV = durationV;
        long seconds = durationV / 1000;
        this.duration = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        this.size = formatSize(size);
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(date));
    }

    private MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        duration = in.readString();
        durationV = in.readLong();
        size = in.readString();
        date = in.readString();
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public long getDurationV() {
        return durationV;
    }

    public String getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(duration);
        dest.writeLong(durationV);
        dest.writeString(size);
        dest.writeString(date);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
