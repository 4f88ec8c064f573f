/*
 * The home menu screen, with a layout and title chosen from the "grade" value stored through
 * SPDBHelper. Menu taps either pass a layout id to the host activity through OnFragmentListener or
 * open another activity directly. The simulation test is gated on a device check flag and launches
 * DetectionActivity until that flag is set. RecordLogic is registered with this fragment. Its
 * oral-progress result comes back through onResponse, which feeds the percentage into
 * CourseLearnProgressBar each time the fragment resumes or refresh is called.
 */
package com.lanvatia.elearning.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.home.view.CourseLearnProgressBar;
import com.lanvatia.elearning.ui.myprofile.WebViewActivity;
import com.lanvatia.elearning.ui.study.StudyRecordActivity;
import com.lanvatia.elearning.util.SPDBHelper;

/**
 * Fragment: 首页
 */
public class HomeFragment extends BasicFragment {

    // 口语练习
    @ViewInject(R.id.ll_oral_practice)
    private LinearLayout llOralPractice;
    // 错题练习
    @ViewInject(R.id.ll_wrong_topic)
    private LinearLayout llWrongTopic;
    // 学习记录
    @ViewInject(R.id.ll_study_records)
    private LinearLayout llStudyRecords;
    // 口语进度
    @ViewInject(R.id.ll_oral_progress)
    private LinearLayout llOralProgress;
    /**
     * Menu entry for the simulation test, which requires the device check first.
     */
    @ViewInject(R.id.ll_simulation_test)
    private LinearLayout llSimulationTest;
    // 帮助
    @ViewInject(R.id.ll_help)
    private LinearLayout llHelp;
    // 关于
    @ViewInject(R.id.ll_about_us)
    private LinearLayout llAboutUs;
    /**
     * Bound from the layout but not read anywhere in this fragment.
     */
    @ViewInject(R.id.ll_progress_bg)
    private LinearLayout llProgressBg;
    @ViewInject(R.id.progress_home)
    private CourseLearnProgressBar courseLearnProgressBar;
    /**
     * Created and registered in init; onResume depends on it, so init must run before the first
     * resume.
     */
    private RecordLogic recordLogic;
    private SPDBHelper spdbHelper;

    /**
     * The host activity cast in onAttach; it stays null if the host does not implement
     * OnFragmentListener.
     */
    private OnFragmentListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here and not in init because init reads it as well. A missing grade defaults to
        // 0, which picks fragment_home.
        spdbHelper = new SPDBHelper();
        if (spdbHelper.getInteger("grade", 0) == 7 || spdbHelper.getInteger("grade", 0) == 8) {
            return inflate(inflater, container, R.layout.fragment_home_other, this);
        } else {
            return inflate(inflater, container, R.layout.fragment_home, this);
        }

    }

    @Override
    protected void init(View v) {
        super.init(v);
        // Grade 9 shares the fragment_home layout with the default case but gets its own title.
        // Only grades outside 7 to 9 pass false as the first argument.
        if (spdbHelper.getInteger("grade", 0) == 7) {
            setTitleBar(true, R.string.home_title_7, false);
        } else if (spdbHelper.getInteger("grade", 0) == 8) {
            setTitleBar(true, R.string.home_title_8, false);
        } else if (spdbHelper.getInteger("grade", 0) == 9) {
            setTitleBar(true, R.string.home_title_9, false);
        } else {
            setTitleBar(false, R.string.home_title, false);

        }

        recordLogic = new RecordLogic();
        recordLogic.register(this);
        // Replaces the title bar's left button so that it closes the whole host activity.
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying on every resume keeps the bar current after returning from any screen opened
        // from this menu.
        recordLogic.queryOralPercent();
    }

    /**
     * Lets the host ask for the same progress query outside of onResume.
     */
    public void refresh() {
        recordLogic.queryOralPercent();
    }

    @OnClick({ R.id.ll_simulation_test, R.id.ll_oral_practice, R.id.ll_wrong_topic, R.id.ll_study_records,
            R.id.ll_oral_progress, R.id.ll_help, R.id.ll_about_us })
    public void menuClick(View v) {
        switch (v.getId()) {
        case R.id.ll_simulation_test:
            // The flag is read from the application object and is not set anywhere in this
            // fragment.
            if (AppDroid.getInstance().deviceChecked) {
                mListener.onFragmentAction(R.id.simulation_test_lay);
            } else {
                // Started through the activity, so DetectionActivity's result, request code 100,
                // reaches the host activity's onActivityResult and not this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), DetectionActivity.class), 100);
            }

            break;
        case R.id.ll_oral_practice:
            mListener.onFragmentAction(R.id.oral_practice_lay);
            break;
        case R.id.ll_wrong_topic:
            mListener.onFragmentAction(R.id.wrong_topic_lay);
            break;
        case R.id.ll_study_records:
            startActivity(new Intent(getActivity(), StudyRecordActivity.class));
            getActivity().overridePendingTransition(R.drawable.fade_in, R.drawable.fade_out);
            break;
        case R.id.ll_oral_progress:
            // Oral progress opens the same section as oral practice.
            mListener.onFragmentAction(R.id.oral_practice_lay);
            break;
        case R.id.ll_help:
            // The integer argument selects the page: 0 for help here and 1 for about us below.
            WebViewActivity.actionStart(getActivity(), 0, null);
            break;
        case R.id.ll_about_us:
            WebViewActivity.actionStart(getActivity(), 1, null);
            break;
        }
    }

    @Override
    protected void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
        case R.id.queryOralLearnPercent:
            // A null result leaves the bar unchanged. A non-integer string would make parseInt
            // throw NumberFormatException.
            if (msg.obj != null) {
                int percent = Integer.parseInt(msg.obj.toString());
                courseLearnProgressBar.setProgress(percent);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface only gets a printed stack trace, but
            // the menu items that call mListener need it.
            mListener = (OnFragmentListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The host receives a layout id naming the section to open.
     */
    public interface OnFragmentListener {
        public void onFragmentAction(int viewId);
    }

}
