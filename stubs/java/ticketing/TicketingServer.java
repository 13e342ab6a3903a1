/*
 * Stand-in for the ticketing server, which can't be had here: a small working server on this
 * machine's loopback, on the JDK's HttpServer, serving the calls the app makes from the accounts,
 * events and orders in stubs/ticketing.json. Check-ins change its state in memory only.
 */
package ticketing;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketingServer {
    private static final File STUBS = new File("stubs");

    private final Gson gson = new Gson();
    private final Map<String, Object> data;
    private final HttpServer server;

    /** Starts on a free loopback port with a fresh copy of the data file. */
    @SuppressWarnings("unchecked")
    public TicketingServer() throws IOException {
        try (FileReader reader = new FileReader(new File(STUBS, "ticketing.json"))) {
            data = gson.fromJson(reader, Map.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's root, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The product with this key, in the server's current state, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> product(String eventId, String key) {
        for (Map<String, Object> record : records(eventId)) {
            for (Map<String, Object> product : (List<Map<String, Object>>) record.get("OrderProduct")) {
                if (key.equals(product.get("key"))) {
                    return product;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    /** The event with this id, or null. */
    public Map<String, Object> event(String eventId) {
        for (Map<String, Object> event : list("events")) {
            if (event.get("id").equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    private List<Map<String, Object>> records(String eventId) {
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> record : list("orders")) {
            if (record.get("event_id").equals(eventId)) {
                records.add(record);
            }
        }
        return records;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Object answer = null;
        try {
            if (path[0].equals("logos")) {
                send(exchange, 200, Files.readAllBytes(new File(STUBS, "logos/" + path[1]).toPath()));
                return;
            } else if (exchange.getRequestMethod().equals("POST") && path[1].equals("authenticate_new")) {
                answer = authenticate(exchange);
            } else if (path[1].equals("authenticate_select_tickets")) {
                answer = selectTickets(path[2], path[3], path[4]);
            } else if (path[1].equals("checkin_ticket")) {
                answer = checkIn(path[2], path[3], path[4]);
            } else if (path[1].equals("newApp")) {
                answer = event(path[2]);
            } else if (path[1].equals("get_app_data")) {
                answer = ((List<?>) event(path[2]).get("app_settings")).get(0);
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            send(exchange, 404, "{\"error\": \"not found\"}".getBytes("UTF-8"));
        } else {
            send(exchange, 200, gson.toJson(answer).getBytes("UTF-8"));
        }
    }

    @SuppressWarnings("unchecked")
    private Object authenticate(HttpExchange exchange) throws IOException {
        Map<String, String> body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), Map.class);
        Map<String, Object> answer = new HashMap<>();
        for (Map<String, Object> account : list("accounts")) {
            if (account.get("email_address").equals(body.get("email_address"))
                    && account.get("password").equals(body.get("password"))) {
                List<Object> events = new ArrayList<>();
                for (Object eventId : (List<Object>) account.get("events")) {
                    events.add(event((String) eventId));
                }
                answer.put("Event", events);
            }
        }
        return answer;
    }

    /** Mode "1" keeps admission products only, "2" the others, any other mode all of them. */
    @SuppressWarnings("unchecked")
    private Object selectTickets(String eventId, String mode, String query) {
        List<Object> matches = new ArrayList<>();
        for (Map<String, Object> record : records(eventId)) {
            Map<String, Object> order = (Map<String, Object>) record.get("Order");
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> product : (List<Map<String, Object>>) record.get("OrderProduct")) {
                boolean admission = "1".equals(((Map<String, Object>) product.get("Product")).get("admission"));
                if (!(mode.equals("1") && !admission) && !(mode.equals("2") && admission)) {
                    products.add(product);
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("Order", order);
            answer.put("OrderProduct", products);
            if (query.equals(order.get("id")) || query.equals(order.get("key")) || query.equals(record.get("nfc_tag"))) {
                return answer;
            }
            if (query.equalsIgnoreCase((String) order.get("last_name"))) {
                matches.add(answer);
            }
        }
        return matches;
    }

    private Object checkIn(String eventId, String key, String checkIn) {
        Map<String, Object> product = product(eventId, key);
        if (product == null) {
            return null;
        }
        product.put("checked_in", checkIn.equals("1") ? "1" : "0");
        product.put("checked_in_time", checkIn.equals("1") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) : null);
        return product;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
