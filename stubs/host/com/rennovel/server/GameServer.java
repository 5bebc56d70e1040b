// Stand-in for the game's server (not served): a plain HTTP server on 127.0.0.1:17782, where the
// shipped rennovel_config.json's indra_login_url points. It computes each answer from the form
// the SDK posts (RennoVelComImpl.login / getOrderId):
// - POST /access/{apiVersion}/login: a well-formed platform account (sdk, appMark and data
//   {"platfrom_user_id","token"} all given) gets ret 0 with data {accountId, pfToken, platform};
//   the same appMark and platform user keep their accountId. Anything else: ret 1 with msg.
// - POST /order: an account this server signed in (accountId with its sdkUserId) buying a product
//   of its shop (diamond_60, diamond_300, month_card) gets ret 0 with data {cpOrder, extInfo};
//   anything else ret 1 with msg.
// Started by the tests and the Unity host driver through start(), which may be called any number
// of times.
package com.rennovel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final int PORT = 17782;
    /** The products of the game's shop. */
    private static final Set<String> PRODUCTS = Set.of("diamond_60", "diamond_300", "month_card");

    private static HttpServer server;
    /** accountId by appMark + platform user id, and platform user id by accountId. */
    private static final Map<String, String> accounts = new HashMap<String, String>();
    private static final Map<String, String> platformUsers = new HashMap<String, String>();
    private static int orders = 0;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            // Already serving: started by this JVM under another class loader (another sandbox).
            return;
        }
        server.createContext("/access/", exchange -> answer(exchange, () -> login(exchange)));
        server.createContext("/order", exchange -> answer(exchange, () -> order(form(exchange))));
        server.start();
    }

    private static synchronized JSONObject login(HttpExchange exchange) throws IOException, JSONException {
        if (!exchange.getRequestURI().getPath().matches("/access/[^/]+/login")) {
            return refuse("unknown path " + exchange.getRequestURI().getPath());
        }
        Map<String, String> form = form(exchange);
        JSONObject data;
        try {
            data = new JSONObject(form.getOrDefault("data", ""));
        } catch (JSONException e) {
            return refuse("data is not a platform account");
        }
        String sdk = form.getOrDefault("sdk", "");
        String appMark = form.getOrDefault("appMark", "");
        String user = data.optString("platfrom_user_id");
        String token = data.optString("token");
        if (sdk.isEmpty() || appMark.isEmpty() || user.isEmpty() || token.isEmpty()) {
            return refuse("platform account not well formed: sdk, appMark, platfrom_user_id and token are needed");
        }
        String accountId = accounts.get(appMark + "/" + user);
        if (accountId == null) {
            accountId = String.valueOf(100001 + accounts.size());
            accounts.put(appMark + "/" + user, accountId);
        }
        platformUsers.put(accountId, user);
        JSONObject answer = new JSONObject().put("ret", 0).put("msg", "success");
        return answer.put("data", new JSONObject().put("accountId", accountId)
                .put("pfToken", UUID.nameUUIDFromBytes((accountId + token).getBytes(StandardCharsets.UTF_8)).toString())
                .put("platform", appMark));
    }

    private static synchronized JSONObject order(Map<String, String> form) throws JSONException {
        String accountId = form.getOrDefault("accountId", "");
        if (!form.getOrDefault("sdkUserId", "").equals(platformUsers.get(accountId))) {
            return refuse("unknown account " + accountId);
        }
        String product = form.getOrDefault("productId", "");
        if (!PRODUCTS.contains(product)) {
            return refuse("unknown product " + product);
        }
        String cpOrder = form.getOrDefault("sdk", "") + "-" + accountId + "-" + form.getOrDefault("zoneId", "") + "-" + (++orders);
        return new JSONObject().put("ret", 0).put("msg", "success")
                .put("data", new JSONObject().put("cpOrder", cpOrder).put("extInfo", form.getOrDefault("extInfo", "")));
    }

    private static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", msg);
    }

    /** The url-encoded form of the request body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private interface Answer {
        JSONObject get() throws IOException, JSONException;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        byte[] body;
        try {
            body = answer.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
