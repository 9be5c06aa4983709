/*
 * Pins the behavior of the copy sources, where copy(index, length, out) writes a range and
 * getSafeRetryIndex reports the position reached. RandomAccessFileCopy reads by position,
 * InputStreamCopy only moves forward, CompactIndexesCopy reads consecutive bytes from a fixed
 * start whatever index is asked, and GetLengthCopy only counts. HttpCopy runs against a loopback
 * HttpServer to test a redirect, range requests, a server that ignores Range and a Last-Modified
 * check.
 */
package com.galnovio.tool.nolib.lcs.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CopyableTest {
	static final byte[] DATA = "0123456789".getBytes();

	static File file(byte[] data) throws IOException {
		File f = File.createTempFile("copyable", ".bin");
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void localCopiesReadTheirRanges() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RandomAccessFileCopy file = new RandomAccessFileCopy(file(DATA));
		file.copy(3, 4, out);
		// Asking 10 bytes at offset 8 of a 10-byte file yields only "89", and the retry index
		// becomes 10, the end of the file.
		file.copy(8, 10, out); // stops at the end of the file
		assertEquals("345689", out.toString());
		assertEquals(10, file.getSafeRetryIndex());

		out.reset();
		InputStreamCopy stream = new InputStreamCopy(new ByteArrayInputStream(DATA));
		stream.copy(2, 3, out);
		// From position 5, a copy at 7 discards bytes 5 and 6 first.
		stream.copy(7, 2, out);
		stream.copy(9, 5, out); // stops at the end of the stream
		assertEquals("234789", out.toString());
		assertEquals(10, stream.getSafeRetryIndex());

		out.reset();
		CompactIndexesCopy compact = new CompactIndexesCopy(new InputStreamCopy(new ByteArrayInputStream(DATA)), 4);
		compact.copy(100, 2, out);
		// With start 4, copy(100, 2) gives "45" and copy(200, 3) gives "678". The retry index 203
		// is the last asked index plus its length, not a stream position.
		compact.copy(200, 3, out);
		assertEquals("45678", out.toString());
		assertEquals(203, compact.getSafeRetryIndex());
	}

	@Test
	public void getLengthCopyCountsAndClampsAtMax() throws IOException {
		GetLengthCopy bounded = new GetLengthCopy(100);
		bounded.copy(10, 20, null);
		// With max 100, the first copy counts 20, the copy at 90 counts 10 of its 20, and the one
		// at 120 counts none: 30 in all. Unbounded, the copy at 90 counts all 20.
		bounded.copy(90, 20, null);
		bounded.copy(120, 5, null);
		assertEquals(30, bounded.getSafeRetryIndex());
		GetLengthCopy unbounded = new GetLengthCopy();
		unbounded.copy(90, 20, null);
		assertEquals(20, unbounded.getSafeRetryIndex());
	}

	@Test
	public void outputStreamWritesAtTheSeekPosition() throws IOException {
		File f = file("abcdef".getBytes());
		RandomAccessFileOutputStream out = new RandomAccessFileOutputStream(f);
		// Writes overwrite in place at the seek position, so the file stays 6 bytes long.
		out.seek(2);
		out.write("XY".getBytes());
		out.close();
		assertEquals("abXYef", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void httpCopyValidatesFollowsRedirectsAndReadsRanges() throws IOException {
		final String lastModified = "Mon, 01 Jan 2024 00:00:00 GMT";
		final List<String> requests = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/moved", ex -> {
			requests.add(ex.getRequestMethod() + " /moved");
			// The Location is absolute, so the redirect target can be compared with getUrl below.
			ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/file");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		server.createContext("/file", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			requests.add(ex.getRequestMethod() + " /file " + range);
			if ("HEAD".equals(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Last-Modified", lastModified);
				// The server sends 304 only when If-Modified-Since equals its value, otherwise 200
				// with Last-Modified.
				ex.sendResponseHeaders(lastModified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since")) ? 304 : 200, -1);
				ex.close();
				return;
			}
			// The range end is inclusive: "bytes=2-6" sends 5 bytes.
			String[] bounds = range.substring("bytes=".length()).split("-");
			int from = Integer.parseInt(bounds[0]), to = Integer.parseInt(bounds[1]);
			ex.sendResponseHeaders(206, to - from + 1);
			OutputStream body = ex.getResponseBody();
			body.write(DATA, from, to - from + 1);
			body.close();
		});
		server.createContext("/whole", ex -> {
			ex.sendResponseHeaders(200, DATA.length); // ignores Range
			ex.getResponseBody().write(DATA);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			HttpCopy copy = new HttpCopy(base + "/moved");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy.copy(2, 5, out);
			assertEquals("23456", out.toString());
			assertEquals(base + "/file", copy.getUrl());
			assertEquals(lastModified, copy.getLastModify());
			assertEquals(7, copy.getSafeRetryIndex());
			// There is one HEAD at /moved and one after following the redirect, then a single GET
			// for offset 2, length 5 as bytes=2-6. The retry index is 2 + 5 = 7.
			assertEquals("[HEAD /moved, HEAD /file null, GET /file bytes=2-6]", requests.toString());

			HttpCopy whole = new HttpCopy(base + "/whole");
			out.reset();
			try {
				// A full 200 body for a range request fails the copy, with nothing written and the
				// retry index left at the start, 2.
				whole.copy(2, 5, out);
				fail();
			} catch (IOException e) {
				assertEquals("", out.toString());
				assertEquals(2, whole.getSafeRetryIndex());
			}
			// A zero-length copy writes nothing but still moves the retry index to 3.
			whole.copy(3, 0, out);
			assertEquals("", out.toString());
			assertEquals(3, whole.getSafeRetryIndex());

			HttpCopy stale = new HttpCopy(base + "/file");
			// A stored value that differs from the server's makes the copy fail with "has
			// modified.".
			stale.setLastModify("Sun, 01 Jan 2023 00:00:00 GMT");
			try {
				stale.copy(0, 1, new ByteArrayOutputStream());
				fail();
			} catch (IOException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("has modified."));
			}
		} finally {
			// The server is stopped in finally, so it ends even when an assertion fails.
			server.stop(0);
		}
	}
}
