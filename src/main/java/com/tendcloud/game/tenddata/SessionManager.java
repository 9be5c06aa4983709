/*
 * Tracks the current game session id and the player profile, keeping both in SharedPreferences so
 * they survive restarts. The session id is in one of three states: empty after clearSessionId, the
 * fixed placeholder after resetSessionId, or a random UUID after newSessionId.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;

import java.util.UUID;

public class SessionManager {
    /**
     * Fixed placeholder id, used before any login has created a real session.
     */
    private static final String UNKNOWN_SESSION_ID = "iiiiiiii-iiii-iiii-iiii-iiiiiiiiiiii";

    private Context context;

    private SessionPreferences prefs;

    private GameUserProfile profile;

    private String sessionId;

    public SessionManager(Context context) {
        this.context = context;
        prefs = new SessionPreferences(this.context);
        sessionId = prefs.getSessionId();
        profile = GameUserProfile.load(this.context);
    }

    /**
     * id must not be null, because String.compareTo throws NullPointerException. TalkingDataGA
     * checks for an empty id before calling this.
     */
    public static boolean isPlaceholderSessionId(String id) {
        return UNKNOWN_SESSION_ID.compareTo(id) == 0;
    }

    GameUserProfile getProfile() {
        return profile;
    }

    /**
     * Saves the whole profile, not only the level.
     */
    public void setLevel(int level) {
        profile.setLevel(level);
        profile.save(context, profile);
    }

    void setProfile(GameUserProfile user) {
        profile = user;
        profile.save(context, profile);
    }

    /**
     * A new random UUID, persisted before it is returned.
     */
    public String newSessionId() {
        sessionId = UUID.randomUUID().toString();
        prefs.saveSessionId(sessionId);
        return sessionId;
    }

    public String resetSessionId() {
        sessionId = UNKNOWN_SESSION_ID;
        prefs.saveSessionId(sessionId);
        return sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The id is stored as an empty string, not removed.
     */
    public void clearSessionId() {
        prefs.saveSessionId("");
        sessionId = "";
    }

    public String getUserId() {
        return profile.userId();
    }

    /**
     * Divides the milliseconds before the cast to int, so a long session keeps its length.
     */
    public int getDurationSeconds() {
        // Example: a start of 1,000,000 ms and a current time of 1,125,500 ms give 125,500 / 1000
        // = 125 seconds, with the remainder dropped. With no stored start time, the start is 0.
        return (int) ((System.currentTimeMillis() - getSessionStartTime()) / 1000);
    }

    void markSessionStart() {
        prefs.saveSessionStartTime();
    }

    long getSessionStartTime() {
        return prefs.getSessionStartTime();
    }
}
