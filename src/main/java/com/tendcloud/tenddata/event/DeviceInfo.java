/*
 * Takes a snapshot of device, locale and network details in the constructor, mostly through
 * DeviceUtil and android.os.Build, and turns it into a flat JSON string in toJson. Location is
 * fetched first as a two-element array whose first slot is latitude and whose second is longitude.
 * The values are never refreshed, so a new instance is needed to pick up network or locale
 * changes.
 */
package com.tendcloud.tenddata.event;

import android.os.Build;

import com.tendcloud.game.tenddata.DeviceUtil;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.util.TimeZone;

public class DeviceInfo {
    public String deviceId = "";
    public String mobileModel = "";				// mobile model
    public String osSdkVersion = "";            // mobile sdk version
    public double longitude = 0.0;				// longitude
    public double latitude = 0.0;				// latitude
    public String cpuAbi = "";					// cpu abi
    public String pixel = "";					// pixel
    public String country = "";
    public String carrier = "";					// mobile carrier
    public String language = "";				// mobile language
    /**
     * Whole hours from GMT; the default of 8 is always overwritten by the constructor. Integer
     * division of the raw offset truncates toward zero, so +5:30 gives 5 and -3:30 gives -3.
     * Daylight saving is not counted, because getRawOffset excludes it.
     */
    public int timezone = 8;					// GMT + x
    /**
     * Set to "Android+" followed by Build.VERSION.RELEASE.
     */
    public String osVersion = "";				// os name and version
    /**
     * 0 when DeviceUtil.isWifi reports Wi-Fi, 1 otherwise.
     */
    public int channel = -1;
    public String networkType = "";
    public String simOperator = "";
    public String networkOperator = "";

    // keys
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_MOBILE_MODEL = "mobileModel";
    private static final String KEY_OS_SDK_VERSION = "osSdkVersion";
    /**
     * Coordinates are sent under the short keys lng and lat.
     */
    private static final String KEY_LONGITUDE = "lng";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_CPU_ABI = "cpuABI";
    private static final String KEY_PIXEL = "pixel";
    private static final String KEY_COUNTRY = "country";

    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_CHANNEL = "channel";

    /**
     * The network access type from DeviceUtil.getAccessType is sent under this key.
     */
    private static final String KEY_NETWORK_TYPE = "m2G_3G";
    private static final String KEY_SIM_OPERATOR = "simOperator";
    private static final String KEY_NETWORK_OPERATOR = "networkOperator";

    // constructor
    public DeviceInfo(){
        //fill fields
        double[] loc = DeviceUtil.getLocation();

        // device id
        deviceId = DeviceUtil.getDeviceId();

        // model name
        mobileModel = Build.MODEL;
        // os sdk version
        osSdkVersion = DeviceUtil.getOsSdkVersion();
        // cpu abi
        cpuAbi = Build.CPU_ABI;
        // pixel
        pixel = DeviceUtil.getPixel();

        // country
        country = DeviceUtil.getCountry();

        // carrier
        carrier = DeviceUtil.getCarrier();

        // language
        language = DeviceUtil.getLanguage();

        // timezone
        timezone = TimeZone.getDefault().getRawOffset()/(1000 * 60 * 60);

        // os version
        osVersion = "Android+" + Build.VERSION.RELEASE;

        // channel
        channel = DeviceUtil.isWifi(TalkingDataGA.getAppContext())?0:1;

        // network type
        networkType = DeviceUtil.getAccessType();

        networkOperator = DeviceUtil.getNetworkOperator();
        simOperator = DeviceUtil.getSimOperator();

        // lat
        latitude = loc[0];

        // lng
        longitude = loc[1];
    }// constructor

    public String toJson() {
        // Key order in the output is not fixed, because the builder uses a HashMap. The carrier
        // entry is read again from DeviceUtil at call time rather than from the carrier field, and
        // manufacture comes straight from Build.MANUFACTURER.
        return new JsonMapBuilder(KEY_DEVICE_ID, deviceId)
                .put(KEY_MOBILE_MODEL, mobileModel)
                .put(KEY_OS_SDK_VERSION, osSdkVersion)
                .put(KEY_CPU_ABI, cpuAbi)
                .put(KEY_PIXEL, pixel)
                .put(KEY_COUNTRY, country)
                .put(KEY_LANGUAGE, language)
                .put(KEY_TIMEZONE, timezone)
                .put(KEY_OS_VERSION, osVersion)
                .put(KEY_CHANNEL, channel)
                .put(KEY_NETWORK_TYPE, networkType)
                .put(KEY_NETWORK_OPERATOR, networkOperator)
                .put(KEY_SIM_OPERATOR, simOperator)
                .put(KEY_LATITUDE, latitude)
                .put(KEY_LONGITUDE, longitude)
                .put("manufacture", Build.MANUFACTURER)
                .put("carrier", DeviceUtil.getCarrier())
                .toJson();
    }
}
