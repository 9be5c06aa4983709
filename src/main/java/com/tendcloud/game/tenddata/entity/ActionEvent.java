/*
 * Wraps a game action (session, user, level, action ID, name and a free-form data map) under code
 * G8. Unlike its siblings, it overrides buildEventData to build the JSON object directly, so
 * fillParams is left empty.
 */
package com.tendcloud.game.tenddata.entity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionEvent extends BaseEvent
{
	private static final String KEY_ACTION_ID = "actionID";
	private static final String KEY_ACTION_NAME = "actionName";
	private static final String KEY_ACTION_DATA = "actionData";

	private String gameSessionId;
	private String userId;
	private int level;
	private String actionId;
	private String actionName;
	@SuppressWarnings("rawtypes")
	private Map actionData;

	public ActionEvent(String gameSessionId, String userId, int level, String actionID,
						String actionName, Map actionData)
	{
		super("G8");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
		this.actionId = actionID;
		this.actionName = actionName;
		this.actionData = actionData;
	}

	/**
	 * Nests actionData as its own JSON object under actionData. The object is assigned only after
	 * the whole chain succeeds, so if any put throws JSONException the exception is swallowed and
	 * null is returned rather than a partial object.
	 */
	@Override
	protected JSONObject buildEventData()
	{
		JSONObject json = null;
		try {
			json = new JSONObject()
			.put("gameSessionID", gameSessionId)
			.put("userID", userId)
			.put("level", level)
			.put(KEY_ACTION_ID, actionId)
			.put(KEY_ACTION_NAME, actionName)
			.put(KEY_ACTION_DATA, new JSONObject(actionData));
		} catch (JSONException exp) {
    	}
    
		return json;
	}

	@Override
	protected void fillParams()
	{
	}

}
