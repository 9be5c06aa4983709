/*
 * Reports how long a game session lasted as event "G4", sending the session id, user id, session
 * start value and duration as given.
 */
package com.tendcloud.tenddata.event;

public class GameSessionDurationEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id

    /*session部分*/
    private long gameSessionStart;

    private int duration;

    // constructor
    public GameSessionDurationEvent(String gameSessionId, String userId, long gameSessionStart, int duration) {
        super("G4");

        this.gameSessionId = gameSessionId;
        this.userId = userId;

        /*** session部分（必传） ***/
        this.gameSessionStart = gameSessionStart;
        this.duration = duration;
    }

    @Override
    protected void buildFields() {
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)

                .put("gameSessionStart", this.gameSessionStart)
                .put("duration", this.duration);
    }

}
