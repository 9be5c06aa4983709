/*
 * Mutable holder for one purchased item's currency and item details, read by GamePurchaseEvent
 * through its package-private fields when that event is constructed. Every setter returns this so
 * calls can be chained, and the purchase and currency types are plain ints here.
 */
package com.tendcloud.tenddata.event;

public class ItemInfo {
    double virtualCurrency = 0;
    int virtualCurrencyType = 0;
    String itemId = "";
    String itemName = "";
    String itemType = "";
    int itemNumber = 0;
    /**
     * No setter validates its input, so zero or negative counts and null strings pass straight
     * through to the purchase event.
     */
    int purchaseType = 0;

    // constructor

    public ItemInfo(double virtualCurrency, int virtualCurrencyType, String itemId, String itemName, String itemType, int itemNumber, int purchaseType) {
        this.virtualCurrency = virtualCurrency;
        this.virtualCurrencyType = virtualCurrencyType;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
        this.itemNumber = itemNumber;
        this.purchaseType = purchaseType;
    }

    public ItemInfo setVirtualCurrency(double virtualCurrency)
    {
        this.virtualCurrency = virtualCurrency;
        return this;
    }

    public ItemInfo setVirtualCurrencyType(int virtualCurrencyType)
    {
        this.virtualCurrencyType = virtualCurrencyType;
        return this;
    }

    public ItemInfo setItemId(String itemId)
    {
        this.itemId = itemId;
        return this;
    }

    public ItemInfo setItemNumber(int itemNumber)
    {
        this.itemNumber = itemNumber;
        return this;
    }

    public ItemInfo setItemName(String itemName)
    {
        this.itemName = itemName;
        return this;
    }

    public ItemInfo setPurchaseType(int purchaseType)
    {
        this.purchaseType = purchaseType;
        return this;
    }

    public ItemInfo setItemType(String itemType)
    {
        this.itemType = itemType;
        return this;
    }

}
