/*
 * Static helpers for the installer: network type checks, a yes/no dialog, application meta-data
 * lookups, and the paths of the three package files (main, backup, patch) under the app's external
 * files folder. The server getters read fields from the JSON text saved with
 * setServerResponseString, so that call must come first; before it, or for a missing field, they
 * yield an empty string. Also holds download byte counters and a float formatter.
 */
package com.talrador.installer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.pelbetro.qiaojianghu.R;

import java.io.File;

import org.json.JSONObject;

public class InstallerUtils {

	// 已下载完成的文件字节数
	private static int filedownloadBytes = 0;
	// 下载文件的总字节数
	private static int fileTotalBytes = 0;
	/**
	 * Preferences bundle for the "new game data downloading" flag.
	 */
	public static final String PREFS_GAME_DATA_DOWNLOAD = "_GameDataState";

	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifiNetWork(Context _ctx) {
		// True only when the active network is Wi-Fi; no connectivity service or no active network
		// gives false.
		boolean b_wifi = false;
		ConnectivityManager t_connect = (ConnectivityManager) _ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (t_connect == null) {
			Log.e("Installer", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
		} else {
			NetworkInfo t_netinfo = t_connect.getActiveNetworkInfo();
			if (t_netinfo == null) {
				Log.e("Installer", "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			} else {
				if (t_netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
					Log.d("Installer", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aaWIFI");
					return true;
				}
			}
		}

		return b_wifi;
	}

	public static boolean isNetworkAvail(Context _ctx) {
		boolean b_net = false;
		ConnectivityManager t_connect = (ConnectivityManager) _ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (t_connect != null) {
			NetworkInfo t_netinfo = t_connect.getActiveNetworkInfo();
			if (t_netinfo != null) {
				// Connected state of the active network; false when there is none.
				b_net = t_netinfo.isConnected();
			}
		}
		return b_net;
	}

	/**
	 * 弹出一个确认对话框
	 */
	public static void popupAskDlg(Context _ctx, int _resMsgID,
			DialogInterface.OnClickListener _onPositiveListener,
			DialogInterface.OnClickListener _onNegativeListener) {
		// Not cancelable, so the user must press one of the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(_ctx);
		builder.setCancelable(false).setMessage(_resMsgID).setPositiveButton(R.string.installer_game_yes, _onPositiveListener)
				.setNegativeButton(R.string.installer_game_no, _onNegativeListener);
		builder.show();
	}

	/**
	 * 外部储存是否可用？
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	// 通过APPLICATION标签获取信息
	public static String getMetaByApplicatin(final Context contentParam, final String keyName) {
		// Returns an empty string when the package lookup fails; a missing key gives null from
		// Bundle.getString.
		String key = "";
		try {
			ApplicationInfo appInfo = contentParam
					.getPackageManager()
					.getApplicationInfo(contentParam.getPackageName(),
							PackageManager.GET_META_DATA);
			key = appInfo.metaData.getString(keyName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return key;
	}

	// 通过APPLICATION标签获取信息
	public static boolean getMetaBoolByApplicatin(final Context contentParam, final String keyName) {
		// A missing key reads as false through Bundle.getBoolean's default.
		boolean key = false;
		try {
			ApplicationInfo appInfo = contentParam
					.getPackageManager()
					.getApplicationInfo(contentParam.getPackageName(),
							PackageManager.GET_META_DATA);
			key = appInfo.metaData.getBoolean(keyName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return key;
	}

	// 返回外部存储路径
	public static String getAppExternalStoragePath(Context appContext) {
		String path = "";

		if (isExternalStorageAvailable()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Gives the external storage root plus /Android/data/, the package name and /files;
			// the path is empty when storage is not mounted.
			path = path + "/Android/data/" + appContext.getPackageName()
					+ "/files";
		}

		return path;
	}

	/**
	 * 创建一个外部存储的地址
	 */
	public static boolean setupAppGameDataPath(Context appContext) {
		boolean pathCreated = false;

		if (isExternalStorageAvailable()) {
			File folder = new File(getAppExternalStoragePath(appContext) + "/");
			// mkdirs returns false when the folder already exists, so false does not by itself
			// mean failure.
			pathCreated = folder.mkdirs();
		}

		return pathCreated;
	}

	private static String serverResponseString = "";

	public static void setServerResponseString(String a_Param) {
		serverResponseString = a_Param;
	}

	// 通过KEY得到服务端信息
	public static String getJsonArrayElement(String Key) {
		String result = "";

		try {
			// The stored text is parsed again on every call; invalid JSON or a missing key is
			// caught and yields an empty string.
			JSONObject jobj = new JSONObject(serverResponseString);
			result = jobj.getString(Key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取服务端版本号
	public static int getServerVersion() {
		// org.json's getString turns a numeric field into text, so both {"Version":8} and
		// {"Version":"8"} give 8; an empty result makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(getJsonArrayElement("Version"));
	}

	// 获取服务端大包地址
	public static String getApkUrl() {
		return getJsonArrayElement("ApkUrl");
	}

	// 获取服务端补丁包地址
	public static String getDiffUrl() {
		return getJsonArrayElement("DiffUrl");
	}

	/**
	 * Returns the filename of the local game data main APK file.
	 * 
	 * @return Main APK filename.
	 */
	public static String getLocalGameDataApkFilename() {
		return ("gameData.apk");
	}

	/**
	 * 本地查找本地大包用
	 */
	public static String getLocalGameDataApkBackFilename() {
		return ("gameData_back.apk");
	}

	/**
	 * 本地查找本地补丁包用
	 */
	public static String getLocalGameDataApkDiffFilename() {
		return ("gameData_diff.apk");
	}

	/**
	 * Returns the local path of the game data main APK file.
	 * 
	 * @return Main APK path.
	 */
	public static String getGameDataLocalPath(Context appContext) {
		// Example: the files folder followed by /gameData.apk; the backup and patch paths below
		// differ only in file name.
		String ret = getAppExternalStoragePath(appContext) + "/"
				+ getLocalGameDataApkFilename();
		Log.i("Installer", "GameDataPath:" + ret);
		return (ret);
	}

	public static String getGameDataBackLocalPath(Context appContext) {
		String ret = getAppExternalStoragePath(appContext) + "/"
				+ getLocalGameDataApkBackFilename();
		Log.i("Installer", "GameDataPath back:" + ret);
		return (ret);
	}

	public static String getGameDataDiffLocalPath(Context appContext) {
		String ret = getAppExternalStoragePath(appContext) + "/"
				+ getLocalGameDataApkDiffFilename();
		Log.i("Installer", "GameDataPath back:" + ret);
		return (ret);
	}

	public static int getFileDownloadBytes() {
		return filedownloadBytes;
	}

	public static void setFileDownloadBytes(int _Value) {
		filedownloadBytes = _Value;
	}

	public static int getFileTotalBytes() {
		return fileTotalBytes;
	}

	public static void setFileTotalBytes(int _Value) {
		fileTotalBytes = _Value;
	}

	/**
	 * Rounds to _decimalPoint places by multiplying by t_div = 10^n, rounding, and dividing back.
	 * Example: 3.14159 with 2 gives t_div 100, Math.round(314.159) = 314, then 3.14; trailing
	 * zeros are not padded, so 2.5 stays "2.5". Negative places throw RuntimeException.
	 */
	public static String getFloatStr(float _value, int _decimalPoint) {
		if (_decimalPoint < 0) {
			throw new RuntimeException("_decimalPoint < 0");
		}
		if (_decimalPoint == 0) {
			// Math.round returns an int that Float.toString widens, so 2.6 gives "3.0".
			return Float.toString(Math.round(_value));
		} else {
			float t_div = 10;
			for (int i = 1; i < _decimalPoint; ++i) {
				t_div *= 10;
			}
			return Float.toString(Math.round(_value * t_div) / t_div);
		}

	}
}
