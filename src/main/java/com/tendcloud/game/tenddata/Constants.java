/*
 * Shared string constants: two version strings and a set of key names for session, user, level,
 * account, server, age, duration and virtual-currency values.
 */
package com.tendcloud.game.tenddata;

public final class Constants {
    /**
     * Both version fields hold the same value.
     */
    public static final String s_sdk_version_name = "1.0.1";
    public static final String s_sdk_version = "1.0.1";
    public static final String KEY_SESSION_ID = "sessionID";
    public static final String KEY_GAME_SESSION_ID = "gameSessionID";
    /**
     * These keys are separate from the preference keys in GameUserProfile and SessionPreferences;
     * for example, this one is "userID" while the stored profile uses "userId".
     */
    public static final String KEY_USER_ID = "userID";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_SEX = "sex";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_GAME_SERVER = "gameServer";
    public static final String KEY_AGE = "age";
    public static final String KEY_GAME_SESSION_START = "gameSessionStart";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_VIRTUAL_CURRENCY = "virtualcurrency";
    public static final String KEY_VIRTUAL_CURRENCY_TYPE = "virtualcurrencytype";

}
