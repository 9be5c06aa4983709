/*
 * Static facade over three SharedPreferences files, named after this class plus main, ts or nt,
 * and reached through one instance created when the class loads. The main file holds the session
 * start times, the active session id and the init time; ts holds a single timestamp; nt holds the
 * profile flag. Every write commits synchronously, and every read supplies a default for a missing
 * key.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPrefs {
	public static final boolean ENABLED = false;
	public static final String PROFILE_KEY = "pref.profile.key";
	private static final String SESSION_START_KEY = "pref.session.start.key";
	private static final String PREVIOUS_SESSION_START_KEY = "pref.previoussessionstart.key";
	private static final String ACTIVE_SESSION_ID_KEY = "pref.activesessionid.key";
	private static final String INIT_KEY = "pref.init.key";
	private static final String TS_KEY = "ts";
	/**
	 * Returned by getSessionStart when nothing has been stored, and isSessionStartUnset compares
	 * against it.
	 */
	private static final long DEFAULT_SESSION_START = 868L;
	private static String className = SessionPrefs.class.getName();
	/**
	 * For example, the ts file is named com.tendcloud.game.tenddata.SessionPrefsts.
	 */
	private static String tsPrefsName = className + TS_KEY;
	private static String ntPrefsName = className + "nt";
	private static String mainPrefsName = className + "main";

	/**
	 * Built at class load, so TalkingDataGA must be able to return the app context by the time
	 * SessionPrefs is first used.
	 */
	private static SessionPrefs instance = new SessionPrefs();

	private SharedPreferences mainPrefs;
	private SharedPreferences tsPrefs;
	private SharedPreferences ntPrefs;

	Context context = null;

	public SessionPrefs() {
		context = TalkingDataGA.getAppContext();
		mainPrefs = context.getSharedPreferences(mainPrefsName,
				Context.MODE_PRIVATE);
		tsPrefs = context.getSharedPreferences(tsPrefsName, Context.MODE_PRIVATE);
		ntPrefs = context.getSharedPreferences(ntPrefsName, Context.MODE_PRIVATE);
	}

	public static long getInitTime(Context context) {
		return getLong(instance.mainPrefs, INIT_KEY, 0L);
	}

	public static void setSessionStart(long time) {
		putLong(instance.mainPrefs, SESSION_START_KEY, time);
	}

	public static void setInitTime(Context context, long time) {
		putLong(instance.mainPrefs, INIT_KEY, time);
	}

	/**
	 * commit writes to disk before it returns, so the value is persisted once the call ends.
	 */
	static void putLong(SharedPreferences prefs, String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	static void putString(SharedPreferences prefs, String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setActiveSessionId(String id) {
		putString(instance.mainPrefs, ACTIVE_SESSION_ID_KEY, id);
	}

	/**
	 * Reads the flag that markProfile sets in the nt file, and returns false if it was never set.
	 */
	public static boolean isProfileSet() {
		return getBoolean(instance.ntPrefs, PROFILE_KEY, false);
	}

	private static boolean getBoolean(SharedPreferences prefs, String key,
			boolean defaults) {
		return prefs.getBoolean(key, defaults);
	}

	private static long getLong(SharedPreferences prefs, String key,
			long defaults) {
		return prefs.getLong(key, defaults);
	}

	private static String getString(SharedPreferences prefs, String key,
			String defaults) {
		return prefs.getString(key, defaults);
	}

	public static void markProfile() {
		putBoolean(instance.ntPrefs, PROFILE_KEY, true);
	}

	public static void setPreviousSessionStart(long previousSessionStart) {
		putLong(instance.mainPrefs, PREVIOUS_SESSION_START_KEY, previousSessionStart);
	}

	private static void putBoolean(SharedPreferences prefs, String key,
			boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static long getSessionStart() {
		return getLong(instance.mainPrefs, SESSION_START_KEY, DEFAULT_SESSION_START);
	}

	/**
	 * Synchronized, and any Throwable from the write is swallowed, so a failed write never reaches
	 * a caller such as MessageHandler.
	 */
	public static synchronized void setTs(long ts) {
		try {
			putLong(instance.tsPrefs, TS_KEY, ts);
		} catch (Throwable e) {
		}
	}

	public static boolean isSessionStartUnset() {
		return DEFAULT_SESSION_START == getSessionStart();
	}

	public static long getPreviousSessionStart() {
		return getLong(instance.mainPrefs, PREVIOUS_SESSION_START_KEY, 0L);
	}

	/**
	 * Falls back to the current time when no timestamp has been stored.
	 */
	public static long getTs() {
		return getLong(instance.tsPrefs, TS_KEY, System.currentTimeMillis());
	}

	/**
	 * Returns null until an id is stored; after reset it returns an empty string instead.
	 */
	public static String getActiveSessionId() {
		return getString(instance.mainPrefs, ACTIVE_SESSION_ID_KEY, null);
	}
	
	public static void reset(){
		SessionPrefs.setActiveSessionId("");
	}
}
