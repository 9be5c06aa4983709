// Stand-in for the servers that can't be had here: the update server (a folder's files by GET and
// HEAD), the game server that U3dChinaMMSDK.getLoginResult asks, and the analytics collector.
// One JDK HTTP server on 127.0.0.1, on a free port.
package com.pelbetro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StandInServer {
	public final HttpServer server;
	private final File folder;

	/** Game server: roleId -> {userId, key}. */
	public final Map<String, String[]> roles = Collections.synchronizedMap(new HashMap<String, String[]>());
	/** Collector: the JSON of each report received, and the status it answers with. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	public volatile int collectorStatus = 200;
	/** Every request, as "METHOD path?query". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public StandInServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serveFile);
		server.createContext("/gamemobile/chinamobileuser", this::answerLogin);
		server.createContext("/g/d", this::collect);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void serveFile(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		File f = new File(folder, ex.getRequestURI().getPath());
		if (!f.isFile()) {
			send(ex, 404, new byte[0]);
			return;
		}
		byte[] body = Files.readAllBytes(f.toPath());
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		} else {
			send(ex, 200, body);
		}
	}

	/** Answers in the game server's shape: {"userId":"U"},{"key":"K"},{"roleId":"R"}. */
	private void answerLogin(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		String query = ex.getRequestURI().getQuery();
		String roleId = query == null ? "" : query.replaceFirst("^.*roleId=([^&]*).*$", "$1");
		String[] role = roles.get(roleId);
		if (role == null) {
			role = new String[] { "0", "" };
		}
		String answer = "{\"userId\":\"" + role[0] + "\"},{\"key\":\"" + role[1] + "\"},{\"roleId\":\"" + roleId + "\"}";
		send(ex, 200, answer.getBytes("UTF-8"));
	}

	private void collect(HttpExchange ex) throws IOException {
		requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		InputStream in = new GZIPInputStream(ex.getRequestBody());
		ByteArrayOutputStream json = new ByteArrayOutputStream();
		in.transferTo(json);
		reports.add(json.toString("UTF-8"));
		send(ex, collectorStatus, new byte[0]);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
