/*
 * Base for all analytics events. The constructor fixes the type code and the wall-clock occur
 * time. Subclasses fill the shared data map through put inside buildFields, and toJsonString wraps
 * that map in one JSON string together with the id, time, status and description. Subclasses that
 * override buildData can bypass the map entirely.
 */
package com.tendcloud.tenddata.event;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
    // event id
    public String eventId;
    public long occurTime;
    public int status;
    public String description;
    /**
     * Raw map filled by put; it becomes the eventData object unless a subclass overrides
     * buildData.
     */
    protected Map data;

    // key
    private static final String KEY_EVENT_ID = "eventID";
    private static final String KEY_OCCUR_TIME = "eventOccurTime";
    private static final String KEY_STATUS = "eventStatus";
    private static final String KEY_DESC = "eventDesc";
    public static final String KEY_DATA = "eventData";

    // constructor
    public BaseEvent(String id){
        eventId = id;
        occurTime = System.currentTimeMillis();
        status = 0;
        data = new HashMap();
    }

    /**
     * A later call with the same name replaces the earlier value, so calling buildFields again
     * only rewrites the same entries. Returns this so subclasses can chain calls.
     */
    protected BaseEvent put(String name, Object value) {
        data.put(name, value);
        return this;
    }

    protected abstract void buildFields();

    public void setOccurTime(long time){
        occurTime = time;
    }

    public void setDescription(String des){
        description = des;
    }

    protected JSONObject buildData(){
        return new JSONObject(data);
    }

    public boolean isImmediate(){
        return false;
    }

    public String toJsonString(){
        // build fields
        buildFields();

        String str = null;
        // base fields
        JSONObject json;
        try {
            json = new JSONObject();
            json.put(KEY_EVENT_ID, eventId);
            json.put(KEY_OCCUR_TIME, occurTime);
            json.put(KEY_STATUS, status);
            // When description is null, JSONObject.put removes the key, so eventDesc is absent
            // from the output rather than null.
            json.put(KEY_DESC, description);
            // A null from an overridden buildData likewise leaves eventData out.
            json.put(KEY_DATA, buildData());

            str = json.toString();

        } catch (JSONException e) {}

        // Null when building the JSON threw a JSONException.
        return str;
    }

    public long getOccurTime()
    {
        return occurTime;
    }
}
