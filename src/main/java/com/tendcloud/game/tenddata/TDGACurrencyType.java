/*
 * Currency types with fixed indexes 1 to 4; index returns the stored number.
 */
package com.tendcloud.game.tenddata;

public enum TDGACurrencyType {
    USD(1),
    RMB(2),
    EUR(3),
    JAP(4);
    
    private final int indexValue;

    private TDGACurrencyType(int index) {
        this.indexValue = index;
    }

    public int index() {
        return this.indexValue;
    }
}
