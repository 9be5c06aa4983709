/*
 * Reports a user login under code G3. It reads user ID, sex, account type, account and age from a
 * GameUserProfile once at construction and adds the game server name; fillParams sends these
 * together with the session ID.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.GameUserProfile;

public class UserLoginEvent extends BaseEvent
{
	private String gameSessionId;
	private String userId;
	private int sex;
	private int accountType;
	private String gameServer;
	private String account;
	private int age;
	
	/**
	 * gameUserProfile must not be null. Its accessors are called only here, so later profile
	 * changes are not reflected in this event.
	 */
	public UserLoginEvent(String gameSessionId, GameUserProfile gameUserProfile, String gameServer)
	{
		super("G3");
		this.gameSessionId = gameSessionId;
		this.userId = gameUserProfile.userId();
		this.sex = gameUserProfile.sex();
		this.accountType = gameUserProfile.accountType();
		this.gameServer = gameServer;
		this.account = gameUserProfile.account();
		this.age = gameUserProfile.age();
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId)
		.put("userID", userId)
		.put("sex", sex)
		.put("account", account)
		.put("accountType", accountType)
		.put("gameServer", gameServer)
		.put("age", age);
	}
}
