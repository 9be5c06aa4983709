package com.tendcloud.tenddata.event;

import com.tendcloud.tenddata.GameAccount;

/**
 * Account event. The values are read from GameAccount once, at construction.
 */
public class GameAccountEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id

    /*账号部分*/
    private String account;
    private int sex;
    private int age;
    private int accountType;

    // constructor
    public GameAccountEvent(String gameSessionId, GameAccount account) {
        super("G7");

        this.gameSessionId = gameSessionId;
        this.userId = account.getUserId();

        /*** 账号部分（必传） ***/
        this.sex = account.getSex();
        this.accountType = account.getAccountType();
        this.account = account.getAccountName();
        this.age = account.getAge();
    }

    @Override
    protected void buildFields() {
        // The key set is the same as GameServerAccountEvent's, without gameServer.
        put3("gameSessionID", this.gameSessionId)
                .put3("userID", this.userId)

                .put3("sex", this.sex)
                .put3("account", this.account)
                .put3("age", this.age)
                .put3("accountType", this.accountType);
    }

}
