// Stand-in for the Xiaomi game SDK (sign-in and billing service): no screens and no server.
// Login answers the account that a test or the start example signed in (-102 while there is
// none), logout answers -104, and a payment answers unpaid (-18003) unless a test's own call set
// paid (0).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
	static final int LOGIN_FAILED = -102, LOGOUT_SUCCESS = -104, PAY_SUCCESS = 0, PAY_FAILED = -18003;

	/** The settings of the last Init. */
	public static MiAppInfo appInfo;
	/** The signed-in account; null while nobody is signed in. Only a test sets paid. */
	public static MiAccountInfo account;
	public static boolean paid;

	private static final MiCommplatform instance = new MiCommplatform();

	public static void Init(Activity activity, MiAppInfo info) {
		appInfo = info;
	}

	public static MiCommplatform getInstance() {
		return instance;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(account == null ? LOGIN_FAILED : 0, account);
	}

	public void miLogout(OnLoginProcessListener listener) {
		account = null;
		listener.finishLoginProcess(LOGOUT_SUCCESS, null);
	}

	/**
	 * The activity and order are ignored here, while the real SDK charges the order's amount.
	 */
	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, OnPayProcessListener listener) {
		listener.finishPayProcess(paid ? PAY_SUCCESS : PAY_FAILED);
	}
}
