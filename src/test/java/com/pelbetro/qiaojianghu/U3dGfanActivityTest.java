/*
 * Robolectric tests that call U3dGfanActivity's methods by reflection, as the Unity scripts do,
 * and check what the activity answers. They also check what it sends back through
 * UnityPlayer.sentMessages, which sent() parses into sorted key=value maps. Analytics calls are
 * recorded by ShadowMobclickAgent. setUp clears the static state of the SDK stubs (sign-in,
 * payment flags, leaked order), which tests set to choose the stubbed outcomes. Each call() idles
 * the main looper, so posted work finishes before assertions.
 */
package com.pelbetro.qiaojianghu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bx.pay.BXPay;
import com.galnovio.sdk.pay.GfanPay;
import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCenter;
import com.galnovio.sdk.uc.User;
import com.pelbetro.qiaojianghu_wpay.U3dWePaySDK;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Calls the activity's methods as the game's Unity scripts do, by name. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = U3dGfanActivityTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class U3dGfanActivityTest {
	/** Records what reaches the analytics SDK. */
	@Implements(MobclickAgent.class)
	public static class ShadowMobclickAgent {
		/**
		 * Static and shared by all tests, so setUp clears it.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected static void onResume(Context context) {
			calls.add("onResume");
		}

		@Implementation
		protected static void onPause(Context context) {
			calls.add("onPause");
		}

		@Implementation
		protected static void onEvent(Context context, String id, Map<String, String> pairs) {
			// The TreeMap sorts keys, so the recorded text is stable: "type {a=1, b=2}".
			calls.add(id + " " + new TreeMap<String, String>(pairs));
		}
	}

	private Host host;
	private ActivityController<U3dGfanActivity> controller;
	private U3dGfanActivity game;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// These tests make no requests; Host is used only for the application, network and
		// meta-data.
		host.server.stop();
		UnityPlayer.sentMessages.clear();
		ShadowMobclickAgent.calls.clear();
		// The stubs read these statics to decide their outcome, so each test starts signed out and
		// unpaid.
		GfanUCenter.signedIn = null;
		GfanPay.paid = false;
		GfanPay.leakedOrder = null;
		BXPay.paid = false;
		// setup() runs create through resume, which records the first "onResume" that the
		// analytics test expects.
		controller = Robolectric.buildActivity(U3dGfanActivity.class).setup();
		game = controller.get();
		// Creating the activity must register it as the activity Unity messages come from.
		assertEquals(game, UnityPlayer.currentActivity);
	}

	/**
	 * Matches by name and argument count only, and takes the first such declared method.
	 * setAccessible lets private methods be called, as the Unity scripts do.
	 */
	private Object call(String method, Object... args) throws Exception {
		for (Method m : U3dGfanActivity.class.getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				Object result = m.invoke(game, args);
				// Runs what the method posted, such as toasts and Unity messages, before the
				// caller asserts.
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** The last message to U3dGfanReceiverObj with this method, as a sorted map of its pairs. */
	static Map<String, String> sent(String method) {
		// Searches from the end, so the latest message for the method wins.
		for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
			String[] m = UnityPlayer.sentMessages.get(i);
			if (m[1].equals(method)) {
				Map<String, String> pairs = new TreeMap<String, String>();
				// Pieces without '=' are skipped. "a=b=c" keeps only the text between the first
				// two '=' signs, giving a=b.
				for (String pair : m[2].split("&")) if (pair.contains("=")) pairs.put(pair.split("=")[0], pair.split("=")[1]);
				return pairs;
			}
		}
		return null;
	}

	@Test
	public void deviceAndAppQueries() throws Exception {
		host.network(ConnectivityManager.TYPE_WIFI);
		// The type name and subtype are joined by ';'. Wi-Fi has an empty subtype, giving "WIFI;".
		// With no network the answer is "".
		assertEquals("WIFI;", call("getCurrNetworkType"));
		host.network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("MOBILE;LTE", call("getCurrNetworkType"));
		host.network(-1);
		assertEquals("", call("getCurrNetworkType"));
		assertEquals(android.os.Build.MODEL, call("getMachineType"));
		call("getMacAddress");
		// getMacAddress answers through a Unity message to GlobalScripts rather than a return
		// value.
		String[] mac = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
		assertEquals("GlobalScripts ReturnAndroidMacAddress", mac[0] + " " + mac[1]);
		assertTrue(((String) call("getAvailMemSize")).endsWith("B"));
		// The first /proc/meminfo line is "MemTotal: N kB", so N * 1024 bytes is the expected
		// total, formatted the same way.
		String memTotal = new BufferedReader(new FileReader("/proc/meminfo")).readLine().split("\\s+")[1];
		assertEquals(Formatter.formatFileSize(game, Long.parseLong(memTotal) * 1024), call("getTotalMemSize"));
		assertEquals("1.0", call("getAppVersion"));
		assertEquals("gfan_appkey_qiaojianghu", call("getAppGfanKey"));
		assertEquals("gfan_cpid_qiaojianghu", call("getAppChannelId"));
		assertEquals(true, call("isWeiduan"));
		call("getAppInfo");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("packageName = com.pelbetro.qiaojianghu,"));
		call("showToast", "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openUrlAndWebView() throws Exception {
		assertEquals(true, call("OpenURL", "http://127.0.0.1/news"));
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/news", view.getAction() + " " + view.getData());
		// From here on, startActivity fails for intents nothing resolves, so OpenURL must answer
		// false.
		shadowOf(host.app).checkActivities(true);
		assertEquals(false, call("OpenURL", "http://127.0.0.1/news"));

		call("showWebView", "http://127.0.0.1/notice");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = dialog.getWindow().findViewById(R.id.webview_info_web);
		assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
		android.view.Display display = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The web dialog is five sixths of the display width; for example, 480 gives 400.
		assertEquals(display.getWidth() * 5 / 6, dialog.getWindow().getAttributes().width);
		long now = SystemClock.uptimeMillis();
		// A touch down on the close view must dismiss the dialog.
		dialog.getWindow().findViewById(R.id.webview_info_close)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gfanUserCentre() throws Exception {
		call("initGfanSDK");
		assertEquals("{Result=true}", sent("initSdkNotify").toString());
		call("closeGfanSDK");
		assertEquals("{Result=true}", sent("closeSdkNotify").toString());

		call("startGfanLogin");
		// Login reports false while the stub has no signed-in user.
		assertEquals("{Result=false}", sent("loginNotify").toString());
		GfanUCenter.signedIn = new User("zhang", 42, false);
		call("startGfanLogin");
		assertEquals("{Result=true, UserId=42, UserName=zhang}", sent("loginNotify").toString());
		assertEquals(true, call("isGfanLoined"));
		assertEquals(false, call("isGfanGuestLoined"));
		assertEquals(42L, call("getGfanUserUniqId"));
		assertEquals("zhang", call("getGfanUserName"));

		call("startGfanRegister");
		assertEquals("{Gui=100, Result=true}", sent("registerNotify").toString());
		call("startModfiyUserInfo");
		assertEquals("{Gui=102, Result=true, UserId=42, UserName=zhang}", sent("modifyUserInfoNotify").toString());
		call("startGfanLogout");
		assertEquals("{Result=true}", sent("logoutNotify").toString());
		assertEquals(false, call("isGfanLoined"));
		// After logout, the user id falls back to -1.
		assertEquals(-1L, call("getGfanUserUniqId"));
		call("startModfiyUserInfo");
		assertEquals("{Result=false}", sent("modifyUserInfoNotify").toString());

		GfanUCenter.signedIn = new User("guest", 7, true);
		assertEquals(true, call("isGfanGuestLoined"));
		// Without the gfan_pay_appkey meta-data, init reports failure.
		host.meta("gfan_pay_appkey", null);
		call("initGfanSDK");
		assertEquals("{Result=false}", sent("initSdkNotify").toString());
	}

	@Test
	public void gfanPay() throws Exception {
		call("initGfanSDK");
		call("startGfanRecharge");
		// Recharge fails without a user. Signed in but unpaid, it reports Gui=104 with false. It
		// reports true only once the stub is set to paid.
		assertEquals("{Result=false}", sent("rechargeNotify").toString());
		GfanUCenter.signedIn = new User("zhang", 42, false);
		call("startGfanRecharge");
		assertEquals("{Gui=104, Result=false}", sent("rechargeNotify").toString());
		call("startGfanRegister");
		assertEquals("{Gui=100, Result=true}", sent("registerNotify").toString());
		GfanPay.paid = true;
		call("startGfanRecharge");
		assertEquals("{Result=true}", sent("rechargeNotify").toString());

		call("startGfanGetLeakedOrders");
		assertEquals("{Result=false}", sent("paymentNotify").toString());
		// Cleared so sent() can only find a message produced by the next call.
		UnityPlayer.sentMessages.clear();
		GfanPay.leakedOrder = new Order("o-1");
		call("startGfanGetLeakedOrders");
		assertEquals("{Result=false}", sent("paymentNotify").toString());
	}

	@Test
	public void analyticsFollowTheActivityAndCustomEvents() throws Exception {
		assertEquals("[onResume]", ShadowMobclickAgent.calls.toString());
		controller.pause();
		call("flurryCustomEvent", "type", "a=1&b=2");
		// "a=b=c&x&y=" reaches the analytics SDK as {a=b}: x has no '=' and y has no value.
		call("flurryCustomEvent", "odd", "a=b=c&x&y=");
		assertEquals("[onResume, onPause, type {a=1, b=2}, odd {a=b}]", ShadowMobclickAgent.calls.toString());
	}

	@Test
	public void wePay() throws Exception {
		// The order text is split at '#', giving payCode ["order", "0001"].
		call("Pay", "order#0001");
		Intent pay = shadowOf(game).getNextStartedActivity();
		assertEquals(U3dWePaySDK.class.getName(), pay.getComponent().getClassName());
		assertEquals("[order, 0001]", java.util.Arrays.toString(pay.getStringArrayExtra("payCode")));
		U3dWePaySDK unpaid = Robolectric.buildActivity(U3dWePaySDK.class, pay).setup().get();
		assertTrue(unpaid.isFinishing());
		BXPay.paid = true;
		Robolectric.buildActivity(U3dWePaySDK.class, pay).setup();
		U3dWePaySDK.recharge("order#0002");
		BXPay.paid = false;
		U3dWePaySDK.recharge("order#0003");
		U3dWePaySDK.recharge("order#x4");
		StringBuilder codes = new StringBuilder();
		for (String[] m : UnityPlayer.sentMessages) {
			assertEquals("U3dWPaySdkCallbackObj OnSDKCallback", m[0] + " " + m[1]);
			JSONObject json = new JSONObject(m[2]);
			codes.append(json.getJSONObject("Data").getString("OrderId")).append('=').append(json.getInt("ErrorCode")).append(' ');
		}
		// The unpaid and paid launches of 0001 give -1 and 0. Recharge then gives 0 for 0002 while
		// paid, and -1 for 0003 and x4 while unpaid.
		assertEquals("0001=-1 0001=0 0002=0 0003=-1 x4=-1 ", codes.toString());
		assertEquals("error", ShadowToast.getTextOfLatestToast());
	}
}
