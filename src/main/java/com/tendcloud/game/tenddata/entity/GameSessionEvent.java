/*
 * Carries only a game session ID under code G1, sent as gameSessionID by fillParams.
 */
package com.tendcloud.game.tenddata.entity;

public class GameSessionEvent extends BaseEvent
{
	private String gameSessionId;
	
	public GameSessionEvent(String gameSessionId)
	{
		super("G1");
		this.gameSessionId = gameSessionId;
	}

	@Override
	protected void fillParams()
	{
		put("gameSessionID", gameSessionId);
	}

}
