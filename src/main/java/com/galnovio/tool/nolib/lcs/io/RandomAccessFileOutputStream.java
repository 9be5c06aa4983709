/*
 * Exposes a file opened for reading and writing as an OutputStream. Writes land at the file
 * pointer, which seek can move, so blocks can go to any offset.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {
	private RandomAccessFile ra;
	private File f;

	public RandomAccessFileOutputStream(File f) throws IOException {
		this.f = f;
		ra = new RandomAccessFile(this.f, "rw");
	}

	public void seek(long pos) throws IOException {
		ra.seek(pos);
	}

	public void close() throws IOException {
		super.close();
		ra.close();
	}

	public void write(int b) throws IOException {
		ra.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		ra.write(b, off, len);
	}

	public void write(byte[] b) throws IOException {
		ra.write(b);
	}

	public void setLength(long newLength) throws IOException {
		ra.setLength(newLength);
	}

	/**
	 * Reopens the same file; the pointer returns to 0, while the contents and length stay as they
	 * were.
	 */
	public void reset() throws IOException {
		close();
		ra = new RandomAccessFile(f, "rw");
	}
}
