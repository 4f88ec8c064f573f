/*
 * Records speech and streams it to a native scoring engine, then hands the parsed score back
 * through onResult. startEngine stores the request type in coreType, rank, refText and requestId,
 * then starts the recorder with recorderCallback. recorderCallback builds the request from those
 * fields and opens the engine when recording starts, feeds it each audio buffer, and stops it when
 * recording ends. The engine reports back through callback, which stops the recorder, parses the
 * JSON and passes it on with the stored requestId. setEngine must supply the handle before
 * recording starts, because every aiengine_* call reads the engine field.
 */
package com.lanvatia.elearning.logic.engine.logic;

import com.lanvatia.AIEngine;
import com.lanvatia.elearning.R;
import com.lanvatia.elearning.framework.asyncquery.TaskExecutor;
import com.lanvatia.elearning.framework.log.Logger;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.logic.engine.model.AIResult;
import com.lanvatia.elearning.logic.engine.parser.AIResultParser;
import com.lanvatia.elearning.logic.engine.util.AIRecorder;

import java.util.List;

public class AIEngineLogic extends BaseLogic {

    private final String TAG = "AIEngineLogic";
    /**
     * Native engine handle passed to every aiengine_* call in recorderCallback.
     */
    private long engine;
    private AIRecorder recorder;
    /**
     * The next four fields are written by startEngine and read later, on the recorder and engine
     * callbacks, so each recording uses the settings of the latest startEngine call.
     */
    private String coreType;
    private int rank;
    private String refText;
    private int requestId;

    public void initEngine() {
        TaskExecutor.getInstance().execute(new EngineInitTask(R.id.initEngine, this));
    }

    /**
     * Builds the inside of the refText JSON object for the request type, then starts recording. An
     * unknown requestId throws before the recorder starts, but only after any running recording
     * has been stopped. For oesyExam with ["a", "b"] the fragment is: "qid":
     * "PAPER-000005-QT-000002","lm": [{"answer": 1, "text": "a"},{"answer": 1, "text": "b"}].
     */
    public void startEngine(String fileName, List<String> refTextList, int requestId) {
        if (recorder == null) {
            recorder = new AIRecorder();
        }
        if (recorder.isRunning()) {
            recorder.stop();
        }

        this.requestId = requestId;
        StringBuilder refTextBuilder = new StringBuilder();

        switch (requestId) {
            case R.id.predExam:
                refTextBuilder.append("\"qid\": \"PAPER-000005-QT-000002\",");
                refTextBuilder.append("\"lm\": \"");
                refTextBuilder.append(jsonText(refTextList.get(0)));
                refTextBuilder.append("\"");
                coreType = "en.pred.exam";
                rank = 3;
                break;
            case R.id.scneExam:
                refTextBuilder.append("\"qid\": \"PAPER-000005-QT-000002\",");
                refTextBuilder.append("\"role\": \"b\",");
                refTextBuilder.append("\"lm\": [");
                // Unlike the other cases, the first list item is inserted without escaping and
                // with only line breaks removed, so it must already be valid JSON array content.
                refTextBuilder.append(refTextList.get(0).replace("\n", ""));
                refTextBuilder.append("]");
                coreType = "en.scne.exam";
                rank = 1;
                break;
            case R.id.oesyExam:
                refTextBuilder.append("\"qid\": \"PAPER-000005-QT-000002\",");
                refTextBuilder.append("\"lm\": [");
                for (int i = 0; i < refTextList.size(); i++) {
                    // Only the last entry is written without a trailing comma, so the array stays
                    // valid JSON.
                    if (i == refTextList.size() - 1) {
                        refTextBuilder.append("{\"answer\": 1, \"text\": \"" + jsonText(refTextList.get(i)) + "\"}");
                    } else {
                        refTextBuilder.append("{\"answer\": 1, \"text\": \"" + jsonText(refTextList.get(i)) + "\"},");
                    }
                }
                refTextBuilder.append("]");
                coreType = "en.oesy.exam";
                rank = 5;
                break;
            default:
                throw new IllegalArgumentException("Unexpected requestId.");
        }
        refText = refTextBuilder.toString();
        // Recording starts last so that onStarted finds coreType, rank and refText already set.
        recorder.start(fileName, recorderCallback);
    }

