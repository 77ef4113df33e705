/*
 * Stand-in for the programme's WordPress site, whose plugins (JWT login, group codes, forms,
 * password reset) can't be had here. A small HTTP server on 127.0.0.1 that keeps real state in
 * memory, loaded from a JSON file (default stubs/site.json). Not part of the app.
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInSite {
    /** The fields that each form of email/v3/send must carry, by formID. */
    static final Map<Integer, String[]> FORM_FIELDS = Map.of(
            1, new String[]{"group_id", "senderName", "senderPhone", "senderEmail", "messagesAllowed", "angerManagement", "anxiety",
                    "depression", "drugAlchohol", "dependentCare", "family", "grief", "legal", "smoking", "stress", "workplace", "other"},
            2, new String[]{"group_id", "senderName", "senderPhone", "senderEmail", "prefer", "messagesAllowed", "counseling", "anxiety"},
            3, new String[]{"senderID", "primary", "contact", "messagesAllowed", "availability"});

    final JSONArray users, groups, categories, posts;
    final Map<String, JSONObject> tokens = new HashMap<>();
    /** Every form accepted by email/v3/send, in order. */
    public final List<JSONObject> forms = new ArrayList<>();
    HttpServer server;

    public StandInSite(String siteFile) throws Exception {
        JSONObject site = new JSONObject(new String(Files.readAllBytes(Paths.get(siteFile)), StandardCharsets.UTF_8));
        users = site.getJSONArray("users");
        groups = site.getJSONArray("groups");
        categories = site.getJSONArray("categories");
        posts = site.getJSONArray("posts");
    }

    /** Starts serving on the port (0: any free one) and returns the API's base address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wp-json/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wp-json/";
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath().substring("/wp-json/".length());
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JSONObject caller = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        int status = 200;
        Object reply;
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            if (route.equals("POST jwt-auth/v1/token")) {
                JSONObject user = find(users, "username", request.optString("username"));
                if (user == null || !user.getString("password").equals(request.optString("password"))) {
                    status = 403;
                    reply = error("invalid_credentials");
                } else {
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, user);
                    reply = new JSONObject().put("token", token).put("id", user.getInt("id"));
                }
            } else if (route.equals("POST wp/v2/users")) {
                // WordPress answers 403, not 401, to a signed-in caller who may not create users.
                // This stub gives 401 to both and checks only that roles is the string
                // administrator.
                if (caller == null || !caller.optString("roles").equals("administrator")) {
                    status = 401;
                    reply = error("rest_cannot_create_user");
                } else if (request.optString("username").isEmpty() || request.optString("password").isEmpty()
                        || find(users, "username", request.optString("username")) != null
                        || find(users, "email", request.optString("email")) != null) {
                    status = 400;
                    // WordPress reports a taken email as existing_user_email; here a taken email,
                    // or an empty username or password, also gives existing_user_login.
                    reply = error("existing_user_login");
                } else {
                    request.put("id", users.length() + 1);
                    users.put(request);
                    status = 201;
                    reply = new JSONObject().put("id", request.getInt("id")).put("username", request.getString("username"));
                }
            } else if (route.startsWith("GET code/v3/")) {
                JSONObject group = find(groups, "code", route.substring("GET code/v3/".length()));
                if (group == null) {
                    status = 404;
                    reply = error("unknown_code");
                } else {
                    reply = group;
                }
            } else if (route.equals("GET wp/v2/categories")) {
                JSONArray page = new JSONArray();
                // Only per_page is read, always from the first category. Unlike WordPress, page is
                // ignored and values above 100 are not refused.
                for (int i = 0; i < categories.length() && i < perPage; i++) page.put(categories.get(i));
                reply = page;
            } else if (route.equals("GET wp/v2/posts")) {
                JSONArray page = new JSONArray();
                for (int i = 0; i < posts.length() && page.length() < perPage; i++) {
                    JSONObject post = posts.getJSONObject(i);
                    JSONArray postCategories = post.getJSONArray("categories");
                    for (int j = 0; j < postCategories.length(); j++) {
                        // WordPress takes a comma-separated list of category ids and returns all
                        // posts when none is given. Here the whole parameter must equal one of a
                        // post's entries, and without it no post matches.
                        if (!postCategories.getString(j).equals(query.get("categories"))) continue;
                        page.put(new JSONObject().put("id", post.getInt("id"))
                                .put("title", new JSONObject().put("rendered", post.getString("title")))
                                .put("content", new JSONObject().put("rendered", post.getString("content"))));
                    }
                }
                reply = page;
            } else if (route.equals("POST email/v3/send")) {
                reply = acceptForm(request, caller) ? "1" : "0";
            } else if (route.equals("POST reset/v3/update")) {
                reply = find(users, "email", request.optString("email")) != null ? "1" : "0";
            } else {
                status = 404;
                reply = error("rest_no_route");
            }
        } catch (Exception e) {
            status = 400;
            reply = error("rest_invalid_param");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    boolean acceptForm(JSONObject form, JSONObject caller) throws Exception {
        String[] fields = FORM_FIELDS.get(form.optInt("formID"));
        if (fields == null) return false;
        for (String field : fields) {
            if (form.optString(field).isEmpty()) return false;
        }
        if (form.has("group_id") && find(groups, "group_id", form.getString("group_id")) == null) return false;
        if (form.getInt("formID") == 3 && (caller == null || !form.getString("senderID").equals(caller.optString("id")))) {
            return false;
        }
        forms.add(form);
        System.out.println("form received: " + form);
        return true;
    }

    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    static JSONObject error(String code) {
        return new JSONObject(Map.of("code", code));
    }

    /** Runs the stand-in by hand: main(port, siteFile), defaults 8080 and stubs/site.json. */
    public static void main(String[] args) throws Exception {
        StandInSite site = new StandInSite(args.length > 1 ? args[1] : "stubs/site.json");
        System.out.println("stand-in site at " + site.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
