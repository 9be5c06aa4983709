/*
 * Common envelope for events. Subclasses add their fields to params in fillParams, and
 * toJsonString wraps the result of buildEventData with the id, occurrence time, status and
 * description.
 */
package com.tendcloud.game.tenddata.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEvent {
	/**
	 * The event type's id, such as "T2" or "G5".
	 */
	public String eventId;
	public long occurTime;
	public int status;
	public String desc;

	private static final String EVENT_ID_KEY = "eventID";
	private static final String KEY_OCCUR_TIME = "eventOccurTime";
	private static final String KEY_STATUS = "eventStatus";
	private static final String KEY_DESC = "eventDesc";
	public static final String KEY_EVENT_DATA = "eventData";
	protected Map params;

	public BaseEvent(String event) {
		eventId = event;
		// Wall-clock time at construction; setOccurTime can replace it.
		occurTime = System.currentTimeMillis();
		status = 0;
		params = new HashMap();
	}

	public long getOccurTime() {
		return occurTime;
	}

	protected BaseEvent put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	protected JSONObject buildEventData() {
		return new JSONObject(this.params);
	}

	/**
	 * fillParams runs on every call, so values put again overwrite the earlier ones in the
	 * HashMap. Returns null if building the JSON throws.
	 */
	public String toJsonString() {
		fillParams();
		String json = null;
		try {
			JSONObject jobj = new JSONObject();
			jobj.put(EVENT_ID_KEY, eventId);
			jobj.put(KEY_OCCUR_TIME, occurTime);
			jobj.put(KEY_STATUS, status);
			// org.json's put removes the key when the value is null, so eventDesc is left out
			// until setDesc supplies a value.
			jobj.put(KEY_DESC, desc);
			jobj.put(KEY_EVENT_DATA, buildEventData());
			json = jobj.toString();
		} catch (JSONException e) {
		}

		return json;
	}

	protected abstract void fillParams();

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isPersistent() {
		return false;
	}
}
