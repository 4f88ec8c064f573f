/*
 * Shows one listening-and-answer item built from entries 2, 3 and 4 of the second catalog's part
 * list, with a transcript dialog and a replay button. The question audio plays first, and its
 * completion starts readRunnable, a once-per-second countdown that then plays the normal audio
 * twice. The second completion returns to onCompleted, which now starts answerRunnable. When that
 * countdown ends, a bell plays, any open dialog is cancelled and the activity is called back. In
 * review mode nothing plays on its own, and refresh() must run before init() because the view code
 * reads partList.
 */
package com.lanvatia.elearning.ui.simulation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.media.EPlayer.EPlayerListener;
import com.lanvatia.elearning.logic.media.decrypt.DecryptInputStream;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.Part2Info;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.simulation.adapter.Part2TwoAdapter;
import com.lanvatia.elearning.ui.simulation.view.CountTipView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Part2TwoFragment extends BasicFragment implements EPlayerListener {
    @ViewInject(R.id.count_tip_view)
    private CountTipView countTipView;
    @ViewInject(R.id.question_img)
    private ImageView questionImg;
    @ViewInject(R.id.question_list)
    private ListView questionList;
    @ViewInject(R.id.audio_img)
    private ImageView audioImg;
    @ViewInject(R.id.review_lay)
    private View reviewLay;
    @ViewInject(R.id.two_content_text_s)
    private TextView contentText;
    
    
    private Part2TwoAdapter part2TwoAdapter;
    private EPlayer ePlayer;

    /**
     * Seconds counted before the normal audio plays; onCompleted also reads a value of 0 as the
     * sign that the read phase is over.
     */
    private int readCountDown = 15;
    /**
     * Seconds of answer time counted by answerRunnable before the bell.
     */
    private int answerCountDown = 15;

    private CatalogInfo catalogInfo;
    private List<Part2Info> partList;

    /**
     * Holds the last dialog built by onCreateDialog so answerRunnable can cancel it when time runs
     * out.
     */
    private Dialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_part2_2, this);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        refreshView();
        ePlayer = EPlayer.getInstance();
        // In review mode the question audio is not started, so neither countdown runs.
        if (!isReview()) {
            ePlayer.play(partList.get(0).getQuestionsAudio(), this);
        }

    }

    /**
     * Takes catalog 1 and copies its part entries at positions 2, 3 and 4, so a part list with
     * fewer than five entries throws. Once init() has set ePlayer, this also cancels both
     * countdowns, resets them to 15 and restarts from the question audio.
     */
    public void refresh(List<CatalogInfo> list) {
        catalogInfo = list.get(1);
        List<Part2Info> part2List = (List<Part2Info>) catalogInfo.getPartObj();
        partList = new ArrayList<Part2Info>();
        partList.add(part2List.get(2));
        partList.add(part2List.get(3));
        partList.add(part2List.get(4));
    	if (ePlayer != null && !isReview()) {
            handler.removeCallbacks(readRunnable);
            handler.removeCallbacks(answerRunnable);
            readCountDown = 15;
            answerCountDown = 15;
            refreshView();
            ePlayer.play(partList.get(0).getQuestionsAudio(), this);
            countTipView.setReadCountDown(readCountDown);
        }
    }

    /**
     * Only the first selected entry supplies the text and table image, while all three entries go
     * to the adapter.
     */
    private void refreshView() {
        contentText.setText(partList.get(0).getQuestionsText());
        String imgPath = partList.get(0).getTableImg();
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            if (file.exists()) {
                Bitmap bm;
				try {
					// The table image is read through the decrypting stream before decoding; an
					// empty path or a missing file leaves the previous image in place.
					DecryptInputStream in = new DecryptInputStream(file, "DECRYPT_KEY_PLACEHOLDER");
					bm = BitmapFactory.decodeStream(in);
					in.close();
					questionImg.setImageBitmap(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        // checkedBtn() also shows or hides the review layout as a side effect.
        part2TwoAdapter = new Part2TwoAdapter(getActivity(), partList, R.layout.fragment_part2_2_item, checkedBtn());
        questionList.setAdapter(part2TwoAdapter);
        countTipView.setReadCountDown(readCountDown);
    }

    /**
     * Cancels pending countdown ticks and stops playback; setting the audio tag to false returns
     * the replay button to its play state.
     */
    public void hide() {
        if (ePlayer != null) {
            handler.removeCallbacks(readRunnable);
            handler.removeCallbacks(answerRunnable);
            ePlayer.stop();
        }
        audioImg.setTag(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hide();
    }

    @Override
    public void onCompleted() {
        // The same listener runs after the question audio, when readCountDown is still 15 and the
        // read countdown starts. It runs again after the second normal-audio play, when
        // readCountDown is 0 and the answer countdown starts.
        if (readCountDown == 0) {
            handler.post(answerRunnable);
        } else {
            handler.post(readRunnable);
        }
    }

    @OnClick({ R.id.audio_img, R.id.text_img })
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.audio_img:
                // The tag holds a Boolean that is compared by its string form: "false" starts the
                // normal audio and marks it as playing, and anything else stops playback.
                if ("false".equals(v.getTag().toString())) {
                    v.setTag(true);
                    ePlayer.play(partList.get(0).getNormalAudio(), new EPlayerListener() {

                        @Override
                        public void onCompleted() {
                            v.setTag(false);
                        }
                    });
                } else {
                    v.setTag(false);
                    ePlayer.stop();
                }
                break;
            case R.id.text_img:
                onCreateDialog(partList.get(0).getText()).show();
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler();

    private Runnable readRunnable = new Runnable() {

        @Override
        public void run() {
            // Starting from 15, this runs 16 times and shows 15 down to 0, decrementing and
            // reposting itself after one second until the value reaches 0.
            countTipView.setReadCountDown(readCountDown);
            if (readCountDown == 0) {
            	countTipView.setRecordTime(R.string.first_record);
                // Plays the normal audio twice; the second play passes this fragment as the
                // listener, so onCompleted, now seeing 0, starts the answer countdown.
                ePlayer.play(partList.get(0).getNormalAudio(), new EPlayerListener() {
                    
                    @Override
                    public void onCompleted() {
                    	countTipView.setRecordTime(R.string.second_record);
                        ePlayer.play(partList.get(0).getNormalAudio(), Part2TwoFragment.this);
                    }
                });
            } else {
                readCountDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    private Runnable answerRunnable = new Runnable() {

        @Override
        public void run() {
            countTipView.setAnswerCountDown(answerCountDown);
            if (answerCountDown == 0) {
                handler.removeCallbacks(this);
                // After the bell, any dialog still open is cancelled and the hosting
                // PracticeActivity is called back.
                ePlayer.play("assets:papers/bell.mp3", new EPlayerListener() {

                    @Override
                    public void onCompleted() {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        PracticeActivity activity = (PracticeActivity) getActivity();
                        activity.callbackFragment();
                    }
                });
            } else {
                answerCountDown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns whether the host activity reports the exercise as over, and shows the review layout
     * only in that case.
     */
    public boolean checkedBtn() {
        boolean review = false;
        PracticeActivity activity = (PracticeActivity) getActivity();
        if (activity.isOver()) {
            review = true;
            reviewLay.setVisibility(View.VISIBLE);
        } else {
            review = false;
            reviewLay.setVisibility(View.GONE);
        }
        return review;
    }

    /**
     * Joins the first entry's transcript with the reference answers of all three entries, numbered
     * 13 to 15.
     */
    public void answerchecked() {
        String msg = "听力原文" + "\n" + partList.get(0).getText() + "\n"
                + "\n13.参考答案： " + partList.get(0).getCurrect() + "\n"
                + "\n14.参考答案： " + partList.get(1).getCurrect() + "\n"
                + "\n15.参考答案： " + partList.get(2).getCurrect();
        onCreateDialog(msg).show();
    }

    public Dialog onCreateDialog(String msg) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity(), 2, 0);
        customBuilder.setMessage(msg)
            .setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog = customBuilder.create();
        return dialog;
    }

    /**
     * Makes the same check as checkedBtn() without touching the layout.
     */
    public boolean isReview() {
        PracticeActivity activity = (PracticeActivity) getActivity();
        return activity.isOver();
    }
}
