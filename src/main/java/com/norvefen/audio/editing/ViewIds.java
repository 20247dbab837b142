/*
 * Gives each view id a name in this class, copied from the R.id entry of the same name when the
 * class loads. There is no lookup logic here.
 */
package com.norvefen.audio.editing;

/**
 * The view ids the screens read by name, each the id of the same name in R.id.
 */
public final class ViewIds {
  public static final int btn_play = R.id.btn_play;
  public static final int cancelButton = R.id.cancelButton;
  public static final int confirmButton = R.id.confirmButton;
  public static final int container = R.id.container;
  public static final int endtime = R.id.endtime;
  public static final int fl_container = R.id.fl_container;
  public static final int ib_sound_record = R.id.ib_sound_record;
  public static final int iv_cutter_audio = R.id.iv_cutter_audio;
  public static final int iv_cutter_left = R.id.iv_cutter_left;
  public static final int iv_cutter_right = R.id.iv_cutter_right;
  public static final int playButton = R.id.playButton;
  public static final int seek_bar_audio = R.id.seek_bar_audio;
  public static final int start_time = R.id.start_time;
  public static final int sumtime = R.id.sumtime;
  public static final int top_bar = R.id.top_bar;
  /**
   * top_bar and topBar are different R.id entries, as are start_time and tv_start_time. Passing
   * findViewById the one a layout does not declare returns null.
   */
  public static final int topBar = R.id.topBar;
  public static final int tv_audio_name = R.id.tv_audio_name;
  public static final int tv_end_time = R.id.tv_end_time;
  public static final int tv_sound_record_duration = R.id.tv_sound_record_duration;
  public static final int tv_start_time = R.id.tv_start_time;
  public static final int v_cutter_audio_bg = R.id.v_cutter_audio_bg;
  public static final int v_cutter_audio_bg1 = R.id.v_cutter_audio_bg1;
  public static final int waveView = R.id.waveView;
  public static final int webView = R.id.webView;
}
