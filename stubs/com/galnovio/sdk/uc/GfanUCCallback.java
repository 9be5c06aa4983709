// Stand-in for the Gfan user centre SDK's result callback.
package com.galnovio.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {
	void onSuccess(User user, int type);

	void onError(int errorCode);
}
