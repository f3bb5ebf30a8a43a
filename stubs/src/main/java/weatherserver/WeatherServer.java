// Stand-in for the weather service's server (locations and current conditions), run on this machine's loopback address.
package weatherserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the three requests the weather widgets make (see ServerConfig) from the cities and the
 * conditions it was given: the cities whose name starts with a query, the city nearest to a
 * position, and a city's current conditions with today's forecast. start() listens on the
 * loopback address and points the widgets' server setting (preferences "weather_server", key
 * "base_url") at it.
 */
public final class WeatherServer {
    private static final String PREFS = "weather_server";
    private static final String KEY_BASE_URL = "base_url";

    private static final class City {
        final String key, name, countryId, country;
        final double latitude, longitude;
        JSONObject conditions;

        City(String key, String name, String countryId, String country, double latitude, double longitude) {
            this.key = key; this.name = name; this.countryId = countryId; this.country = country;
            this.latitude = latitude; this.longitude = longitude;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("Key", key).put("LocalizedName", name)
                    .put("Country", new JSONObject().put("ID", countryId).put("LocalizedName", country));
        }
    }

    private final Map<String, City> mCities = new LinkedHashMap<>();
    private HttpServer mServer;

    /** Starts listening on the loopback address and sets the widgets' server address to it. */
    public synchronized WeatherServer start(Context context) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_BASE_URL, "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                        + ":" + mServer.getAddress().getPort() + "/").commit();
        return this;
    }

    /** Stops listening; the monitor is not held meanwhile, so a request in progress can finish. */
    public void stop() {
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    public synchronized WeatherServer addCity(String key, String name, String countryId, String country,
            double latitude, double longitude) {
        mCities.put(key, new City(key, name, countryId, country, latitude, longitude));
        return this;
    }

    /** The city's current conditions (temperature in degrees Celsius) and today's lowest and highest. */
    public synchronized WeatherServer setConditions(String key, double temperature, String text, int icon,
            String link, double minimum, double maximum) {
        try {
            mCities.get(key).conditions = new JSONObject()
                    .put("Currentconditions", new JSONArray().put(new JSONObject()
                            .put("MobileLink", link)
                            .put("Temperature", new JSONObject().put("Metric", new JSONObject()
                                    .put("Unit", "C").put("UnitType", 17).put("Value", temperature)))
                            .put("WeatherIcon", icon)
                            .put("WeatherText", text)))
                    .put("DailyForecasts", new JSONArray().put(new JSONObject()
                            .put("Temperature", new JSONObject()
                                    .put("Minimum", new JSONObject().put("Value", minimum))
                                    .put("Maximum", new JSONObject().put("Value", maximum)))));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private synchronized String answer(String path, Map<String, String> query) throws JSONException {
        if (path.equals("/locations/v1/cities/autocomplete")) {
            String prefix = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            JSONArray found = new JSONArray();
            for (City city : mCities.values()) {
                if (!prefix.isEmpty() && city.name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.put(city.toJson());
                }
            }
            return found.toString();
        }
        if (path.equals("/locations/v1/cities/geoposition/search")) {
            String[] position = query.getOrDefault("q", "").split(",");
            double latitude = Double.parseDouble(position[0].trim());
            double longitude = Double.parseDouble(position[1].trim());
            City nearest = null;
            double best = Double.MAX_VALUE;
            for (City city : mCities.values()) {
                double dLat = city.latitude - latitude;
                double dLon = (city.longitude - longitude) * Math.cos(Math.toRadians(latitude));
                double distance = dLat * dLat + dLon * dLon;
                if (distance < best) {
                    best = distance;
                    nearest = city;
                }
            }
            return nearest == null ? null : nearest.toJson().toString();
        }
        if (path.startsWith("/weather/v1/")) {
            City city = mCities.get(path.substring("/weather/v1/".length()));
            return city == null || city.conditions == null ? null : city.conditions.toString();
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
