/*
 * Every message, whatever its outcome, ends by storing the current time through SessionPrefs.setTs
 * when the app context exists. Any Throwable from handling is caught so it never propagates out of
 * handleMessage onto the looper thread.
 */
package com.tendcloud.game.tenddata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs SDK work on the given looper; MSG_SESSION_START performs initialization and all others wait
 * for it.
 */
class MessageHandler extends Handler {

	final TalkingDataGA owner;

	MessageHandler(TalkingDataGA talkingDataGA, Looper looper) {
		super(looper);
		owner = talkingDataGA;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == TalkingDataGA.MSG_SESSION_START) {
				owner.initialize(TalkingDataGA.appContext);
			} else {
				// Messages that arrive before initialization are not queued; they are logged and
				// dropped.
				if (TalkingDataGA.initialized.get()) {
					owner.handleMessage(msg);
				} else {
					DebugLog.log("sdk has not already initialized!");
				}
			}
		} catch (Throwable e) {
			DebugLog.log("exception");
		}
		if (TalkingDataGA.appContext != null) {
			SessionPrefs.setTs(System.currentTimeMillis());
		}
	}
}
