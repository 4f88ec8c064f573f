/*
 * Entry point for paper work: each public method wraps one operation in a Task or a network
 * request, tagged with an R.id value, so the work runs asynchronously. Unzipping, importing, the
 * outline query and the random set all run through the TaskExecutor singleton with this object as
 * subscriber. The simulation paper download goes through sendRequest and is parsed by a
 * SimulationParser.
 */
package com.lanvatia.elearning.logic.paper.logic;

import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.volley.InfoResultRequest;
import com.lanvatia.elearning.logic.paper.parser.SimulationParser;
import com.lanvatia.elearning.util.APKUtil;
import com.lanvatia.elearning.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaperLogic extends BaseLogic {

    /**
     * 解压试题
     *
     * @param zipFilePath 试题zip文件路径
     * @param destDir     试题解压路径
     * @param extraObj    随任务携带的附加对象
     */
    public void unzipPaper(String zipFilePath, String destDir, Object extraObj) {
        //解压试题文件
        UnzipTask task = new UnzipTask(R.id.unzipPaper, this, zipFilePath, destDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 导入试题
     *
     * @param unzipDir 试题解压目录
     * @param extraObj 随任务携带的附加对象
     */
    public void importPaper(String unzipDir, Object extraObj) {
        ImportTask task = new ImportTask(R.id.importPaper, this, unzipDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 导入口语单项评测的试卷
     *
     * @param unzipDir 试题解压目录
     * @param extraObj 随任务携带的附加对象
     */
    public void importOralPaper(String unzipDir, Object extraObj) {
        ImportTask task = new ImportTask(R.id.importOralPaper, this, unzipDir);
        task.setExtraObj(extraObj);
        TaskExecutor.getInstance().execute(task);
    }

    public void queryOutline(String... paperSet) {
        TaskExecutor.getInstance().execute(
                new OutlineTask(R.id.queryOutline, this, paperSet));
    }

    public void getSimulationPaper(String id, String token, int type) {
        final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("Id", id));
        pairs.add(new BasicNameValuePair("Token", token));
        pairs.add(new BasicNameValuePair("Type", String.valueOf(type)));
        // Type 0 asks for a normal paper and any other value for an oral one. For example, type 1
        // sends Type=1 and tags the request with R.id.getOralPaper.
        int taskId = type == 0 ? R.id.getPaper : R.id.getOralPaper;
        // APKUtil.getParamString appends the three pairs to the server address plus the
        // GET_SIMULATION_PAPER path, and sendRequest gets the same taskId.
        InfoResultRequest serverRequest = new InfoResultRequest(
                taskId,
                APKUtil.getParamString(Constants.getIp()
                        + Constants.GET_SIMULATION_PAPER, pairs),
                new SimulationParser(), this);
        sendRequest(serverRequest, taskId);
    }

    public void randomPaper() {
        // The result is an array of five set ids drawn at random from the database.
        TaskExecutor.getInstance().execute(
                new RandomTask(R.id.randomPaper, this));
    }

}
