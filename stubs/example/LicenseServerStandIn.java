// Stand-in for the license server: it refuses every request. Start: LicenseServerStandIn PORT
package example;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStandIn {
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] answer = "License refused".getBytes(StandardCharsets.UTF_8);
			// Validate and deactivate both get 403, so checks record a refusal and deactivation
			// gives DEACTIVATION_REFUSED.
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_FORBIDDEN, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
