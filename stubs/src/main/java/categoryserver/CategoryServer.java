// Stand-in for the remote app-category server (its v1/app/query call): categorises packages by keyword rules it holds, on loopback.
package categoryserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CategoryServer {

    /** Keyword (in the package name or the app name) to category; the first rule that matches wins. */
    private static final Map<String, String> RULES = new LinkedHashMap<>();
    static {
        for (String k : new String[] {"message", "messaging", "chat", "mail", "dialer", "phone",
                "contacts", "social"}) RULES.put(k, "social & communication");
        for (String k : new String[] {"game", "puzzle", "chess"}) RULES.put(k, "games");
        for (String k : new String[] {"camera", "photo", "gallery", "editor"}) RULES.put(k, "photography & editors");
        for (String k : new String[] {"music", "video", "player", "radio", "podcast"}) RULES.put(k, "media & entertainment");
        for (String k : new String[] {"maps", "navigation", "travel", "transit"}) RULES.put(k, "travel & navigation");
        for (String k : new String[] {"bank", "wallet", "finance"}) RULES.put(k, "finance");
        for (String k : new String[] {"shop", "store", "market"}) RULES.put(k, "shopping");
        for (String k : new String[] {"fitness", "health", "pedometer", "workout"}) RULES.put(k, "health & fitness");
        for (String k : new String[] {"notes", "calendar", "docs", "office"}) RULES.put(k, "productivity & creativity");
        for (String k : new String[] {"news", "reader", "books"}) RULES.put(k, "information & reading");
        for (String k : new String[] {"learn", "school", "edu"}) RULES.put(k, "education & learning");
        for (String k : new String[] {"weather", "calculator", "clock", "settings", "browser",
                "files", "tool"}) RULES.put(k, "tools");
    }

    private final String mApiKey;
    private final int mVersion;
    private volatile boolean mUp = true;
    private HttpServer mServer;

    /** @param apiKey the key requests are signed with; @param version the category version answers carry. */
    public CategoryServer(String apiKey, int version) {
        mApiKey = apiKey;
        mVersion = version;
    }

    /** Starts on the loopback port (0: any free one) and returns the base URI to point the client at. */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/v1/app/query", this::query);
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (mServer != null) mServer.stop(0);
    }

    /** While down, every call is answered with a server error. */
    public void setUp(boolean up) {
        mUp = up;
    }

    public static String categorise(String packageName, String appName) {
        String text = (packageName + " " + (appName == null ? "" : appName)).toLowerCase(Locale.ENGLISH);
        for (Map.Entry<String, String> rule : RULES.entrySet()) {
            if (text.contains(rule.getKey())) return rule.getValue();
        }
        return "others";
    }

    private void query(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            String timestamp = exchange.getRequestHeaders().getFirst("timestamp");
            String auth = exchange.getRequestHeaders().getFirst("auth");
            if (!mUp) {
                status = 503;
                reply.addProperty("code", "503");
                reply.addProperty("msg", "service unavailable");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply.addProperty("code", "405");
                reply.addProperty("msg", "method not allowed");
            } else if (timestamp == null || !md5(mApiKey + timestamp).equals(auth)) {
                status = 401;
                reply.addProperty("code", "401");
                reply.addProperty("msg", "bad signature");
            } else {
                JsonArray data = new JsonArray();
                JsonElement body = JsonParser.parseReader(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject app = e.getAsJsonObject();
                    String pkg = app.get("package_name").getAsString();
                    String name = app.has("app_name") && !app.get("app_name").isJsonNull()
                            ? app.get("app_name").getAsString() : "";
                    JsonObject dto = new JsonObject();
                    dto.addProperty("packageName", pkg);
                    dto.addProperty("appName", name);
                    dto.addProperty("category1", categorise(pkg, name));
                    dto.addProperty("version", mVersion);
                    data.add(dto);
                }
                reply.addProperty("code", "200");
                reply.addProperty("msg", "success");
                reply.add("data", data);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = new JsonObject();
            reply.addProperty("code", "400");
            reply.addProperty("msg", "bad request: " + e.getMessage());
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
