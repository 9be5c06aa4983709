/*
 * Custom app event T5 carrying an id, a label, a count of one, the active session id and a
 * key-value map.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.SessionPrefs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppEvent extends BaseEvent {
	public String appEventId = "";
	public String sessionId = "";
	public String label = "";
	public int count = 0;
	public Map keyValues;

	private static final String APP_EVENT_ID_KEY = "appEventID";
	private static final String APP_EVENT_LABEL_KEY = "appEventLabel";
	private static final String APP_EVENT_COUNT_KEY = "appEventCount";
	private static final String APP_KEY_VALUE_KEY = "appKeyValue";

	public AppEvent(String eventID, String label, Map keyValues) {
		super("T5");
		appEventId = eventID;
		this.label = label;
		count = 1;
		this.keyValues = keyValues;
		sessionId = SessionPrefs.getActiveSessionId();
	}

	/**
	 * Builds the event data directly instead of from params, which is why fillParams is empty. The
	 * map is wrapped in a nested JSONObject under appKeyValue.
	 */
	@Override
	protected JSONObject buildEventData() {
		JSONObject o = null;
		try {
			o = new JSONObject().put(APP_EVENT_ID_KEY, appEventId)
					.put("sessionID", sessionId)
					.put(APP_EVENT_LABEL_KEY, label)
					.put(APP_EVENT_COUNT_KEY, count)
					.put(APP_KEY_VALUE_KEY, new JSONObject(this.keyValues));
		} catch (JSONException e) {
		}
		// Stays null if any put throws JSONException.
		return o;
	}

	@Override
	protected void fillParams() {
	}
}
