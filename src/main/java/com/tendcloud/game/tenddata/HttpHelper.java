/*
 * Sends reports to the collector. sendGzipPost gzips a JSON string and hands it to sendRequest,
 * which builds a fresh HttpClient, posts the bytes to getBaseUrl plus REPORT_PATH with the SDK
 * headers, and counts the call a success only for status 200. Each request gets its own connection
 * manager, which is shut down afterwards, so calls share no connection state. Timeouts and proxy
 * use depend on DeviceUtil.isDomestic.
 */
package com.tendcloud.game.tenddata;

import android.text.TextUtils;

import com.talrador.installer.InstallerUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds and sends gzip-compressed JSON reports over plain HTTP to the collector: BASE_URL, unless
 * the manifest's meta-data "tdga_collector_url" gives another address.
 */
final class HttpHelper {
	private static final String METHOD_POST = "POST";
	private static final String REPORT_PATH = "/g/d";
	private static final String BASE_URL = "http://collector.example";
	private static final String META_COLLECTOR_URL = "tdga_collector_url";

	private static final int TIMEOUT_MS = 10000;

	/**
	 * Registers only the http scheme, on port 80. Both the connect and read timeouts are 10 s when
	 * DeviceUtil.isDomestic is true and 30 s (3 * TIMEOUT_MS) otherwise.
	 */
	static DefaultHttpClient createHttpClient() {
		boolean isCN = DeviceUtil.isDomestic();
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		HttpParams parms = new BasicHttpParams();
		HttpProtocolParams.setVersion(parms, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(parms, HTTP.UTF_8);
		HttpProtocolParams.setUseExpectContinue(parms, false);
		HttpConnectionParams.setConnectionTimeout(parms, isCN ? TIMEOUT_MS
				: 3 * TIMEOUT_MS); // 连接超时,根据网络取值
		HttpConnectionParams.setSoTimeout(parms, isCN ? TIMEOUT_MS
				: 3 * TIMEOUT_MS); // 读取超时,根据网络取值

		ClientConnectionManager manager = new ThreadSafeClientConnManager(parms,
				registry);
		DefaultHttpClient client = new DefaultHttpClient(manager, parms);

		// The system proxy is applied only outside the domestic case, and only when Android
		// reports a non-empty default proxy host.
		if (!isCN && isProxyConfigured()) {
			HttpHost proxy = getProxyHost();
			if (proxy != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}
		}
		return client;
	}

	/**
	 * Content-Encoding gzip matches the body produced by gzipCompress; groupID carries the channel
	 * id and licenseKey the app id. Accept-Language is set only when the default locale has a
	 * language.
	 */
	static void addHeaders(HttpUriRequest request) {
		String lang = Locale.getDefault().getLanguage();
		if (!TextUtils.isEmpty(lang)) {
			request.setHeader("Accept-Language", lang);
		}
		request.setHeader("Accept-Encoding", "gzip,deflate");
		request.setHeader("groupID", TalkingDataGA.getChannelId());
		request.setHeader("version", "1.0.1");
		request.setHeader("licenseKey", TalkingDataGA.getAppId());
		request.setHeader("Content-Encoding", "gzip");
	}

	static boolean sendGzipPost(String jsonStr) {
		byte[] payload = gzipCompress(jsonStr);
		return sendRequest(REPORT_PATH, METHOD_POST, payload);
	}

	/**
	 * Returns true only when the server answers 200. Any exception is printed and leaves the
	 * result false, and the finally block shuts the per-call connection manager down in every
	 * case.
	 */
	static boolean sendRequest(String path, String method, byte[] body) {
		boolean bln = false;
		DefaultHttpClient httpClient = createHttpClient();

		try {
			// The target is the base address followed by REPORT_PATH, for example BASE_URL plus
			// /g/d.
			StringBuilder uri = new StringBuilder(getBaseUrl()).append(path);
			HttpPost request = null;
			if (METHOD_POST.equals(method)) {
				request = new HttpPost(uri.toString());
				ByteArrayEntity entity = new ByteArrayEntity(body);
				entity.setContentEncoding(HTTP.UTF_8);
				entity.setContentType("application/unpack_chinar");
				request.setEntity(entity);
			}
			addHeaders(request);
			StatusLine statusLine = httpClient.execute(request).getStatusLine();
			int status = statusLine.getStatusCode();
			bln = status == 200;
		} catch (SocketException s) {
			s.printStackTrace();
		} catch (SocketTimeoutException s) {
			s.printStackTrace();
		} catch (UnknownHostException u) {
			u.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return bln;
	}

	/**
	 * Reads tdga_collector_url from the application's manifest meta-data and falls back to
	 * BASE_URL when that value is null or empty.
	 */
	static String getBaseUrl() {
		String url = InstallerUtils.getMetaByApplicatin(TalkingDataGA.getAppContext(), META_COLLECTOR_URL);
		return TextUtils.isEmpty(url) ? BASE_URL : url;
	}

	private static boolean isProxyConfigured() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		return (!TextUtils.isEmpty(proxyHost));
	}

	/**
	 * Encodes the string as UTF-8 and gzips it into an in-memory buffer.
	 */
	static byte[] gzipCompress(String value) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(baos);
			gos.write(value.getBytes("UTF-8"));
			// Closing a ByteArrayOutputStream has no effect, so the gzip trailer written by
			// gos.close still reaches the buffer before toByteArray copies it.
			baos.close();
			gos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * Builds the proxy from Android's default proxy host and port.
	 */
	private static HttpHost getProxyHost() {
		String proxyHost = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		HttpHost proxy = new HttpHost(proxyHost, port);
		return proxy;
	}
}
