/*
 * Stand-in for the shell's server and for ip-api, on 127.0.0.1: the real ones can't be reached here.
 * GET /shellData answers {"dataList":[{name, package, icon}...]} built from a catalog file (one app
 * a line: name, package, PNG path relative to the catalog; icons sent as Base64), or {} without one.
 * POST /logAnalytics records each report's form fields, prints them and answers OK.
 * GET /json answers as ip-api does for the caller's address, from a places file (one address a
 * line: address, city, region, countryCode); an address not listed gets ip-api's "fail" answer.
 * Run: java standin.ServerStandIn CATALOG PLACES [PORT]; tests start it in-process on a free port.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ServerStandIn {

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Path catalog;
    private final Path places;
    private final AtomicInteger listRequests = new AtomicInteger();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public ServerStandIn(Path catalog, Path places, int port) throws IOException {
        this.catalog = catalog;
        this.places = places;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/shellData", exchange -> {
            listRequests.incrementAndGet();
            reply(exchange, shellData());
        });
        http.createContext("/logAnalytics", exchange -> {
            Map<String, String> report = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reports.add(report);
            System.out.println("report " + report);
            reply(exchange, "OK");
        });
        // HttpServer matches /json as a prefix, so /json/ADDRESS lands here too, but the caller's
        // address is always the one looked up, unlike ip-api, which answers for an address named
        // in the path.
        http.createContext("/json", exchange -> reply(exchange, ipInfo(exchange.getRemoteAddress().getAddress().getHostAddress())));
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many times /shellData was asked for. */
    public int listRequests() {
        return listRequests.get();
    }

    /** The reports received so far, oldest first, each its form fields. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    public void stop() {
        http.stop(0);
    }

    private String shellData() throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (catalog != null) {
            List<Map<String, String>> apps = new ArrayList<>();
            for (String[] line : lines(catalog)) {
                Map<String, String> app = new LinkedHashMap<>();
                app.put("name", line[0]);
                app.put("package", line[1]);
                byte[] png = Files.readAllBytes(catalog.resolveSibling(line[2]));
                app.put("icon", Base64.getEncoder().encodeToString(png));
                apps.add(app);
            }
            answer.put("dataList", apps);
        }
        return gson.toJson(answer);
    }

    private String ipInfo(String address) throws IOException {
        Map<String, String> answer = new LinkedHashMap<>();
        for (String[] place : lines(places)) {
            if (place[0].equals(address)) {
                // Unlike ip-api, a success carries only these fields, without country, lat, lon,
                // timezone, isp and the rest.
                answer.put("status", "success");
                answer.put("query", address);
                answer.put("city", place[1]);
                answer.put("region", place[2]);
                answer.put("countryCode", place[3]);
                return gson.toJson(answer);
            }
        }
        // Every unlisted address gets "reserved range" here, while ip-api picks its fail message
        // by the kind of address, such as "invalid query" for a malformed one.
        answer.put("status", "fail");
        answer.put("message", "reserved range");
        answer.put("query", address);
        return gson.toJson(answer);
    }

    /** The comma-separated fields of each non-blank line, trimmed. */
    private static List<String[]> lines(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                rows.add(line.trim().split("\\s*,\\s*"));
            }
        }
        return rows;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn server = new ServerStandIn(Paths.get(args[0]), Paths.get(args[1]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("serving on " + server.url());
    }
}
