/*
 * Stand-in of the app's content server ("flap"), in stubs/server: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the requests the app builds (Flap*, FlapNetwork, FlapClient),
 * the static config files, the ad server (serves no ads, records impressions and clicks) and usage
 * uploads. Every answer comes from ServerState, which the requests change. Tests and the start
 * example run it in-process on 127.0.0.1: start(0) returns the port it got.
 */
package flap.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import flap.server.ServerState.CommentRec;
import flap.server.ServerState.ItemRec;
import flap.server.ServerState.MagazineRec;
import flap.server.ServerState.Notification;
import flap.server.ServerState.ProviderAccount;
import flap.server.ServerState.SectionRec;
import flap.server.ServerState.ServiceAccount;
import flap.server.ServerState.ShareRec;
import flap.server.ServerState.Upload;
import flap.server.ServerState.UserRec;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which calls parse, then route while holding the lock on state,
 * then one handler method that reads or changes ServerState and returns either a JsonElement or a
 * Raw; handle turns that into the HTTP answer. Handlers only ever run one at a time, so they
 * change the shared records without locks of their own.
 */
public class FlapServer {
    /** The notifications section, as the app names it (User.loadNotificationsSection). */
    static final String NOTIFICATIONS = "auth/flipboard/curator%2Fnotifications";
    /**
     * The default page size of updateFeed, which a limit parameter can change, and the fixed page
     * size of the typed commentary lists.
     */
    static final int PAGE = 20;
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * The one model all handler threads share; handle takes its lock around route, and code
     * outside a request must take the same lock before reading or changing it.
     */
    final ServerState state;
    /**
     * Read on every request by staticFile and readLaterServiceIds, so changes to the config files
     * show up without a restart.
     */
    final Path staticDir;
    /**
     * Set by start and cleared by stop; baseUrl needs start to have run first.
     */
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Starts from stubs/server/data.json and serves the static files of src/main/assets/config, both
     * relative to the working directory unless the system properties flap.server.data and
     * flap.server.static name others.
     */
    public FlapServer() throws IOException {
        // Both default paths are relative, so they resolve against the working directory of the
        // process.
        this(Paths.get(System.getProperty("flap.server.data", "stubs/server/data.json")),
                Paths.get(System.getProperty("flap.server.static", "src/main/assets/config")));
    }

    public FlapServer(Path dataFile, Path staticDir) throws IOException {
        // The loop below then rewrites the loaded magazines, so the loaded data is not served
        // exactly as it is in the file.
        this.state = ServerState.load(dataFile);
        this.staticDir = staticDir;
        // the starting magazines hold their owner's flips of the listed items
        for (MagazineRec m : state.magazines) {
            List<String> flips = new ArrayList<>();
            for (String id : m.items) {
                ItemRec original = state.item(id);
                if (original != null && original.flippedBy == null) {
                    // When the owner is not a known user, flip gets null and the new flip has no
                    // flipper.
                    ItemRec flip = flip(original, state.user(m.owner), null);
                    // flip dates the copy now; taking the original's date back keeps the loaded
                    // magazines in the order their items' dates give, rather than all flips
                    // sharing the start time.
                    flip.dateCreated = original.dateCreated;
                    flips.add(flip.id);
                } else if (original != null) {
                    flips.add(id);
                }
            }
            // The rebuilt list replaces the loaded one, which is why it is collected in a new list
            // rather than changed while being iterated.
            m.items = flips;
        }
    }

    /** Listens on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
    public int start(int port) throws IOException {
        // Binds to the loopback address only, so only local clients can connect; a backlog of 0
        // lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context for "/" sends every path to handle; all dispatching by path happens in
        // route.
        server.createContext("/", this::handle);
        // A cached pool gives each concurrent request its own thread, though the handlers
        // themselves still run one at a time under the lock on state.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        // With port 0 the system picks a free port, and this is the only way to learn which one it
        // picked.
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            // stop(0) does not wait for running exchanges, and shutdownNow interrupts the pool's
            // threads; clearing server makes a second stop do nothing.
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The value for the app's server_baseurl setting. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Read or change it while holding its lock: synchronized (server.state()) { ... }. */
    public ServerState state() {
        return state;
    }

    /** Runs the stand-in on its own: java flap.server.FlapServer [port]. */
    public static void main(String[] args) throws IOException {
        FlapServer flap = new FlapServer();
        // The optional first argument is the port; without it a free port is taken and printed
        // below.
        flap.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("flap stand-in: " + flap.baseUrl() + "  (ads: " + flap.baseUrl() + "/ads)");
    }

    //-------------------------------------------------------------------------
    // plumbing
    //-------------------------------------------------------------------------

    static class Req {
        HttpExchange ex;
        String method;
        String path;
        /**
         * The decoded, non-empty segments of the path: /v1/flipboard/login/42 gives [v1,
         * flipboard, login, 42]. Empty pieces from leading or doubled slashes are dropped.
         */
        List<String> segs = new ArrayList<>();
        /**
         * Query values first, then form values of the body, in arrival order; a repeated key
         * collects every value in its list.
         */
        Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        /**
         * Scheme and host as the client addressed this server, so that links built with it lead
         * back to the same host and port.
         */
        String base;
        /**
         * Stays "0" unless parse finds a numeric last segment of a v1 path or a userid parameter.
         */
        String uid = "0";
        /**
         * Handlers treat null as no known user and mostly answer with a failure.
         */
        UserRec user;

        String p(String key) {
            // An absent key and a key with no values both give null; only the first of several
            // values is returned.
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String key) {
            List<String> values = params.get(key);
            // Never null, so callers can loop over it without a check.
            return values == null ? Collections.<String>emptyList() : values;
        }

        boolean bool(String key) {
            String value = p(key);
            // Only "true" in any case or "1" count as true; an absent value, "yes" or "0" are
            // false.
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        }

