/*
 * Carries an app-defined event as type "T5": an event id, a label and a free-form key-value map,
 * tied to the session id active at construction. It bypasses the shared data map, because
 * buildFields is empty and buildData builds the eventData object directly, so the inherited map
 * and its put chain are never used.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.SessionPrefs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends BaseEvent{

    public String appEventId = "";               // app event id
    public String sessionId = "";               // session id
    public String eventLabel = "";              // event label
    public int eventCount = 0;                  // event count
    public Map keyValues;              // key values

    // keys
    private static final String KEY_EVENT_ID = "appEventID";
    private static final String KEY_EVENT_LABEL = "appEventLabel";
    private static final String KEY_EVENT_COUNT = "appEventCount";
    private static final String KEY_APP_KEY_VALUE = "appKeyValue";

    // constructor
    @SuppressWarnings("unchecked")
    public CustomEvent(String appEventId, String eventLabel, Map keyValue) {
        super("T5");

        // fill fields
        this.appEventId = appEventId;
        this.eventLabel = eventLabel;
        // Each instance counts as exactly one occurrence; nothing here aggregates repeats.
        this.eventCount = 1;
        this.keyValues = keyValue;
        this.sessionId = SessionPrefs.getActiveSessionId();
    }

    @Override
    protected void buildFields() {}

    @Override
    protected JSONObject buildData(){
        // build data
        JSONObject data = null;

        try {
                data = new JSONObject()
                        .put(KEY_EVENT_ID, this.appEventId)
                        .put("sessionID", this.sessionId)
                        .put(KEY_EVENT_LABEL, this.eventLabel)
                        .put(KEY_EVENT_COUNT, this.eventCount)
                        .put(KEY_APP_KEY_VALUE, new JSONObject(this.keyValues));

        } catch (JSONException e) {
            // A null here makes BaseEvent.toJsonString leave out eventData, while the top-level
            // id, time and status are still sent.
            data = null;
        }

        return data;
    }

}
