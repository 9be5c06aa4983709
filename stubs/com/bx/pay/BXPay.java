// Stand-in for the BXPay SMS billing SDK (billing service): no payment is taken. pay answers
// "cancel" (unpaid) unless a test's own call set paid ("sucess", the SDK's spelling), and "error"
// for a pay code that is not a number.
package com.bx.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BXPay {
	/** Only a test sets this. */
	public static boolean paid;

	public interface PayCallback {
		void pay(Map<String, String> result);
	}

	private Map<String, String> devPrivate;

	public BXPay(Context context) {
	}

	public void setDevPrivate(Map<String, String> devPrivate) {
		this.devPrivate = devPrivate;
	}

	public void pay(String payCode, PayCallback callback) {
		Map<String, String> result = new HashMap<String, String>();
		if (payCode == null || !payCode.matches("\\d+")) {
			result.put("result", "error");
		} else {
			result.put("result", paid ? "sucess" : "cancel");
		}
		if (devPrivate != null) {
			result.putAll(devPrivate);
		}
		callback.pay(result);
	}
}
