// Stand-in for the Gfan pay SDK (billing service): no payment is taken. A recharge answers unpaid
// unless a test's own call set paid; confirmPay reports the order that a test left, if any.
package com.galnovio.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnovio.sdk.pay.model.Order;
import com.galnovio.sdk.uc.GfanUCenter;

public class GfanPay {
	/** Only a test sets these. */
	public static boolean paid;
	public static Order leakedOrder;

	private final Context context;

	private GfanPay(Context context) {
		this.context = context;
	}

	public static GfanPay getInstance(Context context) {
		return new GfanPay(context);
	}

	/** Reads the app key from the manifest, as the SDK does; without it the SDK can't start. */
	public void init() {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta == null || meta.get("gfan_pay_appkey") == null) {
				throw new IllegalStateException("gfan_pay_appkey missing from the manifest");
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public void charge(GfanChargeCallback callback) {
		if (paid) {
			callback.onSuccess(GfanUCenter.signedIn);
		} else {
			callback.onError(GfanUCenter.signedIn);
		}
	}

	public void confirmPay(GfanConfirmOrderCallback callback) {
		if (leakedOrder != null) {
			callback.onExist(leakedOrder);
		} else {
			callback.onNotExist();
		}
	}
}
