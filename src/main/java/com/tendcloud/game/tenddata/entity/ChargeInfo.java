/*
 * Mutable value object for one payment, filled by the constructor or by chained setters that each
 * return this. Its package-private fields are read directly by ChargeEvent.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.TDGACurrencyType;
import com.tendcloud.game.tenddata.TDGAPaymentType;

/**
 * 充值信息
 */
public class ChargeInfo {
	String chargeId = "";
	double currency = 0.0D;

	int currencyType = 0;

	double virtualCurrency;

	int virtualCurrencyType;

	int chargeType;

	public ChargeInfo(String chargeID, double currency, int currencyType,
			double virtualCurrency, int virtualCurrencyType, int chargeType) {
		this.chargeId = chargeID;
		this.currency = currency;
		this.currencyType = currencyType;
		this.virtualCurrency = virtualCurrency;
		this.virtualCurrencyType = virtualCurrencyType;
		this.chargeType = chargeType;
	}

	/*
	 * 充值编号
	 */
	public ChargeInfo setChargeID(String id) {
		chargeId = id;
		return this;
	}

	/*
	 * 充值方式
	 */
	public ChargeInfo setChargeType(TDGAPaymentType chargeType) {
		// Stores the enum's index rather than the enum, so ChargeEvent can report an int; a null
		// argument throws.
		this.chargeType = chargeType.index();
		return this;
	}

	/*
	 * 现金额
	 */
	public ChargeInfo setCurrency(double currency) {
		this.currency = currency;
		return this;
	}

	/*
	 * 货币类型
	 */
	public ChargeInfo setCurrencyType(TDGACurrencyType currencyType) {
		// Applies the same index conversion as setChargeType to the currency type.
		this.currencyType = currencyType.index();
		return this;
	}

	/*
	 * 虚拟货币额
	 */
	public ChargeInfo setVirtualCurrency(double virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
		return this;
	}

	/*
	 * 虚拟货币类型
	 */
	public ChargeInfo setVirtualCurrencyType(int virtualCurrencyType) {
		// Unlike the two enum setters, this takes the virtual currency type as a raw int.
		this.virtualCurrencyType = virtualCurrencyType;
		return this;
	}

}
