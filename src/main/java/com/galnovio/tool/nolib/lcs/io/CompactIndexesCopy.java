/*
 * Makes successive copies read consecutive bytes of the wrapped source, starting at the initial
 * base, while the retry index still follows the caller's off numbering.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.IOException;
import java.io.OutputStream;

public class CompactIndexesCopy implements Copyable {
	
	private int safeRetryIndex;
	private Copyable normal;
	private int base;
	
	public CompactIndexesCopy(Copyable copy, int base) {
		this.normal = copy;
		this.base = base;

	}

	public void copy(int off, int len, OutputStream out) throws IOException {
		safeRetryIndex = off;
		// the wrapped source is read sequentially from base, whatever off is
		normal.copy(base, len, out);
		base += len;
		// This becomes off + len even if the wrapped copy wrote fewer bytes.
		safeRetryIndex += len;
	}

	public int getSafeRetryIndex() {
		return safeRetryIndex;
	}

}
