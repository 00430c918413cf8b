/*
 * Parses the data file once at start and serves every request through one root handler: the config
 * path wins, then a known board, otherwise a 404 JSON message; the HTTP method is never checked.
 */
package pinterest;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.AppUtils;

/**
 * Stand-in for the pidgets API and the remote-config host: a small HTTP server on 127.0.0.1. Its data file
 * is JSON: {"config": the remote config document, "boards": {"user/board": [{"id", "description", "url"}]}}.
 * GET /v3/pidgets/boards/user/board/pins/ answers {"data":{"pins":[{"id", "description",
 * "images":{"564x":{"url"}}}]}} from that board's pins (404 for a board it lacks); GET on the path of
 * AppUtils.configUrl answers the config document (404 when the file has none).
 */
public class PinServer {

    /**
     * Group 1 is the "user/board" key; matches() needs the whole path, trailing slash included.
     */
    private static final Pattern BOARD = Pattern.compile("/v3/pidgets/boards/([^/]+/[^/]+)/pins/");

    /** Starts the server on the given port (0: any free one) with the data of the given file. */
    public static HttpServer start(int port, File data) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        JSONObject config = json.optJSONObject("config");
        JSONObject boards = json.getJSONObject("boards");
        String configPath = URI.create(AppUtils.configUrl).getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Matcher board = BOARD.matcher(path);
            String body = null;
            if (config != null && path.equals(configPath)) {
                body = config.toString();
            } else if (board.matches() && boards.has(board.group(1))) {
                body = pins(boards.optJSONArray(board.group(1)));
            }
            byte[] bytes = (body == null ? "{\"message\": \"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The pidgets document of a board; a field missing from a pin is missing from its answer too. */
    private static String pins(JSONArray board) {
        try {
            JSONArray pins = new JSONArray();
            for (int i = 0; i < board.length(); i++) {
                JSONObject pin = board.getJSONObject(i);
                pins.put(new JSONObject().putOpt("id", pin.opt("id")).putOpt("description", pin.opt("description"))
                        .put("images", new JSONObject().put("564x", new JSONObject().putOpt("url", pin.opt("url")))));
            }
            return new JSONObject().put("data", new JSONObject().put("pins", pins)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad board data", e);
        }
    }
}