    /**
     * The text as it stands inside a JSON string of the request: line breaks dropped, backslashes
     * and double quotes escaped.
     */
    public static String jsonText(String text) {
        // Backslashes are escaped before quotes, so the backslash added for a quote is not doubled
        // again. For example, a"b becomes a\"b.
        return text.replace("\n", "").replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Records to fileName with callbacks that do nothing, so no audio reaches the engine and no
     * result is produced.
     */
    public void startRecord(String fileName) {
        if (recorder == null) {
            recorder = new AIRecorder();
        }
        if (recorder.isRunning()) {
            recorder.stop();
        }
        recorder.start(fileName, new AIRecorder.Callback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onData(byte[] buffer, int size) {
            }

            @Override
            public void onStopped() {
            }
        });
    }

    public void playback() {
        if (recorder != null) {
            recorder.playback();
        }
    }

    /**
     * Synchronized on this object, like the engine callback, so it cannot interleave with result
     * delivery. Returns true only when a recording was actually running.
     */
    public synchronized boolean stop() {
        if (recorder != null && recorder.isRunning()) {
            recorder.stop();
            return true;
        }
        return false;
    }

    /**
     * Frees the handle passed as the argument, not the engine field. It also drops the recorder,
     * so the next start creates a new one.
     */
    public void deleteEngine(long engine) {
        if (engine != 0) {
            AIEngine.aiengine_delete(engine);
            Logger.d(TAG, "engine deleted: " + 0L);
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
    }

    public void setEngine(long engine) {
        this.engine = engine;
    }

    /**
     * Connects recorder events to the engine: start opens a request, each data buffer is fed in,
     * and stop closes the request.
     */
    AIRecorder.Callback recorderCallback = new AIRecorder.Callback() {
        public void onStarted() {
            byte[] request_id = new byte[64];
            // The audio is described as 16 kHz mono WAV with 2 bytes per sample. The refText
            // fragment from startEngine is wrapped in braces here to form a JSON object.
            String params = "{" +
                    "\"coreProvideType\": \"cloud\", " +
                    "\"app\": {\"userId\": \"lanvatia\"}, " +
                    "\"audio\": {\"audioType\": \"wav\", \"channel\": 1, \"sampleBytes\": 2, \"sampleRate\": 16000}, " +
                    "\"request\": {\"coreType\": \"" + coreType + "\", \"refText\":{" + refText + "}" + ", \"rank\": " + rank + ", \"precision\": 0.5}" +
                    "}";
            int rc = AIEngine.aiengine_start(engine, params, request_id, callback, this);
            Logger.d(TAG, "engine start: " + rc);
            Logger.d(TAG, "engine param: " + params);
        }

        public void onData(byte[] buffer, int size) {
            AIEngine.aiengine_feed(engine, buffer, size);
        }

        public void onStopped() {
            AIEngine.aiengine_stop(engine);
            Logger.d(TAG, "engine stopped");
        }
    };


    /**
     * Handles only JSON messages. It stops any recording still running before parsing, then
     * reports the result with the requestId of the latest startEngine call. It always returns 0.
     */
    AIEngine.aiengine_callback callback = new AIEngine.aiengine_callback() {
        public int run(byte[] id, int type, byte[] data, int size) {
            synchronized (AIEngineLogic.this) {
                if (type == AIEngine.AIENGINE_MESSAGE_TYPE_JSON) {
                    String json = new String(data, 0, size).trim();
                    if (recorder.isRunning()) {
                        recorder.stop();
                    }
                    AIResult result = new AIResultParser().doParse(json);
                    onResult(requestId, result);
                }
            }
            return 0;
        }
    };
}
