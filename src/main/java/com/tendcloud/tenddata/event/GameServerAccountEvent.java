/*
 * Carries the same account fields as the G7 account event plus a game server name, under event id
 * G3.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.GameUserProfile;

/**
 * Server-scoped account event. The account values are read from GameUserProfile once, at construction.
 */
public class GameServerAccountEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id

    private int sex;
    private String account;
    private int accountType;
    private String gameServer;
    private int age;

    // constructor
    public GameServerAccountEvent(String gameSessionId, GameUserProfile account, String gameServer) {
        super("G3");

        this.gameSessionId = gameSessionId;
        this.userId = account.userId();

        /*** 账号部分 ***/
        this.sex = account.sex();
        this.accountType = account.accountType();
        this.gameServer = gameServer;
        this.account = account.account();
        this.age = account.age();
    }

    @Override
    protected void buildFields() {
        // The key set matches GameAccountEvent's, plus gameServer.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)

                .put("sex", this.sex)
                .put("account", this.account)
                .put("accountType", this.accountType)
                .put("gameServer", this.gameServer)
                .put("age", this.age);
    }

}
