/*
 * Base activity for the install and update flow. checkUpdate either starts the game at once or
 * fetches a JSON description from the install_url meta-data. OnServerConnected stores that
 * description in InstallerUtils and compares its version with two values kept in
 * SharedPreferences: the app version and the version whose download was last started. From that
 * comparison it keeps the old package as a patch base, deletes it, checks its size against the
 * server, or starts DownloadService, asking first when not on Wi-Fi. Subclasses supply the hooks
 * for progress, completion, entering the game and the start of a download.
 */
package com.talrador.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.talrador.downloader.DownloadService;
import com.talrador.unityLauncher.CustomUnityPlayerProxyActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelbetro.qiaojianghu.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public abstract class InstallerBaseActivity extends Activity {

	public static final String PREFS_APP_SETTINGS = "_InstallerAppSettings";

	public static final String PREFS_INSTALLING_VERSION = "_installerAppInstallVersion";
	public static final String PREFS_APP_VERSION = "_installerAppVersion";

	/**
	 * 是否已经存在并且其中数据完整
	 */
	public static final int INSTALLER_STATUS_MISSING_GAME_DATA = 0;
	public static final int INSTALLER_STATUS_GAME_DATA_REQUIRES_UPDATE = 1;
	public static final int INSTALLER_STATUS_INCOMPLETE_GAME_DATA = 2;
	public static final int INSTALLER_STATUS_CAN_SKIP_INSTALL = 3;
	public static final int INSTALLER_STATUS_EXTERNAL_STORAGE_CANT_READ = 4;
	public static final int INSTALLER_STATUS_EXTERNAL_STORAGE_CANT_WRITE = 5;
	/**
	 * Main package file, set in OnServerConnected before it is read there or by the size-check
	 * thread.
	 */
	protected File gameDataFile;

	protected abstract void onDownloadProgressUpdated(int _progress);

	protected abstract void onDownloadFinished();

	protected abstract void onStartEnterGame();

	/**
	 * 开始下载（此时已处理完流量提示对话框）
	 */
	protected abstract void onStartDownload();

	/**
	 * With no service running, the service is both started and bound: binding only signals
	 * readiness, and the start keeps it alive until it calls stopSelf. With a service already
	 * running, onStartDownload is called directly and the running operation's currConnectType is
	 * set to TYPE_MOBILE.
	 */
	public void startDownLoadService() {
		if (DownloadService.Instance == null) {
			Log.i("Installer", "startDownLoadService");
			Intent intent = new Intent(this, DownloadService.class);
			this.startService(intent);
			bindService(intent, this.uiBindService, BIND_AUTO_CREATE);
		} else {
			onStartDownload();
			Log.i("Installer", "download service has been download");

			if (null != DownloadService.Instance && null != DownloadService.Instance.asyncDownload) {
				DownloadService.Instance.asyncDownload.currConnectType = ConnectivityManager.TYPE_MOBILE;
			}
		}
	}

	public void OnServerConnected(String response) {
		// Must come first, because the version and URL getters in InstallerUtils parse this stored
		// response.
		InstallerUtils.setServerResponseString(response);

		// 抽取服务器版本号
		final int iServerVersion;
		try {
			// getJsonArrayElement returns an empty string when the field is missing or the JSON is
			// invalid, and Integer.valueOf then throws NumberFormatException.
			iServerVersion = InstallerUtils.getServerVersion();
		} catch (NumberFormatException e) {
			// 服务器信息里没有版本号，同获取更新信息失败
			ShowQuiDialog(R.string.installer_download_failed);
			return;
		}

		Log.i("Instller", "ServerVersion:" + String.valueOf(iServerVersion));

		if (InstallerUtils.isExternalStorageAvailable()) {
			this.gameDataFile = new File(
					InstallerUtils.getGameDataLocalPath(this));
			InstallerUtils.setupAppGameDataPath(this);

			// 服务器版本与已安装版本不同，说明有更新
			if (iServerVersion != getPreviousAppVersion()) {
				// Cleanup runs only when the server version differs from both stored versions;
				// once a download for it has begun (installing version saved equal), a restart
				// leaves the files alone.
				Log.i("Installer", "Installer update detected!");

				// 判断是否安装过
				if (iServerVersion != getInstallAppVersion()) {

					Log.i("Installer", "update New:" + getInstallAppVersion());

					// 判断上个版本号，相差 1 保留小包
					if (iServerVersion - getPreviousAppVersion() == 1) {
						// A step of exactly one keeps the old package as the backup that
						// DownloadService patches. Example: stored 7 and server 8 moves
						// gameData.apk to gameData_back.apk, replacing any older backup; server 9
						// deletes gameData.apk, so the full package is fetched. With nothing
						// stored the value is 0, so server version 1 also takes the backup branch.
						File back = new File(InstallerUtils
								.getGameDataBackLocalPath(this));
						if (back.exists()) {
							back.delete();
						}
						if (this.gameDataFile.exists()) {
							this.gameDataFile.renameTo(back);
						}
					} else {
						// 相差不为 1删除大包
						if (this.gameDataFile.exists()) {
							this.gameDataFile.delete();
						}
					}
				}
			}

			/**
			 * 文件大小不一样 分辨网络的类型，如果是wifi就直接下载，不是wifi就提示一下
			 */
			final Runnable download = new Runnable() {
				// Wi-Fi starts the download at once; any other network, or none, goes through
				// popupWifiUnavailAskDlg first.
				@Override
				public void run() {
					Boolean iswifi = InstallerUtils.isWifiNetWork(InstallerBaseActivity.this);
					if (!iswifi) {
						popupWifiUnavailAskDlg();
					} else {
						Log.i("Installer",
								"Save Install Version and startDownLoadService");
						startDownLoadService();
						// Recorded after the service is started, so a later run with the same
						// server version skips the cleanup above.
						saveInstallAppVersion(iServerVersion);
					}
				}
			};

			// notice try update or install
			if (this.gameDataFile.exists()
					&& iServerVersion == getPreviousAppVersion()) {
				// 对比大小要联网，不能在主线程做；结果回到主线程处理
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL(InstallerUtils.getApkUrl());
							HttpURLConnection ucon = (HttpURLConnection) url
									.openConnection();
							ucon.setConnectTimeout(10 * 1000); // 连接超时
							ucon.setReadTimeout(10 * 1000); // 获取数据超时
							ucon.connect();
							
							// getContentLength returns -1 when the server sends no length, which
							// never equals a file size, so the local file is deleted and
							// downloaded again.
							int totalFileSize = ucon.getContentLength();
							ucon.disconnect();

							// 对比文件大小
							if (totalFileSize == gameDataFile.length()) {
								// 一样大就启动 否者下载
								Log.i("Installer","Check Update Length equal Ok!");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onStartEnterGame();
									}
								});
								
								return;
							} else {
								gameDataFile.delete();
							}
						} catch (Exception e) {
							// Any failure, such as a timeout after 10 seconds, leaves the file in
							// place and still falls through to the download.
							e.printStackTrace();
						}
						// Posted to the UI thread because the runnable may show a dialog and
						// starts the service.
						runOnUiThread(download);
					}
				}).start();
				return;
			}
			download.run();
		} else {
			// 外部存储不可用，提示后退出
			ShowQuiDialog(R.string.installer_externalStorage_error);
		}
	}

	/**
	 * 如果检查到游戏资源包并非最新，而当前也无wifi，则弹此窗询问是否要继续下载 点是则继续下，点不则退出安装程序
	 */
	public void popupWifiUnavailAskDlg() {
		// Yes starts the service and saves the server version, read again from the stored
		// response; No finishes the installer.
		InstallerUtils.popupAskDlg(this,R.string.installer_game_network_type,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Log.i("Installer","wifi unavailable, Save Install Version and startDownLoadService");
						startDownLoadService();
						saveInstallAppVersion(InstallerUtils.getServerVersion());
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User cancelled the dialog
						InstallerBaseActivity.this.finish();
					}
				});
	}

	private AsyncHttpResponseHandler updateInfoHandler;

	protected void checkUpdate() {
		// A missing install_split entry reads as false, so the game starts without contacting the
		// server.
		boolean is_split = InstallerUtils.getMetaBoolByApplicatin(this, "install_split");
		
		Log.i("Installer", "install split:"+String.valueOf(is_split));
		
		if (!is_split) {
			onGameCanStart();
		} else {
			/**
			 * 获取返回数据包
			 */
			final ProgressDialog dialog = new ProgressDialog(
					InstallerBaseActivity.this);
			dialog.setMessage(getText(R.string.installer_get_update_info));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			
			String urlString = InstallerUtils.getMetaByApplicatin(this, "install_url");
			Log.i("Installer", "url:"+urlString);
			
			AsyncHttpClient client = new AsyncHttpClient();
			
			client.setTimeout(15*1000);
			// random param to avoid web cache
			String randomparam = new Random().nextInt()+"";

			// The client keeps only a weak reference to its response handler, so this activity
			// holds it until the answer has been delivered.
			client.get(urlString+"?a="+randomparam, null,
					updateInfoHandler = new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							System.out.println(response);
							Log.i("Installer", "onSuccess:" + response);
							dialog.dismiss();
							InstallerBaseActivity.this
									.OnServerConnected(response);
						}

						@Override
						public void onFailure(Throwable e, String response) {
							// Response failed :(
							Log.i("Installer", "onFailed:" + response);
							dialog.dismiss();
							ShowQuiDialog(R.string.installer_download_failed);
						}
					});
		}
	}

	public void saveInstallAppVersion(int appVer) {
		SharedPreferences pref = getSharedPreferences(PREFS_APP_SETTINGS, MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt(PREFS_INSTALLING_VERSION, appVer);
		prefEditor.commit();
	}

	public int getInstallAppVersion() {
		/* Pull the installing version */
		SharedPreferences pref = getSharedPreferences(PREFS_APP_SETTINGS, MODE_PRIVATE);
		return (pref.getInt(PREFS_INSTALLING_VERSION, 0));
	}

	public void saveAppVersion(int appVer) {
		SharedPreferences pref = getSharedPreferences(PREFS_APP_SETTINGS, MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt(PREFS_APP_VERSION, appVer);
		prefEditor.commit();
	}

	public int getPreviousAppVersion() {
		/* Pull the previous app version */
		SharedPreferences pref = getSharedPreferences(PREFS_APP_SETTINGS, MODE_PRIVATE);
		return (pref.getInt(PREFS_APP_VERSION, 0));
	}

	protected void onGameCanStart() {
		Log.d("Installer", "onGameCanStart() called!");

		// finish only schedules the destroy, so startActivity below still runs from this activity.
		this.finish();
		Log.d("Installer",
				"Loading game from: "
						+ InstallerUtils.getGameDataLocalPath(this));

		/* Launching the CustomUnityPlayerProxyActivity activity */
		Intent launchIntent = new Intent(getApplicationContext(),
				CustomUnityPlayerProxyActivity.class);
		startActivity(launchIntent);

		Log.d("Installer", "Closing the Installer activity...");
	}

	/**
	 * Not cancelable and with a single button that finishes the activity, so each use ends the
	 * installer flow.
	 */
	protected void ShowQuiDialog(int _resMsgID){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false)
		.setMessage(_resMsgID)
		.setPositiveButton(
				R.string.installer_btnStartDownload,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						InstallerBaseActivity.this.finish();
					}
				});
		builder.show();
	}
	
	/**
	 * Used only to learn when the service is up; it unbinds in its first callback, and the started
	 * state keeps the service running.
	 */
	private ServiceConnection uiBindService = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			onStartDownload();

			unbindService(uiBindService);
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};
}
