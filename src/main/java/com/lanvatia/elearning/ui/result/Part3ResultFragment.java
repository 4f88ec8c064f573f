/*
 * Shows the result of a part-3 read-aloud section. setDataSource stores the CatalogInfo and casts
 * its part object to Part3Info. init shows the score and article, turns the AIResult sub-scores
 * into rating words through grade, and picks a remark by score band. It also wires two playback
 * buttons that share the EPlayer singleton and use view tags as playing flags. onPause resets both
 * buttons and stops playback, and onDestroy stops it again.
 */
package com.lanvatia.elearning.ui.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;

public class Part3ResultFragment extends BasicFragment {
    @ViewInject(R.id.part3_score)
    private TextView scoreText;
    @ViewInject(R.id.part3_assay)
    private TextView assay;//考试原文
    @ViewInject(R.id.table_accuracy_text)
    private TextView accuracyText;//准确度
    @ViewInject(R.id.table_fluency_text)
    private TextView fluencyText;//流利度
    @ViewInject(R.id.table_integrity_text)
    private TextView integrityText;//完整度
    @ViewInject(R.id.table_score)
    private TextView scoreTable;//评分表
    @ViewInject(R.id.part3_remark)
    private TextView remark;//评语
    @ViewInject(R.id.my_recordings_btn)
    private Button recordings;//我的录音
    @ViewInject(R.id.read_aloud_btn)
    private Button aloudBtn;//标准发音
    private CatalogInfo catalogInfo;
    private AIResult aiResult;
    private Part3Info part3Info;
    private EPlayer ePlayer;

    /**
     * This must be called before init, which dereferences part3Info and catalogInfo.
     */
    public void setDataSource(CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
        this.part3Info = (Part3Info) catalogInfo.getPartObj();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_result_part3,
                this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // When aiResult is null, the rating fields are cleared and neither playback button gets a
        // listener. The article and remark are still shown.
        aiResult = part3Info.getAiResult();
        scoreText.setText(String.valueOf(catalogInfo.getScore()));// 显示分数
        ePlayer = EPlayer.getInstance();
        // 评分表
        if (aiResult != null) {
            // The overall value is shown as a raw number, while fluency, integrity and
            // pronunciation are shown as words from grade.
            scoreTable.setText("" + aiResult.getOverall());
            this.grade(aiResult.getFluency(), fluencyText);
            this.grade(aiResult.getIntegrity(), integrityText);
            this.grade(aiResult.getPron(), accuracyText);
            recordings.setOnClickListener(new View.OnClickListener() {//我的录音播放
                public void onClick(View v) {
                    if (part3Info.getRecordPath() != null) {
                        // Starting or stopping your own recording first resets the standard-audio
                        // button, so only one button shows the stop label.
                        aloudBtn.setTag(false);
                        aloudBtn.setText(R.string.standard_record);
                        // The tag serves as a playing flag read through toString, so the button
                        // needs an initial tag before the first click; "false" means idle and
                        // starts playback.
                        if ("false".equals(recordings.getTag().toString())) {
                            recordings.setTag(true);
                            recordings.setText(R.string.stop_play);
                            // The completion callback restores the idle tag and label when the
                            // clip finishes unaided.
                            ePlayer.play(part3Info.getRecordPath(), new EPlayer.EPlayerListener() {

                                @Override
                                public void onCompleted() {
                                    recordings.setTag(false);
                                    recordings.setText(R.string.my_record);
                                }
                            });
                        } else {
                            recordings.setTag(false);
                            recordings.setText(R.string.my_record);
                            ePlayer.stop();
                        }
                    } else {
                        showToast(getString(R.string.no_audio_record));
                    }

                }
            });
            aloudBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {//标准发音播放
                    // This mirrors the recording button: the recording button is reset before this
                    // one toggles.
                    recordings.setTag(false);
                    recordings.setText(R.string.my_record);
                    if ("false".equals(aloudBtn.getTag().toString())) {
                        aloudBtn.setTag(true);
                        aloudBtn.setText(R.string.stop_play);
                        ePlayer.play(part3Info.getAnswerAudio(), new EPlayer.EPlayerListener() {

                            @Override
                            public void onCompleted() {
                                aloudBtn.setTag(false);
                                aloudBtn.setText(R.string.standard_record);
                            }
                        });
                    } else {
                        aloudBtn.setTag(false);
                        aloudBtn.setText(R.string.standard_record);
                        ePlayer.stop();
                    }
                }
            });

        } else {
            scoreTable.setText("");
            fluencyText.setText("");
            integrityText.setText("");
            accuracyText.setText("");
        }
        assay.setText(part3Info.getArticleText());
        String[] items = getResources().getStringArray(R.array.reading_aloud);
        // Remark bands: 0–0.5 gives items[0], above 0.5 up to 1.5 gives items[1], above 1.5 up to
        // 2.5 gives items[2], and above 2.5 up to 3 gives items[3]. For example 1.5 gives items[1]
        // and 1.6 gives items[2]. A negative score or one above 3 matches nothing and leaves the
        // remark unchanged.
        if (catalogInfo.getScore() >= 0 && catalogInfo.getScore() <= 0.5) {
            remark.setText(items[0]);
        } else if (catalogInfo.getScore() > 0.5
                && catalogInfo.getScore() <= 1.5) {
            remark.setText(items[1]);
        } else if (catalogInfo.getScore() > 1.5
                && catalogInfo.getScore() <= 2.5) {
            remark.setText(items[2]);
        } else if (catalogInfo.getScore() > 2.5
                && catalogInfo.getScore() <= 3) {
            remark.setText(items[3]);
        }
    }

    // 打分
    public void grade(int score, TextView tv) {
        if (score >= 0 && score <= 1) {
            tv.setText("差");
        } else if (score > 1 && score <= 2) {
            tv.setText("中");
        } else if (score > 2 && score <= 3) {
            tv.setText("良");
        } else {
            tv.setText("优");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 重置参数
        aloudBtn.setTag(false);
        aloudBtn.setText(R.string.standard_record);
        recordings.setTag(false);
        recordings.setText(R.string.my_record);
        if (ePlayer != null) {
            ePlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ePlayer is assigned in init, so it is null if the view was never initialised.
        if (ePlayer != null) {
            ePlayer.stop();
        }
    }
}
