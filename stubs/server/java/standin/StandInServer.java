/*
 * Stand-in server for every outside server the app talks to: iSpot (client data, ads, ad images,
 * push registration), the podcast site (episode list pages and mp3 files), WordPress XML-RPC
 * (wp.getNews, wp.getEventos, wp.getEvento and the post images), the Siren JSON, the store page
 * read by the AppUpdater stand-in and the Twitter v1.1 API. Not part of the app: the start and the
 * tests run it on a loopback port and point the JVM's http.proxyHost/http.proxyPort at it, so it
 * answers by the request's Host. Everything it serves comes from the files under stubs/data, read
 * on each request, so an edit shows at once; follows and registrations are kept in memory.
 */
package standin;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {
    /** Episodes per podcast list page and posts per wp.getNews page (pages of news count from 0). */
    static final int EPISODES_PER_PAGE = 10, NEWS_PER_PAGE = 5;

    private static final Pattern EPISODE_PAGE = Pattern.compile("/podcast-directo-marca-valladolid_sq_f130892_(\\d+)\\.html");
    private static final Pattern EPISODE_MP3 = Pattern.compile("/(.+)_mf_(\\d+)_1\\.mp3");
    private static final Pattern IMAGE = Pattern.compile("/(ws/img|wp-content/uploads|profile_images)/(.+)\\.(png|jpe?g)");
    private static final Pattern SIZE = Pattern.compile("(\\d{2,4})x(\\d{2,4})");

    private final File data;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<String[]> registrations = new CopyOnWriteArrayList<>();
    /** Twitter follows made here: acting user id -> ids of the users it follows. */
    private final Map<Long, Set<Long>> follows = new HashMap<>();

    private StandInServer(File dataDir, int port) throws IOException {
        data = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StandInServer start(File dataDir) throws IOException {
        return new StandInServer(dataDir, 0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Push registrations received so far, each {sistem, pid, token}. */
    public List<String[]> registrations() {
        return new ArrayList<>(registrations);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.port());
    }

    // ---- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean post = ex.getRequestMethod().equals("POST");
            Map<String, String> form = form(uri.getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (post && type != null && type.startsWith("application/x-www-form-urlencoded"))
                form.putAll(form(new String(body, StandardCharsets.UTF_8)));
            Matcher img = IMAGE.matcher(path);
            switch (host) {
                case "www.ispot.es":
                    if (post && path.equals("/ws/getdataclient")) clientData(ex, form.get("pid"));
                    else if (post && path.equals("/ws/getappdirectpubli")) ads(ex, form.get("pid"));
                    else if (post && path.equals("/ws/registerdevice")) register(ex, form);
                    else if (img.matches() && img.group(1).equals("ws/img")) image(ex, img);
                    else notFound(ex);
                    break;
                case "www.ivoox.com":
                    podcasts(ex, path);
                    break;
                case "wordpress.example":
                    if (post && path.equals("/xmlrpc.php")) xmlRpc(ex, body);
                    else if (img.matches() && img.group(1).equals("wp-content/uploads")) image(ex, img);
                    else notFound(ex);
                    break;
                case "apps.example":
                    if (path.equals("/jsonApps")) siren(ex);
                    else notFound(ex);
                    break;
                case "play.google.com":
                    if (path.equals("/store/apps/details")) storePage(ex, form.get("id"));
                    else notFound(ex);
                    break;
                case "pbs.twimg.com":
                    if (img.matches() && img.group(1).equals("profile_images")) image(ex, img);
                    else notFound(ex);
                    break;
                case "127.0.0.1":
                case "localhost":
                case "api.twitter.com":
                    twitter(ex, post, path, form);
                    break;
                default:
                    notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "error: " + e);
        } finally {
            ex.close();
        }
    }

    // ---- iSpot

    private void clientData(HttpExchange ex, String pid) throws IOException {
        JsonObject client = client(pid);
        if (client == null) {
            client = new JsonObject();
            client.addProperty("status", "ko");
        } else {
            client = client.deepCopy();
            client.remove("imagenes");
        }
        json(ex, 200, client);
    }

    private void ads(HttpExchange ex, String pid) throws IOException {
        JsonObject client = client(pid), reply = new JsonObject();
        if (client != null && client.has("imagenes")) reply.add("imagenes", client.get("imagenes"));
        json(ex, 200, reply);
    }

    private JsonObject client(String pid) throws IOException {
        JsonObject clients = read("ispot/clients.json").getAsJsonObject();
        return pid != null && clients.has(pid) ? clients.getAsJsonObject(pid) : null;
    }

    private void register(HttpExchange ex, Map<String, String> form) throws IOException {
        registrations.add(new String[] {form.get("sistem"), form.get("pid"), form.get("token")});
        send(ex, 200, "text/plain", "OK");
    }

    // ---- podcast site

    private void podcasts(HttpExchange ex, String path) throws IOException {
        JsonArray episodes = read("ivoox/episodes.json").getAsJsonArray();
        Matcher page = EPISODE_PAGE.matcher(path), mp3 = EPISODE_MP3.matcher(path);
        if (page.matches()) {
            int n = Integer.parseInt(page.group(1));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Podcast - página ")
                    .append(n).append("</title></head><body>\n");
            for (int i = Math.max(0, (n - 1) * EPISODES_PER_PAGE); n > 0 && i < Math.min(episodes.size(), n * EPISODES_PER_PAGE); i++) {
                JsonObject e = episodes.get(i).getAsJsonObject();
                String name = esc(str(e, "name"));
                html.append("<div class=\"front modulo-view modulo-type-episodio\"><div class=\"content\">")
                        .append("<span class=\"time\">").append(esc(str(e, "duration"))).append("</span>")
                        .append("<a href=\"http://www.ivoox.com/").append(esc(str(e, "slug"))).append("_rf_")
                        .append(str(e, "id")).append("_1.html\" title=\"").append(name).append("\">")
                        .append(name).append("</a></div></div>\n");
            }
            send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>\n").toString());
            return;
        }
        for (JsonElement el : episodes) {
            JsonObject e = el.getAsJsonObject();
            if (mp3.matches() && str(e, "id").equals(mp3.group(2)) && str(e, "slug").equals(mp3.group(1))) {
                // The body is a computed byte pattern of the listed size, not encoded audio, even
                // though it is served as audio/mpeg.
                byte[] audio = new byte[e.get("size").getAsInt()];
                for (int i = 0; i < audio.length; i++) audio[i] = (byte) (i * 31 + e.get("id").getAsInt());
                send(ex, 200, "audio/mpeg", audio);
                return;
            }
        }
        notFound(ex);
    }

    // ---- WordPress XML-RPC

    private void xmlRpc(HttpExchange ex, byte[] body) throws IOException {
        String method;
        List<Object> params = new ArrayList<>();
        try {
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getDocumentElement();
            method = child(call, "methodName").getTextContent().trim();
            Element ps = child(call, "params");
            for (Element p : ps == null ? new ArrayList<Element>() : children(ps))
                params.add(value(child(p, "value")));
        } catch (Exception e) {
            xml(ex, fault(-32700, "parse error. not well formed"));
            return;
        }
        JsonArray result = new JsonArray();
        switch (method) {
            case "wp.getNews": {
                int page;
                try {
                    page = params.isEmpty() ? 0 : Integer.parseInt(params.get(0).toString().trim());
                } catch (NumberFormatException e) {
                    xml(ex, fault(-32602, "server error. invalid method parameters"));
                    return;
                }
                JsonArray news = read("wordpress/news.json").getAsJsonArray();
                for (int i = Math.max(0, page * NEWS_PER_PAGE); page >= 0 && i < Math.min(news.size(), (page + 1) * NEWS_PER_PAGE); i++)
                    result.add(news.get(i));
                break;
            }
            case "wp.getEventos":
                result = read("wordpress/events.json").getAsJsonArray();
                break;
            case "wp.getEvento":
                for (JsonElement e : read("wordpress/events.json").getAsJsonArray())
                    if (!params.isEmpty() && str(e.getAsJsonObject(), "ID").equals(params.get(0).toString().trim()))
                        result.add(e);
                break;
            default:
                xml(ex, fault(-32601, "server error. requested method " + method + " does not exist."));
                return;
        }
        xml(ex, "<methodResponse><params><param>" + xmlValue(result) + "</param></params></methodResponse>");
    }

    /** An XML-RPC value as String, Integer, Boolean, Double, List or Map (dateTime and base64 stay text). */
    private static Object value(Element v) {
        List<Element> typed = children(v);
        if (typed.isEmpty()) return v.getTextContent();
        Element t = typed.get(0);
        switch (t.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(t.getTextContent().trim());
            case "boolean":
                return t.getTextContent().trim().equals("1");
            case "double":
                return Double.valueOf(t.getTextContent().trim());
            case "array": {
                List<Object> list = new ArrayList<>();
                Element d = child(t, "data");
                for (Element e : d == null ? new ArrayList<Element>() : children(d)) list.add(value(e));
                return list;
            }
            case "struct": {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Element m : children(t))
                    map.put(child(m, "name").getTextContent(), value(child(m, "value")));
                return map;
            }
            default:
                return t.getTextContent();
        }
    }

    private static String xmlValue(JsonElement e) {
        StringBuilder sb = new StringBuilder("<value>");
        if (e.isJsonArray()) {
            sb.append("<array><data>");
            for (JsonElement i : e.getAsJsonArray()) sb.append(xmlValue(i));
            sb.append("</data></array>");
        } else if (e.isJsonObject()) {
            sb.append("<struct>");
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                sb.append("<member><name>").append(esc(m.getKey())).append("</name>").append(xmlValue(m.getValue())).append("</member>");
            sb.append("</struct>");
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) {
            sb.append("<boolean>").append(e.getAsBoolean() ? 1 : 0).append("</boolean>");
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            sb.append(d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? "<int>" + (int) d + "</int>" : "<double>" + d + "</double>");
        } else {
            sb.append("<string>").append(e.isJsonNull() ? "" : esc(e.getAsString())).append("</string>");
        }
        return sb.append("</value>").toString();
    }

    private static String fault(int code, String message) {
        JsonObject f = new JsonObject();
        f.addProperty("faultCode", code);
        f.addProperty("faultString", message);
        return "<methodResponse><fault>" + xmlValue(f) + "</fault></methodResponse>";
    }

    private static Element child(Element parent, String tag) {
        for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) list.add((Element) n);
        return list;
    }

    // ---- Siren JSON and store page

    private void siren(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        for (Map.Entry<String, JsonElement> v : read("versions.json").getAsJsonObject().entrySet()) {
            JsonObject app = new JsonObject();
            app.add("minVersionName", v.getValue());
            reply.add(v.getKey(), app);
        }
        json(ex, 200, reply);
    }

    private void storePage(HttpExchange ex, String pkg) throws IOException {
        JsonObject versions = read("versions.json").getAsJsonObject();
        if (pkg == null || !versions.has(pkg)) {
            notFound(ex);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(pkg)
                + "</title></head><body><h1>" + esc(pkg) + "</h1><div itemprop=\"softwareVersion\">"
                + esc(versions.get(pkg).getAsString()) + "</div></body></html>\n");
    }

    // ---- Twitter API v1.1

    private void twitter(HttpExchange ex, boolean post, String path, Map<String, String> q) throws IOException {
        JsonArray users = read("twitter/users.json").getAsJsonArray();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any oauth_token made only of digits is taken as the acting user's id when that id is in
        // users.json. No OAuth signature is checked here, whereas Twitter's API rejects requests
        // whose signature does not verify.
        Matcher token = Pattern.compile("oauth_token=\"(\\d+)\"").matcher(auth == null ? "" : auth);
        JsonObject me = token.find() ? user(users, token.group(1), null) : null;
        // A timeline is also read without a user, as Twitter Kit does with guest auth.
        boolean timeline = !post && path.equals("/1.1/statuses/user_timeline.json");
        if (me == null && !timeline) {
            twitterError(ex, 401, 89, "Invalid or expired token.");
            return;
        }
        long meId = me == null ? 0 : me.get("id").getAsLong();
        JsonObject target = user(users, q.get("user_id"), q.get("screen_name"));
        if (!post && path.equals("/1.1/users/show.json")) {
            if (target == null) twitterError(ex, 404, 50, "User not found.");
            else json(ex, 200, userJson(target, meId));
        } else if (!post && path.equals("/1.1/friendships/lookup.json")) {
            JsonArray reply = new JsonArray();
            List<JsonObject> found = new ArrayList<>();
            for (String s : q.getOrDefault("screen_name", "").split(",")) found.add(user(users, null, s));
            for (String s : q.getOrDefault("user_id", "").split(",")) found.add(user(users, s, null));
            for (JsonObject u : found) {
                if (u == null) continue;
                JsonObject f = new JsonObject();
                for (String k : new String[] {"name", "screen_name", "id"}) f.add(k, u.get(k));
                f.addProperty("id_str", str(u, "id"));
                JsonArray conn = new JsonArray();
                // Connections here are only following, followed_by or none, built from the follows
                // kept in memory. Twitter's lookup can also report states such as
                // following_requested, blocking and muting.
                if (following(meId, u.get("id").getAsLong())) conn.add("following");
                if (following(u.get("id").getAsLong(), meId)) conn.add("followed_by");
                if (conn.size() == 0) conn.add("none");
                f.add("connections", conn);
                reply.add(f);
            }
            json(ex, 200, reply);
        } else if (post && (path.equals("/1.1/friendships/create.json") || path.equals("/1.1/friendships/destroy.json"))) {
            if (target == null) {
                twitterError(ex, 404, 108, "Cannot find specified user.");
                return;
            }
            // As Twitter does, destroy answers with the user as it was before: "following" true.
            JsonObject before = userJson(target, meId);
            synchronized (follows) {
                Set<Long> mine = follows.computeIfAbsent(meId, k -> new HashSet<>());
                if (path.contains("create")) mine.add(target.get("id").getAsLong());
                else mine.remove(target.get("id").getAsLong());
            }
            json(ex, 200, path.contains("create") ? userJson(target, meId) : before);
        } else if (!post && path.equals("/1.1/statuses/user_timeline.json")) {
            if (target == null) {
                twitterError(ex, 404, 34, "Sorry, that page does not exist.");
                return;
            }
            List<JsonObject> tweets = new ArrayList<>();
            for (JsonElement el : read("twitter/tweets.json").getAsJsonArray()) {
                JsonObject t = el.getAsJsonObject();
                long id = t.get("id").getAsLong();
                // Of the timeline parameters, only user_id or screen_name, max_id, since_id and
                // count are read. Twitter's exclude_replies, include_rts and trim_user have no
                // effect here.
                if (str(t, "screen_name").equalsIgnoreCase(str(target, "screen_name"))
                        && (!q.containsKey("max_id") || id <= Long.parseLong(q.get("max_id")))
                        && (!q.containsKey("since_id") || id > Long.parseLong(q.get("since_id"))))
                    tweets.add(t);
            }
            tweets.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int count = Math.min(200, Integer.parseInt(q.getOrDefault("count", "20")));
            JsonArray reply = new JsonArray();
            for (JsonObject t : tweets.subList(0, Math.min(count, tweets.size()))) {
                JsonObject out = new JsonObject();
                out.add("id", t.get("id"));
                out.addProperty("id_str", str(t, "id"));
                out.add("created_at", t.get("created_at"));
                out.add("text", t.get("text"));
                out.add("user", userJson(target, meId));
                reply.add(out);
            }
            json(ex, 200, reply);
        } else {
            twitterError(ex, 404, 34, "Sorry, that page does not exist.");
        }
    }

    private static JsonObject user(JsonArray users, String id, String screenName) {
        for (JsonElement el : users) {
            JsonObject u = el.getAsJsonObject();
            if ((id != null && str(u, "id").equals(id)) || (screenName != null && str(u, "screen_name").equalsIgnoreCase(screenName)))
                return u;
        }
        return null;
    }

    private boolean following(long who, long whom) {
        synchronized (follows) {
            return follows.getOrDefault(who, new HashSet<>()).contains(whom);
        }
    }

    /** The user as the acting user sees it: id_str, following, followers_count with the follows made here. */
    private JsonObject userJson(JsonObject u, long meId) {
        long id = u.get("id").getAsLong();
        int followers = u.get("followers_count").getAsInt();
        synchronized (follows) {
            for (Set<Long> s : follows.values()) if (s.contains(id)) followers++;
        }
        JsonObject out = u.deepCopy();
        out.addProperty("id_str", Long.toString(id));
        out.addProperty("followers_count", followers);
        out.addProperty("following", following(meId, id));
        return out;
    }

    private void twitterError(HttpExchange ex, int status, int code, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(err);
        JsonObject reply = new JsonObject();
        reply.add("errors", errors);
        json(ex, status, reply);
    }

    // ---- images: one solid colour from the name; "WxH" in the name sets the size (else 240x240)

    private void image(HttpExchange ex, Matcher img) throws IOException {
        Matcher size = SIZE.matcher(img.group(2));
        boolean sized = size.find();
        int w = sized ? Math.min(1024, Integer.parseInt(size.group(1))) : 240;
        int h = sized ? Math.min(1024, Integer.parseInt(size.group(2))) : 240;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((img.group(2).hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean png = img.group(3).equals("png");
        ImageIO.write(image, png ? "png" : "jpg", out);
        send(ex, 200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }

    // ---- helpers

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty())
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "Not Found");
    }

    private static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(body));
    }

    private static void xml(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
