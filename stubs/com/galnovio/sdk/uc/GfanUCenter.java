// Stand-in for the Gfan user centre SDK (sign-in service): no screens and no server. It answers
// with the account that a test or the start example signed in, and onError while there is none.
package com.galnovio.sdk.uc;

import android.app.Activity;
import android.content.Context;

public class GfanUCenter {
	/** The screen that answered, as the SDK's type codes: login, register, modify. */
	static final int TYPE_LOGIN = 1, TYPE_REGISTER = 0, TYPE_MODIFY = 2;
	static final int ERROR_NOT_LOGINED = -1;

	/** The account that the player signed in with; null while nobody is signed in. */
	public static User signedIn;

	public static void login(Activity activity, GfanUCCallback callback) {
		answer(callback, TYPE_LOGIN);
	}

	public static void regist(Activity activity, GfanUCCallback callback) {
		answer(callback, TYPE_REGISTER);
	}

	public static void modfiy(Context context, GfanUCCallback callback) {
		answer(callback, TYPE_MODIFY);
	}

	public static void logout(Context context) {
		signedIn = null;
	}

	public static boolean isOneKey(Context context) {
		return signedIn != null && signedIn.oneKey;
	}

	private static void answer(GfanUCCallback callback, int type) {
		if (signedIn == null) {
			callback.onError(ERROR_NOT_LOGINED);
		} else {
			callback.onSuccess(signedIn, type);
		}
	}
}
