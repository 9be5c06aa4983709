/*
 * Gathers the device profile from /proc and /sys text files, the current GL context, StatFs, the
 * sticky battery broadcast and the telephony and Wi-Fi services, all reached through the app
 * context from TalkingDataGA.getAppContext(). Telephony access, hashing and hex encoding are
 * delegated to DeviceUtil. The identity readers catch their own failures: IMEI and MAC fall back
 * to null, and IMSI and SIM serial fall back to "".
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.opengl.GLES20;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

import com.talrador.installer.InstallerUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware and identity helpers for the device profile. The array helpers and
 * getBatteryCapacity never throw: what can't be read keeps the caller's default.
 */
public class DeviceInfo {

    /**
     * The value after the first "name : value" line of a /proc style file that starts with one of
     * the names; null where there is none.
     */
    private static String readField(String path, String... names) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    for (String name : names) {
                        // Each line gets a prefix match, with the names tried in the given order;
                        // e.g. "MemTotal:   2048 kB" gives "2048 kB". A missing file or read error
                        // gives null, just as no match does.
                        if (line.startsWith(name) && line.indexOf(':') > 0) {
                            return line.substring(line.indexOf(':') + 1).trim();
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * {description, core count, implementor, frequency in MHz}.
     */
    public static String[] getCpuInfo() {
        // These defaults are kept where a read fails: "" for text, "0" for the core count and MHz.
        String[] cpu = new String[] { "", "0", "", "0" };
        String description = readField("/proc/cpuinfo", "Hardware", "model name", "Processor");
        if (description != null) {
            cpu[0] = description;
        }
        // The core count comes from the runtime, so it does not depend on /proc.
        cpu[1] = String.valueOf(Runtime.getRuntime().availableProcessors());
        String implementor = readField("/proc/cpuinfo", "CPU implementer", "vendor_id");
        if (implementor != null) {
            cpu[2] = implementor;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            // cpuinfo_max_freq is in kHz, so 1800000 becomes "1800". A missing or empty file, or a
            // non-number, falls back to the "cpu MHz" field as written.
            cpu[3] = String.valueOf(Integer.parseInt(reader.readLine().trim()) / 1000);
            reader.close();
        } catch (Exception e) {
            String mhz = readField("/proc/cpuinfo", "cpu MHz");
            if (mhz != null) {
                cpu[3] = mhz;
            }
        }
        return cpu;
    }

    /**
     * {vendor, renderer}: the GL strings, given only where a GL context is current.
     */
    public static String[] getGpuInfo() {
        String[] gpu = new String[] { "", "" };
        // Any Throwable from the GL calls leaves the defaults; null strings become "".
        try {
            String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
            String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
            gpu[0] = vendor == null ? "" : vendor;
            gpu[1] = renderer == null ? "" : renderer;
        } catch (Throwable t) {
        }
        return gpu;
    }

    private static int kiloBytes(String value) {
        try {
            // Takes the first token: "2048 kB" gives 2048. Null or non-numeric input gives 0.
            return Integer.parseInt(value.split("\\s+")[0]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * {total, free} memory in kB.
     */
    public static int[] getMemoryInfo() {
        return new int[] { kiloBytes(readField("/proc/meminfo", "MemTotal")),
                kiloBytes(readField("/proc/meminfo", "MemFree")) };
    }

    /**
     * {phone total, phone free, SD card total, SD card free} in MB; the SD card only when
     * mounted.
     */
    public static int[] getStorageInfo() {
        int[] storage = new int[4];
        try {
            StatFs data = new StatFs(Environment.getDataDirectory().getPath());
            // Shifting by 20 divides by 1,048,576: 8,589,934,592 bytes gives 8192 MB. Catching
            // Throwable also covers an error from a platform that lacks these StatFs methods.
            storage[0] = (int) (data.getTotalBytes() >> 20);
            storage[1] = (int) (data.getAvailableBytes() >> 20);
            // Without a mounted SD card, entries 2 and 3 stay 0.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                StatFs sd = new StatFs(Environment.getExternalStorageDirectory().getPath());
                storage[2] = (int) (sd.getTotalBytes() >> 20);
                storage[3] = (int) (sd.getAvailableBytes() >> 20);
            }
        } catch (Throwable t) {
        }
        return storage;
    }

    /**
     * The battery's charge in percent, from the last battery broadcast; 0 where there is none.
     */
    public static int getBatteryCapacity() {
        try {
            // A null receiver on the sticky ACTION_BATTERY_CHANGED just returns the last
            // broadcast; a null result throws on the next line, which gives 0.
            Intent battery = TalkingDataGA.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Level 45 on scale 50 gives 90; a scale of 0 or less returns 0 instead of dividing by
            // zero.
            return scale <= 0 ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static String getImei() {
        try {
            // Without phone-state permission getDeviceId throws SecurityException, which is caught
            // here as null.
            return DeviceUtil.telephony().getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) TalkingDataGA.getAppContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getImsi() {
        try {
            String imsi = DeviceUtil.telephony().getSubscriberId();
            // Null and failure both give "".
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimId() {
        try {
            String simId = DeviceUtil.telephony().getSimSerialNumber();
            return simId == null ? "" : simId;
        } catch (Exception e) {
            return "";
        }
    }

    public static byte[] encode(byte[] bytes) {
        // Gives a 16-byte MD5 digest; encodedToString turns it into 32 lowercase hex digits.
        return DeviceUtil.digest(bytes);
    }

    public static String encodedToString(byte[] bytes) {
        return DeviceUtil.toHex(bytes);
    }

    public static boolean isNetworkConnected() {
        return InstallerUtils.isNetworkAvail(TalkingDataGA.getAppContext());
    }
}
