package com.tendcloud.tenddata.event;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tendcloud.game.tenddata.DeviceInfo;
import com.tendcloud.game.tenddata.DeviceUtil;
import com.tendcloud.game.tenddata.ReflectionHelper;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.io.UnsupportedEncodingException;

/**
 * Initial device profile event. Every value is collected once in the constructor and only
 * serialized later by buildFields.
 */
public class DeviceHardwareProfile extends BaseEvent{

    // device info
    public String cpuDescription = "";			// cpu type
    public int cpuCoreNum = 0;					// cpu core number
    public float cpuFrequency = 0.0f;			// cpu frequency
    public String cpuImplementor = "";			// cpu implementer

    public String gpuVendor = "";
    public String gpuRenderer = "";

    public int memoryTotal = 0;					// memory total
    public int memoryFree = 0;					// memory free
    public int mobileStorageTotal = 0;			// mobile storage total
    public int mobileStorageFree = 0;			// mobile storage free
    public int sdcardStorageTotal = 0;			// sdcard storage total
    public int sdcardStorageFree = 0;			// sdcard storage free

    public int batteryCapacity = 0;				// battery capacity

    public float displayMetricWidth = 0.0f;		// display metric width (inch)
    public float displayMetricHeight = 0.0f;	// display metric height (inch)
    public int displayMetricDensity = 0;		// display metric density (dpi)

    public String romInfo = "";                 // Build.DISPLAY
    public String baseBand = "";                // base band version
    public String imei = "";                    // imei
    public String macAddress = "";              // mac address

    public String reservedU = "";
    public String reservedV = "";
    public String reservedW = "";
    public boolean reservedFlag = false;

    public String imsi = "";
    public String upid = "";
    public String simId = "";

    /**
     * The key spelling "cpuDiscription" is what goes on the wire, so renaming it changes the
     * payload key.
     */
    private static final String KEY_CPU_DESCRIPTION = "cpuDiscription";			// cpu type
    private static final String KEY_CPU_CORE_NUM = "cpuCoreNum";					// cpu core number
    private static final String KEY_CPU_FREQUENCY = "cpuFrequency";					// cpu frequency
    private static final String KEY_CPU_IMPLEMENTOR = "cpuImplementor";			// cpu implementer

    private static final String KEY_GPU_VENDOR = "gpuVendor";
    private static final String KEY_GPU_RENDERER = "gpuRenderer";

    private static final String KEY_MEMORY_TOTAL = "memoryTotal";					// memory total
    private static final String KEY_MEMORY_FREE = "memoryFree";					// memory free
    private static final String KEY_MOBILE_STORAGE_TOTAL = "mobileStorageTotal";			// mobile storage total
    private static final String KEY_MOBILE_STORAGE_FREE = "mobileStorageFree";			// mobile storage free
    private static final String KEY_SDCARD_STORAGE_TOTAL = "sdcardStorageTotal";			// sdcard storage total
    private static final String KEY_SDCARD_STORAGE_FREE = "sdcardStorageFree";			// sdcard storage free

    private static final String KEY_BATTERY_CAPACITY = "batteryCapacity";				// battery capacity

    private static final String KEY_DISPLAY_METRIC_WIDTH = "displayMetricWidth";		// display metric width (inch)
    private static final String KEY_DISPLAY_METRIC_HEIGHT = "displayMetricHeight";	    // display metric height (inch)
    private static final String KEY_DISPLAY_METRIC_DENSITY = "displayMetricDensity";		// display metric density (dpi)

    private static final String KEY_ROM_INFO = "romInfo";                       // Build.DISPLAY
    private static final String KEY_BASE_BAND = "baseBand";                        // base band version
    private static final String KEY_IMEI = "IMEI";                        // imei
    private static final String KEY_MAC_ADDRESS = "macAddress";

    private static final String KEY_IMSI = "IMSI";
    private static final String KEY_UPID = "UPID";
    private static final String KEY_SIM_ID = "simId";

    // constructor
    public DeviceHardwareProfile(Context context) {
        // The context argument is unused; device data comes from TalkingDataGA.getAppContext() instead.
        super("T1");
        description = "InitProfile";
        // collect device info
        collectDeviceInfo();
    }

