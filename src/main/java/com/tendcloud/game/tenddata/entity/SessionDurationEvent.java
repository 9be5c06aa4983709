/*
 * Reports how long a game session lasted under code G4. The start time and duration are stored
 * exactly as passed, with no unit conversion, and sent by fillParams.
 */
package com.tendcloud.game.tenddata.entity;

public class SessionDurationEvent extends BaseEvent
{
	private String gameSessionId;
	private String userId;
	private long gameSessionStart;
	private int duration;

	public SessionDurationEvent(String gameSessionId, String userId, long gameSessionStart, int duration)
	{
		super("G4");
		this.gameSessionId = gameSessionId;
		this.userId = userId;
		this.gameSessionStart = gameSessionStart;
		this.duration = duration;
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId)
		.put("userID", userId)
		.put("gameSessionStart", gameSessionStart)
		.put("duration", duration);
	}
}
