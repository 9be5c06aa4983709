package com.pelbetro.qiaojianghu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrador.installer.InstallerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstallerActivityTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.meta("install_url", host.server.url("/version.json"));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void version(int v) throws Exception {
		host.serve("version.json", ("{\"Version\": " + v + ", \"ApkUrl\": \"" + host.server.url("/game.apk")
				+ "\", \"DiffUrl\": \"" + host.server.url("/game.diff") + "\"}").getBytes());
	}

	@Test
	public void firstInstallDownloadsGameDataAndStartsGame() throws Exception {
		byte[] data = new byte[100000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		host.serve("game.apk", data);
		version(3);
		host.launch(InstallerActivity.class, null);
		assertTrue(host.runUntil(() -> host.last() instanceof U3dGfanActivity, 20000));
		File game = new File(InstallerUtils.getGameDataLocalPath(host.app));
		assertArrayEquals(data, Files.readAllBytes(game.toPath()));
		assertEquals(game.getPath(), host.last().getPackageCodePath());
	}
}
