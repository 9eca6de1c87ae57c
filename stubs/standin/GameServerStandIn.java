// Stand-in for the game's server (not here): serves the two replies of the scratchlib/engine layer on the loopback address.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, which is not here. It serves the two replies the scratchlib/engine
 * layer reads, on the loopback address at a port chosen at run time (start returns the base URL):
 * <ul>
 * <li>/notices: a JSON array of the notices put in {@link #notices} (GetScratchNotification);</li>
 * <li>/update: one object from {@link #update} (isAppNeedUpdate, isImageNeedUpdate, tourDestination),
 * with "stamp" set to the current epoch seconds unless given (GetUpdateVersion).</li>
 * </ul>
 * {@link #reply(int, String)} makes every path answer with the given status and body instead.
 */
public class GameServerStandIn {
	public final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
	public final Map<String, Object> update = new LinkedHashMap<String, Object>();
	private int status;
	private String body;
	private HttpServer server;

	/** Answers every request with this status and body, e.g. 401, or 200 with an error object. */
	public void reply(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** Starts on the loopback address at a free port and returns the base URL, http://host:port */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			int code = 200;
			String text;
			if (body != null) {
				code = status;
				text = body;
			} else if (exchange.getRequestURI().getPath().equals("/notices")) {
				text = new Gson().toJson(notices);
			} else if (exchange.getRequestURI().getPath().equals("/update")) {
				Map<String, Object> u = new LinkedHashMap<String, Object>(update);
				u.putIfAbsent("stamp", System.currentTimeMillis() / 1000);
				text = new Gson().toJson(u);
			} else {
				code = 404;
				text = "{}";
			}
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
