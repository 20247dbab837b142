package com.norvefen.audio.editing.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Milliseconds as "HH:mm:ss", the form ffmpeg's -ss and -to take.
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The time from start to end, both "HH:mm:ss", as "HH:mm:ss".
     */
    public static String calcDuration(String start, String end) {
        return formatTime((seconds(end) - seconds(start)) * 1000);
    }

    private static int seconds(String time) {
        int seconds = 0;
        for (String part : time.split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return seconds;
    }
}
