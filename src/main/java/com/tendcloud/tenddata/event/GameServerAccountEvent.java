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
        // The key set is the same as GameAccountEvent's, with gameServer added.
        put3("gameSessionID", this.gameSessionId)
                .put3("userID", this.userId)

                .put3("sex", this.sex)
                .put3("account", this.account)
                .put3("accountType", this.accountType)
                .put3("gameServer", this.gameServer)
                .put3("age", this.age);
    }

}
