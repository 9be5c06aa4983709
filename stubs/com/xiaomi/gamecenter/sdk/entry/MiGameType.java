// Stand-in for the Xiaomi game SDK's game type.
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
	online
}
