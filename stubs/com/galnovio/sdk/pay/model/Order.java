// Stand-in for the Gfan pay SDK's order: one paid order.
package com.galnovio.sdk.pay.model;

public class Order {
	public final String orderId;

	public Order(String orderId) {
		this.orderId = orderId;
	}
}
