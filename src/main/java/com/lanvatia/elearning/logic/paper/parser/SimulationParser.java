/*
 * Turns a successful simulation-list response into OutlineInfo objects. Each one is flagged as
 * downloaded when OutlineDBHelper already holds its paper set, and the list is handed back through
 * the InfoResult's extra object.
 */
package com.lanvatia.elearning.logic.paper.parser;

import com.alibaba.fastjson.JSON;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;
import com.lanvatia.elearning.logic.paper.db.OutlineDBHelper;
import com.lanvatia.elearning.logic.paper.model.OutlineInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulationParser extends JsonParser {

	@SuppressWarnings("unchecked")
	@Override
	public void parseResponse(InfoResult infoResult, JSONObject jsonObject) {
		// Failed results are left untouched, so extraObj stays unset for them.
		if (infoResult.isSuccess()) {

			try {
				String dataStr = jsonObject.optString("data");
				JSONObject dataJson = new JSONObject(dataStr);
				String info = dataJson.getJSONArray("info").toString();
				List<OutlineInfo> outlineInfos = JSON.parseArray(info, OutlineInfo.class);
				if (outlineInfos != null && outlineInfos.size() > 0) {
					OutlineDBHelper outlineDBHelper = new OutlineDBHelper();
					for (int i = 0; i < outlineInfos.size(); i++) {
						String paperId = outlineInfos.get(i).getPaperSet();
						if (outlineDBHelper.isExistId(paperId)) {
							outlineInfos.get(i).setDownload(true);
						} else {
							outlineInfos.get(i).setDownload(false);
						}
					}
				}
				// A null list from fastjson is still stored here. A JSONException from the data or
				// info lookup skips this step and leaves extraObj unset.
				infoResult.setExtraObj(outlineInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
