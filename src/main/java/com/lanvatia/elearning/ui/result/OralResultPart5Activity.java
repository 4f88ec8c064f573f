/*
 * Shows the stored result of a part-5 oral answer. init reads the "paperSet" and "timeStamp"
 * extras, shows a progress message and asks RecordLogic to query the saved record. onResponse
 * takes the returned OutlineInfo, picks one CatalogInfo, casts its part object to Part5Info and
 * calls addView. addView fills the score, text and remark and wires the playback and retry
 * buttons. The two playback buttons share the EPlayer singleton and use their view tags as playing
 * flags. onDestroy stops the player.
 */
package com.lanvatia.elearning.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.oral.OralActivity;

import java.util.List;

public class OralResultPart5Activity extends BasicActivity {

    @ViewInject(R.id.title_txt)
    private TextView titleText;
    @ViewInject(R.id.title_left_btn)
    private Button leftBtn;
    @ViewInject(R.id.btn_finish)
    private Button finishBtn;
    @ViewInject(R.id.practice_again_btn)
    private Button againBtn;
    @ViewInject(R.id.read_aloud_btn5)
    private Button aloudBtn5;
    @ViewInject(R.id.my_recordings_btn5)
    private Button recordingsBtn5;
    @ViewInject(R.id.part5_assay)
    private TextView assay;//原文
    @ViewInject(R.id.part5_comments)
    private TextView comments;//评语
    @ViewInject(R.id.part5_score)
    private TextView part5Score;//分数
    /**
     * catalogInfo and part5Info stay null until onResponse receives a non-null record; addView and
     * every click handler it installs dereference both.
     */
    private CatalogInfo catalogInfo;//目录下部分信息
    private Part5Info part5Info;//每部分包含的信息
    private AIResult aiResult;
    private OutlineInfo outlineInfo;//目录信息
    private long timeStamp;//历史对象Id
    /**
     * Assigned only inside addView, so it is still null if the query reply never arrived, which is
     * why onDestroy checks it.
     */
    private EPlayer ePlayer;//语音播放器
    private RecordLogic recordLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oral_result_part5);
    }

    @Override
    protected void init() {
        super.init();
        titleText.setText(R.string.review_results);
        // Extras are assumed present; a missing "timeStamp" reads as 0 and a missing "paperSet" as
        // null, and both go straight into queryRecord.
        Bundle extras = getIntent().getExtras();
        String[] paperSet = extras.getStringArray("paperSet");
        timeStamp = getIntent().getExtras().getLong("timeStamp");
        // The progress message stays up until onResponse handles R.id.queryRecord and calls
        // hideProgress.
        showProgress(getString(R.string.being_processed));
        recordLogic = new RecordLogic();
        // The activity is registered before the query is issued so the result can come back
        // through onResponse.
        recordLogic.register(this);
        recordLogic.queryRecord(timeStamp, paperSet);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OralResultPart5Activity.this.finish();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OralResultPart5Activity.this.finish();
            }
        });
    }

    // 数据加载
    private void addView() {
        // aiResult only decides whether the answer text and the two playback listeners are set up;
        // when it is null those buttons get no listener and clicks do nothing.
        aiResult = part5Info.getAiResult();
        // 显示分数
        part5Score.setText(String.valueOf(catalogInfo.getScore()));
        ePlayer = EPlayer.getInstance();
        if (aiResult != null) {
            assay.setText(part5Info.getAnswerText());
            recordingsBtn5.setOnClickListener(new View.OnClickListener() {//我的录音播放
                public void onClick(View v) {
                    if (part5Info.getRecordPath() != null) {
                        // Clicking one playback button first puts the other back to its idle tag
                        // and label, so at most one button shows the stop text.
                        aloudBtn5.setTag(false);
                        aloudBtn5.setText(R.string.standard_record);
                        // The tag acts as a playing flag compared through toString, so the button
                        // must already carry a tag before the first click; "false" starts
                        // playback, anything else stops it.
                        if ("false".equals(recordingsBtn5.getTag().toString())) {
                            recordingsBtn5.setTag(true);
                            recordingsBtn5.setText(R.string.stop_play);
                            // onCompleted puts the button back to idle when the clip ends by
                            // itself, so the next click starts playback again instead of stopping.
                            ePlayer.play(part5Info.getRecordPath(), new EPlayer.EPlayerListener() {

                                public void onCompleted() {
                                    recordingsBtn5.setTag(false);
                                    recordingsBtn5.setText(R.string.my_record);
                                }
                            });
                        } else {
                            recordingsBtn5.setTag(false);
                            recordingsBtn5.setText(R.string.my_record);
                            ePlayer.stop();
                        }
                    } else {
                        showToast(getString(R.string.no_audio_record));
                    }

                }
            });
            aloudBtn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//标准发音播放
                    // This mirrors the recording button: the other button is reset before this one
                    // toggles its own tag.
                    recordingsBtn5.setTag(false);
                    recordingsBtn5.setText(R.string.my_record);
                    if ("false".equals(aloudBtn5.getTag().toString())) {
                        aloudBtn5.setTag(true);
                        aloudBtn5.setText(R.string.stop_play);
                        ePlayer.play(part5Info.getAnswerAudio(), new EPlayer.EPlayerListener() {

                            public void onCompleted() {
                                aloudBtn5.setTag(false);
                                aloudBtn5.setText(R.string.standard_record);
                            }
                        });
                    } else {
                        aloudBtn5.setTag(false);
                        aloudBtn5.setText(R.string.standard_record);
                        ePlayer.stop();
                    }
                }
            });
        }
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reopens OralActivity with this part's id and "part5", then finishes so
                // Back does not return to the old result.
                Bundle bd = new Bundle();
                bd.putLong("id", part5Info.get_id());
                bd.putString("part", "part5");
                Intent intent = new Intent(OralResultPart5Activity.this,
                        OralActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
                finish();

            }
        });
        String[] items = getResources().getStringArray(R.array.topic_briefly);
        // Score bands map to remarks: 0–0.5 gives items[0], 1–1.5 gives items[1], 2–2.5 gives
        // items[2], 3–4.5 gives items[3] and exactly 5 gives items[4]. For example 2.5 gives
        // items[2] and 3.0 gives items[3]; a score such as 0.7 or 4.8 falls in no branch and
        // leaves the remark text unchanged.
        if (catalogInfo.getScore() >= 0 && catalogInfo.getScore() <= 0.5) {
            comments.setText(items[0]);
        } else if (catalogInfo.getScore() >= 1 && catalogInfo.getScore() <= 1.5) {
            comments.setText(items[1]);
        } else if (catalogInfo.getScore() >= 2 && catalogInfo.getScore() <= 2.5) {
            comments.setText(items[2]);
        } else if (catalogInfo.getScore() >= 3 && catalogInfo.getScore() <= 4.5) {
            comments.setText(items[3]);
        } else if (catalogInfo.getScore() == 5) {
            comments.setText(items[4]);
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.queryRecord://返回查询结果
                hideProgress();
                if (msg.obj != null) {
                    outlineInfo = (OutlineInfo) msg.obj;
                    List<CatalogInfo> catalogInfos = outlineInfo.getCatalogInfos();
                    // When the outline holds two or more catalogs, index 1 is used; otherwise
                    // index 0 is used.
                    if (catalogInfos.size() > 1) {
                        catalogInfo = outlineInfo.getCatalogInfos().get(1);
                    } else {
                        catalogInfo = outlineInfo.getCatalogInfos().get(0);
                    }
                    // The cast assumes the chosen catalog's part object is a Part5Info.
                    part5Info = (Part5Info) catalogInfo.getPartObj();
                    addView();
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // ePlayer is null when addView never ran, for example when the activity is left before the
        // query returns.
        if (ePlayer != null) {
            ePlayer.stop();//离开此页面的时候，关闭播放器
        }
    }
}
