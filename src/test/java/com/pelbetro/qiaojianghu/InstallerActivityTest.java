package com.pelbetro.qiaojianghu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Message;

import com.galnovio.tool.nolib.lcs.core.ScriptUtilTest;
import com.talrador.downloader.DownloadService;
import com.talrador.downloader.Downloader;
import com.talrador.installer.InstallerBaseActivity;
import com.talrador.installer.InstallerUtils;
import com.talrador.unityLauncher.CustomUnityPlayerProxyActivity;
import com.talrador.unityLauncher.UnityLauncherActivity;
import com.talrador.unityLauncher.UnityLauncherNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest {
	/**
	 * A fresh Host for each test; tearDown destroys its services and stops its server.
	 */
	private Host host;
	private File game;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.meta("install_url", host.server.url("/version.json"));
		// The local path the installer is expected to write game data to; the tests compare its
		// contents and length.
		game = new File(InstallerUtils.getGameDataLocalPath(host.app));
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Byte i is i * seed cut to a byte, so different seeds give different contents. With seed 7, i
	 * = 40 gives 280, stored as 24.
	 */
	static byte[] data(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) data[i] = (byte) (i * seed);
		return data;
	}

	private void version(int v) throws Exception {
		host.serve("version.json", ("{\"Version\": " + v + ", \"ApkUrl\": \"" + host.server.url("/game.apk")
				+ "\", \"DiffUrl\": \"" + host.server.url("/game.diff") + "\"}").getBytes());
	}

	private SharedPreferences prefs() {
		return host.app.getSharedPreferences(InstallerBaseActivity.PREFS_APP_SETTINGS, 0);
	}

	/**
	 * Plays an earlier install by storing its version in the preferences and writing its data
	 * file. mkdirs is needed because the folder may not exist yet. commit writes synchronously, so
	 * the installer reads the value at launch.
	 */
	private void installed(int version, byte[] data) throws Exception {
		prefs().edit().putInt(InstallerBaseActivity.PREFS_APP_VERSION, version).commit();
		game.getParentFile().mkdirs();
		Files.write(game.toPath(), data);
	}

	/**
	 * False if the game activity has not become the last one within 20 seconds.
	 */
	private boolean gameStarted() throws Exception {
		return host.runUntil(() -> host.last() instanceof U3dGfanActivity, 20000);
	}

	/**
	 * Waits until the latest dialog is a showing AlertDialog with exactly this message, and fails
	 * the test otherwise.
	 */
	private Dialog dialogSaying(int message) throws Exception {
		String text = host.app.getString(message);
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& text.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 20000));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks, then lets the looper run until idle; the timeout result is ignored because nothing
	 * may be queued.
	 */
	private void click(Dialog dialog, int button) throws Exception {
		((AlertDialog) dialog).getButton(button).performClick();
		host.runUntil(() -> shadowOf(android.os.Looper.getMainLooper()).isIdle(), 1000);
	}

	/**
	 * With install_split false, the launcher goes straight to the game and never contacts the
	 * server.
	 */
	@Test
	public void withoutSplitTheLauncherStartsTheGameAtOnce() throws Exception {
		host.meta("install_split", false);
		host.launch(InstallerActivity.class, null);
		assertTrue(gameStarted());
		// Index 1 is the first activity the installer starts, after the installer at index 0.
		assertEquals(CustomUnityPlayerProxyActivity.class, host.activities.get(1).getClass());
		// Without split, the game and the launcher activities run from the app's own package code
		// path.
		assertEquals(host.app.getPackageCodePath(), host.last().getPackageCodePath());
		assertEquals(host.app.getPackageCodePath(), host.launch(UnityLauncherActivity.class, null).getPackageCodePath());
		assertEquals(host.app.getPackageCodePath(), host.launch(UnityLauncherNativeActivity.class, null).getPackageCodePath());
		assertTrue(host.server.requests.isEmpty());
	}

	/**
	 * First install: nothing is stored locally, so the whole game.apk is downloaded through the
	 * service.
	 */
	@Test
	public void firstInstallDownloadsGameDataAndStartsGame() throws Exception {
		byte[] data = data(100000, 7);
		host.serve("game.apk", data);
		version(3);
		host.launch(InstallerActivity.class, null);
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An array, so the lambda can set it. It is sampled on every loop step, because the
		// notification need not last until the game starts.
		boolean[] notified = { false };
		assertTrue(host.runUntil(() -> {
			notified[0] |= !shadowOf(nm).getAllNotifications().isEmpty();
			return host.last() instanceof U3dGfanActivity;
		}, 20000));
		assertTrue(notified[0]);
		// The second dialog shown is expected to be the progress dialog, and it must have reached
		// 100.
		assertEquals(100, ((ProgressDialog) ShadowDialog.getShownDialogs().get(1)).getProgress());
		assertArrayEquals(data, Files.readAllBytes(game.toPath()));
		// Both the version being installed and the installed version end at 3.
		assertEquals(3, prefs().getInt(InstallerBaseActivity.PREFS_INSTALLING_VERSION, 0));
		assertEquals(3, prefs().getInt(InstallerBaseActivity.PREFS_APP_VERSION, 0));
		// After the download, the game and launchers run from the downloaded file, not from the
		// app package.
		assertEquals(game.getPath(), host.last().getPackageCodePath());
		assertEquals(game.getPath(), host.launch(UnityLauncherActivity.class, null).getPackageCodePath());
		assertEquals(game.getPath(), host.launch(UnityLauncherNativeActivity.class, null).getPackageCodePath());
	}

	/**
	 * The stored version equals the served one, so no download service may be created.
	 */
	@Test
	public void upToDateGameDataStartsWithoutDownload() throws Exception {
		byte[] data = data(5000, 3);
		host.serve("game.apk", data);
		version(3);
		installed(3, data);
		host.launch(InstallerActivity.class, null);
		assertTrue(gameStarted());
		assertEquals(0, host.servicesCreated);
	}

	@Test
	public void nextVersionIsRebuiltFromThePatch() throws Exception {
		byte[] old = data(5000, 3);
		// The new data is the old 5000 bytes with bytes 1000..1099 replaced, plus 50 bytes
		// appended, for a length of 5050.
		byte[] neu = new byte[5050];
		System.arraycopy(old, 0, neu, 0, 5000);
		System.arraycopy(data(150, 11), 0, neu, 1000, 100);
		System.arraycopy(data(150, 11), 100, neu, 5000, 50);
		host.serve("game.diff", ScriptUtilTest.patch(old, neu, new int[] { 0, 0, 999, 999 },
				new int[] { 1100, 1100, 4999, 4999 }));
		version(4);
		installed(3, old);
		// Installed 3 and served 4 is a step of one, so the installer is expected to fetch
		// game.diff and patch.
		host.launch(InstallerActivity.class, null);
		assertTrue(gameStarted());
		assertArrayEquals(neu, Files.readAllBytes(game.toPath()));
		// Once the patch is applied, neither the backup nor the downloaded diff may be left
		// behind.
		assertFalse(new File(InstallerUtils.getGameDataBackLocalPath(host.app)).exists());
		assertFalse(new File(InstallerUtils.getGameDataDiffLocalPath(host.app)).exists());
		assertEquals(4, prefs().getInt(InstallerBaseActivity.PREFS_APP_VERSION, 0));
		// The message shows the logged requests if the full data was fetched after all.
		assertFalse(host.server.requests.toString(), host.server.requests.toString().contains("/game.apk"));
	}

	/**
	 * Installed 3 and served 5 skips a version, so no patch is used and the whole game.apk is
	 * downloaded.
	 */
	@Test
	public void versionJumpOrLengthMismatchDownloadsWholeData() throws Exception {
		byte[] data = data(6000, 5);
		host.serve("game.apk", data);
		version(5);
		installed(3, data(5000, 3));
		host.launch(InstallerActivity.class, null);
		assertTrue(gameStarted());
		assertArrayEquals(data, Files.readAllBytes(game.toPath()));
		assertFalse(new File(InstallerUtils.getGameDataBackLocalPath(host.app)).exists());

		// The versions now match, but the file length differs from the served data, so it must be
		// downloaded again.
		installed(5, data(10, 1));
		host.launch(InstallerActivity.class, null);
		assertTrue(gameStarted());
		assertArrayEquals(data, Files.readAllBytes(game.toPath()));
		// One download service is created for each of the two launches.
		assertEquals(2, host.servicesCreated);
	}

	/**
	 * On mobile data the installer must ask before downloading. Refusing finishes it with no
	 * service created; accepting downloads all 3000 bytes.
	 */
	@Test
	public void onMobileDataTheInstallerAsksFirst() throws Exception {
		host.network(ConnectivityManager.TYPE_MOBILE);
		host.serve("game.apk", data(3000, 1));
		version(3);
		InstallerActivity refused = host.launch(InstallerActivity.class, null);
		click(dialogSaying(R.string.installer_game_network_type), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());
		assertEquals(0, host.servicesCreated);

		host.launch(InstallerActivity.class, null);
		click(dialogSaying(R.string.installer_game_network_type), AlertDialog.BUTTON_POSITIVE);
		assertTrue(gameStarted());
		assertEquals(3000, game.length());
	}

	/**
	 * Starts on Wi-Fi and switches to mobile once the service exists. game.apk is written only
	 * after the question is answered.
	 */
	@Test
	public void downloadThatFindsItselfOnMobileDataAsksOnce() throws Exception {
		version(3);
		InstallerActivity refused = host.launch(InstallerActivity.class, null);
		assertTrue(host.runUntil(() -> DownloadService.Instance != null, 20000));
		host.network(ConnectivityManager.TYPE_MOBILE);
		click(dialogSaying(R.string.installer_game_network_type), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());
		// Refusing must also stop the download service, which Host destroys once it stops itself
		// with no client bound.
		assertTrue(host.runUntil(() -> DownloadService.Instance == null, 5000));

		host.network(ConnectivityManager.TYPE_WIFI);
		host.launch(InstallerActivity.class, null);
		assertTrue(host.runUntil(() -> DownloadService.Instance != null, 20000));
		host.network(ConnectivityManager.TYPE_MOBILE);
		// Accepting lets the same download go on, and it ends with the full file.
		click(dialogSaying(R.string.installer_game_network_type), AlertDialog.BUTTON_POSITIVE);
		host.serve("game.apk", data(3000, 1));
		assertTrue(gameStarted());
		assertEquals(3000, game.length());
	}

	/**
	 * A missing version.json and one without Version both show the download failure, and the
	 * button finishes the activity.
	 */
	@Test
	public void errorsAreShownAndTheButtonFinishes() throws Exception {
		host.meta("install_url", host.server.url("/missing.json"));
		InstallerActivity failed = host.launch(InstallerActivity.class, null);
		click(dialogSaying(R.string.installer_download_failed), AlertDialog.BUTTON_POSITIVE);
		assertTrue(failed.isFinishing());

		host.meta("install_url", host.server.url("/version.json"));
		host.serve("version.json", "{}".getBytes()); // no Version
		InstallerActivity unreadable = host.launch(InstallerActivity.class, null);
		click(dialogSaying(R.string.installer_download_failed), AlertDialog.BUTTON_POSITIVE);
		assertTrue(unreadable.isFinishing());

		version(3);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		host.launch(InstallerActivity.class, null);
		// With external storage unmounted, the storage error is shown before any download service
		// is created.
		dialogSaying(R.string.installer_externalStorage_error);
		assertEquals(0, host.servicesCreated);
	}

	@Test
	public void notificationReattachesToTheRunningDownload() throws Exception {
		version(3);
		host.launch(InstallerActivity.class, null);
		// Waits until the service exists and has an activity handler to report progress to.
		assertTrue(host.runUntil(() -> DownloadService.Instance != null && DownloadService.Instance.activityUIHandler != null, 20000));
		// Fakes a progress report of 41 sent straight to the service.
		DownloadService.Instance.handleMessage(Message.obtain(null, Downloader.DOWNLOAD_STATUS_IN_PROGRESS, 41, 0));
		// The intent a notification tap would send while the download is still running.
		Intent tapped = new Intent(host.app, InstallerActivity.class).putExtra("completed", "no");
		host.launch(InstallerActivity.class, tapped);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The relaunched installer reattaches and shows the service's current progress, 41.
		assertEquals(41, progress.getProgress());
		host.serve("game.apk", data(3000, 1));
		assertTrue(gameStarted());
		assertEquals(100, progress.getProgress());
		// Reattaching must reuse the running service instead of creating a second one.
		assertEquals(1, host.servicesCreated);
	}

	/**
	 * Only the service runs: the server response and installing version are preset as an installer
	 * would leave them. When it finishes, it must start the installer itself.
	 */
	@Test
	public void downloadFinishedWithNoInstallerCompletesTheInstallation() throws Exception {
		host.serve("game.apk", data(3000, 1));
		version(3);
		InstallerUtils.setServerResponseString(new String(Files.readAllBytes(new File(host.folder, "version.json").toPath())));
		prefs().edit().putInt(InstallerBaseActivity.PREFS_INSTALLING_VERSION, 3).commit();
		host.services.add(host.create(DownloadService.class, null));
		assertTrue(gameStarted());
		// activities[0] is the installer the service started, marked as completed.
		assertEquals("yes", host.activities.get(0).getIntent().getStringExtra("completed"));
		assertEquals(3, prefs().getInt(InstallerBaseActivity.PREFS_APP_VERSION, 0));
		assertEquals(3000, game.length());
	}
}
