// Stand-in for the FFmpeg JNI library (not served): runs Debian's ffmpeg program on the calling thread.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegCommand {

    public static void runCmd(String[] cmd, CommonCallBack callBack) {
        if (callBack == null) {
            callBack = new CommonCallBack();
        }
        List<String> args = new ArrayList<>();
        args.add(cmd[0]);
        // Adds -y and -nostdin so ffmpeg overwrites the target without asking; unlike the JNI
        // library, this stub never reports onProgress or onCancel.
        args.add("-y");
        args.add("-nostdin");
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        callBack.onStart();
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int exitCode = process.waitFor();
            if (exitCode == 0) {
                callBack.onComplete();
            } else {
                callBack.onError(exitCode, output);
            }
        } catch (IOException | InterruptedException e) {
            callBack.onError(-1, e.getMessage());
        }
    }
}
