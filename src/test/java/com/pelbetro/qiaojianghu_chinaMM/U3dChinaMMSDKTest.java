/*
 * Drives U3dChinaMMSDK's static entry points the way the game's scripts call them, and checks what
 * each call sends back to the scripts, texts by SMS, or asks of the local HTTP server. setUp
 * starts the game activity and resets the static state that outlives a test: the message list kept
 * by UnityPlayer and GameInterface's paid and confirmExit switches. last() reads only the newest
 * callback, so each assertion sees the result of the call just before it.
 */
package com.pelbetro.qiaojianghu_chinaMM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.pelbetro.qiaojianghu.Host;
import com.pelbetro.qiaojianghu.U3dGfanActivity;
import com.pelbetro.qiaojianghu.U3dGfanActivityTest;
import com.unity3d.player.UnityPlayer;

import cn.cmgame.ol.billing.api.GameInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The China MM calls as the game's Unity scripts make them, on the running game activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = U3dGfanActivityTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class U3dChinaMMSDKTest {
	/**
	 * Gives the local HTTP server whose game-server path answers from host.server.roles and
	 * records every request; closed after each test.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// The cmm_login_url meta-data points getLoginResult at the local server, so the login test
		// can count the POSTs it makes.
		host.meta("cmm_login_url", host.server.url("/gamemobile/chinamobileuser"));
		// setup() takes the activity through its start so the SDK calls find a running game
		// activity.
		Robolectric.buildActivity(U3dGfanActivity.class).setup();
		// Drops the messages sent while the activity started, and resets the GameInterface
		// switches that an earlier test may have changed.
		UnityPlayer.sentMessages.clear();
		GameInterface.paid = false;
		GameInterface.confirmExit = true;
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Fails with an index error if nothing was sent, and checks the target object and method
	 * before parsing the message as JSON.
	 */
	static JSONObject last() throws Exception {
		String[] m = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("U3dChinaMMSdkCallbackObj OnSDKCallback", m[0] + " " + m[1]);
		return new JSONObject(m[2]);
	}

	@Test
	public void initExitAndQueries() throws Exception {
		U3dChinaMMSDK.cmmInitSDK("account");
		U3dChinaMMSDK.exitSDK();
		// With confirmExit true, GameInterface.exit calls onConfirmExit, which reaches the scripts
		// as OnCloseSDK with code 0.
		assertEquals("OnCloseSDK 0", last().getString("CallbackMethod") + " " + last().getInt("ErrorCode"));
		GameInterface.confirmExit = false;
		// onCancelExit is reported with code -1.
		U3dChinaMMSDK.exitSDK();
		assertEquals(-1, last().getInt("ErrorCode"));
		// checkGamePoint and viewMoreGames only log inside GameInterface, so these calls just must
		// not throw; isMusicEnabled reflects musicEnabled, true by default.
		U3dChinaMMSDK.checkGamePoint();
		U3dChinaMMSDK.viewMoreGames();
		assertTrue(U3dChinaMMSDK.isMusicEnabled());
	}

	@Test
	public void rechargeReportsTheBillingResult() throws Exception {
		// With paid false, doBilling answers BILLING_FAILED; the callback reports code -1, a
		// FAILED toast, and OrderId item7, the part before '#'.
		U3dChinaMMSDK.recharge("item7#server2");
		assertEquals("OnRecharge -1 item7", last().getString("CallbackMethod") + " " + last().getInt("ErrorCode") + " "
				+ last().getJSONObject("Data").getString("OrderId"));
		assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
		// Now doBilling answers BILLING_SUCCESS, reported as code 0 and a SUCCESS toast.
		GameInterface.paid = true;
		U3dChinaMMSDK.recharge("item7#server2");
		assertEquals(0, last().getInt("ErrorCode"));
		assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsBillingAndLogin() {
		// The shadow keeps the last SMS sent through the default SmsManager; billing and login
		// texts go to different fixed numbers.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		U3dChinaMMSDK.rechargeByMessage("PAY 7");
		assertEquals("106588992 PAY 7", sms.getLastSentTextMessageParams().getDestinationAddress() + " "
				+ sms.getLastSentTextMessageParams().getText());
		U3dChinaMMSDK.loginRequest("LOGIN r1");
		assertEquals("1065842801 LOGIN r1", sms.getLastSentTextMessageParams().getDestinationAddress() + " "
				+ sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void loginResultComesFromTheGameServerAndIsAskedAgainWhileEmpty() {
		U3dChinaMMSDK.cmmInitSDK("account");
		// answerLogin replies {"userId":"u-9"},{"key":"k-9"},{"roleId":"r1"}, and getLoginResult
		// splits that into mUserId and mKey after one POST.
		host.server.roles.put("r1", new String[] { "u-9", "k-9" });
		U3dChinaMMSDK.getLoginResult("r1");
		assertEquals("u-9 k-9", U3dChinaMMSDK.mUserId + " " + U3dChinaMMSDK.mKey);
		assertEquals(1, host.server.requests.size());
		assertEquals("POST /gamemobile/chinamobileuser?roleId=r1", host.server.requests.get(0));

		// r2 has no role, so each answer carries userId "0" and an empty key; the six further
		// requests show the empty answer was asked again before the SDK gave up.
		U3dChinaMMSDK.cmmInitSDK("account");
		U3dChinaMMSDK.getLoginResult("r2");
		assertEquals("0 ", U3dChinaMMSDK.mUserId + " " + U3dChinaMMSDK.mKey);
		assertEquals(7, host.server.requests.size());
	}
}
