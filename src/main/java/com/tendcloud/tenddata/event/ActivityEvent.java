/*
 * Records one screen visit as event "T4", tied to the session id that is active at construction.
 * The constructor stamps a monotonic start time. A caller then invokes updateDuration before
 * serialization so that buildFields sends a whole-second duration; if updateDuration is never
 * called, the duration stays 0.
 */
package com.tendcloud.tenddata.event;

import android.os.SystemClock;

import com.tendcloud.game.tenddata.SessionPrefs;

public class ActivityEvent extends BaseEvent {
    public String activityName = "";        // activity name
    public int activityDuration = 0;        // duration
    public String activityRefer = "";       // refer
    /**
     * Taken from SystemClock.elapsedRealtime, so it is unaffected by wall-clock changes and only
     * has meaning when compared with another elapsedRealtime reading.
     */
    public long startTime;                // start time (elapsed realtime)
    private String sessionId;       // session id

    // keys
    private static final String KEY_ACTIVITY_NAME = "activityName";
    private static final String KEY_ACTIVITY_REFER = "activityRefer";
    private static final String KEY_ACTIVITY_DURATION = "activityDuration";

    // constructor
    public ActivityEvent(String actName, String actRefer) {
        super("T4");

        activityName = actName;
        activityRefer = actRefer;
        sessionId = SessionPrefs.getActiveSessionId();
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void buildFields() {
        put(KEY_ACTIVITY_NAME, this.activityName)
                .put("sessionID", this.sessionId)
                .put(KEY_ACTIVITY_REFER, this.activityRefer)
                .put(KEY_ACTIVITY_DURATION, this.activityDuration);
    }

    public void updateDuration() {
        final long durationMillis = SystemClock.elapsedRealtime() - startTime;
        // Rounds up to whole seconds, because the int cast applies before the division: 1001 ms
        // gives (1001+999)/1000 = 2, 1000 ms gives 1, and 0 ms gives 0.
        activityDuration = (int) (durationMillis + 999) / 1000;
        // A negative span, such as -5000 ms giving -4, is reported as 1 second.
        if (activityDuration < 0) {
            activityDuration = 1;
        }
    }

    public String getActivityName() {
        return activityName;
    }

}
