/*
 * Crash event T6 built from a text stack trace. stackTraceToString renders a Throwable with its
 * causes, shortHash derives an identifier from the first three lines, and both are sent along with
 * a repeat count.
 */
package com.tendcloud.game.tenddata.entity;

import com.tendcloud.game.tenddata.DeviceUtil;

public class ExceptionEvent extends BaseEvent implements Identifiable {
	public String appVersion = "";
	public String exceptionData;
	public int repeatCount = 1;

	public static final String REPEAT_KEY = "repeat";
	private static final String APP_VERSION_CODE_KEY = "appVersionCode";
	private static final String EXCEPTION_DATA_KEY = "exceptionData";
	private static final String SHORT_HASH_CODE_KEY = "shortHashCode";
	private String shortHashCode;

	public ExceptionEvent(String shortHashCode, String exceptionData) {
		super("T6");
		this.shortHashCode = shortHashCode;
		this.exceptionData = exceptionData;
	}

	/**
	 * With stackTraceToString's format, the first three lines are the exception and its top two
	 * frames. A shorter text hashes the current time instead, so it gets a fresh identifier each
	 * time.
	 */
	public static String shortHash(String str) {
		String[] strArray = str.split("\r\n");
		String src = "";
		if (strArray.length < 3) {
			src = String.valueOf(System.currentTimeMillis());
		} else {
			src = strArray[0] + "\r\n" + strArray[1] + "\r\n" + strArray[2];
		}
		return DeviceUtil.toHex(DeviceUtil.digest(src.getBytes()));
	}

	public static String stackTraceToString(Throwable throwable) {
		int maxLines;
		int allowedLines = 50;
		StringBuilder sb = new StringBuilder();
		sb.append(throwable.toString()).append("\r\n");
		StackTraceElement[] traces = throwable.getStackTrace();
		maxLines = traces.length > allowedLines ? allowedLines : traces.length;
		for (int i = 0; i < maxLines; i++) {
			sb.append("\t" + traces[i] + "\r\n");
		}
		Throwable t = throwable.getCause();
		if (t != null) {
			appendCause(sb, traces, t, 1);
		}
		return sb.toString();
	}

	private static void appendCause(StringBuilder sb, StackTraceElement[] rootTraces,
			Throwable throwable, int count) {
		int allowedLines = 50;
		int maxLines;
		StackTraceElement[] traces = throwable.getStackTrace();
		// np walks back from the last frame while that frame equals the enclosing trace's frame at
		// the same distance from the end. For example, 10 frames with the last 7 shared leave np =
		// 2, so frames 0 to 2 are printed.
		int np = traces.length - 1;
		// skip the frames shared with the enclosing trace
		for (int np2 = rootTraces.length - 1; (np >= 0) && (np2 >= 0)
				&& (traces[np].equals(rootTraces[np2])); np2--) {
			np--;
		}
		// Because the loop below is inclusive, up to 51 frames are printed, and none when every
		// frame is shared and np is -1.
		maxLines = np > allowedLines ? allowedLines : np;
		sb.append("Caused by : " + throwable + "\r\n");
		for (int i = 0; i <= maxLines; i++) {
			sb.append("\t" + traces[i] + "\r\n");
		}
		Throwable t = throwable.getCause();
		// Starting from count 1, at most five cause levels are written.
		if ((count < 5) && (t != null)) {
			appendCause(sb, traces, t, count + 1);
		}
	}

	@Override
	protected void fillParams() {
		put(REPEAT_KEY, repeatCount).put(APP_VERSION_CODE_KEY, "")
				.put(EXCEPTION_DATA_KEY, exceptionData)
				.put(SHORT_HASH_CODE_KEY, shortHashCode);
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	@Override
	public String getIdentifier() {
		return shortHashCode;
	}
}
