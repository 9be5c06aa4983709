/*
 * Genders with indexes 1 and 2. GameUserProfile stores the index, defaulting to 0.
 */
package com.tendcloud.game.tenddata;

public enum TDGAGender {
    Male(1),
    Female(2);
    
    private final int indexValue;

    private TDGAGender(int index) {
        this.indexValue = index;
    }

    public int index() {
        return this.indexValue;
    }
}
