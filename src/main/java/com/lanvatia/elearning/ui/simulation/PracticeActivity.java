/*
 * Runs one paper session in one of three modes taken from the type extra: exam (0), practice (1)
 * and review (any other value, 2 in the toolbar checks). init reads the launch extras and starts
 * the AIEngineLogic engine. It then asks RecordLogic for a saved record when a timestamp was
 * given, or PaperLogic for a fresh outline otherwise. Every answer comes back through onResponse.
 * The shared partIndex field, from 1 to 16, selects which of seven fragments addFragment shows;
 * the bottom buttons, the jump popup and the fragment callbacks all change it and then call
 * addFragment. Submitting saves through RecordLogic, and the saveRecord reply opens the results
 * screen and closes this one.
 */
package com.lanvatia.elearning.ui.simulation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.engine.logic.AIEngineLogic;
import com.lanvatia.elearning.logic.media.EPlayer;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part1Info;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part4Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.result.EvaluationResultActivity;
import com.lanvatia.elearning.util.APKUtil;

import java.util.List;

/**
 * Registered in onCreate as the click listener for the four bottom buttons, and onClick is also
 * annotated with OnClick for the same ids, so clicks are dispatched on the view id.
 */
public class PracticeActivity extends BasicActivity implements
        android.view.View.OnClickListener {
    /**
     * 引擎句柄
     */
    private long engine;
    /**
     * paperLogic 出题逻辑;recordLogic 保存做题记录逻辑; engineLogic 引擎逻辑;
     */
    private PaperLogic paperLogic;
    /**
     * Created and registered in init; queryRecord, saveRecord and syncRecord go through it, and
     * the same object is handed to the part 3 to 5 fragments.
     */
    private RecordLogic recordLogic;
    /**
     * Its engine handle is set only after a successful initEngine reply, and the same object is
     * passed to the part 3 to 5 fragments.
     */
    private AIEngineLogic engineLogic;

    /**
     * 试卷组数据
     */
    private String[] paperSet;

    /**
     * Also copied onto outlineInfo as its flag and passed to Part5Fragment; addFragment uses it on
     * every redraw to choose which toolbar controls are shown.
     */
    private int type;// 0：考试 1：模拟联系 2：试卷回顾
    /**
     * Filled from the saveRecord reply; -1 means the save failed, any other value is forwarded to
     * the results screen as its timeStamp.
     */
    private long submitTime;

    /**
     * Position counter; for parts 3 to 5 it always reads 1.
     */
    @ViewInject(R.id.count_topic)
    private TextView countTopic;
    /**
     * Total shown next to the counter: plist.size() for part 1, 3 for part 2 and 1 for each later
     * part.
     */
    @ViewInject(R.id.all_count_topic)
    private TextView allCountTopic;
    private int screenHeight;
    private String paperName;

    /**
     * Position across the paper: 1 to 10 are part 1 questions, 11 to 13 the three part 2 screens,
     * and 14, 15 and 16 are parts 3, 4 and 5. Every navigation path changes this field first and
     * then calls addFragment, which pulls out-of-range values back.
     */
    private int partIndex = 1;
    /**
     * Set from the queryOutline or queryRecord reply and shared with the part 3 to 5 fragments and
     * with saveRecord.
     */
    private OutlineInfo outlineInfo;

    /**
     * 第一部分
     */
    private Part1Fragment part1Fragment;
    /**
     * 第二部分
     */
    private Part2OneFragment part2OneFragment;
    /**
     * Part 2 is split over three fragments, one each for partIndex 11, 12 and 13.
     */
    private Part2TwoFragment part2TwoFragment;
    private Part2ThreeFragment part2ThreeFragment;
    /**
     * 第三部分
     */
    private Part3Fragment part3Fragment;
    /**
     * 第四部分
     */
    private Part4Fragment part4Fragment;
    /**
     * 第五部分
     */
    private Part5Fragment part5Fragment;

    /**
     * Assigned in onResponse only after the first addFragment call; only later part 1 redraws read
     * its size.
     */
    private List<Part1Info> plist;// 第一部分的所有题目
    /**
     * Entries are read by position: 0 holds the part 1 question list, and 2, 3 and 4 hold the data
     * for parts 3, 4 and 5.
     */
    private List<CatalogInfo> catalist;// 目录信息
    /**
     * 保存、查询记录用的唯一标识
     */
    private long timeStamp;
    /**
     * 提交按钮
     */
    @ViewInject(R.id.title_right_btn)
    private Button rightBtn;
    /**
     * Acquired in onResume and released in onPause, so each acquire is paired with exactly one
     * release while the screen is shown.
     */
    PowerManager.WakeLock mWakeLock;

    /**
     * 跳转Activity的接口 1、模拟考试 2、模拟练习 3、试卷回顾
     */
    public static void actionStart(Context context, String paperName,
            int type, long timeStamp, String... paperSets) {
        // init reads these extras back; a timeStamp of -1 makes it query a fresh outline instead
        // of a saved record, and type is tested there as 0 exam, 1 practice, otherwise review.
        Intent intent = new Intent(context, PracticeActivity.class);
        intent.putExtra("paperSet", paperSets);
        intent.putExtra("paperName", paperName);
        intent.putExtra("type", type);
        intent.putExtra("timeStamp", timeStamp);
        context.startActivity(intent);
    }

    /**
     * Wires the four bottom buttons to onClick and creates the wake lock; no question screen is
     * drawn here, that waits for the outline or record reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_exam_tab_bottom);
        nextTopic.setOnClickListener(this);
        onTopic.setOnClickListener(this);
        topicJump.setOnClickListener(this);
        answerHint.setOnClickListener(this);
        countTopic.setText("1");
        PowerManager pm = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while it is held.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "LanvatiaLS100");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 亮屏
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        // Releasing here balances the acquire in onResume; a wake lock is reference counted by
        // default, so an unpaired acquire would keep it held after leaving the screen.
        super.onPause();
        // 亮屏
        mWakeLock.release();
    }

    @ViewInject(R.id.bottom_btn_group)
    private View tabLayout;
    @ViewInject(R.id.title_left_btn)
    private Button leftBtn;
    @ViewInject(R.id.title_txt)
    private TextView titleTxt;
    @ViewInject(R.id.next_a_topic)
    private Button nextTopic;
    @ViewInject(R.id.on_a_topic)
    private Button onTopic;
    @ViewInject(R.id.topic_jump)
    private Button topicJump;
    @ViewInject(R.id.answer_hint)
    private Button answerHint;

    /**
     * Returns true only in review mode (type 2) and then also hides the submit button; addFragment
     * calls it on every navigation, so this side effect runs each time.
     */
    public boolean isOver() {
        if (type == 2) {
            rightBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected void init() {
        super.init();
        // 获取屏幕高度
        DisplayMetrics metric = new DisplayMetrics();
        PracticeActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        screenHeight = metric.heightPixels;

        // Extras are those written by actionStart; type defaults to 0, the exam mode, when it is
        // absent.
        Intent intent = getIntent();
        paperSet = intent.getStringArrayExtra("paperSet");
        paperName = intent.getStringExtra("paperName");
        type = intent.getIntExtra("type", 0);

        // Exam and practice titles append the mode name; review shows the bare paper name.
        if (type == 0) {
            titleTxt.setText(paperName + " " + getString(R.string.examination));
        } else if (type == 1) {
            titleTxt.setText(paperName + " "
                    + getString(R.string.btn_simulation_practice));
        } else {
            titleTxt.setText(paperName);
        }

        // -1 is both the default and the value callers pass for a new attempt.
        timeStamp = intent.getLongExtra("timeStamp", -1);
        // Both logic objects are registered before querying so their replies reach onResponse; a
        // saved record and a fresh outline both arrive as an OutlineInfo and are handled by the
        // same case.
        recordLogic = new RecordLogic();
        recordLogic.register(this);
        paperLogic = new PaperLogic();
        paperLogic.register(this);
        if (timeStamp != -1) {
            recordLogic.queryRecord(timeStamp, paperSet);
        } else {
            // 获取目录信息
            paperLogic.queryOutline(paperSet);
        }
        // Start on the first part 1 question; the screen itself is drawn only when the outline or
        // record reply arrives.
        partIndex = 1;

        // 初始化引擎
        showProgress(getString(R.string.engine_init));
        engineLogic = new AIEngineLogic();
        engineLogic.register(this);
        engineLogic.initEngine();

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the activity with a fade; onDestroy then releases the engine and the
                // player.
                finish();
                overridePendingTransition(R.drawable.fade_in,
                        R.drawable.fade_out);
            }
        });
    }

    @Override
    @OnClick({ R.id.on_a_topic, R.id.next_a_topic, R.id.topic_jump,
            R.id.answer_hint })
    public void onClick(View v) {
        switch (v.getId()) {
            // Previous: in parts 3 to 5 the current fragment gets the first chance through
            // nextQ(1), and only a false result moves back one position. Everywhere else it steps
            // back directly, e.g. from 12 to 11, and from 1 it stays on 1.
            case R.id.on_a_topic:
                if (partIndex == 14) {
                    if (!part3Fragment.nextQ(1)) {
                        addFragment(catalist, true, 1);
                    }
                } else if (partIndex == 15) {
                    if (!part4Fragment.nextQ(1)) {
                        addFragment(catalist, true, 1);
                    }
                } else if (partIndex == 16) {
                    if (!part5Fragment.nextQ(1)) {
                        addFragment(catalist, true, 1);
                    }
                } else {
                    addFragment(catalist, true, 1);
                }
                break;
            case R.id.next_a_topic:
                // Next: only position 1 and position 11 ask their fragment's partNextStep first
                // and advance on false; positions 2 to 10, 12 and 13 advance straight away, so
                // from 13 the next press draws part 3. Parts 3 to 5 call partNextStep and never
                // advance here.
                if (partIndex == 1) {
                    if (!part1Fragment.partNextStep()) {
                        addFragment(catalist, true, 2);
                    }
                } else if (partIndex == 11) {
                    if (!part2OneFragment.partNextStep()) {
                        addFragment(catalist, true, 2);
                    }
                } else if (partIndex == 14) {
                    part3Fragment.partNextStep();
                } else if (partIndex == 15) {
                    part4Fragment.partNextStep();
                } else if (partIndex == 16) {
                    part5Fragment.partNextStep();
                } else {
                    addFragment(catalist, true, 2);
                }
                break;
            case R.id.topic_jump:
                // The popup is built with the application context and placed above the jump
                // button.
                showPopWindow(getApplicationContext(), topicJump);
                break;
            case R.id.answer_hint:
                answerHint();
                break;

            default:
                break;
        }
    }

    /**
     * Moves with the same direction codes as addFragment: 1 back, 2 forward, any other value
     * redraws the current partIndex.
     */
    public void callBackJump(int direction) {
        addFragment(catalist, true, direction);
    }

    public void answerHint() {
        // Forwards to the current fragment's answerchecked. Position 14 has no branch, matching
        // addFragment disabling the hint button for part 3.
        if (partIndex > 0 & partIndex < 11) {
            part1Fragment.answerchecked();
        } else if (partIndex == 11) {
            part2OneFragment.answerchecked();
        } else if (partIndex == 12) {
            part2TwoFragment.answerchecked();
        } else if (partIndex == 13) {
            part2ThreeFragment.answerchecked();
        } else if (partIndex == 15) {
            part4Fragment.answerchecked();
        } else if (partIndex == 16) {
            part5Fragment.answerchecked();
        }
    }

    /**
     * direction 1 steps back, 2 steps forward, and any other value redraws the current partIndex,
     * which jump callers set first. A result out of range is pulled back and the call returns
     * without redrawing or committing: 0 becomes 1, 17 becomes 16, and in review 14 becomes 13.
     * For example, pressing previous on question 1 gives 0, which is reset to 1, and the screen
     * stays as it is.
     */
    public void addFragment(List<CatalogInfo> list, boolean isRestart,
            int direction) {
        // Each call builds one transaction that hides every fragment created so far and then adds
        // or shows only the one matching partIndex.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (direction == 1) {
            partIndex--;
        } else if (direction == 2) {
            partIndex++;
        }
        // isOver runs first on every call, so in review the submit button is hidden even when the
        // position is then pulled back.
        if (isOver() && partIndex == 14) {
            partIndex = 13;
        } else if (partIndex == 0) {
            partIndex = 1;
        } else if (partIndex == 17) {
            partIndex = 16;
        } else {
            // 隐藏所有的Fragment
            if (part1Fragment != null) {
                part1Fragment.hide();
                ft.hide(part1Fragment);
            }
            if (part2OneFragment != null) {
                part2OneFragment.hide();
                ft.hide(part2OneFragment);
            }
            if (part2TwoFragment != null) {
                part2TwoFragment.hide();
                ft.hide(part2TwoFragment);
            }
            if (part2ThreeFragment != null) {
                part2ThreeFragment.hide();
                ft.hide(part2ThreeFragment);
            }
            if (part3Fragment != null) {
                part3Fragment.hide();
                ft.hide(part3Fragment);
            }
            if (part4Fragment != null) {
                part4Fragment.hide();
                ft.hide(part4Fragment);
            }
            if (part5Fragment != null) {
                part5Fragment.hide();
                ft.hide(part5Fragment);
            }

            // Positions 1 to 10 share one fragment, refreshed to question index partIndex - 1;
            // e.g. position 4 shows index 3 and the counter reads 4.
            if (partIndex > 0 & partIndex < 11) {
                nextTopic.setText(R.string.next_one);
                answerHint.setText(R.string.answer_tip);
                answerHint.setEnabled(true);

                // First creation always loads index 0 and does not read plist, which onResponse
                // assigns only after this first draw and uses there to set the total.
                if (part1Fragment == null) {
                    part1Fragment = new Part1Fragment();
                    ft.add(R.id.practice_view, part1Fragment);
                    part1Fragment.refresh(0, list, isRestart);
                    countTopic.setText(partIndex + "");
                } else {
                    countTopic.setText(partIndex + "");
                    onTopic.setClickable(true); // 让“上一题”按钮处于可点击的状态
                    allCountTopic.setText(plist.size() + "");
                    part1Fragment.refresh(partIndex - 1, list, isRestart);
                    ft.show(part1Fragment);
                }

            } else if (partIndex == 11) {// 第二部分
                // Positions 11 to 13 each have their own fragment; the counter shows partIndex -
                // 10 out of 3, e.g. 12 gives "2" of "3", the subtraction being done before the
                // string join.
                nextTopic.setText(R.string.next_one);
                answerHint.setText(R.string.answer_tip);
                answerHint.setEnabled(true);
                // The fragment is created and added on the first visit; later visits refresh the
                // same instance with the catalog list and show it again.
                if (part2OneFragment == null) {
                    part2OneFragment = new Part2OneFragment();
                    part2OneFragment.refresh(list);
                    ft.add(R.id.practice_view, part2OneFragment);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");

                } else {
                    part2OneFragment.refresh(list);
                    ft.show(part2OneFragment);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");

                }
            } else if (partIndex == 12) {
                nextTopic.setText(R.string.next_one);
                answerHint.setText(R.string.answer_tip);
                answerHint.setEnabled(true);
                if (part2TwoFragment == null) {
                    part2TwoFragment = new Part2TwoFragment();
                    ft.add(R.id.practice_view, part2TwoFragment);
                    part2TwoFragment.refresh(list);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");
                } else {
                    part2TwoFragment.refresh(list);
                    ft.show(part2TwoFragment);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");

                }
            } else if (partIndex == 13) {
                nextTopic.setText(R.string.next_one);
                answerHint.setText(R.string.answer_tip);
                answerHint.setEnabled(true);
                if (part2ThreeFragment == null) {
                    part2ThreeFragment = new Part2ThreeFragment();
                    ft.add(R.id.practice_view, part2ThreeFragment);
                    part2ThreeFragment.refresh(list);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");
                } else {
                    part2ThreeFragment.refresh(list);
                    ft.show(part2ThreeFragment);

                    allCountTopic.setText("3");
                    countTopic.setText(partIndex - 10 + "");

                }
            } else if (partIndex == 14) {
                // Parts 3 to 5 are single screens, so both counters read 1; the hint button
                // becomes a reference button and is disabled only for part 3.
                nextTopic.setText(R.string.next_step);
                answerHint.setText(R.string.answer_reference);
                answerHint.setEnabled(false);

                countTopic.setText("1");
                allCountTopic.setText("1");

                // Part 3 data is catalog entry 2, cast to Part3Info; entry 3 is cast to a List of
                // Part4Info and entry 4 to Part5Info.
                CatalogInfo catalogInfo = catalist.get(2);
                Part3Info part3Info = ((Part3Info) catalogInfo.getPartObj());

                if (part3Fragment == null) {
                    part3Fragment = new Part3Fragment();
                    ft.add(R.id.practice_view, part3Fragment);
                    // The last argument is 0 on first creation and 1 when the existing fragment is
                    // reused; part 5 follows the same pattern and also receives type.
                    part3Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part3Info, engineLogic, 1, 0);
                } else {

                    part3Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part3Info, engineLogic, 1, 1);
                    ft.show(part3Fragment);
                }

            } else if (partIndex == 15) {
                nextTopic.setText(R.string.next_step);
                answerHint.setText(R.string.answer_reference);
                answerHint.setEnabled(true);
                countTopic.setText("1");
                allCountTopic.setText("1");

                CatalogInfo catalogInfo = catalist.get(3);
                List<Part4Info> part4Infos = ((List<Part4Info>) catalogInfo
                        .getPartObj());
                // Part 4 takes no first-use flag, so creation and reuse pass the same arguments.
                if (part4Fragment == null) {
                    part4Fragment = new Part4Fragment();
                    ft.add(R.id.practice_view, part4Fragment);
                    part4Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part4Infos, engineLogic);
                } else {
                    part4Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part4Infos, engineLogic);
                    ft.show(part4Fragment);
                }

            } else if (partIndex == 16) {
                nextTopic.setText(R.string.next_step);
                answerHint.setText(R.string.answer_reference);
                answerHint.setEnabled(true);
                countTopic.setText("1");
                allCountTopic.setText("1");

                CatalogInfo catalogInfo = catalist.get(4);
                Part5Info part5Info = ((Part5Info) catalogInfo.getPartObj());
                if (part5Fragment == null) {
                    part5Fragment = new Part5Fragment();
                    ft.add(R.id.practice_view, part5Fragment);
                    part5Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part5Info, engineLogic, type, 1, 0);
                } else {
                    part5Fragment.setDataSource(recordLogic, outlineInfo,
                            catalogInfo, part5Info, engineLogic, type, 1, 1);
                    ft.show(part5Fragment);
                }
            }

            // Toolbar state is reapplied after every redraw: exam hides the bottom buttons and
            // submit, practice shows submit and enables jumping, review hides submit and disables
            // jumping.
            if (type == 0) {
                tabLayout.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);// 模拟考试不能提交

            } else if (type == 1) {
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.forget_submit);
                topicJump.setEnabled(true);
                // The listener reads partIndex when pressed: in parts 3 to 5 it calls the current
                // fragment's analysis, elsewhere it saves the record directly, whose saveRecord
                // reply hides this progress dialog.
                rightBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showProgress(getString(R.string.is_submitted));
                        if (partIndex == 14) {
                            part3Fragment.analysis();
                        } else if (partIndex == 15) {
                            part4Fragment.analysis();
                        } else if (partIndex == 16) {
                            part5Fragment.analysis();
                        } else {
                            recordLogic.saveRecord(outlineInfo);
                        }
                    }
                });
            } else if (type == 2) {
                rightBtn.setVisibility(View.GONE);
                topicJump.setEnabled(false);

            }

            // 事务提交
            ft.commit();
        }
    }

    @Override
    public void onResponse(Message msg) {
        // Replies from the registered logic objects arrive here keyed by msg.what rather than as
        // return values.
        super.onResponse(msg);
        switch (msg.what) {
            case R.id.initEngine:// 引擎初始化
                hideProgress();
                if (msg.obj != null) {
                    // The engine handle arrives as text; -1 marks a failed init, and the handle is
                    // given to engineLogic only on success.
                    this.engine = Long.parseLong(msg.obj.toString());
                    if (this.engine == -1) {// 初始化失败
                        showToast(getString(R.string.engine_init_failured));
                    } else {
                        engineLogic.setEngine(engine);
                    }
                }
                break;
            // A fresh outline and a saved record are handled alike: the outline is stored, tagged
            // with the mode, and the first screen is drawn at partIndex 1 with direction 0 and
            // isRestart false. Any other payload on these ids is ignored.
            case R.id.queryOutline:// 获取组卷信息成功
            case R.id.queryRecord:
                if (msg.obj instanceof OutlineInfo) {
                    outlineInfo = (OutlineInfo) msg.obj;

                    outlineInfo.setFlag(type);
                    catalist = outlineInfo.getCatalogInfos();// 试卷目录

                    addFragment(catalist, false, 0);// 默认是1
                    // plist is taken from catalog entry 0 only after that first draw, and its size
                    // becomes the part 1 total.
                    CatalogInfo catalogInfo = catalist.get(0); // 取单道题部分的
                    plist = ((List<Part1Info>) catalogInfo.getPartObj()); // 共有几道题

                    allCountTopic.setText("" + plist.size());
                }
                break;
            case R.id.saveRecord:// 保存记录成功
                hideProgress();
                if (msg.obj != null) {
                    // Like the engine reply, the result is a long in text form; -1 means the save
                    // failed.
                    this.submitTime = Long.parseLong(msg.obj.toString());
                    if (this.submitTime == -1) {
                        showToast(getString(R.string.submit_error));
                    } else {
                        showToast(getString(R.string.sub_suceess));
                        // The returned value takes the place of the launch timestamp in the extras
                        // given to the results screen.
                        Bundle bd = new Bundle();
                        bd.putInt("type", type);
                        bd.putString("paperName", paperName);
                        bd.putStringArray("paperSet", paperSet);
                        bd.putLong("timeStamp", submitTime);
                        Intent intent = new Intent(PracticeActivity.this,
                                EvaluationResultActivity.class);
                        intent.putExtras(bd);
                        // 加入Fragment处理后活动的界面动画：以透明度变化的方式
                        startActivity(intent);
                        overridePendingTransition(R.drawable.fade_in,
                                R.drawable.fade_out);
                        // After finish the created fragments are still told to hide, and the saved
                        // record is then synced through recordLogic.
                        finish();
                        if (part1Fragment != null) {
                            part1Fragment.hide();
                        }
                        if (part2OneFragment != null) {
                            part2OneFragment.hide();
                        }
                        if (part2TwoFragment != null) {
                            part2TwoFragment.hide();
                        }
                        if (part2ThreeFragment != null) {
                            part2ThreeFragment.hide();
                        }
                        if (part3Fragment != null) {
                            part3Fragment.hide();
                        }
                        if (part4Fragment != null) {
                            part4Fragment.hide();
                        }
                        if (part5Fragment != null) {
                            part5Fragment.hide();
                        }
                        overridePendingTransition(R.drawable.fade_in,
                                R.drawable.fade_out);
                        recordLogic.syncRecord();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 用于和fragment进行回调处理的接口;用于第一部分的
     */
    public void callbackFragment() {
        // Advances one position, but while the inherited isPaused flag is set it hands off to
        // addRunnable, so no fragment transaction is committed while paused.
        if (isPaused) { // 页面暂停的时候延迟一秒更新ui
            handler.postDelayed(addRunnable, 1000);
        } else {
            addFragment(catalist, true, 2);
        }
    }

    /**
     * Created while the activity is built, so posted runnables run on that thread; onDestroy
     * removes any pending addRunnable.
     */
    private Handler handler = new Handler();
    /**
     * 页面暂停时每隔一秒重试，恢复后进入下一部分
     */
    private Runnable addRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every second while paused and advances exactly once after resuming.
            if (isPaused) {
                handler.postDelayed(this, 1000);
            } else {
                addFragment(catalist, true, 2);
            }
        }
    };

    /**
     * 跳转部分的视图层
     *
     * @param context
     * @param root
     */
    private void showPopWindow(Context context, View root) {
        // Builds a new popup on every press with one label per part; parts 1 and 2 jump by setting
        // partIndex directly, parts 3 to 5 go through jumpToPart.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View vPopWindow = inflater.inflate(R.layout.pop_window, null);
        // 声明PopupWindow文本视图
        TextView mTextPart1 = (TextView) vPopWindow
                .findViewById(R.id.jump_text_part1);
        TextView mTextPart2 = (TextView) vPopWindow
                .findViewById(R.id.jump_text_part2);
        TextView mTextPart3 = (TextView) vPopWindow
                .findViewById(R.id.jump_text_part3);
        TextView mTextPart4 = (TextView) vPopWindow
                .findViewById(R.id.jump_text_part4);
        TextView mTextPart5 = (TextView) vPopWindow
                .findViewById(R.id.jump_text_part5);
        mTextPart1.setText(R.string.pop_text1);
        mTextPart2.setText(R.string.pop_text2);
        mTextPart3.setText(R.string.btn_oral_reading);
        mTextPart4.setText(R.string.pop_text4);
        mTextPart5.setText(R.string.btn_oral_topic);

        // Width wraps the content; height is 250 dp passed through APKUtil.dip2px, and the same
        // value is read back by getHeight below.
        final PopupWindow popWindow = new PopupWindow(vPopWindow,
                ViewGroup.LayoutParams.WRAP_CONTENT, APKUtil.dip2px(
                getApplicationContext(), 250.0F));
        // Outside touches are enabled together with a transparent background drawable, and the
        // popup takes focus.
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int[] position = new int[2];

        root.getLocationOnScreen(position);
        // Gravity 0 with the jump button's screen position minus the popup height places the popup
        // just above the button.
        popWindow.showAtLocation(root, 0, position[0], position[1]
                - popWindow.getHeight());

        mTextPart1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Part 1 and 2 jumps set the position and redraw at once without calling a part 3
                // to 5 fragment's nextQ, unlike jumpToPart.
                partIndex = 1;
                addFragment(catalist, true, 0);
                popWindow.dismiss();
            }
        });
        mTextPart2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                partIndex = 11;
                addFragment(catalist, true, 0);
                popWindow.dismiss();
            }
        });
        mTextPart3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPart(14);
                popWindow.dismiss();
            }
        });
        mTextPart4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPart(15);
                popWindow.dismiss();
            }
        });
        mTextPart5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPart(16);
                popWindow.dismiss();
            }
        });
    }

    /**
     * When leaving part 3, 4 or 5 the target is stored first, then the current fragment's nextQ(0)
     * runs, and only a false result redraws here; a true result leaves the screen unchanged while
     * partIndex already holds the target. From parts 1 and 2 the target is drawn at once, and in
     * review a target of 14 is pulled back to 13 by addFragment.
     */
    public void jumpToPart(int targetIndex) {
        if (partIndex == 14) {
            partIndex = targetIndex;
            if (!part3Fragment.nextQ(0)) {
                addFragment(catalist, true, 0);
            }
        } else if (partIndex == 15) {
            partIndex = targetIndex;
            if (!part4Fragment.nextQ(0)) {
                addFragment(catalist, true, 0);
            }
        } else if (partIndex == 16) {
            partIndex = targetIndex;
            if (!part5Fragment.nextQ(0)) {
                addFragment(catalist, true, 0);
            }
        } else {
            partIndex = targetIndex;
            addFragment(catalist, true, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the engine handle, stops the shared EPlayer and cancels any pending addRunnable so
        // it cannot call addFragment after the activity is gone.
        engineLogic.deleteEngine(engine);
        EPlayer.getInstance().stop();
        handler.removeCallbacks(addRunnable);
    }
}
