/*
 * Closes a session as event "T3", sending its id, its launch time and a whole-second duration
 * computed from the launch and end times passed in.
 */
package com.tendcloud.tenddata.event;

public class SessionTerminateEvent extends BaseEvent{
    private String sessionId;     // session id
    private long launchTimeMillis;
    private int durationSeconds;

    // key
    private static final String KEY_LAUNCH_TIME = "launchTime";
    private static final String KEY_DURATION = "duration";

    public SessionTerminateEvent(String sessionId, long launchTime, long endTime) {
        super("T3");
        // description
        description = "session Terminate";

        this.sessionId = sessionId;
        this.launchTimeMillis = launchTime;
        int durationMillis = (int)(endTime - launchTime);
        this.durationSeconds = durationMillis / 1000;
        // Spans under 100 ms, including negative spans, are flagged as -1; for example, 50 ms
        // gives -1.
        if (durationMillis < 100) {
            this.durationSeconds = -1;
        }
        // A span of 100 to 999 ms truncates to 0 and is raised to 1, while 2500 ms stays at 2.
        if(this.durationSeconds == 0) {
            this.durationSeconds = 1;
        }
    }

    @Override
    protected void buildFields() {
        //session id
        put("sessionID", sessionId)
                //launch time
                .put(KEY_LAUNCH_TIME, this.launchTimeMillis)
                // duration
                .put(KEY_DURATION, this.durationSeconds);
    }

}
