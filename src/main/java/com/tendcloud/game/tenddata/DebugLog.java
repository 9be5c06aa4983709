/*
 * Static logging entry point that takes any number of strings, plus a shared StringBuffer.
 */
package com.tendcloud.game.tenddata;

public class DebugLog {
	static StringBuffer logBuffer = new StringBuffer();

	// Intentionally a no-op.
	static void log(String... value) {
	}
}
