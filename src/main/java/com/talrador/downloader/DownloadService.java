/*
 * Runs the game data download as an Android service and mirrors it in an ongoing status-bar
 * notification. onCreate publishes the static Instance and calls startDownLoadThread, which builds
 * the notification and its event Handler, then has Downloader create an operation that fetches the
 * patch when an old-package backup exists, or else the full package. handleMessage turns events
 * into notification updates, a mobile-data prompt after failures, and copies for
 * activityUIHandler. Finishing, or declining the prompt, stops the service; onDestroy cancels the
 * operation and removes the notification.
 */
package com.talrador.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.talrador.installer.InstallerUtils;
import com.pelbetro.qiaojianghu.InstallerActivity;
import com.pelbetro.qiaojianghu.R;

import java.io.File;

public class DownloadService extends Service implements Handler.Callback {
	
	/**
	 * The same id is passed to every notify call and to cancel, so each update replaces one
	 * status-bar entry rather than adding another.
	 */
	final static  private int NOTIFY_ID = 64555952;

	/**
	 * Non-null from onCreate until onDestroy; InstallerBaseActivity tests it to decide between
	 * starting a new service and reusing the running one.
	 */
	public static DownloadService Instance = null;

	private Notification mNotification;
	private int progress = 0;

	// 是否已弹出流量使用提示
	private boolean askSwitchNetworkDlgShow;

	private DownloadBinder binder = new DownloadBinder();

	// Downloader对象
	public AsyncDownloadOperation asyncDownload = null;

	// the service from UI thread to call back update it.
	public Handler activityUIHandler = null;

	public class DownloadBinder extends Binder {

		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	// the handler to call back the update on notify bar
	protected Handler notifybarUIHandler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
		
		askSwitchNetworkDlgShow = false;
		
		this.startDownLoadThread();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("Downloader", "DownloadService onDestroy");

		// stop download thread
		if (asyncDownload != null)
			asyncDownload.cancelDownload();

		if (this.mNotification != null)
			clearNotification();
	
		Instance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	// 取消状态栏显示
	private void clearNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		mNotificationManager.cancel(NOTIFY_ID);
	}

	/**
	 * Runs on the Looper of notifybarUIHandler, which is created on the main thread from onCreate.
	 * Returning false lets the Handler's own empty handleMessage run too.
	 */
	public boolean handleMessage(Message msg) {
		boolean ret = false;

		switch (msg.what) {
		case Downloader.DOWNLOAD_STATUS_FINISHED: {
			downloadFinishProcess();
			break;
		}

		case Downloader.DOWNLOAD_STATUS_IN_PROGRESS: {
			this.progress = msg.arg1;

			// Values of 100 and above leave the notification as it is. Example: arg1 = 37 sets the
			// label to "37%" and the bar to 37 of 100.
			if (this.progress < 100) {
				// update the notification
				RemoteViews contentView = this.mNotification.contentView;
				contentView.setTextViewText(R.id.ratepct, this.progress + "%");
				contentView.setProgressBar(R.id.progress, 100, this.progress,
						false);

				NotificationManager t_mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				t_mgr.notify(NOTIFY_ID, this.mNotification);
			}
			break;
		}
		case Downloader.DOWNLOAD_STATUS_FAILED: {
			// 下载失败时在非wifi网络下弹出流量使用提示框，注意只将提示框弹出一次
			if (InstallerUtils.isNetworkAvail(this)
					&& !InstallerUtils.isWifiNetWork(this)
					&& !this.askSwitchNetworkDlgShow) {
				// Both dialog buttons clear this flag again, so a failure after the user has
				// answered can prompt anew, while failures during an open dialog are only
				// forwarded.
				this.askSwitchNetworkDlgShow = true;
				
				InstallerUtils.popupAskDlg(this, R.string.installer_game_network_type,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 继续下载,设置状态以至于隐藏提示框
								DownloadService.this.asyncDownload.currConnectType = ConnectivityManager.TYPE_MOBILE;
								DownloadService.this.askSwitchNetworkDlgShow = false;
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 取消下载,设置状态及关闭Service
								DownloadService.this.askSwitchNetworkDlgShow = false;
								// notification downloader ui upate
								if (DownloadService.this.activityUIHandler != null) {
									Message m = Message.obtain();
									m.what = 104;
									DownloadService.this.activityUIHandler
											.sendMessage(m);
								}
								DownloadService.this.stopSelf();
							}
						});
			}
			break;
		}
		}

		if (this.activityUIHandler != null) {
			Message newMsg = Message.obtain();
			// A copy is sent because the incoming Message is still being dispatched and is
			// recycled by the Looper afterwards, so it cannot be queued to another handler.
			newMsg.copyFrom(msg);
			this.activityUIHandler.sendMessage(newMsg);
		}

		return ret;
	}

	// 下载完成后的处理
	private void downloadFinishProcess() {
		this.mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		this.mNotification.contentView = null;

		// The installer is opened with completed="yes" only when no activity handler is listening;
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
		if (this.activityUIHandler == null) {
			Intent intent = new Intent(this, InstallerActivity.class);
			intent.putExtra("completed", "yes");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		stopSelf();
	}

	private void setUpNotification() {
		Log.i("Downloader", "DownloadService setUpNotification");
		int icon = R.drawable.down;
		CharSequence tickerText = getText(R.string.installer_app_name);
		long when = System.currentTimeMillis();
		this.mNotification = new Notification(icon, tickerText, when);
		this.mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		// set notify in statusbar layout.
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.installer_notification);
		contentView.setTextViewText(R.id.fileName,
				getString(R.string.installer_app_name));
		this.mNotification.icon = R.drawable.ic_launcher;
		this.mNotification.contentView = contentView;

		// set notify click intent.
		Intent intent = new Intent(this, InstallerActivity.class);
		intent.putExtra("completed", "no");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras, so a tap opens InstallerActivity with completed="no".
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.mNotification.contentIntent = contentIntent;

		NotificationManager t_mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		t_mgr.notify(NOTIFY_ID, this.mNotification);

		if (this.notifybarUIHandler == null) {
			this.notifybarUIHandler = new Handler(this);
		}
	}

	/**
	 * Does nothing but log while asyncDownload is set. setUpNotification must run before the
	 * request is built, because it creates the handler passed to it.
	 */
	public void startDownLoadThread() {
		// new a thread to start download, will auto stop service when download
		// finish.
		if (this.asyncDownload == null) {
			this.progress = 0;
			
			this.setUpNotification();
			
			// 存在旧版本备份包时只下载补丁包
			File back = new File(InstallerUtils.getGameDataBackLocalPath(this));
			// A backup left by InstallerBaseActivity means only the patch is fetched, into the
			// diff path; otherwise the full package goes to the main path.
			if (back.exists()) {
				this.asyncDownload = Downloader.getInstance()
						.newDownloadRequest(InstallerUtils.getDiffUrl(),
								InstallerUtils.getGameDataDiffLocalPath(this),
								this.notifybarUIHandler, this);
			} else {
				// 下载完整包
				this.asyncDownload = Downloader.getInstance()
						.newDownloadRequest(InstallerUtils.getApkUrl(),
								InstallerUtils.getGameDataLocalPath(this),
								this.notifybarUIHandler, this);
			}
			this.asyncDownload.startDownload();
		}else{
			Log.e("Downloader", "DownloadService startDownLoadThread return");
		}
	}

	public int getProgress() {
		return this.progress;
	}
}
