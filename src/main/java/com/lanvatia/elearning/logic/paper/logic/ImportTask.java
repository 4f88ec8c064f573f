/*
 * Runs on a worker thread to import unpacked paper folders and returns a Boolean result. Each
 * import parses the folder's Directory.xml with QuestionParser. The task id picks the mode: one
 * folder for a normal paper, or every subfolder of the unzip directory for oral papers, stopping
 * at the first failure. When a parse fails, the unpacked folder and its cached zip are deleted.
 * The optional extraObj records the outcome.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.AppDroid;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.Task;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;
import com.lanvatia.elearning.logic.paper.parser.QuestionParser;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.SPDBHelper;

import java.io.File;

public class ImportTask extends Task {

    private String unzipDir;
    private Object extraObj;

    public ImportTask(int taskId, Object subscriber, String unzipDir) {
        super(taskId, subscriber);
        this.unzipDir = unzipDir;
    }

    /**
     * @param extraObj 随任务携带的附加对象; 导入成功时标记为已下载, 导入失败时标记为导入失败
     */
    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public Object doInBackground() {
        boolean result;
        // mTaskId is the id given to the constructor; any other id imports nothing and yields
        // false.
        switch (mTaskId) {
            case R.id.importPaper:
                result = doImport(unzipDir, false);
                break;
            case R.id.importOralPaper:
                File oralDirAll = new File(unzipDir);
                File[] oralDirs = oralDirAll.listFiles();
                // listFiles returns null when unzipDir is not a readable directory, which gives
                // false. An existing but empty directory skips the loop and still counts as
                // success.
                if (oralDirs == null) {
                    return false;
                }
                for (File oralDir : oralDirs) {
                    result = doImport(oralDir.getAbsolutePath(), true);
                    if (!result) {
                        return false;
                    }
                }

                //记录口语单项评测的数据已下载
                SPDBHelper.getInstance().putBoolean("OralHasDownloaded", true);
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 导入试题
     *
     * @param dir    试题目录路径
     * @param isOral true为口语试题
     * @return 是否导入成功
     */
    private boolean doImport(final String dir, boolean isOral) {
        // The folder must hold Directory.xml directly; isOral is passed on to the parser.
        File xmlFile = new File(dir, "Directory.xml");
        boolean result = new QuestionParser().doParse(xmlFile, isOral);
        if (!result) {
            Logger.e("ImportTask", "导入试题出错, 试题路径>>>" + dir);
            // Cleanup errors are only printed, and the method still reports the parse failure.
            try {
                File xmlDir = new File(dir);
                // For oral papers dir is one subfolder, so the whole parent folder is removed and
                // the zip is named after the parent. For example, dir /x/P01/a removes /x/P01 and
                // <cache>/download/P01.zip, while a normal dir /x/P01 removes itself and the same
                // zip.
                APKUtil.deleteFile(isOral ? xmlDir.getParent() : dir);
                String zipFileName = isOral ? xmlDir.getParentFile().getName() : xmlDir.getName();
                String zipDirPath = APKUtil.getDiskCacheDir(AppDroid.getInstance()
                        .getApplicationContext(), "download");
                File file = new File(zipDirPath, zipFileName + ".zip");
                APKUtil.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A non-null extraObj is cast to OutlineInfo and marked downloaded; for oral papers
            // this runs once for each subfolder that imports successfully.
            if (extraObj != null) {
                Logger.e("ImportTask", "导入试题成功, 试题路径>>>" + dir);
                ((OutlineInfo) extraObj).setDownload(true);
            } else {
                Logger.e("ImportTask", "导入试题成功, 试题路径>>>" + dir);
            }
        }

        // Only an OutlineInfo gets a failure state, and loses the downloaded mark that an earlier
        // oral subdirectory may have set; any other extraObj is left untouched.
        if (!result && extraObj instanceof OutlineInfo) {
            OutlineInfo outlineInfo = (OutlineInfo) extraObj;
            outlineInfo.setState(OutlineInfo.State.IMPORT_FAILURED);
            outlineInfo.setDownload(false);
        }
        return result;
    }

}
