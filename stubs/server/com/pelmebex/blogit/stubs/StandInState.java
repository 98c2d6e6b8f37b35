// Part of the stand-in for the remote blogging service (see ServiceStandIn): the in-memory state,
// loaded from stubs/server/service-data.json, and the values computed from it (ids, etags, dates,
// post status, access rules).
package com.pelmebex.blogit.stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StandInState {

    static final class User {
        String email;
        String profileId;
        String uri;
        String name;
    }

    static final class Blog {
        String id;
        String title;
        String summary;
        boolean isPublic;
        List<String> admins = new ArrayList<>();
        List<String> authors = new ArrayList<>();
        String albumId;
    }

    static final class Post {
        String id;
        String blog;
        String author;
        String title = "";
        String content = "";
        List<String> labels = new ArrayList<>();
        String published;
        String updated;
        boolean draft;
        /** Set once the post has been live, so it keeps its replies link. */
        transient boolean wasLive;
    }

    static final class Comment {
        String id;
        String blog;
        String post;
        String parent;
        String author;
        String content = "";
        String published;
        String updated;
        String status = "LIVE";
    }

    List<User> users = new ArrayList<>();
    List<Blog> blogs = new ArrayList<>();
    List<Post> posts = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    /** Per blog id, the page views of each day, newest first (index 0 is today). */
    Map<String, List<Integer>> dailyViews = new LinkedHashMap<>();

    private transient long nextId;

    static StandInState load(Path file) throws IOException {
        StandInState s = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), StandInState.class);
        long max = 1000;
        for (Post p : s.posts) {
            p.wasLive = s.isLive(p);
            max = Math.max(max, Long.parseLong(p.id));
        }
        for (Comment c : s.comments) {
            max = Math.max(max, Long.parseLong(c.id));
        }
        s.nextId = max + 1;
        return s;
    }

    String newId() {
        return Long.toString(nextId++);
    }

    // ---- look-ups ----

    User user(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    Blog blog(String id) {
        for (Blog b : blogs) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    Post post(String blogId, String id) {
        for (Post p : posts) {
            if (p.blog.equals(blogId) && p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    Comment comment(String blogId, String postId, String id) {
        for (Comment c : comments) {
            if (c.blog.equals(blogId) && c.id.equals(id) && (postId == null || c.post.equals(postId))) {
                return c;
            }
        }
        return null;
    }

    // ---- access ----

    static boolean isAdmin(Blog b, User u) {
        return b.admins.contains(u.email);
    }

    static boolean isMember(Blog b, User u) {
        return isAdmin(b, u) || b.authors.contains(u.email);
    }

    static boolean canRead(Blog b, User u) {
        return b.isPublic || isMember(b, u);
    }

    /** Admins may change any post of the blog, authors their own. */
    static boolean canEdit(Blog b, Post p, User u) {
        return isAdmin(b, u) || (b.authors.contains(u.email) && p.author.equals(u.email));
    }

    List<Blog> blogsOf(User u) {
        List<Blog> list = new ArrayList<>();
        for (Blog b : blogs) {
            if (isMember(b, u)) {
                list.add(b);
            }
        }
        return list;
    }

    /** Posts of a blog the user sees (members: all, others: live only), newest published first. */
    List<Post> visiblePosts(Blog b, User u) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (p.blog.equals(b.id) && (isMember(b, u) || isLive(p))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparing((Post p) -> time(p.published)).reversed().thenComparing(p -> p.id));
        return list;
    }

    /** The blog's labels: each label in use on its posts, once. */
    Set<String> labelsOf(Blog b) {
        Set<String> labels = new LinkedHashSet<>();
        for (Post p : posts) {
            if (p.blog.equals(b.id)) {
                labels.addAll(p.labels);
            }
        }
        return labels;
    }

    /** Live comments of a blog, or of one post when postId is not null, newest first. */
    List<Comment> liveComments(String blogId, String postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.blog.equals(blogId) && (postId == null || c.post.equals(postId)) && "LIVE".equals(c.status)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((Comment c) -> time(c.published)).reversed().thenComparing(c -> c.id));
        return list;
    }

    // ---- post status ----

    boolean isLive(Post p) {
        return !p.draft && !time(p.published).isAfter(Instant.now());
    }

    boolean isScheduled(Post p) {
        return !p.draft && time(p.published).isAfter(Instant.now());
    }

    boolean everLive(Post p) {
        if (isLive(p)) {
            p.wasLive = true;
        }
        return p.wasLive;
    }

    // ---- etags, dates ----

    static String hash(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String part : parts) {
                md.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
            StringBuilder sb = new StringBuilder();
            byte[] d = md.digest();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", d[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String postEtag(Post p) {
        return "W/E-" + hash(p.id, p.title, p.content, String.join(",", p.labels), p.published, p.updated,
                Boolean.toString(p.draft), Boolean.toString(isLive(p)));
    }

    String feedEtag(List<Post> visible) {
        StringBuilder sb = new StringBuilder();
        for (Post p : visible) {
            sb.append(p.id).append('=').append(postEtag(p)).append(';');
        }
        return "W/F-" + hash(sb.toString());
    }

    String commentsEtag(List<Comment> list) {
        StringBuilder sb = new StringBuilder();
        for (Comment c : list) {
            sb.append(c.id).append('=').append(c.updated).append(c.status).append(';');
        }
        return "W/C-" + hash(sb.toString());
    }

    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /** RFC 3339 in UTC with milliseconds. */
    static String format(Instant t) {
        return OUT.format(t.atOffset(ZoneOffset.UTC));
    }

    static String now() {
        return format(Instant.now());
    }

    static Instant time(String rfc3339) {
        return OffsetDateTime.parse(rfc3339).toInstant();
    }

    /** A date sent by the app, normalised; null when absent or not RFC 3339. */
    static String normalise(String rfc3339) {
        try {
            return rfc3339 == null || rfc3339.isBlank() ? null : format(time(rfc3339.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- page views ----

    /** Sum of the newest `days` daily counts of the blog (all of them when days < 0). */
    long views(String blogId, int days) {
        List<Integer> daily = dailyViews.getOrDefault(blogId, List.of());
        long sum = 0;
        for (int i = 0; i < daily.size() && (days < 0 || i < days); i++) {
            sum += daily.get(i);
        }
        return sum;
    }
}
