/* Stand-in for the settings server, which can't be had: a GET answers 200 with
 * <package_name>.json from its folder, or 404 when there is none, and prints each query.
 * By hand: java stubs/settings/SettingsServer.java FOLDER PORT */
package settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class SettingsServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				System.out.println(query);
				File file = null;
				for (String param : String.valueOf(query).split("&")) {
					if (param.startsWith("package_name="))
						file = new File(folder, URLDecoder.decode(param.substring(13), "UTF-8") + ".json");
				}
				if (file != null && file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Settings server on port " + server.getAddress().getPort());
	}
}
