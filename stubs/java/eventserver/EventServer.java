/*
 * Stand-in for the event's REST server, which can't be had here. It serves the six calls of the
 * app's rest/ApiInterface, and the players' avatar images, for the event held in a data file
 * (stubs/event.json): its players and its site (program, one beacon per hole with its sponsor
 * document). It keeps the contact requests, approvals, answers and sponsor requests it is sent, in
 * memory, and computes each sign-in's contact flags from them.
 *
 * Run on its own (port 8080): mvn -q test-compile exec:java@event-server -Dstub.port=8080
 */
package eventserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class EventServer {

    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final String apiKey;
    private final JsonArray players;
    private final JsonObject site;

    /** "from>to" for each contact request, and for each request that its receiver approved. */
    private final Set<String> requests = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> approvals = Collections.synchronizedSet(new HashSet<>());
    /** The answers (userId, qId, sId) and sponsor requests (sponsorId, userId) received. */
    public final List<JsonObject> answers = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> sponsorRequests = Collections.synchronizedList(new ArrayList<>());

    public EventServer(int port, Path eventFile) throws IOException {
        JsonObject event;
        try (Reader reader = Files.newBufferedReader(eventFile, StandardCharsets.UTF_8)) {
            event = gson.fromJson(reader, JsonObject.class);
        }
        apiKey = event.get("apiKey").getAsString();
        players = event.getAsJsonArray("players");
        site = event.getAsJsonObject("site");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/NRSiteUser/signin", exchange -> reply(exchange, 200, signIn(form(exchange))));
        server.createContext("/NRAppUpdate/doc", this::siteDocument);
        server.createContext("/NRSiteUser/requestContact", post(this::requestContact));
        server.createContext("/NRSiteUser/approveContact", post(this::approveContact));
        server.createContext("/NRSiteUser/submitAnswer", post(this::submitAnswer));
        server.createContext("/NRAppUpdate/sponsorRequests", post(this::sponsorRequest));
        server.createContext("/avatars/", this::avatar);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        EventServer server = new EventServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/event.json"));
        System.out.println("Event server stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    // POST NRSiteUser/signin, form email=&pwd=
    private JsonObject signIn(Map<String, String> form) {
        JsonObject player = find("email", form.get("email"));
        JsonObject result = new JsonObject();
        if (player == null || !player.get("password").getAsString().equals(form.get("pwd"))) {
            result.addProperty("valid", "false");
            return result;
        }
        String userId = player.get("id").getAsString();
        JsonArray contacts = new JsonArray();
        for (JsonElement element : players) {
            JsonObject contact = publicPlayer(element.getAsJsonObject());
            String contactId = contact.get("id").getAsString();
            // Once either side has approved the other's request, the two are contacts both ways.
            boolean connected = approvals.contains(userId + ">" + contactId) || approvals.contains(contactId + ">" + userId);
            contact.addProperty("youHaveRequested", connected || requests.contains(userId + ">" + contactId));
            contact.addProperty("hasApprovedYou", connected);
            contact.addProperty("hasRequestedYou", connected || requests.contains(contactId + ">" + userId));
            contact.addProperty("youHaveApproved", connected);
            contacts.add(contact);
        }
        result.addProperty("valid", "true");
        result.add("user", publicPlayer(player));
        result.add("contacts", contacts);
        return result;
    }

    // GET NRAppUpdate/doc?api=&limit=
    private void siteDocument(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (!apiKey.equals(query.get("api"))) {
            reply(exchange, 403, status("unknown api key"));
            return;
        }
        JsonArray beacons = site.getAsJsonArray("beacons");
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : beacons.size();
        JsonArray limited = new JsonArray();
        for (int i = 0; i < Math.min(limit, beacons.size()); i++)
            limited.add(beacons.get(i));
        JsonObject result = new JsonObject();
        result.add("document", site.get("document"));
        result.add("beacons", limited);
        reply(exchange, 200, result);
    }

    // POST NRSiteUser/requestContact {from, to}
    private String requestContact(JsonObject request) {
        String from = request.get("from").getAsString();
        String to = request.get("to").getAsString();
        if (from.equals(to) || find("id", from) == null || find("id", to) == null)
            return "unknown player";
        requests.add(from + ">" + to);
        return "ok";
    }

    // POST NRSiteUser/approveContact {from, to, approved, pwd}: "to" approves the request of "from"
    private String approveContact(JsonObject approval) {
        String from = approval.get("from").getAsString();
        String to = approval.get("to").getAsString();
        JsonObject approver = find("id", to);
        if (approver == null || !approver.get("password").getAsString().equals(approval.get("pwd").getAsString()))
            return "wrong password";
        if (!requests.contains(from + ">" + to))
            return "no such request";
        if (approval.get("approved").getAsBoolean())
            approvals.add(from + ">" + to);
        else
            requests.remove(from + ">" + to);
        return "ok";
    }

    // POST NRSiteUser/submitAnswer {userId, qId, sId}: one answer per player and question
    private String submitAnswer(JsonObject answer) {
        String userId = answer.get("userId").getAsString();
        String qId = answer.get("qId").getAsString();
        String sId = answer.get("sId").getAsString();
        if (find("email", userId) == null || beacon("Course_Nr", qId) == null || !sId.matches("[0-2]"))
            return "invalid answer";
        for (JsonObject given : new ArrayList<>(answers)) {
            if (given.get("userId").getAsString().equals(userId) && given.get("qId").getAsString().equals(qId))
                return "already answered";
        }
        answers.add(answer);
        return "ok";
    }

    // POST NRAppUpdate/sponsorRequests {sponsorId, userId}: sponsorId is the sponsor's name
    private String sponsorRequest(JsonObject request) {
        if (beacon("Sponsor_Name", request.get("sponsorId").getAsString()) == null
                || find("id", request.get("userId").getAsString()) == null)
            return "unknown sponsor or player";
        sponsorRequests.add(request);
        return "ok";
    }

    // GET avatars/{id}.png
    private void avatar(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/avatars/".length());
        JsonObject player = find("id", name.replace(".png", ""));
        if (player == null) {
            reply(exchange, 404, status("no such avatar"));
            return;
        }
        byte[] image = Base64.getDecoder().decode(player.get("avatar").getAsString());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, image);
    }

    /** The player as the app sees it: no password, and its image at this server's address. */
    private JsonObject publicPlayer(JsonObject player) {
        JsonObject profile = player.getAsJsonObject("profile").deepCopy();
        profile.addProperty("imageUrl", "http://127.0.0.1:" + getPort() + profile.get("imageUrl").getAsString());
        JsonObject result = new JsonObject();
        result.add("id", player.get("id"));
        result.add("email", player.get("email"));
        result.add("profile", profile);
        return result;
    }

    private JsonObject find(String field, String value) {
        for (JsonElement element : players) {
            if (element.getAsJsonObject().get(field).getAsString().equals(value))
                return element.getAsJsonObject();
        }
        return null;
    }

    /** The first beacon whose document has the property at the value, or null. */
    private JsonObject beacon(String property, String value) {
        for (JsonElement element : site.getAsJsonArray("beacons")) {
            if (documentValue(element.getAsJsonObject(), property).equals(value))
                return element.getAsJsonObject();
        }
        return null;
    }

    private static String documentValue(JsonObject beacon, String property) {
        return beacon.getAsJsonObject("document").getAsJsonObject(property).get("value").getAsString();
    }

    private static JsonObject status(String status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    /** A POST whose JSON body the action records, answered {"status": what the action says}. */
    private static HttpHandler post(Function<JsonObject, String> action) {
        return exchange -> {
            String status;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                status = action.apply(gson.fromJson(reader, JsonObject.class));
            } catch (RuntimeException e) {
                status = "bad request";
            }
            reply(exchange, 200, status(status));
        };
    }

    private static void reply(HttpExchange exchange, int code, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
