/*
 * Stand-in for Facebook's Graph, Twitter's and Instagram's servers: a small JDK server on this
 * machine, not part of the app. It answers as graph.facebook.com, api.twitter.com and
 * api.instagram.com (by the Host header): HTTPS on 127.0.0.1:443 with the certificate of
 * stubs/social/server.p12 (made for those three names; truststore.p12 holds it for the JVM) and
 * plain HTTP on 127.0.0.1:80. The hosts file stubs/social/hosts points the names here.
 *
 * It serves what the files of its data folder hold (facebook.json: the app, the page, users with
 * their friends, the page's posts; twitter.json: the consumer, users, tweets and the user who
 * approves a sign-in; instagram.json: tagged photos; images/) and keeps in memory what is posted.
 * Facebook user access tokens are made up by the sign-in stand-in as "token-<user id>"; the app's
 * token is "<app id>|<app secret>".
 *
 * Start (from the project folder, as root for the ports, after a build):
 *   java -cp target/classes social.Server [data folder] [key store]
 * (defaults stubs/social/data and stubs/social/server.p12), or in-process with Server.start.
 */
package social;

import static backend.Server.list;
import static backend.Server.num;
import static backend.Server.obj;
import static backend.Server.str;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

    private static final String PASSWORD = "skiresort";
    private static final String GRAPH_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String TWITTER_TIME = "EEE MMM dd HH:mm:ss Z yyyy";

    private final File data;
    private final List<HttpServer> servers = new ArrayList<>();
    private long nextId = 1;
    /** Posted to Facebook: page or user id -> posts, newest last. */
    private final Map<String, List<Map<String, Object>>> feeds = new HashMap<>();
    private final List<Map<String, Object>> photos = new ArrayList<>();
    private final List<Map<String, Object>> tweets = new ArrayList<>();
    private final List<String> bearers = new ArrayList<>();
    /** Twitter request tokens -> callback, and once approved the verifier and user. */
    private final Map<String, Map<String, String>> requestTokens = new HashMap<>();
    /** Twitter access tokens -> user id. */
    private final Map<String, String> accessTokens = new HashMap<>();

    private Server(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/social/data");
        start(dir, new File(args.length > 1 ? args[1] : "stubs/social/server.p12"));
        System.out.println("graph.facebook.com, api.twitter.com and api.instagram.com on 127.0.0.1:443 and :80 with data from "
                + dir.getAbsolutePath());
    }

    /** Serves the data folder on 127.0.0.1:443 (HTTPS, with the key store's certificate) and :80 until stop. */
    public static Server start(File dir, File keyStore) throws IOException, GeneralSecurityException {
        Server server = new Server(dir);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.serve(https);
        try {
            server.serve(HttpServer.create(new InetSocketAddress(local, 80), 0));
        } catch (IOException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    private void serve(HttpServer http) {
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        servers.add(http);
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Map<String, Object> params = new LinkedHashMap<>(form(ex.getRequestURI().getRawQuery()));
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
        } else if (body.length > 0) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        System.out.println(ex.getRequestMethod() + " " + host + ex.getRequestURI());

        if (path.startsWith("/images/")) {
            // Twitter's small avatar is the same picture
            File image = new File(data, path.substring(1).replace("_normal.", "."));
            if (image.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        } else if (host.equals("graph.facebook.com")) {
            // Any /vX.Y prefix is dropped here, so every Graph API version gets the same answers,
            // whereas the real Graph answers by the version named in the path.
            graph(ex, path.replaceFirst("^/v\\d+\\.\\d+", ""), params);
        } else if (host.equals("api.twitter.com")) {
            twitter(ex, path, params);
        } else if (host.equals("api.instagram.com")) {
            instagram(ex, path, params);
        } else {
            send(ex, 404, "text/plain", ("no such host " + host).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- Facebook Graph

    private void graph(HttpExchange ex, String path, Map<String, Object> params) throws IOException {
        Map<String, Object> facebook = load("facebook");
        Map<String, Object> app = obj(facebook.get("app"));
        Map<String, Object> page = obj(facebook.get("page"));
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String token = str(params.get("access_token"));
        Map<String, Object> viewer = null;
        // A token is accepted by its form alone ("token-" then a data user id), with no expiry or
        // permission check, unlike the Graph API, which validates each token and the permissions
        // it grants.
        if (token != null && token.startsWith("token-")) {
            viewer = user(facebook, token.substring("token-".length()));
        }
        boolean appToken = (str(app.get("id")) + "|" + str(app.get("secret"))).equals(token);
        String node = parts[0].equals("me") && viewer != null ? str(viewer.get("id")) : parts[0];
        String edge = parts.length > 1 ? parts[1] : "";
        boolean post = ex.getRequestMethod().equals("POST");

        boolean known = node.equals(str(page.get("id"))) || user(facebook, node) != null;
        if (edge.equals("picture")) {
            // the image loader sends no token
            File image = new File(data, "images/" + node + ".png");
            // The picture edge sends the PNG bytes itself with status 200, while the real Graph
            // answers this edge with a redirect to the image's address unless redirect=false is
            // asked for.
            if (known && image.isFile()) {
                send(ex, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                graphError(ex, 404, 803, "(#803) Some of the aliases you requested do not exist: " + node);
            }
            return;
        }
        // A node that is in none of the data gets an empty JSON object with status 200 here; the
        // real Graph answers an id that does not exist with an error.
        if (!known && !parts[0].equals("me")) {
            // the SDK's own start-up requests (app settings, gatekeepers, app events)
            sendJson(ex, 200, new LinkedHashMap<>());
            return;
        }
        if (viewer == null && !(appToken && !post && edge.equals("feed"))) {
            graphError(ex, 400, 190, "Invalid OAuth access token.");
            return;
        }
        String fields = str(params.get("fields"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (!post && edge.isEmpty()) {
            out = node.equals(str(page.get("id"))) ? page : userObject(user(facebook, node));
            sendJson(ex, 200, select(out, fields));
        } else if (!post && edge.equals("friends")) {
            List<Object> friends = new ArrayList<>();
            for (Object id : list(user(facebook, node).get("friends"))) {
                friends.add(select(userObject(user(facebook, str(id))), fields));
            }
            out.put("data", friends);
            out.put("summary", Map.of("total_count", friends.size()));
            sendJson(ex, 200, out);
        } else if (!post && edge.equals("feed")) {
            List<Map<String, Object>> posts = new ArrayList<>();
            for (Object item : list(facebook.get("posts"))) {
                if (node.equals(str(obj(item).get("to")))) {
                    posts.add(obj(item));
                }
            }
            posts.addAll(feeds.getOrDefault(node, new ArrayList<>()));
            posts.sort((a, b) -> str(b.get("created_time")).compareTo(str(a.get("created_time"))));
            int limit = params.containsKey("limit") ? Integer.parseInt(str(params.get("limit"))) : 25;
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> item : posts.subList(0, Math.min(limit, posts.size()))) {
                Map<String, Object> from = userObject(user(facebook, str(item.get("from"))));
                if (from.isEmpty()) {
                    from = page;
                }
                Map<String, Object> shownPost = new LinkedHashMap<>(item);
                shownPost.put("from", Map.of("name", from.get("name"), "id", from.get("id")));
                shownPost.remove("to");
                shown.add(select(shownPost, fields));
            }
            // The feed answer carries no paging object with cursors or next link, as the real
            // Graph gives; only the first limit posts are ever reachable.
            out.put("data", shown);
            sendJson(ex, 200, out);
        } else if (post && edge.equals("feed")) {
            String message = str(params.get("message"));
            if (message == null || message.trim().isEmpty()) {
                graphError(ex, 400, 100, "(#100) Missing message or attachment");
                return;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", node + "_" + nextId++);
            item.put("message", message);
            item.put("from", viewer.get("id"));
            item.put("to", node);
            item.put("created_time", time(GRAPH_TIME, new Date()));
            // Posts live only in this process's memory and are gone once the server stops, unlike
            // posts made on Facebook.
            feeds.computeIfAbsent(node, k -> new ArrayList<>()).add(item);
            sendJson(ex, 200, Map.of("id", item.get("id")));
        } else if (post && edge.equals("photos")) {
            Object image = params.containsKey("source") ? params.get("source") : params.get("picture");
            if (!(image instanceof byte[])) {
                graphError(ex, 400, 324, "(#324) Requires upload file");
                return;
            }
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("id", String.valueOf(nextId++));
            photo.put("from", viewer.get("id"));
            photo.put("album_of", node);
            photo.put("caption", params.get("caption") instanceof String ? params.get("caption") : params.get("message"));
            photo.put("image", image);
            photos.add(photo);
            sendJson(ex, 200, Map.of("id", photo.get("id"), "post_id", node + "_" + photo.get("id")));
        } else {
            graphError(ex, 400, 100, "(#100) Unknown path components: /" + edge);
        }
    }

    private static Map<String, Object> user(Map<String, Object> facebook, String id) {
        for (Object user : list(facebook.get("users"))) {
            if (str(obj(user).get("id")).equals(id)) {
                return obj(user);
            }
        }
        return null;
    }

    /** A user as the Graph shows it: the data's fields and the picture, without the friends edge. */
    private static Map<String, Object> userObject(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (user != null) {
            out.putAll(user);
            out.remove("friends");
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("url", "http://graph.facebook.com/" + user.get("id") + "/picture?type=large");
            picture.put("is_silhouette", false);
            out.put("picture", Map.of("data", picture));
        }
        return out;
    }

    /** The fields asked for ("id,name,picture.type(large),from{name}": their names), id always. */
    private static Map<String, Object> select(Map<String, Object> object, String fields) {
        if (fields == null || fields.isEmpty()) {
            return object;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (object.containsKey("id")) {
            out.put("id", object.get("id"));
        }
        // Modifiers in parentheses and subfields in braces are cut away, so "picture.type(large)"
        // or "from{name}" return the whole stored value, not the shaped one the real Graph would
        // give.
        for (String field : fields.replaceAll("\\{[^}]*}|\\([^)]*\\)", "").split(",")) {
            String name = field.trim().replaceAll("\\..*", "");
            if (object.containsKey(name)) {
                out.put(name, object.get(name));
            }
        }
        return out;
    }

    private void graphError(HttpExchange ex, int status, int code, String message) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        error.put("type", code == 190 ? "OAuthException" : "GraphMethodException");
        error.put("code", code);
        sendJson(ex, status, Map.of("error", error));
    }

    // ---------------------------------------------------------------- Twitter

    private void twitter(HttpExchange ex, String path, Map<String, Object> params) throws IOException {
        Map<String, Object> twitter = load("twitter");
        Map<String, Object> consumer = obj(twitter.get("consumer"));
        String authorization = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> oauth = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization.startsWith("OAuth ") ? authorization : "");
        while (m.find()) {
            oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // the OAuth parameters may come in the body or query too
            if (param.getKey().startsWith("oauth_")) {
                oauth.putIfAbsent(param.getKey(), str(param.getValue()));
            }
        }
        // Only the consumer key is compared; the OAuth signature, timestamp and nonce are not
        // checked here, whereas Twitter rejects a request whose HMAC-SHA1 signature does not
        // match.
        boolean signed = str(consumer.get("key")).equals(oauth.get("oauth_consumer_key"));
        String user = accessTokens.get(oauth.get("oauth_token"));
        boolean post = ex.getRequestMethod().equals("POST");

        if (path.equals("/oauth2/token") && post) {
            String basic = "Basic " + Base64.getEncoder().encodeToString(
                    (str(consumer.get("key")) + ":" + str(consumer.get("secret"))).getBytes(StandardCharsets.UTF_8));
            if (!basic.equals(authorization) || !"client_credentials".equals(params.get("grant_type"))) {
                twitterError(ex, 403, 99, "Unable to verify your credentials");
                return;
            }
            // Each call gets a new bearer token and all of them stay valid; Twitter's
            // application-only endpoint gives back the same bearer token for a consumer until it
            // is invalidated.
            String bearer = "bearer-" + nextId++;
            bearers.add(bearer);
            sendJson(ex, 200, Map.of("token_type", "bearer", "access_token", bearer));
        } else if (path.equals("/oauth/request_token") && post && signed) {
            String token = "request-" + nextId++;
            Map<String, String> request = new HashMap<>();
            request.put("callback", oauth.get("oauth_callback"));
            requestTokens.put(token, request);
            sendForm(ex, "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            // the sign-in page: the data's signed-in user approves at once and goes back to the app
            String token = str(params.get("oauth_token"));
            Map<String, String> request = requestTokens.get(token);
            if (request == null) {
                send(ex, 401, "text/plain", "This page is no longer valid.".getBytes(StandardCharsets.UTF_8));
                return;
            }
            request.put("verifier", "verifier-" + nextId++);
            request.put("user", str(twitter.get("signed_in")));
            String callback = request.get("callback");
            ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token="
                    + enc(token) + "&oauth_verifier=" + enc(request.get("verifier")));
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.equals("/oauth/access_token") && post && signed) {
            Map<String, String> request = requestTokens.get(oauth.get("oauth_token"));
            if (request == null || !String.valueOf(oauth.get("oauth_verifier")).equals(request.get("verifier"))) {
                twitterError(ex, 401, 89, "Invalid or expired token.");
                return;
            }
            requestTokens.remove(oauth.get("oauth_token"));
            String token = request.get("user") + "-access-" + nextId++;
            accessTokens.put(token, request.get("user"));
            sendForm(ex, "oauth_token=" + token + "&oauth_token_secret=secret-" + token + "&user_id=" + request.get("user")
                    + "&screen_name=" + enc(str(twitterUser(twitter, request.get("user")).get("screen_name"))));
        } else if (path.equals("/1.1/search/tweets.json") && (user != null || bearers.contains(authorization.replace("Bearer ", "")))) {
            String query = String.valueOf(params.get("q")).toLowerCase(Locale.US);
            List<Map<String, Object>> found = new ArrayList<>();
            List<Object> all = new ArrayList<>(list(twitter.get("tweets")));
            all.addAll(tweets);
            for (Object tweet : all) {
                String text = str(obj(tweet).get("text")).toLowerCase(Locale.US);
                boolean matches = true;
                // Each whitespace-separated term must occur as a plain substring of the text,
                // ignoring case, so operators such as OR, from: or a leading minus are matched as
                // literal text, not as Twitter's search syntax.
                for (String term : query.split("\\s+")) {
                    matches &= text.contains(term);
                }
                if (matches) {
                    found.add(status(twitter, obj(tweet)));
                }
            }
            found.sort((a, b) -> Double.compare(num(b.get("id")), num(a.get("id"))));
            int count = params.containsKey("count") ? Integer.parseInt(str(params.get("count"))) : 15;
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("statuses", found.subList(0, Math.min(count, found.size())));
            out.put("search_metadata", Map.of("count", count, "query", params.get("q")));
            sendJson(ex, 200, out);
        } else if (path.equals("/1.1/users/show.json") && user != null) {
            Map<String, Object> shown = null;
            for (Object candidate : list(twitter.get("users"))) {
                if (str(obj(candidate).get("id")).equals(str(params.get("user_id")))
                        || str(obj(candidate).get("screen_name")).equalsIgnoreCase(str(params.get("screen_name")))) {
                    shown = twitterUser(twitter, str(obj(candidate).get("id")));
                }
            }
            if (shown == null) {
                twitterError(ex, 404, 50, "User not found.");
            } else {
                sendJson(ex, 200, shown);
            }
        } else if ((path.equals("/1.1/statuses/update.json") || path.equals("/1.1/statuses/update_with_media.json"))
                && post && user != null) {
            String text = str(params.get("status"));
            // Only an empty status is refused: there is no length limit and no duplicate check,
            // while Twitter rejects an over-long status and one that repeats the user's latest
            // tweet.
            if (text == null || text.trim().isEmpty()) {
                twitterError(ex, 403, 170, "Missing required parameter: status.");
                return;
            }
            // tweets count on after the data's (a newer tweet has a higher id)
            Map<String, Object> tweet = new LinkedHashMap<>();
            tweet.put("id", 1000000L + nextId++);
            tweet.put("user", user);
            tweet.put("text", text);
            tweet.put("created_at", time(TWITTER_TIME, new Date()));
            if (params.get("media[]") instanceof byte[]) {
                tweet.put("media", params.get("media[]"));
            }
            tweets.add(tweet);
            sendJson(ex, 200, status(twitter, tweet));
        } else if (path.startsWith("/1.1/") || path.startsWith("/oauth")) {
            twitterError(ex, 401, 32, "Could not authenticate you.");
        } else {
            twitterError(ex, 404, 34, "Sorry, that page does not exist.");
        }
    }

    private Map<String, Object> twitterUser(Map<String, Object> twitter, String id) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object user : list(twitter.get("users"))) {
            if (str(obj(user).get("id")).equals(id)) {
                out.put("id", Long.parseLong(id));
                out.put("id_str", id);
                out.put("name", obj(user).get("name"));
                out.put("screen_name", obj(user).get("screen_name"));
                String image = "https://api.twitter.com/images/" + obj(user).get("screen_name") + "_normal.png";
                out.put("profile_image_url", image);
                out.put("profile_image_url_https", image);
            }
        }
        return out;
    }

    private Map<String, Object> status(Map<String, Object> twitter, Map<String, Object> tweet) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", (long) num(tweet.get("id")));
        out.put("id_str", str(tweet.get("id")));
        out.put("created_at", tweet.get("created_at"));
        out.put("text", tweet.get("text"));
        out.put("user", twitterUser(twitter, str(tweet.get("user"))));
        return out;
    }

    private void twitterError(HttpExchange ex, int status, int code, String message) throws IOException {
        sendJson(ex, status, Map.of("errors", List.of(Map.of("code", code, "message", message))));
    }

    // ---------------------------------------------------------------- Instagram

    private void instagram(HttpExchange ex, String path, Map<String, Object> params) throws IOException {
        Map<String, Object> instagram = load("instagram");
        Matcher m = Pattern.compile("/v1/tags/([^/]+)/media/recent/?").matcher(path);
        Map<String, Object> out = new LinkedHashMap<>();
        if (!m.matches()) {
            out.put("meta", Map.of("code", 404, "error_type", "APINotFoundError", "error_message", "this request does not exist"));
            sendJson(ex, 404, out);
            return;
        }
        String key = params.containsKey("access_token") ? "access_token" : "client_id";
        // Any non-empty client_id or access_token is accepted without checking it against a
        // registered client, unlike Instagram, which refuses an unknown one.
        if (str(params.get(key)) == null || str(params.get(key)).isEmpty()) {
            out.put("meta", Map.of("code", 400, "error_type", "OAuthParameterException",
                    "error_message", "Missing client_id or access_token URL parameter."));
            sendJson(ex, 400, out);
            return;
        }
        String tag = m.group(1).toLowerCase(Locale.US);
        List<Map<String, Object>> tagged = new ArrayList<>();
        for (Object item : list(instagram.get("media"))) {
            if (list(obj(item).get("tags")).contains(tag)) {
                tagged.add(obj(item));
            }
        }
        tagged.sort((a, b) -> Double.compare(num(b.get("created_time")), num(a.get("created_time"))));
        int from = 0;
        for (int i = 0; i < tagged.size(); i++) {
            if (str(tagged.get(i).get("id")).equals(str(params.get("max_tag_id")))) {
                from = i + 1;
            }
        }
        int count = params.containsKey("count") ? Integer.parseInt(str(params.get("count"))) : 20;
        // the service gives at most per_page items a page
        int to = Math.min(tagged.size(), from + Math.min(count, (int) num(instagram.get("per_page"))));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> item : tagged.subList(from, to)) {
            items.add(media(item));
        }
        Map<String, Object> pagination = new LinkedHashMap<>();
        if (to < tagged.size()) {
            String last = str(tagged.get(to - 1).get("id"));
            pagination.put("next_max_id", last);
            pagination.put("next_url", "https://api.instagram.com/v1/tags/" + enc(tag) + "/media/recent?" + key + "="
                    + enc(str(params.get(key))) + "&count=" + count + "&max_tag_id=" + enc(last));
        }
        out.put("pagination", pagination);
        out.put("meta", Map.of("code", 200));
        out.put("data", items);
        sendJson(ex, 200, out);
    }

    private static Map<String, Object> media(Map<String, Object> item) {
        Map<String, Object> user = obj(item.get("user"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("attribution", null);
        out.put("tags", item.get("tags"));
        out.put("type", "image");
        out.put("location", null);
        out.put("comments", Map.of("count", list(item.get("comments")).size(), "data", list(item.get("comments"))));
        out.put("filter", item.containsKey("filter") ? item.get("filter") : "Normal");
        out.put("created_time", str(item.get("created_time")));
        out.put("link", "https://www.instagram.com/p/" + item.get("id") + "/");
        out.put("likes", Map.of("count", list(item.get("likes")).size(), "data", list(item.get("likes"))));
        Map<String, Object> images = new LinkedHashMap<>();
        String url = "https://api.instagram.com/images/" + item.get("image");
        int width = (int) num(item.get("width"));
        int height = (int) num(item.get("height"));
        // All three sizes point at the same picture and only the width and height given differ (a
        // 640 by 640 image is listed as 320 by 320 and 160 by 160), whereas Instagram serves a
        // separately scaled file for each size.
        images.put("low_resolution", Map.of("url", url, "width", width / 2, "height", height / 2));
        images.put("thumbnail", Map.of("url", url, "width", width / 4, "height", height / 4));
        images.put("standard_resolution", Map.of("url", url, "width", width, "height", height));
        out.put("images", images);
        Map<String, Object> caption = new LinkedHashMap<>();
        caption.put("created_time", str(item.get("created_time")));
        caption.put("text", item.get("caption"));
        caption.put("from", user);
        caption.put("id", item.get("id"));
        out.put("caption", caption);
        out.put("user_has_liked", false);
        out.put("id", str(item.get("id")));
        out.put("user", user);
        return out;
    }

    // ---------------------------------------------------------------- plumbing

    private Map<String, Object> load(String name) throws IOException {
        return obj(backend.Server.parse(new String(Files.readAllBytes(new File(data, name + ".json").toPath()),
                StandardCharsets.UTF_8)));
    }

    private static String time(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private void sendJson(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", backend.Server.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private void sendForm(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/x-www-form-urlencoded", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    /** The parts of a multipart/form-data body: text as String, files as byte[]. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> parts = new LinkedHashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1);
            boolean file = part.substring(0, split).contains("filename=");
            parts.put(name.group(1), file ? content : new String(content, StandardCharsets.UTF_8));
        }
        return parts;
    }
}
