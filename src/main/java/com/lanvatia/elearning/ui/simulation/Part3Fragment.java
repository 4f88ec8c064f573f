/*
 * Runs one speaking item: it shows the question texts, plays the catalog audio, counts down the
 * read time, plays a start prompt, then counts down the answer time while the engine records. The
 * engine result arrives through onResponse, which stores it with the recording path on part3Info.
 * It then jumps to another item, saves the record, or rings a bell and calls back the activity,
 * depending on index and tag. partNextStep, nextQ and analysis let the host cut phases short, and
 * they share stepTag, isAnswering, index and tag with the countdown runnables.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.media.EPlayer.EPlayerListener;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.oral.OralActivity;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;
import com.lanvatia.elearning.util.APKUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One speaking item, with stepTag tracking the phase. 0 means the catalog audio is playing and 1
 * the 60-second read countdown. 2 means the start prompt is playing after a skip, and 3 the
 * 90-second answer countdown while the engine records to recordPath.
 */
public class Part3Fragment extends BasicFragment implements EPlayerListener {
    @ViewInject(R.id.count_tip_view)
    private CountTipView countTipView;
    @ViewInject(R.id.topic_title_text_three)
    private TextView titleTxt;
    @ViewInject(R.id.content_text_three)
    private TextView contentTxt;
    @ViewInject(R.id.question_text_three)
    private TextView questionTxt;

    private EPlayer ePlayer;
    /**
     * An index of -1 means no jump is pending; nextQ stores the target so the result handler jumps
     * there instead of finishing the item.
     */
    private int stepTag, index = -1;
    private CatalogInfo catalogInfo;
    private Part3Info part3Info;
    private String recordPath;
    private AIEngineLogic engineLogic;
    private RecordLogic recordLogic;
    private OutlineInfo outlineInfo;

    private int readCountDown = 60;
    private int answerCountDown = 90;
    /**
     * A value of 0 selects the OralActivity path (controlBtn, the submit dialog and saving the
     * record), and 1 selects the bell-then-callbackFragment path; analysis() forces 0.
     */
    private int tag = -1;

    /**
     * Set once the engine has been started, and cleared only by setDataSource.
     */
    private boolean isAnswering = false;

    /**
     * refreshNow 1 refreshes at once, so the view must already exist; otherwise init() does the
     * refresh. Countdowns are not reset here; hide() does that.
     */
    public void setDataSource(RecordLogic recordLogic, OutlineInfo outlineInfo,
            CatalogInfo catalogInfo, Part3Info part3Info, AIEngineLogic engineLogic,
            int tag, int refreshNow) {
        this.catalogInfo = catalogInfo;
        this.part3Info = part3Info;
        this.engineLogic = engineLogic;
        this.tag = tag;
        this.outlineInfo = outlineInfo;
        this.recordLogic = recordLogic;
        if (1 == refreshNow) {
            refreshView();
        }
        isAnswering = false;
        index = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_part3, this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        refreshView();
    }

    /**
     * Each call starts the item again from the catalog audio with a fresh recordPath, and
     * registers this fragment with the engine again.
     */
    public void refreshView() {
        countTipView.setReadCountDown(readCountDown);
        titleTxt.setText(catalogInfo.getQuestionTitle());
        contentTxt.setText(catalogInfo.getQuestionDesc());
        questionTxt.setText(part3Info.getArticleText());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The path is the "record" cache directory plus paperSet, "-03-" and a 14-digit timestamp,
        // so recordings from separate runs get distinct names.
        recordPath = APKUtil.getDiskCacheDir(getActivity(), "record") + "/"
                + outlineInfo.getPaperSet() + "-03-" + sdf.format(new Date());
        ePlayer = EPlayer.getInstance();
        ePlayer.play(catalogInfo.getAudio(), this);
        stepTag = 0;
        // Registration lets the engine's predExam result reach onResponse.
        engineLogic.register(this);
        countTipView.setReadCountDown(readCountDown);
    }

