/*
 * Hosts four tabs (home, simulation test, oral practice, wrong topics) in one content view,
 * creating each fragment on its first visit and afterwards only showing or hiding it, all inside
 * one fragment transaction per switch. The selectedIndex field links a switch to onTabSelected,
 * which repaints the tab bar, and to onBackPressed. The simulation tab is gated by a device check:
 * tabClick starts DetectionActivity with request 100, onActivityResult stores the tab to open
 * next, and onResume replays that tab through tabClick. The layout used depends on a stored grade
 * value.
 */
package com.lanvatia.elearning.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.ui.BasicActivity;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.ui.home.DetectionActivity;
import com.lanvatia.elearning.ui.home.HomeFragment;
import com.lanvatia.elearning.ui.oral.OralFragment;
import com.lanvatia.elearning.ui.simulation.SimulationFragment;
import com.lanvatia.elearning.ui.wrong.WrongFragment;
import com.lanvatia.elearning.util.SPDBHelper;

/**
 * Also receives tab-switch requests from HomeFragment through onFragmentAction.
 */
public class MainTabActivity extends BasicActivity implements HomeFragment.OnFragmentListener {

    /**
     * The bottom tab bar, hidden while the home tab is shown and made visible for the other three
     * tabs.
     */
    @ViewInject(R.id.tab_layout) private View tabLayout;
    @ViewInject(R.id.home_lay) private View homeLay;
    @ViewInject(R.id.simulation_test_lay) private View simulationLay;
    @ViewInject(R.id.oral_practice_lay) private View oralLay;
    @ViewInject(R.id.wrong_topic_lay) private View wrongLay;

    @ViewInject(R.id.iv_home_lay) private ImageView ivHomeLay;
    @ViewInject(R.id.iv_simulation_test) private ImageView ivSimulationLay;
    @ViewInject(R.id.iv_oral_practice) private ImageView ivOralLay;
    @ViewInject(R.id.iv_wrong_topic) private ImageView ivWrongLay;

    @ViewInject(R.id.tv_home_lay) private TextView tvHomeLay;
    @ViewInject(R.id.tv_simulation_test) private TextView tvSimulationLay;
    @ViewInject(R.id.tv_oral_practice) private TextView tvOralLay;
    @ViewInject(R.id.tv_wrong_topic) private TextView tvWrongLay;

    /**
     * Each fragment stays null until its tab is first opened; after that the same instance is kept
     * and only shown or hidden, never recreated.
     */
    private HomeFragment homeFragment;
    private SimulationFragment simulationFragment;
    private OralFragment oralFragment;
    private WrongFragment wrongFragment;

    /**
     * 0 = home, 1 = simulation test, 2 = oral practice, 3 = wrong topics; read by onTabSelected to
     * repaint the bar and by onBackPressed.
     */
    private int selectedIndex;// 当前选中的tab索引

    private SPDBHelper spdbHelper;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spdbHelper = new SPDBHelper();

