/*
 * Reports a player's level together with session and user IDs under code G5; fillParams sends all
 * three under gameSessionID, userID and level.
 */
package com.tendcloud.game.tenddata.entity;

public class LevelEvent extends BaseEvent
{
	private static final String KEY_LEVEL = "level";
	
	private String gameSessionId;
	private String userId;
	private int level;

	public LevelEvent(String gameSessionId, String userId, int level)
	{
		super("G5");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId)
		.put("userID", userId)
		.put(KEY_LEVEL, level);
	}
}
