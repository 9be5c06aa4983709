/*
 * Collects a hardware and identity profile of the device once, at construction, and reports it
 * under code T1 with desc InitProfile. loadDeviceInfo pulls CPU, GPU, memory, storage and battery
 * figures from DeviceInfo, display size from the window manager, the ROM build string, baseband
 * through ReflectionHelper, and encoded IMEI and MAC values. fillParams then copies the public
 * fields out under the KEY_ constants. Any field that loading never reaches keeps its declared
 * default.
 */
package com.tendcloud.game.tenddata.entity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tendcloud.game.tenddata.DeviceInfo;
import com.tendcloud.game.tenddata.ReflectionHelper;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.io.UnsupportedEncodingException;

public class DeviceInfoEvent extends BaseEvent
{
	private final static String KEY_CPU_DESCRIPTION = "cpuDiscription";
	private final static String KEY_CPU_CORE_NUM = "cpuCoreNum";
	private final static String KEY_CPU_FREQUENCY = "cpuFrequency";
	private final static String KEY_CPU_IMPLEMENTOR = "cpuImplementor";
	private final static String KEY_GPU_VENDOR = "gpuVendor";
	private final static String KEY_GPU_RENDERER = "gpuRenderer";
	private final static String KEY_MEMORY_TOTAL = "memoryTotal";
	private final static String KEY_MEMORY_FREE = "memoryFree";
	private final static String KEY_MOBILE_STORAGE_TOTAL = "mobileStorageTotal";
	private final static String KEY_MOBILE_STORAGE_FREE = "mobileStorageFree";
	private final static String KEY_SDCARD_STORAGE_TOTAL = "sdcardStorageTotal";
	private final static String KEY_SDCARD_STORAGE_FREE = "sdcardStorageFree";
	private final static String KEY_BATTERY_CAPACITY = "batteryCapacity";
	private final static String KEY_DISPLAY_WIDTH = "displayMetricWidth";
	private final static String KEY_DISPLAY_HEIGHT = "displayMetricHeight";
	private final static String KEY_DISPLAY_DENSITY = "displayMetricDensity";
	private final static String KEY_ROM_INFO = "romInfo";
	private final static String KEY_BASE_BAND = "baseBand";
	private final static String KEY_IMEI = "IMEI";
	private final static String KEY_MAC_ADDRESS = "macAddress";
	private final static String KEY_IMSI = "IMSI";
	private final static String KEY_UPID = "UPID";
	private final static String KEY_SIM_ID = "simId";
	
	/**
	 * Fields start at empty or zero so that fillParams still has a value to send when loading
	 * stops partway.
	 */
	public String cpuDescription = "";
	public int cpuCoreNum = 0;
	public float cpuFrequency = 0f;
	public String cpuImplementor = "";
	public String gpuVendor = "";
	public String gpuRenderer = "";
	public int memoryTotal = 0;
	public int memoryFree = 0;
	public int mobileStorageTotal = 0;
	public int mobileStorageFree = 0;
	public int sdcardStorageTotal = 0;
	public int sdcardStorageFree = 0;
	public int batteryCapacity = 0;
	public float displayWidth = 0f;
	public float displayHeight = 0f;
	public int displayDensity = 0;
	public String romInfo = "";
	public String baseBand = "";
	public String imei = "";
	public String macAddress = "";
    public String deviceModel = "";
    public String deviceBrand = "";
    public String osVersion = ""; 
    public boolean isRooted = false;
    public String imsi = "";
    /**
     * loadDeviceInfo never assigns upid, so it stays empty unless other code sets this public
     * field.
     */
    public String upid = "";
    public String simId = "";

	
	public DeviceInfoEvent(Context context)
	{
		super("T1");
		this.desc = "InitProfile";
		this.loadDeviceInfo();
	}
	
