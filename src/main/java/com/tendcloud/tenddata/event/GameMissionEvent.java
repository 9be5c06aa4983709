/*
 * Sends a mission or task as event "G6" with the game session, user id and level; the mission
 * string is stored as given and written under the key mission.
 */
package com.tendcloud.tenddata.event;

public class GameMissionEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id
    private int level;          //用户游戏层级

    /*任务部分*/
    private String mission;
    
    private static final String KEY_LEVEL = "level";
    private static final String KEY_MISSION = "mission";

    // constructor
    public GameMissionEvent(String gameSessionId, String userId, int level, String mission) {
        super("G6");

        this.gameSessionId = gameSessionId;
        this.userId = userId;
        this.level = level;

        /*** 任务部分（必传） ***/
        this.mission = mission;
    }

    @Override
    protected void buildFields() {
        // None of these values can change after construction, because the fields are private and
        // have no setters.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)
                .put(KEY_LEVEL, this.level)

                .put(KEY_MISSION, this.mission);
    }

}
