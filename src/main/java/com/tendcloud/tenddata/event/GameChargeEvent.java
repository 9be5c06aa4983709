/*
 * Sends one payment as event "G9" with the game session, user and level. The currency and payment
 * type codes are whatever ChargeInfo holds, which are either raw ints or enum index() values.
 */
package com.tendcloud.tenddata.event;

/**
 * Charge event. The charge details are copied from ChargeInfo at construction.
 */
public class GameChargeEvent extends BaseEvent {
	
	/*** 基础信息部分 ***/
    private String gameSessionId;      //游戏session
    private String userId;              //用户id
    private int level;          //用户游戏层级

    /*充值部分*/
    private String chargeInfo;

    private double currency;

    private int currencyType;

    private double virtualCurrency;

    private int virtualCurrencyType;

    private int chargeType;
    
    private static final String KEY_LEVEL = "level";
    private static final String KEY_CHARGE_INFO = "chargeinfor";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_CURRENCY_TYPE = "currencytype";
    private static final String KEY_CHARGE_TYPE = "chargetype";

    // constructor
    public GameChargeEvent(String gameSessionId, String userId, ChargeInfo chargeInfo, int level) {
        super("G9");

        this.gameSessionId = gameSessionId;
        this.userId = userId;
        this.level = level;

        /*** 充值部分（必传） ***/
        this.chargeInfo = chargeInfo.chargeInfo;
        this.currency = chargeInfo.currency;
        this.currencyType = chargeInfo.currencyType;
        this.virtualCurrency = chargeInfo.virtualCurrency;
        this.virtualCurrencyType = chargeInfo.virtualCurrencyType;
        this.chargeType = chargeInfo.chargeType;
    }

    @Override
    protected void buildFields() {
        // The payment keys are all lowercase, such as chargeinfor and virtualcurrency, unlike the
        // camel-cased session and user keys.
        put("gameSessionID", this.gameSessionId)
                .put("userID", this.userId)
                .put(KEY_LEVEL, this.level)

                .put(KEY_CHARGE_INFO, this.chargeInfo)
                .put(KEY_CURRENCY, this.currency)
                .put(KEY_CURRENCY_TYPE, this.currencyType)
                .put("virtualcurrency", this.virtualCurrency)
                .put("virtualcurrencytype", this.virtualCurrencyType)
                .put(KEY_CHARGE_TYPE, this.chargeType);
    }

}
