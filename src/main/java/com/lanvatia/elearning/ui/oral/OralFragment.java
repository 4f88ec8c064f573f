/*
 * Shows oral-practice items in a reading tab and a topic tab, and fetches, downloads, unzips and
 * imports the practice paper. On resume, refresh asks RecordLogic for the stored outlines. The
 * queryOral reply fills the list through btnClick, and, while the "OralHasDownloaded" preference
 * is unset, asks PaperLogic for the paper's URL. A download tap or a successful payment result
 * runs download(), whose callbacks update the shared state field and pass the file to unzipPaper.
 * The unzipPaper reply triggers importOralPaper, and the import reply resets state to INIT and
 * queries again. Tapping an item opens OralActivity, first showing a data-usage dialog unless the
 * user opted out.
 */
package com.lanvatia.elearning.ui.oral;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.ui.BasicFragment;
import com.lanvatia.elearning.framework.ui.base.annotations.ViewInject;
import com.lanvatia.elearning.framework.ui.base.annotations.event.OnClick;
import com.lanvatia.elearning.logic.myprofile.model.UserInfo;
import com.lanvatia.elearning.logic.paper.logic.PaperLogic;
import com.lanvatia.elearning.logic.paper.model.CatalogInfo;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.model.Part3Info;
import com.lanvatia.elearning.logic.paper.model.Part5Info;
import com.lanvatia.elearning.logic.record.logic.RecordLogic;
import com.lanvatia.elearning.ui.CustomDialog;
import com.lanvatia.elearning.ui.home.HomeFragment;
import com.lanvatia.elearning.ui.myprofile.AlipayActivity;
import com.lanvatia.elearning.ui.myprofile.EduCloudPayActivity;
import com.lanvatia.elearning.ui.oral.adapter.OralPart3Adapter;
import com.lanvatia.elearning.ui.oral.adapter.OralPart5Adapter;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.Constants;
import com.lanvatia.elearning.util.SPDBHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OralFragment extends BasicFragment implements
        HomeFragment.OnFragmentListener, OralListener {

    @ViewInject(R.id.download_btn)
    private Button downloadBtn;

    @ViewInject(R.id.title_right_btn)
    private Button rightBtn;

    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;

    @ViewInject(R.id.download_state_lay)
    private View stateView;

    @ViewInject(R.id.percent_txt)
    private TextView percentTxt;

    @ViewInject(R.id.state_txt)
    private TextView stateTxt;

    @ViewInject(R.id.oral_listview_part3)
    private ListView oralList;

    @ViewInject(R.id.oral_reading_btn)
    private Button readingBtn;

    @ViewInject(R.id.oral_topic_btn)
    private Button topicBtn;

    private OralPart3Adapter oralPart3Adapter;

    private OralPart5Adapter oralPart5Adapter;

    private HttpUtils httpUtils;

    /**
     * Handle of the current download, null until download() first runs; pausing cancels through
     * it.
     */
    private HttpHandler<File> httpHandler;

    /**
     * Download and import lifecycle shared by refresh, the click handlers, the download callbacks
     * and onResponse; onLoading ignores progress while this is INIT or PAUSED, so a cancelled
     * transfer cannot switch the panel back to DOWNLOADING.
     */
    private OutlineInfo.State state = OutlineInfo.State.INIT;

    private RecordLogic recordLogic;

    private PaperLogic paperLogic;

    /**
     * Relative file path taken from the first outline of a successful getOralPaper reply;
     * download() prefixes it with Constants.getIp() and needs it to be set.
     */
    private String downloadUrl;

    /**
     * Last path segment of downloadUrl, used as the local file name and reused by the 416 branch
     * to find the file already on disk.
     */
    private String paperName;

    /**
     * Outlines from the latest queryOral reply; null until then, and btnClick treats null as an
     * empty list.
     */
    private List<OutlineInfo> infos;

    private List<Part3Info> part3Infos;

    private List<Part5Info> part5Infos;

    /**
     * 0 for the reading tab, 1 for the topic tab; the queryOral reply reopens whichever is
     * selected.
     */
    private int selectedTab = 0;

    /**
     * Loaded from the "checkedOral" preference in init; when true, item taps skip the data-usage
     * dialog.
     */
    private boolean checkedOral = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_oral, this);
    }

    @Override
    protected void init(View v) {
        // Both logic objects are registered with this fragment here, before onResume's refresh
        // sends the first query.
        super.init(v);
        setTitleBar(false, R.string.oral_practice, false);
        checkedOral = SPDBHelper.getInstance().getBoolean("checkedOral", false);
        recordLogic = new RecordLogic();
        recordLogic.register(this);
        paperLogic = new PaperLogic();
        paperLogic.register(this);
        httpUtils = new HttpUtils();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // INIT shows the loading spinner; during import only the spinner is shown, because the
        // import reply will query again itself; in any other state the query runs without a
        // spinner, so an active download panel is left untouched.
        if (state == OutlineInfo.State.INIT) {
            showProgress(getString(R.string.loading_text));
            recordLogic.queryOral();
        } else if (state == OutlineInfo.State.IMPROTING) {
            showProgress(getString(R.string.importing_paper));
        } else {
            recordLogic.queryOral();
        }
    }

    @OnClick({
            R.id.download_btn, R.id.title_right_btn
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_btn:
                // The tag holds the Boolean set by setTag(true/false), so comparing its string
                // form with "true" tells whether a transfer is running.
                boolean isDownloading = "true".equals(downloadBtn.getTag()
                        .toString());
                if (isDownloading) {// 正在下载
                    // State becomes PAUSED before cancel so that any late onLoading calls are
                    // ignored.
                    state = OutlineInfo.State.PAUSED;
                    stateTxt.setText(R.string.download_paused);
                    downloadBtn.setBackgroundResource(R.drawable.btn_download);
                    downloadBtn.setTag(false);
                    httpHandler.cancel();
                    return;
                }
                // A fresh start or a resume: the panel is reset to 0% and waiting, and state stays
                // WAITING until the first progress callback.
                stateView.setVisibility(View.VISIBLE);
                percentTxt.setText("0%");
                stateTxt.setText(R.string.download_wait);
                downloadBtn.setBackgroundResource(R.drawable.btn_pause);
                downloadBtn.setTag(true);
                state = OutlineInfo.State.WAITING;
                download();
                break;
            case R.id.title_right_btn:
                UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                // Payment type 0 is free, so the download starts at once and the title button is
                // hidden; any other type goes to a payment screen with request code 100, which
                // onActivityResult checks.
                if (userInfo.getPaymentType() == 0) {
                    // 免费
                    stateView.setVisibility(View.VISIBLE);
                    percentTxt.setText("0%");
                    stateTxt.setText(R.string.download_wait);
                    downloadBtn.setBackgroundResource(R.drawable.btn_pause);
                    downloadBtn.setTag(true);
                    state = OutlineInfo.State.WAITING;
                    download();
                    rightBtn.setVisibility(View.INVISIBLE);
                    return;
                }
                // Edu accounts pay through EduCloudPayActivity and all others through
                // AlipayActivity, both with request code 100.
                if (userInfo.isEdu()) {
                    startActivityForResult(new Intent(getActivity(),
                            EduCloudPayActivity.class), 100);
                    return;
                }
                startActivityForResult(new Intent(getActivity(),
                        AlipayActivity.class), 100);
                break;
            default:
                break;
        }
    }

    /**
     * 文件下载
     */
    private void download() {
        // The callbacks move state from WAITING to DOWNLOADING, then to IMPROTING or FAILURE.
        RequestCallBack<File> callBack = new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                percentTxt.setText("100%");
                stateTxt.setText(R.string.download_success);
                stateView.setVisibility(View.GONE);
                File file = responseInfo.result;
                showProgress(getString(R.string.importing_paper));
                // State is set before unzipPaper so that a refresh during the import only shows
                // the spinner and sends no query.
                state = OutlineInfo.State.IMPROTING;
                paperLogic.unzipPaper(file.getAbsolutePath(),
                        APKUtil.getDiskCacheDir(getActivity(), "unzip"), null);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // With auto-resume enabled, HTTP 416 (Range Not Satisfiable) comes back when the
                // file is already complete. The copy already at download/paperName is then
                // unzipped as if the download had just succeeded.
                if (error.getExceptionCode() == 416) {
                    percentTxt.setText("100%");
                    stateTxt.setText(R.string.download_success);
                    stateView.setVisibility(View.GONE);
                    showProgress(getString(R.string.importing_paper));
                    state = OutlineInfo.State.IMPROTING;
                    paperLogic.unzipPaper(APKUtil.getDiskCacheDir(
                            getActivity(), "download")
                            + "/" + paperName,
                            APKUtil.getDiskCacheDir(getActivity(), "unzip"), null);
                } else {
                    // Any other error marks FAILURE and restores the download icon, so the next
                    // tap starts the download again.
                    state = OutlineInfo.State.FAILURE;
                    stateTxt.setText(R.string.download_failure);
                    downloadBtn.setBackgroundResource(R.drawable.btn_download);
                    downloadBtn.setTag(false);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (state == OutlineInfo.State.INIT
                        || state == OutlineInfo.State.PAUSED) {
                    return;
                }
                state = OutlineInfo.State.DOWNLOADING;
                // The multiplication runs in long before the division. For example, current 2500
                // of total 10000 gives 25.
                int progress = (int) (100 * current / total);
                percentTxt.setText(progress + "%");
                stateTxt.setText(R.string.download_ing);
                progressBar.setProgress(progress);
            }
        };
        // Example: "/paper/oral1.zip" yields "oral1.zip", saved in the "download" cache directory;
        // the third argument true asks xUtils to resume a partial file.
        int start = downloadUrl.lastIndexOf("/");
        paperName = downloadUrl.substring(start + 1, downloadUrl.length());
        httpHandler = httpUtils.download(Constants.getIp() + downloadUrl, APKUtil
                .getDiskCacheDir(getActivity(), "download") + "/" + paperName, true,
                callBack);
    }

    @Override
    protected void onResponse(Message msg) {
        switch (msg.what) {
            // On success the title's right button becomes a download button and the first
            // outline's file path is kept; on failure the reply's description is toasted, or a
            // generic message when it is empty or the reply is not an InfoResult.
            case R.id.getOralPaper:
                hideProgress();
                if (msg.obj instanceof InfoResult) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    if (infoResult.isSuccess()) {
                        setTitleBar(false, R.string.oral_practice, true);
                        rightBtn.setBackgroundResource(R.drawable.random_style);
                        rightBtn.setText(R.string.btn_download);
                        rightBtn.setPadding(APKUtil.dip2px(getActivity(), 5), 0,
                                APKUtil.dip2px(getActivity(), 5), 0);
                        List<OutlineInfo> paperInfos = (List<OutlineInfo>) infoResult
                                .getExtraObj();
                        downloadUrl = paperInfos.get(0).getFilePath();
                        return;
                    }
                    if (!TextUtils.isEmpty(infoResult.getDesc())) {
                        showToast(infoResult.getDesc());
                        return;
                    }
                }
                showToast(getString(R.string.requesting_failure));
                break;
            case R.id.importOralPaper:
                // The reply object's string form is parsed as a boolean. State returns to INIT
                // either way; on success the query runs again so the imported items appear.
                boolean success = Boolean.parseBoolean(msg.obj.toString());
                state = OutlineInfo.State.INIT;
                if (success) {
                    recordLogic.queryOral();
                } else {
                    hideProgress();
                    showToast(getString(R.string.import_failured));
                    onFailure();
                }
                break;

            case R.id.queryOral:
                // A list reply replaces infos and redraws the currently selected tab.
                if (msg.obj instanceof List) {
                    infos = (List<OutlineInfo>) msg.obj;
                    if (selectedTab == 0) {
                        btnClick(readingBtn);
                    } else {
                        btnClick(topicBtn);
                    }
                }
                // Only in INIT with no downloaded paper is the paper URL requested, and the
                // spinner stays up until the getOralPaper reply hides it; otherwise it is hidden
                // now.
                if (state == OutlineInfo.State.INIT) {
                    if (!SPDBHelper.getInstance().getBoolean("OralHasDownloaded", false)) {
                        UserInfo userInfo = AppDroid.getInstance().getUserInfo();
                        // The token is the MD5 of the phone number concatenated with the password.
                        String token = APKUtil.md5(userInfo.getTel()
                                + userInfo.getPassword());
                        paperLogic.getSimulationPaper(userInfo.getId(), token, 1);
                        
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
                break;
            case R.id.unzipPaper:
                // A non-null reply is an array whose first element, as a string, and second
                // element are passed to importOralPaper; null means the unzip failed.
                if (msg.obj != null) {
                    Object[] objs = (Object[]) msg.obj;
                    paperLogic.importOralPaper(objs[0].toString(), objs[1]);
                } else {
                    hideProgress();
                    showToast(getString(R.string.import_failured));
                    onFailure();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the title button, state and download panel to their initial look, so the user can
     * start the download again.
     */
    private void onFailure() {
        setTitleBar(false, R.string.oral_practice, true);
        state = OutlineInfo.State.INIT;
        stateView.setVisibility(View.GONE);
        percentTxt.setText("0%");
        progressBar.setProgress(0);
        stateTxt.setText(R.string.download_wait);
        downloadBtn.setTag(false);
        downloadBtn.setBackgroundResource(R.drawable.btn_download);
    }

    /**
     * Looks the view up in the host activity, for callers that have only an id, such as
     * onFragmentAction; an id not found there is ignored.
     */
    public void btnClick(int viewId) {
        View v = getActivity().findViewById(viewId);
        if (v != null) {
            btnClick(v);
        }
    }

    /**
     * Rebuilds both item lists from every catalog of every outline, sorting entries by the runtime
     * type of their part object and skipping all other types, then colours the chosen tab and
     * gives the list a new adapter over the matching items. The transaction is begun and committed
     * without any fragment operations in it.
     */
    @OnClick({
            R.id.oral_reading_btn, R.id.oral_topic_btn
    })
    public void btnClick(View v) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        part3Infos = new ArrayList<Part3Info>();
        part5Infos = new ArrayList<Part5Info>();

        for (int i = 0; infos != null && i < infos.size(); i++) {
            List<CatalogInfo> cataList = infos.get(i).getCatalogInfos();
            for (CatalogInfo catalogInfo : cataList) {
                if (catalogInfo.getPartObj() instanceof Part3Info) {
                    Part3Info part3info = (Part3Info) catalogInfo.getPartObj();
                    part3Infos.add(part3info);
                } else if (catalogInfo.getPartObj() instanceof Part5Info) {
                    Part5Info part5info = (Part5Info) catalogInfo.getPartObj();
                    part5Infos.add(part5info);
                }
            }
        }

        // An id other than the two tab buttons leaves the adapter and tab colours as they were,
        // though the lists are still rebuilt.
        switch (v.getId()) {
            case R.id.oral_reading_btn:
                selectedTab = 0;
                readingBtn.setBackgroundResource(R.color.btn_color);
                topicBtn.setBackgroundResource(R.color.unbtn_color);
                readingBtn.setTextColor(0xffffffff);
                topicBtn.setTextColor(0xff000000);

                oralPart3Adapter = new OralPart3Adapter(getActivity(), part3Infos,
                        R.layout.fragment_oral_item);
                oralPart3Adapter.setOptListener(this);
                oralList.setAdapter(oralPart3Adapter);

                break;
            case R.id.oral_topic_btn:
                selectedTab = 1;
                readingBtn.setBackgroundResource(R.color.unbtn_color);
                topicBtn.setBackgroundResource(R.color.btn_color);
                readingBtn.setTextColor(0xff000000);
                topicBtn.setTextColor(0xffffffff);

                oralPart5Adapter = new OralPart5Adapter(getActivity(), part5Infos,
                        R.layout.fragment_oral_item);
                oralPart5Adapter.setOptListener(this);

                oralList.setAdapter(oralPart5Adapter);

                break;
        }

        transaction.commit();

    }

    @Override
    public void onOptClick(View view, Object object, final int part) {

        Bundle bd = new Bundle();

        if (part == 3) {
            bd.putLong("id", ((Part3Info) object).get_id());
            bd.putString("part", "part3");
        } else if (part == 5) {
            bd.putLong("id", ((Part5Info) object).get_id());
            bd.putString("part", "part5");
        }

        if (checkedOral) {
            Intent intent = new Intent(getActivity(), OralActivity.class);
            intent.putExtras(bd);
            startActivity(intent);
            getActivity().overridePendingTransition(R.drawable.fade_in,
                    R.drawable.fade_out);
        } else {
            onCreateDialog(object, part).show();
        }
    }

    /**
     * The confirm action sits in the negative-button slot and cancel in the positive slot. The
     * checkbox callback sets checkedOral to the opposite of the builder's isStatus().
     */
    public Dialog onCreateDialog(final Object object, final int part) {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                this.getActivity(), 3, 1);
        customBuilder.setMessage("口语评测将消耗流量。")
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // The preference is written only on confirm, so ticking the box and then
                        // cancelling leaves the stored value unchanged.
                        SPDBHelper.getInstance().putBoolean("checkedOral", checkedOral);

                        Bundle bd = new Bundle();

                        if (part == 3) {
                            bd.putLong("id", ((Part3Info) object).get_id());
                            bd.putString("part", "part3");
                        } else if (part == 5) {
                            bd.putLong("id", ((Part5Info) object).get_id());
                            bd.putString("part", "part5");
                        }

                        Intent intent = new Intent(getActivity(), OralActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.drawable.fade_in,
                                R.drawable.fade_out);

                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling clears the in-memory choice, so the dialog shows again on the
                        // next tap.
                        checkedOral = false;
                    }
                }).setPositiveCheckBox(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (customBuilder.isStatus()) {
                            checkedOral = false;
                        } else {
                            checkedOral = true;
                        }
                    }
                });
        return customBuilder.create();
    }

    @Override
    public void onFragmentAction(int viewId) {
        btnClick(viewId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts only on an active transfer; a download still WAITING, or one with no handler yet, is
     * left alone. Called from onDestroy.
     */
    private void pauseDownload() {
        if (httpHandler == null) {
            return;
        }
        if (state == OutlineInfo.State.DOWNLOADING) {
            state = OutlineInfo.State.PAUSED;
            stateTxt.setText(R.string.download_paused);
            downloadBtn.setBackgroundResource(R.drawable.btn_download);
            downloadBtn.setTag(false);
            httpHandler.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseDownload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            stateView.setVisibility(View.VISIBLE);
            percentTxt.setText("0%");
            stateTxt.setText(R.string.download_wait);
            downloadBtn.setBackgroundResource(R.drawable.btn_pause);
            downloadBtn.setTag(true);
            state = OutlineInfo.State.WAITING;
            download();
            setTitleBar(false, R.string.oral_practice, false);
        }
    }
}
