/*
 * Reports uncaught exceptions to the SDK when reporting is enabled, then passes each one on to
 * whichever default handler was installed when this object was built.
 */
package com.tendcloud.game.tenddata;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public CrashHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, final Throwable ex) {
		if (TalkingDataGA.reportingEnabled) {
			TalkingDataGA.onError(TalkingDataGA.getAppContext(), ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(t, ex);
		}
	}
}
