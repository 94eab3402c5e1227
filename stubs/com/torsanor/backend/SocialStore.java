package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The community part of the backend stand-in's store: posts (timeline posts, type 2; spot reviews,
 * questions and verifications, types 11-13), comments and replies (type 3), topics, activities and
 * news (types 20-22), likes, favourites, follows of users and topics, hidden timeline entries,
 * reports and share reports. Seeded from social-seed.json next to this class; other endpoint
 * classes read it through the accessors (posts of a spot or an account, follows, favourites,
 * likers). Every method is synchronized on this object.
 */
final class SocialStore {

    static final int TYPE_USER = 1;
    static final int TYPE_POST = 2;
    static final int TYPE_COMMENT = 3;
    static final int TYPE_TOPIC = 20;

    /** A post, comment or topic. */
    static final class Item {
        String id;
        int type;
        String authorId;
        String content;
        /** ImageURL objects (imageId, imageUrl, width, height). */
        JsonArray images = new JsonArray();
        /** VideoUrl objects (videoUrl, imageUrl, width, height), paths of this server. */
        JsonArray videos = new JsonArray();
        String brandId;
        List<String> topicIds = new ArrayList<>();
        List<String> atUserIds = new ArrayList<>();
        String cityCode;
        String spotId;
        /** Spot review fields as sent (score, scoreEnvironment, scoreService, scorePrice, orderId). */
        Map<String, String> extra = new LinkedHashMap<>();
        /** Milliseconds, unique and growing: the timeline's order and page key. */
        long time;
        boolean deleted;
        boolean hidden;
        boolean featured;
        // comments: what was commented (post or comment), the post at the root, the comment answered,
        // the first comment of the reply's thread
        String parentId;
        String rootId;
        String rawId;
        String threadId;
        // topics, activities, news
        String name;
        String summary;
        String image;
        String detailUrl;
        int popularity;
        /** Account ids that liked it, latest first. */
        final LinkedHashMap<String, Long> likers = new LinkedHashMap<>();
        /** Account ids that favourited it -> time (ms). */
        final LinkedHashMap<String, Long> favourites = new LinkedHashMap<>();
        /** Topics: account ids following it -> time (ms). */
        final LinkedHashMap<String, Long> followers = new LinkedHashMap<>();
    }

    private final Store store;
    private final Map<String, Item> items = new LinkedHashMap<>();
    /** follower account id -> followed account ids -> time (ms). */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    /** account id -> timeline ids it asked not to see again. */
    private final Map<String, Set<String>> ignoredTimelines = new HashMap<>();
    /** account id -> topic ids whose posts it hid from the "all" timeline. */
    private final Map<String, Set<String>> ignoredTopics = new HashMap<>();
    private final Set<String> adminPhones = new HashSet<>();
    /** Reports of content: {accountId, modelId, modelType, reason}. */
    private final List<String[]> reports = new ArrayList<>();
    /** Shares reported: {accountId, shareType, contentType, shareUrl, shareModelId}. */
    private final List<String[]> shares = new ArrayList<>();
    /** Banners per type: {image, title, url, brandId}. */
    private final JsonArray banners;
    private int nextId = 60001;
    private long lastTime;

