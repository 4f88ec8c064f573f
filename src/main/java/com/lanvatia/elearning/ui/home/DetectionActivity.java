/*
 * A device check screen that takes the user through a fixed sequence: play a handset clip, record
 * the voice, play the recording back, then confirm. Each step's button handler in onClick enables
 * the next buttons and locks the others. The voice button's tag is the recording flag, shared by
 * onClick and recordRunnable. recordRunnable counts down on the handler and unlocks playback when
 * it reaches zero. Confirming and pressing begin returns RESULT_OK to the caller. The back button
 * and onDestroy end the flow without a result and stop the player, the engine and the countdown.
 */
package com.lanvatia.elearning.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.util.APKUtil;

import java.util.UUID;

public class DetectionActivity extends BasicActivity {

    @ViewInject(R.id.btn_test_handset)
    private Button handsetBtn;
    @ViewInject(R.id.btn_test_voice)
    private Button voiceBtn;
    @ViewInject(R.id.btn_test_record)
    private Button recordBtn;
    @ViewInject(R.id.btn_begin_test)
    private Button beginBtn;
    private EPlayer ePlayer;
    private AIEngineLogic engineLogic;
    /**
     * Built once in init, so every recording made while this screen is open goes to the same file.
     */
    private String recordPath;
    /**
     * The no-argument Handler binds to the thread that creates the activity, which is the main
     * thread, so recordRunnable can safely update buttons.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before playback unlocks on its own; reset to 10 each time a recording starts.
     */
    private int recordCountDown = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection);
    }

    @Override
    protected void init() {
        super.init();
        setTitleBar(true, R.string.check_device, false);
        ePlayer = EPlayer.getInstance();
        engineLogic = new AIEngineLogic();
        // The random UUID file name under the "record" cache directory keeps recordings from
        // separate openings of this screen apart.
        recordPath = APKUtil.getDiskCacheDir(getApplicationContext(), "record") + "/" + UUID.randomUUID().toString();
    }

    @OnClick({ R.id.btn_test_handset, R.id.btn_test_voice, R.id.btn_test_record, R.id.btn_yes, R.id.btn_no,
            R.id.btn_begin_test, R.id.title_left_btn })
    public void onClick(View v) {
        switch (v.getId()) {
        // Restarting at the handset step locks the record and begin buttons again and stops the
        // engine before the clip plays.
        case R.id.btn_test_handset:
            voiceBtn.setEnabled(true);
            voiceBtn.setBackgroundResource(R.drawable.btn_common_style);
            beginBtn.setEnabled(false);
            beginBtn.setBackgroundResource(R.drawable.detection_btn);
            recordBtn.setEnabled(false);
            recordBtn.setBackgroundResource(R.drawable.detection_btn);
            findViewById(R.id.voice_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.judge_lay).setVisibility(View.GONE);
            engineLogic.stop();
            // 播放静态文件
            ePlayer.play("assets:papers/handset.mp3");
            break;
        case R.id.btn_test_voice:
            // The tag must be non-null because toString is called on it; only a string equal to
            // "true", ignoring case, counts as recording in progress.
            if (Boolean.valueOf(voiceBtn.getTag().toString())) {
                // Stopping early cancels the countdown and gives the same button state the
                // countdown sets when it reaches zero.
                handler.removeCallbacks(recordRunnable);
                recordBtn.setEnabled(true);
                recordBtn.setBackgroundResource(R.drawable.btn_common_style);
                voiceBtn.setTag(false);
                voiceBtn.setText(R.string.test_record);
            } else {
                handsetBtn.setEnabled(false);
                handsetBtn.setBackgroundResource(R.drawable.detection_btn);
                // Recording and the countdown start only when the start clip completes, and the
                // voice button is turned into the stop button at that point.
                ePlayer.play("assets:papers/start.mp3", new EPlayer.EPlayerListener() {
                    @Override
                    public void onCompleted() {
                        // The counter is reset before posting, so each recording gets the full
                        // countdown even if an earlier one was cut short.
                        recordCountDown = 10;
                        handler.post(recordRunnable);
                        engineLogic.startRecord(recordPath);
                        voiceBtn.setEnabled(true);
                        voiceBtn.setBackgroundResource(R.drawable.btn_common_style);
                        voiceBtn.setTag(true);
                        voiceBtn.setText(R.string.stop_record);
                    }
                });
            }
            break;
        case R.id.btn_test_record:
            // Playback starts, and the judge panel with the yes and no buttons replaces the voice
            // panel.
            engineLogic.playback();
            findViewById(R.id.voice_lay).setVisibility(View.GONE);
            findViewById(R.id.judge_lay).setVisibility(View.VISIBLE);
            break;
        case R.id.btn_yes:
            engineLogic.stop();
            // A yes answer unlocks the begin button and locks voice and record; the handset button
            // stays locked from the voice step.
            beginBtn.setEnabled(true);
            beginBtn.setBackgroundResource(R.drawable.btn_common_style);
            findViewById(R.id.voice_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.judge_lay).setVisibility(View.GONE);
            voiceBtn.setEnabled(false);
            voiceBtn.setBackgroundResource(R.drawable.detection_btn);
            recordBtn.setEnabled(false);
            recordBtn.setBackgroundResource(R.drawable.detection_btn);
            break;
        case R.id.btn_no:
            engineLogic.stop();
            findViewById(R.id.voice_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.judge_lay).setVisibility(View.GONE);
            // A no answer sends the user back to the handset step, the only button left enabled
            // here.
            handsetBtn.setEnabled(true);
            handsetBtn.setBackgroundResource(R.drawable.btn_common_style);
            voiceBtn.setEnabled(false);
            voiceBtn.setBackgroundResource(R.drawable.detection_btn);
            recordBtn.setEnabled(false);
            recordBtn.setBackgroundResource(R.drawable.detection_btn);
            break;
        case R.id.btn_begin_test:
            // The caller's onActivityResult receives RESULT_OK only through this path.
            setResult(RESULT_OK);
            finish();
            break;

        case R.id.title_left_btn:
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Runs at once and then every 1000 ms. Starting from 10, the first ten runs count down to 0,
     * and the eleventh, about 10 seconds in, unlocks the record button. That run reschedules
     * nothing, so the countdown stops.
     */
    private Runnable recordRunnable = new Runnable() {

        @Override
        public void run() {
            if (recordCountDown == 0) {
                recordBtn.setEnabled(true);
                recordBtn.setBackgroundResource(R.drawable.btn_common_style);
                voiceBtn.setTag(false);
                voiceBtn.setText(R.string.test_record);
            } else {
                recordCountDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player and engine are stopped, and pending countdown callbacks are removed, so
        // nothing reaches the views of a destroyed activity.
        if (ePlayer != null)
            ePlayer.stop();
        if (engineLogic != null)
            engineLogic.stop();
        handler.removeCallbacks(recordRunnable);
    }

}
