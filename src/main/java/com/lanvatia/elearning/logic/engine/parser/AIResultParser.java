/*
 * Turns the engine's JSON reply into an AIResult. When a "result" object is present, it reads the
 * overall and part scores, the per-item details and the info block. Otherwise it reads the error
 * fields from the top level. Any exception is printed and the partly filled result is returned, so
 * the caller never gets null.
 */
package com.lanvatia.elearning.logic.engine.parser;

import com.lanvatia.elearning.logic.engine.model.AIResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AIResultParser {
    public AIResultParser() {
    }

    public AIResult doParse(String json) {
        AIResult result = new AIResult();

        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject resultObj = jsonObj.optJSONObject("result");
            if (resultObj != null) { // 格式正确
                // With org.json, optDouble gives NaN and optInt gives 0 when a key is missing.
                result.setOverall(resultObj.optDouble("overall"));
                result.setIntegrity(resultObj.optInt("integrity"));
                result.setFluency(resultObj.optInt("fluency"));
                result.setPron(resultObj.optInt("pron"));

                JSONArray detailsArray = resultObj.optJSONArray("details");
                if (detailsArray != null) {
                    List<AIResult.PartResult> partResultList = new ArrayList<AIResult.PartResult>();
                    for (int i = 0; i < detailsArray.length(); i++) {
                        // PartResult is an inner class, so each instance is created through the
                        // enclosing result.
                        AIResult.PartResult partResult = result.new PartResult();
                        JSONObject detailsObj = detailsArray.getJSONObject(i);
                        // Details without "text" are still added as empty entries, which keeps
                        // list positions aligned with the JSON array.
                        if (detailsObj.has("text")) { // 存在词
                            partResult.setPart(detailsObj.optString("text"));
                            partResult.setScore(detailsObj.optInt("score"));
                        }
                        partResultList.add(partResult);
                    }
                    result.setPartResults(partResultList);
                }

                JSONObject infoObj = resultObj.optJSONObject("info");
                if (infoObj != null) {
                    result.setTipId(infoObj.optString("tipId"));
                    result.setErrID(infoObj.optString("errID"));
                }
            } else { // 格式错误
                // The top level uses the key "errId", while the info block above reads "errID";
                // both end up in setErrID.
                result.setErrID(jsonObj.optString("errId"));
                result.setError(jsonObj.optString("error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
