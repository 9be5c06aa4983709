/*
 * Sends an account event "G7" with sex, age, account name and account type alongside the game
 * session and user ids. The constructor calls every getter on account, so account must not be
 * null.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.GameUserProfile;

/**
 * Account event. The values are read from GameUserProfile once, at construction.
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
    public GameAccountEvent(String gameSessionId, GameUserProfile account) {
        super("G7");

        this.gameSessionId = gameSessionId;
        this.userId = account.userId();

        /*** 账号部分（必传） ***/
        this.sex = account.sex();
        this.accountType = account.accountType();
        this.account = account.account();
        this.age = account.age();
    }

    @Override
    protected void buildFields() {
        // The keys are literal strings; gameSessionID and userID use the same spelling as the
        // other game events in this package.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)

                .put("sex", this.sex)
                .put("account", this.account)
                .put("age", this.age)
                .put("accountType", this.accountType);
    }

}
