/*
 * Starts a BXPay payment for a Unity game by one of two routes. In the first, this Activity is
 * launched with a "payCode" string-array extra. In the second, Unity calls the static recharge
 * with an "<order>#<paycode>" string. Both routes pass the order id to BXPay under the devPrivate
 * key "orderId", charge the given pay code, and report the outcome as an OnRecharge JSON envelope
 * sent to OnSDKCallback on the U3dWPaySdkCallbackObj GameObject. The Activity route also reports
 * its resume and pause to Umeng analytics and finishes itself after the result arrives.
 */
package com.pelbetro.qiaojianghu_wpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bx.pay.BXPay;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class U3dWePaySDK extends Activity {
	/**
	 * These defaults are overwritten in onCreate from the intent extra before they are used.
	 */
	private String payCode = "0001";
	private String payOrderid = "";
	private BXPay bxPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("U3dWePaySDK", "11111111111111");
		// The extra must be an array of at least two strings, with the order id first and the pay
		// code second; a missing extra or a shorter array throws here, and the activity fails to
		// start.
		String[] PayCodeInfos = getIntent().getStringArrayExtra("payCode");
		payOrderid = PayCodeInfos[0];
		payCode = PayCodeInfos[1];
		Log.e("U3dWePaySDK", "payCode is " + payCode);
		Log.e("U3dWePaySDK", "orderServerID is " + payOrderid);

		Map<String, String> devPrivate = new HashMap<String, String>();
		devPrivate.put("orderId", payOrderid);
		bxPay = new BXPay(this);
		bxPay.setDevPrivate(devPrivate);
		// 相应的paycode
		bxPay.pay(payCode, new BXPay.PayCallback() {

			@Override
			public void pay(Map<String, String> result) {
				String resultCode = result.get("result");
				Log.e("chinaMM", "get result  is " + resultCode);

				JSONObject jobj = new JSONObject();
				try {
					jobj.put("OrderId", payCode);
					// Any result other than the string compared here reports -1, and the activity
					// finishes after replying, whether or not the JSON step succeeded.
					unityMsgCallback("OnRecharge", "sucess".equals(resultCode) ? 0 : -1, jobj);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				U3dWePaySDK.this.finish();
			}
		});
	}

	/***************************************************************************
	 * 充值
	 * 
	 * @param rechargeIndex
	 *            format <payOrderid>#<payCode>
	 */
	public static void recharge(String rechargeIndex) {
		Log.e("chinaMM", "recharge" + rechargeIndex);
		Log.e("chinaMM", "recharge runOnUiThread is  " + rechargeIndex);
		// Example: "A17#0003" splits into order id "A17" and pay code "0003"; a string with no '#'
		// has no index 1 and throws ArrayIndexOutOfBoundsException.
		String[] unityParam = rechargeIndex.split("#");
		Log.e("chinaMM", "unityParam is " + unityParam.length);
		final String orderServerID = unityParam[0];
		final String orderItemID = unityParam[1];
		final String payCode = orderItemID;
		// This route needs no Activity of its own, because BXPay is bound to Unity's current
		// activity.
		BXPay bxPay = new BXPay(UnityPlayer.currentActivity);

		Log.e("chinaMM", "payCode is " + payCode);
		Log.e("chinaMM", "orderServerID is " + orderServerID);

		Map<String, String> devPrivate = new HashMap<String, String>();
		devPrivate.put("orderId", orderServerID);
		bxPay.setDevPrivate(devPrivate);
		// 相应的paycode

		Log.e("chinaMM", "payCode is " + payCode);
		Log.e("chinaMM", "orderServerID is " + orderServerID);
		bxPay.pay(payCode, new BXPay.PayCallback() {

			@Override
			public void pay(Map<String, String> result) {
				String resultCode = result.get("result");
				System.out.println("返回代码是:" + resultCode);
				Toast.makeText(UnityPlayer.currentActivity, resultCode, Toast.LENGTH_SHORT).show();
				// Only these three result strings send a reply; error and cancel both report -1
				// with the same OrderId.
				if ("sucess".equals(resultCode)) {
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("OrderId", orderItemID);
						unityMsgCallback("OnRecharge", 0, jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("error".equals(resultCode)) {
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("OrderId", orderItemID);
						unityMsgCallback("OnRecharge", -1, jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("cancel".equals(resultCode)) {
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("OrderId", orderItemID);
						unityMsgCallback("OnRecharge", -1, jobj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 
	 * 消息回调
	 */
	private static void unityMsgCallback(String callbackMethod, int code,
			Object data) {
		// Wraps the reply as CallbackMethod, ErrorCode and Data; any Throwable is printed and
		// swallowed, so the pay callback carries on.
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("CallbackMethod", callbackMethod);
			jobj.put("ErrorCode", code);
			jobj.put("Data", data);
			mmU3dSendMessage(jobj.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void mmU3dSendMessage(String json) {
		UnityPlayer.UnitySendMessage("U3dWPaySdkCallbackObj",
				"OnSDKCallback", json);
	}

	/** 跟踪页面启动时间 **/
	public void onResume() {
		super.onResume();
		// Umeng session tracking relies on each onResume here being paired with the onPause below.
		MobclickAgent.onResume(this);
	}

	/** 跟踪页面关闭时间 **/
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
