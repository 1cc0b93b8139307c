package communityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the community library's server (api.brasanix.example and share.brasanix.example),
 * which cannot be had: a small working replacement on 127.0.0.1:80 keeping its state in memory.
 * Each area of the server (accounts, ...) registers one handler a request path and keeps its own
 * state; {@link #reset()} starts every area afresh. Tests and the start command call
 * {@link #start()}; stubs/hosts points the server names here.
 */
public final class CommunityServer {

    /** Answers one request: a JSONObject or an HTML String (sent as text), the bytes of a file,
     * or null once it has answered through the exchange itself. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its exchange, its query and form parameters, and its raw body. */
    public static final class Request {
        public final HttpExchange exchange;
        public final Map<String, String> params = new HashMap<String, String>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(data);
            body = data.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name) {
            String value = param(name);
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }
    }

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 80;
    public static final String BASE_URL = "http://api.brasanix.example/";

    private static CommunityServer server;

    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private HttpServer http;

    public volatile Accounts accounts;
    public volatile Shares shares;
    public volatile HeartBeat heartBeat;
    public volatile Statuses statuses;
    public volatile AppStore appStore;
    public volatile MagicActions magicActions;

    private CommunityServer() {
    }

    /** Starts the server once per JVM; each call gives it empty areas and has it listening. */
    public static synchronized CommunityServer start() throws IOException {
        if (server == null) {
            server = new CommunityServer();
        }
        server.reset();
        server.up();
        return server;
    }

    /** Drops everything the server has stored. */
    public synchronized void reset() {
        routes.clear();
        accounts = new Accounts(this);
        shares = new Shares(this);
        heartBeat = new HeartBeat(this);
        statuses = new Statuses(this);
        appStore = new AppStore(this);
        magicActions = new MagicActions(this);
    }

    /** Routes one path; a route "/<first segment>/" answers every path under that segment. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Stops listening, as a server that cannot be reached. */
    public synchronized void down() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public synchronized void up() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            http.createContext("/", this::serve);
            http.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            if (handler == null) {
                handler = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            if (handler == null) {
                reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Object answer = handler.handle(new Request(exchange));
            if (answer instanceof byte[]) {
                reply(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer != null) {
                String text = answer.toString();
                reply(exchange, 200, text.startsWith("<") ? "text/html; charset=UTF-8"
                        : "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** A reply with the given rs code. */
    public static JSONObject rs(int code) {
        JSONObject json = new JSONObject();
        put(json, "rs", code);
        return json;
    }

    /** The page the request asks for (page and pageSize), with the list's totalNum. */
    public static JSONObject page(List<JSONObject> items, Request request) {
        int page = Math.max(1, request.intParam("page"));
        int pageSize = request.intParam("pageSize") > 0 ? request.intParam("pageSize") : 10;
        JSONObject json = rs(1);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i < items.size() && i < page * pageSize; i++) {
            list.put(items.get(i));
        }
        put(json, "list", list);
        put(json, "totalNum", items.size());
        put(json, "baseUrl", BASE_URL + "image/");
        return json;
    }

    public static JSONObject put(JSONObject json, String name, Object value) {
        try {
            return json.put(name, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