    @Override
    protected void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.predExam:
                hideProgress();
                if (msg.obj instanceof AIResult) {
                    AIResult result = (AIResult) msg.obj;
                    part3Info.setAiResult(result);

                    // A jump set by nextQ takes priority over the tag-based ending.
                    if (index != -1) {
                        part3Info.setRecordPath(recordPath);
                        PracticeActivity activity = (PracticeActivity) getActivity();
                        activity.callBackJump(index);
                    } else {
                        part3Info.setRecordPath(recordPath);
                        // With tag 0 the outline's record is saved; with tag 1 the bell plays
                        // first and then control passes back to PracticeActivity.
                        if (tag == 0) {
                            recordLogic.saveRecord(outlineInfo);
                        } else if (tag == 1) {
                            ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {
                                @Override
                                public void onCompleted() {
                                    PracticeActivity activity = (PracticeActivity) getActivity();
                                    activity.callbackFragment();
                                }
                            });
                        }
                    }

                } else {
                    // Any object other than an AIResult counts as a failed score, and both stored
                    // values are cleared.
                    part3Info.setAiResult(null);
                    part3Info.setRecordPath(null);
                    showToast(getString(R.string.score_error));
                }
                break;
        }
    }

    /**
     * Restores the 60- and 90-second counters so the item can run again. stepTag and isAnswering
     * keep their values.
     */
    public void hide() {
        if (ePlayer != null) {
            ePlayer.stop();
        }
        handler.removeCallbacks(readRunnable);
        handler.removeCallbacks(answerRunnable);
        readCountDown = 60;
        answerCountDown = 90;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hide();
    }

    /**
     * Reached after the catalog audio and after the start prompt queued by readRunnable;
     * readCountDown of 0 tells them apart. isAnswering marks that the engine is running, so
     * nextQ() and analysis() must stop it.
     */
    @Override
    public void onCompleted() {
        if (readCountDown == 0) {
            handler.post(answerRunnable);
            // The reference answer is the only reference text given to the engine, and
            // R.id.predExam is the message id its result comes back under.
            List<String> refTexts = new ArrayList<String>();
            refTexts.add(part3Info.getReferenceAnswer());
            engineLogic.startEngine(recordPath, refTexts, R.id.predExam);
            isAnswering = true;
            // Only with tag 0 is the host an OralActivity whose buttons are updated once recording
            // begins.
            if (tag == 0) {
                OralActivity oralActivity = (OralActivity) getActivity();
                oralActivity.controlBtn();
            }
        } else {
            handler.post(readRunnable);
        }
    }

    private Handler handler = new Handler();

    private Runnable readRunnable = new Runnable() {

        @Override
        public void run() {
            stepTag = 1;
            countTipView.setReadCountDown(readCountDown);
            // Starting at 60, this tick runs 61 times and shows 60 down to 0. At 0 it plays the
            // start prompt with this fragment as the listener, whose onCompleted then begins
            // answering.
            if (readCountDown == 0) {
                ePlayer.play("assets:papers/start.mp3", Part3Fragment.this);
            } else {
                readCountDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private Runnable answerRunnable = new Runnable() {

        @Override
        public void run() {
            stepTag = 3;
            countTipView.setAnswerCountDown(answerCountDown);
            // At 0 the engine is stopped, and if stop reports true a progress dialog stays up
            // until onResponse hides it.
            if (answerCountDown == 0) {
                handler.removeCallbacks(this);
                if (engineLogic.stop()) {
                    showProgress(getString(R.string.engine_analysis));
                }
            } else {
                answerCountDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns false and does nothing when no answer is being recorded, which leaves the caller to
     * move on itself. Otherwise it stops both countdowns and the engine, and onResponse performs
     * the jump to index.
     */
    public boolean nextQ(int index) {
        boolean answering = false;
        if (isAnswering) {
            answering = true;
            this.index = index;
            handler.removeCallbacks(readRunnable);
            handler.removeCallbacks(answerRunnable);
            if (engineLogic.stop()) {
                showProgress(getString(R.string.engine_analysis));
            }
        }
        return answering;
    }

    /**
     * Forces tag 0 so the coming result is saved rather than followed by the bell; when nothing is
     * recording, the record is saved at once.
     */
    public void analysis() {
        if (isAnswering) {
            this.tag = 0;
            handler.removeCallbacks(answerRunnable);
            if (engineLogic.stop()) {
                showProgress(getString(R.string.engine_analysis));
            }
        } else {
            recordLogic.saveRecord(outlineInfo);
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void partNextStep() {
        // During the catalog audio, a skip stops the audio and starts the read countdown, which
        // still holds its full value.
        if (stepTag == 0) {
            if (ePlayer != null) {
                ePlayer.stop();
                handler.post(readRunnable);
            }
        } else if (stepTag == 1) {
            // No branch handles stepTag 2, so skips are ignored while the prompt plays.
            stepTag = 2;
            handler.removeCallbacks(readRunnable);
            ePlayer.play("assets:papers/start.mp3", new EPlayerListener() {
                @Override
                public void onCompleted() {
                    stepTag = 3;
                    handler.post(answerRunnable);
                    List<String> refTexts = new ArrayList<String>();
                    refTexts.add(part3Info.getReferenceAnswer());
                    engineLogic.startEngine(recordPath, refTexts, R.id.predExam);
                    isAnswering = true;
                    if (tag == 0) {
                        OralActivity oralActivity = (OralActivity) getActivity();
                        oralActivity.controlBtn();
                    }
                }
            });

        } else if (stepTag == 3) {
            // While answering, tag 0 asks for confirmation first; otherwise nextQ(2) stops
            // recording and the result handler jumps to index 2.
            if (tag == 0) {
                onCreateDialog().show();
            } else {
                nextQ(2);
            }
        }
    }

    public Dialog onCreateDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 1, 1);
        customBuilder.setMessage("确定提交本次练习？")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        handler.removeCallbacks(answerRunnable);
                        if (engineLogic.stop()) {
                            showProgress(getString(R.string.engine_analysis));
                        }
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return customBuilder.create();
    }
}