	/**
	 * Steps run in order inside one try, so the first exception (a short array, a non-numeric CPU
	 * entry, a failed reflection call) skips every later step while earlier fields keep their new
	 * values; for example, a bad cpuInfo[1] leaves only cpuDescription and batteryCapacity filled.
	 */
	private final void loadDeviceInfo()
	{
		// These four lookups and the battery read run outside the try below, so an exception from
		// them is not caught here and leaves the constructor.
		String[] cpuInfo = DeviceInfo.getCpuInfo();
		String[] gpuInfo = DeviceInfo.getGpuInfo();
		int[] memoryInfo = DeviceInfo.getMemoryInfo();
		int[] storageInfo = DeviceInfo.getStorageInfo();
		this.batteryCapacity = DeviceInfo.getBatteryCapacity();
		
		try
		{
			this.cpuDescription = cpuInfo[0];
			// cpuInfo entries are strings: index 1 must parse as an integer and index 3 as a
			// float, otherwise NumberFormatException ends loading here.
			this.cpuCoreNum = Integer.valueOf(cpuInfo[1]);
			this.cpuImplementor = cpuInfo[2];
			this.cpuFrequency = Float.valueOf(cpuInfo[3]);
			this.gpuVendor = gpuInfo[0];
			this.gpuRenderer = gpuInfo[1];
			this.memoryTotal = memoryInfo[0];
			this.memoryFree = memoryInfo[1];
			this.mobileStorageTotal = storageInfo[0];
			this.mobileStorageFree = storageInfo[1];
			this.sdcardStorageTotal = storageInfo[2];
			this.sdcardStorageFree = storageInfo[3];
			
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) TalkingDataGA.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Dividing pixels by dots per inch gives physical size in inches, e.g. 1080 px at 432
            // xdpi gives 2.5; densityDpi is stored as the raw dpi value.
            this.displayWidth = dm.widthPixels/ dm.xdpi;
            this.displayHeight = dm.heightPixels/ dm.ydpi;
			this.displayDensity = dm.densityDpi;
			   
			this.romInfo = Build.DISPLAY;
			this.baseBand = "unknown";
			// read the baseband system property through the reflected getter
			if(true == ReflectionHelper.hasPropertyGetter()) 
			{
				String baseBand = "gsm.version.baseband";
				Object[] argsArray = new Object[1];
				argsArray[0] = new String(baseBand); 
				// Passing null as the receiver invokes the getter as a static method, and the cast
				// assumes it returns a String.
				this.baseBand =  (String) ReflectionHelper.propertyGetter.invoke(null, argsArray);
			}
			
            //to get IMEI
            String imei = DeviceInfo.getImei();			
			// Reset before the null check so that a null IMEI is reported as an empty string
			// rather than null.
			this.imei = "";
            try 
            {
				if(imei != null)
				{
                    byte[] bytes = imei.getBytes("UTF-8");
                    // The UTF-8 bytes go through DeviceInfo.encode and encodedToString, so the
                    // stored value is the encoded form, not the plain IMEI.
                    byte[] encoding = DeviceInfo.encode(bytes);
                    this.imei = DeviceInfo.encodedToString(encoding);
                }
			} 
            catch (UnsupportedEncodingException e1) 
            {
				this.imei = "";
			}

            //to get mac address
			String macAddress = DeviceInfo.getMacAddress();
			// Same reset-then-encode pattern as the IMEI: empty when null, otherwise the encoded
			// form of its UTF-8 bytes.
			this.macAddress = "";
			try {
				if(macAddress != null){
	                byte[] buf = macAddress.getBytes("UTF-8");
	                byte[] encoding = DeviceInfo.encode(buf);
	                this.macAddress = DeviceInfo.encodedToString(encoding);
                }
			} catch (UnsupportedEncodingException e1) {
				this.macAddress = "";
			}
			// IMSI and SIM ID are stored exactly as returned, without encoding.
			this.imsi = DeviceInfo.getImsi();
            this.simId = DeviceInfo.getSimId();
            
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void fillParams()
	{
		// Numbers go in as their Java types, so display sizes are floats and memory and storage
		// figures are ints.
		put(KEY_CPU_DESCRIPTION, this.cpuDescription)
		.put(KEY_CPU_CORE_NUM, this.cpuCoreNum)
		.put(KEY_CPU_FREQUENCY, this.cpuFrequency)
		.put(KEY_CPU_IMPLEMENTOR, this.cpuImplementor)
		.put(KEY_GPU_VENDOR, this.gpuVendor)
		.put(KEY_GPU_RENDERER, this.gpuRenderer)
		.put(KEY_MEMORY_TOTAL, this.memoryTotal)
		.put(KEY_MEMORY_FREE, this.memoryFree)
		.put(KEY_MOBILE_STORAGE_TOTAL, this.mobileStorageTotal)
		.put(KEY_MOBILE_STORAGE_FREE, this.mobileStorageFree)
		.put(KEY_SDCARD_STORAGE_TOTAL, this.sdcardStorageTotal)
		.put(KEY_SDCARD_STORAGE_FREE, this.sdcardStorageFree)
		.put(KEY_BATTERY_CAPACITY, this.batteryCapacity)
		.put(KEY_DISPLAY_WIDTH, displayWidth)
		.put(KEY_DISPLAY_HEIGHT, this.displayHeight)
		.put(KEY_DISPLAY_DENSITY, this.displayDensity)
		.put(KEY_ROM_INFO, this.romInfo)
		.put(KEY_BASE_BAND, this.baseBand)
		.put(KEY_IMEI, this.imei)
		.put(KEY_MAC_ADDRESS, this.macAddress)
		.put(KEY_IMSI, this.imsi)
		.put(KEY_UPID, this.upid)
        .put(KEY_SIM_ID, this.simId);
	}
}
