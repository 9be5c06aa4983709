/*
 * Fetches byte ranges of a URL with HTTP Range requests and writes them to a stream. Before the
 * first copy, init sends a HEAD request, follows redirects itself and stores the Last-Modified and
 * ETag headers. If setEtag or setLastModify were called first, those values go out as conditional
 * headers, and a 200 answer then counts as a changed resource. safeRetryIndex grows with each
 * chunk written, so after a failure it holds the next byte offset to request.
 */
package com.galnovio.tool.nolib.lcs.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpCopy implements Copyable {
	/**
	 * Used only as the connect timeout; reads are given no timeout here.
	 */
	private int timeoutMillis;
	private String url;
	private java.net.URL currentURL;
	private String eTag;
	private String lastModified;
	private int safeRetryIndex;

	public HttpCopy(String url) {
		this.url = url;
		timeoutMillis = 3000;
		eTag = null;
		lastModified = null;
		safeRetryIndex = 0;
	}

	/**
	 * Called only while currentURL is null, so the probe normally runs once per object. It
	 * recurses once for each redirect hop.
	 */
	private void init() throws IOException {
		if (currentURL == null) {
			currentURL = new java.net.URL(url);
		}
		java.net.HttpURLConnection conn;
		String redirect = null;
		conn = (java.net.HttpURLConnection) currentURL.openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setConnectTimeout(timeoutMillis);
		conn.setRequestMethod("HEAD");
		// Last-Modified wins; the ETag is sent only when no date is held.
		if (lastModified != null) {
			conn.setRequestProperty("If-Modified-Since", lastModified);
		} else if (eTag != null) {
			conn.setRequestProperty("If-None-Match", eTag);
		}
		try {
			conn.connect();
			int code = conn.getResponseCode();
			switch (code) {
			case 200:
				// A validator is already held, so a full 200 answer instead of 304 means the
				// resource differs.
				if (lastModified != null || eTag != null) {
					throw new IOException("Resource \"" + url
							+ "\" has modified.");
				} else {
					// getHeaderField returns null for a missing header, which leaves that
					// validator unset.
					lastModified = conn.getHeaderField("Last-Modified");
					eTag = conn.getHeaderField("ETag");
				}
				break;
			case 304:
				break;
			// Automatic following is switched off, so the Location is kept and probed by the
			// recursive call after this connection is closed.
			case 301:
			case 302:
			case 303:
			case 307:
				redirect = conn.getHeaderField("Location");
				break;
			default:
				throw new IOException("Error init response code. " + code);

			}
		} finally {
			conn.disconnect();
		}
		if (redirect != null) {
			currentURL = new java.net.URL(redirect);
			init();
		}
	}

	public void copy(int off, int len, OutputStream out) throws IOException {
		// Starts at off, so a failure before any data arrives reports off.
		safeRetryIndex = off;
		if (currentURL == null) {
			init();
		}
		java.net.HttpURLConnection conn;
		conn = (java.net.HttpURLConnection) currentURL.openConnection();
		conn.setConnectTimeout(timeoutMillis);
		conn.setRequestMethod("GET");
		// HTTP byte ranges include both ends, so off 100 with len 50 asks for bytes=100-149.
		conn.setRequestProperty("Range", "bytes=" + off + "-" + (off + len - 1));
		System.out.println("bytes=" + off + "-" + (off + len - 1) + "/" + len);
		conn.setDoInput(true);
		try {
			conn.connect();
			// A server that ignores Range answers 200 with the body from byte 0; a copy of 0 bytes
			// asks for an empty range, which servers ignore, and reads nothing.
			if (off > 0 && len > 0 && conn.getResponseCode() != 206) {
				throw new IOException("Range not served. " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			byte[] buff = new byte[4 * 1024];
			int length;
			while (len > 0) {
				// Reads at most the bytes still owed, so nothing past the range is consumed. End
				// of stream stops the copy early without an error.
				length = in.read(buff, 0, len > buff.length ? buff.length : len);
				if (length < 0) {
					break;
				}

				out.write(buff, 0, length);
				out.flush();
				len -= length;
				// Advanced only after the chunk has been written and flushed.
				safeRetryIndex += length;
			}
		} finally {
			conn.disconnect();
		}
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public String getEtag() {
		return eTag;
	}

	public void setEtag(String etag) {
		this.eTag = etag;
	}

	public String getLastModify() {
		return lastModified;
	}

	public void setLastModify(String lastModify) {
		this.lastModified = lastModify;
	}

	public int getSafeRetryIndex() {
		return safeRetryIndex;
	}

	/**
	 * After redirects this gives the final location rather than the URL passed in.
	 */
	public String getUrl() {
		return currentURL==null?url:currentURL.toString();
	}

}
