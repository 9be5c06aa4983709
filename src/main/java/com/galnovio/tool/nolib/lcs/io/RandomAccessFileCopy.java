/*
 * Writes byte ranges of a file, opened read-only, to a stream. It seeks to off and reads in 4 KiB
 * chunks, and safeRetryIndex tracks the offset after the last chunk written.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileCopy implements Copyable,Closeable {

	private RandomAccessFile ra;

	private int safeRetryIndex;

	public RandomAccessFileCopy(File f) throws FileNotFoundException {
		ra = new RandomAccessFile(f, "r");
	}

	public void copy(int off, int len, OutputStream out) throws IOException {
		safeRetryIndex = off;
		ra.seek(off);
		byte[] buff = new byte[4 * 1024];
		int length;
		while (len > 0) {
			length = ra.read(buff, 0, len > buff.length ? buff.length : len);
			// End of file ends the copy early, so fewer than len bytes may be written.
			if (length < 0) {
				break;
			}

			out.write(buff, 0, length);
			out.flush();
			len -= length;
			safeRetryIndex += length;
		}

	}

	public void close() throws IOException {
		ra.close();
	}

	public int getSafeRetryIndex() {
		return safeRetryIndex;
	}

}
