// Stand-in for the remote blogging service, for running and testing the app here. It answers the
// requests of the app's three clients (Atom feeds under /feeds/, the v3 JSON API under /blogger/v3/,
// the resumable photo upload under /upload/photos) from state kept in memory, loaded at start from
// stubs/server/service-data.json. The protocol is described in stubs/server/README.md.
//
// Start by hand (prints the base URL; 127.0.0.1 only, port 8787 unless -Dstandin.port=N is given;
// -Dexec.args cannot be used, the build's own exec step would take it):
//   mvn -q test-compile exec:java -Dexec.mainClass=com.pelmebex.blogit.stubs.ServiceStandIn -Dexec.classpathScope=test
// Tests: ServiceStandIn.start() (free port) ... ServiceStandIn.stop().
package com.pelmebex.blogit.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.pelmebex.blogit.stubs.StandInState.Blog;
import com.pelmebex.blogit.stubs.StandInState.Comment;
import com.pelmebex.blogit.stubs.StandInState.Post;
import com.pelmebex.blogit.stubs.StandInState.User;

public final class ServiceStandIn {
    public static final int DEFAULT_PORT = 8787;

    private static final String TAG = "tag:standin.example,2024:";
    private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\""
            + " xmlns:openSearch=\"http://a9.com/-/spec/opensearchrss/1.0/\""
            + " xmlns:gd=\"http://schemas.google.com/g/2005\""
            + " xmlns:thr=\"http://purl.org/syndication/thread/1.0\""
            + " xmlns:app=\"http://www.w3.org/2007/app\"";
    private static final String ATOM = "application/atom+xml; charset=UTF-8";
    private static final String LABEL_SCHEME = "http://www.blogger.com/atom/ns#";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ServiceStandIn running;
    private static final Set<String> revoked = ConcurrentHashMap.newKeySet();

    private final HttpServer server;
    private final StandInState state;
    private final Map<String, Upload> uploads = new HashMap<>();
    /** Stored images by "album/photoId/filename". */
    private final Map<String, Upload> images = new HashMap<>();

    private ServiceStandIn(int port, StandInState state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- lifecycle ----

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123/ */
    public static String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        stop();
        Path data = Paths.get(System.getProperty("standin.data", "stubs/server/service-data.json"));
        if (!Files.exists(data)) {
            throw new IOException("stand-in data file not found: " + data.toAbsolutePath());
        }
        // Each start reloads the data file, so posts, comments, upload sessions and images from an
        // earlier run are gone; unlike the real service, nothing outlives the running instance.
        running = new ServiceStandIn(port, StandInState.load(data));
        return baseUrl();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
        // Revocations are dropped as well, so a token revoked before a restart is accepted again
        // afterwards, unlike the real service.
        revoked.clear();
    }

    public static synchronized String baseUrl() {
        return running == null ? null : "http://127.0.0.1:" + running.server.getAddress().getPort() + "/";
    }

    /** The token the sign-in stand-in hands out for an account, n counting from 1. */
    public static String tokenFor(String email, int n) {
        return "tok." + email + "." + n;
    }

