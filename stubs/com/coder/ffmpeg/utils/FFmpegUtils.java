// Stand-in for the FFmpeg JNI library's command builders (not served): ffmpeg argument lists
// for the ffmpeg program; the output format follows the target's extension.
package com.coder.ffmpeg.utils;

public class FFmpegUtils {

    public static String[] transformAudio(String src, String target) {
        return new String[]{"ffmpeg", "-i", src, "-vn", target};
    }

    // start and end are "HH:mm:ss" texts
    public static String[] cutAudio(String src, String start, String end, String target) {
        return new String[]{"ffmpeg", "-i", src, "-ss", start, "-to", end, "-vn", target};
    }

    public static String[] mixAudio(String src1, String src2, String target) {
        return new String[]{"ffmpeg", "-i", src1, "-i", src2,
                "-filter_complex", "amix=inputs=2:duration=shortest", target};
    }

    public static String[] concatAudio(String src1, String src2, String target) {
        return new String[]{"ffmpeg", "-i", src1, "-i", src2,
                "-filter_complex", "[0:a][1:a]concat=n=2:v=0:a=1[a]", "-map", "[a]", target};
    }

    public static String[] changeVolume(String src, float volume, String target) {
        return new String[]{"ffmpeg", "-i", src, "-filter:a", "volume=" + volume, "-vn", target};
    }

    public static String[] extractAudio(String src, String target) {
        return new String[]{"ffmpeg", "-i", src, "-vn", target};
    }
}
