package com.tendcloud.game.tenddata;

import com.tendcloud.game.tenddata.entity.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The report thread: one pass at once, then one every INTERVAL_MS. A pass sends the pending
 * events with the app and device info as one JSON object, and deletes them only once the
 * collector has taken them.
 */
class Dispatcher extends Thread {
    static final long INTERVAL_MS = 30 * 1000L;

    Dispatcher() {
        super("TalkingDataGA Dispatcher");
        // As a daemon, this thread doesn't keep the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                dispatch();
            } catch (Exception e) {
                DebugLog.log("dispatch failed");
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread.
                return;
            }
        }
    }

    /**
     * Returns true when events were sent and deleted.
     */
    static boolean dispatch() throws Exception {
        // When reporting is disabled or there is no network, nothing is loaded or sent, and the
        // events wait.
        if (!TalkingDataGA.reportingEnabled || !DeviceInfo.isNetworkConnected()) {
            return false;
        }
        List pending = EventStore.loadPendingEvents();
        if (pending == null || pending.isEmpty()) {
            return false;
        }
        JSONArray events = new JSONArray();
        for (Object record : pending) {
            // Each record's data must parse as a JSON object. One that doesn't throws and aborts
            // the whole pass.
            events.put(new JSONObject(((EventRecord) record).data));
        }
        JSONObject report = new JSONObject();
        report.put("appInfo", new JSONObject(new AppInfo().toJsonString()));
        report.put("deviceInfo", new JSONObject(new com.tendcloud.game.tenddata.entity.DeviceInfo().toJsonString()));
        report.put("events", events);
        if (!HttpHelper.sendGzipPost(report.toString())) {
            return false;
        }
        // Events are deleted only after the send succeeds, so a failed send leaves them for the
        // next pass.
        EventStore.deleteEvents(pending);
        return true;
    }
}