        int num(String key, int def) {
            try {
                // Surrounding spaces are trimmed, so " 15 " gives 15; an absent or non-numeric
                // value such as "abc" gives def.
                return p(key) == null ? def : Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String abs(String path) {
            return path == null || !path.startsWith("/") ? path : base + path;
        }
    }

    /** An answer that is not a plain 200 JSON object. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;
        /**
         * Copied onto the response by handle in insertion order, before Content-Type is set.
         */
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        /**
         * Returns the same Raw, so headers can be chained onto a constructor or factory call.
         */
        Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Raw text(int code, String type, String text) {
            return new Raw(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        static Raw redirect(String location) {
            // A 302 with an empty body; handle also sends it without any body at all.
            return new Raw(302, "text/plain", new byte[0]).header("Location", location);
        }

        /** Concatenated JSON objects, as updateFeed and the streamed search answer. */
        static Raw stream(List<JsonObject> objects) {
            // The objects are written one after another, each followed by a newline, with no
            // enclosing array; an empty list gives an empty body.
            StringBuilder sb = new StringBuilder();
            for (JsonObject object : objects) {
                sb.append(object).append('\n');
            }
            return text(200, "application/json; charset=utf-8", sb.toString());
        }
    }

    /**
     * Every answer, success or failure, is written here, and the exchange is always closed, even
     * when writing fails.
     */
    void handle(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            Req r = parse(ex);
            Object result;
            // Only one request at a time reads or changes state, so a handler sees its records in
            // one consistent condition from start to end.
            synchronized (state) {
                result = route(r);
            }
            // Anything a handler returns that is not a Raw must be a JsonElement; it is sent as a
            // 200 JSON answer.
            raw = result instanceof Raw ? (Raw) result
                    : Raw.text(200, "application/json; charset=utf-8", gson.toJson((JsonElement) result));
        } catch (Exception e) {
            raw = Raw.text(500, "text/plain", "stand-in error: " + e);
        }
        try {
            for (Map.Entry<String, String> header : raw.headers.entrySet()) {
                ex.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            // Set after the custom headers, so it wins over any Content-Type put into raw.headers.
            ex.getResponseHeaders().set("Content-Type", raw.type);
            // 302, 304 and HEAD answers get length -1, which the JDK server takes as no body, so
            // nothing is written for them.
            boolean noBody = raw.code == 304 || raw.code == 302 || "HEAD".equals(ex.getRequestMethod());
            // A length of 0 makes the JDK server use chunked encoding, so an empty 200 body, such
            // as an empty stream, goes out chunked with no data.
            ex.sendResponseHeaders(raw.code, noBody ? -1 : raw.body.length);
            if (!noBody) {
                ex.getResponseBody().write(raw.body);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Fills a Req from the exchange; it runs before the lock on state is taken in handle.
     */
    Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        // The raw path is split before decoding so that an encoded slash stays inside its segment:
        // /section/auth%2Fflipboard gives one segment, auth/flipboard. URLDecoder also turns +
        // into a space.
        r.path = uri.getRawPath();
        for (String seg : r.path.split("/")) {
            if (!seg.isEmpty()) {
                r.segs.add(URLDecoder.decode(seg, "UTF-8"));
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        // Without a Host header, links fall back to the address the server is bound to.
        r.base = host != null ? "http://" + host : baseUrl();
        // Query parameters go in first, so for p() a query value wins over a form value of the
        // same key.
        parseForm(uri.getRawQuery(), r.params);
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = readAll(in);
            String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
            // A deflate-coded body, as the usage uploads send, is inflated before it is parsed as
            // a form.
            if (body.length > 0 && encoding != null && encoding.equalsIgnoreCase("deflate")) {
                body = readAll(new InflaterInputStream(new ByteArrayInputStream(body)));
            }
            r.body = body;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Only URL-encoded form bodies are parsed into params; other bodies, such as uploaded
        // images, stay only in r.body.
        if (r.body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        // {uid} of the path; "0" or none means no user
        if (r.segs.size() >= 3 && r.segs.get(0).equals("v1") && r.segs.get(r.segs.size() - 1).matches("\\d+")) {
            r.uid = r.segs.get(r.segs.size() - 1);
        } else if (r.p("userid") != null) {
            r.uid = r.p("userid");
        }
        r.user = state.user(r.uid);
        return r;
    }

    /**
     * Pairs are split on &, empty pairs are skipped, and a key without = gets the empty value;
     * keys and values are URL-decoded. For a=1&a=2&b this adds a: [1, 2] and b: [""].
     */
    static void parseForm(String raw, Map<String, List<String>> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /**
     * Reads until read returns -1 at the end of the stream; the buffer is never empty, so read
     * never returns 0 before the end.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Takes alternating keys and values, so kv must have even length. A null value leaves its key
     * out entirely rather than writing JSON null, which the callers use for optional fields:
     * obj("a", 1, "b", null) gives {"a":1}. Values that are not JsonElements go through gson.
     */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
            }
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) {
            a.add(e);
        }
        return a;
    }

    static JsonObject ok(Object... kv) {
        // success is added after the given fields, so it replaces a success key passed in kv.
        JsonObject o = obj(kv);
        o.addProperty("success", true);
        return o;
    }

    static JsonObject fail(String message, Object... kv) {
        // success and errormessage are added last, so they win over same-named keys in kv.
        JsonObject o = obj(kv);
        o.addProperty("success", false);
        o.addProperty("errormessage", message);
        return o;
    }

    static JsonObject accountError(int code, String message) {
        // A failure with a numeric errorcode next to the message, used by the account requests.
        return fail(message, "errorcode", code);
    }

    static String enc(String s) {
        try {
            // Form encoding: a space becomes +, a slash becomes %2F.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean blank(String s) {
        // True for null, empty and whitespace-only text.
        return s == null || s.trim().isEmpty();
    }

    static String html(String title, String body) {
        // Only the title is escaped here; callers escape the parts of body themselves.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) {
        // & is replaced first, so the & of the entities added after it is not escaped a second
        // time.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    //-------------------------------------------------------------------------
    // routing
    //-------------------------------------------------------------------------

    Object route(Req r) throws IOException {
        List<String> s = r.segs;
        String first = s.isEmpty() ? "" : s.get(0);
        // The first segment picks the plain web paths; only v1 goes on to the API routing below.
        switch (first) {
            case "ads":
                return ads(r);
            case "images":
                return image(r);
            case "articles":
                return article(r);
            case "s":
                // /s/<code> redirects to the long URL stored for that code by shorten, or answers
                // 404 for an unknown code.
                String target = s.size() > 1 ? state.shortLinks.get(s.get(1)) : null;
                return target != null ? Raw.redirect(target) : Raw.text(404, "text/plain", "no such link");
            case "section":
                return sectionPage(r);
            case "v1":
                break;
            default:
                // Any other path is looked up whole, as a raw path, among the pages of the state.
                ServerState.Page page = state.pages.get(r.path);
                return page != null ? Raw.text(200, "text/html; charset=utf-8", html(page.title, "<p>" + esc(page.body) + "</p>"))
                        : Raw.text(404, "text/plain", "not found");
        }
        // Usage uploads are accepted before the maintenance check, so they still count while
        // maintenance is on.
        if (s.size() >= 2 && s.get(1).equals("usage")) {
            return usage(r);
        }
        // While a maintenance reason is set, every other v1 request gets 418 with the reason both
        // in the body and in a header.
        if (state.maintenanceReason != null) {
            return Raw.text(418, "text/plain", state.maintenanceReason).header("X-Flipboard-Reason", state.maintenanceReason);
        }
        if (s.size() < 3) {
            return Raw.text(404, "text/plain", "not found");
        }
        String area = s.get(1);
        String name = s.get(2);
        // Static files are served before the area/name switch, so a file name never matches an
        // endpoint.
        if (area.equals("static")) {
            return staticFile(r, name);
        }
        // Only the second and third segments pick the handler; a trailing uid segment does not
        // take part.
        switch (area + "/" + name) {
            // accounts
            case "flipboard/login": return login(r);
            case "flipboard/connect": return createAccount(r);
            case "flipboard/loginWithToken":
            case "flipboard/loginWithSSOWithToken": return loginWithToken(r);
            case "flipboard/connectWithSSOWithToken": return connectWithToken(r);
            case "flipboard/loginWithSSO":
            case "flipboard/connectWithSSO":
            case "users/services": return connectServicePage(r);
            // Hands the url parameter back to the app through its own scheme; a missing url
            // becomes the text "null" through String.valueOf.
            case "users/nytimesCallback": return Raw.redirect("flipboard://openUrl?url=" + enc(String.valueOf(r.p("url"))));
            case "users/xauthLogin": return xauthLogin(r);
            case "flipboard/removeService": return removeService(r);
            case "flipboard/updateAccount": return updateAccount(r);
            case "flipboard/updateAccountProfile": return updateProfilePrivacy(r);
            case "flipboard/updateEmail": return updateEmail(r);
            case "flipboard/checkUsername": return checkUsername(r);
            case "flipboard/uploadImage":
            case "social/imageURL": return uploadImage(r);
            case "social/reserveURL": return reserveUrl(r);
            case "flipboard/userInfo": return userInfoRequest(r);
            case "users/getApiToken": return apiToken(r);
            case "users/convertToken":
            case "flipboard/authorizeToken": return checkToken(r);
            // user state
            case "social/getState": return getState(r);
            case "social/putState": return putState(r);
            // sections and feeds
            case "users/updateFeed": return updateFeed(r);
            case "flipboard/tocClusters": return tocClusters(r);
            case "flipboard/sectionList":
            case "social/getMyShareLists": return sectionList(r);
            case "social/sectionSearch": return search(r);
            case "social/recommendedTopics": return recommendedTopics(r);
            case "social/multiRecommendedMagazines": return recommendedMagazines(r);
            // magazines
            case "curator/createMagazine": return createMagazine(r);
            case "curator/editMagazine": return editMagazine(r);
            case "curator/destroyMagazine": return destroyMagazine(r);
            case "curator/moveMagazineAfterMagazine": return moveMagazine(r);
            case "curator/acceptContributorInvite": return acceptInvite(r);
            case "curator/removeContributor": return removeContributor(r);
            case "curator/magazines": return magazineList(r, "owner");
            case "curator/contributorMagazines": return magazineList(r, "contributor");
            case "curator/magazineContributors": return contributors(r);
            case "social/compose":
            case "social/shareWithComment": return compose(r);
            case "social/destroy": return removeFromMagazine(r);
            // social actions
            case "social/like": return like(r, true);
            case "social/unlike": return like(r, false);
            case "social/commentary":
            case "social/activity": return commentary(r, null);
            case "social/likes": return commentary(r, "like");
            case "social/shares": return commentary(r, "share");
            case "social/comments": return commentary(r, "comment");
            case "social/reply": return reply(r);
            case "social/replyRemove": return removeReply(r);
            case "social/flagItem": return flag(r);
            case "social/block": return block(r, true);
            case "social/unblock": return block(r, false);
            case "social/blocks": return blocks(r);
            case "social/follow": return follow(r, true);
            case "social/unfollow": return follow(r, false);
            case "social/followers":
            case "social/suggestedFollowers":
            case "social/suggestedFollowersFromEmail": return followList(r, name);
            case "social/save": return save(r);
            case "social/share": return share(r);
            case "social/read": return read(r, true);
            case "social/unread": return read(r, false);
            case "flipboard/positivePreferences": return preference(r, "positive");
            case "flipboard/negativePreferences": return preference(r, "negative");
            case "social/registerNotification": return registerNotification(r, true);
            case "social/unregisterNotification": return registerNotification(r, false);
            case "social/unreadCount": return unreadCount(r);
            case "social/installedApps": return installedApps(r);
            // links
            case "social/shortenURL": return shortenUrl(r);
            case "social/shortenWithIntent": return shortenWithIntent(r);
            case "social/shortenSection": return shortenSection(r);
            case "social/lengthenURL": return lengthenUrl(r);
            case "users/sourceMagazineURL": return sourceMagazineUrl(r);
            case "content/flipus": return flipus(r);
            // An unknown endpoint gets a 404 whose JSON body carries success false and the path.
            default: return Raw.text(404, "application/json", fail("unknown endpoint: " + r.path).toString());
        }
    }

    //-------------------------------------------------------------------------
    // JSON of the models (field names = the app's model fields)
    //-------------------------------------------------------------------------

    static String imagePath(String color) {
        // The color must be six hex digits for image(Req) to draw it: "ff8800" gives
        // /images/ff8800.png.
        return "/images/" + color + ".png";
    }

    /** Image: all sizes point at one picture. */
    static JsonObject image(Req r, String url) {
        // A null image gives null, which obj then leaves out of the enclosing object.
        if (url == null) {
            return null;
        }
        String abs = r.abs(url);
        // Only pictures drawn by this server have a known size; uploads and outside URLs come
        // without width and height.
        boolean drawn = url.matches("/images/[0-9a-fA-F]{6}\\.png");
        return obj("smallURL", abs, "mediumURL", abs, "largeURL", abs,
                "original_width", drawn ? IMAGE_W : null, "original_height", drawn ? IMAGE_H : null);
    }

    String userImage(UserRec u) {
        // A user without an image gets a drawn picture whose colour is computed from the userid:
        // the mask keeps each byte at most 0x7f and the or sets 0x40, so every channel lies
        // between 0x40 and 0x7f, and the same userid always gives the same colour.
        return u.imageURL != null ? u.imageURL : imagePath(String.format("%06x", (u.userid * 2654435761L) & 0x7f7f7f | 0x404040));
    }

    String profileId(UserRec u) {
        return "flipboard/user/" + u.userid;
    }

    JsonObject profileLink(Req r, UserRec u) {
        // isFollowingAuthor is false when no user made the request.
        return obj("feedType", "profile", "type", "profile", "service", "flipboard", "remoteid", profileId(u),
                "title", u.displayName(), "username", u.username, "userID", String.valueOf(u.userid), "imageURL", r.abs(userImage(u)),
                "isFollowingAuthor", r.user != null && r.user.following.contains(u.userid));
    }

    /** The profile link a sidebar gives its section: the profile's person, a magazine's owner. */
    JsonObject sectionProfileLink(Req r, UserRec u) {
        JsonObject link = profileLink(r, u);
        // The added sourceURL points at this server's HTML page of the profile section.
        link.addProperty("sourceURL", r.base + "/section/" + enc(profileId(u)));
        return link;
    }

    /** Author (and Commentary, which extends it). */
    JsonObject author(Req r, UserRec u) {
        // Used for commentary entries, contributors, blocks and follow lists; the authorURL is
        // this server's page of the user's profile.
        return obj("service", "flipboard", "userid", String.valueOf(u.userid), "authorUsername", u.username,
                "authorDisplayName", u.displayName(), "authorURL", r.base + "/section/" + enc(profileId(u)),
                "authorImage", image(r, userImage(u)));
    }

    /** UserService entries: the account itself, then the connected services. */
    JsonArray myServices(Req r, UserRec u) {
        JsonArray services = new JsonArray();
        // The flipboard entry is listed only for users with an account; a device user without one
        // lists only its connected services.
        if (u.hasAccount()) {
            services.add(obj("service", "flipboard", "userid", String.valueOf(u.userid), "remoteid", profileId(u),
                    "name", u.displayName(), "screenname", u.username, "description", u.description, "email", u.email,
                    "confirmedEmail", u.confirmedEmail, "createdTime", u.createdTime, "profileImageURL", r.abs(userImage(u)),
                    "profileSection", profileLink(r, u)));
        }
        // Read-later services are left out here and listed by myReadLaterServices instead, so each
        // connected service appears in just one of the two lists.
        Set<String> readLater = readLaterServiceIds();
        for (ServiceAccount account : u.services) {
            if (!readLater.contains(account.service)) {
                services.add(serviceJson(account));
            }
        }
        return services;
    }

    /** UserService entries of the read-later services the user connected. */
    JsonArray myReadLaterServices(UserRec u) {
        JsonArray services = new JsonArray();
        Set<String> readLater = readLaterServiceIds();
        for (ServiceAccount account : u.services) {
            if (readLater.contains(account.service)) {
                services.add(serviceJson(account));
            }
        }
        return services;
    }

    static JsonObject serviceJson(ServiceAccount account) {
        return obj("service", account.service, "userid", account.serviceUserid, "remoteid", account.service + "/" + account.serviceUserid,
                "name", account.name, "screenname", account.screenname);
    }

    /** The ids of the read-later services of the served services.json. */
    Set<String> readLaterServiceIds() {
        Set<String> ids = new LinkedHashSet<>();
        try {
            // services.json is read on every call; a missing file gives no ids, while a file that
            // is not valid JSON throws, which handle answers with a 500. Each readLaterServices
            // entry must have an id.
            JsonObject services = new JsonParser().parse(Files.readString(staticDir.resolve("services.json"))).getAsJsonObject();
            if (services.has("readLaterServices")) {
                for (JsonElement service : services.getAsJsonArray("readLaterServices")) {
                    ids.add(service.getAsJsonObject().get("id").getAsString());
                }
            }
        } catch (IOException e) {
            // no services.json: no read-later services
        }
        return ids;
    }

    JsonObject magazineJson(Req r, MagazineRec m) {
        UserRec owner = state.user(m.owner);
        String imageUrl = magazineImage(m);
        // link defaults to this server's section page of the magazine when the magazine has none
        // of its own.
        return obj("remoteid", m.remoteid(), "service", "flipboard", "title", m.title, "description", m.description,
                "image", image(r, imageUrl), "imageURL", r.abs(imageUrl), "author", owner != null ? author(r, owner) : null,
                "magazineTarget", m.target(), "magazineVisibility", m.visibility, "magazineCategory", m.category,
                "magazineContributorsCanInviteOthers", m.contributorsCanInvite,
                "link", m.link != null ? m.link : r.base + "/section/" + enc(m.remoteid()));
    }

    String magazineImage(MagazineRec m) {
        // The order is the magazine's own imageURL, then the image of the chosen cover item, then
        // that of its first item, and a grey drawn picture when no such item is found.
        if (m.imageURL != null) {
            return m.imageURL;
        }
        ItemRec cover = state.item(m.coverItemId != null ? m.coverItemId : m.items.isEmpty() ? "" : m.items.get(0));
        return cover != null ? itemImage(cover) : imagePath("9e9e9e");
    }

    static String itemImage(ItemRec item) {
        // An item's own URL comes first, then a drawn picture of its colour, and null when it has
        // neither.
        return item.imageURL != null ? item.imageURL : item.imageColor != null ? imagePath(item.imageColor) : null;
    }

    /** FeedItem, as the updateFeed stream and the commentary carry it. */
    JsonObject itemJson(Req r, ItemRec item, String sectionId, String pageKey) {
        JsonObject o = obj("id", item.id, "type", item.type != null ? item.type : "post", "service", "flipboard",
                "socialId", item.id, "title", item.title, "excerptText", item.excerptText, "text", item.text,
                "authorDisplayName", item.authorDisplayName, "sourceURL", ServerState.sourceUrl(item, r.base),
                "sourceDomain", item.sourceDomain, "dateCreated", item.dateCreated, "image", image(r, itemImage(item)),
                "canLike", true, "canReply", true, "canShare", true, "canShareLink", true,
                "url", item.url, "videoSiteURL", item.videoService != null ? item.url : null, "videoService", item.videoService,
                "duration", item.duration > 0 ? item.duration : null,
                "meteringEnabled", item.meteringEnabled ? true : null, "contentService", item.contentService);
        // A flip names its flipper and the magazine holding it as its section links, and takes the
        // flipper's username and userid as its own.
        if (item.flippedBy != null) {
            UserRec flipper = state.user(item.flippedBy);
            MagazineRec magazine = state.magazineOfItem(item.id);
            JsonArray links = new JsonArray();
            if (flipper != null) {
                links.add(profileLink(r, flipper));
                o.addProperty("authorUsername", flipper.username);
                o.addProperty("userid", String.valueOf(flipper.userid));
            }
            if (magazine != null) {
                links.add(obj("feedType", "magazine", "type", "magazine", "service", "flipboard", "remoteid", magazine.remoteid(),
                        "title", magazine.title, "private", "private".equals(magazine.visibility)));
            }
            o.add("sectionLinks", links);
        } else {
            // the topics and sources the item is in; a source is the article's author (its publisher)
            JsonArray links = new JsonArray();
            for (String id : item.sections) {
                SectionRec s = state.section(key(id));
                if (s != null) {
                    links.add(obj("feedType", s.feedType, "type", "source".equals(s.feedType) ? "author" : s.feedType, "service", "flipboard", "remoteid", s.remoteid, "title", s.title));
                }
            }
            o.add("sectionLinks", links);
        }
        // The hash covers only the fields added so far, so isRead, sectionID and pageKey below do
        // not change it; updateFeed compares this value with the ids and hashes the app says it
        // holds.
        o.addProperty("hashCode", o.toString().hashCode());
        // isRead depends on the user asking, and is added after the hash so that reading an item
        // does not make it count as changed.
        if (r.user != null && r.user.readItems.contains(item.id)) {
            o.addProperty("isRead", true);
        }
        if (sectionId != null) {
            o.addProperty("sectionID", sectionId);
        }
        if (pageKey != null) {
            o.addProperty("pageKey", pageKey);
        }
        return o;
    }

    /** UserInfo as the account requests and userInfo read it; clientRevision -1: always the data. */
    JsonObject userInfo(Req r, UserRec u, int clientRevision) {
        // contributors sums the contributor lists of the magazines u owns, and contributed counts
        // the magazines of others that u contributes to.
        JsonArray magazines = new JsonArray();
        int contributed = 0;
        int contributors = 0;
        for (MagazineRec m : state.magazines) {
            if (m.owner == u.userid) {
                magazines.add(magazineJson(r, m));
                contributors += m.contributors.size();
            } else if (m.contributors.contains(u.userid)) {
                contributed++;
            }
        }
        // hasToc is true as soon as the user follows at least one section.
        JsonObject info = ok("userid", u.userid, "hasToc", !u.followedSections().isEmpty(), "privateProfile", u.privateProfile,
                "myServices", myServices(r, u), "myReadLaterServices", myReadLaterServices(u), "magazines", magazines,
                "experiments", new JsonObject(), "stateRevisions", obj("user", String.valueOf(u.stateRevision)),
                "userState", obj("contributed_magazine_count", contributed, "magazine_contributor_count", contributors));
        // states is only added when the user has uploaded state; see stateJson.
        JsonObject s = stateJson(u, clientRevision);
        if (s != null) {
            JsonArray states = new JsonArray();
            states.add(s);
            info.add("states", states);
        }
        return info;
    }

    static JsonObject stateJson(UserRec u, int clientRevision) {
        // Revision 0 means no state was ever uploaded, and null makes callers leave the field out.
        if (u.stateRevision == 0) {
            return null;
        }
        // When the client already has this revision only the unmodified marker goes back, not the
        // data again; callers pass -1, which never matches a positive revision, to always get the
        // data.
        return clientRevision == u.stateRevision ? obj("revision", u.stateRevision, "unmodified", true)
                : obj("revision", u.stateRevision, "data", u.stateData);
    }

    //-------------------------------------------------------------------------
    // accounts
    //-------------------------------------------------------------------------

    Object login(Req r) {
        UserRec u = state.userByLogin(r.p("username"));
        if (u == null || !u.hasAccount()) {
            return accountError(1107, "There is no account with that user name or e-mail address.");
        }
        // The password is compared as plain text.
        if (u.password == null || !u.password.equals(r.p("password"))) {
            return accountError(1102, "The user name or password is not right.");
        }
        UserRec current = r.user;
        // the device's user has services of its own: ask before leaving them
        if (current != null && current != u && !current.hasAccount() && !current.services.isEmpty() && !r.bool("forgetCurrentAccount")) {
            return accountError(2100, "This device is signed in to other services.");
        }
        // The full userInfo comes back with clientRevision -1, so the signed-in device always
        // receives the user's state data.
        u.signedIn = true;
        return userInfo(r, u, -1);
    }

    Object createAccount(Req r) {
        String email = r.p("email") == null ? null : r.p("email").trim();
        String password = r.p("password");
        String realName = r.p("realName");
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 1 || email.lastIndexOf('.') < at + 2 || email.endsWith(".")) {
            return accountError(1100, "Please enter a valid e-mail address.");
        }
        // The e-mail address must not already name a user.
        if (state.userByLogin(email) != null) {
            return accountError(1101, "An account with that e-mail address already exists.");
        }
        if (password == null || password.length() < 6) {
            return accountError(1105, "The password must have at least 6 characters.");
        }
        if (realName != null && realName.length() > 64) {
            return accountError(1106, "The name is too long.");
        }
        // the device's user without an account gets it, keeping its state
        UserRec u = r.user != null && !r.user.hasAccount() ? r.user : state.newUser();
        u.email = email;
        u.password = password;
        // A blank real name is stored as null.
        u.name = blank(realName) ? null : realName.trim();
        u.imageURL = r.p("image");
        // The user name comes from the part of the address before the @.
        u.username = uniqueUsername(email.substring(0, at));
        u.signedIn = true;
        return userInfo(r, u, -1);
    }

    String uniqueUsername(String wanted) {
        // Characters other than letters, digits and _ are removed, a result shorter than three
        // characters gets "user" added, and a taken name gets a number from 2 on: jo.x gives jox,
        // or jox2 and then jox3 when taken; a.b gives abuser.
        String base = wanted.replaceAll("[^A-Za-z0-9_]", "");
        if (base.length() < 3) {
            base = base + "user";
        }
        String name = base;
        for (int i = 2; state.userByLogin(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    Object loginWithToken(Req r) {
        String service = r.p("service");
        // A missing service or token becomes the text "null", which is then looked up like any
        // other value.
        ProviderAccount account = state.providerAccount(String.valueOf(service), String.valueOf(r.p("access_token")));
        if (account == null) {
            return accountError(1102, "The " + service + " sign-in was not accepted.");
        }
        // The user already linked to the provider account comes first, then a user with the same
        // e-mail address, and only then a new user, or the device user when it has no account yet.
        UserRec u = account.userid != null ? state.user(account.userid) : null;
        if (u == null) {
            UserRec byEmail = account.email != null ? state.userByLogin(account.email) : null;
            if (byEmail != null) {
                u = byEmail;
            } else {
                u = r.user != null && !r.user.hasAccount() ? r.user : state.newUser();
                u.email = account.email != null ? account.email : account.serviceUserid + "@" + service + ".invalid";
                u.name = account.name;
                u.username = uniqueUsername(u.email.substring(0, u.email.indexOf('@')));
            }
            // The link is stored, so the next sign-in with the same token finds this user first.
            account.userid = u.userid;
        }
        connect(u, service, account.serviceUserid, account.name, account.name);
        u.signedIn = true;
        return userInfo(r, u, -1);
    }

    Object connectWithToken(Req r) {
        if (r.user == null) {
            return accountError(1102, "unknown user");
        }
        // a device user without an account signs up: it gets its account from the provider's identity
        if (!r.user.hasAccount()) {
            return loginWithToken(r);
        }
        ProviderAccount account = state.providerAccount(String.valueOf(r.p("service")), String.valueOf(r.p("access_token")));
        if (account == null) {
            return accountError(1102, "The " + r.p("service") + " sign-in was not accepted.");
        }
        // A provider account linked to a different user is refused rather than moved to this one.
        if (account.userid != null && account.userid != r.user.userid) {
            return accountError(1108, "That " + account.service + " account belongs to another user.");
        }
        account.userid = r.user.userid;
        connect(r.user, account.service, account.serviceUserid, account.name, account.name);
        return userInfo(r, r.user, -1);
    }

    static void connect(UserRec u, String service, String serviceUserid, String screenname, String name) {
        // A service is connected once: a second connect for the same service name keeps the first
        // entry, even with other ids or names.
        for (ServiceAccount account : u.services) {
            if (account.service.equals(service)) {
                return;
            }
        }
        ServiceAccount account = new ServiceAccount();
        account.service = service;
        account.serviceUserid = serviceUserid;
        account.screenname = screenname;
        account.name = name;
        u.services.add(account);
    }

    /** The web sign-in of a service: the stand-in connects an account of its own and hands back the user. */
    Object connectServicePage(Req r) {
        // loginService wins over service when both are given.
        String service = r.p("loginService") != null ? r.p("loginService") : r.p("service");
        JsonObject result;
        if (r.user == null || blank(service)) {
            result = accountError(1103, "sign-in canceled");
        } else {
            String name = r.user.displayName();
            // The connected account's id is made from the service name and the userid, for example
            // twitter-7.
            connect(r.user, service, service + "-" + r.user.userid, r.user.username != null ? r.user.username : name, name);
            result = userInfo(r, r.user, -1);
        }
        // Success and failure both go back by redirect into the app's scheme, with the JSON answer
        // URL-encoded in the json parameter.
        return Raw.redirect("flipboard://yoyo?json=" + enc(result.toString()));
    }

    Object xauthLogin(Req r) {
        // Any non-blank password is accepted; the service account's id is built from the user
        // name.
        if (r.user == null || blank(r.p("service")) || blank(r.p("username")) || blank(r.p("password"))) {
            return accountError(1102, "The user name or password is not right.");
        }
        connect(r.user, r.p("service"), r.p("service") + "-" + r.p("username"), r.p("username"), r.p("username"));
        return userInfo(r, r.user, -1);
    }

    Object removeService(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        String service = r.p("service");
        // Removing flipboard only signs the user out; the account and its services are kept.
        if ("flipboard".equals(service)) {
            r.user.signedIn = false;
            return ok();
        }
        boolean removed = r.user.services.removeIf(account -> account.service.equals(service));
        for (ProviderAccount account : state.providerAccounts) {
            // The provider link is cleared only for a device user without an account, so a later
            // token sign-in does not land on that device user again; a user with an account keeps
            // the link.
            if (removed && account.service.equals(service) && account.userid != null && account.userid == r.user.userid && !r.user.hasAccount()) {
                account.userid = null;
            }
        }
        return removed ? ok() : fail("Not connected to " + service);
    }

    Object updateAccount(Req r) {
        UserRec u = r.user;
        if (u == null || !u.hasAccount()) {
            return accountError(1102, "Sign in first.");
        }
        String username = r.p("username");
        // A name equal to the current one ignoring case is not changed, so a change of case alone,
        // such as Bob to bob, is ignored.
        if (username != null && !username.equalsIgnoreCase(u.username)) {
            if (!username.matches("[A-Za-z0-9_]{3,30}")) {
                return accountError(1109, "A user name has 3 to 30 letters, digits or _.");
            }
            if (state.userByLogin(username) != null) {
                return accountError(1108, "That user name is taken.");
            }
            u.username = username;
        }
        // Each field changes only when its parameter is given; an empty value sets it to the empty
        // text.
        if (r.p("realName") != null) {
            u.name = r.p("realName");
        }
        if (r.p("image") != null) {
            u.imageURL = r.p("image");
        }
        if (r.p("description") != null) {
            u.description = r.p("description");
        }
        return userInfo(r, u, -1);
    }

    Object updateProfilePrivacy(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // An absent privateProfile parameter makes the profile public.
        r.user.privateProfile = r.bool("privateProfile");
        return userInfo(r, r.user, -1);
    }

    Object updateEmail(Req r) {
        String email = r.p("email");
        if (r.user == null || !r.user.hasAccount()) {
            return fail("Sign in first.");
        }
        // Only checks that there is an @ and that it is not the first character, a weaker test
        // than createAccount's.
        if (email == null || email.indexOf('@') < 1) {
            return fail("Please enter a valid e-mail address.");
        }
        UserRec other = state.userByLogin(email);
        if (other != null && other != r.user) {
            return fail("An account with that e-mail address already exists.");
        }
        r.user.email = email;
        // The new address counts as unconfirmed until something in the state confirms it.
        r.user.confirmedEmail = false;
        return ok("result", email);
    }

    Object checkUsername(Req r) {
        String username = r.p("username");
        // A name also counts as available when it is the requester's own, so checking one's
        // current name reports true.
        boolean available = username != null && username.matches("[A-Za-z0-9_]{3,30}")
                && (state.userByLogin(username) == null || state.userByLogin(username) == r.user);
        return ok("available", available);
    }

    Object reserveUrl(Req r) {
        // The path is reserved with a null upload; uploadImage accepts it as a target, and
        // image(Req) answers 404 for it until an image is stored.
        String path = "/images/uploads/" + state.nextId();
        state.uploads.put(path, null);
        return ok("result", r.abs(path));
    }

    /** The avatar (uploadImage) and compose images (imageURL, to a reserved URL when given). */
    Object uploadImage(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        if (r.body.length == 0) {
            return fail("no image");
        }
        String reserved = r.p("reserved");
        String path = reserved != null && reserved.startsWith(r.base) && state.uploads.containsKey(reserved.substring(r.base.length()))
                ? reserved.substring(r.base.length()) : "/images/uploads/" + state.nextId();
        String type = r.header("Content-Type");
        // The stored content type is the one the request sent, and image(Req) serves the image
        // back with it.
        state.uploads.put(path, new Upload(type != null ? type : "application/octet-stream", r.body));
        return ok("result", r.abs(path));
    }

    Object userInfoRequest(Req r) {
        // The revisions parameter is the revision the app holds, so an unchanged state comes back
        // as unmodified.
        return r.user == null ? fail("unknown user") : userInfo(r, r.user, r.num("revisions", -1));
    }

    Object apiToken(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // The client id must be one of the values of the API clients in the state.
        if (!state.apiClients.containsValue(r.p("client_id"))) {
            return fail("unknown api client");
        }
        // Only the access token is remembered, in the user's token list; the refresh token is not
        // stored anywhere.
        String token = "token-" + UUID.randomUUID();
        r.user.apiTokens.add(token);
        return ok("access_token", token, "refresh_token", "refresh-" + UUID.randomUUID());
    }

    Object checkToken(Req r) {
        // A token counts only for the user it was issued to by apiToken.
        return r.user != null && r.user.apiTokens.contains(r.p("token")) ? ok() : fail("unknown token");
    }

    //-------------------------------------------------------------------------
    // user state
    //-------------------------------------------------------------------------

    Object getState(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // When stateJson gives null the state field is left out, and only revision comes back.
        JsonObject s = stateJson(r.user, r.num("revision", -1));
        return ok("revision", r.user.stateRevision, "state", s);
    }

    /**
     * Accepted when it builds on the server's revision, or the state is empty (none yet, or no sections: the app
     * keeps no such state and uploads with its own revision); the revision goes up.
     */
    Object putState(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        int base = r.num("revision", -1);
        // The revision is only checked while the user follows sections. With server revision 4, a
        // client sending revision=4 is stored and the revision becomes 5; a later upload still
        // sending 4 fails with revision 5 in the answer.
        if (!r.user.followedSections().isEmpty() && base != r.user.stateRevision) {
            return fail("revision mismatch", "revision", r.user.stateRevision);
        }
        JsonElement sent;
        try {
            // A missing data parameter becomes the text "null", which parses to JSON null and is
            // refused below as not an object.
            sent = new JsonParser().parse(String.valueOf(r.p("data")));
        } catch (RuntimeException e) {
            return fail("bad state data");
        }
        if (!sent.isJsonObject()) {
            return fail("bad state data");
        }
        JsonObject stateObject = sent.getAsJsonObject();
        // Both a wrapper of the form {"data": {...}} and the bare state object are accepted.
        JsonElement data = stateObject.has("data") ? stateObject.get("data") : stateObject;
        // A data value that is not an object is stored as an empty object.
        r.user.stateData = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        r.user.stateRevision++;
        return ok("revision", r.user.stateRevision);
    }

    //-------------------------------------------------------------------------
    // sections and feeds
    //-------------------------------------------------------------------------

    static String key(String remoteid) {
        // auth/flipboard/magazine/12 gives flipboard/magazine/12; ids without the prefix come back
        // unchanged.
        return remoteid.startsWith("auth/") ? remoteid.substring(5) : remoteid;
    }

    /**
     * Dates are negated for descending order, and equal dates fall back to the item id, so the
     * order does not depend on how items were found.
     */
    static final Comparator<ItemRec> NEWEST_FIRST = Comparator.comparingLong((ItemRec i) -> -i.dateCreated).thenComparing(i -> i.id);

    /** The items of a section as the viewer may see them, newest first. */
    List<ItemRec> sectionItems(Req r, String remoteid, List<String> coverSections) {
        // The key decides where items come from: cover stories, a magazine, a profile, likes,
        // magazines shared with the viewer, a category cluster, or else the original items tagged
        // with the section.
        String key = key(remoteid);
        UserRec viewer = r.user;
        Set<ItemRec> found = new LinkedHashSet<>();
        if (key.equals("flipboard/coverstories")) {
            // Explicit cover sections come first, then the viewer's followed sections, then the
            // default sections of the state.
            List<String> sources = coverSections != null && !coverSections.isEmpty() ? coverSections
                    : viewer != null && !viewer.followedSections().isEmpty() ? viewer.followedSections() : state.defaultSections;
            for (String source : sources) {
                // A cover-stories entry among the sources is skipped, so the method does not call
                // itself on the same section again.
                if (!key(source).equals(key)) {
                    // Each source's items are already filtered by hidden for that source's own id
                    // before they are merged.
                    found.addAll(sectionItems(r, source, null));
                }
            }
            // Negative preferences only filter the cover stories, not other sections.
            found.removeIf(item -> viewer != null && dislikes(viewer, item));
        } else if (key.startsWith("flipboard/magazine/")) {
            MagazineRec m = state.magazineByTarget(key);
            // A private magazine the viewer can't flip into gives no items at all.
            if (m != null && visible(m, viewer)) {
                for (String id : m.items) {
                    ItemRec item = state.item(id);
                    if (item != null) {
                        found.add(item);
                    }
                }
            }
        } else if (key.startsWith("flipboard/user/")) {
            UserRec owner = state.user(key.substring("flipboard/user/".length()));
            for (MagazineRec m : state.magazines) {
                if (owner != null && visible(m, viewer)) {
                    for (String id : m.items) {
                        ItemRec item = state.item(id);
                        // A profile shows the flips its owner made into any magazine the viewer
                        // may see, including magazines of other owners.
                        if (item != null && item.flippedBy != null && item.flippedBy == owner.userid) {
                            found.add(item);
                        }
                    }
                }
            }
        } else if (key.equals("flipboard/curator/likes") || key.startsWith("flipboard/curator/likes/")) {
            // flipboard/curator/likes alone means the viewer's own likes; with a suffix it means
            // that user's likes.
            UserRec liker = key.equals("flipboard/curator/likes") ? viewer : state.user(key.substring("flipboard/curator/likes/".length()));
            for (ItemRec item : state.items) {
                if (liker != null && item.likedBy.contains(liker.userid)) {
                    found.add(item);
                }
            }
        } else if (key.equals("flipboard/curator/magazine/sharedwithyou")) {
            for (MagazineRec m : state.magazines) {
                if (viewer != null && m.contributors.contains(viewer.userid)) {
                    for (String id : m.items) {
                        if (state.item(id) != null) {
                            found.add(state.item(id));
                        }
                    }
                }
            }
        } else if (key.startsWith("flipboard/cluster/")) {
            String category = key.substring("flipboard/cluster/".length());
            // A cluster gathers the items of those followed sections whose category, lowercased,
            // equals the cluster's name; without a viewer it is empty.
            for (String followed : viewer != null ? viewer.followedSections() : Collections.<String>emptyList()) {
                SectionRec section = state.section(key(followed));
                if (section != null && section.category != null && section.category.toLowerCase(Locale.ROOT).equals(category)) {
                    found.addAll(sectionItems(r, followed, null));
                }
            }
        } else {
            for (ItemRec item : state.items) {
                // Flips are left out, so a section shows each original once even when it has been
                // flipped.
                if (item.flippedBy == null && item.sections.contains(key)) {
                    found.add(item);
                }
            }
        }
        // The LinkedHashSet has already dropped items found through more than one source.
        List<ItemRec> list = new ArrayList<>(found);
        // hidden gets the id as asked, with or without auth/, since the per-section muted authors
        // are keyed by it.
        list.removeIf(item -> viewer != null && hidden(viewer, item, remoteid, r.base));
        list.sort(NEWEST_FIRST);
        return list;
    }

    static boolean visible(MagazineRec m, UserRec viewer) {
        // A public magazine is visible to everyone, a private one only to a viewer who can flip
        // into it.
        return !"private".equals(m.visibility) || viewer != null && m.canFlip(viewer.userid);
    }

    /** Muted authors, hidden URLs (the user's synced state) and blocked flippers. */
    boolean hidden(UserRec viewer, ItemRec item, String sectionId, String base) {
        // Flips by a user the viewer has blocked are always hidden.
        if (item.flippedBy != null && viewer.blocked.contains(item.flippedBy)) {
            return true;
        }
        JsonObject data = viewer.stateData;
        if (data == null) {
            return false;
        }
        if (data.has("hiddenURLs") && data.get("hiddenURLs").isJsonArray()) {
            for (JsonElement url : data.getAsJsonArray("hiddenURLs")) {
                // Hidden URLs from the synced state are compared with the item's source URL as
                // this server builds it.
                if (url.isJsonPrimitive() && url.getAsString().equals(ServerState.sourceUrl(item, base))) {
                    return true;
                }
            }
        }
        // Authors muted everywhere and those muted only in this section are checked together.
        List<JsonElement> muted = new ArrayList<>();
        if (data.has("mutedAuthors") && data.get("mutedAuthors").isJsonArray()) {
            data.getAsJsonArray("mutedAuthors").forEach(muted::add);
        }
        if (data.has("mutedAuthorsForSectionIdentifiers") && data.get("mutedAuthorsForSectionIdentifiers").isJsonObject()) {
            JsonElement forSection = data.getAsJsonObject("mutedAuthorsForSectionIdentifiers").get(sectionId);
            if (forSection != null && forSection.isJsonArray()) {
                forSection.getAsJsonArray().forEach(muted::add);
            }
        }
        UserRec flipper = item.flippedBy != null ? state.user(item.flippedBy) : null;
        for (JsonElement element : muted) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject author = element.getAsJsonObject();
            String id = author.has("authorID") ? author.get("authorID").getAsString() : null;
            String username = author.has("authorUsername") ? author.get("authorUsername").getAsString() : null;
            String displayName = author.has("authorDisplayName") ? author.get("authorDisplayName").getAsString() : null;
            // A muted entry hides a flip when its id or username matches the flipper, and any item
            // when its display name equals the item's author name.
            if (flipper != null && (String.valueOf(flipper.userid).equals(id) || flipper.username != null && flipper.username.equals(username))
                    || displayName != null && displayName.equals(item.authorDisplayName)) {
                return true;
            }
        }
        return false;
    }

    /** A negative preference (not undone) for the item's domain or author. */
    static boolean dislikes(UserRec viewer, ItemRec item) {
        // preference removes an undone preference, so every negative entry still present counts.
        for (Map<String, String> preference : viewer.preferences) {
            String entity = preference.get("entity");
            if ("negative".equals(preference.get("kind")) && entity != null
                    && (entity.equals(item.sourceDomain) || entity.equals(item.authorDisplayName))) {
                return true;
            }
        }
        return false;
    }

    /** The TocSection of a metadata item. */
    JsonObject sectionMeta(Req r, String remoteid) {
        String key = key(remoteid);
        // A section that none of the branches below knows gets only its remoteid and service.
        JsonObject meta = obj("remoteid", remoteid, "service", "flipboard");
        SectionRec section = state.section(key);
        MagazineRec magazine = key.startsWith("flipboard/magazine/") ? state.magazineByTarget(key) : null;
        UserRec profile = key.startsWith("flipboard/user/") ? state.user(key.substring("flipboard/user/".length())) : null;
        // A section record wins over a magazine or a profile with the same key.
        if (section != null) {
            meta = obj("remoteid", remoteid, "service", "flipboard", "title", section.title, "feedType", section.feedType,
                    "description", section.description, "image", image(r, section.imageColor != null ? imagePath(section.imageColor) : null),
                    "subsectionEnabled", !section.subsections.isEmpty());
        } else if (magazine != null) {
            UserRec owner = state.user(magazine.owner);
            meta = obj("remoteid", remoteid, "service", "flipboard", "title", magazine.title, "feedType", "magazine",
                    "description", magazine.description, "image", image(r, magazineImage(magazine)), "magazineTarget", magazine.target(),
                    "magazineVisibility", magazine.visibility, "private", "private".equals(magazine.visibility),
                    "magazineContributorsCanInviteOthers", magazine.contributorsCanInvite,
                    "userid", owner != null ? String.valueOf(owner.userid) : null,
                    "authorDisplayName", owner != null ? owner.displayName() : null, "authorUsername", owner != null ? owner.username : null,
                    "isFollowingAuthor", owner != null && r.user != null && r.user.following.contains(owner.userid));
        } else if (profile != null) {
            meta = obj("remoteid", remoteid, "service", "flipboard", "title", profile.displayName(), "feedType", "profile",
                    "description", profile.description, "image", image(r, userImage(profile)), "userid", String.valueOf(profile.userid),
                    "authorDisplayName", profile.displayName(), "authorUsername", profile.username,
                    "isFollowingAuthor", r.user != null && r.user.following.contains(profile.userid),
                    "isBlockingAuthor", r.user != null && r.user.blocked.contains(profile.userid));
        } else if (key.startsWith("flipboard/cluster/")) {
            String category = key.substring("flipboard/cluster/".length());
            // The cluster's title is its name with the first letter in upper case: news gives
            // News, and an empty name stays empty.
            meta.addProperty("title", category.isEmpty() ? category : Character.toUpperCase(category.charAt(0)) + category.substring(1));
            meta.addProperty("feedType", "cluster");
        }
        return meta;
    }

    /**
     * One POST for all queued sections: a userMetadata item, then for each section a metadata item,
     * a page of items (pageKey: where the next page starts) and an EOS item. Items the app already
     * holds unchanged (id + unsigned hash in the deflated body) come abbreviated.
     */
    Object updateFeed(Req r) {
        long started = System.currentTimeMillis();
        List<String> sectionIds = new ArrayList<>();
        // Section ids are comma-separated; a missing parameter becomes "null", which is skipped
        // like an empty id.
        for (String id : String.valueOf(r.p("sections")).split(",")) {
            if (!id.isEmpty() && !id.equals("null")) {
                sectionIds.add(id);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        // No sections gives an empty answer with no userMetadata item.
        if (sectionIds.isEmpty()) {
            return Raw.stream(out);
        }
        // A governor alert replaces the whole answer with a single alert item.
        if (state.governorAlert != null) {
            out.add(obj("type", "governor", "action", "alert", "alertMessage", state.governorAlert, "alertLink", state.governorLink));
            return Raw.stream(out);
        }
        UserRec u = r.user;
        // A uid that names no user asks the app to reset its user, using the first section id.
        if (u == null && !r.uid.equals("0")) {
            out.add(obj("type", "metadata", "sectionID", sectionIds.get(0), "action", "resetUser"));
            return Raw.stream(out);
        }
        // With uid 0 a new device user is made on the spot and stored in r.user, so hidden and
        // isRead in the helpers below see it; its userid goes back in userMetadata.
        if (u == null) {
            u = state.newUser();
            r.user = u;
        }
        out.add(obj("type", "userMetadata", "user", obj("userid", u.userid, "myServices", myServices(r, u),
                "myReadLaterServices", myReadLaterServices(u), "stateRevisions", obj("user", String.valueOf(u.stateRevision)),
                "experiments", new JsonObject())));
        // Each held value is an item id followed by its unsigned hash, for example a1305419896 for
        // item a1 with hash 305419896.
        Set<String> held = new LinkedHashSet<>(r.all("item"));
        // At least one item per page: limit=0 gives 1.
        int limit = Math.max(1, r.num("limit", PAGE));
        // One pageKey applies to every section of the request.
        String pageKey = r.p("pageKey");
        List<String> coverSections = r.p("coverSections") == null ? null : Arrays.asList(r.p("coverSections").split(","));
        for (String sectionId : sectionIds) {
            JsonObject begin = obj("type", "metadata", "sectionID", sectionId, "section", sectionMeta(r, sectionId));
            MagazineRec magazine = state.magazineByTarget(key(sectionId));
            // The request's inviteToken is used when given, and otherwise, for a magazine, the
            // invite the user opened through lengthenUrl.
            String inviteToken = r.p("inviteToken") != null || magazine == null ? r.p("inviteToken") : u.pendingInvites.get(magazine.target());
            // The invite is only offered for a token the magazine issued and to a user not yet
            // owner or contributor.
            if (magazine != null && inviteToken != null && magazine.inviteTokens.contains(inviteToken) && !magazine.canFlip(u.userid)) {
                UserRec owner = state.user(magazine.owner);
                begin.add("invite", obj("title", magazine.title, "authorDisplayName", owner != null ? owner.displayName() : null,
                        "magazineTarget", magazine.target(), "inviteToken", inviteToken));
            }
            out.add(begin);
            List<JsonObject> page = new ArrayList<>();
            boolean more;
            // The notifications section is recognised with or without auth/ and in its curator
            // form.
            if (key(sectionId).equals(key(NOTIFICATIONS)) || key(sectionId).equals("flipboard/curator/notifications")) {
                more = notificationPage(r, u, sectionId, pageKey, limit, page);
                // Loading the notifications clears the unread count.
                u.unread = 0;
            } else {
                List<ItemRec> items = sectionItems(r, sectionId, coverSections);
                String pinned = r.p("pinnedItemId");
                // On the first page a stable sort moves the pinned item to the front (false sorts
                // before true) and keeps the order of the rest.
                if (pinned != null && pageKey == null) {
                    items.sort(Comparator.comparing((ItemRec i) -> !i.id.equals(pinned)));
                }
                int start = 0;
                // A page starts after the item named by pageKey. For items [x, y, z] and pageKey y
                // the page is [z]; an unknown key starts past the end, giving an empty page with
                // no more to load.
                if (pageKey != null) {
                    start = items.size();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).id.equals(pageKey)) {
                            start = i + 1;
                        }
                    }
                }
                // a magazine's first page opens with its cover: the chosen item or the newest
                if (magazine != null && pageKey == null && !items.isEmpty()) {
                    // The cover item is added on top of the page and does not count towards limit;
                    // without a chosen cover it is the first item, the newest or the pinned one.
                    ItemRec cover = magazine.coverItemId != null && state.item(magazine.coverItemId) != null ? state.item(magazine.coverItemId) : items.get(0);
                    page.add(obj("type", "sectionCover", "id", "cover-" + magazine.id, "sectionID", sectionId, "title", magazine.title,
                            "section", sectionMeta(r, sectionId), "mainItem", itemJson(r, cover, sectionId, null)));
                }
                int end = Math.min(items.size(), start + limit);
                for (int i = start; i < end; i++) {
                    ItemRec item = items.get(i);
                    JsonObject full = itemJson(r, item, sectionId, item.id);
                    // The int hash is read as an unsigned 32-bit number, so -1 becomes 4294967295,
                    // the form matched against held.
                    long hash = full.get("hashCode").getAsInt() & 0xffffffffL;
                    // An item the app holds unchanged comes back with only its id, section and
                    // page key.
                    page.add(held.contains(item.id + hash) ? obj("id", item.id, "sectionID", sectionId, "pageKey", item.id) : full);
                }
                // The final metadata item tells the app whether a further page exists.
                more = end < items.size();
            }
            out.addAll(page);
            // The profile sidebar is only sent with the first page.
            if (pageKey == null && key(sectionId).startsWith("flipboard/user/")) {
                out.addAll(profileSidebar(r, sectionId));
            }
            // a magazine's sidebar names its owner
            if (pageKey == null && magazine != null && state.user(magazine.owner) != null) {
                out.add(obj("type", "sidebar", "sidebarType", "sidebar", "sectionID", sectionId, "groups", new JsonArray(),
                        "profileSectionLink", sectionProfileLink(r, state.user(magazine.owner))));
                out.add(obj("type", "sidebar", "sidebarType", "EOS", "sectionID", sectionId));
            }
            // Every section ends with this metadata item, which also carries the milliseconds
            // spent since the request started.
            out.add(obj("type", "metadata", "sectionID", sectionId, "EOS", true, "neverLoadMore", !more,
                    "time", System.currentTimeMillis() - started));
        }
        return Raw.stream(out);
    }

    /** A profile's sidebar: its magazines (hinted as the profile's carousel), and the counts of its magazines, followers and likes. */
    List<JsonObject> profileSidebar(Req r, String sectionId) {
        // The owner comes from the section id; an unknown profile gives no sidebar.
        UserRec owner = state.user(key(sectionId).substring("flipboard/user/".length()));
        if (owner == null) {
            return Collections.emptyList();
        }
        JsonArray magazines = new JsonArray();
        for (MagazineRec m : state.magazines) {
            // Only the owner's magazines the viewer may see are listed and counted.
            if (m.owner == owner.userid && visible(m, r.user)) {
                magazines.add(magazineJson(r, m));
            }
        }
        // Followers are the users following the owner; likes are the items the owner liked, not
        // likes of the owner's items.
        long followers = state.users.stream().filter(u -> u.following.contains(owner.userid)).count();
        long likes = state.items.stream().filter(item -> item.likedBy.contains(owner.userid)).count();
        JsonArray metrics = new JsonArray();
        metrics.add(obj("type", "magazineCount", "displayName", "Magazines", "value", String.valueOf(magazines.size()), "raw", magazines.size()));
        metrics.add(obj("type", "follower", "displayName", "Followers", "value", String.valueOf(followers), "raw", followers));
        metrics.add(obj("type", "favorite", "displayName", "Likes", "value", String.valueOf(likes), "raw", likes));
        JsonArray groups = new JsonArray();
        groups.add(obj("groupId", "profile", "items", magazines, "metrics", metrics,
                "renderHints", arr(List.of(obj("style", "profile", "type", "pageboxProfile")))));
        // A sidebar item is followed by a sidebar EOS item, the same pair updateFeed writes for
        // magazines.
        return Arrays.asList(obj("type", "sidebar", "sidebarType", "sidebar", "sectionID", sectionId, "groups", groups,
                        "profileSectionLink", sectionProfileLink(r, owner)),
                obj("type", "sidebar", "sidebarType", "EOS", "sectionID", sectionId));
    }

    /**
     * Pages through the user's notifications in their stored order, with the same pageKey rule as
     * item pages; returns whether more remain.
     */
    boolean notificationPage(Req r, UserRec u, String sectionId, String pageKey, int limit, List<JsonObject> page) {
        List<Notification> list = u.notifications;
        int start = 0;
        if (pageKey != null) {
            start = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(pageKey)) {
                    start = i + 1;
                }
            }
        }
        int end = Math.min(list.size(), start + limit);
        for (int i = start; i < end; i++) {
            Notification n = list.get(i);
            UserRec from = state.user(n.from);
            JsonArray links = new JsonArray();
            if (from != null) {
                links.add(profileLink(r, from));
            }
            MagazineRec magazine = n.magazineId != null ? state.magazine(n.magazineId) : null;
            if (magazine != null) {
                links.add(obj("feedType", "magazine", "type", "magazine", "service", "flipboard", "remoteid", magazine.remoteid(), "title", magazine.title));
            }
            JsonArray referred = new JsonArray();
            // A notification about an item carries that item in full; one about a follow carries
            // none.
            ItemRec item = n.itemId != null ? state.item(n.itemId) : null;
            if (item != null) {
                referred.add(itemJson(r, item, null, null));
            }
            page.add(obj("type", "status", "id", n.id, "sectionID", sectionId, "pageKey", n.id, "service", "flipboard",
                    "notificationType", n.type, "text", n.text, "dateCreated", n.dateCreated,
                    "authorDisplayName", from != null ? from.displayName() : null, "authorImage", from != null ? image(r, userImage(from)) : null,
                    "referredByItems", referred, "sectionLinks", links));
        }
        return end < list.size();
    }

    /** The user's followed sections, one cluster per category. */
    Object tocClusters(Req r) {
        JsonArray clusters = new JsonArray();
        // A LinkedHashSet keeps one cluster per category, in the order the followed sections first
        // name them.
        Set<String> categories = new LinkedHashSet<>();
        if (r.user != null) {
            for (String followed : r.user.followedSections()) {
                SectionRec section = state.section(key(followed));
                if (section != null && section.category != null) {
                    categories.add(section.category);
                }
            }
        }
        for (String category : categories) {
            // The lowercased name is what the cluster branch of sectionItems compares against.
            String remoteid = "flipboard/cluster/" + category.toLowerCase(Locale.ROOT);
            clusters.add(obj("remoteid", remoteid, "title", category, "service", "flipboard", "feedType", "cluster"));
        }
        return ok("tocClusters", clusters);
    }

    /** Sections of the account (services.json subsectionMethodName), a section's subsections, and the magazines to share to. */
    Object sectionList(Req r) {
        JsonArray results = new JsonArray();
        String service = r.p("service");
        // the lists of a connected service: its page key names it, e.g. getMyLists?service=facebook
        String pageKey = r.p("pageKey");
        // The service is everything after service= in the page key, so getMyLists?service=facebook
        // gives facebook.
        if (service == null && pageKey != null && pageKey.contains("service=")) {
            service = pageKey.substring(pageKey.indexOf("service=") + 8);
        }
        // A page key that is a known section id asks for that section's subsections instead.
        SectionRec parent = pageKey != null ? state.section(key(pageKey)) : null;
        if (parent != null) {
            // a section's subsections (its title picker: the page key is the section's id)
            for (String id : parent.subsections) {
                SectionRec sub = state.section(id);
                results.add(obj("type", "feed", "remoteid", sub.remoteid, "title", sub.title, "service", "flipboard"));
            }
        } else if (r.user != null && (service == null || service.equals("flipboard"))) {
            for (MagazineRec m : state.magazines) {
                if (m.canFlip(r.user.userid)) {
                    results.add(obj("type", "magazine", "remoteid", m.remoteid(), "title", m.title, "description", m.description,
                            "imageURL", r.abs(magazineImage(m)), "service", "flipboard", "private", "private".equals(m.visibility)));
                }
            }
        } else if (r.user != null) {
            // For another service the user's connected account on it is offered as a feed.
            for (ServiceAccount account : r.user.services) {
                if (account.service.equals(service)) {
                    results.add(obj("type", "feed", "remoteid", account.service + "/" + account.serviceUserid, "title", account.name,
                            "service", account.service));
                }
            }
        }
        return obj("results", results);
    }

    JsonObject searchItem(Req r, String category, String remoteid, String title, String description, String imageUrl, String magazineAuthor) {
        // searchTerm echoes the query so results can be matched to it.
        return obj("feedType", category, "category", category, "remoteid", remoteid, "service", "flipboard", "title", title,
                "description", description, "imageURL", r.abs(imageUrl), "magazineAuthor", magazineAuthor, "searchTerm", r.p("q"));
    }

    /** Results by category: topic, source, magazine, profile. */
    Map<String, List<JsonObject>> searchResults(Req r, String q) {
        // Every category is present, even without results, and in this fixed order.
        Map<String, List<JsonObject>> results = new LinkedHashMap<>();
        for (String category : Arrays.asList("topic", "source", "magazine", "profile")) {
            results.put(category, new ArrayList<>());
        }
        String needle = q.toLowerCase(Locale.ROOT);
        for (SectionRec s : state.sections) {
            // Sections whose feed type is not one of the categories are left out.
            if (matches(needle, s.title, s.description) && results.containsKey(s.feedType)) {
                JsonObject item = searchItem(r, s.feedType, s.remoteid, s.title, s.description,
                        s.imageColor != null ? imagePath(s.imageColor) : null, null);
                item.addProperty("verifiedType", s.verifiedType);
                results.get(s.feedType).add(item);
            }
        }
        for (MagazineRec m : state.magazines) {
            UserRec owner = state.user(m.owner);
            // Only public magazines are searched.
            if ("public".equals(m.visibility) && matches(needle, m.title, m.description)) {
                results.get("magazine").add(searchItem(r, "magazine", m.remoteid(), m.title, m.description, magazineImage(m),
                        owner != null ? owner.displayName() : null));
            }
        }
        for (UserRec u : state.users) {
            // Only users with an account and a public profile are found, by real name or user
            // name.
            if (u.hasAccount() && !u.privateProfile && matches(needle, u.name, u.username)) {
                JsonObject item = searchItem(r, "profile", profileId(u), u.displayName(), u.description, userImage(u), null);
                item.addProperty("userid", String.valueOf(u.userid));
                results.get("profile").add(item);
            }
        }
        return results;
    }

    static boolean matches(String needle, String... texts) {
        for (String text : texts) {
            // An empty query matches nothing; matching is a case-insensitive substring test.
            if (!needle.isEmpty() && text != null && text.toLowerCase(Locale.ROOT).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    Object search(Req r) {
        String q = r.p("q") == null ? "" : r.p("q").trim();
        Map<String, List<JsonObject>> results = searchResults(r, q);
        String seeMore = r.p("see_more");
        // A see_more without nostream is the mention lookup: the whole list of one category, and
        // an empty list for an unknown one.
        if (!r.bool("nostream") && seeMore != null) {
            // the mention lookup
            return obj("searchResultItems", arr(results.getOrDefault(seeMore, Collections.emptyList())));
        }
        // With nostream the answer groups results by category: up to three each plus a more entry
        // when there are more, or the whole list of the see_more category only. Five topics give
        // three topics and a more entry.
        if (r.bool("nostream")) {
            JsonArray stream = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> entry : results.entrySet()) {
                if (entry.getValue().isEmpty() || seeMore != null && !seeMore.equals(entry.getKey())) {
                    continue;
                }
                List<JsonObject> shown = new ArrayList<>(seeMore != null ? entry.getValue() : entry.getValue().subList(0, Math.min(3, entry.getValue().size())));
                if (seeMore == null && entry.getValue().size() > 3) {
                    shown.add(obj("feedType", "more", "category", entry.getKey(), "remoteid", entry.getKey(), "title", entry.getKey()));
                }
                stream.add(obj("category", entry.getKey(), "searchResultItems", arr(shown)));
            }
            return obj("stream", stream);
        }
        // The plain answer streams up to three results of each category, in category order.
        List<JsonObject> items = new ArrayList<>();
        for (List<JsonObject> list : results.values()) {
            items.addAll(list.subList(0, Math.min(3, list.size())));
        }
        return Raw.stream(items);
    }

    /** Topics the user does not follow yet. */
    Object recommendedTopics(Req r) {
        int limit = r.num("limit", 20);
        List<String> followed = r.user != null ? r.user.followedSections() : Collections.<String>emptyList();
        JsonArray results = new JsonArray();
        for (SectionRec s : state.sections) {
            // A topic counts as followed in both its plain and auth/ forms; no more than limit
            // topics are returned.
            if ("topic".equals(s.feedType) && !followed.contains(s.remoteid) && !followed.contains("auth/" + s.remoteid) && results.size() < limit) {
                results.add(obj("remoteid", s.remoteid, "title", s.title, "feedType", s.feedType, "service", "flipboard"));
            }
        }
        return ok("results", results);
    }

    /** Per topic: public magazines with items of that topic or of its category. */
    Object recommendedMagazines(Req r) {
        int count = r.num("count", 5);
        JsonObject magazines = new JsonObject();
        for (String remoteid : r.all("remoteIds")) {
            SectionRec topic = state.section(key(remoteid));
            JsonArray results = new JsonArray();
            for (MagazineRec m : state.magazines) {
                // Once count magazines are found for a topic the remaining magazines are skipped.
                if (!"public".equals(m.visibility) || results.size() >= count) {
                    continue;
                }
                // A magazine is related when its category equals the topic's title ignoring case,
                // or when any of its items is tagged with the topic.
                boolean related = topic != null && topic.title.equalsIgnoreCase(m.category);
                for (String id : m.items) {
                    ItemRec item = state.item(id);
                    related |= item != null && item.sections.contains(key(remoteid));
                }
                if (related) {
                    results.add(magazineJson(r, m));
                }
            }
            magazines.add(remoteid, obj("results", results));
        }
        return ok("magazines", magazines);
    }

    //-------------------------------------------------------------------------
    // magazines
    //-------------------------------------------------------------------------

    Object createMagazine(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        String title = r.p("title");
        if (blank(title)) {
            return fail("A magazine needs a title.");
        }
        for (MagazineRec m : state.magazines) {
            // Titles must differ per owner, compared ignoring case after trimming.
            if (m.owner == r.user.userid && m.title.equalsIgnoreCase(title.trim())) {
                return fail("You already have a magazine with that title.");
            }
        }
        MagazineRec m = new MagazineRec();
        m.id = state.nextId();
        m.owner = r.user.userid;
        m.title = title.trim();
        m.description = r.p("description");
        // Anything but private makes the magazine public.
        m.visibility = "private".equals(r.p("magazineVisibility")) ? "private" : "public";
        m.category = r.p("magazineCategory");
        m.link = r.p("link");
        state.magazines.add(m);
        return ok("magazine", magazineJson(r, m));
    }

    MagazineRec ownMagazine(Req r, String target) {
        MagazineRec m = state.magazineByTarget(target);
        // One check covers both an unknown magazine and one the requester does not own.
        return m != null && r.user != null && m.owner == r.user.userid ? m : null;
    }

    /** key=...&key=...&value=...&value=...: the n-th value goes with the n-th key. */
    Object editMagazine(Req r) {
        MagazineRec m = ownMagazine(r, r.p("target"));
        if (m == null) {
            return fail("Only the owner can edit this magazine.");
        }
        List<String> keys = r.all("key");
        List<String> values = r.all("value");
        // Values pair with keys by position; keys or values without a partner are ignored.
        for (int i = 0; i < keys.size() && i < values.size(); i++) {
            String value = values.get(i);
            switch (keys.get(i)) {
                case "title":
                    // A blank title leaves the old one in place.
                    if (!blank(value)) {
                        m.title = value.trim();
                    }
                    break;
                case "description": m.description = value; break;
                case "magazineVisibility": m.visibility = "private".equals(value) ? "private" : "public"; break;
                case "magazineCategory": m.category = value; break;
                case "magazineContributorsCanInviteOthers": m.contributorsCanInvite = Boolean.parseBoolean(value); break;
                // An empty value clears the chosen cover or image.
                case "coverItemId": m.coverItemId = value.isEmpty() ? null : value; break;
                case "imageURL": m.imageURL = value.isEmpty() ? null : value; break;
                // An unknown key fails the request, but the pairs before it have already been
                // applied.
                default: return fail("unknown magazine key: " + keys.get(i));
            }
        }
        return ok("magazine", magazineJson(r, m));
    }

    Object destroyMagazine(Req r) {
        MagazineRec m = ownMagazine(r, r.p("target"));
        if (m == null) {
            return fail("Only the owner can delete this magazine.");
        }
        // The magazine's items stay among the state's items.
        state.magazines.remove(m);
        return ok();
    }

    /** Puts moveId after anchorId among the owner's magazines; no anchor: first. */
    Object moveMagazine(Req r) {
        MagazineRec moved = ownMagazine(r, r.p("moveId"));
        MagazineRec anchor = r.p("anchorId") == null ? null : ownMagazine(r, r.p("anchorId"));
        // An anchor that is given but not one of the owner's magazines fails rather than moving to
        // the front.
        if (moved == null || r.p("anchorId") != null && anchor == null) {
            return fail("No such magazine.");
        }
        // Removing first makes the anchor's index count from the list without the moved magazine.
        state.magazines.remove(moved);
        int at = 0;
        if (anchor != null) {
            // For [A1, B1, A2, A3], moving A3 after A1 gives [A1, A3, B1, A2].
            at = state.magazines.indexOf(anchor) + 1;
        } else {
            // Without an anchor the magazine goes before the owner's first magazine, or to
            // position 0 when the owner has no other.
            for (int i = 0; i < state.magazines.size(); i++) {
                if (state.magazines.get(i).owner == moved.owner) {
                    at = i;
                    break;
                }
            }
        }
        state.magazines.add(at, moved);
        return ok();
    }

    Object acceptInvite(Req r) {
        MagazineRec m = state.magazineByTarget(r.p("target"));
        // Invite tokens are never removed, so a token keeps working for anyone who has it.
        if (r.user == null || m == null || !m.inviteTokens.contains(r.p("inviteToken"))) {
            return fail("This invitation is not valid.");
        }
        r.user.pendingInvites.remove(m.target());
        // An owner or contributor accepting again gets ok without any change or notification.
        if (!m.canFlip(r.user.userid)) {
            m.contributors.add(r.user.userid);
            state.notify(state.user(m.owner), r.user, "invite", r.user.displayName() + " now contributes to " + m.title, null, m.id);
        }
        return ok();
    }

    Object removeContributor(Req r) {
        MagazineRec m = state.magazineByTarget(r.p("target"));
        UserRec contributor = state.user(r.p("contributorid"));
        // The owner may remove anyone; a contributor may only remove themselves.
        if (m == null || r.user == null || contributor == null || m.owner != r.user.userid && contributor != r.user) {
            return fail("Only the owner can remove contributors.");
        }
        // The cast makes remove look for the userid as a value, not use it as a list index.
        return m.contributors.remove((Integer) contributor.userid) ? ok() : fail("Not a contributor.");
    }

    Object magazineList(Req r, String role) {
        // The owner list reads ownerid, the contributor list reads contributorid.
        UserRec who = state.user(r.p(role.equals("owner") ? "ownerid" : "contributorid"));
        JsonArray magazines = new JsonArray();
        for (MagazineRec m : state.magazines) {
            boolean match = who != null && (role.equals("owner") ? m.owner == who.userid : m.contributors.contains(who.userid));
            if (match && visible(m, r.user)) {
                JsonObject magazine = magazineJson(r, m);
                // the magazines the user contributes to come in the "auth/" form the app looks them up by
                if (!role.equals("owner")) {
                    // Only contributed magazines get the auth/ prefix; owned ones keep the plain
                    // id.
                    magazine.addProperty("remoteid", "auth/" + m.remoteid());
                }
                magazines.add(magazine);
            }
        }
        return obj("magazines", magazines);
    }

    Object contributors(Req r) {
        // The section id works with or without auth/.
        MagazineRec m = state.magazineByTarget(key(String.valueOf(r.p("sectionid"))));
        if (m == null) {
            return fail("No such magazine.");
        }
        JsonArray list = new JsonArray();
        for (Integer id : m.contributors) {
            UserRec u = state.user(id);
            if (u != null) {
                JsonObject author = author(r, u);
                // canDelete is true for the owner and for the contributor's own entry.
                author.addProperty("canDelete", r.user != null && (m.owner == r.user.userid || u == r.user));
                list.add(author);
            }
        }
        return ok("contributors", list);
    }

    /**
     * Flips an item (oid, or the item with that url, or a new one for it) into every magazine
     * target, and shares it to every other service target the user has connected.
     */
    Object compose(Req r) {
        UserRec u = r.user;
        if (u == null) {
            return fail("unknown user");
        }
        // message wins over text when both are given.
        String message = r.p("message") != null ? r.p("message") : r.p("text");
        String url = r.p("url");
        // The item is found by oid, then by URL, and otherwise made new for an http or https URL.
        ItemRec original = r.p("oid") != null ? state.item(r.p("oid")) : null;
        if (original == null && url != null) {
            original = state.itemByUrl(url, r.base);
        }
        if (original == null && url != null && url.matches("https?://.+")) {
            original = newItemForUrl(url);
        }
        JsonObject responses = new JsonObject();
        boolean success = true;
        String errormessage = null;
        String flipId = null;
        // Without target parameters the service parameter serves as the single target.
        List<String> targets = r.all("target").isEmpty() && r.p("service") != null ? Collections.singletonList(r.p("service")) : r.all("target");
        for (String target : targets) {
            MagazineRec m = state.magazineByTarget(target);
            if (m != null) {
                if (!m.canFlip(u.userid)) {
                    success = false;
                    errormessage = "You can't add to " + m.title + ".";
                    responses.add(target, fail(errormessage));
                } else if (original == null) {
                    success = false;
                    errormessage = "There is nothing to flip.";
                    responses.add(target, fail(errormessage));
                } else {
                    // Each magazine target gets its own flip with its own id; result names the
                    // last one.
                    ItemRec flip = flip(original, u, message);
                    // New flips go to the front of the magazine's list.
                    m.items.add(0, flip.id);
                    flipId = flip.id;
                    state.notify(state.user(m.owner), u, "flip", u.displayName() + " flipped " + flip.title + " into " + m.title, flip.id, m.id);
                    responses.add(target, ok("service", "flipboard"));
                }
            } else if (target.equals("flipboard") || u.services.stream().anyMatch(a -> a.service.equals(target))) {
                ShareRec share = new ShareRec();
                share.oid = original != null ? original.id : url;
                share.userid = u.userid;
                share.service = target;
                share.text = message;
                share.dateCreated = ServerState.now();
                state.shares.add(share);
                responses.add(target, ok("service", target));
            } else {
                success = false;
                errormessage = "Sign in to " + target + " again.";
                // An unconnected service asks the app to sign in to it again.
                responses.add(target, fail(errormessage, "action", "relogin", "service", target));
            }
        }
        JsonObject result = obj("targetResponses", responses, "result", flipId, "service", r.p("service"));
        // One failing target, or no target at all, makes the whole answer fail; errormessage names
        // the last failure.
        result.addProperty("success", success && !targets.isEmpty());
        if (!success || targets.isEmpty()) {
            result.addProperty("errormessage", targets.isEmpty() ? "No target." : errormessage);
        }
        return result;
    }

    ItemRec newItemForUrl(String url) {
        ItemRec item = new ItemRec();
        item.id = "item-" + state.nextId();
        item.type = "post";
        item.sourceURL = url;
        // Spaces are escaped so URI.create accepts the URL; other characters it refuses throw and
        // end in a 500.
        URI uri = URI.create(url.replace(" ", "%20"));
        item.sourceDomain = uri.getHost();
        item.title = uri.getHost() + (uri.getPath() != null ? uri.getPath() : "");
        item.dateCreated = ServerState.now();
        state.items.add(item);
        return item;
    }

    ItemRec flip(ItemRec original, UserRec u, String message) {
        ItemRec flip = new ItemRec();
        flip.id = "flip-" + state.nextId();
        flip.type = original.type;
        flip.title = original.title;
        flip.excerptText = original.excerptText;
        flip.text = blank(message) ? null : message;
        flip.authorDisplayName = original.authorDisplayName;
        flip.sourceDomain = original.sourceDomain;
        // An original without a source URL is pointed at this server's article page.
        flip.sourceURL = original.sourceURL != null ? original.sourceURL : "/articles/" + original.id;
        flip.imageColor = original.imageColor;
        flip.imageURL = original.imageURL;
        flip.sections = new ArrayList<>(original.sections);
        flip.dateCreated = ServerState.now();
        flip.flippedBy = u != null ? u.userid : null;
        // flipOf is what commentary uses to list the flips of an item as shares.
        flip.flipOf = original.id;
        state.items.add(flip);
        return flip;
    }

    Object removeFromMagazine(Req r) {
        MagazineRec m = state.magazineByTarget(r.p("target"));
        ItemRec item = state.item(String.valueOf(r.p("oid")));
        if (m == null || item == null || !m.items.contains(item.id)) {
            return fail("That item is not in the magazine.");
        }
        // The magazine owner may remove any item, others only their own flips.
        boolean allowed = r.user != null && (m.owner == r.user.userid || item.flippedBy != null && item.flippedBy == r.user.userid);
        if (!allowed) {
            return fail("You can't remove that item.");
        }
        // The item stays among the state's items; only the magazine stops listing it.
        m.items.remove(item.id);
        // A removed cover item is no longer the cover.
        if (item.id.equals(m.coverItemId)) {
            m.coverItemId = null;
        }
        return ok();
    }

    //-------------------------------------------------------------------------
    // social actions
    //-------------------------------------------------------------------------

    UserRec ownerOf(String oid) {
        ItemRec item = state.item(oid);
        if (item != null) {
            // An original item has no owner here, only a flip does, namely its flipper; for a
            // comment id it is the comment's author.
            return item.flippedBy != null ? state.user(item.flippedBy) : null;
        }
        CommentRec comment = state.comment(oid);
        return comment != null ? state.user(comment.userid) : null;
    }

    Object like(Req r, boolean like) {
        ItemRec item = state.item(String.valueOf(r.p("oid")));
        if (r.user == null || item == null) {
            return fail(r.user == null ? "unknown user" : "No such item.");
        }
        // Liking again changes nothing and sends no second notification.
        if (like && !item.likedBy.contains(r.user.userid)) {
            item.likedBy.add(r.user.userid);
            state.notify(ownerOf(item.id), r.user, "like", r.user.displayName() + " liked " + item.title, item.id, null);
        } else if (!like) {
            // The cast removes the userid as a value, not as an index.
            item.likedBy.remove((Integer) r.user.userid);
        }
        return ok();
    }

    JsonObject commentaryEntry(Req r, UserRec u, String type, String id, String text, long date) {
        JsonObject entry = author(r, u);
        entry.addProperty("type", type);
        entry.addProperty("id", id);
        if (text != null) {
            entry.addProperty("text", text);
        }
        entry.addProperty("dateCreated", date);
        // Only the author may delete an entry by default; commentary widens this for comments.
        entry.addProperty("canDelete", r.user != null && r.user.userid == u.userid);
        JsonArray links = new JsonArray();
        // the link to the entry's author is of type author
        JsonObject link = profileLink(r, u);
        link.addProperty("type", "author");
        links.add(link);
        entry.add("sectionLinks", links);
        return entry;
    }

    /** Likes, shares and comments of each oid; with a type, one page of that type only. */
    Object commentary(Req r, String type) {
        JsonArray items = new JsonArray();
        // One entry per oid, also for ids of no item, which then only get shares and comments.
        for (String oid : r.all("oid")) {
            ItemRec item = state.item(oid);
            List<JsonObject> likes = new ArrayList<>();
            List<JsonObject> shares = new ArrayList<>();
            List<JsonObject> comments = new ArrayList<>();
            if (item != null) {
                // No time is stored per like, so each like takes the item's date.
                for (Integer id : item.likedBy) {
                    UserRec u = state.user(id);
                    // Likes, shares, flips and comments by users the requester has blocked are
                    // left out.
                    if (u != null && (r.user == null || !r.user.blocked.contains(id))) {
                        likes.add(commentaryEntry(r, u, "like", "like-" + oid + "-" + id, null, item.dateCreated));
                    }
                }
            }
            for (ShareRec share : state.shares) {
                UserRec u = state.user(share.userid);
                if (oid.equals(share.oid) && u != null && (r.user == null || !r.user.blocked.contains(u.userid))) {
                    // Share entries get ids from their position, so they change when earlier
                    // shares go.
                    shares.add(commentaryEntry(r, u, "share", "share-" + oid + "-" + shares.size(), share.text, share.dateCreated));
                }
            }
            for (ItemRec flip : state.items) {
                // Only flips that sit in a magazine are listed as shares.
                MagazineRec m = oid.equals(flip.flipOf) ? state.magazineOfItem(flip.id) : null;
                UserRec u = m != null && flip.flippedBy != null ? state.user(flip.flippedBy) : null;
                if (u != null && (r.user == null || !r.user.blocked.contains(u.userid))) {
                    // where it was flipped; a private magazine is only named to those who can open it
                    JsonObject entry = commentaryEntry(r, u, "share", flip.id, flip.text, flip.dateCreated);
                    boolean open = !"private".equals(m.visibility) || r.user != null && m.canFlip(r.user.userid);
                    entry.getAsJsonArray("sectionLinks").add(obj("feedType", "magazine", "type", "magazine", "service", "flipboard",
                            "remoteid", open ? m.remoteid() : null, "title", m.title, "image", image(r, magazineImage(m))));
                    shares.add(entry);
                }
            }
            for (CommentRec comment : state.comments) {
                UserRec u = state.user(comment.userid);
                if (comment.oid.equals(oid) && u != null && (r.user == null || !r.user.blocked.contains(u.userid))) {
                    JsonObject entry = commentaryEntry(r, u, "comment", comment.id, comment.text, comment.dateCreated);
                    UserRec owner = ownerOf(oid);
                    // A comment may be deleted by its author or by the owner of what it comments
                    // on.
                    entry.addProperty("canDelete", r.user != null && (r.user == u || r.user == owner));
                    // Counts the replies to this comment, that is comments whose oid is this
                    // comment's id.
                    entry.addProperty("commentCount", (int) state.comments.stream().filter(c -> c.oid.equals(comment.id)).count());
                    comments.add(entry);
                }
            }
            // The counts are the totals, whatever page of one type is returned.
            JsonObject entry = obj("id", oid, "likeCount", likes.size(), "shareCount", shares.size(), "commentCount", comments.size(), "ttl", 60);
            List<JsonObject> all = new ArrayList<>();
            // Without a type all comments, likes and shares come back unpaged, in that order.
            if (type == null) {
                all.addAll(comments);
                all.addAll(likes);
                all.addAll(shares);
            } else {
                List<JsonObject> list = type.equals("like") ? likes : type.equals("share") ? shares : comments;
                // The page key is an offset: with 45 likes, pageKey 20 gives likes 20 to 39 and
                // likesPageKey 40; pageKey 40 gives the last five and no further key.
                int start = Math.max(0, r.num("pageKey", 0));
                int end = Math.min(list.size(), start + PAGE);
                // Taking the smaller of start and end keeps subList valid when the page key lies
                // past the end.
                all.addAll(list.subList(Math.min(start, end), end));
                if (end < list.size()) {
                    entry.addProperty(type + "sPageKey", String.valueOf(end));
                }
            }
            entry.add("commentary", arr(all));
            String posts = "flipboard-_posts_:m:";
            // An oid such as flipboard-_posts_:m:42-0 names user 42's posts: the prefix and the
            // trailing -0 are cut off to get the userid.
            if (oid.startsWith(posts) && oid.endsWith("-0")) {
                // a user's posts: the counts of that user's profile
                List<JsonObject> sidebar = profileSidebar(r, "flipboard/user/" + oid.substring(posts.length(), oid.length() - 2));
                if (!sidebar.isEmpty()) {
                    // The metrics come from the first group of the profile's sidebar, the one
                    // profileSidebar builds.
                    entry.add("profileMetrics", sidebar.get(0).getAsJsonArray("groups").get(0).getAsJsonObject().get("metrics"));
                }
            }
            if (item != null) {
                entry.add("item", itemJson(r, item, null, null));
            }
            items.add(entry);
        }
        return ok("items", items);
    }

    Object reply(Req r) {
        String oid = r.p("oid");
        if (r.user == null) {
            return fail("unknown user");
        }
        // A reply may go to an item or to a comment.
        if (oid == null || state.item(oid) == null && state.comment(oid) == null) {
            return fail("No such item.");
        }
        if (blank(r.p("text"))) {
            return fail("A comment needs some text.");
        }
        CommentRec comment = new CommentRec();
        comment.id = "comment-" + state.nextId();
        comment.oid = oid;
        comment.userid = r.user.userid;
        comment.text = r.p("text");
        comment.dateCreated = ServerState.now();
        // Every link parameter is kept with the comment.
        comment.links = new ArrayList<>(r.all("link"));
        state.comments.add(comment);
        ItemRec item = state.item(oid);
        // A reply to a comment notifies its author without naming an item.
        state.notify(ownerOf(oid), r.user, "comment", r.user.displayName() + " commented: " + comment.text, item != null ? item.id : null, null);
        return ok("result", obj("id", comment.id, "text", comment.text, "dateCreated", comment.dateCreated));
    }

    Object removeReply(Req r) {
        CommentRec comment = state.comment(String.valueOf(r.p("target")));
        // When oid is given it must be what the comment replies to.
        if (comment == null || r.p("oid") != null && !comment.oid.equals(r.p("oid"))) {
            return fail("No such comment.");
        }
        // The comment's author or the owner of what it replies to may remove it; replies to it
        // stay.
        if (r.user == null || comment.userid != r.user.userid && ownerOf(comment.oid) != r.user) {
            return fail("You can't remove that comment.");
        }
        state.comments.remove(comment);
        return ok("result", obj("id", comment.id));
    }

    Object flag(Req r) {
        Map<String, String> flag = new LinkedHashMap<>();
        for (String key : Arrays.asList("oid", "section", "url", "type", "commentid")) {
            if (r.p(key) != null) {
                flag.put(key, r.p(key));
            }
        }
        // The userid is the request's uid, "0" when there is none.
        flag.put("userid", r.uid);
        state.flags.add(flag);
        return ok();
    }

    Object block(Req r, boolean block) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // The first unknown id stops the request, but the ids before it have already been applied.
        for (String id : r.all("serviceUserid")) {
            UserRec other = state.user(id);
            if (other == null) {
                return fail("No such user: " + id);
            }
            if (block && !r.user.blocked.contains(other.userid)) {
                // Blocking also ends following in both directions; unblocking does not restore it.
                r.user.blocked.add(other.userid);
                r.user.following.remove((Integer) other.userid);
                other.following.remove((Integer) r.user.userid);
            } else if (!block) {
                r.user.blocked.remove((Integer) other.userid);
            }
        }
        return ok();
    }

    Object blocks(Req r) {
        JsonArray users = new JsonArray();
        if (r.user != null) {
            for (Integer id : r.user.blocked) {
                UserRec u = state.user(id);
                if (u != null) {
                    users.add(author(r, u));
                }
            }
        }
        return ok("users", users);
    }

    Object follow(Req r, boolean follow) {
        if (r.user == null) {
            return fail("unknown user");
        }
        List<UserRec> others = new ArrayList<>();
        for (String id : r.all("serviceUserid")) {
            UserRec other = state.user(id);
            // Every id is checked before anything changes, so one bad id changes nothing.
            if (other == null || other == r.user) {
                return fail("No such user: " + id);
            }
            others.add(other);
        }
        if (others.isEmpty()) {
            return fail("Nobody to follow.");
        }
        for (UserRec other : others) {
            if (follow && !r.user.following.contains(other.userid)) {
                r.user.following.add(other.userid);
                // Only a new follow notifies the followed user.
                state.notify(other, r.user, "follow", r.user.displayName() + " started following you", null, null);
            } else if (!follow) {
                r.user.following.remove((Integer) other.userid);
            }
        }
        return ok();
    }

    Object followList(Req r, String name) {
        // The list is about the user named by serviceUserid, or else about the requester.
        UserRec who = r.p("serviceUserid") != null ? state.user(r.p("serviceUserid")) : r.user;
        List<String> hashedEmails = r.all("email");
        JsonArray items = new JsonArray();
        for (UserRec u : state.users) {
            // Users without an account and the user the list is about are never listed.
            if (!u.hasAccount() || who == null || u == who) {
                continue;
            }
            boolean listed;
            switch (name) {
                case "followers":
                    listed = u.following.contains(who.userid);
                    break;
                case "suggestedFollowers":
                    // Suggestions are every user with an account whom the user neither follows nor
                    // blocks.
                    listed = !who.following.contains(u.userid) && !who.blocked.contains(u.userid);
                    break;
                default:
                    // The e-mail lookup matches the given values against the SHA-1 of each user's
                    // lowercased address with friend appended.
                    listed = hashedEmails.contains(sha1(u.email.toLowerCase(Locale.ROOT) + "friend"));
            }
            if (listed) {
                JsonObject entry = author(r, u);
                entry.addProperty("isFollowingAuthor", who.following.contains(u.userid));
                items.add(entry);
            }
        }
        return ok("items", items);
    }

    static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte, 40 characters in all.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object save(Req r) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // oid wins over url; saving the same thing twice keeps one entry.
        String saved = r.p("oid") != null ? r.p("oid") : r.p("url");
        if (saved == null) {
            return fail("Nothing to save.");
        }
        if (!r.user.saved.contains(saved)) {
            r.user.saved.add(saved);
        }
        return ok();
    }

    Object share(Req r) {
        if (r.user == null || r.p("oid") == null) {
            return fail(r.user == null ? "unknown user" : "Nothing to share.");
        }
        // A share made here carries no text, unlike shares made through compose.
        ShareRec share = new ShareRec();
        share.oid = r.p("oid");
        share.userid = r.user.userid;
        share.service = r.p("service");
        share.dateCreated = ServerState.now();
        state.shares.add(share);
        return ok();
    }

    Object read(Req r, boolean read) {
        if (r.user == null) {
            return fail("unknown user");
        }
        for (String oid : r.all("oid")) {
            // Marking read twice keeps one entry.
            if (read && !r.user.readItems.contains(oid)) {
                r.user.readItems.add(oid);
            } else if (!read) {
                r.user.readItems.remove(oid);
            }
        }
        String section = r.p("sectionid");
        // Marking read in the notifications section also clears the unread count.
        if (read && section != null && key(section).equals(key(NOTIFICATIONS))) {
            r.user.unread = 0;
        }
        return ok();
    }

    /** A later call with undo=true takes back the same preference. */
    Object preference(Req r, String kind) {
        if (r.user == null) {
            return fail("unknown user");
        }
        // The same kind, type and entity are removed first, so repeating a preference keeps one
        // entry and undo=true just removes it; missing values compare as "null" on both sides.
        r.user.preferences.removeIf(p -> kind.equals(p.get("kind")) && String.valueOf(r.p("type")).equals(p.get("type"))
                && String.valueOf(r.p("entity")).equals(p.get("entity")));
        if (!r.bool("undo")) {
            Map<String, String> preference = new LinkedHashMap<>();
            preference.put("kind", kind);
            preference.put("type", String.valueOf(r.p("type")));
            preference.put("entity", String.valueOf(r.p("entity")));
            preference.put("context", r.p("context"));
            r.user.preferences.add(preference);
        }
        return ok();
    }

    Object registerNotification(Req r, boolean register) {
        String id = r.p("registrationId");
        if (r.user == null || blank(id)) {
            return fail("unknown user or registration id");
        }
        // Removing first keeps one entry per id and moves a registered id to the end.
        r.user.registrationIds.remove(id);
        if (register) {
            r.user.registrationIds.add(id);
        }
        return ok();
    }

    Object unreadCount(Req r) {
        JsonObject counts = new JsonObject();
        // The count is keyed by the notifications section id, and is 0 without a user.
        counts.addProperty(NOTIFICATIONS, r.user != null ? r.user.unread : 0);
        return ok("unreadCounts", counts);
    }

    Object installedApps(Req r) {
        if (r.user != null) {
            // A package already listed is not added again; without a user nothing is stored but
            // the answer is still ok.
            for (String app : r.all("packageNames")) {
                if (!r.user.installedApps.contains(app)) {
                    r.user.installedApps.add(app);
                }
            }
        }
        return ok();
    }

    //-------------------------------------------------------------------------
    // links
    //-------------------------------------------------------------------------

    String shorten(Req r, String longUrl) {
        // A long URL shortened before gets its old code back.
        for (Map.Entry<String, String> entry : state.shortLinks.entrySet()) {
            if (entry.getValue().equals(longUrl)) {
                return r.base + "/s/" + entry.getKey();
            }
        }
        // Codes are new ids in base 36: 100 gives 2s.
        String code = Integer.toString(state.nextId(), 36);
        state.shortLinks.put(code, longUrl);
        return r.base + "/s/" + code;
    }

    Object shortenUrl(Req r) {
        String url = r.p("url");
        // Only http and https URLs are shortened.
        return url == null || !url.matches("https?://.+") ? fail("Not a link.") : ok("result", shorten(r, url));
    }

    /** A gift's url is the section given; the link keeps the intent and the context.* fields. */
    Object shortenWithIntent(Req r) {
        // Any intent other than the gift is shortened as a plain link.
        if (!"gift_of_flipboard".equals(r.p("intent"))) {
            return shortenUrl(r);
        }
        if (blank(r.p("url"))) {
            return fail("No section.");
        }
        // The given url is a section id, wrapped in this server's section page.
        String shortUrl = shorten(r, r.base + "/section/" + enc(r.p("url")));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("intent", r.p("intent"));
        for (String key : r.params.keySet()) {
            if (key.startsWith("context.")) {
                fields.put(key, r.p(key));
            }
        }
        // The fields are stored under the short code, so a section shortened again replaces its
        // earlier fields.
        state.linkIntents.put(shortUrl.substring((r.base + "/s/").length()), fields);
        return ok("result", shortUrl);
    }

    /** A link to the section; createAction=invite: one that invites to contribute to the magazine. */
    Object shortenSection(Req r) {
        String sectionId = r.p("sectionid");
        if (blank(sectionId)) {
            return fail("No section.");
        }
        String longUrl = r.base + "/section/" + enc(sectionId);
        if ("invite".equals(r.p("createAction"))) {
            MagazineRec m = state.magazineByTarget(key(sectionId));
            // The owner may always invite, a contributor only when the magazine lets contributors
            // invite others.
            if (m == null || r.user == null || !(m.owner == r.user.userid || m.contributorsCanInvite && m.canFlip(r.user.userid))) {
                return fail("You can't invite to this magazine.");
            }
            String token = UUID.randomUUID().toString();
            m.inviteTokens.add(token);
            // Each call makes a new token, so each invite is a different long URL with its own
            // short code.
            longUrl += "?inviteToken=" + token;
        }
        return ok("result", shorten(r, longUrl));
    }

    Object lengthenUrl(Req r) {
        String url = String.valueOf(r.p("url"));
        String prefix = r.base + "/s/";
        // Only short links of this base are looked up; anything else fails.
        String longUrl = url.startsWith(prefix) ? state.shortLinks.get(url.substring(prefix.length())) : null;
        if (longUrl == null) {
            return fail("Not a short link of this server.");
        }
        if (!longUrl.startsWith(r.base + "/section/")) {
            return ok("result", obj("url", longUrl, "type", "url", "link", longUrl));
        }
        // a section link opens the section in the app; an invite waits for the magazine's next update
        URI uri = URI.create(longUrl);
        // getPath decodes the id: /section/auth%2Fflipboard%2Fmagazine%2F5 gives
        // auth/flipboard/magazine/5.
        String sectionId = uri.getPath().substring("/section/".length());
        String query = uri.getQuery();
        MagazineRec m = state.magazineByTarget(key(sectionId));
        if (query != null && query.startsWith("inviteToken=") && m != null && r.user != null) {
            // The token is saved for the requesting user only, keyed by the magazine's target.
            r.user.pendingInvites.put(m.target(), query.substring("inviteToken=".length()));
        }
        JsonObject meta = sectionMeta(r, sectionId);
        String title = meta.has("title") ? meta.get("title").getAsString() : sectionId;
        String deepLink = "flipboard://showSection/" + enc(sectionId) + "?title=" + enc(title);
        JsonObject result = obj("url", deepLink, "type", "section", "link", longUrl);
        // A gift link also carries its intent and context fields for the app's share handling.
        Map<String, String> fields = state.linkIntents.get(url.substring(prefix.length()));
        if (fields != null) {
            JsonObject context = new JsonObject();
            fields.forEach((key, value) -> {
                if (key.startsWith("context.")) {
                    context.addProperty(key.substring("context.".length()), value);
                }
            });
            JsonObject original = obj("remoteid", sectionId, "type", meta.has("feedType") ? meta.get("feedType").getAsString() : null,
                    "service", "flipboard", "sectionTitle", title);
            result.add("branch_share", obj("url", longUrl, "data", obj("intent", fields.get("intent"), "context", context,
                    "gift_of_flipboard", obj("original", original))));
        }
        return ok("result", result);
    }

    Object sourceMagazineUrl(Req r) {
        String url = r.p("url");
        for (MagazineRec m : state.magazines) {
            for (String id : m.items) {
                ItemRec item = state.item(id);
                // The first magazine, in list order, that the requester may see and that holds an
                // item with that source URL wins.
                if (item != null && url != null && url.equals(ServerState.sourceUrl(item, r.base)) && visible(m, r.user)) {
                    return ok("sourceMagazineURL", r.base + "/section/" + enc(m.remoteid()));
                }
            }
        }
        return fail("No magazine has that item.");
    }

    Object flipus(Req r) {
        String url = r.p("url");
        if (url == null || !url.matches("https?://.+")) {
            return fail("Not a link.");
        }
        ItemRec item = state.itemByUrl(url, r.base);
        if (item == null) {
            item = newItemForUrl(url);
        }
        // An unknown URL gets a new item first, so the answer always has a source URL.
        return ok("sourceURL", ServerState.sourceUrl(item, r.base), "imageURL", r.abs(itemImage(item)));
    }

    //-------------------------------------------------------------------------
    // static files, pages, images
    //-------------------------------------------------------------------------

    /** The bundled config files as the app ships them, the rest made from the state. */
    Object staticFile(Req r, String name) throws IOException {
        byte[] body;
        Path file = staticDir.resolve(name).normalize();
        // Only regular files inside the static folder are read; a name resolving outside it, such
        // as ../x, goes to madeStaticFile, which answers 404 for names it does not build.
        if (file.startsWith(staticDir.normalize()) && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            JsonElement made = madeStaticFile(r, name);
            if (made == null) {
                return Raw.text(404, "text/plain", "no static file " + name);
            }
            body = gson.toJson(made).getBytes(StandardCharsets.UTF_8);
        }
        // Reading the bytes as ISO-8859-1 maps each byte to one character, so the hash covers
        // exactly the bytes sent.
        String etag = "\"" + sha1(new String(body, StandardCharsets.ISO_8859_1)) + "\"";
        // Only an exact match, quotes included, gives 304.
        if (etag.equals(r.header("If-None-Match"))) {
            return new Raw(304, "application/json", new byte[0]).header("Etag", etag);
        }
        return new Raw(200, "application/json; charset=utf-8", body).header("Etag", etag);
    }

    JsonElement madeStaticFile(Req r, String name) {
        switch (name) {
            case "contentGuide.json": {
                Map<String, JsonArray> folders = new LinkedHashMap<>();
                for (SectionRec s : state.sections) {
                    String imageUrl = s.imageColor != null ? r.abs(imagePath(s.imageColor)) : null;
                    // Sections are grouped by category in the order categories first appear; those
                    // without one go into More.
                    folders.computeIfAbsent(s.category != null ? s.category : "More", c -> new JsonArray())
                            .add(obj("remoteid", s.remoteid, "title", s.title, "description", s.description, "service", "flipboard",
                                    "imageURL", imageUrl, "brick", obj("imageURL", imageUrl, "showTitle", true)));
                }
                JsonArray sections = new JsonArray();
                JsonArray explore = new JsonArray();
                for (Map.Entry<String, JsonArray> folder : folders.entrySet()) {
                    sections.add(obj("title", folder.getKey(), "groupid", folder.getKey().toLowerCase(Locale.ROOT), "sections", folder.getValue()));
                    explore.addAll(folder.getValue());
                }
                // the spotlight group: the explore tab's carousel, whose cards open their sections; the
                // content drawer shows it atop its first folder
                sections.add(obj("title", "Explore", "groupid", "exploreSpotlight", "sections", explore));
                String locale = r.p("locale") != null ? r.p("locale") : "en_US";
                String language = r.p("lang") != null ? r.p("lang") : "en";
                JsonArray editions = new JsonArray();
                // The display name comes from the locale: en_US becomes en-US and is shown as
                // English (United States).
                editions.add(obj("displayName", Locale.forLanguageTag(locale.replace('_', '-')).getDisplayName(Locale.ENGLISH),
                        "language", language, "locale", locale, "currentEdition", true));
                return obj("sections", sections, "editions", editions);
            }
            case "trendingSearches.json": {
                // topics by how often their items were liked
                List<SectionRec> sections = new ArrayList<>(state.sections);
                Map<String, Integer> likes = new LinkedHashMap<>();
                for (ItemRec item : state.items) {
                    for (String section : item.sections) {
                        // Likes are summed per section over every item tagged with it.
                        likes.merge(section, item.likedBy.size(), Integer::sum);
                    }
                }
                // Most-liked first; the stable sort keeps the state's order between equal counts.
                sections.sort(Comparator.comparingInt((SectionRec s) -> -likes.getOrDefault(s.remoteid, 0)));
                JsonArray terms = new JsonArray();
                sections.forEach(s -> terms.add(s.title));
                return terms;
            }
            case "apiClients.json":
                return obj("device", state.apiClients);
            case "firstLaunchFeedDirect.json": {
                JsonArray list = new JsonArray();
                for (String id : state.defaultSections) {
                    SectionRec s = state.section(id);
                    if (s != null) {
                        list.add(obj("remoteid", s.remoteid, "title", s.title, "imageURL", s.imageColor != null ? r.abs(imagePath(s.imageColor)) : null));
                    }
                }
                return obj("en", list);
            }
            case "gift-of-flipboard-personas.json": {
                JsonArray personas = new JsonArray();
                for (MagazineRec m : state.magazines) {
                    if ("public".equals(m.visibility)) {
                        personas.add(magazineJson(r, m));
                    }
                }
                return obj("personas", personas);
            }
            default:
                return null;
        }
    }

    Object article(Req r) {
        // /articles/<id> shows one item as a small HTML page.
        ItemRec item = r.segs.size() > 1 ? state.item(r.segs.get(1)) : null;
        if (item == null) {
            return Raw.text(404, "text/plain", "no such article");
        }
        String image = itemImage(item);
        // Author, image URL and excerpt are all escaped before they go into the page.
        String body = (item.authorDisplayName != null ? "<p>By " + esc(item.authorDisplayName) + "</p>" : "")
                + (image != null ? "<img src=\"" + esc(r.abs(image)) + "\" alt=\"\">" : "")
                + "<p>" + esc(item.excerptText) + "</p>";
        return Raw.text(200, "text/html; charset=utf-8", html(item.title, body));
    }

    Object sectionPage(Req r) {
        // The remaining segments are joined again, so encoded and plain slashes give the same
        // section id.
        String remoteid = r.segs.size() > 1 ? String.join("/", r.segs.subList(1, r.segs.size())) : "";
        JsonObject meta = sectionMeta(r, remoteid);
        StringBuilder body = new StringBuilder("<ul>");
        for (ItemRec item : sectionItems(r, remoteid, null)) {
            body.append("<li><a href=\"").append(esc(ServerState.sourceUrl(item, r.base))).append("\">").append(esc(item.title)).append("</a></li>");
        }
        body.append("</ul>");
        String title = meta.has("title") ? meta.get("title").getAsString() : remoteid;
        return Raw.text(200, "text/html; charset=utf-8", html(title, body.toString()));
    }

    /**
     * The size of every drawn picture, which image(Req, String) reports for drawn images.
     */
    static final int IMAGE_W = 160;
    static final int IMAGE_H = 120;

    /** /images/<rrggbb>.png: a picture of that colour; /images/uploads/<n>: an upload. */
    Object image(Req r) throws IOException {
        // Uploads are looked up by their raw path, the form uploadImage stored.
        if (r.segs.size() == 3 && r.segs.get(1).equals("uploads")) {
            Upload upload = state.uploads.get(r.path);
            return upload == null ? Raw.text(404, "text/plain", "no such image") : new Raw(200, upload.contentType, upload.data);
        }
        String name = r.segs.size() == 2 ? r.segs.get(1) : "";
        // Exactly six hex digits followed by .png; anything else is 404.
        if (!name.matches("[0-9a-fA-F]{6}\\.png")) {
            return Raw.text(404, "text/plain", "no such image");
        }
        // The six digits are read as one RGB number.
        Color color = new Color(Integer.parseInt(name.substring(0, 6), 16));
        BufferedImage picture = new BufferedImage(IMAGE_W, IMAGE_H, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < IMAGE_H; y++) {
            for (int x = 0; x < IMAGE_W; x++) {
                // a lighter band across the middle so the picture has something to see
                boolean band = y > IMAGE_H / 3 && y < IMAGE_H * 2 / 3;
                picture.setRGB(x, y, (band ? color.brighter() : color).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        // Drawn pictures never change for a name, so clients may keep them for a day.
        return new Raw(200, "image/png", out.toByteArray()).header("Cache-Control", "max-age=86400");
    }

    //-------------------------------------------------------------------------
    // ad server and usage
    //-------------------------------------------------------------------------

    /** The ad server: serves no ads; records the queries, impressions, clicks and metrics. */
    Object ads(Req r) {
        String endpoint = r.segs.size() > 1 ? r.segs.get(1) : "";
        // Every query is counted and answered with no ads.
        if (endpoint.equals("query")) {
            state.adQueries++;
            return ok("ads", new JsonArray());
        }
        Map<String, String> event = new LinkedHashMap<>();
        event.put("event", endpoint);
        // Other endpoints are recorded with their parameters; repeated values are joined with
        // commas.
        for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
            event.put(param.getKey(), String.join(",", param.getValue()));
        }
        state.adEvents.add(event);
        return ok();
    }

    /** Usage uploads: a deflated form with data=<JSON list of events>; counted. */
    Object usage(Req r) {
        if (!r.method.equals("POST")) {
            return Raw.text(405, "text/plain", "POST only");
        }
        // Every POST counts as an upload, even one without data.
        state.usageUploads++;
        String data = r.p("data");
        try {
            JsonElement events = data == null ? null : new JsonParser().parse(data);
            // A JSON array counts its elements, other data counts as one event, and no data counts
            // none; data that does not parse still counts one.
            state.usageEvents += events != null && events.isJsonArray() ? events.getAsJsonArray().size() : data == null ? 0 : 1;
        } catch (RuntimeException e) {
            state.usageEvents += 1;
        }
        return ok();
    }
}
