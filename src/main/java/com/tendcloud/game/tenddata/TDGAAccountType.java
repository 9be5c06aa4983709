/*
 * Account types with fixed indexes 1 to 5. GameUserProfile stores the index, and 1 is its default.
 */
package com.tendcloud.game.tenddata;

public enum TDGAAccountType {
    Default(1),
    Sina(2),
    QQ(3),
    Tencent(4),
    x91(5);
    
    private final int indexValue;

    private TDGAAccountType(int index) {
        this.indexValue = index;
    }

    public int index() {
        return this.indexValue;
    }
}
