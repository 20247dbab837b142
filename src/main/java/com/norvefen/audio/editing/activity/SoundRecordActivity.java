/*
 * Records microphone audio to a WAV file through the shared IdealRecorder, drawing a waveform and
 * an hh:mm:ss timer while it runs, plays the current take back, and on confirm hands the saved
 * file to AudioFinder and EventBus. The record button toggles: it starts a new take or asks the
 * recorder to stop. The recorder's status listener flips isRecording, reports the save outcome in
 * recordState and starts the timer runnable, which reposts itself on the main handler each second
 * until isRecording turns false. Each new start deletes the file of the previous take. confirmSave
 * finishes with RESULT_OK only after a reported successful save.
 */
package com.norvefen.audio.editing.activity;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.norvefen.audio.editing.App;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.ViewIds;
import com.norvefen.audio.editing.common.BaseAdActivity;
import com.norvefen.audio.editing.entity.MessageEvent;
import com.norvefen.audio.editing.util.AudioFinder;
import com.norvefen.audio.editing.util.FileUtils;
import com.norvefen.audio.editing.view.WaveView;

import lib.permission.core.PermissionCallback;
import lib.permission.core.PermissionRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public final class SoundRecordActivity extends BaseAdActivity {
   /**
    * Starts true, so a record click before the permission result arrives goes straight to the
    * recorder; the permission callbacks set it false when any permission is refused.
    */
   private boolean hasPermission = true;
   /**
    * File of the current take, null before the first take; starting a new take replaces it and
    * deletes the file it named.
    */
   private String recordPath;
   // 1: saving the recording failed, 2: recording saved
   private int recordState = 0;
   /**
    * Set by the recorder's start and stop callbacks; the record button and the timer read it to
    * choose what to do.
    */
   private boolean isRecording;
   /**
    * Null whenever nothing is playing; stopPlayer releases it and clears it.
    */
   private MediaPlayer mediaPlayer;
   private HashMap viewCache;
   private IdealRecorder idealRecorder;
   private IdealRecorder.RecordConfig recordConfig;
   /**
    * Bound to the main looper, so the timer runs on the UI thread and can update the duration view
    * directly.
    */
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Timer that redraws the elapsed time about once a second and reschedules itself only while
    * isRecording is true.
    */
   private final Runnable durationTicker = new Runnable() {
      @Override
      @SuppressLint({"SetTextI18n"})
      public void run() {
         // Uptime is used rather than wall-clock time, so changing the device clock does not
         // disturb the count.
         long now = SystemClock.uptimeMillis();
         // the next tick falls on the next whole second
         long nextTick = 1000 - now % 1000 + now;
         if (SoundRecordActivity.this.isRecording) {
            // Rescheduling comes first; for now 12345 the next run is posted for 13000, aligned to
            // the second.
            SoundRecordActivity.this.mainHandler.postAtTime(this, nextTick);
            // Zero means no start time yet, so the first tick of a take records it and shows
            // 00:00:00.
            if (SoundRecordActivity.this.recordStartMillis == 0L) {
               SoundRecordActivity.this.recordStartMillis = now;
            }

            // minutesSince holds whole minutes. For 3725 s that is 62 minutes, giving hours 1,
            // minutes 2, seconds 5, shown as 01:02:05.
            long secondsSince = (now - SoundRecordActivity.this.recordStartMillis) / 1000;
            long minutesSince = secondsSince / 60;
            long hours = minutesSince / 60;
            long minutes = minutesSince % 60;
            long seconds = secondsSince % 60;

            TextView durationView = (TextView) SoundRecordActivity.this.getCachedView(ViewIds.tv_sound_record_duration);

            durationView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
         } else {
            // Once recording has stopped this run does not repost, which ends the chain, and the
            // start time is cleared for the next take.
            SoundRecordActivity.this.recordStartMillis = 0L;
         }

      }
   };
   /**
    * Uptime in milliseconds when the current take's first tick ran, or 0 before that.
    */
   private long recordStartMillis;

   /**
    * The static helpers from here down give code holding an activity instance access to its
    * private fields and methods; each only reads, writes or forwards.
    */
   public static final Handler getMainHandler(SoundRecordActivity activity) {
      return activity.mainHandler;
   }

   public static final Runnable getDurationTicker(SoundRecordActivity activity) {
      return activity.durationTicker;
   }

   public static final String getRecordPath(SoundRecordActivity activity) {
      return activity.recordPath;
   }

   public static final boolean isRecording(SoundRecordActivity activity) {
      return activity.isRecording;
   }

   public static final long getRecordStartMillis(SoundRecordActivity activity) {
      return activity.recordStartMillis;
   }

   public static final void startPlayback(SoundRecordActivity activity, String path) {
      activity.playRecording(path);
   }

   public static final void toggleRecording(SoundRecordActivity activity) {
      activity.startOrPauseRecording();
   }

   public static final void setHasPermission(SoundRecordActivity activity, boolean value) {
      activity.hasPermission = value;
   }

   public static final void setRecordState(SoundRecordActivity activity, int value) {
      activity.recordState = value;
   }

   public static final void setRecording(SoundRecordActivity activity, boolean value) {
      activity.isRecording = value;
   }

   public static final void setRecordStartMillis(SoundRecordActivity activity, long value) {
      activity.recordStartMillis = value;
   }

   public static final void stopPlaybackFromUi(SoundRecordActivity activity) {
      activity.stopPlayer();
   }

   public static final void onSaveClick(SoundRecordActivity activity) {
      activity.confirmSave();
   }

   /**
    * Asks for storage management and microphone permission together; only a result granting all of
    * them leaves recording enabled.
    */
   private void requestPermissions() {
      PermissionRequest permissionRequest = PermissionRequest.with(this);
      String[] perms = new String[]{
              "android.permission.MANAGE_EXTERNAL_STORAGE",
              "android.permission.RECORD_AUDIO"
      };
      permissionRequest.permission(perms);
      // A partial grant and a denial both set hasPermission false and show the same notice.
      permissionRequest.request(new PermissionCallback() {
         @Override
         public void onGranted(List<String> permissions, boolean all) {
            if (all) {
               SoundRecordActivity.this.hasPermission = true;
            } else {
               SoundRecordActivity.this.hasPermission = false;
               Toast.makeText(SoundRecordActivity.this, "获取权限失败，录音无法使用！", Toast.LENGTH_SHORT).show();
            }

         }

         @Override
         public void onDenied(List<String> permissions, boolean never) {
            Toast.makeText(SoundRecordActivity.this, "获取权限失败，录音无法使用！", Toast.LENGTH_SHORT).show();
            SoundRecordActivity.this.hasPermission = false;
         }
      });
   }

   /**
    * Builds the listener IdealRecorder reports to; a fresh one is attached before every start.
    */
   private final StatusListener createRecordCallback() {
      return new StatusListener() {
         // With readSize 1200 the loop below sends indices 0, 60 and so on up to 1140, which is 20
         // waveform points per buffer.
         @Override
         public void onRecordData(short[] dataBuffer, int readSize) {
            // feed every 60th sample to the wave view
            for (int i = 0; i < readSize; i += 60) {
               ((WaveView) SoundRecordActivity.this.getCachedView(ViewIds.waveView)).addData(dataBuffer[i]);
            }

         }

         @Override
         public void onFileSaveFailed(String error) {
            // State 1 makes confirmSave show the save-failure dialog; the file is also removed
            // from AudioFinder and deleted.
            SoundRecordActivity.this.recordState = 1;
            AudioFinder.removeAudio(SoundRecordActivity.this, SoundRecordActivity.this.recordPath);
            FileUtils.deleteFile(SoundRecordActivity.this.recordPath);
            Toast.makeText(SoundRecordActivity.this, "录音保存失败！", Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onFileSaveSuccess(String path) {
            // Only this state lets confirmSave register the file and finish with RESULT_OK.
            SoundRecordActivity.this.recordState = 2;
         }

         @Override
         public void onStartRecording() {
            // isRecording is set before the ticker is posted, so its first run sees true and keeps
            // rescheduling.
            SoundRecordActivity.this.isRecording = true;
            // A tick still pending from the last take is dropped, so this take counts from zero.
            SoundRecordActivity.this.recordStartMillis = 0L;
            SoundRecordActivity.this.mainHandler.removeCallbacks(SoundRecordActivity.this.durationTicker);
            SoundRecordActivity.this.mainHandler.post(SoundRecordActivity.this.durationTicker);
            QMUIAlphaTextView recordButton = (QMUIAlphaTextView) SoundRecordActivity.this.getCachedView(ViewIds.ib_sound_record);
            recordButton.setText("暂停录音");
         }

         @Override
         public void onStopRecording() {
            // The ticker's next run sees false, stops rescheduling and resets the start time, and
            // the button label goes back to its start text.
            SoundRecordActivity.this.isRecording = false;
            QMUIAlphaTextView recordButton = (QMUIAlphaTextView) SoundRecordActivity.this.getCachedView(ViewIds.ib_sound_record);
            recordButton.setText("开始录音");
         }
      };
   }

   /**
    * Any earlier player is released first, so at most one player exists; prepare is synchronous,
    * so start can follow directly. On an IOException the error is only printed and nothing plays.
    */
   private final void playRecording(String path) {
      this.stopPlayer();
      this.mediaPlayer = new MediaPlayer();

      try {
         this.mediaPlayer.reset();
         this.mediaPlayer.setDataSource(path);
         this.mediaPlayer.prepare();
         this.mediaPlayer.seekTo(0);
         this.mediaPlayer.start();
         Toast.makeText(context, "正在播放", Toast.LENGTH_SHORT).show();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Without permission this only shows a notice. While recording, a click stops the recorder.
    * Otherwise a new file path is built and the recorder is set up and started.
    */
   private final void startOrPauseRecording() {
      // The notice's button only dismisses; no new permission request is made from here.
      if (!this.hasPermission) {
         QMUIDialog.MessageDialogBuilder dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
         dialogBuilder.setMessage("您未授予相关权限，录音无法使用！");
         dialogBuilder.addAction("确定", ConfirmDismissListener.instance);
         dialogBuilder.show();
      } else {
         if (this.isRecording) {
            // Stopping goes through the recorder; isRecording turns false only when
            // onStopRecording is called back.
            this.idealRecorder.stop();
         } else {
            // A null path and an empty path both count as no earlier take, so nothing is deleted
            // for them.
            boolean hasPath = this.recordPath != null;
            boolean isEmpty = false;
            if (hasPath) {
               String path = this.recordPath;
               if (path.length() != 0) {
                  isEmpty = false;
               } else {
                  isEmpty = true;
               }
            } else {
               isEmpty = true;
            }

            // drop the previous recording before starting a new one
            if (!isEmpty) {
               // This also discards a take whose save succeeded but was never confirmed, since
               // only confirmSave keeps a file.
               AudioFinder.removeAudio(this, this.recordPath);
               FileUtils.deleteFile(this.recordPath);
            }

            String musicPath = App.getContext().getMusicPath();
            // Each take gets its own file name from FileUtils.getTimeName.
            this.recordPath = musicPath + "/record_" + FileUtils.getTimeName() + ".wav";
            // The new take is not saved yet, so confirm waits for it.
            this.recordState = 0;
            // Path, config and a fresh callback are all set before start() is called.
            this.idealRecorder.setRecordFilePath(this.recordPath);
            this.idealRecorder.setRecordConfig(this.recordConfig);
            // The largest int is passed as the maximum record time, the highest limit this setter
            // can take.
            this.idealRecorder.setMaxRecordTime(Integer.MAX_VALUE);
            this.idealRecorder.setVolumeInterval(200L);
            this.idealRecorder.setStatusListener(this.createRecordCallback());
            this.idealRecorder.start();
         }

      }
   }

   /**
    * Can be called any number of times; once the player is released the field is null and later
    * calls do nothing.
    */
   private final void stopPlayer() {
      if (this.mediaPlayer != null) {
         this.mediaPlayer.stop();
         this.mediaPlayer.release();
         this.mediaPlayer = null;
      }

   }

   /**
    * Acts on recordState: 1 shows the save-failure dialog, 2 completes the take, and 0 or any
    * other value shows the not-started dialog.
    */
   private final void confirmSave() {
      int state = this.recordState;
      QMUIDialog.MessageDialogBuilder dialogBuilder;
      QMUIDialogAction.ActionListener listener;
      if (state != 1) {
         if (state == 2) {
            // The saved file is registered and the event posted before the result is set and the
            // screen finishes.
            AudioFinder.addAudio(this, this.recordPath);
            Toast.makeText(this, "录音已保存！", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(MessageEvent.soundRecordTurnEvent());
            this.setResult(RESULT_OK);
            this.finish();
            return;
         }

         // State 0 covers no take yet as well as a take still recording or not yet reported saved.
         dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
         dialogBuilder.setMessage("录音未开始或结束！");
         listener = NotStartedDismissListener.instance;
      } else {
         dialogBuilder = new QMUIDialog.MessageDialogBuilder(this);
         dialogBuilder.setMessage("录音保存失败，无法进行确认操作！");
         listener = SaveFailDismissListener.instance;
      }

      dialogBuilder.addAction("确定", listener);
      dialogBuilder.show();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_sound_record;
   }

   @Override
   protected void initView() {
      ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).setTitle("录音");
      ((QMUITopBarLayout) this.getCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SoundRecordActivity.this.stopPlayer();
            SoundRecordActivity.this.finish();
         }
      });
      // One shared recorder instance; its path, config and listener are set again on every start.
      this.idealRecorder = IdealRecorder.getInstance();
      // Microphone input at 22050 Hz, mono, 16-bit PCM: 22050 samples of 2 bytes each, or 44100
      // bytes of audio per second.
      this.recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050,
              AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
      // The permission result arrives later through the callback, which updates hasPermission.
      this.requestPermissions();
      ((QMUIAlphaTextView) this.getCachedView(ViewIds.ib_sound_record)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SoundRecordActivity.this.startOrPauseRecording();
         }
      });
      ((QMUIAlphaTextView) this.getCachedView(ViewIds.confirmButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SoundRecordActivity.this.confirmSave();
         }
      });
      ((TextView) this.getCachedView(ViewIds.cancelButton)).setOnClickListener(new View.OnClickListener() {
         // Cancel finishes without stopping playback itself; onStop does that as the screen goes
         // away.
         @Override
         public final void onClick(View it) {
            SoundRecordActivity.this.finish();
         }
      });
      ((QMUIAlphaTextView) this.getCachedView(ViewIds.playButton)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Play does nothing until a take path exists, using the same null-or-empty test as
            // startOrPauseRecording.
            boolean hasPath = SoundRecordActivity.this.recordPath != null;
            boolean isEmpty = false;
            if (hasPath) {
               String path = SoundRecordActivity.this.recordPath;
               if (path.length() != 0) {
                  isEmpty = false;
               } else {
                  isEmpty = true;
               }
            } else {
               isEmpty = true;
            }

            if (!isEmpty) {
               SoundRecordActivity.this.playRecording(SoundRecordActivity.this.recordPath);
            }

         }
      });
      showBanner((FrameLayout) this.getCachedView(ViewIds.container));
   }

   /**
    * Same id cache as in PrivacyActivity: each view is looked up once and stored by id, and a null
    * result is retried on the next call.
    */
   public View getCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void onStop() {
      // Playback stops whenever the screen leaves the foreground, while a running recording
      // continues until onDestroy.
      super.onStop();
      this.stopPlayer();
   }

   @Override
   protected void onDestroy() {
      // A take still recording when the screen closes is stopped with it.
      if (this.isRecording) {
         this.idealRecorder.stop();
      }
      // Dropping pending ticks means no timer run touches the views after the activity is gone.
      this.mainHandler.removeCallbacks(this.durationTicker);
      super.onDestroy();
   }
}
