/*
 * Process-wide factory for AsyncDownloadOperation objects. newDownloadRequest only fills in the
 * URL, destination path, event Handler and Context; the caller starts the transfer with
 * startDownload. The DOWNLOAD_STATUS_* constants are the Message.what codes that
 * DownloadService.handleMessage switches on.
 */
package com.talrador.downloader;

import android.content.Context;
import android.os.Handler;

public class Downloader {

	public static final int DOWNLOAD_STATUS_FINISHED = 0;
	public static final int DOWNLOAD_STATUS_IN_PROGRESS = 1;
	public static final int DOWNLOAD_STATUS_FAILED = 2;
	public static final int DOWNLOAD_STATUS_CANCELED = 3;
	public static final int DOWNLOAD_STATUS_PAUSED = 4;
	public static final int DOWNLOAD_STATUS_RESUMED = 5;

	private static Downloader instance;
	private static Object lockObj = new Object();

	public static Downloader getInstance() {
		// Locking on lockObj makes concurrent first calls share a single instance.
		synchronized (Downloader.lockObj) {
			if (Downloader.instance == null) {
				Downloader.instance = new Downloader();
			}
			return Downloader.instance;
		}
	}

	private Downloader() {
	}

	public AsyncDownloadOperation newDownloadRequest(String _fileUrl,
			String _downloadPath, Handler _eventsHandler, Context _ctx) {

		AsyncDownloadOperation downloadOperation = new AsyncDownloadOperation();
		downloadOperation.eventsHandler = _eventsHandler;
		downloadOperation.fileUrl = _fileUrl;
		downloadOperation.downloadPath = _downloadPath;
		downloadOperation.holdContext = _ctx;

		return downloadOperation;
	}
}
