// Stand-in for the IdealRecorder library's listener (not served).
package tech.oom.idealrecorder;

public interface StatusListener {

    // recording started
    void onStartRecording();

    // recorded samples
    void onRecordData(short[] data, int size);

    // recording stopped
    void onStopRecording();

    // file saved
    void onFileSaveSuccess(String path);

    // recording or saving failed
    void onFileSaveFailed(String error);
}
