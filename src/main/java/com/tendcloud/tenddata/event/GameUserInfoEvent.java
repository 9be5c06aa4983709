/*
 * Sends user profile values as event "G2" together with the game session id, user id and level.
 */
package com.tendcloud.tenddata.event;

/**
 * User info event. The values are passed in directly rather than read from a GameUserProfile.
 */
public class GameUserInfoEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id

    private int level;          //用户游戏层级
    private String account;
    private int sex;
    private int age;

    private static final String KEY_LEVEL = "level";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SEX = "sex";
    private static final String KEY_AGE = "age";

    // constructor
    public GameUserInfoEvent(String gameSessionId, String userId, int level, String account, int sex, int age) {
        super("G2");

        this.gameSessionId = gameSessionId;
        this.userId = userId;
        this.level = level;

        /*** 账号部分 ***/
        this.account = account;
        this.sex = sex;
        this.age = age;
    }

    @Override
    protected void buildFields() {
        // Unlike the account events, this one carries level but no account type.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)
                .put(KEY_LEVEL, this.level)

                .put(KEY_ACCOUNT, this.account)
                .put(KEY_SEX, this.sex)
                .put(KEY_AGE, this.age);
    }

}
