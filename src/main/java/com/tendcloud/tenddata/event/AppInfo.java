package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.DeviceUtil;
import com.tendcloud.game.tenddata.SessionPrefs;
import com.tendcloud.game.tenddata.TalkingDataGA;

/**
 * Snapshot of app and SDK identity, taken when the object is constructed and serialized as flat
 * JSON.
 */
public class AppInfo {

    private static final String KEY_SEQUENCE_NUMBER = "sequenceNumber";
    private static final String KEY_PACKAGE_NAME = "appPackageName";
    private static final String KEY_VERSION_NAME = "appVersionName";
    private static final String KEY_VERSION_CODE = "appVersionCode";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_SDK_TYPE  = "sdkType";
    private static final String KEY_PARTNER  = "partner";
    private static final String KEY_START_TIME = "appStartTime";

    public String sequenceNumber = "";
    public String packageName = "";				// app package name
    public String versionName = "";				// app version name
    public String versionCode = "";				// app version code
    public String sdkVersion = "";              // sdk version
    public long startTime = 0l;                 // app start time
    public String sdkVersionName = "";
    public String partner = "";

    /**
     * Every field is read at construction, so TalkingDataGA must already hold a context and a sequence
     * number.
     */
    public AppInfo() {
        sequenceNumber = TalkingDataGA.getAppId();
        packageName = TalkingDataGA.getAppContext().getPackageName();
        versionName = DeviceUtil.getAppVersionName();
        versionCode = DeviceUtil.getAppVersionCode();

        // app start time
        startTime = SessionPrefs.getInitTime(TalkingDataGA.getAppContext());

        // sdk version
        sdkVersion = "1.0.1";
        // The partner value is whatever TalkingDataGA holds at this moment. Later changes are not picked
        // up by this instance.
        partner = TalkingDataGA.getChannelId();
    }

    /**
     * The sdkVersionName field is never written here; only the fields listed below are serialized.
     * sdkType is fixed to the literal "Android SDK".
     */
    public String toJson() {
        return new JsonMapBuilder(KEY_SEQUENCE_NUMBER, sequenceNumber)
                .put(KEY_PACKAGE_NAME, packageName)
                .put(KEY_VERSION_NAME, versionName)
                .put(KEY_VERSION_CODE, versionCode)
                .put(KEY_START_TIME, startTime)
                .put(KEY_SDK_VERSION, sdkVersion)
                .put(KEY_PARTNER, partner)
                .put(KEY_SDK_TYPE, "Android SDK")
                .toJson();
    }
}
