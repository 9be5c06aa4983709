/*
 * Collects the application's identity at construction from TalkingDataGA, DeviceUtil and
 * SessionPrefs, and serializes it as JSON through JsonBuilder.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.DeviceUtil;
import com.tendcloud.game.tenddata.SessionPrefs;
import com.tendcloud.game.tenddata.TalkingDataGA;

public class AppInfo {
	public String sequenceNumber = "";

	public String sessionId = "";

	public String appPackageName = "";

	public String appVersionName = "";

	public String appVersionCode = "";

	public long appStartTime = 0L;

	public String sdkVersion = "";

	public String partner = "";

	private static final String SEQUENCE_NUMBER_KEY = "sequenceNumber";
	private static final String APP_PACKAGE_NAME_KEY = "appPackageName";
	private static final String APP_VERSION_NAME_KEY = "appVersionName";
	private static final String APP_VERSION_CODE_KEY = "appVersionCode";
	private static final String SDK_VERSION_KEY = "sdkVersion";
	private static final String SDK_TYPE_KEY = "sdkType";
	private static final String PARTNER_KEY = "partner";
	private static final String APP_START_TIME_KEY = "appStartTime";

	public AppInfo() {
		// The app id is stored under the sequenceNumber key.
		sequenceNumber = TalkingDataGA.getAppId();
		appPackageName = TalkingDataGA.getAppContext().getPackageName();
		appVersionName = DeviceUtil.getAppVersionName();
		appVersionCode = DeviceUtil.getAppVersionCode();
		// Init time from SessionPrefs, or 0 when none has been stored.
		appStartTime = SessionPrefs.getInitTime(TalkingDataGA.getAppContext());
		// Matches the version header that HttpHelper sends.
		sdkVersion = "1.0.1";
		// The channel id, which HttpHelper also sends as the groupID header.
		partner = TalkingDataGA.getChannelId();
	}

	/**
	 * Besides the fields, the JSON carries a fixed sdkType of Android SDK; sessionId is not
	 * included.
	 */
	public String toJsonString() {
		return new JsonBuilder(SEQUENCE_NUMBER_KEY, sequenceNumber)
				.put(APP_PACKAGE_NAME_KEY, appPackageName)
				.put(APP_VERSION_NAME_KEY, appVersionName)
				.put(APP_VERSION_CODE_KEY, appVersionCode)
				.put(APP_START_TIME_KEY, appStartTime)
				.put(SDK_VERSION_KEY, sdkVersion).put(PARTNER_KEY, partner)
				.put(SDK_TYPE_KEY, "Android SDK").toJson();
	}
}
