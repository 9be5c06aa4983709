// Stand-in for the Gfan pay SDK's recharge callback.
package com.galnovio.sdk.pay;

import com.galnovio.sdk.uc.User;

public interface GfanChargeCallback {
	void onSuccess(User user);

	void onError(User user);
}
