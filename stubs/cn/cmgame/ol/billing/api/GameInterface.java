// Stand-in for the China Mobile MM game billing SDK (billing service): no payment is taken and no
// screen is shown. doBilling answers unpaid unless a test's own call set paid; exit answers as the
// stand-in was told (confirm by default).
package cn.cmgame.ol.billing.api;

import android.app.Activity;
import android.util.Log;

public class GameInterface {
	/** The SDK's billing result codes. */
	public static final int BILLING_SUCCESS = 1, BILLING_FAILED = 2;

	/** Only a test sets paid; confirmExit is the player's answer to the exit dialog. */
	public static boolean paid;
	public static boolean confirmExit = true;
	public static boolean musicEnabled = true;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity, String userAccount) {
		Log.i("GameInterface", "initializeApp " + userAccount);
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		if (confirmExit) {
			callback.onConfirmExit();
		} else {
			callback.onCancelExit();
		}
	}

	public static void checkGamePoints(Activity activity, String key, String userId) {
		Log.i("GameInterface", "checkGamePoints " + key + " " + userId);
	}

	public static void viewMoreGames(Activity activity) {
		Log.i("GameInterface", "viewMoreGames");
	}

	public static void doBilling(Activity activity, boolean useSms, String serverId, String key,
			String userId, String billingIndex, IPayCallback callback) {
		callback.onResult(paid ? BILLING_SUCCESS : BILLING_FAILED, billingIndex, null);
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}
}
