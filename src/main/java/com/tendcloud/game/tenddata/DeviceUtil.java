/*
 * Reads device, network, location and package details through the context from
 * TalkingDataGA.getAppContext(). The telephony lookups share telephony(), which DeviceInfo also
 * uses. Each catches its exception and returns "", so a missing permission or service does not
 * reach the caller. Locale, build and display values are read directly, and digest with toHex
 * gives the hex MD5 form behind DeviceInfo.encode and encodedToString.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.talrador.installer.InstallerUtils;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, network and app descriptors read from the app context; a value the platform does not
 * give, or refuses for want of a permission, comes back as the caller's default.
 */
public class DeviceUtil {

    private static Context context() {
        return TalkingDataGA.getAppContext();
    }

    static TelephonyManager telephony() {
        // Package-private so that DeviceInfo's identity readers reuse it.
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The device is in China, by its SIM country or else its locale.
     */
    public static boolean isDomestic() {
        String iso = "";
        try {
            iso = telephony().getSimCountryIso();
        } catch (Exception e) {
        }
        // The SIM country wins when present: SIM "us" with a Chinese locale gives false. Without a
        // SIM, the locale country, e.g. "CN", is compared ignoring case.
        return "cn".equalsIgnoreCase(iso == null || iso.length() == 0 ? getCountry() : iso);
    }

    /**
     * {lat, lng} of the newest last known location of any provider; {0, 0} where there is none.
     */
    public static double[] getLocation() {
        double[] location = new double[] { 0d, 0d };
        try {
            LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are checked, and the newest fix wins: a network fix from 1
            // minute ago beats a GPS fix from 10 minutes ago. Without location permission the
            // SecurityException is caught, leaving {0, 0}.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                location[0] = best.getLatitude();
                location[1] = best.getLongitude();
            }
        } catch (Exception e) {
        }
        return location;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID; null becomes "".
        return id == null ? "" : id;
    }

    public static String getOsSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPixel() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // Width then height, e.g. "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCarrier() {
        try {
            return telephony().getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isWifi(Context context) {
        return InstallerUtils.isWifiNetWork(context);
    }

    /**
     * The active network's type: "WIFI", or the mobile subtype such as "LTE"; "" with no network.
     */
    public static String getAccessType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        // A mobile network with an empty subtype name falls back to the type name, e.g. "MOBILE".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            return info.getSubtypeName();
        }
        return info.getTypeName();
    }

    public static String getNetworkOperator() {
        try {
            // MCC plus MNC of the registered network as digits, or "" on failure.
            return telephony().getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator() {
        try {
            return telephony().getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo() {
        try {
            // Flags 0 fetch only the basic fields; a missing package is caught as null, which the
            // two getters below turn into "".
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * MD5 of the bytes.
     */
    public static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            // Gives an empty array if MD5 can't be obtained, which toHex turns into "".
            return new byte[0];
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so (byte) -1 prints "ff"; each byte gives
            // exactly two lowercase digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
