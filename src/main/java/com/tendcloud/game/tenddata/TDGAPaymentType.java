/*
 * Payment types with fixed indexes 1 to 7; index returns the stored number.
 */
package com.tendcloud.game.tenddata;

public enum TDGAPaymentType {
    IAP(1),
    AliPay(2),
    TenPay(3),
    PrePaidCard(4),
    SMS(5),
    Banking(6),
    Other(7);
    
    private final int indexValue;

    private TDGAPaymentType(int index) {
        this.indexValue = index;
    }

    public int index() {
        return this.indexValue;
    }
}
