package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not a real server: one small HTTP server on loopback that answers, for this machine,
 * the backends the SDKs call (the operate SDK's account, pay and balance services, the ad SDK's
 * materials and reports, the game SDK's backend). It keeps its
 * state in memory, seeded from a JSON document, and computes every answer from that state and the
 * request. Answers are JSON: {"code": 0 for success, "message": ..., "result": {...}}.
 */
public class BackendServer {

    /**
     * The parameter that holds the raw request body.
     */
    static final String BODY = "_body";

    interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /**
     * Bytes of a served file, by the path below the route, or null when there is none.
     */
    interface Files {
        byte[] read(String name) throws Exception;
    }

    private final HttpServer server;
    /**
     * The servers' state, seeded; a test may change it.
     */
    public final JSONObject state;

    public BackendServer(int port, String seedJson) throws Exception {
        state = new JSONObject(seedJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("youbi/balance", new Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject account = signedIn(params.get("uid"), params.get("token"));
                return account == null ? fail(2, "token invalid")
                        : ok(new JSONObject().put("balance", account.optString("youbi", "0.00")));
            }
        });
        AdBackend.install(this);
        KengBackend.install(this);
        OperateBackend.install(this);
    }

    /**
     * Marks a game order paid, as a payment that went through would; only a test calls this.
     */
    public synchronized void markPaid(String orderId) throws Exception {
        find("keng_orders", "orderId", orderId).put("paid", true);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    void route(String path, final Route route) {
        server.createContext("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                JSONObject answer;
                try {
                    answer = route.answer(params(exchange));
                } catch (Exception e) {
                    answer = fail(500, e.toString());
                }
                try {
                    byte[] body = answer.toString().getBytes("UTF-8");
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception ignored) {
                    exchange.close();
                }
            }
        });
    }

    /**
     * Makes the operate SDK's recharge of that game order id come back paid; only a test calls this.
     */
    public void markRechargePaid(String uorderid) throws Exception {
        record("paid_uorders", new JSONObject().put("uorderid", uorderid));
    }

    void files(final String path, final Files files) {
        server.createContext("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    byte[] body = files.read(exchange.getRequestURI().getPath().substring(path.length() + 2));
                    if (body == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body);
                    }
                } catch (Exception ignored) {
                    // The client sees the connection end.
                }
                exchange.close();
            }
        });
    }

    /**
     * Appends the record to the state's array of that name.
     */
    synchronized void record(String name, JSONObject record) throws Exception {
        JSONArray records = state.optJSONArray(name);
        if (records == null) {
            state.put(name, records = new JSONArray());
        }
        records.put(record);
    }

    public synchronized JSONArray records(String name) {
        JSONArray records = state.optJSONArray(name);
        return records == null ? new JSONArray() : records;
    }

    /**
     * The first record of the state's array of that name whose key holds this value, or null.
     */
    synchronized JSONObject find(String name, String key, String value) {
        JSONArray records = records(name);
        for (int i = 0; i < records.length(); i++) {
            if (records.optJSONObject(i).optString(key).equals(value)) {
                return records.optJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("code", 0).put("message", "ok").put("result", result);
    }

    static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The seeded account with this uid, as the servers keep it now; for a test's checks.
     */
    public JSONObject signedInAccount(String uid) {
        return find("accounts", "uid", uid);
    }

    /**
     * The seeded account with this uid whose token matches, or null.
     */
    JSONObject signedIn(String uid, String token) {
        JSONArray accounts = state.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("uid").equals(uid) && account.optString("token").equals(token)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String form = body.toString("UTF-8");
        params.put(BODY, form);
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
