/*
 * Marks a game session as event "G1", sending only its id under gameSessionID.
 */
package com.tendcloud.tenddata.event;

public class GameSessionEvent extends BaseEvent {
    /*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session

    // constructor
    public GameSessionEvent(String gameSessionId) {
        super("G1");
        this.gameSessionId = gameSessionId;
    }

    @Override
    protected void buildFields() {
        put("gameSessionID", this.gameSessionId);
    }

}
