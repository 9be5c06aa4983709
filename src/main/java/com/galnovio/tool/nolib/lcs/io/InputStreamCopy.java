package com.galnovio.tool.nolib.lcs.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InputStreamCopy implements Copyable, java.io.Closeable {

	private int readCount;

	private InputStream in;

	private int safeRetryIndex;

	public InputStreamCopy(InputStream in) {
		this.in = in;
		readCount = 0;
	}

	/**
	 * The stream only moves forward; off below readCount is not rewound and bytes are read from
	 * the current position.
	 */
	public void copy(int off, int len, OutputStream out) throws IOException {
		safeRetryIndex = off;

		// skip forward to off; the stream cannot go back
		while (readCount < off) {
			in.read();
			readCount++;
		}
		for (int i = 0; i < len; i++) {
			// Bytes are copied one at a time; the copy stops at end of stream.
			int b = in.read();
			if (b < 0) {
				len = i;
				break;
			}
			out.write(b);
			readCount++;
		}
		// Set past the last byte written; an exception leaves it at off.
		safeRetryIndex = off + len;
	}

	public void close() throws IOException {
		in.close();

	}

	public int getSafeRetryIndex() {
		return safeRetryIndex;
	}

}
