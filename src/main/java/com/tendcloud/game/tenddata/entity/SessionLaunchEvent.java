package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.DeviceInfo;
import com.tendcloud.game.tenddata.TalkingDataGA;

import java.util.UUID;

/**
 * Event "T2". Each launch gets a fresh random UUID as its session identifier.
 */
public class SessionLaunchEvent extends BaseEvent
{
	private final static String KEY_INTERVAL = "interval";
	private final static String KEY_IS_CONNECTED = "isConnected";
	
	private String sessionId;
	private int interval;//default value is 0
	private boolean isConnected;
	
	public SessionLaunchEvent()
	{
		super("T2");
		this.desc = "session launch";
		this.sessionId = UUID.randomUUID().toString();

		// Divides before the cast, so a long gap keeps its length; whole seconds are kept. For
		// example, 4500 gives 4.
		this.interval = (int)(TalkingDataGA.sessionDuration(this.getOccurTime() )/ 1000);
				
		isConnected = DeviceInfo.isNetworkConnected();		
	}

	@Override
	protected void fillParams()
	{
		put("sessionID", sessionId)
		.put(KEY_INTERVAL, interval)
		.put(KEY_IS_CONNECTED, isConnected);
	}
	
	public String getSessionId()
	{
		return sessionId;
	}
}
