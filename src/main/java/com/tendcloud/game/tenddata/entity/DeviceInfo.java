/*
 * Snapshot of device, locale and network details, taken once at construction from DeviceUtil,
 * Build and TimeZone and then serialized as JSON through JsonBuilder. No field is refreshed
 * afterwards.
 */
package com.tendcloud.game.tenddata.entity;

import android.os.Build;

import com.tendcloud.game.tenddata.DeviceUtil;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.util.TimeZone;

public class DeviceInfo {
	public String deviceId = "";

	public String mobileModel = "";

	public String osSdkVersion = "";

	/**
	 * lng and lat keep 0.0 only until the constructor copies them from the location array.
	 */
	public double lng = 0.0D;

	public double lat = 0.0D;

	public String cpuABI = "";

	public String pixel = "";

	public String country = "";

	public String carrier = "";

	public String language = "";

	public int timezone = 8;

	public String osVersion = "";

	/**
	 * -1 is only the initial value; the constructor always sets it to 0 or 1.
	 */
	public int channel = -1;

	public String accessType = "";

	public String simOperator = "";

	public String networkOperator = "";

	private static final String OS_VERSION_KEY = "osVersion";
	private static final String CHANNEL_KEY = "channel";
	private static final String M2G_3G_KEY = "m2G_3G";
	private static final String SIM_OPERATOR_KEY = "simOperator";
	private static final String NETWORK_OPERATOR_KEY = "networkOperator";
	private static final String DEVICE_ID_KEY = "deviceId";
	private static final String MOBILE_MODEL_KEY = "mobileModel";
	private static final String OS_SDK_VERSION_KEY = "osSdkVersion";
	private static final String LNG_KEY = "lng";
	private static final String LAT_KEY = "lat";
	private static final String CPU_ABI_KEY = "cpuABI";
	private static final String PIXEL_KEY = "pixel";
	private static final String COUNTRY_KEY = "country";
	private static final String LANGUAGE_KEY = "language";
	private static final String TIMEZONE_KEY = "timezone";

	public DeviceInfo() {
		// Index 0 is read as latitude and index 1 as longitude further down.
		double[] location = DeviceUtil.getLocation();
		deviceId = DeviceUtil.getDeviceId();
		mobileModel = Build.MODEL;
		osSdkVersion = DeviceUtil.getOsSdkVersion();
		cpuABI = Build.CPU_ABI;
		pixel = DeviceUtil.getPixel();
		country = DeviceUtil.getCountry();
		carrier = DeviceUtil.getCarrier();
		language = DeviceUtil.getLanguage();
		// Whole hours of the raw offset, which ignores daylight saving. Integer division
		// truncates, so UTC+5:30 (19800000 ms) gives 5.
		timezone = (TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
		osVersion = "Android+" + Build.VERSION.RELEASE;
		// 0 on Wi-Fi, and 1 for any other connection.
		channel = (DeviceUtil.isWifi(TalkingDataGA.getAppContext()) ? 0 : 1);
		accessType = DeviceUtil.getAccessType();
		networkOperator = DeviceUtil.getNetworkOperator();
		simOperator = DeviceUtil.getSimOperator();
		lat = location[0];
		lng = location[1];
	}

	/**
	 * The access type goes out under the m2G_3G key. manufacture comes straight from Build, and
	 * carrier is read from DeviceUtil again rather than taken from the field.
	 */
	public String toJsonString() {
		return new JsonBuilder(DEVICE_ID_KEY, deviceId)
				.put(MOBILE_MODEL_KEY, mobileModel)
				.put(OS_SDK_VERSION_KEY, osSdkVersion).put(CPU_ABI_KEY, cpuABI)
				.put(PIXEL_KEY, pixel).put(COUNTRY_KEY, country)
				.put(LANGUAGE_KEY, language)
				.put(TIMEZONE_KEY, Integer.valueOf(timezone))
				.put(OS_VERSION_KEY, osVersion)
				.put(CHANNEL_KEY, Integer.valueOf(channel))
				.put(M2G_3G_KEY, accessType)
				.put(NETWORK_OPERATOR_KEY, networkOperator)
				.put(SIM_OPERATOR_KEY, simOperator).put(LAT_KEY, lat)
				.put(LNG_KEY, lng).put("manufacture", Build.MANUFACTURER)
				.put("carrier", DeviceUtil.getCarrier()).toJson();
	}
}
