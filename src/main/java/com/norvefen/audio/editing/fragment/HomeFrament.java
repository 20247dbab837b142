/*
 * Runs the home screen's nine editing actions in two stages. onClick stores the clicked view id in
 * pendingActionId and calls requestAction, while afterCreate posts a task on record that asks
 * PermissionHelper for storage access. On grant, that task dispatches on the stored id, either
 * opening the recorder directly or launching the media picker with a request code. The picker's
 * answer comes back through pickMediaLauncher, registered in onAttach, to handlePickResult, which
 * picks an editor activity by request code and hands it the picked path or paths. pendingActionId
 * is the state the click handler and the permission callback share, and each callback sets it back
 * to -1.
 */
package com.norvefen.audio.editing.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;
import com.norvefen.audio.editing.R;
import com.norvefen.audio.editing.activity.AudiosActivity;
import com.norvefen.audio.editing.activity.CutterAudioActivity;
import com.norvefen.audio.editing.activity.HunhActivity;
import com.norvefen.audio.editing.activity.JointActivity;
import com.norvefen.audio.editing.activity.MixingActivity;
import com.norvefen.audio.editing.activity.SoundRecordActivity;
import com.norvefen.audio.editing.activity.SpeedActivity;
import com.norvefen.audio.editing.activity.VideoToAudioActivity;
import com.norvefen.audio.editing.activity.VolumeActivity;
import com.norvefen.audio.editing.base.BaseFragment;
import com.norvefen.audio.editing.util.PermissionHelper;

public class HomeFrament extends BaseFragment {

    /**
     * Bound by HomeFrament_ViewBinding; besides being the record button, it is the view
     * afterCreate posts its permission task on.
     */
    @BindView(R.id.record)
    ImageView record;
    /**
     * Set in onAttach and used by every picker branch of onGranted; its results arrive at
     * handlePickResult.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickMediaLauncher;
    /**
     * -1 means no action is waiting; any other value is the id of a clicked button, read by
     * onGranted.
     */
    private int pendingActionId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void onViewBound() {

    }

    @Override
    protected void afterCreate() {
        // View.post runs the task later on the main thread, once record is attached, rather than
        // during afterCreate itself.
        record.post(new Runnable() {
            @Override
            public void run() {
                // Only onGranted is overridden here, so a pending action runs only after the
                // grant.
                PermissionHelper.request(requireActivity(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // With nothing pending, as when no button was clicked, the switch is
                        // skipped and only the reset below runs.
                        if (pendingActionId != -1) {
                            switch (pendingActionId) {
                                // Recording needs no picked file, so it opens SoundRecordActivity
                                // straight away with no request code.
                                case R.id.record:
                                    startActivity(new Intent(getContext(), SoundRecordActivity.class));
                                    break;
                                case R.id.music: {
                                    // The request codes set here must match handlePickResult: 1
                                    // speed, 2 mixing, 3 volume, 4 audios, 5 cut, 6 joint, 7 mix,
                                    // 8 extract.
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.requestCode(2);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.adjust: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.requestCode(3);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.format: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.requestCode(4);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.speed: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.requestCode(1);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.cut: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.requestCode(5);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.joint: {
                                    // Joining and mixing take two audios, picked together.
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    // max(2) lets the picker return both paths at once;
                                    // handlePickResult still checks that two actually came back.
                                    option.max(2);
                                    option.requestCode(6);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.mix: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    option.audio();
                                    option.max(2);
                                    option.requestCode(7);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                case R.id.extract: {
                                    PickerMediaParameter option = new PickerMediaParameter();
                                    // Extraction picks a video rather than an audio, so code 8
                                    // carries a video path.
                                    option.video();
                                    option.requestCode(8);
                                    pickMediaLauncher.launch(option);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Cleared even when nothing ran, so a later grant without a new click does
                        // not repeat the last action.
                        pendingActionId = -1;
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach, before onCreate, meets the Activity Result API's rule that
        // registration happen before the fragment is started; the lambda forwards each result to
        // handlePickResult.
        pickMediaLauncher = registerForActivityResult(new PickerMediaContract(), result -> handlePickResult(result));
    }

    /**
     * A result that is not a success is dropped without feedback. Single-file codes read only the
     * first path, so they assume the picker returned at least one.
     */
    private void handlePickResult(PickerMediaResult result) {
        if (result.isSuccess()) {
            switch (result.getRequestCode()) {
                case 1:
                    SpeedActivity.start2(activity, result.getResultData().get(0));
                    break;
                case 2:
                    MixingActivity.launch(activity, result.getResultData().get(0));
                    break;
                case 3:
                    VolumeActivity.launch(activity, result.getResultData().get(0));
                    break;
                case 4:
                    AudiosActivity.launch(activity, result.getResultData().get(0));
                    break;
                case 5:
                    startActivity(new Intent(activity, CutterAudioActivity.class).putExtra("model", result.getResultData().get(0)));
                    break;
                case 6:
                case 7:
                    // For example, if code 7 comes back with one path, the toast asks for two
                    // audios and no activity starts.
                    if (result.getResultData().size() < 2) {
                        Toast.makeText(activity, "请选择两个音频", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Code 6 opens JointActivity and code 7 HunhActivity; both receive the two
                    // paths in pick order as videoPath1 and videoPath2.
                    startActivity(new Intent(activity, result.getRequestCode() == 6 ? JointActivity.class : HunhActivity.class)
                            .putExtra("videoPath1", result.getResultData().get(0))
                            .putExtra("videoPath2", result.getResultData().get(1)));
                    break;
                case 8:
                    // The picked video path goes out under the videoPath extra.
                    startActivity(new Intent(activity, VideoToAudioActivity.class).putExtra("videoPath", result.getResultData().get(0)));
                    break;
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.record, R.id.music, R.id.adjust, R.id.format, R.id.speed, R.id.cut, R.id.joint, R.id.mix, R.id.extract})
    public void onClick(View v) {
        // Remember which action was requested
        pendingActionId = v.getId();
        // requestAction comes from BaseFragment; the id saved above is what onGranted later
        // dispatches on.
        requestAction();
    }

}
