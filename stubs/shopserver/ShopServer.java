/*
 * Stand-in for the shop's REST server and its log service, on 127.0.0.1 (port 8089 unless given).
 * Users and stock codes come from shop-data.properties beside this file (or -Dshop.data=...);
 * counts and error reports are kept in memory and printed.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {
    private static final Gson gson = new Gson();
    private static final Properties data = new Properties();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, JsonObject> sayimlar = new ConcurrentHashMap<>();
    private static final List<JsonObject> logReports = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Shop server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the server once; later calls do nothing.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null)
            return;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("shop.data", "stubs/shopserver/shop-data.properties")), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Users/Authenticate", ShopServer::authenticate);
        server.createContext("/Sayim/GetStocks", ShopServer::getStocks);
        server.createContext("/Sayim/AddOrUpdateSayim", ShopServer::addOrUpdateSayim);
        server.createContext("/LogService.svc/AddLog", ShopServer::addLog);
        server.start();
    }

    /** The counts stored so far, by id. */
    public static Map<Integer, JsonObject> sayimlar() {
        return sayimlar;
    }

    /** The error reports received so far, oldest first. */
    public static List<JsonObject> logReports() {
        return logReports;
    }

    private static void authenticate(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        String user = request.has("username") ? request.get("username").getAsString() : "";
        String password = request.has("password") ? request.get("password").getAsString() : "";
        String[] entry = data.getProperty("user." + user, "").split(",");
        if (user.isEmpty() || !entry[0].equals(password)) {
            reply(exchange, 400, "Kullanıcı adı veya şifre hatalı.");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject response = new JsonObject();
        response.addProperty("jwtToken", token);
        response.addProperty("cx", entry.length > 1 ? entry[1] : "");
        reply(exchange, 200, response.toString());
    }

    private static void getStocks(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange))
            return;
        String query = exchange.getRequestURI().getQuery();
        String type = query != null && query.startsWith("type=") ? query.substring(5) : "";
        String codes = data.getProperty("stocks." + type);
        if (codes == null)
            reply(exchange, 404, "Kategori bulunamadı.");
        else
            reply(exchange, 200, codes);
    }

    private static void addOrUpdateSayim(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange))
            return;
        JsonObject sayim = body(exchange);
        synchronized (sayimlar) {
            if (!sayim.has("id") || sayim.get("id").isJsonNull())
                sayim.addProperty("id", sayimlar.size() + 1);
            sayimlar.put(sayim.get("id").getAsInt(), sayim);
        }
        System.out.println("Sayım stored: " + sayim);
        reply(exchange, 200, sayim.toString());
    }

    private static void addLog(HttpExchange exchange) throws IOException {
        JsonObject report = body(exchange);
        logReports.add(report);
        System.out.println("Log report: " + report);
        reply(exchange, 200, "true");
    }

    private static boolean signedIn(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7)))
            return true;
        reply(exchange, 401, "Oturum açılmamış.");
        return false;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        JsonObject json = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return json == null ? new JsonObject() : json;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