        // A stored grade of 7 or 8 picks the alternate layout; any other value, including the
        // default 0 when nothing is stored, uses the standard one.
        if (spdbHelper.getInteger("grade", 0) == 7 || spdbHelper.getInteger("grade", 0) == 8) {
            setContentView(R.layout.activity_maintab_other);

        } else {
            setContentView(R.layout.activity_maintab);
        }

    }

    @Override
    protected void init() {
        super.init();
        // Opens the home tab at start so a fragment fills content_view and selectedIndex is 0
        // before any user click.
        tabClick(homeLay);
    }

    /**
     * 根据viewid切换。
     *
     * @param viewId
     */
    public void tabClick(int viewId) {
        // If the id is not in the current layout, findViewById returns null and the switch is
        // silently skipped.
        View v = findViewById(viewId);
        if (v != null) {
            tabClick(v);
        }
    }

    /**
     * Bound to the four tab layouts, and also called directly by init, onResume, onFragmentAction
     * and onBackPressed.
     */
    @OnClick({R.id.home_lay, R.id.simulation_test_lay, R.id.oral_practice_lay, R.id.wrong_topic_lay})
    public void tabClick(View v) {
        // Until the device has been checked, the simulation tab does not switch anything; it
        // launches DetectionActivity with request code 100 and the real switch happens later in
        // onResume.
        if (v.getId() == R.id.simulation_test_lay && !AppDroid.getInstance().deviceChecked) {
            startActivityForResult(new Intent(this, DetectionActivity.class), 100);
        } else {
            FragmentManager manager = getSupportFragmentManager();
            // One transaction adds or shows the chosen fragment and hides every other existing
            // one, so only one fragment is visible after the commit.
            FragmentTransaction transaction = manager.beginTransaction();
            switch (v.getId()) {
                case R.id.home_lay:
                    selectedIndex = 0;
                    // First visit adds the fragment; later visits refresh it before showing, so
                    // the home content is reloaded each time the tab is selected.
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(R.id.content_view, homeFragment);
                    } else {
                        homeFragment.refresh();
                        transaction.show(homeFragment);
                    }
                    tabLayout.setVisibility(View.GONE);
                    if (simulationFragment != null) {
                        transaction.hide(simulationFragment);
                    }

                    if (oralFragment != null) {
                        transaction.hide(oralFragment);
                    }
                    if (wrongFragment != null) {
                        // On every switch away to home, simulation or oral, the wrong-topic
                        // fragment is told to hide itself as well as being hidden in the
                        // transaction.
                        wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.simulation_test_lay:
                    selectedIndex = 1;
                    if (simulationFragment == null) {
                        simulationFragment = new SimulationFragment();
                        transaction.add(R.id.content_view, simulationFragment);
                    } else {
                        transaction.show(simulationFragment);
                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        transaction.hide(homeFragment);
                    }

                    if (oralFragment != null) {
                        transaction.hide(oralFragment);
                    }
                    if (wrongFragment != null) {
                        wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.oral_practice_lay:
                    selectedIndex = 2;
                    if (oralFragment == null) {
                        oralFragment = new OralFragment();
                        transaction.add(R.id.content_view, oralFragment);
                    } else {
                        transaction.show(oralFragment);
                    }
                    tabLayout.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        transaction.hide(homeFragment);
                    }
                    if (simulationFragment != null) transaction.hide(simulationFragment);
                    if (wrongFragment != null) {
                        wrongFragment.hide();
                        transaction.hide(wrongFragment);
                    }
                    break;
                case R.id.wrong_topic_lay:
                    selectedIndex = 3;
                    if (wrongFragment == null) {
                        wrongFragment = new WrongFragment();
                        transaction.add(R.id.content_view, wrongFragment);
                    } else {
                        transaction.show(wrongFragment);
                    }
                    // For this tab the other fragments are hidden after the switch, in the check
                    // below, rather than inside this case.
                    tabLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            if (v.getId() == R.id.wrong_topic_lay) {
                if (homeFragment != null) {
                    transaction.hide(homeFragment);
                }
                if (simulationFragment != null) transaction.hide(simulationFragment);
                if (oralFragment != null) transaction.hide(oralFragment);
            }
            // commit schedules the transaction, while onTabSelected repaints the bar straight away
            // from the selectedIndex just set.
            transaction.commit();
            onTabSelected();
        }
    }

    /**
     * 设备检测返回时。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs once per detection result: the flag is cleared before replaying so later resumes do
        // nothing. Example: tap simulation while unchecked, DetectionActivity returns RESULT_OK,
        // pendingTabId becomes the simulation id, and here tabClick now finds deviceChecked true
        // and shows the simulation fragment; any other result lands on home.
        if (resume4DeviceCheck) {
            resume4DeviceCheck = false;
            tabClick(pendingTabId);
        }
    }

    @Override
    public void onFragmentAction(int viewId) {
        if (viewId == R.id.wrong_topic_lay && wrongFragment != null) {
            wrongFragment.refresh();
        }
        if (viewId == R.id.oral_practice_lay && oralFragment != null) {
            oralFragment.refresh();
        }
        tabClick(viewId);
    }

    /**
     * Each case gives the selected tab its hover icon and pressed text colour and resets the other
     * three to normal; an index outside 0 to 3 leaves the bar as it is.
     */
    private void onTabSelected() {
        switch (selectedIndex) {
            case 0:
                ivHomeLay.setBackgroundResource(R.drawable.homehover);
                tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_press));
                ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
                tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivOralLay.setBackgroundResource(R.drawable.oralen);
                tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
                tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 1:
                ivHomeLay.setBackgroundResource(R.drawable.home);
                tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivSimulationLay.setBackgroundResource(R.drawable.modeltesthover);
                tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_press));
                ivOralLay.setBackgroundResource(R.drawable.oralen);
                tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
                tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 2:
                ivHomeLay.setBackgroundResource(R.drawable.home);
                tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
                tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivOralLay.setBackgroundResource(R.drawable.oralenhover);
                tvOralLay.setTextColor(getResources().getColor(R.color.home_text_press));
                ivWrongLay.setBackgroundResource(R.drawable.wrongbook);
                tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                break;
            case 3:
                ivHomeLay.setBackgroundResource(R.drawable.home);
                tvHomeLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivSimulationLay.setBackgroundResource(R.drawable.modeltest);
                tvSimulationLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivOralLay.setBackgroundResource(R.drawable.oralen);
                tvOralLay.setTextColor(getResources().getColor(R.color.home_text_normal));
                ivWrongLay.setBackgroundResource(R.drawable.wrongbookhover);
                tvWrongLay.setTextColor(getResources().getColor(R.color.home_text_press));
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to home; on home the task is moved to the background
        // instead of finishing this activity.
        if (selectedIndex != 0) {
            tabClick(R.id.home_lay);
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * Tab id to open once DetectionActivity has returned, set in onActivityResult and consumed in
     * onResume together with resume4DeviceCheck.
     */
    private int pendingTabId;// 请求设备检测activity返回后的view
    private boolean resume4DeviceCheck;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled; any result, including cancel, arms the replay in onResume.
        if (requestCode == 100) {// 设备检测
            resume4DeviceCheck = true;
            if (resultCode == RESULT_OK) {
                // Stores the check both persistently and in the in-memory flag that tabClick
                // reads, so later simulation clicks skip detection.
                SPDBHelper.getInstance().putBoolean("DeviceChecked", true);
                AppDroid.getInstance().deviceChecked = true;
                pendingTabId = R.id.simulation_test_lay;
            } else {
                pendingTabId = R.id.home_lay;
            }
        }
    }
}