    /** From now on this exact token gets 401. */
    public static void revokeToken(String token) {
        revoked.add(token);
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT));
        System.out.println("Stand-in service running at " + base);
        System.out.println("  Atom feeds " + base + "feeds/   JSON API " + base + "blogger/v3/   photos " + base);
        for (User u : running.state.users) {
            System.out.println("  token for " + u.email + ": " + tokenFor(u.email, 1));
        }
        Thread.currentThread().join();
    }

    // ---- request plumbing ----

    private static final class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What one request is about: its parts and the caller. */
    private static final class Req {
        HttpExchange ex;
        String method;
        List<String> path;
        Map<String, List<String>> query = new HashMap<>();
        String base;
        User user;

        String param(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        int intParam(String name, int def, int min, int max) {
            String v = param(name);
            try {
                return v == null ? def : Math.max(min, Math.min(max, Integer.parseInt(v)));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad " + name);
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String body() throws IOException {
            return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        boolean json = ex.getRequestURI().getRawPath().startsWith("/blogger/v3/");
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    r.path.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
                }
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            route(r);
        } catch (HttpError e) {
            if (e.code == 401) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"stand-in\"");
            }
            if (json) {
                JsonObject err = new JsonObject();
                err.addProperty("code", e.code);
                err.addProperty("message", e.getMessage());
                JsonObject wrap = new JsonObject();
                wrap.add("error", err);
                send(ex, e.code, "application/json; charset=UTF-8", GSON.toJson(wrap));
            } else {
                send(ex, e.code, "text/plain; charset=UTF-8", e.getMessage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "Internal error: " + e);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (code == 204 || code == 304 || body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static void sendJson(Req r, int code, Object value) throws IOException {
        send(r.ex, code, "application/json; charset=UTF-8", GSON.toJson(value));
    }

    private static void sendAtom(Req r, int code, String xml) throws IOException {
        send(r.ex, code, ATOM, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml);
    }

    private static HttpError notFound(String what) {
        return new HttpError(404, what + " not found");
    }

    private static HttpError forbidden() {
        return new HttpError(403, "Not allowed for this user");
    }

    private static HttpError badMethod() {
        return new HttpError(405, "Method not allowed");
    }

    /** The user of the bearer token, or 401. */
    private User authenticate(Req r) {
        String auth = r.header("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        int dot = token.lastIndexOf('.');
        // Accepts any tok.<email>.<digits> that names a known user, whatever the number, unless
        // that exact string was revoked; the real service only accepts tokens it issued. So an old
        // token left after clearToken keeps working here until revokeToken is called.
        if (token.startsWith("tok.") && dot > 4 && !revoked.contains(token)
                && token.substring(dot + 1).matches("[0-9]+")) {
            User u = state.user(token.substring(4, dot));
            if (u != null) {
                return u;
            }
        }
        throw new HttpError(401, "Invalid or revoked token");
    }

    private void route(Req r) throws IOException {
        List<String> p = r.path;
        String first = p.isEmpty() ? "" : p.get(0);
        if (first.equals("photos") && r.method.equals("GET")) {
            serveImage(r);
            return;
        }
        if (first.equals("blog") && r.method.equals("GET")) {
            servePage(r);
            return;
        }
        r.user = authenticate(r);
        if (first.equals("feeds")) {
            atom(r, p.subList(1, p.size()));
        } else if (first.equals("blogger") && p.size() > 2 && p.get(1).equals("v3")) {
            v3(r, p.subList(2, p.size()));
        } else if (first.equals("upload") && p.size() >= 2 && p.get(1).equals("photos")) {
            upload(r, p.subList(2, p.size()));
        } else {
            throw notFound("Path");
        }
    }

    // ---- access helpers ----

    private Blog readableBlog(Req r, String blogId) {
        Blog b = state.blog(blogId);
        if (b == null) {
            throw notFound("Blog");
        }
        if (!StandInState.canRead(b, r.user)) {
            throw forbidden();
        }
        return b;
    }

    private Post visiblePost(Req r, Blog b, String postId) {
        Post p = state.post(b.id, postId);
        if (p == null || !(StandInState.isMember(b, r.user) || state.isLive(p))) {
            throw notFound("Post");
        }
        return p;
    }

    /** A comment the user may see: live ones, or any for the blog's admins. */
    private Comment visibleComment(Req r, Blog b, String postId, String commentId) {
        Comment c = state.comment(b.id, postId, commentId);
        if (c == null || !("LIVE".equals(c.status) || StandInState.isAdmin(b, r.user))) {
            throw notFound("Comment");
        }
        return c;
    }

    // ---- Atom (GData v2) ----

    private void atom(Req r, List<String> p) throws IOException {
        int n = p.size();
        if (n == 2 && p.get(1).equals("blogs")) {
            if (!r.method.equals("GET")) {
                throw badMethod();
            }
            if (!p.get(0).equals("default") && !p.get(0).equals(r.user.profileId)) {
                throw forbidden();
            }
            sendAtom(r, 200, blogsFeed(r));
            return;
        }
        if (n < 3) {
            throw notFound("Feed");
        }
        Blog b = readableBlog(r, p.get(0));
        if (p.get(1).equals("posts") && p.get(2).equals("default")) {
            if (n == 3) {
                if (r.method.equals("GET")) {
                    postsFeed(r, b);
                } else if (r.method.equals("POST")) {
                    insertPost(r, b);
                } else {
                    throw badMethod();
                }
            } else if (n == 4) {
                onePost(r, b, p.get(3));
            } else {
                throw notFound("Feed");
            }
        } else if (n == 3 && p.get(1).equals("comments") && p.get(2).equals("default")) {
            if (!r.method.equals("GET")) {
                throw badMethod();
            }
            commentsFeed(r, b, null);
        } else if (p.get(2).equals("comments") && n >= 4 && p.get(3).equals("default")) {
            Post post = visiblePost(r, b, p.get(1));
            if (n == 4 && r.method.equals("GET")) {
                commentsFeed(r, b, post);
            } else if (n == 4 && r.method.equals("POST")) {
                insertComment(r, b, post);
            } else if (n == 5 && r.method.equals("GET")) {
                sendAtom(r, 200, commentEntry(r, visibleComment(r, b, post.id, p.get(4)), true));
            } else if (n == 5 && r.method.equals("DELETE")) {
                Comment c = visibleComment(r, b, post.id, p.get(4));
                if (!c.author.equals(r.user.email) && !StandInState.isAdmin(b, r.user)) {
                    throw forbidden();
                }
                state.comments.remove(c);
                send(r.ex, 204, null, (byte[]) null);
            } else {
                throw badMethod();
            }
        } else {
            throw notFound("Feed");
        }
    }

    private String avatarUrl(Req r, User u) {
        return r.base + "photos/profile/" + u.profileId + "/avatar.png";
    }

    private String authorXml(Req r, String email) {
        User u = state.user(email);
        if (u == null) {
            return "<author><name>Unknown</name></author>";
        }
        return "<author><name>" + AtomText.xml(u.name) + "</name><uri>" + AtomText.xml(u.uri) + "</uri><email>"
                + AtomText.xml(u.email) + "</email><gd:image rel=\"http://schemas.google.com/g/2005#thumbnail\""
                + " width=\"96\" height=\"96\" src=\"" + AtomText.xml(avatarUrl(r, u)) + "\"/></author>";
    }

    private static String link(String rel, String type, String href) {
        return "<link rel=\"" + rel + "\" type=\"" + type + "\" href=\"" + AtomText.xml(href) + "\"/>";
    }

    private static String openSearch(int total, int start, int perPage) {
        return "<openSearch:totalResults>" + total + "</openSearch:totalResults><openSearch:startIndex>" + start
                + "</openSearch:startIndex><openSearch:itemsPerPage>" + perPage + "</openSearch:itemsPerPage>";
    }

    private static <T> List<T> page(List<T> all, int start, int max) {
        int from = Math.min(all.size(), start - 1);
        return all.subList(from, Math.min(all.size(), from + max));
    }

    private String blogsFeed(Req r) {
        User u = r.user;
        List<Blog> blogs = state.blogsOf(u);
        int max = r.intParam("max-results", 25, 1, 1000);
        StringBuilder sb = new StringBuilder("<feed").append(NS).append('>');
        sb.append("<id>").append(TAG).append("user-").append(u.profileId).append(".blogs</id>");
        sb.append("<updated>").append(StandInState.now()).append("</updated>");
        sb.append("<title>").append(AtomText.xml(u.name)).append("'s blogs</title>");
        sb.append(link("self", "application/atom+xml", r.base + "feeds/" + u.profileId + "/blogs"));
        sb.append(authorXml(r, u.email));
        sb.append(openSearch(blogs.size(), 1, max));
        for (Blog b : page(blogs, 1, max)) {
            sb.append("<entry><id>").append(TAG).append("user-").append(u.profileId).append(".blog-").append(b.id)
                    .append("</id><title>").append(AtomText.xml(b.title)).append("</title><summary>")
                    .append(AtomText.xml(b.summary)).append("</summary>")
                    .append(link("alternate", "text/html", r.base + "blog/" + b.id + "/"))
                    .append(link("http://schemas.google.com/g/2005#post", "application/atom+xml",
                            r.base + "feeds/" + b.id + "/posts/default"))
                    .append(link("self", "application/atom+xml", r.base + "feeds/" + u.profileId + "/blogs/" + b.id))
                    .append(authorXml(r, u.email))
                    .append(property("IS_PUBLIC_BLOG", Boolean.toString(b.isPublic)))
                    .append(property("HAS_ADMIN_ACCESS", Boolean.toString(StandInState.isAdmin(b, u))));
            if (b.albumId != null) {
                sb.append(property("PICASAWEB_ALBUM_ID", b.albumId));
            }
            sb.append(categories(state.labelsOf(b))).append("</entry>");
        }
        return sb.append("</feed>").toString();
    }

    private static String categories(Iterable<String> labels) {
        StringBuilder sb = new StringBuilder();
        for (String label : labels) {
            sb.append("<category scheme=\"").append(LABEL_SCHEME).append("\" term=\"").append(AtomText.xml(label))
                    .append("\"/>");
        }
        return sb.toString();
    }

    private static String property(String name, String value) {
        return "<gd:extendedProperty name=\"" + name + "\" value=\"" + AtomText.xml(value) + "\"/>";
    }

    private static String etagOf(String header) {
        if (header == null) {
            return null;
        }
        String e = header.trim();
        return e.length() > 1 && e.startsWith("\"") && e.endsWith("\"") ? e.substring(1, e.length() - 1) : e;
    }

    private void postsFeed(Req r, Blog b) throws IOException {
        List<Post> visible = state.visiblePosts(b, r.user);
        String etag = state.feedEtag(visible);
        r.ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(etagOf(r.header("If-None-Match")))) {
            send(r.ex, 304, null, (byte[]) null);
            return;
        }
        int start = r.intParam("start-index", 1, 1, Integer.MAX_VALUE);
        int max = r.intParam("max-results", 25, 1, 500);
        String feedUrl = r.base + "feeds/" + b.id + "/posts/default";
        StringBuilder sb = new StringBuilder("<feed").append(NS).append(" gd:etag=\"").append(etag).append("\">");
        sb.append("<id>").append(TAG).append("blog-").append(b.id).append("</id>");
        sb.append("<updated>").append(StandInState.now()).append("</updated>");
        sb.append("<title>").append(AtomText.xml(b.title)).append("</title>");
        sb.append(link("http://schemas.google.com/g/2005#feed", "application/atom+xml", feedUrl));
        if (StandInState.isMember(b, r.user)) {
            // the post link is what tells the app it may write to this feed
            sb.append(link("http://schemas.google.com/g/2005#post", "application/atom+xml", feedUrl));
        }
        sb.append(link("self", "application/atom+xml", feedUrl));
        sb.append(link("alternate", "text/html", r.base + "blog/" + b.id + "/"));
        sb.append(openSearch(visible.size(), start, max));
        for (Post p : page(visible, start, max)) {
            sb.append(postEntry(r, p, false));
        }
        sendAtom(r, 200, sb.append("</feed>").toString());
    }

    private String postEntry(Req r, Post p, boolean root) {
        String edit = r.base + "feeds/" + p.blog + "/posts/default/" + p.id;
        StringBuilder sb = new StringBuilder("<entry").append(root ? NS : "").append(" gd:etag=\"")
                .append(state.postEtag(p)).append("\">");
        sb.append("<id>").append(TAG).append("blog-").append(p.blog).append(".post-").append(p.id).append("</id>");
        sb.append("<published>").append(p.published).append("</published>");
        sb.append("<updated>").append(p.updated).append("</updated>");
        if (p.draft) {
            sb.append("<app:control><app:draft>yes</app:draft></app:control>");
        }
        sb.append(categories(p.labels));
        sb.append("<title type=\"text\">").append(AtomText.xml(p.title)).append("</title>");
        sb.append("<content type=\"html\">").append(AtomText.xml(p.content)).append("</content>");
        if (state.everLive(p)) {
            sb.append(link("replies", "application/atom+xml", r.base + "feeds/" + p.blog + "/" + p.id + "/comments/default"));
        }
        sb.append(link("edit", "application/atom+xml", edit));
        sb.append(link("self", "application/atom+xml", edit));
        if (state.isLive(p)) {
            sb.append(link("alternate", "text/html", r.base + "blog/" + p.blog + "/" + p.id + ".html"));
        }
        sb.append(authorXml(r, p.author));
        return sb.append("</entry>").toString();
    }

    private void onePost(Req r, Blog b, String postId) throws IOException {
        Post p = visiblePost(r, b, postId);
        switch (r.method) {
            case "GET":
                sendAtom(r, 200, postEntry(r, p, true));
                return;
            case "PUT": {
                if (!StandInState.canEdit(b, p, r.user)) {
                    throw forbidden();
                }
                String body = r.body();
                AtomText.Element entry = AtomText.first(body, "entry");
                if (entry == null) {
                    throw new HttpError(400, "No entry in the request body");
                }
                String sent = entry.attr("gd:etag") != null ? entry.attr("gd:etag") : etagOf(r.header("If-Match"));
                if (sent != null && !sent.equals(state.postEtag(p))) {
                    throw new HttpError(412, "Etag mismatch: the post was changed since it was read");
                }
                readPost(body, p);
                sendAtom(r, 200, postEntry(r, p, true));
                return;
            }
            case "DELETE":
                if (!StandInState.canEdit(b, p, r.user)) {
                    throw forbidden();
                }
                state.posts.remove(p);
                state.comments.removeIf(c -> c.blog.equals(b.id) && c.post.equals(p.id));
                send(r.ex, 204, null, (byte[]) null);
                return;
            default:
                throw badMethod();
        }
    }

    private void insertPost(Req r, Blog b) throws IOException {
        if (!StandInState.isMember(b, r.user)) {
            throw forbidden();
        }
        String body = r.body();
        if (AtomText.first(body, "entry") == null) {
            throw new HttpError(400, "No entry in the request body");
        }
        Post p = new Post();
        p.id = state.newId();
        p.blog = b.id;
        p.author = r.user.email;
        readPost(body, p);
        state.posts.add(p);
        r.ex.getResponseHeaders().set("Location", r.base + "feeds/" + b.id + "/posts/default/" + p.id);
        sendAtom(r, 201, postEntry(r, p, true));
    }

    /** Copies title, content, labels, draft flag and publish date from an Atom entry body. */
    private void readPost(String body, Post p) {
        String title = AtomText.text(body, "title");
        String content = AtomText.text(body, "content");
        p.title = title == null ? "" : title;
        p.content = content == null ? "" : content;
        p.labels = new ArrayList<>();
        for (AtomText.Element c : AtomText.all(body, "category")) {
            String term = c.attr("term");
            if (term != null && !term.isBlank()) {
                p.labels.add(term.trim());
            }
        }
        p.draft = "yes".equalsIgnoreCase(String.valueOf(AtomText.text(body, "app:draft")).trim());
        String published = StandInState.normalise(AtomText.text(body, "published"));
        p.published = published != null ? published : StandInState.now();
        p.updated = StandInState.now();
        state.everLive(p);
    }

    private void commentsFeed(Req r, Blog b, Post post) throws IOException {
        List<Comment> all = state.liveComments(b.id, post == null ? null : post.id);
        String etag = state.commentsEtag(all);
        r.ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(etagOf(r.header("If-None-Match")))) {
            send(r.ex, 304, null, (byte[]) null);
            return;
        }
        int start = r.intParam("start-index", 1, 1, Integer.MAX_VALUE);
        int max = r.intParam("max-results", 25, 1, 500);
        String feedUrl = r.base + "feeds/" + b.id + (post == null ? "" : "/" + post.id) + "/comments/default";
        StringBuilder sb = new StringBuilder("<feed").append(NS).append(" gd:etag=\"").append(etag).append("\">");
        sb.append("<id>").append(TAG).append("blog-").append(b.id)
                .append(post == null ? "" : ".post-" + post.id).append(".comments</id>");
        sb.append("<updated>").append(StandInState.now()).append("</updated>");
        sb.append("<title>Comments</title>");
        sb.append(link("http://schemas.google.com/g/2005#feed", "application/atom+xml", feedUrl));
        if (post != null) {
            sb.append(link("http://schemas.google.com/g/2005#post", "application/atom+xml", feedUrl));
        }
        sb.append(link("self", "application/atom+xml", feedUrl));
        sb.append(openSearch(all.size(), start, max));
        for (Comment c : page(all, start, max)) {
            sb.append(commentEntry(r, c, false));
        }
        sendAtom(r, 200, sb.append("</feed>").toString());
    }

    private String commentEntry(Req r, Comment c, boolean root) {
        String feed = r.base + "feeds/" + c.blog + "/" + c.post + "/comments/default/";
        String page = r.base + "blog/" + c.blog + "/" + c.post + ".html";
        StringBuilder sb = new StringBuilder("<entry").append(root ? NS : "").append('>');
        sb.append("<id>").append(TAG).append("blog-").append(c.blog).append(".post-").append(c.id).append("</id>");
        sb.append("<published>").append(c.published).append("</published>");
        sb.append("<updated>").append(c.updated).append("</updated>");
        sb.append("<title type=\"text\">").append(AtomText.xml(c.content)).append("</title>");
        sb.append("<content type=\"html\">").append(AtomText.xml(c.content)).append("</content>");
        sb.append(link("edit", "application/atom+xml", feed + c.id));
        sb.append(link("self", "application/atom+xml", feed + c.id));
        sb.append(link("alternate", "text/html", page + "#c" + c.id));
        if (c.parent != null) {
            sb.append(link("related", "application/atom+xml", feed + c.parent));
        }
        sb.append(authorXml(r, c.author));
        sb.append("<thr:in-reply-to href=\"").append(AtomText.xml(page)).append("\" ref=\"").append(TAG)
                .append("blog-").append(c.blog).append(".post-").append(c.post).append("\" source=\"")
                .append(AtomText.xml(r.base + "feeds/" + c.blog + "/posts/default/" + c.post))
                .append("\" type=\"text/html\"/>");
        return sb.append("</entry>").toString();
    }

    private void insertComment(Req r, Blog b, Post post) throws IOException {
        if (!state.isLive(post)) {
            throw new HttpError(400, "The post is not published");
        }
        String body = r.body();
        String text = AtomText.text(body, "content");
        if (text == null || text.isBlank()) {
            text = AtomText.text(body, "title");
        }
        if (text == null || text.isBlank()) {
            throw new HttpError(400, "Empty comment");
        }
        String parent = null;
        for (AtomText.Element l : AtomText.all(body, "link")) {
            String href = l.attr("href");
            int at = href == null ? -1 : href.indexOf("/comments/default/");
            if ("related".equals(l.attr("rel")) && at >= 0) {
                parent = href.substring(at + "/comments/default/".length()).split("\\?")[0];
                if (state.comment(b.id, post.id, parent) == null) {
                    throw new HttpError(400, "The comment replied to does not exist");
                }
            }
        }
        Comment c = new Comment();
        c.id = state.newId();
        c.blog = b.id;
        c.post = post.id;
        c.parent = parent;
        c.author = r.user.email;
        c.content = text;
        c.published = StandInState.now();
        c.updated = c.published;
        c.status = "LIVE";
        state.comments.add(c);
        sendAtom(r, 201, commentEntry(r, c, true));
    }

    // ---- v3 JSON ----

    private void v3(Req r, List<String> p) throws IOException {
        int n = p.size();
        if (n == 4 && p.get(0).equals("users") && p.get(1).equals("self") && p.get(2).equals("blogs")) {
            blogUserInfo(r, readableBlog(r, p.get(3)));
            return;
        }
        if (n < 3 || !p.get(0).equals("blogs")) {
            throw notFound("Resource");
        }
        Blog b = readableBlog(r, p.get(1));
        if (n == 3 && p.get(2).equals("comments") && r.method.equals("GET")) {
            commentList(r, b);
        } else if (n == 3 && p.get(2).equals("pageviews") && r.method.equals("GET")) {
            pageViews(r, b);
        } else if (n == 6 && p.get(2).equals("posts") && p.get(4).equals("comments")) {
            Post post = visiblePost(r, b, p.get(3));
            if (r.method.equals("GET")) {
                if ("ADMIN".equalsIgnoreCase(r.param("view")) && !StandInState.isAdmin(b, r.user)) {
                    throw forbidden();
                }
                sendJson(r, 200, item(r, visibleComment(r, b, post.id, p.get(5))));
            } else if (r.method.equals("DELETE")) {
                if (!StandInState.isAdmin(b, r.user)) {
                    throw forbidden();
                }
                state.comments.remove(visibleComment(r, b, post.id, p.get(5)));
                send(r.ex, 204, null, (byte[]) null);
            } else {
                throw badMethod();
            }
        } else {
            throw notFound("Resource");
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    private Map<String, Object> item(Req r, Comment c) {
        User u = state.user(c.author);
        Map<String, Object> author = u == null ? map("displayName", "Unknown")
                : map("id", u.profileId, "displayName", u.name, "url", u.uri, "image", map("url", avatarUrl(r, u)));
        return map("kind", "blogger#comment", "id", c.id,
                "inReplyTo", c.parent == null ? null : map("id", c.parent),
                "post", map("id", c.post), "blog", map("id", c.blog),
                "published", c.published, "updated", c.updated,
                "selfLink", r.base + "blogger/v3/blogs/" + c.blog + "/posts/" + c.post + "/comments/" + c.id,
                "content", c.content, "author", author, "status", c.status);
    }

    private void commentList(Req r, Blog b) throws IOException {
        List<Comment> all = state.liveComments(b.id, null);
        String etag = state.commentsEtag(all);
        r.ex.getResponseHeaders().set("ETag", etag);
        if (etag.equals(etagOf(r.header("If-None-Match")))) {
            send(r.ex, 304, null, (byte[]) null);
            return;
        }
        int max = r.intParam("maxResults", 100, 1, 500);
        // The page token is a plain decimal offset into the live comments, not an opaque token as
        // in the real API; e.g. maxResults 100 over 250 comments gives next tokens 100, then 200,
        // then none (the null entry is left out of the reply).
        int offset = r.intParam("pageToken", 0, 0, Integer.MAX_VALUE);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Comment c : page(all, offset + 1, max)) {
            items.add(item(r, c));
        }
        String next = offset + max < all.size() ? Integer.toString(offset + max) : null;
        sendJson(r, 200, map("kind", "blogger#commentList", "etag", etag, "items", items, "nextPageToken", next));
    }

    private void pageViews(Req r, Blog b) throws IOException {
        if (!StandInState.isAdmin(b, r.user)) {
            throw forbidden();
        }
        List<Map<String, Object>> counts = new ArrayList<>();
        for (String range : r.query.getOrDefault("range", List.of())) {
            switch (range.toUpperCase()) {
                case "7DAYS":
                    counts.add(map("timeRange", "SEVEN_DAYS", "count", Long.toString(state.views(b.id, 7))));
                    break;
                case "30DAYS":
                    counts.add(map("timeRange", "THIRTY_DAYS", "count", Long.toString(state.views(b.id, 30))));
                    break;
                case "ALL":
                    counts.add(map("timeRange", "ALL_TIME", "count", Long.toString(state.views(b.id, -1))));
                    break;
                default:
                    throw new HttpError(400, "Unknown range " + range);
            }
        }
        sendJson(r, 200, map("kind", "blogger#page_views", "blogId", b.id, "counts", counts));
    }

    private void blogUserInfo(Req r, Blog b) throws IOException {
        boolean admin = StandInState.isAdmin(b, r.user);
        String role = admin ? "ADMIN" : StandInState.isMember(b, r.user) ? "AUTHOR" : "READER";
        sendJson(r, 200, map("kind", "blogger#blogUserInfo",
                "blog", map("kind", "blogger#blog", "id", b.id, "name", b.title, "url", r.base + "blog/" + b.id + "/"),
                "blog_user_info", map("kind", "blogger#blogPerUserInfo", "userId", r.user.profileId, "blogId", b.id,
                        "photosAlbumKey", b.albumId, "hasAdminAccess", admin, "role", role)));
    }

    // ---- photo upload (resumable, protocol 0.8) ----

    private static final class Upload {
        String id;
        String owner;
        String filename;
        long total;
        String album;
        String contentType;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean finalized;
        String photoId;
        Integer width;
        Integer height;
        String mime;
    }

    private void upload(Req r, List<String> p) throws IOException {
        if (p.isEmpty() && r.method.equals("POST")) {
            createSession(r);
        } else if (p.size() == 2 && p.get(0).equals("session")) {
            Upload u = uploads.get(p.get(1));
            if (u == null) {
                throw notFound("Upload session");
            }
            if (!u.owner.equals(r.user.email)) {
                throw forbidden();
            }
            String command = String.valueOf(r.header("X-Goog-Upload-Command")).toLowerCase();
            if (r.method.equals("POST") && command.contains("upload")) {
                chunk(r, u, command.contains("finalize"));
            } else if (r.method.equals("GET") || command.contains("query")) {
                sendJson(r, 200, status(r, u));
            } else {
                throw new HttpError(400, "Unknown X-Goog-Upload-Command");
            }
        } else {
            throw notFound("Upload resource");
        }
    }

    private void createSession(Req r) throws IOException {
        String filename = null;
        long size = 0;
        String album = null;
        try {
            JsonObject req = JsonParser.parseString(r.body()).getAsJsonObject();
            for (JsonElement f : req.getAsJsonObject("createSessionRequest").getAsJsonArray("fields")) {
                JsonObject field = f.getAsJsonObject();
                if (field.has("external") && "file".equals(field.getAsJsonObject("external").get("name").getAsString())) {
                    JsonObject ext = field.getAsJsonObject("external");
                    filename = ext.get("filename").getAsString();
                    size = ext.get("size").getAsLong();
                } else if (field.has("inlined") && "album_id".equals(field.getAsJsonObject("inlined").get("name").getAsString())) {
                    album = field.getAsJsonObject("inlined").get("content").getAsString();
                }
            }
        } catch (RuntimeException e) {
            throw new HttpError(400, "Bad upload request: " + e.getMessage());
        }
        String uploadId = "up" + state.newId();
        String rejected = null;
        String albumId = album;
        if (filename == null || filename.isEmpty() || filename.contains("/") || size <= 0) {
            rejected = "The request has no file field with a name and a size";
        } else if (album != null && state.blogsOf(r.user).stream().noneMatch(b -> albumId.equals(b.albumId))) {
            rejected = "Album " + album + " is not an album of this user";
        }
        if (rejected != null) {
            sendJson(r, 200, map("errorMessage", map("reason", "REQUEST_REJECTED", "upload_id", uploadId,
                    "additionalInfo", map("uploader_service.GoogleRupioAdditionalInfo",
                            map("requestRejectedInfo", map("reasonDescription", rejected))))));
            return;
        }
        Upload u = new Upload();
        u.id = uploadId;
        u.owner = r.user.email;
        u.filename = filename;
        u.total = size;
        u.album = album == null ? "default" : album;
        String lower = filename.toLowerCase();
        u.contentType = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        uploads.put(u.id, u);
        sendJson(r, 200, status(r, u));
    }

    private void chunk(Req r, Upload u, boolean finalize) throws IOException {
        byte[] bytes = r.ex.getRequestBody().readAllBytes();
        if (u.finalized) {
            throw new HttpError(400, "The upload is already finalized");
        }
        long offset;
        try {
            offset = Long.parseLong(String.valueOf(r.header("X-Goog-Upload-Offset")).trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, "Missing X-Goog-Upload-Offset");
        }
        if (offset != u.data.size()) {
            throw new HttpError(400, "Offset " + offset + " but " + u.data.size() + " bytes received");
        }
        String length = r.header("X-Goog-Upload-Chunk-Length");
        if (length != null && Long.parseLong(length.trim()) != bytes.length) {
            throw new HttpError(400, "Chunk length " + length.trim() + " but body has " + bytes.length + " bytes");
        }
        if (offset + bytes.length > u.total) {
            throw new HttpError(400, "More bytes than the announced size " + u.total);
        }
        if (finalize && offset + bytes.length != u.total) {
            throw new HttpError(400, "Finalize before all " + u.total + " bytes were sent");
        }
        u.data.write(bytes);
        if (finalize) {
            u.finalized = true;
            readImageSize(u);
            if (u.width != null) {
                u.photoId = state.newId();
                images.put(u.album + "/" + u.photoId + "/" + u.filename, u);
            }
        }
        sendJson(r, 200, status(r, u));
    }

    private Map<String, Object> status(Req r, Upload u) {
        long received = u.data.size();
        Map<String, Object> transfer = map("name", "file",
                "status", u.finalized ? "COMPLETED" : received == 0 ? "NOT_STARTED" : "ACTIVE",
                "bytesTransferred", received, "bytesTotal", u.total, "content_type", u.contentType,
                "putInfo", map("url", r.base + "upload/photos/session/" + u.id));
        Map<String, Object> additional = null;
        if (u.finalized) {
            Map<String, Object> completion = u.width == null
                    ? map("status", "FAILED")
                    : map("status", "SUCCESS", "customerSpecificInfo", map(
                    "url", r.base + "photos/" + u.album + "/" + u.photoId + "/" + u.filename,
                    "description", u.filename, "width", u.width, "height", u.height, "mimeType", u.mime,
                    "photoid", u.photoId, "albumid", u.album, "username", u.owner, "kind", "photo"));
            additional = map("uploader_service.GoogleRupioAdditionalInfo", map("completionInfo", completion));
        }
        return map("sessionStatus", map("state", u.finalized ? "FINALIZED" : "OPEN", "upload_id", u.id,
                "externalFieldTransfers", List.of(transfer), "additionalInfo", additional));
    }

    /** Width and height from a PNG IHDR or a JPEG SOF header; both stay null for other bytes. */
    private static void readImageSize(Upload u) {
        byte[] d = u.data.toByteArray();
        if (d.length >= 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            u.width = int32(d, 16);
            u.height = int32(d, 20);
            u.mime = "image/png";
            return;
        }
        if (d.length < 4 || (d[0] & 0xff) != 0xFF || (d[1] & 0xff) != 0xD8) {
            return;
        }
        int i = 2;
        while (i + 9 < d.length) {
            if ((d[i] & 0xff) != 0xFF) {
                return;
            }
            int marker = d[i + 1] & 0xff;
            int len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
            boolean sof = marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
            if (sof) {
                u.height = ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff);
                u.width = ((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff);
                u.mime = "image/jpeg";
                return;
            }
            i += 2 + len;
        }
    }

    private static int int32(byte[] d, int at) {
        return ((d[at] & 0xff) << 24) | ((d[at + 1] & 0xff) << 16) | ((d[at + 2] & 0xff) << 8) | (d[at + 3] & 0xff);
    }

    // ---- public reads: images and post pages (no token) ----

    /** /photos/{album}/{photoId}/[sNNN[-c]/]{filename}, and generated avatars under /photos/profile/{id}/. */
    private void serveImage(Req r) throws IOException {
        List<String> p = new ArrayList<>(r.path.subList(1, r.path.size()));
        // The sNNN or sNNN-c segment is only dropped, so the stored bytes come back at full size,
        // where the real image host scales or crops them.
        if (p.size() == 4 && p.get(2).matches("s[0-9]+(-c)?")) {
            p.remove(2);
        }
        if (p.size() != 3) {
            throw notFound("Image");
        }
        if (p.get(0).equals("profile") && p.get(2).equals("avatar.png")) {
            for (User u : state.users) {
                if (u.profileId.equals(p.get(1))) {
                    // The real service serves the user's profile photo; here each avatar is a flat
                    // 96x96 PNG in one colour taken from the e-mail's hash, so the same user keeps
                    // the same colour.
                    BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                    int rgb = Color.HSBtoRGB((Math.abs(u.email.hashCode()) % 360) / 360f, 0.5f, 0.8f);
                    for (int y = 0; y < 96; y++) {
                        for (int x = 0; x < 96; x++) {
                            img.setRGB(x, y, rgb);
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    send(r.ex, 200, "image/png", out.toByteArray());
                    return;
                }
            }
            throw notFound("Image");
        }
        Upload u = images.get(String.join("/", p));
        if (u == null) {
            throw notFound("Image");
        }
        send(r.ex, 200, u.mime, u.data.toByteArray());
    }

    /** /blog/{B}/ lists the live posts of a public blog; /blog/{B}/{P}.html shows one. */
    private void servePage(Req r) throws IOException {
        Blog b = r.path.size() >= 2 ? state.blog(r.path.get(1)) : null;
        if (b == null || !b.isPublic) {
            throw notFound("Blog");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(AtomText.xml(b.title)).append("</title></head><body>");
        if (r.path.size() == 2) {
            html.append("<h1>").append(AtomText.xml(b.title)).append("</h1><ul>");
            for (Post p : state.visiblePosts(b, new User())) {
                html.append("<li><a href=\"").append(p.id).append(".html\">").append(AtomText.xml(p.title))
                        .append("</a></li>");
            }
            html.append("</ul>");
        } else {
            String name = r.path.get(2);
            Post p = r.path.size() == 3 && name.endsWith(".html") ? state.post(b.id, name.substring(0, name.length() - 5)) : null;
            if (p == null || !state.isLive(p)) {
                throw notFound("Post");
            }
            // Post content goes into a bare page as raw HTML, without the blog's template that the
            // real blog host renders around it.
            html.append("<h1>").append(AtomText.xml(p.title)).append("</h1>").append(p.content);
        }
        send(r.ex, 200, "text/html; charset=UTF-8", html.append("</body></html>").toString());
    }
}
