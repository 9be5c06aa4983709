// Stand-in for the Gfan user centre SDK's signed-in user.
package com.galnovio.sdk.uc;

public class User {
	private final String userName;
	private final long uid;
	final boolean oneKey;

	/** oneKey: signed in as a guest (one-key account). */
	public User(String userName, long uid, boolean oneKey) {
		this.userName = userName;
		this.uid = uid;
		this.oneKey = oneKey;
	}

	public String getUserName() {
		return userName;
	}

	public long getUid() {
		return uid;
	}
}
