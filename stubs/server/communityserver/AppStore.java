package communityserver;

import static communityserver.CommunityServer.put;
import static communityserver.CommunityServer.rs;

import communityserver.CommunityServer.Request;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The community server stand-in's app store: the catalogue of apps (a test puts them in),
 * each app's details and image, and its package, whose download resumes from the byte a
 * "Range: bytes=N-" header names.
 */
public final class AppStore {

    /** The "rs" header of a package the store refuses to send (a withdrawn app). */
    public static final int WITHDRAWN = 10002;

    /** One app of the catalogue; size, publishTime and downloadTimes the store keeps itself. */
    public static final class App {
        public int appId;
        public String name;
        public String fee = "0";
        public String size;
        public String version = "1.0";
        public String developer = "";
        public String description = "";
        public String publishTime;
        public int categoryId;
        public int downloadTimes;
        public byte[] image;
        public String packageFile;
        public byte[] packageData;
        public boolean withdrawn;
    }

    private int nextAppId = 1;

    public final Map<Integer, App> apps = new LinkedHashMap<Integer, App>();
    /** The first byte each package request asked for, in order. */
    public final List<Integer> requestedFrom = new ArrayList<Integer>();
    /**
     * When set, a package is sent up to byte holdAt and the rest once hold opens (or after
     * 10 s), as over a slow network (the server answers nothing else meanwhile).
     */
    public volatile CountDownLatch hold;
    public volatile int holdAt;
    /** When set, packages are sent without a Content-Length, as a stream of unknown size. */
    public volatile boolean unsized;

    AppStore(CommunityServer server) {
        server.route("/appstore/appInfo.do", this::appInfo);
        server.route("/appstore/image.do", this::image);
        server.route("/appstore/download.do", this::download);
    }

    /** Adds an app whose package is the given file. */
    public synchronized App add(String name, String fee, String packageFile, byte[] packageData) {
        App app = new App();
        app.appId = nextAppId++;
        app.name = name;
        app.fee = fee;
        app.packageFile = packageFile;
        app.packageData = packageData;
        app.size = String.format(Locale.ROOT, "%.1fKB", packageData.length / 1024f);
        app.publishTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        apps.put(app.appId, app);
        return app;
    }

    public synchronized App app(int appId) {
        return apps.get(appId);
    }

    private Object appInfo(Request r) {
        App app = app(r.intParam("appId"));
        if (app == null) {
            return put(rs(0), "reason", "no such app");
        }
        JSONObject json = rs(1);
        put(json, "baseUrl", CommunityServer.BASE_URL);
        put(json, "appId", app.appId);
        put(json, "appName", app.name);
        put(json, "fee", app.fee);
        put(json, "downloadTimes", app.downloadTimes);
        put(json, "size", app.size);
        put(json, "version", app.version);
        put(json, "publishTime", app.publishTime);
        put(json, "developerName", app.developer);
        put(json, "description", app.description);
        put(json, "categoryId", app.categoryId);
        put(json, "appImage", app.image == null ? "" : "appstore/image.do?appId=" + app.appId);
        // The phone saves the package under the text after the URL's last "/".
        return put(json, "downloadPath",
                "appstore/download.do?appId=" + app.appId + "&file=apps/" + app.packageFile);
    }

    private Object image(Request r) throws Exception {
        App app = app(r.intParam("appId"));
        if (app == null || app.image == null) {
            CommunityServer.reply(r.exchange, 404, "text/plain", new byte[0]);
            return null;
        }
        return app.image;
    }

    private Object download(Request r) throws Exception {
        HttpExchange exchange = r.exchange;
        App app = app(r.intParam("appId"));
        if (app == null) {
            CommunityServer.reply(exchange, 404, "text/plain", new byte[0]);
            return null;
        }
        if (app.withdrawn) {
            exchange.getResponseHeaders().set("rs", String.valueOf(WITHDRAWN));
            CommunityServer.reply(exchange, 200, "application/octet-stream", new byte[0]);
            return null;
        }
        byte[] data = app.packageData;
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        synchronized (this) {
            requestedFrom.add(from);
            if (from == 0) {
                app.downloadTimes++;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // Content-Length: the bytes from the asked one to the end (0 sends it chunked).
        exchange.sendResponseHeaders(range == null ? 200 : 206, unsized ? 0 : data.length - from);
        OutputStream out = exchange.getResponseBody();
        CountDownLatch gate = hold;
        int part = gate == null ? data.length : Math.min(Math.max(from, holdAt), data.length);
        out.write(data, from, part - from);
        out.flush();
        if (part < data.length) {
            gate.await(10, TimeUnit.SECONDS);
        }
        out.write(data, part, data.length - part);
        out.close();
        return null;
    }
}
