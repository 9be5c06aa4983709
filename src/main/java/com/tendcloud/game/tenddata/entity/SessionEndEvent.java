/*
 * Reports the end of a session under code T3, deriving a whole-second duration from launch and end
 * times given in milliseconds.
 */
package com.tendcloud.game.tenddata.entity;

public class SessionEndEvent extends BaseEvent
{
	private final static String KEY_LAUNCH_TIME = "launchTime";
	private final static String KEY_DURATION = "duration";
	
	private String sessionId;
	private long launchTime;
	private int duration;//default value is 0
	
	public SessionEndEvent(String sessionId, long occurLaunchTime, long occurTime)
	{
		super("T3");
		this.desc = "session Terminate";
		this.sessionId = sessionId;
		this.launchTime = occurLaunchTime;
		
		// The difference is cast to int before dividing, so a gap beyond int range wraps.
		// Examples: 50 ms gives -1, 500 ms gives 0 and is raised to 1, 3700 ms gives 3, and a
		// negative gap also gives -1.
		int exactDiff = (int)(occurTime - occurLaunchTime);
		this.duration = exactDiff/ 1000;//converted to seconds
		// sessions shorter than 100 ms are marked with -1
		if(exactDiff < 100)
		{
			this.duration = -1;
		}
		else if(this.duration == 0)
		{
			this.duration = 1;
		}
	}

	@Override
	protected void fillParams()
	{
		put("sessionID", sessionId)
		.put(KEY_LAUNCH_TIME, launchTime)
		.put(KEY_DURATION, duration);
	}
}