    SocialStore(Store store) {
        this.store = store;
        JsonObject seed;
        try {
            seed = readSeed();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement e : seed.getAsJsonArray("admins")) {
            adminPhones.add(e.getAsString());
        }
        banners = seed.getAsJsonArray("banners");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            Item topic = new Item();
            topic.id = t.get("id").getAsString();
            topic.type = t.get("type").getAsInt();
            topic.name = t.get("name").getAsString();
            topic.summary = t.get("summary").getAsString();
            topic.image = t.get("image").getAsString();
            topic.brandId = t.has("brandId") ? t.get("brandId").getAsString() : null;
            topic.detailUrl = t.has("detailUrl") ? t.get("detailUrl").getAsString() : null;
            topic.popularity = t.get("popularity").getAsInt();
            topic.time = now - t.get("age").getAsLong() * 1000;
            items.put(topic.id, topic);
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            Item post = new Item();
            post.id = p.get("id").getAsString();
            post.type = p.get("type").getAsInt();
            post.authorId = p.get("authorId").getAsString();
            post.content = p.get("content").getAsString();
            post.brandId = p.has("brandId") ? p.get("brandId").getAsString() : null;
            post.cityCode = p.has("cityCode") ? p.get("cityCode").getAsString() : null;
            post.spotId = p.has("spotId") ? p.get("spotId").getAsString() : null;
            if (p.has("topicId")) {
                post.topicIds.add(p.get("topicId").getAsString());
            }
            post.featured = p.has("featured") && p.get("featured").getAsBoolean();
            if (p.has("videos")) {
                post.videos = p.getAsJsonArray("videos");
            }
            post.time = now - p.get("age").getAsLong() * 1000;
            items.put(post.id, post);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Item comment = new Item();
            comment.id = c.get("id").getAsString();
            comment.type = TYPE_COMMENT;
            comment.authorId = c.get("authorId").getAsString();
            comment.content = c.get("content").getAsString();
            comment.parentId = c.get("parentId").getAsString();
            comment.rootId = comment.parentId;
            comment.time = now - c.get("age").getAsLong() * 1000;
            items.put(comment.id, comment);
        }
        lastTime = now;
    }

    private static JsonObject readSeed() throws IOException {
        InputStream in = SocialStore.class.getResourceAsStream("social-seed.json");
        if (in == null) {
            throw new IOException("social-seed.json not on the class path next to " + SocialStore.class.getName());
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, Exchange.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    // ---- accessors other endpoint classes read

    synchronized Item item(String id) {
        return id == null ? null : items.get(id);
    }

    /** The account is a community admin (may hide and unhide posts). */
    synchronized boolean isAdmin(Store.Account account) {
        return account != null && adminPhones.contains(account.phone);
    }

    /** Ids of the admin accounts that exist (the community's official accounts). */
    synchronized List<String> adminIds() {
        List<String> ids = new ArrayList<>();
        for (String phone : adminPhones) {
            Store.Account account = store.accountOfPhone(phone);
            if (account != null) {
                ids.add(account.id);
            }
        }
        return ids;
    }

    /** Live posts mentioning the account (its "@me" list), latest first. */
    synchronized List<Item> mentioning(String accountId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && isPost(item) && item.atUserIds.contains(accountId)) {
                out.add(item);
            }
        }
        return latestFirst(out);
    }

    /** Live (not deleted) posts of a spot (types 11-13), latest first. */
    synchronized List<Item> postsOfSpot(String spotId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && spotId != null && spotId.equals(item.spotId) && item.type >= 11 && item.type <= 13) {
                out.add(item);
            }
        }
        return latestFirst(out);
    }

    /** Live posts (types 2, 11-13) written by the account, latest first. */
    synchronized List<Item> postsOf(String accountId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && isPost(item) && accountId.equals(item.authorId)) {
                out.add(item);
            }
        }
        return latestFirst(out);
    }

    /** Live comments on the post (replies included), oldest first. */
    synchronized List<Item> commentsOf(String rootId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && item.type == TYPE_COMMENT && rootId.equals(item.rootId)) {
                out.add(item);
            }
        }
        Collections.sort(out, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Long.compare(a.time, b.time);
            }
        });
        return out;
    }

    /** Account ids the account follows, latest first. */
    synchronized List<String> following(String accountId) {
        LinkedHashMap<String, Long> map = follows.get(accountId);
        return map == null ? new ArrayList<String>() : latestKeys(map);
    }

    /** Account ids following the account, latest first. */
    synchronized List<String> followers(String accountId) {
        final Map<String, Long> at = new HashMap<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : follows.entrySet()) {
            Long time = e.getValue().get(accountId);
            if (time != null) {
                at.put(e.getKey(), time);
            }
        }
        return latestKeys(at);
    }

    /** When (ms) the follower began following the account, null when it does not. */
    synchronized Long followedAt(String followerId, String followedId) {
        LinkedHashMap<String, Long> map = follows.get(followerId);
        return map == null ? null : map.get(followedId);
    }

    synchronized boolean follows(String followerId, String followedId) {
        LinkedHashMap<String, Long> map = follows.get(followerId);
        return followerId != null && map != null && map.containsKey(followedId);
    }

    /** Live items (posts, topics, news, activities) the account favourited, latest favourite first. */
    synchronized List<Item> favouritesOf(final String accountId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && item.favourites.containsKey(accountId)) {
                out.add(item);
            }
        }
        Collections.sort(out, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Long.compare(b.favourites.get(accountId), a.favourites.get(accountId));
            }
        });
        return out;
    }

    /** Topics (type 20-22) the account follows, latest first. */
    synchronized List<Item> followedTopics(final String accountId) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.followers.containsKey(accountId)) {
                out.add(item);
            }
        }
        Collections.sort(out, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Long.compare(b.followers.get(accountId), a.followers.get(accountId));
            }
        });
        return out;
    }

    /** Account ids that liked the item, latest first. */
    synchronized List<String> likers(String modelId) {
        Item item = items.get(modelId);
        return item == null ? new ArrayList<String>() : latestKeys(item.likers);
    }

    synchronized List<String[]> reports() {
        return new ArrayList<>(reports);
    }

    synchronized List<String[]> shares() {
        return new ArrayList<>(shares);
    }

    static boolean isPost(Item item) {
        return item.type == TYPE_POST || (item.type >= 11 && item.type <= 13);
    }

    private static List<Item> latestFirst(List<Item> list) {
        Collections.sort(list, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    private static List<String> latestKeys(final Map<String, Long> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Long.compare(map.get(b), map.get(a));
            }
        });
        return keys;
    }

    // ---- changes

    private static final Pattern TOPIC_LINK = Pattern.compile("\\[#.*?#\\]\\(cl://social/topic\\?tid=([^)]*)\\)");

    /** A new post by the account; topics named by topicId and by the text's topic links. */
    synchronized Item addPost(String authorId, int type, String content, String brandId, String topicId, String cityCode,
                              String spotId, List<String> atUserIds, JsonArray images, Map<String, String> extra) {
        Item post = new Item();
        post.id = String.valueOf(nextId++);
        post.type = type;
        post.authorId = authorId;
        post.content = content == null ? "" : content;
        post.brandId = brandId;
        post.cityCode = cityCode;
        post.spotId = spotId;
        post.atUserIds.addAll(atUserIds);
        post.images = images;
        post.extra.putAll(extra);
        if (topicId != null && items.containsKey(topicId)) {
            post.topicIds.add(topicId);
        }
        Matcher m = TOPIC_LINK.matcher(post.content);
        while (m.find()) {
            if (items.containsKey(m.group(1)) && !post.topicIds.contains(m.group(1))) {
                post.topicIds.add(m.group(1));
            }
        }
        for (String id : post.topicIds) {
            items.get(id).popularity++;
        }
        post.time = nextTime();
        items.put(post.id, post);
        return post;
    }

    /**
     * A comment on a post (parent type 2, 11-13) or a reply to a comment (parent type 3); a reply's
     * rawComment is the comment answered, its rootComment the first comment of the thread.
     */
    synchronized Item addComment(String authorId, Item parent, String content) {
        Item comment = new Item();
        comment.id = String.valueOf(nextId++);
        comment.type = TYPE_COMMENT;
        comment.authorId = authorId;
        comment.content = content;
        comment.parentId = parent.id;
        if (parent.type == TYPE_COMMENT) {
            comment.rootId = parent.rootId;
            comment.rawId = parent.id;
            comment.threadId = parent.threadId != null ? parent.threadId : parent.id;
        } else {
            comment.rootId = parent.id;
        }
        comment.time = nextTime();
        items.put(comment.id, comment);
        return comment;
    }

    synchronized void setLiked(Item item, String accountId, boolean liked) {
        if (liked) {
            item.likers.remove(accountId);
            item.likers.put(accountId, nextTime());
        } else {
            item.likers.remove(accountId);
        }
    }

    synchronized void setFavourite(Item item, String accountId, boolean favourite) {
        if (favourite) {
            item.favourites.put(accountId, nextTime());
        } else {
            item.favourites.remove(accountId);
        }
    }

    synchronized void setFollowsTopic(Item topic, String accountId, boolean follow) {
        if (follow) {
            topic.followers.put(accountId, nextTime());
        } else {
            topic.followers.remove(accountId);
        }
    }

    synchronized void setFollows(String followerId, String followedId, boolean follow) {
        LinkedHashMap<String, Long> map = follows.get(followerId);
        if (map == null) {
            map = new LinkedHashMap<>();
            follows.put(followerId, map);
        }
        if (follow) {
            map.put(followedId, nextTime());
        } else {
            map.remove(followedId);
        }
    }

    /** Deletes the item (and, for a post, leaves its comments out of every list with it). */
    synchronized void delete(Item item) {
        item.deleted = true;
    }

    synchronized void setHidden(Item item, boolean hidden) {
        item.hidden = hidden;
    }

    synchronized void ignoreTimeline(String accountId, String timelineId) {
        set(ignoredTimelines, accountId).add(timelineId);
    }

    synchronized void ignoreTopic(String accountId, String topicId) {
        set(ignoredTopics, accountId).add(topicId);
    }

    /** Takes back ignoreTopic; false when the account had not hidden it. */
    synchronized boolean cancelIgnoreTopic(String accountId, String topicId) {
        return set(ignoredTopics, accountId).remove(topicId);
    }

    synchronized boolean ignoresTopic(String accountId, String topicId) {
        return set(ignoredTopics, accountId).contains(topicId);
    }

    synchronized void report(String accountId, String modelId, int modelType, int reason) {
        reports.add(new String[]{accountId, modelId, String.valueOf(modelType), String.valueOf(reason)});
    }

    synchronized void shared(String accountId, int shareType, int contentType, String shareUrl, String shareModelId) {
        shares.add(new String[]{accountId, String.valueOf(shareType), String.valueOf(contentType), shareUrl, shareModelId});
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new HashSet<>();
            map.put(key, set);
        }
        return set;
    }

    // ---- queries

    /** What a timeline asks for (GET /timeline/timelineList); nulls do not filter. */
    static final class TimelineQuery {
        String brandId;
        String cityCode;
        String topicId;
        /** Only these authors (a user's page, "@me" senders), null for any. */
        Set<String> authorIds;
        /** Only posts mentioning this account ("@me"). */
        String mentioning;
        /** 1 and 4: featured posts only; 0 and 8: all, latest first (with the brand's topics). */
        int filter;
        long pageTime;
        int pageSize = 10;
    }

    /** The live posts the viewer (null: signed out) may see that match the query, latest first, one page. */
    synchronized List<Item> timeline(TimelineQuery q, Store.Account viewer, int[] total) {
        String viewerId = viewer == null ? null : viewer.id;
        boolean admin = isAdmin(viewer);
        List<Item> found = new ArrayList<>();
        for (Item item : items.values()) {
            if (!item.deleted && item.type == TYPE_TOPIC && item.brandId != null && item.brandId.equals(q.brandId)
                    && q.cityCode == null && q.topicId == null && q.authorIds == null && q.mentioning == null
                    && (q.filter == 0 || q.filter == 8) && (q.pageTime <= 0 || item.time < q.pageTime)) {
                // a topic of the brand is recommended in the brand's timeline at the time it opened
                found.add(item);
                continue;
            }
            if (item.deleted || !isPost(item)) continue;
            if (item.hidden && !admin && !item.authorId.equals(viewerId)) continue;
            if (viewerId != null && set(ignoredTimelines, viewerId).contains(timelineId(item))) continue;
            if (q.brandId != null && !q.brandId.equals(item.brandId)) continue;
            if (q.cityCode != null && (item.cityCode == null || !(item.cityCode.equals(q.cityCode)
                    || Store.cityOf(item.cityCode).equals(q.cityCode) || Store.provinceOf(item.cityCode).equals(q.cityCode)))) continue;
            if (q.topicId != null && !item.topicIds.contains(q.topicId)) continue;
            if (q.topicId == null && viewerId != null && hidesTopic(viewerId, item)) continue;
            if (q.authorIds != null && !q.authorIds.contains(item.authorId)) continue;
            if (q.mentioning != null && !item.atUserIds.contains(q.mentioning)) continue;
            if ((q.filter == 1 || q.filter == 4) && !item.featured) continue;
            if (q.pageTime > 0 && item.time >= q.pageTime) continue;
            found.add(item);
        }
        latestFirst(found);
        total[0] = found.size();
        return new ArrayList<>(found.subList(0, Math.min(found.size(), Math.max(q.pageSize, 1))));
    }

    /** The brand's (null: every brand's) live posts with a place, counted by province code. */
    synchronized Map<String, Integer> postsByProvince(String brandId) {
        Map<String, Integer> counts = new HashMap<>();
        for (Item item : items.values()) {
            if (item.deleted || item.hidden || !isPost(item) || item.cityCode == null) continue;
            if (brandId != null && !brandId.equals(item.brandId)) continue;
            String province = Store.provinceOf(item.cityCode);
            Integer n = counts.get(province);
            counts.put(province, n == null ? 1 : n + 1);
        }
        return counts;
    }

    private boolean hidesTopic(String viewerId, Item item) {
        for (String id : item.topicIds) {
            if (set(ignoredTopics, viewerId).contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** Topics of a kind (20 topic, 21 activity, 22 news) for the brand (null: any), most popular first. */
    synchronized List<Item> topics(int type, String brandId, String keyword) {
        List<Item> out = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.deleted || item.type != type) continue;
            if (brandId != null && item.brandId != null && !brandId.equals(item.brandId)) continue;
            if (keyword != null && !item.name.contains(keyword)) continue;
            out.add(item);
        }
        Collections.sort(out, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                int c = Integer.compare(b.popularity, a.popularity);
                return c != 0 ? c : Long.compare(b.time, a.time);
            }
        });
        return out;
    }

    /** Banners of a kind (1: topic home) for the brand. */
    synchronized JsonArray banners(int type, String brandId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("type").getAsInt() == type && (brandId == null || !b.has("brandId") || brandId.equals(b.get("brandId").getAsString()))) {
                out.add(b);
            }
        }
        return out;
    }

    // ---- JSON in the beans' shapes

    static String timelineId(Item item) {
        return "tl" + item.id;
    }

    /** The public AccountUser of an account as the viewer sees it (isFollow 1 when the viewer follows). */
    synchronized JsonObject userJson(BackendStandIn server, String accountId, String viewerId) {
        Store.Account account = store.account(accountId);
        JsonObject user = new JsonObject();
        user.addProperty("id", accountId);
        if (account != null) {
            user.addProperty("nickname", account.nickname);
            user.addProperty("image", server.link(account.image));
            user.addProperty("signature", account.signature);
            JsonObject info = new JsonObject();
            info.addProperty("admin", isAdmin(account));
            info.addProperty("certified", store.approvedBrands(account).isEmpty() ? 0 : 1);
            user.add("accountInfo", info);
        }
        user.addProperty("isFollow", follows(viewerId, accountId) ? 1 : 0);
        user.add("userFlag", new JsonArray());
        return user;
    }

    /** The SocialModelSummary of an item (as quoted in a reply or a notice). */
    synchronized JsonObject summaryJson(BackendStandIn server, Item item, String viewerId) {
        JsonObject s = new JsonObject();
        s.addProperty("modelId", item.id);
        s.addProperty("modelType", item.type);
        s.addProperty("content", item.content);
        s.addProperty("spotId", item.spotId);
        s.addProperty("imageCount", item.images.size());
        s.add("images", Store.copy(item.images));
        if (item.authorId != null) {
            s.add("author", userJson(server, item.authorId, viewerId));
        }
        return s;
    }

    /** The SocialModel of an item as the viewer sees it (likes, favourite, follow, latest comments). */
    synchronized JsonObject modelJson(BackendStandIn server, Item item, String viewerId) {
        JsonObject m = new JsonObject();
        m.addProperty("modelId", item.id);
        m.addProperty("modelType", item.type);
        m.addProperty("ctime", item.time / 1000);
        m.addProperty("deleted", item.deleted);
        if (item.type >= 20) {
            m.addProperty("name", item.name);
            m.addProperty("title", item.name);
            m.addProperty("summary", item.summary);
            m.addProperty("image", server.link(item.image));
            m.addProperty("imageUrl", server.link(item.image));
            m.addProperty("iconUrl", server.link(item.image));
            m.addProperty("detailUrl", item.detailUrl == null ? null : server.link(item.detailUrl));
            m.addProperty("popularity", item.popularity);
            m.addProperty("follow", viewerId != null && item.followers.containsKey(viewerId));
        } else {
            m.addProperty("content", item.content);
            m.add("author", userJson(server, item.authorId, viewerId));
            m.addProperty("cityCode", item.cityCode);
            m.addProperty("spotId", item.spotId);
            if (item.extra.containsKey("score")) {
                m.addProperty("score", Float.parseFloat(item.extra.get("score")));
            }
            if (item.extra.containsKey("verificationResult")) {
                m.addProperty("verificationResult", Integer.parseInt(item.extra.get("verificationResult")));
            }
            m.add("images", Store.copy(item.images));
            JsonArray videos = new JsonArray();
            for (JsonElement e : item.videos) {
                JsonObject video = Store.copy(e).getAsJsonObject();
                video.addProperty("videoUrl", server.link(video.get("videoUrl").getAsString()));
                video.addProperty("imageUrl", server.link(video.get("imageUrl").getAsString()));
                videos.add(video);
            }
            m.add("videos", videos);
            m.addProperty("follow", false);
            if (item.rawId != null && items.containsKey(item.rawId)) {
                m.add("rawComment", summaryJson(server, items.get(item.rawId), viewerId));
            }
            if (item.threadId != null && items.containsKey(item.threadId)) {
                m.add("rootComment", summaryJson(server, items.get(item.threadId), viewerId));
            }
        }
        JsonObject admin = new JsonObject();
        admin.addProperty("hide", item.hidden);
        admin.addProperty("featured", item.featured);
        m.add("adminStatus", admin);
        JsonObject favourite = new JsonObject();
        Long favouriteTime = viewerId == null ? null : item.favourites.get(viewerId);
        favourite.addProperty("favorite", favouriteTime != null);
        favourite.addProperty("favoriteTime", favouriteTime == null ? 0 : favouriteTime / 1000);
        m.add("favoriteStatus", favourite);
        JsonObject adorable = new JsonObject();
        adorable.addProperty("adored", viewerId != null && item.likers.containsKey(viewerId));
        adorable.addProperty("adoredNumber", item.likers.size());
        JsonArray likers = new JsonArray();
        for (String id : latestKeys(item.likers)) {
            likers.add(userJson(server, id, viewerId));
        }
        adorable.add("adoredUserList", likers);
        m.add("adorableStatus", adorable);
        JsonObject comments = new JsonObject();
        JsonArray list = new JsonArray();
        List<Item> all = item.type == TYPE_COMMENT ? new ArrayList<Item>() : commentsOf(item.id);
        for (Item c : all) {
            list.add(modelJson(server, c, viewerId));
        }
        comments.addProperty("commentNumber", all.size());
        comments.add("commentList", list);
        m.add("commentInfo", comments);
        return m;
    }

    /** The TimelineModel of a post. */
    synchronized JsonObject timelineJson(BackendStandIn server, Item item, String viewerId) {
        JsonObject t = new JsonObject();
        t.addProperty("timelineId", timelineId(item));
        t.addProperty("timelineTime", item.time);
        t.add("modelData", modelJson(server, item, viewerId));
        return t;
    }
}
