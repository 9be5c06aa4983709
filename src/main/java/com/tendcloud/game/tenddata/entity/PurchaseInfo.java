/*
 * Mutable value object for one virtual-goods purchase: the spend in virtual currency and its type,
 * the item's id, name, type and quantity, and the purchase type. Values are set by the constructor
 * or by chained setters that return this.
 */
package com.tendcloud.game.tenddata.entity;

/**
 * 消费信息
 */
public class PurchaseInfo {
	/**
	 * Fields are package-private, so classes in the entity package read them directly.
	 */
	double virtualCurrency = 0.0D;

	int virtualCurrencyType = 0;

	String itemId = "";

	String itemName = "";

	String itemType = "";

	int itemNumber = 0;

	int purchaseType = 0;

	public PurchaseInfo(double virtualCurrency, int virtualCurrencyType,
			String itemId, String itemName, String itemType, int itemNumber,
			int purchaseType) {
		this.virtualCurrency = virtualCurrency;
		this.virtualCurrencyType = virtualCurrencyType;
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemType = itemType;
		this.itemNumber = itemNumber;
		this.purchaseType = purchaseType;
	}

	/*
	 * 物品编号
	 */
	public PurchaseInfo setItemID(String id) {
		itemId = id;
		return this;
	}

	/*
	 * 物品名称
	 */
	public PurchaseInfo setItemName(String itemName) {
		this.itemName = itemName;
		return this;
	}

	/*
	 * 物品数量
	 */
	public PurchaseInfo setItemNumber(int itemNumber) {
		this.itemNumber = itemNumber;
		return this;
	}

	/*
	 * 物品类型
	 */
	public PurchaseInfo setItemType(String itemType) {
		this.itemType = itemType;
		return this;
	}

	/*
	 * 购买类型
	 */
	public PurchaseInfo setPurchaseType(int purchaseType) {
		// Takes the purchase type as a raw int, with no enum conversion like the one in
		// ChargeInfo.
		this.purchaseType = purchaseType;
		return this;
	}

	/*
	 * 虚拟货币额
	 */
	public PurchaseInfo setVirtualCurrency(double virtualCurrency) {
		this.virtualCurrency = virtualCurrency;
		return this;
	}

	/*
	 * 虚拟货币类型
	 */
	public PurchaseInfo setVirtualCurrencyType(int virtualCurrencyType) {
		this.virtualCurrencyType = virtualCurrencyType;
		return this;
	}
}
