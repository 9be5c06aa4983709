/*
 * Downloads fileUrl to downloadPath on its own thread and keeps retrying, RETRY_DELAY_MS apart,
 * until one transfer completes or cancelDownload is called. The public fields must be set before
 * startDownload, which also records the current network type as the allowed one. Each attempt
 * truncates the file and starts over, publishing byte counts through InstallerUtils and posting a
 * percent to eventsHandler only when it changes. canceled is volatile because cancelDownload runs
 * on a different thread from the loops that read it.
 */
package com.talrador.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.talrador.installer.InstallerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在独立线程中把 fileUrl 下载到 downloadPath，进度、完成与失败通过 eventsHandler 通知
 * 失败或在未经同意的移动网络下时，等待几秒后重试，直到成功或被取消
 */
public class AsyncDownloadOperation {

	// 失败后重试的等待时间
	private static final int RETRY_DELAY_MS = 2000;

	public Handler eventsHandler;
	public String fileUrl;
	public String downloadPath;
	public Context holdContext;
	// 允许下载的网络类型，用户同意使用流量后为 TYPE_MOBILE
	public int currConnectType = -1;

	private volatile boolean canceled = false;
	private Thread thread;

	public void startDownload() {
		// Starting on mobile allows mobile for the whole download; starting on Wi-Fi makes any
		// later switch to mobile fail each attempt.
		currConnectType = getActiveNetworkType();
		thread = new Thread(new Runnable() {
			public void run() {
				downloadUntilDone();
			}
		}, "AsyncDownloadOperation");
		thread.start();
	}

	public void cancelDownload() {
		// interrupt cuts the retry wait short; the flag stops the download and read loops.
		canceled = true;
		if (thread != null)
			thread.interrupt();
	}

	private void downloadUntilDone() {
		while (!canceled) {
			try {
				transfer();
				// A canceled transfer returns normally, so no finished message is sent and the
				// loop ends without retrying.
				if (!canceled)
					post(Downloader.DOWNLOAD_STATUS_FINISHED, 100);
				return;
			} catch (IOException e) {
				Log.e("Downloader", "download failed: " + e.getMessage());
				post(Downloader.DOWNLOAD_STATUS_FAILED, 0);
			}
			try {
				Thread.sleep(RETRY_DELAY_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void checkNetwork() throws IOException {
		if (getActiveNetworkType() == ConnectivityManager.TYPE_MOBILE
				&& currConnectType != ConnectivityManager.TYPE_MOBILE) {
			throw new IOException("mobile network not allowed");
		}
	}

	private void transfer() throws IOException {
		checkNetwork();
		HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		InputStream in = conn.getInputStream();
		// This is -1 without a Content-Length; the percent then stays 0 and the length check at
		// the end is skipped.
		int total = conn.getContentLength();
		InstallerUtils.setFileTotalBytes(total);
		InstallerUtils.setFileDownloadBytes(0);

		File file = new File(downloadPath);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		int done = 0;
		int percent = -1;
		try {
			byte[] buffer = new byte[8192];
			int len;
			while (!canceled && (len = in.read(buffer)) > 0) {
				checkNetwork();
				out.write(buffer, 0, len);
				done += len;
				InstallerUtils.setFileDownloadBytes(done);
				// The long product avoids int overflow for files past about 21 MB: 5,000,000 of
				// 20,000,000 bytes gives 25.
				int now = total > 0 ? (int) (done * 100L / total) : 0;
				if (now != percent) {
					percent = now;
					post(Downloader.DOWNLOAD_STATUS_IN_PROGRESS, percent);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// A short body, e.g. 900 of 1000 bytes, becomes an IOException, so the attempt is retried
		// from the start.
		if (!canceled && total >= 0 && done != total)
			throw new IOException("incomplete: " + done + "/" + total);
	}

	private int getActiveNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) holdContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? -1 : info.getType();
	}

	private void post(int status, int arg1) {
		// The status becomes msg.what and the percent arg1, as the installer activity's handler
		// reads them.
		eventsHandler.sendMessage(eventsHandler.obtainMessage(status, arg1, 0));
	}
}
