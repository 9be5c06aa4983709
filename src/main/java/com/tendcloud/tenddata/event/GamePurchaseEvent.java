/*
 * Sends an in-game purchase as event "G10": session, user and level context plus the virtual
 * currency spent and the item details, all copied from an ItemInfo when the event is built.
 * Because the values are copied, later ItemInfo setter calls do not change an existing event.
 */
package com.tendcloud.tenddata.event;

public class GamePurchaseEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id
    private int level;          //用户游戏层级

    /*购买部分*/
    private double virtualCurrency;
    private int virtualCurrencyType;

    private String itemId;

    private String itemName;

    private String itemType;

    private int itemNumber;

    private int purchaseType;
    
    private static final String KEY_ITEM_ID = "itemid";
    private static final String KEY_ITEM_NAME = "itemname";
    private static final String KEY_ITEM_TYPE = "itemtype";
    private static final String KEY_ITEM_NUMBER = "itemnumber";
    private static final String KEY_PURCHASE_TYPE = "purchasetype";

    // constructor
    public GamePurchaseEvent(String gameSessionId, String userId, ItemInfo itemInfo, int level) {
        super("G10");

        this.gameSessionId = gameSessionId;
        this.userId = userId;
        this.level = level;

        /*** 购买部分（必传） ***/
        this.virtualCurrency = itemInfo.virtualCurrency;
        this.virtualCurrencyType = itemInfo.virtualCurrencyType;
        this.itemId = itemInfo.itemId;
        this.itemName = itemInfo.itemName;
        this.itemType = itemInfo.itemType;
        this.itemNumber = itemInfo.itemNumber;
        this.purchaseType = itemInfo.purchaseType;
    }

    @Override
    protected void buildFields() {
        // The virtual currency keys match GameChargeEvent's spelling, while the item keys are
        // lowercase constants such as itemid and purchasetype.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)
                .put("level", this.level)

                .put("virtualcurrency", this.virtualCurrency)
                .put("virtualcurrencytype", this.virtualCurrencyType)
                .put(KEY_ITEM_ID, this.itemId)
                .put(KEY_ITEM_NAME, this.itemName)
                .put(KEY_ITEM_TYPE, this.itemType)
                .put(KEY_ITEM_NUMBER, this.itemNumber)
                .put(KEY_PURCHASE_TYPE, this.purchaseType);
    }

}
