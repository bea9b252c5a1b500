/*
 * Stand-in for the app's own backend, which cannot be had here: it serves the REST paths, the
 * realtime channels and the Firebase Realtime Database nodes the app uses, answering from a folder
 * of JSON files and writing what the app sends back into it. JDK only; JSON by the Json class below.
 *
 * Run:  java stubs/server/Server.java --port P --data DIR   (P = 0 picks a port; it prints
 *       "listening on PORT"; it listens on 127.0.0.1 only).
 * Point the app at it: AppConfig.baseUrl() = http://127.0.0.1:PORT (a path prefix is tolerated:
 * routing starts at the first "organisations" or "authors" segment); the socket URLs = .../cable;
 * the Firebase database URL = .../firebase.
 *
 * DATA (the URL path is the file path, each file one JSON value):
 *   organisations/<ORG>.json                       the organisation document (app_config, features, ...)
 *   organisations/<ORG>/users.json                 users (id, email, pin, external_id, first_name, ...)
 *   organisations/<ORG>[/feature_selections/<FS>]/<coll>.json   a collection (array)
 *   .../<coll>/<id>/<sub>.json                     an item's sub-collection (comments, likes, rsvps, ...)
 *   .../<coll>/<name>.json                         a single document (object), e.g. jobs/configuration.json
 *   authors.json (email, password, organisation_ids), firebase.json (the database tree),
 *   uploads/<file>, otp/<email>.txt (the last one-time code "sent").
 *
 * REST (F = organisations/ORG[/feature_selections/FS]; ".json" optional; lists are JSON arrays):
 *   GET organisations/ORG.json; GET F/<coll>/published.json?after=&before=&count=&page=&search=&k=v&k[]=v
 *     (after/before against updated_time|time, or in epoch seconds against start; count/page only when after, before or page is given,
 *     a page without count holding 20; drafts (is_published false) only when is_published is asked for;
 *     k=v keeps items whose k equals v, when the items have k (so does each {k, v} of filters=[...]); sort_by=k orders them by k; slot_requests?user_id= those with that attendee; search/q matches any text);
 *     GET F/<coll>.json and F/<coll>/<id>/<sub>.json list too; GET F/<coll>/<id>.json one item (id or
 *     identity), else a stored document at that path, else 404 ["not_found"]. A timeline's timeline_items are its
 *     posts as they stand (typed "Post"); both leave out those whose author the caller blocked (users/<id>/block).
 *   POST|PUT F/<coll>.json creates (JSON body, form or multipart; each file is stored and its URL set
 *     as <field>_url), adding id, identity, time, updated_time, user, user_id, feature_selection_id;
 *     a new slot_requests item gets start/end from start_time/end_time, its attendee ids as users, the caller as organizer;
 *     a new jobs item gets state and category from job_state and job_category, the caller as customer, the board's transitions;
 *     a notes item sent with the id of one held updates that one.
 *     PUT|PATCH|POST F/<coll>/<id>.json updates; DELETE deletes.
 *   Actions (any method) on .../<coll>/<id>/<verb>.json: like|unlike, up_vote|un_up_vote,
 *     down_vote|un_down_vote, bookmark|unbookmark keep the sub-lists likes, up_votes, down_votes,
 *     bookmarks (user records) and the item's counts (likes.count, top_likers, net_votes); bookmark answers
 *     {bookmarkable_type, bookmarkable_id, bookmarkable: the item}; comment adds
 *     to comments; token_for_stream makes {channel_name, uid, token, expires_at}; posts/generate answers
 *     {"message": prompt}; polls/crublish creates a poll; jobs/validate_store checks workforce_stores;
 *     speed_networking_rooms/<r>/request_match|leave write firebase orgs/ORG/snr/<r>/snru/<uid> and pair
 *     two waiting users in snr/<r>/match/<uid>; jobs/<id>/notes sets the job's notes and answers the job; POST
 *     jobs/<id>/job_logs moves the job to its job_transition's to_state_id and answers the job. Other verbs (attend, checkin, finish, view, flag,
 *     raise_hand, call, export_notes, ...) are recorded in the list at the verb's own path.
 *     POST offline_games/<g>/offline_game_medals/<m>/award records the award and answers the medal's users.
 *       (an award sent with user_id keeps it: the picked person, not the caller)
 *   posts/my_post?post_contest_id= is the caller's entry in that contest (404 when none);
 *   <coll>/mine|search|recommended|list list the collection; bot_conversations/mine is the caller's
 *     conversation object (made on first call); my_contacts/search (q=<badge code>, any method) is the user with that id
 *     (404 when none), and a new my_contacts item keeps the contact's "user" as sent (the caller's contact with
 *     that user and exhibitor_id, if any, is updated instead). session_notes, my_contacts, bot_conversations list the
 *     caller's own items; conversations those whose users include the caller; a "users" list with no
 *     data falls back to the organisation's users.
 *   GET organisations/ORG/counts.json {<feature id>: items in its collections};
 *   GET organisations/ORG/search.json?search= [{kind: users|sessions|exhibitors, value: [matching items]}];
 *   GET organisations/ORG/live_sessions.json [{org_id, org_code, session}] for each child of firebase
 *     orgs/ORG/live_sessions (key = session id, value {feature_selection_id} or true).
 *   Chats: organisations/ORG/conversations.json (POST user_ids[], title), conversations/<id>/messages.json,
 *     conversations/<id>/remove_user (user_id) takes that user out of the conversation's users and answers it.
 *   Bot: bot_conversations/prompts.json is a stored {prompts, answers}; POST bot_conversations/<id>/
 *     bot_messages.json (multipart text -> the message, form -> the list); a reply is added when
 *     answers holds the text.
 * ACCOUNTS (organisations/ORG/users/..., answering the user JSON with authentication_token):
 *   POST login (email|external_id + pin; "password" works too), login_external (external_id),
 *   send_otp (email -> {"success":true}, code in DATA/otp/<email>.txt), verify_otp (email + otp|code),
 *   POST users.json (sign-up when app_config.can_signup), GET|PUT|PATCH|DELETE me, POST login_to_level
 *   (with another organisation's token), GET firebase_token ({token, uid}); POST authors/auth.json
 *   (email, password), GET authors/<id>/organisations.json. Errors are JSON arrays of message keys:
 *   401 ["users.message.invalid_credentials"], 403 ["users.message.login_limit_exceeded"] (the user has
 *   "login_limit_exceeded": true), 422 ["remaining_attempts", "<left - 1>"] for a wrong code,
 *   403 ["users.message.locked"] when no attempt is left, 401 ["users.message.unauthorized"].
 *   Token: "Authorization: Token <t>" | "Bearer <t>" | "Token token=\"<t>\"" | "<uid>:<t>", header
 *   X-User-Token, or ?token=. A wrong token is 401; without one, reads pass and only analytics may be written,
 *   and a registration: orders and tickets (the registrant has no account yet).
 * REGISTRATION: POST organisations/ORG/orders.json stores the order (status 0); one with an amount
 *   answers {order, stripe_client_secret} for the payment sheet and stays unpaid; POST
 *   organisations/ORG/tickets.json (order_id) issues the ticket of a free order and confirms it
 *   (status 1). GET organisations/ORG/promo_codes/<code>.json and access_codes/<code>.json are items
 *   (id = the code) of promo_codes.json and access_codes.json, else 404 (an unknown access code
 *   ["register.message.invalid_access_code"]).
 * UPLOADS: POST /uploads (multipart, or a raw body with ?name=), PUT /uploads/<name> (raw body)
 *   -> {url, name, content_type, size}; GET /uploads/[<folders>/]<name> serves the file <name>. POST organisations/ORG/uploads
 *   {uploads: [{key, ext}]} presigns: [{key, presigned_url: {url, fields, final_url}}], a POST to url needing no token
 *   (a form post there answers 204, a raw one {url}).
 *
 * REALTIME CHANNELS (the app's socket client is missing; this is the protocol for it):
 *   GET /cable?uid=<id>&token=<t>&channel=<ChannelName>&<subscription params> answers text/event-stream:
 *   "event: confirm_subscription" (data: the channel and params), then "id: <seq>\ndata: <message JSON>"
 *   per message and ": ping" every 5 s; one stream per subscription. Long-poll form:
 *   GET /cable/poll?<same>&since=<seq> -> {"seq": n, "messages": [...]} (waits up to 25 s).
 *     ConversationChannel (conversation_id)     each new message (id, text, user_id, user, time, ...)
 *     BotConversationsChannel (the caller's)    once the question's POST is answered, {"k":"processing"}, then the bot's reply as {"k":"msg","d":"<the item as JSON text>"} (time in epoch seconds)
 *     NetworkingChannel (feature_selection_id)  {"c":"j","r":room,"u":user JSON} when someone opens RoomChannel
 *                                               for a room of that feature, {"c":"l","r":room,"u":user id} on close
 *     RoomChannel (room_id)                     {"k":"c","d":post} for each post made with that room_id
 * FIREBASE (REST form over DATA/firebase.json): GET /firebase/<path>.json -> value or null; with
 *   "Accept: text/event-stream" a stream of "event: put" data {"path":"/","data":<value at path>} at once
 *   and after each change under or above the path, and "event: keep-alive" every 5 s. PUT sets, PATCH
 *   merges, POST adds a child ({"name": key}), DELETE removes; ?auth=<token> is checked when given.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Server {

    static Path root;
    static final Map<String, Object> docs = new TreeMap<>();
    static final Object lock = new Object();
    static final SecureRandom random = new SecureRandom();
    static final Map<String, Integer> otpAttempts = new HashMap<>();
    static final Set<String> VERBS = Set.of("like", "unlike", "up_vote", "un_up_vote", "down_vote", "un_down_vote",
            "bookmark", "unbookmark", "comment", "attend", "checkin", "finish", "view", "flag", "raise_hand",
            "lower_hand", "leave", "request_match", "call", "assign_badge", "export_notes", "export_leads",
            "validate_store", "create_for_field", "generate", "crublish", "token_for_stream", "notes", "remove_user");
    static final Set<String> PRIVATE = Set.of("session_notes", "my_contacts", "bot_conversations");
    static final Set<String> SECRET = Set.of("pin", "password");
    static final Set<String> RESERVED = Set.of("after", "before", "count", "page", "search", "q", "device_id",
            "token", "uid", "auth", "channel", "since");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    public static void main(String[] args) throws Exception {
        int port = 0;
        String data = "stubs/server/data";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) data = args[i + 1];
        }
        root = Paths.get(data).toAbsolutePath();
        loadAll();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Server::handle);
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    // ---------------------------------------------------------------- storage

    static void loadAll() throws IOException {
        if (!Files.isDirectory(root)) Files.createDirectories(root);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".json")).collect(Collectors.toList())) {
                String key = root.relativize(p).toString().replace('\\', '/');
                if (key.startsWith("uploads/") || key.startsWith("otp/")) continue;
                docs.put(key.substring(0, key.length() - 5), Json.parse(Files.readString(p)));
            }
        }
    }

    static void save(String key) {
        try {
            Path p = root.resolve(key + ".json");
            Files.createDirectories(p.getParent());
            Files.writeString(p, Json.write(docs.get(key), Json.ALL) + "\n");
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(String key, boolean create) {
        Object v = docs.get(key);
        if (v instanceof List) return (List<Object>) v;
        if (!create) return null;
        List<Object> l = new ArrayList<>();
        docs.put(key, l);
        return l;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> find(String key, String id) {
        List<Object> l = list(key, false);
        if (l == null || id == null) return null;
        for (Object o : l) {
            if (o instanceof Map) {
                Map<String, Object> m = (Map<String, Object>) o;
                if (id.equals(str(m.get("id"))) || id.equals(str(m.get("identity")))) return m;
            }
        }
        return null;
    }

    static String str(Object o) {
        if (o == null) return null;
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o instanceof String ? (String) o : (o instanceof Map || o instanceof List) ? Json.write(o, Json.ALL) : o.toString();
    }

    static String now() { return TIME.format(Instant.now()); }

    static String newId() { return UUID.randomUUID().toString(); }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---------------------------------------------------------------- requests

    static class HttpError extends RuntimeException {
        final int code;
        final Object body;

        HttpError(int code, String... messages) {
            super(messages.length > 0 ? messages[0] : "");
            this.code = code;
            this.body = Arrays.asList(messages);
        }
    }

    static class Req {
        HttpExchange ex;
        String method;
        List<String> seg = new ArrayList<>();
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, Object> params = new LinkedHashMap<>();
        Map<String, Object[]> files = new LinkedHashMap<>(); // name -> {filename, contentType, bytes}
        byte[] raw = new byte[0];
        boolean multipart;
        String token;
        Map<String, Object> user;
        String userOrg;
        boolean owner; // the answer is the caller's own account and carries its token
        Runnable after; // runs once the answer is sent

        String p(String name) {
            Object v = params.get(name);
            if (v == null && query.containsKey(name)) v = query.get(name).get(0);
            return v instanceof List ? str(((List<?>) v).isEmpty() ? null : ((List<?>) v).get(0)) : str(v);
        }

        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        boolean isGet() { return method.equals("GET"); }
    }

    static void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            String first = r.seg.isEmpty() ? "" : r.seg.get(0);
            Object out;
            if (first.equals("firebase")) out = Firebase.handle(r);
            else if (first.equals("cable")) out = Hub.handle(r);
            else if (first.equals("uploads")) out = uploads(r);
            else out = api(r);
            if (out != NO_BODY) send(ex, 200, out, r.owner ? Json.OWNER : Json.PUBLIC);
            if (r.after != null) new Thread(r.after).start();
        } catch (HttpError e) {
            send(ex, e.code, e.body, Json.PUBLIC);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, List.of("server.message.error", String.valueOf(e)), Json.PUBLIC);
        }
    }

    static final Object NO_BODY = new Object();

    static void send(HttpExchange ex, int code, Object body, int mode) {
        try {
            byte[] b = Json.write(body, mode).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        } catch (IOException ignored) {
        } finally {
            ex.close();
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) r.seg.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        }
        if (!r.seg.isEmpty()) {
            String last = r.seg.get(r.seg.size() - 1);
            if (last.endsWith(".json") && !r.seg.get(0).equals("uploads")) r.seg.set(r.seg.size() - 1, last.substring(0, last.length() - 5));
        }
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.query);
        try (InputStream in = ex.getRequestBody()) { r.raw = in.readAllBytes(); }
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        if (type.startsWith("multipart/")) {
            r.multipart = true;
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) multipart(r.raw, m.group(1), r);
        } else if (type.contains("x-www-form-urlencoded")) {
            Map<String, List<String>> f = new LinkedHashMap<>();
            form(new String(r.raw, StandardCharsets.UTF_8), f);
            f.forEach((k, v) -> r.params.put(k, v.size() == 1 && !k.endsWith("[]") ? v.get(0) : new ArrayList<Object>(v)));
        } else if (r.raw.length > 0 && !r.seg.isEmpty() && !r.seg.get(0).equals("uploads")) {
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.params.putAll(Json.map(Json.parse(text)));
        }
        // Array params ("user_ids[]") are kept under the plain name too.
        for (String k : new ArrayList<>(r.params.keySet())) {
            if (k.endsWith("[]")) r.params.put(k.substring(0, k.length() - 2), r.params.get(k));
        }
        r.token = token(ex, r);
        return r;
    }

    static void form(String s, Map<String, List<String>> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = group(head, "name=\"([^\"]*)\"");
            String filename = group(head, "filename=\"([^\"]*)\"");
            String ctype = group(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            if (name != null) {
                if (filename != null) r.files.put(name.replace("[]", ""), new Object[]{filename, ctype, content});
                else if (name.endsWith("[]")) {
                    Object old = r.params.get(name);
                    @SuppressWarnings("unchecked") List<Object> l = old instanceof List ? (List<Object>) old : new ArrayList<>();
                    l.add(new String(content, StandardCharsets.UTF_8));
                    r.params.put(name, l);
                } else r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- accounts and tokens

    static String token(HttpExchange ex, Req r) {
        List<String> candidates = new ArrayList<>();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) candidates.addAll(Arrays.asList(auth.split("[\\s:=\",]+")));
        String h = ex.getRequestHeaders().getFirst("X-User-Token");
        if (h != null) candidates.add(h.trim());
        if (r.query.containsKey("token")) candidates.add(r.query.get("token").get(0));
        if (r.query.containsKey("auth")) candidates.add(r.query.get("auth").get(0));
        candidates.removeIf(c -> c.isEmpty() || c.equalsIgnoreCase("token") || c.equalsIgnoreCase("bearer"));
        synchronized (lock) { for (String c : candidates) if (userByToken(c) != null) return c; }
        return candidates.isEmpty() ? null : candidates.get(candidates.size() - 1);
    }

    /** Finds the user holding this token in any organisation (or among the authors): {usersKey, user}. */
    @SuppressWarnings("unchecked")
    static Object[] userByToken(String token) {
        if (token == null) return null;
        for (Map.Entry<String, Object> e : docs.entrySet()) {
            if (!(e.getKey().equals("authors") || e.getKey().matches("organisations/[^/]+/users"))) continue;
            for (Object o : (List<Object>) e.getValue()) {
                if (o instanceof Map && token.equals(((Map<String, Object>) o).get("authentication_token")))
                    return new Object[]{e.getKey(), o};
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static void authenticate(Req r) {
        if (r.token == null) return;
        Object[] found = userByToken(r.token);
        if (found == null) throw new HttpError(401, "users.message.unauthorized");
        r.user = (Map<String, Object>) found[1];
        r.userOrg = ((String) found[0]).replace("/users", "");
    }

    static Map<String, Object> requireUser(Req r) {
        if (r.user == null) throw new HttpError(401, "users.message.unauthorized");
        return r.user;
    }

    static Map<String, Object> publicUser(Map<String, Object> u) {
        Map<String, Object> m = new LinkedHashMap<>(u);
        m.remove("authentication_token");
        SECRET.forEach(m::remove);
        return m;
    }

    static Map<String, Object> issueToken(String usersKey, Map<String, Object> u) {
        if (u.get("authentication_token") == null) { u.put("authentication_token", hex(20)); save(usersKey); }
        return u;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> userBy(String usersKey, String field, String value) {
        List<Object> users = list(usersKey, false);
        if (users == null || value == null) return null;
        for (Object o : users) {
            Object v = ((Map<String, Object>) o).get(field);
            if (v != null && str(v).equalsIgnoreCase(value.trim())) return (Map<String, Object>) o;
        }
        return null;
    }

    static Map<String, Object> createUser(String usersKey, Req r, String email) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", newId());
        u.put("email", email);
        for (String k : List.of("first_name", "last_name", "phone", "company", "designation", "pin", "external_id")) {
            if (r.p(k) != null) u.put(k, r.p(k));
        }
        u.put("time", now());
        list(usersKey, true).add(u);
        return u;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> appConfig(String org) {
        Object o = docs.get("organisations/" + org);
        return o instanceof Map && ((Map<String, Object>) o).get("app_config") instanceof Map
                ? (Map<String, Object>) ((Map<String, Object>) o).get("app_config") : Map.of();
    }

    static boolean canSignup(String org) { return !Boolean.FALSE.equals(appConfig(org).get("can_signup")); }

    static Map<String, Object> checkLogin(Map<String, Object> u) {
        if (Boolean.TRUE.equals(u.get("login_limit_exceeded"))) throw new HttpError(403, "users.message.login_limit_exceeded");
        if (Boolean.TRUE.equals(u.get("deactivated"))) throw new HttpError(401, "users.message.invalid_credentials");
        return u;
    }

    /** The account paths under organisations/ORG/users; null when the path is not one of them. */
    static Object account(Req r, String org, List<String> rest) throws IOException {
        String usersKey = "organisations/" + org + "/users";
        String action = rest.size() == 2 ? rest.get(1) : rest.size() == 1 && !r.isGet() ? "signup" : null;
        if (action == null) return null;
        switch (action) {
            case "login": {
                String pin = r.p("pin") != null ? r.p("pin") : r.p("password");
                Map<String, Object> u = r.p("email") != null ? userBy(usersKey, "email", r.p("email")) : userBy(usersKey, "external_id", r.p("external_id"));
                if (u == null || pin == null || !pin.equals(str(u.get("pin")))) throw new HttpError(401, "users.message.invalid_credentials");
                return issueToken(usersKey, checkLogin(u));
            }
            case "login_external": {
                Map<String, Object> u = userBy(usersKey, "external_id", r.p("external_id"));
                if (u == null) throw new HttpError(401, "users.message.invalid_credentials");
                return issueToken(usersKey, checkLogin(u));
            }
            case "send_otp": {
                String email = r.p("email");
                if (email == null || email.isBlank()) throw new HttpError(422, "users.message.email_required");
                Map<String, Object> u = userBy(usersKey, "email", email);
                if (u == null && !canSignup(org)) throw new HttpError(404, "users.message.not_found");
                if (u != null && Boolean.TRUE.equals(u.get("login_limit_exceeded"))) throw new HttpError(403, "users.message.login_limit_exceeded");
                String code = String.format("%04d", random.nextInt(10_000));
                Path p = root.resolve("otp").resolve(email.trim().toLowerCase(Locale.ROOT) + ".txt");
                Files.createDirectories(p.getParent());
                Files.writeString(p, code + "\n");
                otpAttempts.put(email.trim().toLowerCase(Locale.ROOT), 3);
                return Map.of("success", true);
            }
            case "verify_otp": {
                String email = Optional.ofNullable(r.p("email")).orElse("").trim().toLowerCase(Locale.ROOT);
                String code = r.p("otp") != null ? r.p("otp") : r.p("code");
                Path p = root.resolve("otp").resolve(email + ".txt");
                Integer left = otpAttempts.get(email);
                if (left == null || !Files.exists(p)) throw new HttpError(403, "users.message.locked");
                if (code == null || !code.trim().equals(Files.readString(p).trim())) {
                    left--;
                    if (left <= 0) {
                        otpAttempts.remove(email);
                        Files.deleteIfExists(p);
                        throw new HttpError(403, "users.message.locked");
                    }
                    otpAttempts.put(email, left);
                    throw new HttpError(422, "remaining_attempts", String.valueOf(left - 1));
                }
                otpAttempts.remove(email);
                Files.deleteIfExists(p);
                Map<String, Object> u = userBy(usersKey, "email", email);
                if (u == null) u = createUser(usersKey, r, email);
                return issueToken(usersKey, checkLogin(u));
            }
            case "signup": {
                if (!canSignup(org)) throw new HttpError(403, "users.message.signup_closed");
                String email = r.p("email");
                if (email == null || email.isBlank()) throw new HttpError(422, "users.message.email_required");
                if (userBy(usersKey, "email", email) != null) throw new HttpError(422, "users.message.email_taken");
                return issueToken(usersKey, createUser(usersKey, r, email.trim()));
            }
            case "me": {
                Map<String, Object> u = requireUser(r);
                if (r.method.equals("DELETE")) {
                    u.remove("authentication_token");
                    u.put("deactivated", true);
                    save(r.userOrg + "/users");
                    return Map.of("success", true);
                }
                if (!r.isGet()) {
                    storeFiles(r, u);
                    r.params.forEach((k, v) -> {
                        if (!Set.of("id", "pin", "authentication_token", "device_id").contains(k) && !k.endsWith("[]")) u.put(k, jsonish(v));
                    });
                    u.put("updated_time", now());
                    save(r.userOrg + "/users");
                }
                return u;
            }
            case "login_to_level": {
                Map<String, Object> other = requireUser(r);
                Map<String, Object> u = userBy(usersKey, "email", str(other.get("email")));
                if (u == null) {
                    u = new LinkedHashMap<>(publicUser(other));
                    u.put("id", newId());
                    list(usersKey, true).add(u);
                }
                return issueToken(usersKey, checkLogin(u));
            }
            case "firebase_token": {
                Map<String, Object> u = requireUser(r);
                return Map.of("token", u.get("authentication_token"), "uid", u.get("id"));
            }
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Object authors(Req r, List<String> s) {
        if (s.size() == 2 && s.get(1).equals("auth")) {
            Map<String, Object> a = userBy("authors", "email", r.p("email"));
            if (a == null || r.p("password") == null || !r.p("password").equals(str(a.get("password"))))
                throw new HttpError(401, "users.message.invalid_credentials");
            return issueToken("authors", a);
        }
        if (s.size() == 3 && s.get(2).equals("organisations")) {
            Map<String, Object> a = find("authors", s.get(1));
            if (a == null) throw new HttpError(404, "not_found");
            List<Object> out = new ArrayList<>();
            for (Object id : (List<Object>) a.getOrDefault("organisation_ids", List.of())) {
                Object org = docs.get("organisations/" + str(id));
                if (org != null) out.add(org);
            }
            return out;
        }
        throw new HttpError(404, "not_found");
    }

    // ---------------------------------------------------------------- resources

    static Object api(Req r) throws IOException {
        int i = 0;
        while (i < r.seg.size() && !r.seg.get(i).equals("organisations") && !r.seg.get(i).equals("authors")) i++;
        if (i >= r.seg.size()) throw new HttpError(404, "not_found");
        List<String> s = r.seg.subList(i, r.seg.size());
        synchronized (lock) {
            authenticate(r);
            if (s.get(0).equals("authors")) { r.owner = s.size() == 2; return authors(r, s); }
            if (s.size() < 2) throw new HttpError(404, "not_found");
            String org = s.get(1);
            if (s.size() == 2) {
                Object doc = docs.get("organisations/" + org);
                if (doc == null || !r.isGet()) throw new HttpError(404, "not_found");
                return doc;
            }
            List<String> rest = new ArrayList<>(s.subList(2, s.size()));
            String scope = "organisations/" + org;
            String fs = null;
            if (rest.get(0).equals("feature_selections") && rest.size() >= 3) {
                fs = rest.get(1);
                scope += "/feature_selections/" + fs;
                rest = new ArrayList<>(rest.subList(2, rest.size()));
            } else if (rest.get(0).equals("users")) {
                Object out = account(r, org, rest);
                r.owner = out != null;
                if (out != null) return out;
            } else if (rest.equals(List.of("live_sessions"))) {
                return liveSessions(org);
            } else if (rest.equals(List.of("counts"))) {
                return counts(org);
            } else if (rest.equals(List.of("uploads")) && !r.isGet()) {
                return presign(r);
            }
            return resource(r, org, fs, scope, rest);
        }
    }

    static Object resource(Req r, String org, String fs, String scope, List<String> rest) {
        int n = rest.size();
        String last = rest.get(n - 1);
        if (!r.isGet() && r.user == null && !Set.of("analytics", "orders", "tickets").contains(last)) requireUser(r);
        if (n >= 2 && VERBS.contains(last)) return action(r, org, fs, scope, rest);
        String path = scope + "/" + String.join("/", rest);
        if (n % 2 == 1) {
            if (n == 1 && last.equals("search") && r.isGet()) return search(r, scope);
            if (r.isGet()) return docs.get(path) instanceof Map ? docs.get(path) : listing(r, path);
            if (r.method.equals("DELETE")) throw new HttpError(405, "not_allowed");
            if (last.equals("bot_messages") && !r.multipart) return listing(r, path); // a form post asks for the list
            if (last.equals("award") && n > 1) { // an offline game medal's award is recorded and answers the medal's awardees
                create(r, path, fs);
                return listing(r, scope + "/" + String.join("/", rest.subList(0, n - 1)) + "/users");
            }
            if (last.equals("job_logs") && n == 3 && rest.get(0).equals("jobs")) return jobLog(r, scope, path, fs, rest.get(1));
            return create(r, path, fs);
        }
        String collKey = scope + "/" + String.join("/", rest.subList(0, n - 1));
        if (last.equals("published")) return listing(r, collKey);
        Map<String, Object> item = find(collKey, last);
        if (item != null) {
            switch (r.method) {
                case "GET":
                    return item;
                case "DELETE":
                    list(collKey, false).remove(item);
                    save(collKey);
                    return item;
                default:
                    storeFiles(r, item);
                    r.params.forEach((k, v) -> {
                        if (!k.equals("id") && !k.endsWith("[]")) item.put(k, jsonish(v));
                    });
                    item.put("updated_time", now());
                    save(collKey);
                    return item;
            }
        }
        Object doc = docs.get(path);
        if (doc instanceof Map && r.isGet()) return doc;
        if (doc instanceof List && r.isGet()) return listing(r, path);
        if (r.isGet() && last.equals("mine") && rest.get(0).equals("bot_conversations")) return botConversation(r, collKey, fs);
        if (last.equals("search") && rest.get(0).equals("my_contacts")) { // a scanned badge: the user whose id is the code
            Map<String, Object> u = find("organisations/" + org + "/users", r.p("q"));
            if (u == null) throw new HttpError(404, "not_found");
            return publicUser(u);
        }
        if (r.isGet() && last.equals("my_post")) { // the caller's entry in the contest post_contest_id, 404 when none
            for (Object o : list(collKey, false) == null ? List.of() : list(collKey, false))
                if (o instanceof Map && r.user != null && str(r.user.get("id")).equals(str(((Map<?, ?>) o).get("user_id")))
                        && str(((Map<?, ?>) o).get("post_contest_id")).equals(r.p("post_contest_id"))) return o;
            throw new HttpError(404, "not_found");
        }
        if (r.isGet() && Set.of("mine", "search", "recommended", "list").contains(last)) return listing(r, collKey);
        if (r.isGet() && rest.get(0).equals("access_codes")) throw new HttpError(404, "register.message.invalid_access_code");
        throw new HttpError(404, "not_found");
    }

    static Object jsonish(Object v) {
        if (v instanceof String) {
            String t = ((String) v).trim();
            if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
                try {
                    return Json.parse(t);
                } catch (RuntimeException ignored) {
                }
            }
        }
        return v;
    }

    static void storeFiles(Req r, Map<String, Object> item) {
        for (Map.Entry<String, Object[]> f : r.files.entrySet()) {
            String url = storeUpload(r, (String) f.getValue()[0], (byte[]) f.getValue()[2]);
            item.put(f.getKey() + "_url", url);
            if (!item.containsKey("image_url") && String.valueOf(f.getValue()[1]).startsWith("image/")) item.put("image_url", url);
        }
    }

    static Map<String, Object> newItem(Req r, String fs) {
        Map<String, Object> item = new LinkedHashMap<>();
        r.params.forEach((k, v) -> {
            if (!k.endsWith("[]")) item.put(k, jsonish(v));
        });
        storeFiles(r, item);
        String id = item.get("id") != null ? str(item.get("id")) : newId();
        item.put("id", id);
        item.putIfAbsent("identity", id);
        item.put("time", now());
        item.put("updated_time", item.get("time"));
        if (fs != null) item.put("feature_selection_id", fs);
        if (r.user != null) { item.put("user_id", r.user.get("id")); item.put("user", publicUser(r.user)); }
        return item;
    }

    @SuppressWarnings("unchecked")
    static Object create(Req r, String key, String fs) {
        Map<String, Object> item = newItem(r, fs);
        String coll = key.substring(key.lastIndexOf('/') + 1);
        List<Object> l = list(key, true);
        Map<String, Object> same = find(key, str(item.get("id")));
        if (coll.equals("notes") && same != null) { // a note sent again with its id updates that note
            item.remove("time");
            same.putAll(item);
            save(key);
            return same;
        }
        if (same != null) {
            item.put("id", newId());
            item.put("identity", item.get("id"));
        }
        if (Set.of("rsvps", "ratings").contains(coll) && r.user != null) {
            l.removeIf(o -> Objects.equals(((Map<String, Object>) o).get("user_id"), r.user.get("id")));
        }
        switch (coll) {
            case "posts":
                if (item.get("assets") != null) item.put("post_assets", item.remove("assets"));
                if (item.get("post_assets") instanceof List) // each asset gets its id, as the app reads it
                    for (Object a : (List<Object>) item.get("post_assets")) if (a instanceof Map) ((Map<String, Object>) a).putIfAbsent("id", newId());
                for (Object a : item.get("post_assets") instanceof List ? (List<Object>) item.get("post_assets") : List.of())
                    if (a instanceof Map && ((Map<?, ?>) a).get("gif_id") != null) item.putIfAbsent("gif_id", ((Map<?, ?>) a).get("gif_id")); // a GIF post names its GIF at the top too, where chats read it
                item.putIfAbsent("likes", new LinkedHashMap<>(Map.of("count", 0)));
                item.putIfAbsent("comments", new LinkedHashMap<>(Map.of("count", 0)));
                for (String k : List.of("up_votes", "down_votes", "net_votes")) item.putIfAbsent(k, 0);
                break;
            case "my_contacts": // the contact's person stays the one sent, not the caller; saved again, that contact is updated
                if (r.params.get("user") != null) item.put("user", jsonish(r.params.get("user")));
                for (Object o : l) {
                    Map<String, Object> c = (Map<String, Object>) o;
                    if (Objects.equals(c.get("user_id"), item.get("user_id")) && Objects.equals(c.get("exhibitor_id"), item.get("exhibitor_id"))
                            && c.get("user") instanceof Map && item.get("user") instanceof Map && Objects.equals(((Map<?, ?>) c.get("user")).get("id"), ((Map<?, ?>) item.get("user")).get("id"))) {
                        item.keySet().removeAll(List.of("id", "identity", "time"));
                        c.putAll(item);
                        save(key);
                        return c;
                    }
                }
                break;
            case "award": // a medal awarded to a picked person keeps that person's user_id, not the caller's
                if (r.params.get("user_id") != null) item.put("user_id", jsonish(r.params.get("user_id")));
                break;
            case "conversations": {
                List<Object> users = new ArrayList<>();
                if (r.user != null) users.add(publicUser(r.user));
                Object ids = item.remove("user_ids");
                for (Object id : ids instanceof List ? (List<Object>) ids : ids == null ? List.of() : List.of(ids)) {
                    Map<String, Object> u = find(key.replaceFirst("/(feature_selections/[^/]+/)?conversations$", "/users"), str(id));
                    if (u != null && (r.user == null || !u.get("id").equals(r.user.get("id")))) users.add(publicUser(u));
                }
                item.put("users", users);
                item.putIfAbsent("is_group", users.size() > 2);
                break;
            }
            case "slot_requests": {
                List<Object> users = new ArrayList<>();
                Object ids = item.get("attendees");
                for (Object id : ids instanceof List ? (List<Object>) ids : List.of()) {
                    Map<String, Object> u = find(key.replaceFirst("/slot_requests$", "/users"), str(id));
                    if (u != null) users.add(publicUser(u));
                }
                item.put("attendees", users);
                item.put("start", item.get("start_time"));
                item.put("end", item.get("end_time"));
                if (r.user != null) item.put("organizer_id", r.user.get("id"));
                break;
            }
            case "jobs": { // a booked job is the caller's, in the state it was booked in, with the board's transitions (those its jobs carry)
                if (item.get("job_state") instanceof Map) {
                    item.putIfAbsent("state", item.get("job_state"));
                    item.putIfAbsent("job_state_id", ((Map<String, Object>) item.get("job_state")).get("id"));
                }
                if (item.get("job_category") instanceof Map) item.putIfAbsent("category", item.get("job_category"));
                if (r.user != null) item.putIfAbsent("customer", publicUser(r.user));
                Map<Object, Object> transitions = new LinkedHashMap<>();
                for (Object j : l)
                    for (Object t : j instanceof Map && ((Map<String, Object>) j).get("transitions") instanceof List ? (List<Object>) ((Map<String, Object>) j).get("transitions") : List.of())
                        if (t instanceof Map) transitions.putIfAbsent(((Map<?, ?>) t).get("id"), t);
                item.putIfAbsent("transitions", new ArrayList<>(transitions.values()));
                break;
            }
            case "orders":
                item.put("status", 0);
                break;
            case "tickets": {
                String ordersKey = key.substring(0, key.lastIndexOf('/')) + "/orders";
                Map<String, Object> order = find(ordersKey, r.p("order_id"));
                if (order == null) throw new HttpError(404, "not_found");
                if (intOr(str(order.get("amount")), 0) > 0) throw new HttpError(402, "register.message.unsuccessful_payment");
                order.put("status", 1);
                save(ordersKey);
                break;
            }
            default:
        }
        l.add(item);
        save(key);
        String[] p = key.split("/");
        if (coll.equals("posts") && item.get("room_id") != null) {
            Hub.broadcast("RoomChannel?room_id=" + str(item.get("room_id")), Map.of("k", "c", "d", item));
        } else if (coll.equals("messages") && p.length >= 3 && p[p.length - 3].equals("conversations")) {
            Hub.broadcast("ConversationChannel?conversation_id=" + p[p.length - 2], item);
        } else if (coll.equals("bot_messages") && r.user != null) {
            item.put("time", Instant.now().getEpochSecond()); // the app reads bot message times as epoch seconds
            botReply(r, key, item, fs);
        } else if (coll.equals("orders") && intOr(str(item.get("amount")), 0) > 0) {
            // The stripe_client_secret here is a made-up string built from the order id, not a
            // client secret issued by Stripe for a PaymentIntent, so a real Stripe payment sheet
            // cannot complete with it and the order keeps status 0.
            return Map.of("order", item, "stripe_client_secret", "unpaid_" + item.get("id"));
        }
        return item;
    }

    @SuppressWarnings("unchecked")
    static Object botReply(Req r, String key, Map<String, Object> message, String fs) {
        String orgScope = key.substring(0, key.indexOf("/bot_conversations/"));
        Object prompts = docs.get(orgScope + "/bot_conversations/prompts");
        Object answers = prompts instanceof Map ? ((Map<String, Object>) prompts).get("answers") : null;
        Object text = answers instanceof Map ? ((Map<String, Object>) answers).get(str(message.get("text"))) : null;
        if (text == null) return null;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", newId());
        reply.put("identity", reply.get("id"));
        reply.put("text", text);
        reply.put("is_bot", true);
        reply.put("time", Instant.now().getEpochSecond());
        if (fs != null) reply.put("feature_selection_id", fs);
        list(key, true).add(reply);
        save(key);
        // Once the question is answered, the "processing" notice follows, and the reply a moment later, as a generated answer does.
        String channel = "BotConversationsChannel?uid=" + str(message.get("user_id"));
        Map<String, Object> event = Map.of("k", "msg", "d", Json.write(reply, Json.PUBLIC));
        r.after = () -> {
            try {
                Thread.sleep(300);
                Hub.broadcast(channel, Map.of("k", "processing"));
                Thread.sleep(500);
            } catch (InterruptedException e) { return; }
            Hub.broadcast(channel, event);
        };
        return reply;
    }

    @SuppressWarnings("unchecked")
    static Object botConversation(Req r, String collKey, String fs) {
        requireUser(r);
        for (Object o : list(collKey, true)) if (Objects.equals(((Map<String, Object>) o).get("user_id"), r.user.get("id"))) return o;
        Req empty = new Req();
        empty.user = r.user;
        Map<String, Object> c = newItem(empty, fs);
        list(collKey, true).add(c);
        save(collKey);
        return c;
    }

    /** [{kind, value}] of the users, and of every feature's sessions and exhibitors, that match ?search=. */
    @SuppressWarnings("unchecked")
    static Object search(Req r, String scope) {
        List<Object> out = new ArrayList<>();
        for (String kind : List.of("users", "sessions", "exhibitors")) {
            List<Object> value = new ArrayList<>();
            for (String key : new ArrayList<>(docs.keySet())) {
                if (kind.equals("users") ? key.equals(scope + "/users") : key.matches(Pattern.quote(scope) + "/feature_selections/[^/]+/" + kind)) value.addAll((List<Object>) listing(r, key));
            }
            if (!value.isEmpty()) out.add(Map.of("kind", kind, "value", value));
        }
        return out;
    }

    static final int PAGE_SIZE = 20; // a page asked for without count

    @SuppressWarnings("unchecked")
    static Object listing(Req r, String key) {
        List<Object> src = list(key, false);
        String coll = key.substring(key.lastIndexOf('/') + 1);
        if (src == null && coll.equals("users")) src = list(key.replaceFirst("^(organisations/[^/]+)/.*$", "$1/users"), false);
        if (src == null && coll.equals("timeline_items")) src = list(key.replaceFirst("timeline_items$", "posts"), false);
        List<Map<String, Object>> items = new ArrayList<>();
        if (src != null) for (Object o : src) if (o instanceof Map) items.add((Map<String, Object>) o);
        String uid = r.user == null ? null : str(r.user.get("id"));
        if (coll.equals("timeline_items")) { // a timeline's items are its posts as they stand
            items.replaceAll(m -> { Map<String, Object> t = new LinkedHashMap<>(m); t.putIfAbsent("type", "Post"); return t; });
        }
        if (coll.equals("timeline_items") || coll.equals("posts")) { // less those of people the caller blocked
            items.removeIf(m -> Optional.ofNullable(list(key.replaceFirst("^(organisations/[^/]+)/.*$", "$1/users/") + str(m.get("user_id")) + "/block", false))
                    .orElse(List.of()).stream().anyMatch(b -> b instanceof Map && uid != null && uid.equals(str(((Map<String, Object>) b).get("user_id")))));
        }
        String lastSeg = r.seg.get(r.seg.size() - 1);
        // A published listing leaves drafts out, unless the request asks for them by is_published (the admin's tabs).
        if (lastSeg.equals("published") && r.p("is_published") == null) items.removeIf(m -> "false".equals(str(m.get("is_published"))));
        if (PRIVATE.contains(coll) || lastSeg.equals("mine")) items.removeIf(m -> uid == null || !uid.equals(str(m.get("user_id"))));
        if (coll.equals("conversations")) {
            items.removeIf(m -> uid == null || !(m.get("users") instanceof List) || ((List<Object>) m.get("users")).stream()
                    .noneMatch(u -> u instanceof Map && uid.equals(str(((Map<String, Object>) u).get("id")))));
        }
        if (coll.equals("users")) items.replaceAll(Server::publicUser);
        Map<String, List<String>> filters = new LinkedHashMap<>(r.query);
        r.params.forEach((k, v) -> filters.putIfAbsent(k, List.of(String.valueOf(v))));
        if (r.p("filters") != null && r.p("filters").startsWith("[")) for (Object o : (List<Object>) Json.parse(r.p("filters"))) filters.put(str(((Map<String, Object>) o).get("k")), List.of(str(((Map<String, Object>) o).get("v"))));
        for (Map.Entry<String, List<String>> f : filters.entrySet()) {
            String k = coll.equals("slot_requests") && f.getKey().equals("user_id") ? "attendees" : f.getKey().replace("[]", "");
            if (RESERVED.contains(k) || items.stream().noneMatch(m -> m.containsKey(k))) continue;
            Set<String> wanted = new HashSet<>(f.getValue());
            items.removeIf(m -> {
                Object v = m.get(k);
                if (v instanceof List) return ((List<Object>) v).stream().noneMatch(x -> wanted.contains(str(x instanceof Map ? ((Map<String, Object>) x).get("id") : x)));
                return !wanted.contains(str(v));
            });
        }
        String search = r.p("search") != null ? r.p("search") : r.p("q");
        if (search != null && !search.isBlank()) {
            String s = search.toLowerCase(Locale.ROOT);
            items.removeIf(m -> !Json.write(publicUser(m), Json.PUBLIC).toLowerCase(Locale.ROOT).contains(s));
        }
        String after = r.p("after"), before = r.p("before");
        if (after != null && !after.isEmpty()) items.removeIf(m -> compareStamp(m, after) <= 0);
        if (before != null && !before.isEmpty()) items.removeIf(m -> compareStamp(m, before) >= 0);
        if (items.stream().anyMatch(m -> m.get("position") instanceof Number)) {
            items.sort(Comparator.comparingDouble(m -> m.get("position") instanceof Number ? ((Number) m.get("position")).doubleValue() : 0));
        } else if (!coll.equals("users") && items.stream().allMatch(m -> m.get("time") instanceof String)) {
            items.sort((a, b) -> str(b.get("time")).compareTo(str(a.get("time"))));
        }
        String sortBy = r.p("sort_by");
        if (sortBy != null && items.stream().anyMatch(m -> m.containsKey(sortBy))) items.sort(Comparator.comparing(m -> String.valueOf(m.get(sortBy))));
        boolean paging = (after != null && !after.isEmpty()) || (before != null && !before.isEmpty()) || r.p("page") != null;
        int count = intOr(r.p("count"), r.p("page") != null ? PAGE_SIZE : 0), page = Math.max(1, intOr(r.p("page"), 1));
        if (paging && count > 0) {
            int from = Math.min(items.size(), (page - 1) * count);
            items = items.subList(from, Math.min(items.size(), from + count));
        }
        return new ArrayList<>(items);
    }

    static String stamp(Map<String, Object> m) {
        Object v = m.get("updated_time") != null ? m.get("updated_time") : m.get("time");
        return v == null ? "" : str(v);
    }

    /** An all-digit bound is epoch seconds, matched against the item's "start" (ISO) when it has one. */
    static int compareStamp(Map<String, Object> m, String bound) {
        if (bound.matches("\\d+") && m.get("start") instanceof String) {
            try {
                return Long.compare(java.time.OffsetDateTime.parse(str(m.get("start"))).toEpochSecond(), Long.parseLong(bound));
            } catch (java.time.format.DateTimeParseException e) { return -1; }
        }
        return stamp(m).compareTo(bound);
    }

    static int intOr(String s, int d) {
        try { return s == null ? d : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return d; }
    }

    /** A job log moves its job to the state its transition leads to (a state of jobs/configuration) and answers the job. */
    @SuppressWarnings("unchecked")
    static Object jobLog(Req r, String scope, String path, String fs, String jobId) {
        Map<String, Object> log = (Map<String, Object>) create(r, path, fs);
        Map<String, Object> job = find(scope + "/jobs", jobId);
        if (job == null || !(log.get("job_transition") instanceof Map)) return log;
        String to = str(((Map<String, Object>) log.get("job_transition")).get("to_state_id"));
        Object board = docs.get(scope + "/jobs/configuration");
        Object states = board instanceof Map ? ((Map<String, Object>) board).get("job_states") : null;
        for (Object s : states instanceof List ? (List<Object>) states : List.of())
            if (s instanceof Map && to.equals(str(((Map<String, Object>) s).get("id")))) job.put("state", s);
        job.put("job_state_id", to);
        job.put("updated_time", now());
        save(scope + "/jobs");
        return job;
    }

    @SuppressWarnings("unchecked")
    static Object action(Req r, String org, String fs, String scope, List<String> rest) {
        int n = rest.size();
        String verb = rest.get(n - 1);
        Map<String, Object> me = requireUser(r);
        String parentColl = n >= 3 ? scope + "/" + String.join("/", rest.subList(0, n - 2)) : null;
        String itemPath = scope + "/" + String.join("/", rest.subList(0, n - 1));
        Map<String, Object> parent = n % 2 == 1 ? find(parentColl, rest.get(n - 2)) : null;
        String uid = str(me.get("id"));
        switch (verb) {
            case "like": case "unlike": case "up_vote": case "un_up_vote": case "down_vote": case "un_down_vote":
            case "bookmark": case "unbookmark": {
                String sub = verb.replaceFirst("^un_?", "") + "s";
                List<Object> l = list(itemPath + "/" + sub, true);
                l.removeIf(o -> uid.equals(str(((Map<String, Object>) o).get("id"))));
                if (!verb.startsWith("un")) {
                    Map<String, Object> rec = publicUser(me);
                    rec.put("time", now());
                    l.add(0, rec);
                }
                save(itemPath + "/" + sub);
                if (parent != null && !sub.equals("bookmarks")) {
                    if (sub.equals("likes")) {
                        Object likes = parent.get("likes");
                        if (likes instanceof Map) ((Map<String, Object>) likes).put("count", l.size());
                        else if (likes instanceof Number) parent.put("likes", l.size());
                        else parent.put("likes", new LinkedHashMap<>(Map.of("count", l.size())));
                        parent.put("top_likers", new ArrayList<>(l.subList(0, Math.min(3, l.size()))));
                    } else {
                        parent.put(sub, l.size());
                        int up = Optional.ofNullable(list(itemPath + "/up_votes", false)).map(List::size).orElse(0);
                        int down = Optional.ofNullable(list(itemPath + "/down_votes", false)).map(List::size).orElse(0);
                        parent.put("net_votes", up - down);
                    }
                    parent.put("updated_time", now());
                    save(parentColl);
                    return parent;
                }
                if (verb.equals("bookmark") && parent != null) {
                    // The bookmark as the app stores it: the item's kind (sessions -> Session), its id and the item.
                    String coll = rest.get(n - 3);
                    return Map.of("bookmarkable_type", Character.toUpperCase(coll.charAt(0)) + coll.substring(1, coll.length() - 1),
                            "bookmarkable_id", str(parent.get("id")), "bookmarkable", parent);
                }
                return Map.of("success", true);
            }
            case "remove_user": {
                if (parent == null || !(parent.get("users") instanceof List)) throw new HttpError(404, "not_found");
                ((List<Object>) parent.get("users")).removeIf(o -> o instanceof Map && Objects.equals(str(((Map<String, Object>) o).get("id")), r.p("user_id")));
                save(parentColl);
                return parent;
            }
            case "comment": {
                Map<String, Object> c = (Map<String, Object>) create(r, itemPath + "/comments", fs);
                if (parent != null) {
                    int count = list(itemPath + "/comments", true).size();
                    Object old = parent.get("comments");
                    if (old instanceof Number) parent.put("comments", count);
                    else if (old instanceof Map) ((Map<String, Object>) old).put("count", count);
                    else parent.put("comments", new LinkedHashMap<>(Map.of("count", count)));
                    parent.put("updated_time", now());
                    save(parentColl);
                }
                return c;
            }
            case "generate": {
                String prompt = r.p("prompt");
                if (prompt == null || prompt.isBlank()) throw new HttpError(422, "posts.message.prompt_required");
                create(r, scope + "/" + String.join("/", rest), fs);
                return Map.of("message", prompt);
            }
            case "crublish": {
                String poll = scope + "/" + String.join("/", rest.subList(0, n - 1));
                Map<String, Object> p = (Map<String, Object>) create(r, poll, fs);
                Object options = p.remove("poll_options");
                List<Object> opts = new ArrayList<>();
                for (Object o : options instanceof List ? (List<Object>) options : options == null ? List.of() : List.of(options)) {
                    opts.add(o instanceof Map ? o : new LinkedHashMap<>(Map.of("id", newId(), "text", str(o), "count", 0)));
                }
                p.put("poll_options", opts);
                p.putIfAbsent("question", p.get("localised_question"));
                save(poll);
                return p;
            }
            case "notes": {
                // jobs/<id>/notes: the job keeps the worker's notes and comes back whole.
                if (parent == null) throw new HttpError(404, "not_found");
                parent.put("notes", r.p("notes"));
                parent.put("updated_time", now());
                save(parentColl);
                return parent;
            }
            case "validate_store": {
                if (find("organisations/" + org + "/workforce_stores", r.p("store_id")) == null
                        && !(docs.get("organisations/" + org + "/workforce_stores/" + r.p("store_id")) instanceof Map))
                    throw new HttpError(404, "jobs.message.store_not_found");
                return create(r, scope + "/" + String.join("/", rest), fs);
            }
            case "token_for_stream": {
                if (parent == null) throw new HttpError(404, "not_found");
                r.params.clear();
                r.params.put("channel_name", rest.get(n - 3) + "-" + rest.get(n - 2));
                r.params.put("uid", uid);
                r.params.put("token", hex(24));
                r.params.put("expires_at", TIME.format(Instant.now().plusSeconds(3600)));
                return create(r, scope + "/" + String.join("/", rest), fs);
            }
            case "request_match": case "leave": {
                Object rec = create(r, scope + "/" + String.join("/", rest), fs);
                if (rest.get(0).equals("speed_networking_rooms") && n == 3) speedNetworking(org, rest.get(1), me, verb.equals("leave"));
                return rec;
            }
            default:
                return create(r, scope + "/" + String.join("/", rest), fs);
        }
    }

    /** request_match puts the user in snr/<room>/snru and pairs two waiting users under snr/<room>/match. */
    @SuppressWarnings("unchecked")
    static void speedNetworking(String org, String room, Map<String, Object> me, boolean leave) {
        String base = "orgs/" + org + "/snr/" + room;
        String uid = str(me.get("id"));
        if (leave) {
            Firebase.write("DELETE", base + "/snru/" + uid, null);
            Object match = Firebase.get(base + "/match/" + uid);
            Firebase.write("DELETE", base + "/match/" + uid, null);
            if (match instanceof Map && ((Map<String, Object>) match).get("users") instanceof List) {
                for (Object u : (List<Object>) ((Map<String, Object>) match).get("users")) {
                    String other = str(((Map<String, Object>) u).get("id"));
                    if (!uid.equals(other)) Firebase.write("DELETE", base + "/match/" + other, null);
                }
            }
            return;
        }
        Map<String, Object> looking = new LinkedHashMap<>();
        looking.put("id", uid);
        looking.put("status", 1); // the app's ViewingSession status: 1 = waiting for a match, 2 = matched
        looking.put("started_looking_at", now());
        looking.put("user", publicUser(me));
        Object snru = Firebase.get(base + "/snru");
        Map<String, Object> partner = null;
        if (snru instanceof Map) {
            for (Object o : ((Map<String, Object>) snru).values()) {
                if (o instanceof Map && "1".equals(str(((Map<String, Object>) o).get("status"))) && !uid.equals(str(((Map<String, Object>) o).get("id")))) {
                    partner = (Map<String, Object>) o;
                    break;
                }
            }
        }
        if (partner == null) { Firebase.write("PUT", base + "/snru/" + uid, looking); return; }
        Map<String, Object> match = new LinkedHashMap<>();
        match.put("id", newId());
        match.put("room", Map.of("id", room)); // the app's NetworkingSession reads the room as an object
        match.put("status", 2);
        match.put("start_time", now());
        match.put("end_time", TIME.format(Instant.now().plusSeconds(300)));
        match.put("users", List.of(partner.get("user"), publicUser(me)));
        String other = str(partner.get("id"));
        looking.put("status", 2);
        Firebase.write("PUT", base + "/snru/" + uid, looking);
        Map<String, Object> p2 = new LinkedHashMap<>(partner);
        p2.put("status", 2);
        Firebase.write("PUT", base + "/snru/" + other, p2);
        Firebase.write("PUT", base + "/match/" + uid, match);
        Firebase.write("PUT", base + "/match/" + other, match);
    }

    @SuppressWarnings("unchecked")
    static Object liveSessions(String org) {
        List<Object> out = new ArrayList<>();
        Object live = Firebase.get("orgs/" + org + "/live_sessions");
        Object orgDoc = docs.get("organisations/" + org);
        Object code = orgDoc instanceof Map ? ((Map<String, Object>) orgDoc).get("code") : null;
        if (!(live instanceof Map)) return out;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) live).entrySet()) {
            Object fs = e.getValue() instanceof Map ? ((Map<String, Object>) e.getValue()).get("feature_selection_id") : null;
            for (String key : docs.keySet()) {
                if (!key.matches("organisations/" + Pattern.quote(org) + "/feature_selections/[^/]+/sessions")) continue;
                if (fs != null && !key.contains("/feature_selections/" + str(fs) + "/")) continue;
                Map<String, Object> s = find(key, e.getKey());
                if (s != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("org_id", org);
                    m.put("org_code", code);
                    m.put("session", s);
                    out.add(m);
                    break;
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Object counts(String org) {
        Map<String, Object> out = new LinkedHashMap<>();
        String prefix = "organisations/" + org + "/feature_selections/";
        for (Map.Entry<String, Object> e : docs.entrySet()) {
            if (!e.getKey().startsWith(prefix) || !(e.getValue() instanceof List)) continue;
            String[] rest = e.getKey().substring(prefix.length()).split("/");
            if (rest.length != 2) continue;
            out.merge(rest[0], (long) ((List<Object>) e.getValue()).size(), (a, b) -> (Long) a + (Long) b);
        }
        return out;
    }

    // ---------------------------------------------------------------- uploads

    static String storeUpload(Req r, String name, byte[] content) {
        String safe = (hex(6) + "-" + Paths.get(name == null || name.isBlank() ? "file" : name).getFileName()).replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Path p = root.resolve("uploads").resolve(safe);
            Files.createDirectories(p.getParent());
            Files.write(p, content);
        } catch (IOException e) { throw new RuntimeException(e); }
        return r.base() + "/uploads/" + safe;
    }

    static Object uploads(Req r) throws IOException {
        if (r.isGet() && r.seg.size() >= 2) {
            Path p = root.resolve("uploads").resolve(Paths.get(r.seg.get(r.seg.size() - 1)).getFileName().toString());
            if (!Files.isRegularFile(p)) throw new HttpError(404, "not_found");
            byte[] b = Files.readAllBytes(p);
            String ext = p.toString().replaceFirst("^.*\\.", "").toLowerCase(Locale.ROOT);
            String type = Map.of("png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "webp", "image/webp",
                    "mp4", "video/mp4", "pdf", "application/pdf", "txt", "text/plain").getOrDefault(ext, "application/octet-stream");
            r.ex.getResponseHeaders().set("Content-Type", type);
            r.ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = r.ex.getResponseBody()) { o.write(b); }
            r.ex.close();
            return NO_BODY;
        }
        if (r.isGet()) throw new HttpError(404, "not_found");
        if (r.seg.size() == 2 && presigned.remove(r.seg.get(1))) {
            byte[] content = r.multipart && !r.files.isEmpty() ? (byte[]) r.files.values().iterator().next()[2] : r.raw;
            Files.createDirectories(root.resolve("uploads"));
            Files.write(root.resolve("uploads").resolve(r.seg.get(1)), content);
            // A form post answers 204 with no body, as a storage service's presigned form post does.
            if (r.multipart) { r.ex.sendResponseHeaders(204, -1); r.ex.close(); return NO_BODY; }
            return Map.of("url", r.base() + "/uploads/" + r.seg.get(1));
        }
        synchronized (lock) { authenticate(r); }
        requireUser(r);
        List<Object> out = new ArrayList<>();
        if (r.multipart) {
            for (Object[] f : r.files.values()) out.add(uploaded(r, (String) f[0], (String) f[1], (byte[]) f[2]));
        } else {
            String name = r.seg.size() == 2 ? r.seg.get(1) : Optional.ofNullable(r.p("name")).orElse("file");
            out.add(uploaded(r, name, r.ex.getRequestHeaders().getFirst("Content-Type"), r.raw));
        }
        if (out.isEmpty()) throw new HttpError(422, "uploads.message.no_file");
        return out.size() == 1 ? out.get(0) : out;
    }

    static final Set<String> presigned = Collections.synchronizedSet(new HashSet<>());

    /** POST organisations/ORG/uploads {uploads: [{key, ext}]}: for each its key, a form post to /uploads/<key.ext> that needs no token, and its final_url. */
    static Object presign(Req r) {
        requireUser(r);
        List<Object> out = new ArrayList<>();
        Object ups = r.params.get("uploads");
        for (Object o : ups instanceof List ? (List<Object>) ups : List.of()) {
            Map<String, Object> u = Json.map(o);
            String name = (str(u.get("key")) + "." + str(u.get("ext"))).replaceAll("[^A-Za-z0-9._-]", "_");
            presigned.add(name);
            String url = r.base() + "/uploads/" + name;
            out.add(Map.of("key", str(u.get("key")), "presigned_url", Map.of("url", url, "fields", Map.of("key", name), "final_url", url)));
        }
        return out;
    }

    static Map<String, Object> uploaded(Req r, String name, String type, byte[] content) {
        String url = storeUpload(r, name, content);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("name", url.substring(url.lastIndexOf('/') + 1));
        m.put("content_type", type == null ? "application/octet-stream" : type);
        m.put("size", content.length);
        return m;
    }

    // ---------------------------------------------------------------- event streams

    static class Stream1 {
        final OutputStream out;
        final String key;

        Stream1(HttpExchange ex, String key) throws IOException {
            this.key = key;
            ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            this.out = ex.getResponseBody();
        }

        synchronized boolean write(String text) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
                return true;
            } catch (IOException e) { return false; }
        }

        /** Sends a ping every 5 s until the client goes away (a closed stream shows within about 10 s). */
        void hold(String ping) {
            while (write(ping)) {
                try { Thread.sleep(5_000); } catch (InterruptedException e) { return; }
            }
        }
    }

    static class Hub {
        static final Map<String, List<Stream1>> subs = new HashMap<>();
        static final List<Object[]> log = new ArrayList<>(); // {seq, key, message}
        static long seq;

        static String key(String channel, Map<String, List<String>> q, String uid) {
            TreeMap<String, String> params = new TreeMap<>();
            q.forEach((k, v) -> {
                if (!RESERVED.contains(k)) params.put(k, v.get(0));
            });
            if (channel.equals("BotConversationsChannel")) params.put("uid", uid);
            return channel + "?" + params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        }

        static void broadcast(String key, Object message) {
            List<Stream1> targets;
            String text;
            synchronized (Hub.class) {
                seq++;
                log.add(new Object[]{seq, key, message});
                if (log.size() > 500) log.remove(0);
                Hub.class.notifyAll();
                targets = new ArrayList<>(subs.getOrDefault(key, List.of()));
                text = "id: " + seq + "\ndata: " + Json.write(message, Json.PUBLIC) + "\n\n";
            }
            for (Stream1 s : targets) s.write(text);
        }

        @SuppressWarnings("unchecked")
        static Object handle(Req r) throws IOException {
            Map<String, Object> user;
            synchronized (lock) {
                authenticate(r);
                user = requireUser(r);
            }
            String channel = r.p("channel");
            if (channel == null) throw new HttpError(422, "cable.message.channel_required");
            String key = key(channel, r.query, str(user.get("id")));
            if (r.seg.size() > 1 && r.seg.get(1).equals("poll")) {
                long since = intOr(r.p("since"), 0);
                long deadline = System.currentTimeMillis() + 25_000;
                synchronized (Hub.class) {
                    while (true) {
                        List<Object> messages = log.stream().filter(e -> (Long) e[0] > since && key.equals(e[1])).map(e -> e[2]).collect(Collectors.toList());
                        long wait = deadline - System.currentTimeMillis();
                        if (!messages.isEmpty() || wait <= 0) return Map.of("seq", seq, "messages", messages);
                        try {
                            Hub.class.wait(wait);
                        } catch (InterruptedException e) { return Map.of("seq", seq, "messages", messages); }
                    }
                }
            }
            Stream1 s = new Stream1(r.ex, key);
            Map<String, Object> confirm = new LinkedHashMap<>();
            confirm.put("channel", channel);
            r.query.forEach((k, v) -> {
                if (!RESERVED.contains(k)) confirm.put(k, v.get(0));
            });
            s.write("event: confirm_subscription\ndata: " + Json.write(confirm, Json.PUBLIC) + "\n\n");
            synchronized (Hub.class) { subs.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(s); }
            String presence = null, roomId = r.p("room_id");
            if (channel.equals("RoomChannel") && roomId != null) {
                synchronized (lock) {
                    for (String k : docs.keySet()) {
                        if (k.endsWith("/rooms") && find(k, roomId) != null) presence = k.replaceFirst("^.*/feature_selections/([^/]+)/rooms$", "$1");
                    }
                }
                if (presence != null) broadcast("NetworkingChannel?feature_selection_id=" + presence, Map.of("c", "j", "r", roomId, "u", publicUser(user)));
            }
            try {
                s.hold(": ping\n\n");
            } finally {
                synchronized (Hub.class) { subs.get(key).remove(s); }
                if (presence != null) broadcast("NetworkingChannel?feature_selection_id=" + presence, Map.of("c", "l", "r", roomId, "u", user.get("id")));
                r.ex.close();
            }
            return NO_BODY;
        }
    }

    // ---------------------------------------------------------------- firebase

    static class Firebase {
        static final List<Stream1> listeners = new CopyOnWriteArrayList<>();

        static List<String> parts(String path) {
            List<String> l = new ArrayList<>();
            for (String s : path.split("/")) if (!s.isEmpty()) l.add(s);
            return l;
        }

        @SuppressWarnings("unchecked")
        static Object get(String path) {
            synchronized (lock) {
                Object node = docs.get("firebase");
                for (String p : parts(path)) {
                    if (!(node instanceof Map)) return null;
                    node = ((Map<String, Object>) node).get(p);
                }
                return node;
            }
        }

        /** PUT sets, PATCH merges, POST adds a child (returns its key), DELETE removes. */
        @SuppressWarnings("unchecked")
        static Object write(String method, String path, Object value) {
            Object result;
            synchronized (lock) {
                List<String> ps = parts(path);
                if (!(docs.get("firebase") instanceof Map)) docs.put("firebase", new LinkedHashMap<String, Object>());
                Map<String, Object> node = (Map<String, Object>) docs.get("firebase");
                if (method.equals("POST")) {
                    // A pushed child is named "-" followed by the current milliseconds in base 36
                    // and eight random hex digits, unlike Firebase, whose push keys are
                    // 20-character ids.
                    String name = "-" + Long.toString(System.currentTimeMillis(), 36) + hex(4);
                    ps.add(name);
                    result = Map.of("name", name);
                    method = "PUT";
                } else result = value;
                // A PUT or PATCH at the root keeps only a map value. Any other value leaves the
                // root as an empty map (PUT) or unchanged (PATCH), unlike Firebase, which stores a
                // plain value at the root as sent.
                if (ps.isEmpty()) {
                    Map<String, Object> rootNode = method.equals("PATCH") ? node : new LinkedHashMap<>();
                    if (value instanceof Map) rootNode.putAll((Map<String, Object>) value);
                    docs.put("firebase", rootNode);
                } else {
                    for (String p : ps.subList(0, ps.size() - 1)) {
                        Object next = node.get(p);
                        if (!(next instanceof Map)) {
                            if (method.equals("DELETE")) return null;
                            next = new LinkedHashMap<String, Object>();
                            node.put(p, next);
                        }
                        node = (Map<String, Object>) next;
                    }
                    String leaf = ps.get(ps.size() - 1);
                    // A PATCH merges its map into the node only one level deep, and keys holding
                    // slashes are stored as literal keys. Firebase treats such keys as paths to
                    // deeper nodes. Values such as {".sv": "timestamp"} are also stored as sent,
                    // where Firebase replaces them with its server time.
                    if (method.equals("DELETE") || value == null) node.remove(leaf);
                    else if (method.equals("PATCH") && node.get(leaf) instanceof Map && value instanceof Map)
                        ((Map<String, Object>) node.get(leaf)).putAll((Map<String, Object>) value);
                    else node.put(leaf, value);
                }
                save("firebase");
            }
            String changed = "/" + String.join("/", parts(path));
            for (Stream1 s : listeners) {
                String l = "/" + String.join("/", parts(s.key));
                if (changed.startsWith(l.endsWith("/") ? l : l + "/") || changed.equals(l) || l.startsWith(changed.endsWith("/") ? changed : changed + "/") || changed.equals("/")) {
                    if (!s.write(putEvent(s.key))) listeners.remove(s);
                }
            }
            return result;
        }

        static String putEvent(String path) {
            // Each event resends the whole value now at the listened path as a put at "/".
            // Firebase instead sends a put or patch whose path points at the changed child and
            // whose data holds only what changed there.
            return "event: put\ndata: " + Json.write(new LinkedHashMap<>(Map.of("path", "/", "data", Optional.ofNullable(get(path)).orElse(NULL))), Json.PUBLIC) + "\n\n";
        }

        static Object handle(Req r) throws IOException {
            // The path comes from segments whose trailing ".json" was already stripped, so a path
            // works here with or without the suffix, while the Firebase REST API expects ".json"
            // on every path.
            String path = String.join("/", r.seg.subList(1, r.seg.size()));
            // Only ?auth= is checked, against the accounts' authentication tokens, and no security
            // rules are applied, so any path can be read or written with no token. An unknown
            // token answers 401 with a JSON array, where Firebase answers an {"error": ...}
            // object.
            if (r.query.containsKey("auth")) synchronized (lock) {
                authenticate(r);
            }
            String accept = Optional.ofNullable(r.ex.getRequestHeaders().getFirst("Accept")).orElse("");
            if (r.isGet() && accept.contains("text/event-stream")) {
                Stream1 s = new Stream1(r.ex, path);
                s.write(putEvent(path));
                listeners.add(s);
                try {
                    s.hold("event: keep-alive\ndata: null\n\n");
                } finally {
                    listeners.remove(s);
                    r.ex.close();
                }
                return NO_BODY;
            }
            // Query options such as shallow, orderBy, limitToFirst or print are ignored, and the
            // full value at the path is returned, unlike Firebase, which applies them.
            if (r.isGet()) return Optional.ofNullable(get(path)).orElse(NULL);
            Object value = r.raw.length == 0 ? null : Json.parse(new String(r.raw, StandardCharsets.UTF_8));
            Object out = write(r.method, path, value);
            return out == null ? NULL : out;
        }
    }

    static final Object NULL = new Object();

    // ---------------------------------------------------------------- JSON

    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            j.ws();
            Object v = j.value();
            j.ws();
            if (j.i != text.length()) throw new RuntimeException("trailing text at " + j.i);
            return v;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> map(Object o) {
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object value() {
            if (i >= s.length()) throw new RuntimeException("unexpected end");
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                boolean obj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (obj ? '}' : ']')) { i++; return obj ? m : l; }
                while (true) {
                    ws();
                    if (obj) {
                        String k = string();
                        ws();
                        expect(':');
                        ws();
                        m.put(k, value());
                    } else l.add(value());
                    ws();
                    if (s.charAt(i) != ',') break;
                    i++;
                }
                expect(obj ? '}' : ']');
                return obj ? m : l;
            }
            if (c == '"') return string();
            for (Object word : new Object[]{true, false, null}) {
                if (s.startsWith(String.valueOf(word), i)) { i += String.valueOf(word).length(); return word; }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String num = s.substring(start, i);
            if (num.isEmpty()) throw new RuntimeException("bad JSON at " + start);
            return num.matches("-?\\d{1,18}") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        void expect(char c) {
            if (i >= s.length() || s.charAt(i) != c) throw new RuntimeException("expected " + c + " at " + i);
            i++;
        }

        String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        static final int PUBLIC = 0, OWNER = 1, ALL = 2;

        /** Writes JSON: PUBLIC leaves out pin, password and authentication_token, OWNER only pin and password. */
        static String write(Object o, int mode) {
            StringBuilder sb = new StringBuilder();
            write(o, sb, mode);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        static void write(Object o, StringBuilder sb, int mode) {
            if (o == null || o == NULL) sb.append("null");
            else if (o instanceof String) quote((String) o, sb);
            else if (o instanceof Double && (((Double) o).isNaN() || ((Double) o).isInfinite())) sb.append("null");
            else if (o instanceof Number || o instanceof Boolean) sb.append(o);
            else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if ((mode < ALL && SECRET.contains(e.getKey())) || (mode == PUBLIC && e.getKey().equals("authentication_token"))) continue;
                    if (!first) sb.append(',');
                    first = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb, mode);
                }
                sb.append('}');
            } else if (o instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object x : (Collection<Object>) o) {
                    if (!first) sb.append(',');
                    first = false;
                    write(x, sb, mode);
                }
                sb.append(']');
            } else quote(o.toString(), sb);
        }

        static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
