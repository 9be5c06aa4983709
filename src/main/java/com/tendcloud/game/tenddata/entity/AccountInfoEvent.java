/*
 * Records a player's account details under the event code G2: the constructor stores session,
 * user, level, account, sex and age, and fillParams passes each one through the chained put under
 * its key.
 */
package com.tendcloud.game.tenddata.entity;

public class AccountInfoEvent extends BaseEvent
{
	private static final String KEY_LEVEL = "level";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_SEX = "sex";
	private static final String KEY_AGE = "age";
	
	private String gameSessionId;
	private String userId;
	private int level;
	private String account;
	private int sex;
	private int age;
	
	/**
	 * Values are kept as given; nothing is checked or converted here.
	 */
	public AccountInfoEvent(String gameSessionId, String userId, int level, String account, int sex, int age)
	{
		super("G2");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
		this.account = account;
		this.sex = sex;
		this.age = age;
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId).put("userID", userId).put(KEY_LEVEL, level).put(KEY_ACCOUNT, account).put(KEY_SEX, sex).put(KEY_AGE, age);
	}

}
