/*
 * Stand-in for the app's backend: an in-memory HTTPS server, loaded from seed.json, that serves the
 * paths of Const.ServiceType (/api/<Endpoint> and /api/<Endpoint>/<id>) and changes its store as the
 * real one would. Every reply is 200 application/json {"Success", "Message", "res_Obj"}; an unknown
 * path or method gets 404. Its key and certificate come from the key store that the system property
 * javax.net.ssl.keyStore names (password javax.net.ssl.keyStorePassword).
 *
 * Rules a run sees:
 * - Lists filtered by school/route answer Success true with a possibly empty array. An empty
 *   TransporterTrackApi or adminnotificationshistory list, and a missing SetConfiguration, answer
 *   Success false with res_Obj null.
 * - ToggleTripStatus START opens a new ride (new RideId) on the route and direction ("1" up, "0" down);
 *   END closes the running one. Both answer the RideId as res_Obj.
 * - RideConfirmation/{rideId}: the first ask after a toggle answers "1" (device reached), every later
 *   ask "2" (confirmed). The app polls every 10 s, so "2" comes about 10 s after "1". Unknown ride:
 *   Success false.
 * - Dates are "dd-MM-yyyy HH:mm:ss"; trip dates "dd-MM-yyyy"; trip Start/EndTime are seconds since
 *   midnight. The seed's "daysAgo"/"minutesAgo" are turned into dates relative to the start time.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss";
    static final String DATE = "dd-MM-yyyy";
    static final String[] TRANSPORTER_KEYS = {"TransporterId", "TransporterName", "UserName", "Password",
            "PhoneNumber", "TransporterCompanyName", "TransporterEmailId"};
    static final String[] NOTICE_KEYS = {"message", "createdby", "createddate", "ParticipantsId", "NoticeId",
            "NoticeBoardType", "NoticeTo"};
    static final String[] ROUTE_KEYS = {"route_id", "route_name", "school_id", "source", "Destination",
            "SourceLat", "SourceLng", "DestLat", "DestLng", "upward_time", "downward_time", "stoppageId",
            "stoppage_name", "ImageNeeded", "ImageInterval", "UpwardStartTime", "UpwardEndTime",
            "DownwardStartTime", "DownwardEndTime"};
    static final String[] STOP_KEYS = {"stoppage_id", "stoppage_name", "stoppage_address", "latitude", "longitude",
            "upward_time", "downward_time", "IsMessageSent", "IsStudentDropMessageSent", "NumberOfStudentsUpwards",
            "NumberOfStudentsDownwards"};
    static final String[] DEVICE_KEYS = {"drivername", "Bus_RegisterNo", "phone", "route_id", "downward_route_id",
            "password", "username", "Scanner_Id"};
    static final String[] NOTIFICATION_KEYS = {"SchoolId", "NotificationType", "NotificationMessage",
            "NotificationSentOn", "NotificationId"};

    private final HttpServer server;
    private final JsonObject db;
    private int nextId = 1000;

    private BackendServer(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
    }

    public static BackendServer start(int port, File seed) throws IOException {
        JsonObject db;
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(seed), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        relative(db.getAsJsonArray("notifications"), "NotificationSentOn", DATE_TIME, now);
        relative(db.getAsJsonArray("notices"), "createddate", DATE_TIME, now);
        relative(db.getAsJsonArray("devices"), "LogTime", DATE_TIME, now);
        relative(db.getAsJsonArray("rides"), "StartedTime", DATE_TIME, now);
        relative(db.getAsJsonArray("trips"), "date", DATE, now);
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        final BackendServer backend = new BackendServer(http, db);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        http.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject state() {
        return db;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        File seed = new File(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        start(port, seed);
        System.out.println("Backend stand-in on https://127.0.0.1:" + port + "/api/ (seed " + seed + ")");
    }

    /** TLS with the key store of javax.net.ssl.keyStore. */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Replaces "daysAgo"/"minutesAgo" of each item by the date that far before now, under key. */
    private static void relative(JsonArray items, String key, String format, long now) {
        if (items == null) {
            return;
        }
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo") || o.has("minutesAgo")) {
                double minutes = (o.has("daysAgo") ? o.remove("daysAgo").getAsDouble() * 24 * 60 : 0)
                        + (o.has("minutesAgo") ? o.remove("minutesAgo").getAsDouble() : 0);
                o.addProperty(key, format(format, now - (long) (minutes * 60000)));
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            reply = null;
            if (path.startsWith("/api/")) {
                String rest = path.substring(5);
                int slash = rest.indexOf('/');
                String name = slash < 0 ? rest : rest.substring(0, slash);
                String id = slash < 0 ? null : rest.substring(slash + 1);
                synchronized (this) {
                    reply = new Api(this).dispatch(exchange.getRequestMethod(), name, id, body);
                }
            }
            if (reply == null) {
                status = 404;
                reply = envelope(false, "Not found: " + exchange.getRequestMethod() + " " + path, null);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = envelope(false, "Server error: " + e, null);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---- helpers shared with Api ----

    JsonObject db() {
        return db;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    static JsonObject envelope(boolean success, String message, JsonElement resObj) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Message", message);
        o.add("res_Obj", resObj == null ? JsonNull.INSTANCE : resObj);
        return o;
    }

    static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The string value of key, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A copy of o holding only the given keys that o has. */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (o.has(key)) {
                out.add(key, o.get(key).deepCopy());
            }
        }
        return out;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
