/*
 * Reports an in-game purchase under code G10. It copies the fields of a PurchaseInfo into this
 * event at construction, then fillParams sends them along with session, user and level.
 */
package com.tendcloud.game.tenddata.entity;

public class PurchaseEvent extends BaseEvent
{
	private static final String KEY_ITEM_ID = "itemid";
	private static final String KEY_ITEM_NAME = "itemname";
	private static final String KEY_ITEM_TYPE = "itemtype";
	private static final String KEY_ITEM_NUMBER = "itemnumber";
	private static final String KEY_PURCHASE_TYPE = "purchasetype";

	private String gameSessionId;
	private String userId;
	private int level;
	private double virtualCurrency;
	private int virtualCurrencyType;
	private String itemId;
	private String itemName;
	private String itemType;
	private int itemNumber;
	private int purchaseType;

	/**
	 * purchaseInfo must not be null. Its fields are read once here, so later changes to that
	 * object do not reach this event; level comes as its own argument, not from purchaseInfo.
	 */
	public PurchaseEvent(String gameSessionId, String userId, PurchaseInfo purchaseInfo, int level)
	{
		super("G10");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
		this.virtualCurrency = purchaseInfo.virtualCurrency;
		this.virtualCurrencyType = purchaseInfo.virtualCurrencyType;
		this.itemId = purchaseInfo.itemId;
		this.itemName = purchaseInfo.itemName;
		this.itemType = purchaseInfo.itemType;
		this.itemNumber = purchaseInfo.itemNumber;
		this.purchaseType = purchaseInfo.purchaseType;
	}

	@Override
	protected void fillParams()
	{
		
		// The currency keys are inline lowercase literals that sit alongside the constant item
		// keys.
		put("gameSessionID", gameSessionId)
		.put("userID", userId)
		.put("level", level)
        .put("virtualcurrency", virtualCurrency)
		.put("virtualcurrencytype", virtualCurrencyType)
        .put(KEY_ITEM_ID, itemId)
        .put(KEY_ITEM_NAME, itemName)
        .put(KEY_ITEM_TYPE, itemType)
        .put(KEY_ITEM_NUMBER, itemNumber)
        .put(KEY_PURCHASE_TYPE, purchaseType);
	}
}
