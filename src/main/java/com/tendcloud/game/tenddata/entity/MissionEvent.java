/*
 * Reports a mission by name, along with session ID, user ID and level, under code G6. The
 * constructor stores the values as given and fillParams sends all four.
 */
package com.tendcloud.game.tenddata.entity;

public class MissionEvent extends BaseEvent
{
	private static final String KEY_LEVEL = "level";
	private static final String KEY_MISSION = "mission";

	private String gameSessionId;
	private String userId;
	private int level;
	private String mission;

	public MissionEvent(String gameSessionId, String userId, int level, String mission)
	{
		super("G6");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.level = level;
		this.mission = mission;
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId)
		.put("userID", userId)
		.put(KEY_LEVEL, level)
		.put(KEY_MISSION, mission);
	}

}
