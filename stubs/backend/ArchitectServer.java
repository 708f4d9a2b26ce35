// Stand-in for the app's own backend, the REST API under https://architect-api.example/{lang}/api/,
// which can't be had here. Written from the app's callers (Api/ApiRetriever and the code that
// parses its answers): it keeps the whole state in one Jackson tree (db, loaded from seed.json) and
// does the real work: accounts, tokens, lists, creations, changes and deletions.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArchitectServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** The whole state: the seed, then every change the requests make. Guarded by itself. */
    public final ObjectNode db;
    private final HttpServer mServer;
    private final List<Route> mRoutes = new ArrayList<>();

    private ArchitectServer(ObjectNode seed) throws IOException {
        db = seed;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", this::handle);

        route("POST", "auth/sign_in", false, this::signIn);
        route("POST", "auth/sign_up", false, this::signUp);
        route("POST", "auth/facebook", false, this::facebook);
        route("POST", "auth/forgot_password", false, this::forgotPassword);
        route("GET", "users/summary", false, this::summary);
        route("GET", "users/(\\d+)", true, this::getUser);
        route("PUT", "users/(\\d+)", true, this::putUser);
        route("POST", "users/(\\d+)/recommend", true, this::recommend);
        route("POST", "users/(\\d+)/saw_page", true, r -> record(r, "page_views"));
        route("POST", "users/(\\d+)/start_survey", true, r -> record(r, "survey_starts"));
        route("GET", "contact_categories", true, r -> list(r, "contact_categories"));
        route("POST", "contact_categories", true, r -> createCategory(r, "contact_categories", "contact_category"));
        route("GET", "contacts", true, r -> list(r, "contacts"));
        route("POST", "contacts", true, this::createContact);
        route("PUT", "contacts/(\\d+)", true, this::editContact);
        route("DELETE", "contacts/(\\d+)", true, r -> delete(r, "contacts"));
        route("GET", "document_categories", true, r -> list(r, "document_categories"));
        route("POST", "document_categories", true, r -> createCategory(r, "document_categories", "document_category"));
        route("GET", "documents", true, r -> list(r, "documents"));
        route("POST", "documents", true, this::createDocument);
        route("DELETE", "documents/(\\d+)", true, r -> delete(r, "documents"));
        route("GET", "project_templates", true, this::templates);
        route("GET", "project_templates/(\\d+)", true, this::template);
        route("GET", "applications", true, r -> wrap("applications", db.withArray("applications")));
        route("POST", "evaluations", true, this::evaluate);
        route("POST", "projects", true, this::postProject);
        route("POST", "device_tokens", true, this::deviceToken);
    }

    /** Loads the seed (system property backend.seed, else stubs/backend/seed.json), binds 127.0.0.1:0. */
    public static ArchitectServer start() throws IOException {
        File seed = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        ArchitectServer server = new ArchitectServer((ObjectNode) MAPPER.readTree(seed));
        server.mServer.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ArchitectServer server = start();
        System.out.println(server.getUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private interface Action {
        JsonNode run(Req r) throws ApiError;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Action action;

        Route(String method, Pattern path, boolean auth, Action action) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.action = action;
        }
    }

    /** One request: its path groups, query, body (JSON, or multipart fields), the signed-in user. */
    private static final class Req {
        Matcher path;
        final Map<String, String> query = new HashMap<>();
        ObjectNode body = MAPPER.createObjectNode();
        final Map<String, byte[]> files = new HashMap<>();
        ObjectNode user;
        int status = 200;

        long pathId() {
            return Long.parseLong(path.group(1));
        }
    }

    /** An error answer in the shape Response/ErrorResponse reads: {"code": N, "error": {"message": …}}. */
    private static final class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void route(String method, String path, boolean auth, Action action) {
        mRoutes.add(new Route(method, Pattern.compile(path), auth, action));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JsonNode answer;
        try {
            Req r = new Req();
            readQuery(exchange.getRequestURI().getRawQuery(), r.query);
            readBody(exchange, r);
            // "/{lang}/api/{rest}": the language segment is ignored.
            String[] parts = exchange.getRequestURI().getPath().split("/", 4);
            Route found = null;
            if (parts.length == 4 && parts[0].isEmpty() && "api".equals(parts[2])) {
                for (Route route : mRoutes) {
                    Matcher m = route.path.matcher(parts[3].replaceAll("/+$", ""));
                    if (route.method.equals(exchange.getRequestMethod()) && m.matches()) {
                        found = route;
                        r.path = m;
                        break;
                    }
                }
            }
            if (found == null) {
                throw new ApiError(404, 6, "Page introuvable.");
            }
            synchronized (db) {
                if (found.auth) {
                    r.user = authenticate(r);
                }
                answer = found.action.run(r);
            }
            status = r.status;
        } catch (ApiError e) {
            status = e.status;
            ObjectNode error = MAPPER.createObjectNode();
            error.put("code", e.code);
            error.putObject("error").put("message", e.getMessage());
            answer = error;
        } catch (Exception e) {
            status = 500;
            ObjectNode error = MAPPER.createObjectNode();
            error.put("code", 500);
            error.putObject("error").put("message", "Erreur interne : " + e);
            answer = error;
        }
        byte[] out = MAPPER.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static void readQuery(String raw, Map<String, String> query) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void readBody(HttpExchange exchange, Req r) throws IOException, ApiError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        byte[] raw = bytes.toByteArray();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ((type != null && type.startsWith("multipart/")) || text.startsWith("--")) {
            readMultipart(text, type, r);
        } else if (!text.trim().isEmpty()) {
            try {
                JsonNode json = MAPPER.readTree(new String(raw, StandardCharsets.UTF_8));
                if (json instanceof ObjectNode) {
                    r.body = (ObjectNode) json;
                }
            } catch (IOException e) {
                throw new ApiError(400, 5, "Requête illisible.");
            }
        }
    }

    /** multipart/form-data: text fields go to body, a file part to body (its file name) and files (its bytes). */
    private static void readMultipart(String text, String type, Req r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        String boundary = b.find() ? b.group(1) : text.substring(2, Math.max(2, text.indexOf("\r\n")));
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.body.put(name.group(1), file.group(1));
                r.files.put(name.group(1), data);
            } else {
                r.body.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** user_email + user_token from the query, or from the body (device_tokens sends them there). */
    private ObjectNode authenticate(Req r) throws ApiError {
        String email = r.query.containsKey("user_email") ? r.query.get("user_email") : r.body.path("user_email").asText(null);
        String token = r.query.containsKey("user_token") ? r.query.get("user_token") : r.body.path("user_token").asText(null);
        ObjectNode user = userByEmail(email);
        if (user == null || token == null || !token.equals(user.path("auth_token").asText(null))) {
            throw new ApiError(401, 2, "Vous devez vous connecter pour continuer.");
        }
        return user;
    }

    // ---------------------------------------------------------------- helpers on the tree

    private ObjectNode userByEmail(String email) {
        for (JsonNode u : db.withArray("users")) {
            if (email != null && email.trim().equalsIgnoreCase(u.path("email").asText())) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    private ObjectNode architectByCode(String code) {
        for (JsonNode a : db.withArray("architects")) {
            if (code != null && !code.trim().isEmpty() && code.trim().equalsIgnoreCase(a.path("code").asText())) {
                return (ObjectNode) a;
            }
        }
        return null;
    }

    private static ObjectNode byId(ArrayNode list, long id) {
        for (JsonNode n : list) {
            if (n.path("id").asLong() == id) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /** Next id of a sequence: above every id it has handed out and every id in the given lists. */
    private long nextId(String sequence, Iterable<JsonNode> items) {
        ObjectNode sequences = db.with("sequences");
        long max = sequences.path(sequence).asLong(0);
        for (JsonNode n : items) {
            max = Math.max(max, n.path("id").asLong());
        }
        sequences.put(sequence, max + 1);
        return max + 1;
    }

    private long nextId(String collection) {
        return nextId(collection, db.withArray(collection));
    }

    /** Addresses share one table in the app: contact addresses and architect addresses. */
    private long nextAddressId() {
        List<JsonNode> addresses = new ArrayList<>();
        for (JsonNode c : db.withArray("contacts")) {
            addresses.add(c.path("address_full"));
        }
        for (JsonNode a : db.withArray("architects")) {
            addresses.add(a.path("address"));
        }
        return nextId("addresses", addresses);
    }

    private static String text(JsonNode node, String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }

    private static String required(JsonNode node, String key) throws ApiError {
        String value = text(node, key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(422, 5, "Le champ « " + key + " » est obligatoire.");
        }
        return value.trim();
    }

    private static ObjectNode object(JsonNode node, String key) throws ApiError {
        if (!(node.get(key) instanceof ObjectNode)) {
            throw new ApiError(422, 5, "Le champ « " + key + " » est obligatoire.");
        }
        return (ObjectNode) node.get(key);
    }

    private static String now() {
        return Instant.now().toString();
    }

    private static ObjectNode wrap(String key, JsonNode value) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.set(key, value);
        return answer;
    }

    private static long architectOf(ObjectNode user) {
        return user.path("architect_id").asLong();
    }

    /** What a user may see: its own rows and those of its architect. */
    private static boolean visible(JsonNode row, ObjectNode user) {
        long owner = row.path("user_id").asLong();
        return owner == user.path("id").asLong() || owner == architectOf(user);
    }

    /** A row as the app reads it: without internal keys, is_hidden for this user. */
    private static ObjectNode view(JsonNode row, ObjectNode user) {
        ObjectNode copy = row.deepCopy();
        JsonNode hiddenFor = copy.remove("hidden_for");
        if (hiddenFor != null) {
            boolean hidden = false;
            for (JsonNode id : hiddenFor) {
                hidden |= id.asLong() == user.path("id").asLong();
            }
            copy.put("is_hidden", hidden);
        }
        return copy;
    }

    private static ObjectNode userView(ObjectNode user) {
        ObjectNode copy = user.deepCopy();
        copy.remove("password");
        copy.remove("auth_token");
        copy.remove("facebook_token");
        copy.remove("device_id");
        return copy;
    }

    /** The SignInResponse keys; the token is issued once per account and kept. */
    private static ObjectNode session(ObjectNode user) {
        if (!user.hasNonNull("auth_token")) {
            user.put("auth_token", UUID.randomUUID().toString().replace("-", ""));
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("auth_token", user.get("auth_token").asText());
        answer.put("user_id", user.path("id").asLong());
        answer.put("architect_id", architectOf(user));
        for (String key : new String[]{"firstname", "lastname", "email", "client_type",
                "first_reimbursment_date", "receipt_date", "boworring_time"}) {
            if (user.hasNonNull(key)) {
                answer.set(key, user.get(key));
            }
        }
        return answer;
    }

    // ---------------------------------------------------------------- auth

    private JsonNode signIn(Req r) throws ApiError {
        ObjectNode user = userByEmail(text(r.body, "login"));
        String password = text(r.body, "password");
        if (user == null || password == null || !password.equals(user.path("password").asText(null))) {
            throw new ApiError(401, 1, "Adresse e-mail ou mot de passe incorrect.");
        }
        user.put("device_id", text(r.body, "device_id"));
        return session(user);
    }

    private JsonNode signUp(Req r) throws ApiError {
        ObjectNode data = object(r.body, "user");
        ObjectNode user = newUser(r, data, required(data, "email"));
        user.put("password", required(data, "password"));
        return session(user);
    }

    /** Signs in by e-mail; with a code_architect it creates the account first. Unknown account: code 8. */
    private JsonNode facebook(Req r) throws ApiError {
        String email = required(r.body, "email");
        String fbToken = required(r.body, "facebook_token");
        ObjectNode user;
        if (r.body.hasNonNull("code_architect")) {
            user = newUser(r, object(r.body, "user"), email);
        } else {
            user = userByEmail(email);
            if (user == null) {
                throw new ApiError(404, 8, "Aucun compte n'est lié à cette adresse e-mail.");
            }
        }
        user.put("facebook_token", fbToken);
        user.put("device_id", text(r.body, "device_id"));
        return session(user);
    }

    /** A client account attached to the architect whose code is code_architect. */
    private ObjectNode newUser(Req r, ObjectNode data, String email) throws ApiError {
        ObjectNode architect = architectByCode(text(r.body, "code_architect"));
        if (architect == null) {
            throw new ApiError(404, 3, "Ce code architecte n'existe pas.");
        }
        if (!email.contains("@")) {
            throw new ApiError(422, 5, "Adresse e-mail invalide.");
        }
        if (userByEmail(email) != null) {
            throw new ApiError(422, 4, "Cette adresse e-mail est déjà utilisée.");
        }
        String firstname = required(data, "firstname");
        String lastname = required(data, "lastname");
        List<JsonNode> accounts = new ArrayList<>();
        db.withArray("users").forEach(accounts::add);
        db.withArray("architects").forEach(accounts::add);
        ObjectNode user = db.withArray("users").addObject();
        user.put("id", nextId("users", accounts));
        user.put("email", email);
        user.put("firstname", firstname);
        user.put("lastname", lastname);
        user.put("client_type", text(data, "client_type"));
        user.put("architect_id", architect.path("id").asLong());
        user.put("created_at", now());
        r.status = 201;
        return user;
    }

    private JsonNode forgotPassword(Req r) throws ApiError {
        String email = required(r.body, "email");
        ObjectNode user = userByEmail(email);
        ObjectNode entry = db.withArray("password_resets").addObject();
        entry.put("email", email);
        entry.put("user_id", user == null ? null : user.path("id").asLong());
        entry.put("created_at", now());
        if (user == null) {
            throw new ApiError(404, 6, "Aucun compte n'existe avec cette adresse e-mail.");
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("message", "Un e-mail de réinitialisation a été envoyé à " + email + ".");
        return answer;
    }

    // ---------------------------------------------------------------- users

    private JsonNode summary(Req r) throws ApiError {
        ObjectNode architect = architectByCode(r.query.get("code"));
        if (architect == null) {
            throw new ApiError(404, 3, "Ce code architecte n'existe pas.");
        }
        ObjectNode answer = MAPPER.createObjectNode();
        for (String key : new String[]{"cover_path", "primary_color", "secondary_color"}) {
            answer.set(key, architect.get(key));
        }
        return answer;
    }

    /** The user's architect (Architect JSON) or the user itself. */
    private JsonNode getUser(Req r) throws ApiError {
        long id = r.pathId();
        if (id == architectOf(r.user)) {
            ObjectNode architect = byId(db.withArray("architects"), id);
            if (architect != null) {
                ObjectNode copy = architect.deepCopy();
                copy.remove("code");
                return copy;
            }
        }
        if (id == r.user.path("id").asLong()) {
            return userView(r.user);
        }
        throw new ApiError(404, 6, "Utilisateur introuvable.");
    }

    /** {user: {boworring_time, first_reimbursment_date, receipt_date, …}} for the signed-in user. */
    private JsonNode putUser(Req r) throws ApiError {
        if (r.pathId() != r.user.path("id").asLong()) {
            throw new ApiError(403, 7, "Vous ne pouvez pas modifier ce compte.");
        }
        ObjectNode data = object(r.body, "user");
        if (data.has("boworring_time")) {
            if (!data.get("boworring_time").canConvertToInt() && !data.get("boworring_time").asText().matches("\\d+")) {
                throw new ApiError(422, 5, "Durée d'emprunt invalide.");
            }
            r.user.put("boworring_time", data.get("boworring_time").asInt());
        }
        for (String key : new String[]{"first_reimbursment_date", "receipt_date"}) {
            if (data.has(key)) {
                String date = data.get(key).asText();
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    format.setLenient(false);
                    format.parse(date);
                } catch (ParseException e) {
                    throw new ApiError(422, 5, "Date invalide : " + date);
                }
                r.user.put(key, date);
            }
        }
        for (String key : new String[]{"firstname", "lastname", "client_type"}) {
            if (data.hasNonNull(key)) {
                r.user.put(key, data.get(key).asText());
            }
        }
        return userView(r.user);
    }

    private JsonNode recommend(Req r) throws ApiError {
        if (r.pathId() != architectOf(r.user)) {
            throw new ApiError(404, 6, "Architecte introuvable.");
        }
        String email = required(r.body, "email");
        if (!email.contains("@")) {
            throw new ApiError(422, 5, "Adresse e-mail invalide.");
        }
        ObjectNode entry = db.withArray("recommendations").addObject();
        entry.put("id", nextId("recommendations"));
        entry.put("user_id", r.user.path("id").asLong());
        entry.put("architect_id", r.pathId());
        entry.put("email", email);
        entry.set("member_id", r.body.get("member_id"));
        entry.put("created_at", now());
        r.status = 201;
        return entry;
    }

    /** saw_page and start_survey: one entry per call in the given list. */
    private JsonNode record(Req r, String collection) throws ApiError {
        if (r.pathId() != r.user.path("id").asLong()) {
            throw new ApiError(403, 7, "Action non autorisée.");
        }
        ObjectNode entry = db.withArray(collection).addObject();
        entry.put("id", nextId(collection));
        entry.put("user_id", r.pathId());
        entry.put("created_at", now());
        r.status = 201;
        return entry;
    }

    // ---------------------------------------------------------------- contacts and documents

    /** {collection: [rows of the user and of its architect]}. */
    private JsonNode list(Req r, String collection) {
        ArrayNode rows = MAPPER.createArrayNode();
        for (JsonNode row : db.withArray(collection)) {
            if (visible(row, r.user)) {
                rows.add(view(row, r.user));
            }
        }
        return wrap(collection, rows);
    }

    private JsonNode createCategory(Req r, String collection, String key) throws ApiError {
        String name = required(object(r.body, key), "name");
        ObjectNode category = db.withArray(collection).addObject();
        category.put("id", nextId(collection));
        category.put("name", name);
        category.put("user_id", r.user.path("id").asLong());
        r.status = 201;
        return category;
    }

    private ObjectNode visibleCategory(String collection, JsonNode id, ObjectNode user) throws ApiError {
        ObjectNode category = id == null ? null : byId(db.withArray(collection), id.asLong());
        if (category == null || !visible(category, user)) {
            throw new ApiError(422, 5, "Catégorie inconnue.");
        }
        return category;
    }

    private JsonNode createContact(Req r) throws ApiError {
        ObjectNode data = object(r.body, "contact");
        ObjectNode contact = MAPPER.createObjectNode();
        contact.put("id", nextId("contacts"));
        contact.put("user_id", r.user.path("id").asLong());
        contact.putArray("hidden_for");
        fillContact(contact, data, r.user);
        db.withArray("contacts").add(contact);
        r.status = 201;
        return view(contact, r.user);
    }

    /** Only the user's own contacts can be changed. */
    private JsonNode editContact(Req r) throws ApiError {
        ObjectNode contact = byId(db.withArray("contacts"), r.pathId());
        if (contact == null || !visible(contact, r.user)) {
            throw new ApiError(404, 6, "Contact introuvable.");
        }
        if (contact.path("user_id").asLong() != r.user.path("id").asLong()) {
            throw new ApiError(403, 7, "Ce contact appartient à votre architecte : il ne peut pas être modifié.");
        }
        fillContact(contact, object(r.body, "contact"), r.user);
        return view(contact, r.user);
    }

    private void fillContact(ObjectNode contact, ObjectNode data, ObjectNode user) throws ApiError {
        String firstname = data.has("firstname") || !contact.has("firstname") ? required(data, "firstname") : contact.get("firstname").asText();
        String lastname = data.has("lastname") || !contact.has("lastname") ? required(data, "lastname") : contact.get("lastname").asText();
        if (data.has("contact_category_id") || !contact.has("contact_category_id")) {
            visibleCategory("contact_categories", data.get("contact_category_id"), user);
            contact.put("contact_category_id", data.get("contact_category_id").asLong());
        }
        contact.put("firstname", firstname);
        contact.put("lastname", lastname);
        for (String key : new String[]{"email", "phone"}) {
            if (data.has(key)) {
                contact.put(key, text(data, key));
            }
        }
        if (data.get("address_attributes") instanceof ObjectNode) {
            ObjectNode address = contact.get("address_full") instanceof ObjectNode
                    ? (ObjectNode) contact.get("address_full") : contact.putObject("address_full");
            if (!address.has("id")) {
                address.put("id", nextAddressId());
            }
            Iterator<Map.Entry<String, JsonNode>> fields = data.get("address_attributes").fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                address.put(field.getKey(), field.getValue().isNull() ? null : field.getValue().asText());
            }
        }
    }

    /** The user's own row is removed; an architect's row is hidden for this user only. */
    private JsonNode delete(Req r, String collection) throws ApiError {
        ArrayNode rows = db.withArray(collection);
        for (int i = 0; i < rows.size(); i++) {
            ObjectNode row = (ObjectNode) rows.get(i);
            if (row.path("id").asLong() == r.pathId() && visible(row, r.user)) {
                if (row.path("user_id").asLong() == r.user.path("id").asLong()) {
                    rows.remove(i);
                } else if (!view(row, r.user).path("is_hidden").asBoolean()) {
                    row.withArray("hidden_for").add(r.user.path("id").asLong());
                }
                return view(row, r.user);
            }
        }
        throw new ApiError(404, 6, "Élément introuvable.");
    }

    /** multipart: document[name], document[document_category_id], document[file]. */
    private JsonNode createDocument(Req r) throws ApiError {
        byte[] data = r.files.get("document[file]");
        if (data == null) {
            throw new ApiError(422, 5, "Le champ « file » est obligatoire.");
        }
        String category = text(r.body, "document[document_category_id]");
        visibleCategory("document_categories", category == null ? null : MAPPER.getNodeFactory().textNode(category), r.user);
        String fileName = new File(r.body.get("document[file]").asText()).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        if (fileName.isEmpty()) {
            fileName = "document";
        }
        String name = text(r.body, "document[name]");
        long id = nextId("documents");
        ObjectNode document = db.withArray("documents").addObject();
        document.put("id", id);
        document.put("name", name == null || name.trim().isEmpty() ? fileName : name.trim());
        document.put("file", "/uploads/documents/" + id + "/" + fileName + "?" + Instant.now().getEpochSecond());
        document.put("user_id", r.user.path("id").asLong());
        document.put("document_category_id", Long.parseLong(category.trim()));
        document.put("file_size", data.length);
        document.putArray("hidden_for");
        r.status = 201;
        return view(document, r.user);
    }

    // ---------------------------------------------------------------- projects and the rest

    private JsonNode templates(Req r) {
        ArrayNode rows = MAPPER.createArrayNode();
        for (JsonNode t : db.withArray("project_templates")) {
            ObjectNode row = rows.addObject();
            row.set("id", t.get("id"));
            row.set("title", t.get("title"));
            row.set("template_type", t.get("template_type"));
        }
        return wrap("project_templates", rows);
    }

    private JsonNode template(Req r) throws ApiError {
        ObjectNode t = byId(db.withArray("project_templates"), r.pathId());
        if (t == null) {
            throw new ApiError(404, 6, "Modèle de projet introuvable.");
        }
        return t;
    }

    /** {evaluation: {json_content: survey}, member_id}. */
    private JsonNode evaluate(Req r) throws ApiError {
        ObjectNode content = object(object(r.body, "evaluation"), "json_content");
        ObjectNode entry = db.withArray("evaluations").addObject();
        entry.put("id", nextId("evaluations"));
        entry.put("user_id", r.user.path("id").asLong());
        entry.put("architect_id", architectOf(r.user));
        entry.set("member_id", r.body.get("member_id"));
        entry.set("json_content", content);
        entry.put("created_at", now());
        r.status = 201;
        return entry;
    }

    /** {project: {json_content: {template, user_phone, user_email, users}}}; answers SentProjectResponse {id}. */
    private JsonNode postProject(Req r) throws ApiError {
        ObjectNode content = object(object(r.body, "project"), "json_content");
        object(content, "template");
        long id = nextId("projects");
        ObjectNode entry = db.withArray("projects").addObject();
        entry.put("id", id);
        entry.put("user_id", r.user.path("id").asLong());
        entry.put("architect_id", architectOf(r.user));
        entry.set("template_id", content.get("template").get("id"));
        entry.set("json_content", content);
        entry.put("created_at", now());
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("id", id);
        answer.set("template_id", entry.get("template_id"));
        answer.put("created_at", entry.get("created_at").asText());
        r.status = 201;
        return answer;
    }

    /** {device_token: {token, device_type}, user_email, user_token}; one row per token. */
    private JsonNode deviceToken(Req r) throws ApiError {
        ObjectNode data = object(r.body, "device_token");
        String token = required(data, "token");
        ObjectNode entry = null;
        for (JsonNode row : db.withArray("device_tokens")) {
            if (token.equals(row.path("token").asText())) {
                entry = (ObjectNode) row;
            }
        }
        if (entry == null) {
            entry = db.withArray("device_tokens").addObject();
            entry.put("id", nextId("device_tokens"));
            entry.put("token", token);
        }
        entry.put("user_id", r.user.path("id").asLong());
        entry.put("device_type", text(data, "device_type"));
        entry.put("created_at", now());
        r.status = 201;
        return entry;
    }
}
