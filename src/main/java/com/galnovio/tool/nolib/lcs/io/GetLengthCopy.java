/*
 * Counts the bytes that copies would write, without reading or writing anything. An optional max
 * clips each range so it ends at max.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.IOException;
import java.io.OutputStream;

public class GetLengthCopy implements Copyable {

	private int length;
	private int max;

	public GetLengthCopy() {
		length = 0;
		max = -1;
	}

	public GetLengthCopy(int max) {
		length = 0;
		this.max = max;
	}

	public void copy(int off, int len, OutputStream out) throws IOException {
		if(max>-1){
			if(off + len > max){
				// Example: with max 100, off 90 and len 20, the length becomes 10.
				len = len - (off + len - max);
			}
			// When off + len overflows to a negative int, len becomes max - off instead.
			if(off + len < 0){
				len = max - off;
			}
		}
		if(len>0){
			length += len;
		}
	}

	public int getSafeRetryIndex() {
		return length;
	}

}
