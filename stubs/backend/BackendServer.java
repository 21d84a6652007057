// Stand-in for the app's backend, which can't be had: the three PHP endpoints under /app_assets/ on a JDK
// HTTP server, written from the app's calls. It keeps, per UserId and in memory, the credit total and the
// payment requests; form-encoded POST in, JSON out.
package backend;

import com.oblerex.catmoney.Setttings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class BackendServer {
    public final Map<String, Integer> credits = new ConcurrentHashMap<>();
    // Each user's payment requests as posted, with "status": "0" waits, "1" approved, "2" cancelled
    public final Map<String, List<Map<String, String>>> payments = new ConcurrentHashMap<>();
    public final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/app_assets/cashUpdate.php", exchange -> answer(exchange, this::cashUpdate));
        server.createContext("/app_assets/paymentInsert.php", exchange -> answer(exchange, this::paymentInsert));
        server.createContext("/app_assets/paymentDetail.php", exchange -> answer(exchange, this::paymentDetail));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(Setttings.BaseUrl).getPort();
        new BackendServer(port);
        System.out.println("Backend stand-in at http://localhost:" + port + "/app_assets/");
    }

    private String cashUpdate(Map<String, String> form) {
        Integer amount = amount(form);
        if (form.get("UserId") == null || amount == null) return "{\"data\":\"0\"}";
        credits.merge(form.get("UserId"), amount, Integer::sum);
        return "{\"data\":\"1\"}";
    }

    private synchronized String paymentInsert(Map<String, String> form) {
        if (form.get("UserId") == null || amount(form) == null) return "{\"data\":\"0\"}";
        List<Map<String, String>> requests = payments.computeIfAbsent(form.get("UserId"), id -> new ArrayList<>());
        if (!requests.isEmpty() && "0".equals(requests.get(requests.size() - 1).get("status"))) return "{\"data\":\"2\"}";
        form.put("status", "0");
        requests.add(form);
        return "{\"data\":\"1\"}";
    }

    private String paymentDetail(Map<String, String> form) {
        List<Map<String, String>> requests = payments.get(form.getOrDefault("UserId", ""));
        if (requests == null || requests.isEmpty()) return "{}";
        Map<String, String> last = requests.get(requests.size() - 1);
        return "{\"data\":\"" + last.get("status") + "\",\"amount\":\"" + last.get("Amount") + "\"}";
    }

    private static Integer amount(Map<String, String> form) {
        try {
            return Integer.valueOf(form.get("Amount"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, Function<Map<String, String>, String> endpoint) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        byte[] json = endpoint.apply(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
