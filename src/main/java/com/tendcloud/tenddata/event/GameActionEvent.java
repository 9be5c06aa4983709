/*
 * Sends a game action as event "G8", with session, user and level context plus an action id, a
 * name and a map of details. Like CustomEvent it skips the shared map: buildFields is empty, and
 * buildData assembles eventData directly, nesting actionData as a JSON object.
 */
package com.tendcloud.tenddata.event;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActionEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id
    /**
     * Sent under the key level.
     */
    private int level;          //用户游戏层级

    /*行为部分*/
    private String actionId;

    private String actionName;

    /**
     * Only the reference is stored, and it is converted at serialization time, so map changes made
     * before toJsonString runs are included.
     */
    private Map actionData;		// 详细参数

    private static final String KEY_ACTION_ID = "actionID";
    private static final String KEY_ACTION_NAME = "actionName";
    private static final String KEY_ACTION_DATA = "actionData";

    // constructor
    public GameActionEvent(String gameSessionId, String userId, int level, String actionId, String actionName, Map actionData) {
        super("G8");

        this.gameSessionId = gameSessionId;
        this.userId = userId;
        this.level = level;

        /*** 行为部分 ***/
        this.actionId = actionId;
        this.actionName = actionName;
        this.actionData = actionData;
    }

    @Override
    protected void buildFields() {

    }

    @Override
    protected JSONObject buildData() {

        // build data
        JSONObject data = null;

        try {
            data = new JSONObject().put("gameSessionID", this.gameSessionId)
                    .put("userID", this.userId)
                    .put("level", level)

                    .put(KEY_ACTION_ID, this.actionId)
                    .put(KEY_ACTION_NAME, this.actionName)
                    .put(KEY_ACTION_DATA, new JSONObject(this.actionData));

        } catch (JSONException e) {
            // A null here makes toJsonString omit eventData, while the id, time and status are
            // still sent.
            data = null;
        }

        return data;
    }

}
