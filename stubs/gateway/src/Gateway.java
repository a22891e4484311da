// Stand-in for the vendor's gateway, which can't be had here.
//
// One HTTPS server answers for every host the app names (the JVM hosts file maps them all to
// 127.0.0.1), routing by path only:
//   /gateway/<call>.php  the gateway calls (login, key, files2, notify_list, documents, ...)
//   /content/<to>        downloads of the content folder, POST or GET, with Range
//   anything else (GET)  a file under data/public/ (avatars, company icons)
// Every answer is computed from the request and the stand-in's own files: data/ (users,
// messages, privacy page), content/ (what files2.php lists) and state/ (what it was sent).
// Usage: java -cp build/classes Gateway <gateway dir>   (GATEWAY_PORT, default 443)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Gateway {
    /** Bytes of (UTF-8 `to` + file) that a file list md5 covers at most. */
    static final long MD5_SPAN = 1024 * 1024;
    static final String CMS_DATE = "yyyy-MM-dd HH:mm:ss";

    final Path root, data, content, state;
    final Object lock = new Object();
    final SecureRandom random = new SecureRandom();

    Gateway(Path root) {
        this.root = root.toAbsolutePath().normalize();
        this.data = this.root.resolve("data");
        this.content = this.root.resolve("content");
        this.state = this.root.resolve("state");
    }

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args.length > 0 ? args[0] : ".");
        int port = Integer.parseInt(System.getenv().getOrDefault("GATEWAY_PORT", "443"));
        String bind = System.getenv().getOrDefault("GATEWAY_BIND", "127.0.0.1");
        Gateway g = new Gateway(root);
        Files.createDirectories(g.state);

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(g.root.resolve("keystore.p12"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> {
            try {
                g.handle(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                try { g.sendJson(ex, 500, map("code", "ERROR", "message", String.valueOf(t))); } catch (Throwable ignored) { }
            } finally {
                ex.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("gateway stand-in listening on https://" + bind + ":" + port + " serving " + g.root);
    }

    // ------------------------------------------------------------------ request handling

    /** What a call sent: query parameters, then the fields of its JSON (json=..., raw or multipart). */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, Object> p = new LinkedHashMap<>();
        final List<Multipart.Part> files = new ArrayList<>();

        Req(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getPath();
        }

        String s(String k) { return Json.str(p, k).trim(); }
        String host() {
            String h = ex.getRequestHeaders().getFirst("Host");
            return h == null ? "" : h.replaceFirst(":\\d+$", "");
        }
    }

    void handle(HttpExchange ex) throws IOException {
        Req r = read(ex);
        String path = r.path;
        int status;
        if (path.startsWith("/gateway/")) status = call(r, path.substring("/gateway/".length()));
        else if (path.startsWith("/content/")) status = sendContentFile(r, path.substring("/content/".length()));
        else status = sendPublicFile(r, path);
        System.out.println(new SimpleDateFormat(CMS_DATE).format(new Date()) + " " + r.method + " " + r.host() + path + " -> " + status);
    }

    Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) r.p.putAll(form(q));
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") ? Multipart.boundary(type) : null;
        if (boundary != null) {
            for (Multipart.Part part : Multipart.parse(body, boundary)) {
                if (part.filename != null) r.files.add(part);
                else if (part.name.equals("json")) r.p.putAll(jsonOrEmpty(part.text()));
                else r.p.put(part.name, part.text());
            }
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.p.putAll(jsonOrEmpty(text));                 // JsonHttpRequest: the raw JSON
            } else if (text.startsWith("json=")) {
                String raw = text.substring(5);                 // HttpRequest: json=<raw JSON>
                Map<String, Object> m = jsonOrNull(raw);
                if (m == null) m = jsonOrNull(URLDecoder.decode(raw, StandardCharsets.UTF_8));
                if (m != null) r.p.putAll(m);
            } else {
                r.p.putAll(form(text));
            }
        }
        return r;
    }

    static Map<String, Object> form(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (k.equals("json")) m.putAll(jsonOrEmpty(v)); else m.put(k, v);
        }
        return m;
    }

    static Map<String, Object> jsonOrNull(String s) {
        try { return Json.parseObject(s); } catch (RuntimeException e) { return null; }
    }

    static Map<String, Object> jsonOrEmpty(String s) {
        Map<String, Object> m = jsonOrNull(s);
        return m == null ? new LinkedHashMap<>() : m;
    }

    int call(Req r, String name) throws IOException {
        switch (name) {
            case "login.php": return login(r);
            case "forgot.php": return forgot(r);
            case "key.php": return key(r);
            case "getuser.php": return getUser(r);
            case "files2.php": return sendJson(r.ex, 200, fileList());
            case "notify_list.php": return notifyList(r);
            case "savestats.php": return saveStats(r);
            case "feedback.php": return feedback(r);
            case "register.php": return register(r);
            case "documents.php": return documents(r);
            case "documents_upload.php": return documentUpload(r);
            case "documents_document.php": return documentDownload(r);
            case "documents_delete.php": return documentDelete(r);
            case "share_send.php": return share(r);
            case "privacypolicy.php": return privacyPolicy(r);
            default: return sendJson(r.ex, 404, map("code", "NOK", "message", "Unknown call " + name));
        }
    }

    // ------------------------------------------------------------------ users and keys

    List<Map<String, Object>> users() throws IOException {
        return objects(Json.parseArray(Files.readString(data.resolve("users.json"))));
    }

    Map<String, Object> userById(long id) throws IOException {
        for (Map<String, Object> u : users()) if (Json.num(u, "user_id", -1) == id) return u;
        return null;
    }

    /** A user whose username or e-mail is the given text (case-insensitive). */
    Map<String, Object> userByName(String name) throws IOException {
        if (name.isEmpty()) return null;
        for (Map<String, Object> u : users()) {
            if (name.equalsIgnoreCase(Json.str(u, "username")) || name.equalsIgnoreCase(Json.str(u, "email"))) return u;
        }
        return null;
    }

    static boolean active(Map<String, Object> u) { return u != null && Json.bool(u, "active", true); }

    Path keysFile() { return state.resolve("keys.json"); }

    Map<String, Object> keys() throws IOException {
        Path f = keysFile();
        return Files.isRegularFile(f) ? Json.parseObject(Files.readString(f)) : new LinkedHashMap<>();
    }

    String issueKey(Map<String, Object> user, String kind, Req r) throws IOException {
        byte[] b = new byte[20];
        random.nextBytes(b);
        String key = HexFormat.of().formatHex(b);
        synchronized (lock) {
            Map<String, Object> keys = keys();
            keys.put(key, map("user_id", Json.num(user, "user_id", 0), "kind", kind, "issued", now(),
                    "device_id", r.s("deviceid").isEmpty() ? r.s("device_id") : r.s("deviceid"),
                    "app", r.s("app"), "approved", kind.equals("login"), "revoked", false));
            writeJson(keysFile(), keys);
        }
        return key;
    }

    /** The key's record if this stand-in issued it and it was not revoked, else null. */
    @SuppressWarnings("unchecked")
    Map<String, Object> keyRecord(String key) throws IOException {
        if (key.isEmpty()) return null;
        Object rec;
        synchronized (lock) { rec = keys().get(key); }
        if (!(rec instanceof Map) || Json.bool((Map<String, Object>) rec, "revoked", false)) return null;
        return (Map<String, Object>) rec;
    }

    /** An e-mail key counts once approved (in state/keys.json, or by the user's email_login_approved). */
    boolean approved(Map<String, Object> rec, Map<String, Object> user) {
        return Json.bool(rec, "approved", false) || Json.bool(user, "email_login_approved", false);
    }

    /** The active user a valid, approved key belongs to, or null. */
    Map<String, Object> userForKey(String key) throws IOException {
        Map<String, Object> rec = keyRecord(key);
        if (rec == null) return null;
        Map<String, Object> u = userById(Json.num(rec, "user_id", -1));
        return active(u) && approved(rec, u) ? u : null;
    }

    static Map<String, Object> profile(Map<String, Object> u) {
        return map("user_id", Json.num(u, "user_id", 0), "name", Json.str(u, "name"), "email", Json.str(u, "email"),
                "company", Json.str(u, "company"), "company_icon", Json.str(u, "company_icon"), "avatar", Json.str(u, "avatar"));
    }

    int login(Req r) throws IOException {
        Map<String, Object> u = userByName(r.s("username"));
        String password = Json.str(r.p, "password");
        if (!active(u) || password.isEmpty() || !password.equals(Json.str(u, "password"))) {
            return sendJson(r.ex, 200, map("code", "NOK", "message", "Incorrect username or password"));
        }
        Map<String, Object> out = map("code", "OK");
        out.putAll(profile(u));
        out.put("key", issueKey(u, "login", r));
        return sendJson(r.ex, 200, out);
    }

    int forgot(Req r) throws IOException {
        Map<String, Object> u = userByName(r.s("email"));
        if (!active(u)) return sendJson(r.ex, 200, map("code", "UNKNOWN_EMAIL", "message", "This e-mail address is not known"));
        appendLine(state.resolve("password_requests.jsonl"), map("time", now(), "user_id", Json.num(u, "user_id", 0),
                "email", Json.str(u, "email"), "device_id", r.s("deviceid")));
        return sendJson(r.ex, 200, map("code", "OK", "message", "A new password was sent to " + Json.str(u, "email")));
    }

    int key(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        if (u == null) return sendJson(r.ex, 200, map("code", "NOK", "message", "Key not valid"));
        Map<String, Object> out = map("code", "OK");
        out.putAll(profile(u));
        return sendJson(r.ex, 200, out);
    }

    /**
     * E-mail login. Without a key: a known e-mail gets a new (pending) key. With a key: whether it
     * is valid for that e-mail and allowed yet. The same call checks a stored key (api host).
     */
    int getUser(Req r) throws IOException {
        Map<String, Object> u = userByName(r.s("email"));
        if (!active(u) || !r.s("email").equalsIgnoreCase(Json.str(u, "email"))) {
            return sendJson(r.ex, 200, map("email_valid", false, "key_valid", false, "allowed", false,
                    "message", "This e-mail address is not known"));
        }
        String key = r.s("key");
        if (key.isEmpty()) {
            String issued = issueKey(u, "email", r);
            return sendJson(r.ex, 200, map("email_valid", true, "key", issued, "user_id", Json.num(u, "user_id", 0)));
        }
        Map<String, Object> rec = keyRecord(key);
        boolean keyValid = rec != null && Json.num(rec, "user_id", -1) == Json.num(u, "user_id", -2);
        Map<String, Object> out = map("email_valid", true, "key_valid", keyValid, "allowed", keyValid && approved(rec, u));
        out.putAll(profile(u));
        return sendJson(r.ex, 200, out);
    }

    // ------------------------------------------------------------------ content

    /** files2.php: every file of content/, [{from, to, md5, size, lengthtomd5, modified}]. */
    List<Object> fileList() throws IOException {
        List<Object> list = new ArrayList<>();
        if (!Files.isDirectory(content)) return list;
        List<Path> files;
        try (Stream<Path> s = Files.walk(content)) {
            files = s.filter(Files::isRegularFile)
                    .filter(f -> { for (Path part : content.relativize(f)) if (part.toString().startsWith(".")) return false; return true; })
                    .sorted(Comparator.comparing(f -> content.relativize(f).toString().replace('\\', '/')))
                    .collect(Collectors.toList());
        }
        for (Path f : files) {
            String to = content.relativize(f).toString().replace('\\', '/');
            byte[] toBytes = to.getBytes(StandardCharsets.UTF_8);
            long size = Files.size(f);
            long span = Math.min(toBytes.length + size, MD5_SPAN);
            list.add(map("from", "/content/" + encodePath(to), "to", to, "md5", md5(toBytes, f, span),
                    "size", size, "lengthtomd5", span, "modified", Files.getLastModifiedTime(f).toMillis() / 1000));
        }
        return list;
    }

    /** Lowercase hex MD5 of the first `span` bytes of (toBytes followed by the file's bytes). */
    static String md5(byte[] toBytes, Path f, long span) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            long left = span;
            int n = (int) Math.min(left, toBytes.length);
            md.update(toBytes, 0, n);
            left -= n;
            try (InputStream in = Files.newInputStream(f)) {
                byte[] buf = new byte[8192];
                int read;
                while (left > 0 && (read = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                    md.update(buf, 0, read);
                    left -= read;
                }
            }
            return HexFormat.of().formatHex(md.digest());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String encodePath(String to) {
        StringBuilder b = new StringBuilder();
        for (String seg : to.split("/")) {
            if (b.length() > 0) b.append('/');
            b.append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return b.toString();
    }

    /** A path below base, or null when the request tries to leave it. */
    static Path inside(Path base, String rel) {
        Path p = base.resolve(rel).normalize();
        return p.startsWith(base) && !p.equals(base) ? p : null;
    }

    int sendContentFile(Req r, String rawRel) throws IOException {
        Path f = inside(content, URLDecoder.decode(rawRel.replace("+", "%2B"), StandardCharsets.UTF_8));
        if (f == null || !Files.isRegularFile(f)) return sendJson(r.ex, 404, map("code", "NOK", "message", "No such file"));
        return sendFile(r, f, null);
    }

    int sendPublicFile(Req r, String path) throws IOException {
        Path pub = data.resolve("public");
        Path f = inside(pub, URLDecoder.decode(path.replaceFirst("^/+", "").replace("+", "%2B"), StandardCharsets.UTF_8));
        if (!r.method.equals("GET") && !r.method.equals("HEAD") || f == null || !Files.isRegularFile(f)) {
            return sendJson(r.ex, 404, map("code", "NOK", "message", "Not found"));
        }
        return sendFile(r, f, null);
    }

    /** Sends a file, honouring a single "Range: bytes=..." (206 with Content-Range, 416 when unsatisfiable). */
    int sendFile(Req r, Path f, String downloadName) throws IOException {
        HttpExchange ex = r.ex;
        long size = Files.size(f);
        long start = 0, end = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=") && !range.contains(",")) {
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash < 0) throw new NumberFormatException();
                String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
                if (a.isEmpty()) {                      // bytes=-N : the last N bytes
                    long n = Long.parseLong(b);
                    start = Math.max(0, size - n);
                } else {
                    start = Long.parseLong(a);
                    if (!b.isEmpty()) end = Math.min(Long.parseLong(b), size - 1);
                }
                if (start >= size || start > end || (a.isEmpty() && Long.parseLong(b) == 0)) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    return sendJson(ex, 416, map("code", "NOK", "message", "Range not satisfiable"));
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            } catch (NumberFormatException e) {
                start = 0; end = size - 1;              // unreadable range: send it all
            }
        }
        long length = size == 0 ? 0 : end - start + 1;
        ex.getResponseHeaders().set("Content-Type", mimeType(f.getFileName().toString()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Last-Modified", httpDate(Files.getLastModifiedTime(f).toMillis()));
        if (downloadName != null) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + downloadName + "\"");
        if (r.method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return status;
        }
        ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        if (length > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(f.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
                raf.seek(start);
                byte[] buf = new byte[64 * 1024];
                long left = length;
                while (left > 0) {
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    left -= n;
                }
            }
        }
        return status;
    }

    static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "pdf": return "application/pdf";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": case "m4v": return "video/mp4";
            case "txt": return "text/plain; charset=utf-8";
            case "csv": return "text/csv; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    // ------------------------------------------------------------------ messages, stats, feedback, push

    int notifyList(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        long uid = u == null ? -1 : Json.num(u, "user_id", -1);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : objects(Json.parseArray(Files.readString(data.resolve("messages.json"))))) {
            // A message with a user_id is for that user only; one without is for everyone.
            if (m.containsKey("user_id") && Json.num(m, "user_id", -2) != uid) continue;
            out.add(map("id", Json.num(m, "id", 0), "title", Json.str(m, "title"), "body", Json.str(m, "body"), "date", Json.str(m, "date")));
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> Json.str(m, "date")).reversed());
        return sendJson(r.ex, 200, map("code", "ok", "notifications", out));
    }

    int saveStats(Req r) throws IOException {
        Object stats = r.p.get("stats");
        if (!(stats instanceof List)) return sendJson(r.ex, 200, map("status", "error", "message", "No stats array"));
        Map<String, Object> u = userForKey(r.s("key"));
        appendLine(state.resolve("stats.jsonl"), map("received", now(), "user_id", u == null ? null : Json.num(u, "user_id", 0),
                "device_id", r.s("deviceid"), "app", r.s("app"), "version", r.s("version"), "stats", stats));
        return sendJson(r.ex, 200, map("status", "ok", "saved", ((List<?>) stats).size()));
    }

    int feedback(Req r) throws IOException {
        String text = r.s("feedback");
        if (text.isEmpty()) return sendJson(r.ex, 200, map("code", "NOK", "message", "No feedback given"));
        Map<String, Object> u = userForKey(r.s("key"));
        String name = r.s("name").isEmpty() && u != null ? Json.str(u, "name") : r.s("name");
        String email = r.s("email").isEmpty() && u != null ? Json.str(u, "email") : r.s("email");
        appendLine(state.resolve("feedback.jsonl"), map("received", now(), "user_id", u == null ? null : Json.num(u, "user_id", 0),
                "division_id", Json.num(r.p, "division_id", 0), "name", name, "email", email, "feedback", text,
                "device_id", r.s("deviceid"), "app", r.s("app")));
        return sendJson(r.ex, 200, map("code", "OK"));
    }

    int register(Req r) throws IOException {
        String action = r.s("action"), token = r.s("deviceToken"), device = r.s("device_id");
        if (token.isEmpty() || device.isEmpty()) return sendJson(r.ex, 200, map("status", "NOK", "message", "deviceToken and device_id needed"));
        Path f = state.resolve("push_tokens.json");
        synchronized (lock) {
            Map<String, Object> tokens = Files.isRegularFile(f) ? Json.parseObject(Files.readString(f)) : new LinkedHashMap<>();
            if (action.equals("unregister")) {
                Object had = tokens.get(device);
                if (!(had instanceof Map) || !token.equals(Json.str(objects(List.of(had)).get(0), "deviceToken"))) {
                    return sendJson(r.ex, 200, map("status", "NOK", "message", "Token not registered"));
                }
                tokens.remove(device);
            } else if (action.equals("register")) {
                tokens.put(device, map("deviceToken", token, "user_id", r.s("user_id"), "app", r.s("app"), "os", r.s("os"),
                        "os_version", r.s("os_version"), "language", r.s("language"), "enviroment", r.s("enviroment"), "registered", now()));
            } else {
                return sendJson(r.ex, 200, map("status", "NOK", "message", "Unknown action " + action));
            }
            writeJson(f, tokens);
        }
        return sendJson(r.ex, 200, map("status", "OK"));
    }

    // ------------------------------------------------------------------ a user's documents

    Path docsDir() { return state.resolve("documents"); }
    Path docsIndex() { return docsDir().resolve("index.json"); }

    List<Map<String, Object>> docs() throws IOException {
        Path f = docsIndex();
        return Files.isRegularFile(f) ? objects(Json.parseArray(Files.readString(f))) : new ArrayList<>();
    }

    static Map<String, Object> docInfo(Map<String, Object> d) {
        return map("id", Json.num(d, "id", 0), "uuid", Json.str(d, "uuid"), "title", Json.str(d, "title"),
                "date", Json.str(d, "date"), "size", Json.num(d, "size", 0));
    }

    int noUser(Req r) throws IOException {
        return sendJson(r.ex, 200, map("code", "NOK", "message", "Key not valid"));
    }

    int documents(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        if (u == null) return noUser(r);
        long uid = Json.num(u, "user_id", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (lock) {
            for (Map<String, Object> d : docs()) if (Json.num(d, "user_id", -1) == uid) out.add(docInfo(d));
        }
        out.sort(Comparator.comparing((Map<String, Object> d) -> Json.str(d, "date")).reversed());
        return sendJson(r.ex, 200, map("code", "OK", "documents", out));
    }

    int documentUpload(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        if (u == null) return noUser(r);
        Multipart.Part file = r.files.stream().filter(p -> p.name.equals("document")).findFirst().orElse(null);
        String uuid = r.s("uuid"), title = r.s("title");
        if (file == null || uuid.isEmpty() || title.isEmpty()) {
            return sendJson(r.ex, 200, map("code", "NOK", "message", "document, uuid and title needed"));
        }
        String date = r.s("date");
        try {
            SimpleDateFormat f = new SimpleDateFormat(CMS_DATE);
            f.setLenient(false);
            f.parse(date);
        } catch (ParseException e) {
            date = now();
        }
        long uid = Json.num(u, "user_id", 0);
        long id;
        synchronized (lock) {
            List<Map<String, Object>> docs = docs();
            Map<String, Object> same = docs.stream()
                    .filter(d -> Json.num(d, "user_id", -1) == uid && uuid.equals(Json.str(d, "uuid"))).findFirst().orElse(null);
            // Ids are never reused: the last one handed out is kept in state/documents/last_id.
            Path last = docsDir().resolve("last_id");
            long lastId = Files.isRegularFile(last) ? Long.parseLong(Files.readString(last).trim()) : 0;
            lastId = Math.max(lastId, docs.stream().mapToLong(d -> Json.num(d, "id", 0)).max().orElse(0));
            id = same != null ? Json.num(same, "id", 0) : lastId + 1;
            Files.createDirectories(docsDir());
            Files.writeString(last, String.valueOf(Math.max(lastId, id)));
            if (same != null) docs.remove(same);
            Path target = docsDir().resolve("files").resolve(id + ".pdf");
            Files.createDirectories(target.getParent());
            Files.write(target, file.data);
            docs.add(map("id", id, "user_id", uid, "uuid", uuid, "title", title, "date", date, "size", (long) file.data.length,
                    "original_name", file.filename, "uploaded", now()));
            writeJson(docsIndex(), docs);
        }
        return sendJson(r.ex, 200, map("code", "OK", "document_id", id));
    }

    Map<String, Object> ownDoc(Map<String, Object> u, long id) throws IOException {
        long uid = Json.num(u, "user_id", 0);
        for (Map<String, Object> d : docs()) {
            if (Json.num(d, "id", -1) == id && Json.num(d, "user_id", -2) == uid) return d;
        }
        return null;
    }

    int documentDownload(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        if (u == null) return sendJson(r.ex, 403, map("code", "NOK", "message", "Key not valid"));
        Map<String, Object> d;
        synchronized (lock) { d = ownDoc(u, Json.num(r.p, "document", -1)); }
        Path f = d == null ? null : docsDir().resolve("files").resolve(Json.num(d, "id", 0) + ".pdf");
        if (f == null || !Files.isRegularFile(f)) return sendJson(r.ex, 404, map("code", "NOK", "message", "No such document"));
        return sendFile(r, f, Json.str(d, "uuid") + ".pdf");
    }

    int documentDelete(Req r) throws IOException {
        Map<String, Object> u = userForKey(r.s("key"));
        if (u == null) return noUser(r);
        synchronized (lock) {
            Map<String, Object> d = ownDoc(u, Json.num(r.p, "document_id", -1));
            if (d == null) return sendJson(r.ex, 200, map("code", "NOK", "message", "No such document"));
            List<Map<String, Object>> docs = docs();
            docs.removeIf(x -> Json.num(x, "id", -1) == Json.num(d, "id", -2));
            writeJson(docsIndex(), docs);
            Files.deleteIfExists(docsDir().resolve("files").resolve(Json.num(d, "id", 0) + ".pdf"));
        }
        return sendJson(r.ex, 200, map("code", "OK"));
    }

    /** share_send.php: e-mails a selection; here it is stored under state/shares/<id>/. */
    int share(Req r) throws IOException {
        List<String> emails = strings(r.p.get("emails"));
        if (emails.isEmpty() || emails.stream().anyMatch(e -> !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return sendJson(r.ex, 200, map("code", "NOK", "message", "Valid e-mail addresses needed"));
        }
        List<String> urls = strings(r.p.get("files"));
        List<String> known = new ArrayList<>();
        for (Object o : fileList()) known.add(Json.str(objects(List.of(o)).get(0), "from"));
        List<String> unknown = urls.stream().filter(u -> !known.contains(u)).collect(Collectors.toList());
        if (!unknown.isEmpty()) return sendJson(r.ex, 200, map("code", "NOK", "message", "Unknown files " + unknown));
        if (urls.isEmpty() && r.files.isEmpty()) return sendJson(r.ex, 200, map("code", "NOK", "message", "Nothing to share"));
        Map<String, Object> u = userForKey(r.s("key"));
        String id;
        synchronized (lock) {
            Path shares = state.resolve("shares");
            Files.createDirectories(shares);
            try (Stream<Path> s = Files.list(shares)) { id = String.valueOf(s.count() + 1); }
            Path dir = shares.resolve(id);
            Files.createDirectories(dir);
            List<Object> uploaded = new ArrayList<>();
            for (Multipart.Part p : r.files) {
                String name = p.name + "_" + Paths.get(p.filename.isEmpty() ? "file" : p.filename).getFileName();
                Files.write(dir.resolve(name), p.data);
                uploaded.add(map("field", p.name, "filename", p.filename, "stored", name, "size", (long) p.data.length));
            }
            writeJson(dir.resolve("share.json"), map("received", now(), "user_id", u == null ? null : Json.num(u, "user_id", 0),
                    "emails", emails, "message", r.s("message"), "files", urls, "uploaded", uploaded, "device_id", r.s("deviceid")));
        }
        return sendJson(r.ex, 200, map("code", "OK", "share_id", Long.parseLong(id)));
    }

    int privacyPolicy(Req r) throws IOException {
        String code = r.s("code");
        String html = Files.readString(data.resolve("privacypolicy.html"))
                .replace("{{code}}", escapeHtml(code.isEmpty() ? "(no app code given)" : code));
        byte[] b = html.getBytes(StandardCharsets.UTF_8);
        r.ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        r.ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = r.ex.getResponseBody()) { out.write(b); }
        return 200;
    }

    // ------------------------------------------------------------------ helpers

    int sendJson(HttpExchange ex, int status, Object body) throws IOException {
        byte[] b = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
        return status;
    }

    void writeJson(Path f, Object v) throws IOException {
        Files.createDirectories(f.getParent());
        Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
        Files.writeString(tmp, Json.pretty(v));
        Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    void appendLine(Path f, Object v) throws IOException {
        synchronized (lock) {
            Files.createDirectories(f.getParent());
            Files.writeString(f, Json.write(v) + "\n", StandardCharsets.UTF_8,
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        }
    }

    static String now() { return new SimpleDateFormat(CMS_DATE).format(new Date()); }

    static String httpDate(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> objects(List<?> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list) if (o instanceof Map) out.add((Map<String, Object>) o);
        return out;
    }

    /** A JSON array of strings, or a single string, as a list. */
    static List<String> strings(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<?>) v) { if (o != null && !String.valueOf(o).isBlank()) out.add(String.valueOf(o).trim()); }
        else if (v instanceof String && !((String) v).isBlank()) out.add(((String) v).trim());
        return out;
    }
}
