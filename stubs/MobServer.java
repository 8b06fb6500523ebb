import java.io.IOException;
import java.net.*;

import com.sun.net.httpserver.*;

/** Stand-in for the SDK's server: java stubs/MobServer.java PORT KEY SECRET SCENE_ENABLED */
public class MobServer {

	public static void main(final String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				URI uri = exchange.getRequestURI();
				String path = uri.getPath();
				String query = String.valueOf(uri.getRawQuery());
				byte[] body = {};
				int code = 404;
				if ("/config".equals(path)) {
					code = 200;
					body = ("{\"sceneEnabled\": " + Boolean.parseBoolean(args[3]) + "}").getBytes();
				} else if ("/scene".equals(path)) {
					code = query.matches("state=[123]") ? 200 : 400;
				} else if ("/verify".equals(path)) {
					code = query.equals("key=" + URLEncoder.encode(args[1], "UTF-8") + "&secret=" + URLEncoder.encode(args[2], "UTF-8")) ? 200 : 403;
				}
				System.out.println(uri + " " + code);
				exchange.sendResponseHeaders(code, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}
}
