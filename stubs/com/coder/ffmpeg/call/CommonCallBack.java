// Stand-in for the FFmpeg JNI library's callback class (not served): every report is an empty hook.
package com.coder.ffmpeg.call;

public class CommonCallBack {

    public void onStart() {
    }

    public void onProgress(int progress, long pts) {
    }

    public void onCancel() {
    }

    public void onComplete() {
    }

    public void onError(int errorCode, String errorMsg) {
    }
}
