/*
 * Payment event G9 that copies every ChargeInfo field at construction, together with the game
 * session id, user id and level, and writes them all as params.
 */
package com.tendcloud.game.tenddata.entity;

public class ChargeEvent extends BaseEvent {
	private String gameSessionId;
	private String userId;
	private int level;
	private String chargeId;
	private double currency;
	private int currencyType;
	private double virtualCurrency;
	private int virtualCurrencyType;
	private int chargeType;
	private static final String LEVEL_KEY = "level";

	private static final String CHARGE_INFO_KEY = "chargeinfor";
	private static final String CURRENCY_KEY = "currency";
	private static final String CURRENCY_TYPE_KEY = "currencytype";
	private static final String CHARGE_TYPE_KEY = "chargetype";

	public ChargeEvent(String gameSessionId, String userId, ChargeInfo info,
			int level) {
		super("G9");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
		// Because the values are copied, later changes to the ChargeInfo object do not alter this
		// event; a null info throws here.
		this.chargeId = info.chargeId;
		this.currency = info.currency;
		this.currencyType = info.currencyType;
		this.virtualCurrency = info.virtualCurrency;
		this.virtualCurrencyType = info.virtualCurrencyType;
		this.chargeType = info.chargeType;
	}

	@Override
	protected void fillParams() {
		// The key chargeinfor carries the charge id, and both currency types are stored as plain
		// ints.
		put("gameSessionID", gameSessionId)
				.put("userID", userId)
				.put(LEVEL_KEY, level)
				.put(CHARGE_INFO_KEY, chargeId)
				.put(CURRENCY_KEY, currency)
				.put(CURRENCY_TYPE_KEY, currencyType)
				.put("virtualcurrency", virtualCurrency)
				.put("virtualcurrencytype", virtualCurrencyType)
				.put(CHARGE_TYPE_KEY, chargeType);
	}
}
