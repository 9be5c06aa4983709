/*
 * Reads and writes the game session id and session start time in the private "gamesessioninfo"
 * preferences file. Writes go through SessionPrefs.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPreferences {
    private static final String KEY_SESSION_ID_PREF = "gamesessionid";

    private static final String KEY_SESSION_START_TIME = "sessionstarttime";

    SharedPreferences prefs;

    public SessionPreferences(Context context) {
        prefs = context.getSharedPreferences("gamesessioninfo", Context.MODE_PRIVATE);
    }

    public String getSessionId() {
        // Returns "" when no id has been saved.
        return prefs.getString(KEY_SESSION_ID_PREF, "");
    }

    public void saveSessionId(String id) {
        SessionPrefs.putString(prefs, KEY_SESSION_ID_PREF, id);
    }

    void saveSessionStartTime() {
        // Records the current wall-clock time in milliseconds.
        SessionPrefs.putLong(prefs, KEY_SESSION_START_TIME, System.currentTimeMillis());
    }

    long getSessionStartTime() {
        // Returns 0 when no start has been saved.
        return prefs.getLong(KEY_SESSION_START_TIME, 0L);
    }
}
