/*
 * Runs the installer's launch screen: onCreate picks a path from the "completed" extra. During a
 * download it shows a non-cancelable progress dialog and places a Handler on the DownloadService
 * singleton, so progress, completion and a close message arrive on this activity's thread. When a
 * download ends, the game data is rebuilt from a patch if both a patch file and a backup of the
 * old data exist. The install version is then saved and the game is started.
 */
package com.pelbetro.qiaojianghu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galnovio.tool.nolib.lcs.core.ScriptUtil;
import com.galnovio.tool.nolib.lcs.io.CompactIndexesCopy;
import com.galnovio.tool.nolib.lcs.io.RandomAccessFileCopy;
import com.talrador.downloader.DownloadService;
import com.talrador.downloader.Downloader;
import com.talrador.installer.InstallerBaseActivity;
import com.talrador.installer.InstallerUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 启动界面：检查更新、显示下载进度，完成后进入游戏
 * 通知栏点击时带 completed 参数："yes" 下载已完成，"no" 下载进行中
 */
public class InstallerActivity extends InstallerBaseActivity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String completed = getIntent().getStringExtra("completed");
		// Writing "yes".equals keeps a missing extra from throwing; a missing extra then falls
		// through to checkUpdate.
		if ("yes".equals(completed)) {
			onDownloadFinished();
		} else if ("no".equals(completed)) {
			startDownLoadService();
		} else {
			checkUpdate();
		}
	}

	@Override
	protected void onStartDownload() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getText(R.string.installer_app_name));
		progressDialog.setCancelable(false);
		progressDialog.setMax(100);
		progressDialog.show();
		// Seeds the bar with the service's current percent, so a dialog opened after the download
		// began does not start at zero.
		progressDialog.setProgress(DownloadService.Instance.getProgress());

		// 下载服务把进度、完成及放弃下载的消息转给此界面
		DownloadService.Instance.activityUIHandler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case Downloader.DOWNLOAD_STATUS_IN_PROGRESS:
					onDownloadProgressUpdated(msg.arg1);
					break;
				case Downloader.DOWNLOAD_STATUS_FINISHED:
					onDownloadFinished();
					break;
				// Message 104 only finishes this activity; the dialog and files are left as they
				// are.
				case 104:
					finish();
					break;
				}
				return true;
			}
		});
	}

	@Override
	protected void onDownloadProgressUpdated(int _progress) {
		// The dialog is only created in onStartDownload, so updates that arrive before it are
		// dropped.
		if (progressDialog != null)
			progressDialog.setProgress(_progress);
	}

	@Override
	protected void onDownloadFinished() {
		// onCreate with "yes" arrives here with no dialog.
		if (progressDialog != null)
			progressDialog.dismiss();

		// 下载的是补丁包时，用备份的旧包和补丁合成新包
		File diff = new File(InstallerUtils.getGameDataDiffLocalPath(this));
		File back = new File(InstallerUtils.getGameDataBackLocalPath(this));
		if (diff.exists() && back.exists()) {
			try {
				applyPatch(back, diff, new File(InstallerUtils.getGameDataLocalPath(this)));
			} catch (Exception e) {
				Log.e("Installer", "patch failed", e);
			}
			// Both are deleted whether or not patching succeeded; a failure is only logged and the
			// game still starts.
			diff.delete();
			back.delete();
		}

		saveAppVersion(getInstallAppVersion());
		onGameCanStart();
	}

	@Override
	protected void onStartEnterGame() {
		onGameCanStart();
	}

	/**
	 * 补丁格式为 ScriptUtil.mergeScriptAndData 的输出：脚本、分隔符 '|'，然后是新数据
	 */
	static void applyPatch(File back, File diff, File out) throws Exception {
		ScriptUtil util = new ScriptUtil();
		ByteArrayOutputStream script = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(diff);
		// Returns the script's length. For a patch "f:6:a |new world!" that is 6, so the new bytes
		// start at offset 7, after the '|' delimiter, hence scriptLength + 1 below.
		int scriptLength = util.extractScriptFromMergeData(in, script);
		in.close();

		RandomAccessFileCopy local = new RandomAccessFileCopy(back);
		RandomAccessFileCopy remote = new RandomAccessFileCopy(diff);
		OutputStream os = new FileOutputStream(out);
		// CompactIndexesCopy hands out the data bytes in order from that offset, whatever index
		// the script asks for; the window 0, Integer.MAX_VALUE asks for the whole output.
		util.execute(local, new CompactIndexesCopy(remote, scriptLength + 1),
				script.toString("UTF-8"), os, 0, Integer.MAX_VALUE);
		os.close();
		local.close();
		remote.close();
	}
}
