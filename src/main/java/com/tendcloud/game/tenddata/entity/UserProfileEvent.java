/*
 * Reports a user's profile under code G7 with the same fields as the login event except the game
 * server. Values are read from GameUserProfile once, in the constructor.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.GameUserProfile;

public class UserProfileEvent extends BaseEvent
{
	private String gameSessionId;
	private String userId;
	private int sex;
	private int accountType;
	private String account;
	private int age;
	
	/**
	 * A null gameUserProfile throws NullPointerException at the first accessor call.
	 */
	public UserProfileEvent(String gameSessionId, GameUserProfile gameUserProfile)
	{
		super("G7");
		this.gameSessionId = gameSessionId;
		this.userId = gameUserProfile.userId();
		this.sex = gameUserProfile.sex();
		this.accountType = gameUserProfile.accountType();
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
		.put("age", age);
	}
}
