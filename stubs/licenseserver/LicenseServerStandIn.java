// Stand-in for the vendor's licence server, which is not part of this code: it always refuses.
package licenseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's licence server, which is not part of this code. It listens on
 * 127.0.0.1 and speaks the client's protocol (OnlineActivatorImpl): a POST with the parameter
 * test=true is the availability probe and gets status 466 with the body "GO"; every other POST, an
 * activation or a deactivation request (parameters data and product), is refused with the refusal
 * status, 465 (internal error) or 463 (too many activations). It never activates or deactivates.
 *
 * Start: java -cp ... licenseserver.LicenseServerStandIn [port (default 8765, 0 any free one)]
 * [refusal status 465|463]
 */
public class LicenseServerStandIn {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		int refusal = args.length > 1 ? Integer.parseInt(args[1]) : 465;
		HttpServer server = start(port, refusal, System.out);
		System.out.println("Licence server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/activation, refusing with " + refusal);
	}

	/**
	 * Starts the server and logs each request it gets to log.
	 */
	public static HttpServer start(int port, int refusal, PrintStream log) throws IOException {
		if (refusal != 463 && refusal != 465) {
			throw new IllegalArgumentException("the stand-in only refuses: 463 or 465, not " + refusal);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> answer(exchange, refusal, log));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int refusal, PrintStream log) throws IOException {
		Map<String, String> parameters = parameters(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		String data = parameters.getOrDefault("data", "");
		boolean probe = "POST".equals(exchange.getRequestMethod()) && "true".equals(parameters.get("test"));
		int status = probe ? 466 : refusal;
		log.println("stand-in: " + (probe ? "probe" : "request") + " product=" + parameters.get("product") + " data=" + shorten(data) + " -> " + status);
		byte[] body = (probe ? "GO" : "refused").getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String shorten(String data) {
		return data == null ? null : data.substring(0, Math.min(16, data.length())) + "...(" + data.length() + " chars)";
	}

	private static Map<String, String> parameters(String form) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		return parameters;
	}
}
