/*
 * Holds one payment's details for GameChargeEvent, which copies these package-private fields when
 * it is constructed, so setter calls made afterwards do not reach an event that is already built.
 * The constructor takes plain int codes for the currency and payment types, while the matching
 * setters take enum types and store their index() values. The virtual currency type stays a plain
 * int both ways. Setters return this so calls can be chained.
 */
package com.tendcloud.tenddata.event;

import com.tendcloud.game.tenddata.TDGACurrencyType;
import com.tendcloud.game.tenddata.TDGAPaymentType;

public class ChargeInfo {
    String chargeInfo = "";
    double currency = 0;
    int currencyType = 0;
    double virtualCurrency;
    int virtualCurrencyType;
    int chargeType;

    public ChargeInfo(String chargeInfo, double currency, int currencyType, double virtualCurrency, int virtualCurrencyType, int chargeType) {
        this.chargeInfo = chargeInfo;
        this.currency = currency;
        this.currencyType = currencyType;
        this.virtualCurrency = virtualCurrency;
        this.virtualCurrencyType = virtualCurrencyType;
        this.chargeType = chargeType;
    }

    public ChargeInfo setChargeInfo(String chargeInfo)
    {
        this.chargeInfo = chargeInfo;
        return this;
    }

    public ChargeInfo setCurrency(double currency)
    {
        this.currency = currency;
        return this;
    }

    public ChargeInfo setCurrencyType(TDGACurrencyType currencyType)
    {
        // A null currencyType throws NullPointerException here.
        this.currencyType = currencyType.index();
        return this;
    }

    public ChargeInfo setVirtualCurrencyType(int virtualCurrencyType)
    {
        this.virtualCurrencyType = virtualCurrencyType;
        return this;
    }

    public ChargeInfo setChargeType(TDGAPaymentType chargeType)
    {
        this.chargeType = chargeType.index();
        return this;
    }

    public ChargeInfo setVirtualCurrency(double virtualCurrency)
    {
        this.virtualCurrency = virtualCurrency;
        return this;
    }
}
