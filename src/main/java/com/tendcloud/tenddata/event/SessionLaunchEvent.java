/*
 * Opens an app session as event "T2". A fresh random UUID becomes the session id, interval holds a
 * seconds value derived from TalkingDataGA.sessionDuration at the event's occur time, and
 * isConnected records the network state at construction.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.DeviceInfo;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.util.UUID;

public class SessionLaunchEvent extends BaseEvent {
    private String sessionId;
    private int interval;		// seconds
    private boolean isConnected;

    // keys
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_IS_CONNECTED = "isConnected";

    // constructor
    public SessionLaunchEvent() {
        super("T2");
        this.description = "session launch";

        sessionId = UUID.randomUUID().toString();
        // The int cast happens before the division by 1000, so a returned value of 2500 becomes 2
        // seconds.
        this.interval = (int)TalkingDataGA.sessionDuration(getOccurTime()) / 1000;

        // network connect
        isConnected = DeviceInfo.isNetworkConnected();
    }

    @Override
    protected void buildFields() {
        // sessionID
        put("sessionID", this.sessionId)
                // interval
                .put(KEY_INTERVAL, this.interval)
                // is connect to network
                .put(KEY_IS_CONNECTED, this.isConnected);
    }

    public String getSessionId() {
        return sessionId;
    }

}
