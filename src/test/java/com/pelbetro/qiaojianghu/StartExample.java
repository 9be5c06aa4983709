package com.pelbetro.qiaojianghu;

import android.app.Activity;
import android.content.Intent;

import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;
import com.tendcloud.game.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

/**
 * The start: Robolectric plays Android and the stand-in server plays the update server and the
 * analytics collector. The manifest's launcher runs the installer, which downloads the game data
 * and starts the game activity; then the game's Unity script makes a few calls.
 * Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.steps = System.out;
		// 256 KiB whose bytes run 0 to 250 and then repeat.
		byte[] gameData = new byte[256 * 1024];
		for (int i = 0; i < gameData.length; i++) gameData[i] = (byte) (i % 251);
		host.serve("gameData.apk", gameData);
		host.serve("version.json", ("{\"Version\": 1, \"ApkUrl\": \"" + host.server.url("/gameData.apk")
				+ "\", \"DiffUrl\": \"" + host.server.url("/gameData_diff.apk") + "\"}").getBytes());
		host.meta("install_url", host.server.url("/version.json"));
		host.meta("tdga_collector_url", host.server.url(""));
		System.out.println("[start] update server " + host.server.url("/version.json"));

		// Starts whatever class the manifest names as launcher, as a tap on the app icon would.
		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		System.out.println("[host] start launcher " + launcher.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<Activity> installer = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
		host.launch(installer, launcher);
		// Allows up to a minute for the download and the game's start.
		if (!host.runUntil(() -> host.last() instanceof U3dGfanActivity, 60000)) {
			throw new AssertionError("the game activity did not start");
		}
		U3dGfanActivity game = (U3dGfanActivity) host.last();
		File data = new File(game.getPackageCodePath());
		System.out.println("[start] game activity " + game.getClass().getName() + " runs game data "
				+ data + " (" + data.length() + " bytes)");

		// As the game's Unity script would: by name, private methods included.
		GfanUCenter.signedIn = new User("player1", 10001, false);
		System.out.println("[unity] getMachineType() = " + game.getMachineType());
		System.out.println("[unity] getCurrNetworkType() = " + game.getCurrNetworkType());
		// These methods are private, hence getDeclaredMethod and setAccessible.
		for (String method : new String[] { "initGfanSDK", "startGfanLogin" }) {
			Method m = U3dGfanActivity.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(game);
		}
		TalkingDataGA.sessionStart(game, "qiaojianghu-demo", "");
		// Waits up to 10 s for a report. reports.get(0) below expects at least one.
		host.runUntil(() -> !host.server.reports.isEmpty(), 10000);
		for (String[] message : UnityPlayer.sentMessages) {
			System.out.println("[unity] received " + message[0] + "." + message[1] + "(" + message[2] + ")");
		}
		System.out.println("[start] analytics collector received " + host.server.reports.size() + " report(s), "
				+ host.server.reports.get(0).length() + " characters");
		host.close();
	}
}
