/*
 * Source that writes len bytes from off to a stream and reports a retry position.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.IOException;
import java.io.OutputStream;

public interface Copyable {

	public void copy(int off, int len, OutputStream out) throws IOException;

	public int getSafeRetryIndex();

}
