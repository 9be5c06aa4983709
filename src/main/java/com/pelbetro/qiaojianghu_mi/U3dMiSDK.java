/*
 * Bridges a Unity game to the Xiaomi game center SDK. Unity calls the public static methods, and
 * each one hands its SDK call to the UI thread of UnityPlayer.currentActivity. The SDK's login,
 * logout or pay listener later receives a result code. Every result, whatever its code, is wrapped
 * by unityMsgCallback in a JSON envelope of CallbackMethod, ErrorCode and Data. It is then
 * delivered with UnitySendMessage to OnSDKCallback on the U3dMiSdkCallbackObj GameObject, so the
 * Unity side must keep an object of that name alive to hear any reply.
 */
package com.pelbetro.qiaojianghu_mi;

import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.PayMode;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.json.JSONObject;

public class U3dMiSDK {

	private final static String TAG = "U3dMiSDK";

	/**
	 * 
	 * 消息回调
	 */

	static void unityMsgCallback(String callbackMethod, int code, Object data) {
		// Builds the envelope shared by all replies. Android's org.json drops a key that is put
		// with null, so a null data leaves Data out, and a JSONObject data is nested as an object
		// rather than as a string. Any Throwable, including one from UnitySendMessage, is printed
		// and swallowed, so callers never see a failure.
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("CallbackMethod", callbackMethod);
			jobj.put("ErrorCode", code);
			jobj.put("Data", data);
			miU3dSendMessage(jobj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void miU3dSendMessage(String json) {
		Log.d("MiSDK", "send message to Unity3D, message data=" + json);
		// Unity resolves both names as strings, so they must match the GameObject in the scene and
		// its C# method exactly.
		UnityPlayer.UnitySendMessage("U3dMiSdkCallbackObj", "OnSDKCallback", json);
	}

	public static void miInitSDK(int appId, String appKey, int screenOrientation) {
		// The app info is built on the calling thread and captured as final by the Runnable that
		// runs Init on the UI thread.
		final MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(appId);
		appInfo.setAppKey(appKey);
		appInfo.setAppType(MiGameType.online);
		appInfo.setPayMode(PayMode.custom);
		// A value of 0 selects horizontal and 1 selects vertical; any other value sets no
		// orientation on appInfo.
		if (screenOrientation == 0) {
			appInfo.setOrientation(ScreenOrientation.horizontal);
		} else if (1 == screenOrientation) {
			appInfo.setOrientation(ScreenOrientation.vertical);
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.Init(UnityPlayer.currentActivity, appInfo);
				// OnInitSDK always reports code 0 once Init returns; no init result is checked.
				unityMsgCallback("OnInitSDK", 0, null);
			}
		});
	}

	public static void miCloseSDK() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No SDK call is made here; Unity only gets an OnCloseSDK reply with code 0.
				unityMsgCallback("OnCloseSDK", 0, null);
			}
		});
	}

	/**
	 * 登录
	 */
	public static void miLogin() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code, MiAccountInfo userInfo) {
						// The switch only logs; every code, listed or not, is still forwarded
						// below as the OnLogin ErrorCode.
						switch (code) {
						case 0:
							Log.d(TAG, "登陆成功");
							break;
						case -18006:
							Log.w(TAG, "登录操作正在进行中");
							break;
						case -102:
							Log.w(TAG, "登陆失败");
							break;
						case -12:
							Log.w(TAG, "取消登录");
							break;
						default:
							break;
						}

						// A failed or cancelled login has no userInfo; Unity still gets OnLogin with
						// the code.
						try {
							JSONObject jobj = new JSONObject();
							if (userInfo != null) {
								// The numeric uid is sent as a string, so a uid of 12345 arrives
								// as "UserId":"12345".
								jobj.put("UserId", String.valueOf(userInfo.getUid()));
								jobj.put("SessionId", userInfo.getSessionId());
								jobj.put("NickName", userInfo.getNikename());
							}

							unityMsgCallback("OnLogin", code, jobj);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				});
			}
		});
	}

	/**
	 * 注销
	 */
	public static void miLogout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miLogout(new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code, MiAccountInfo userInfo) {
						// Logging only; the raw code always goes to Unity as OnLogout with no
						// Data, so Unity must judge success from the code itself.
						switch (code) {
						case -104:
							Log.d(TAG, "注销成功");
							break;
						case -18006:
							Log.w(TAG, "操作正在进行中");
							break;
						case -103:
							Log.w(TAG, "注销失败");
							break;
						default:
							break;
						}

						try {
							unityMsgCallback("OnLogout", code, null);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
						}
					}
				});
			}
		});
	}

	/**
	 * 网络版在线计费，结果通过回调返回给Unity
	 */
	public static void miUniPayOnline(String orderId, int mibi) {
		final MiBuyInfoOnline online = new MiBuyInfoOnline();
		// The same order id fills both the order number and the pass-through info, so the reply's
		// OrderId and CustomInfo carry the same value.
		online.setCpOrderId(orderId);// 设置cp订单号
		online.setCpUserInfo(orderId);// 设置cp透传信息
		online.setMiBi(mibi);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miUniPayOnline(UnityPlayer.currentActivity, online,
						new OnPayProcessListener() {

							@Override
							public void finishPayProcess(int code) {
								// Logging only; unlisted codes fall to default, and every code
								// reaches Unity as the OnPayProduct ErrorCode.
								switch (code) {
								case -18004: // 返回用户取消购买
									Log.d(TAG, "取消购买");
									break;
								case 0: // 购买成功
									Log.d(TAG, "购买成功");
									break;
								case -18006: // 操作正在进行中
									Log.w(TAG, "操作正在进行中");
									break;
								case -18003: // 返回购买失败
									Log.w(TAG, "购买失败");
									break;
								default: // 返回购买失败
									Log.w(TAG, "购买失败 Default");
									break;
								}
								try {
									// Example: miUniPayOnline("A17", 6) replies with Data
									// {"OrderId":"A17","PayMoney":6,"CustomInfo":"A17"}, read back
									// from the same online object.
									JSONObject jobj = new JSONObject();
									jobj.put("OrderId", online.getCpOrderId());
									// PayMoney is the amount that was set with setMiBi.
									jobj.put("PayMoney", online.getMiBi());
									jobj.put("CustomInfo", online.getCpUserInfo());
									unityMsgCallback("OnPayProduct", code, jobj);
								} catch (Exception e) {
									Log.e(TAG, e.getMessage(), e);
								}
							}
						});
			}
		});

	}

}
