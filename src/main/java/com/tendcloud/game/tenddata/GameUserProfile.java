/*
 * Holds the player's profile fields and stores them in the private "gameuserprofile"
 * SharedPreferences file. SessionManager loads it once at start-up and saves the whole profile
 * after every level or profile change. Setters return this, so calls can be chained.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

public class GameUserProfile {
    /**
     * These preference keys are separate from the keys in Constants.
     */
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_ACCOUNT_TYPE = "accountType";
    private static final String KEY_AGE = "age";
    private static final String KEY_SEX = "sex";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_LEVEL = "userLevel";
    private static final int NO_LEVEL = -1;
    private static final String PREFS_NAME = "gameuserprofile";
    String account;
    int accountType;
    int age;
    int level;
    int sex;
    String userId;

    public GameUserProfile() {
        this.userId = "";
        // NO_LEVEL means no level has been set yet.
        this.level = NO_LEVEL;
        // The default sex value 0 matches neither TDGAGender value. The default accountType value
        // 1 equals TDGAAccountType.Default.
        this.sex = 0;
        this.accountType = 1;
        this.age = 0;
        this.account = "";
    }

    /**
     * The level stays at NO_LEVEL with this constructor; only the six-argument form sets it.
     */
    public GameUserProfile(String userId, String account, int accountType, int sex, int age) {
        this.userId = "";
        this.level = NO_LEVEL;
        this.sex = 0;
        this.accountType = 1;
        this.age = 0;
        this.account = "";
        this.userId = userId;
        this.account = account;
        this.accountType = accountType;
        this.level = NO_LEVEL;
        this.age = age;
        this.sex = sex;
    }

    /**
     * Every default set above is overwritten by an argument. Unlike the five-argument form, this
     * one takes the level from userLevel.
     */
    public GameUserProfile(String userId, String account, int accountType, int userLevel, int sex, int age) {
        this.userId = "";
        this.level = NO_LEVEL;
        this.sex = 0;
        this.accountType = 1;
        this.age = 0;
        this.account = "";
        this.userId = userId;
        this.account = account;
        this.accountType = accountType;
        this.level = userLevel;
        this.age = age;
        this.sex = sex;
    }

    /**
     * As with the constructors, a stored profile with no level key loads NO_LEVEL.
     */
    static GameUserProfile load(Context context) {
        // Each missing key falls back to the same default as the no-argument constructor. So on
        // first run this returns an empty userId, accountType 1, level NO_LEVEL, and age and sex
        // 0.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        GameUserProfile gup = new GameUserProfile();
        if (prefs != null) {
            gup.userId = prefs.getString(KEY_USER_ID, "");
            gup.accountType = prefs.getInt(KEY_ACCOUNT_TYPE, 1);
            gup.account = prefs.getString(KEY_ACCOUNT, "");
            gup.level = prefs.getInt(KEY_USER_LEVEL, NO_LEVEL);
            gup.age = prefs.getInt(KEY_AGE, 0);
            gup.sex = prefs.getInt(KEY_SEX, 0);
        }
        return gup;
    }

    /**
     * Writes the fields of profile, not of this object. SessionManager passes the same object for
     * both.
     */
    void save(Context context, GameUserProfile profile) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_ID, profile.userId);
        editor.putInt(KEY_ACCOUNT_TYPE, profile.accountType);
        editor.putString(KEY_ACCOUNT, profile.account);
        editor.putInt(KEY_USER_LEVEL, profile.level);
        editor.putInt(KEY_AGE, profile.age);
        editor.putInt(KEY_SEX, profile.sex);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public String account() {
        return this.account;
    }

    public int accountType() {
        return this.accountType;
    }

    public int age() {
        return this.age;
    }

    public int level() {
        return this.level;
    }

    public GameUserProfile setAccount(String account) {
        this.account = account;
        return this;
    }

    /**
     * Stores the enum's index, for example 1 for Default. The constructors take the raw int
     * directly.
     */
    public GameUserProfile setAccountType(TDGAAccountType accountType) {
        this.accountType = accountType.index();
        return this;
    }

    public GameUserProfile setAge(int age) {
        this.age = age;
        return this;
    }

    public GameUserProfile setLevel(int level) {
        this.level = level;
        return this;
    }

    /**
     * Stores the enum's index, 1 or 2.
     */
    public GameUserProfile setSex(TDGAGender sex) {
        this.sex = sex.index();
        return this;
    }

    public GameUserProfile setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public int sex() {
        return this.sex;
    }

    public String userId() {
        return this.userId;
    }
}
