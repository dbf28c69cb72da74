/*
 * Stand-in for the remote admin API behind ApiClient.baseUrl: an HTTP server on 127.0.0.1 that
 * lists the apps it is given under /photovideo_splash/<id>/<type> and serves their icons.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AdminApi {

    // Serves the apps, each given by name, link and icon bytes; point ApiClient.baseUrl at the result.
    public static String start(final String[] names, final String[] links, final byte[][] icons) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {

            @Override
            public void handle(final HttpExchange exchange) throws IOException {
                final String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.matches("/photovideo_splash/\\d+/\\d+")) {
                    final List<JSONObject> data = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        data.add(new JSONObject(Map.of("app_name", names[i], "app_link", links[i], "app_icon", base + "/icon/" + i)));
                    }
                    body = new JSONObject(Map.of("data", new JSONArray(data))).toString().getBytes("UTF-8");
                } else if (path.matches("/icon/\\d+") && Integer.parseInt(path.substring(6)) < icons.length) {
                    body = icons[Integer.parseInt(path.substring(6))];
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            }
        });
        server.start();
        return base;
    }

}
