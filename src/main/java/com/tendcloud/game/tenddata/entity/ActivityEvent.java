/*
 * Records one screen visit as event T4, taking the active session id and a monotonic start time at
 * construction.
 */
package com.tendcloud.game.tenddata.entity;

import android.os.SystemClock;

import com.tendcloud.game.tenddata.SessionPrefs;

public class ActivityEvent extends BaseEvent {
	private String sessionId;
	public long startTime;
	public String activityName = "";
	/**
	 * Stays 0 until updateDuration is called.
	 */
	public int duration = 0;
	public String refer = "";

	private static final String ACTIVITY_NAME_KEY = "activityName";
	private static final String ACTIVITY_REFER_KEY = "activityRefer";
	private static final String ACTIVITY_DURATION_KEY = "activityDuration";

	public ActivityEvent(String actName, String ref) {
		super("T4");
		activityName = actName;
		refer = ref;
		sessionId = SessionPrefs.getActiveSessionId();
		startTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Rounds elapsed milliseconds up to whole seconds, so 1500 ms gives (1500 + 999) / 1000 = 2. A
	 * negative result is replaced by 1.
	 */
	public void updateDuration() {
		duration = (int) (SystemClock.elapsedRealtime() - startTime + 999L) / 1000;
		if (duration < 0) {
			duration = 1;
		}
	}

	@Override
	protected void fillParams() {
		put(ACTIVITY_NAME_KEY, activityName).put("sessionID", sessionId)
				.put(ACTIVITY_REFER_KEY, refer)
				.put(ACTIVITY_DURATION_KEY, duration);
	}

	public String getActivityName() {
		return activityName;
	}
}
