// Stand-in for the Xiaomi game SDK's pay mode.
package com.xiaomi.gamecenter.sdk.entry;

public enum PayMode {
	custom
}
