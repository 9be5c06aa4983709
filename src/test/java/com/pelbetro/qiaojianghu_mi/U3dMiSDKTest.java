/*
 * Drives U3dMiSDK's entry points as the game's scripts do and checks both what reached
 * MiCommplatform and what came back to U3dMiSdkCallbackObj.OnSDKCallback. setUp clears
 * MiCommplatform's static account and paid flag, which otherwise carry over between tests. last()
 * folds the newest callback into one "method code data" string for each assertion.
 */
package com.pelbetro.qiaojianghu_mi;

import static org.junit.Assert.assertEquals;

import com.pelbetro.qiaojianghu.U3dGfanActivity;
import com.pelbetro.qiaojianghu.U3dGfanActivityTest;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Xiaomi calls as the game's Unity scripts make them, on the running game activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = U3dGfanActivityTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class U3dMiSDKTest {
	@Before
	public void setUp() {
		Robolectric.buildActivity(U3dGfanActivity.class).setup();
		UnityPlayer.sentMessages.clear();
		// With no account, login answers -102; with paid false, payment answers -18003.
		MiCommplatform.account = null;
		MiCommplatform.paid = false;
	}

	static String last() throws Exception {
		String[] m = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("U3dMiSdkCallbackObj OnSDKCallback", m[0] + " " + m[1]);
		JSONObject json = new JSONObject(m[2]);
		// opt gives null when the message has no Data, which prints as "null", as in "OnInitSDK 0
		// null".
		return json.getString("CallbackMethod") + " " + json.getInt("ErrorCode") + " " + json.opt("Data");
	}

	@Test
	public void initAndClose() throws Exception {
		// The third argument picks the orientation: 0 gives horizontal, 1 vertical.
		U3dMiSDK.miInitSDK(2882303, "key", 0);
		assertEquals("OnInitSDK 0 null", last());
		assertEquals(ScreenOrientation.horizontal, MiCommplatform.appInfo.orientation);
		assertEquals(2882303, MiCommplatform.appInfo.appId);
		U3dMiSDK.miInitSDK(2882303, "key", 1);
		assertEquals(ScreenOrientation.vertical, MiCommplatform.appInfo.orientation);
		U3dMiSDK.miCloseSDK();
		assertEquals("OnCloseSDK 0 null", last());
	}

	@Test
	public void loginAndLogout() throws Exception {
		U3dMiSDK.miLogin();
		// Without an account, login answers -102 with empty data; with one, UserId comes back as a
		// string beside the session and nickname.
		assertEquals("OnLogin -102 {}", last());
		MiCommplatform.account = new MiAccountInfo(1001, "sess-1", "xiao");
		U3dMiSDK.miLogin();
		assertEquals("OnLogin 0 {\"UserId\":\"1001\",\"SessionId\":\"sess-1\",\"NickName\":\"xiao\"}", last());
		U3dMiSDK.miLogout();
		// Logout is reported with code -104 and no data.
		assertEquals("OnLogout -104 null", last());
	}

	@Test
	public void payOnlineReportsTheOrderAndAmount() throws Exception {
		// The order id is also sent as CustomInfo, and the amount as PayMoney, both when paid and
		// unpaid.
		U3dMiSDK.miUniPayOnline("order-5", 60);
		assertEquals("OnPayProduct -18003 {\"OrderId\":\"order-5\",\"PayMoney\":60,\"CustomInfo\":\"order-5\"}", last());
		MiCommplatform.paid = true;
		U3dMiSDK.miUniPayOnline("order-6", 30);
		assertEquals("OnPayProduct 0 {\"OrderId\":\"order-6\",\"PayMoney\":30,\"CustomInfo\":\"order-6\"}", last());
	}
}