    // collect device info and hash uid
    @SuppressWarnings("deprecation")
    private final void collectDeviceInfo() {

        // These arrays are indexed by position below, so their layout must match the order that
        // DeviceInfo returns.
        String[] cpuInfo = DeviceInfo.getCpuInfo();
        String[] gpuInfo = DeviceInfo.getGpuInfo();
        int[] memoryInfo = DeviceInfo.getMemoryInfo();
        int[] storageInfo = DeviceInfo.getStorageInfo();
        batteryCapacity = DeviceInfo.getBatteryCapacity();

        // A single catch covers every step. If any step throws, the fields after it keep their
        // defaults and the profile is still sent.
        try {
            cpuDescription = cpuInfo[0];
            // Index 1 must be a numeric string, or NumberFormatException stops the collection
            // here.
            cpuCoreNum = Integer.valueOf(cpuInfo[1]);
            cpuImplementor = cpuInfo[2];
            cpuFrequency = Float.valueOf(cpuInfo[3]);

            gpuVendor = gpuInfo[0];
            gpuRenderer = gpuInfo[1];

            memoryTotal = memoryInfo[0];
            memoryFree = memoryInfo[1];

            mobileStorageTotal = storageInfo[0];
            mobileStorageFree = storageInfo[1];
            sdcardStorageTotal = storageInfo[2];
            sdcardStorageFree = storageInfo[3];

            WindowManager wm = (WindowManager) TalkingDataGA.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Physical size in inches is pixels divided by dots per inch. Example: 1080 px at 480
            // xdpi gives 2.25 inches.
            displayMetricWidth = dm.widthPixels / dm.xdpi;
            displayMetricHeight = dm.heightPixels / dm.ydpi;
            displayMetricDensity = dm.densityDpi;

            romInfo = Build.DISPLAY;

            // get base band info
            baseBand = "unknown";
            // Baseband stays "unknown" when reflective system property access is unavailable.
            if(true == ReflectionHelper.hasPropertyGetter()) {
                Object[] objects = {new String("gsm.version.baseband")};
                // Invoked with a null receiver, so getMethod must refer to a static method.
                baseBand = (String) ReflectionHelper.propertyGetter.invoke(null, objects);
            }

            // Only a digest of the IMEI is stored. The value is empty when the IMEI is null or
            // encoding fails.
            String tempStr = DeviceInfo.getImei();
            this.imei = "";
            if(tempStr != null) {
                try {
                    this.imei = DeviceUtil.toHex(DeviceUtil.digest(tempStr.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    this.imei = "";
                }
            }

            // The MAC address gets the same treatment: only its digest is kept, and it is empty
            // when the address is null.
            tempStr = DeviceInfo.getMacAddress();
            this.macAddress = "";
            if(tempStr!=null) {
                try {
                    this.macAddress = DeviceUtil.toHex(DeviceUtil.digest(tempStr.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    this.macAddress = "";
                }
            }

            // IMSI and SIM id are stored as returned, with no digest applied.
            this.imsi = DeviceInfo.getImsi();
            this.simId = DeviceInfo.getSimId();

        } catch(Exception e) {}

    }

    @Override
    protected void buildFields() {
        // The upid field is never assigned in this class, so it is always sent as an empty string.
        put(KEY_CPU_DESCRIPTION, this.cpuDescription)			// cpu type
                .put(KEY_CPU_CORE_NUM, this.cpuCoreNum)					// cpu core number
                .put(KEY_CPU_FREQUENCY, this.cpuFrequency)				// cpu frequency
                .put(KEY_CPU_IMPLEMENTOR, this.cpuImplementor)			// cpu implementer
                .put(KEY_GPU_VENDOR, this.gpuVendor)
                .put(KEY_GPU_RENDERER, this.gpuRenderer)
                .put(KEY_MEMORY_TOTAL, this.memoryTotal)				// memory total
                .put(KEY_MEMORY_FREE, this.memoryFree)					// memory free
                .put(KEY_MOBILE_STORAGE_TOTAL, this.mobileStorageTotal)			// mobile storage total
                .put(KEY_MOBILE_STORAGE_FREE, this.mobileStorageFree)			// mobile storage free
                .put(KEY_SDCARD_STORAGE_TOTAL, this.sdcardStorageTotal)			// sdcard storage total
                .put(KEY_SDCARD_STORAGE_FREE, this.sdcardStorageFree)			// sdcard storage free
                .put(KEY_BATTERY_CAPACITY, this.batteryCapacity)			// battery capacity
                .put(KEY_DISPLAY_METRIC_WIDTH, this.displayMetricWidth)		// display metric width (inch)
                .put(KEY_DISPLAY_METRIC_HEIGHT, this.displayMetricHeight)		// display metric height (inch)
                .put(KEY_DISPLAY_METRIC_DENSITY, this.displayMetricDensity)		// display metric density (dpi)
                .put(KEY_ROM_INFO, this.romInfo)
                .put(KEY_BASE_BAND, this.baseBand)
                .put(KEY_IMEI, this.imei)
                .put(KEY_MAC_ADDRESS, this.macAddress)
                .put(KEY_IMSI, this.imsi)
                .put(KEY_UPID, this.upid)
                .put(KEY_SIM_ID, this.simId);
    }

}
