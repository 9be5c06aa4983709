// Stand-in for the Gfan pay SDK's leaked-order callback.
package com.galnovio.sdk.pay;

import com.galnovio.sdk.pay.model.Order;

public interface GfanConfirmOrderCallback {
	void onExist(Order order);

	void onNotExist();
}
