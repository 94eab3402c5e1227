package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in's community endpoints (CommunityApi and the "@me" list of MyApi): publishing posts
 * and comments, actions on them (like, follow, favourite, delete, hide), timelines, post detail
 * and comment lists, topics, banners, users to mention, hiding from timelines, reports and share
 * reports. State lives in {@link SocialStore} (store.social), which other endpoint classes read.
 */
final class SocialEndpoints {

    private final BackendStandIn server;
    private final Store store;
    private final SocialStore social;

    SocialEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
        this.social = store.social;
    }

    /** A handler open to everyone; account is the signed-in viewer or null. */
    private abstract class Anyone implements BackendStandIn.Handler {
        @Override
        public void handle(Exchange ex) throws IOException {
            handle(ex, store.accountOfToken(ex.token()));
        }

        abstract void handle(Exchange ex, Store.Account viewer) throws IOException;
    }

    void register() {
        server.route("POST", "/social/publishPost", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                publishPost(ex, account);
            }
        });
        server.route("POST", "/social/publishComment", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                publishComment(ex, account);
            }
        });
        server.route("POST", "/social/action", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                action(ex, account);
            }
        });
        server.route("GET", "/timeline/timelineList", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                timelineList(ex, viewer);
            }
        });
        server.route("GET", "/timeline/getCityCategoryList", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                cityCategories(ex, viewer);
            }
        });
        server.route("GET", "/social/getCommentList", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                commentList(ex, viewer);
            }
        });
        server.route("POST", "/timeline/ignore", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ignore(ex, account);
            }
        });
        server.route("POST", "/social/cancelIgnore", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                String topicId = ex.param("topicId");
                if (topicId == null || !social.cancelIgnoreTopic(account.id, topicId)) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "该话题未被屏蔽");
                    return;
                }
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("POST", "/social/report", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                SocialStore.Item item = social.item(ex.param("modelId"));
                Integer reason = ex.intParam("reason");
                if (item == null || item.deleted) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "该内容已被删除");
                    return;
                }
                if (reason == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择举报原因");
                    return;
                }
                social.report(account.id, item.id, item.type, reason);
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("POST", "/system/shareCallBack", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                Integer shareType = ex.intParam("shareType");
                Integer contentType = ex.intParam("contentType");
                if (shareType == null || contentType == null) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
                    return;
                }
                social.shared(idOf(viewer), shareType, contentType, ex.param("shareUrl"), ex.param("shareModelId"));
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("GET", "/topic/list", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                topicList(ex, viewer);
            }
        });
        server.route("GET", "/topic/getIdols", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                SocialStore.Item topic = social.item(ex.param("topicId"));
                if (topic == null || topic.type < 20) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "话题不存在");
                    return;
                }
                List<String> fans = new ArrayList<>(topic.followers.keySet());
                java.util.Collections.reverse(fans);
                JsonArray data = new JsonArray();
                for (String id : page(fans, ex)) {
                    data.add(social.userJson(server, id, idOf(viewer)));
                }
                ex.sendJson(Exchange.ok(data));
            }
        });
        server.route("GET", "/system/banner", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                Integer type = ex.intParam("type");
                JsonArray data = new JsonArray();
                for (com.google.gson.JsonElement e : social.banners(type == null ? 1 : type, ex.param("brandId"))) {
                    JsonObject banner = Store.copy(e).getAsJsonObject();
                    banner.addProperty("image", server.link(banner.get("image").getAsString()));
                    data.add(banner);
                }
                ex.sendJson(Exchange.ok(data));
            }
        });
        server.route("GET", "/social/getAtUserList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                atUsers(ex, account);
            }
        });
        server.route("GET", "/social/detail", new Anyone() {
            @Override
            void handle(Exchange ex, Store.Account viewer) throws IOException {
                detail(ex, viewer);
            }
        });
    }

    private static String idOf(Store.Account account) {
        return account == null ? null : account.id;
    }

    /**
     * POST /social/publishPost (type, content, brandId, topicId[], cityCode, atUserIds[i],
     * imageUrl[i][id|url|width|height]; spot posts: spotId, score, scoreEnvironment, scoreService,
     * scorePrice, orderId): a post with neither text nor pictures is refused; answers the new post.
     */
    private void publishPost(Exchange ex, Store.Account account) throws IOException {
        Integer type = ex.intParam("type");
        String content = ex.param("content");
        Map<String, String> fields = ex.params();
        TreeMap<Integer, JsonObject> images = new TreeMap<>();
        TreeMap<Integer, String> atUsers = new TreeMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            java.util.regex.Matcher image = java.util.regex.Pattern.compile("imageUrl\\[(\\d+)\\]\\[(\\w+)\\]").matcher(e.getKey());
            java.util.regex.Matcher at = java.util.regex.Pattern.compile("atUserIds\\[(\\d+)\\]").matcher(e.getKey());
            if (image.matches()) {
                int i = Integer.parseInt(image.group(1));
                if (!images.containsKey(i)) {
                    images.put(i, new JsonObject());
                }
                String name = image.group(2);
                if (name.equals("width") || name.equals("height")) {
                    images.get(i).addProperty(name, Integer.parseInt(e.getValue()));
                } else {
                    images.get(i).addProperty(name.equals("id") ? "imageId" : "imageUrl", e.getValue());
                }
            } else if (at.matches() && store.account(e.getValue()) != null) {
                atUsers.put(Integer.parseInt(at.group(1)), e.getValue());
            }
        }
        if (type == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "缺少type");
            return;
        }
        if ((content == null || content.trim().isEmpty()) && images.isEmpty()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "内容不能为空");
            return;
        }
        String spotId = ex.param("spotId");
        if (spotId != null && store.spot(spotId) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
            return;
        }
        JsonArray imageList = new JsonArray();
        for (JsonObject image : images.values()) {
            imageList.add(image);
        }
        Map<String, String> extra = new LinkedHashMap<>();
        for (String name : new String[]{"score", "scoreEnvironment", "scoreService", "scorePrice", "orderId", "verificationResult"}) {
            if (ex.param(name) != null) {
                extra.put(name, ex.param(name));
            }
        }
        SocialStore.Item post = social.addPost(account.id, type, content, ex.param("brandId"), ex.param("topicId[]"),
                ex.param("cityCode"), spotId, new ArrayList<>(atUsers.values()), imageList, extra);
        // a review of the account's charging order marks the order reviewed
        Store.Order reviewed = store.order(ex.param("orderId"));
        synchronized (store) {
            if (reviewed != null && reviewed.accountId.equals(account.id)) {
                reviewed.isCommented = 1;
            }
        }
        ex.sendJson(Exchange.ok(social.modelJson(server, post, account.id)));
    }

    /**
     * POST /social/publishComment (modelId, modelType, content): a comment on a post or a reply to
     * a comment; empty text and unknown or deleted targets are refused. Answers the comment with its
     * rawComment (the comment answered) and rootComment (the first comment of a reply's thread).
     */
    private void publishComment(Exchange ex, Store.Account account) throws IOException {
        String content = ex.param("content");
        SocialStore.Item target = social.item(ex.param("modelId"));
        if (content == null || content.trim().isEmpty()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入评论内容");
            return;
        }
        if (target == null || target.deleted || target.type >= 20) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该内容已被删除");
            return;
        }
        SocialStore.Item comment = social.addComment(account.id, target, content);
        ex.sendJson(Exchange.ok(social.modelJson(server, comment, account.id)));
    }

    /**
     * POST /social/action (modelIds: one id or several joined by commas, modelType, action): 2 like,
     * 3 unlike, 4 follow, 5 unfollow (modelType 1: a user; else a topic), 6 favourite, 7 unfavourite,
     * 8 delete (own items; admins any), 9 hide, 10 unhide (admins). Answers {modelId, action}.
     */
    private void action(Exchange ex, Store.Account account) throws IOException {
        String ids = ex.param("modelIds");
        Integer modelType = ex.intParam("modelType");
        Integer action = ex.intParam("action");
        if (ids == null || modelType == null || action == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
            return;
        }
        List<String> list = Store.split(ids);
        for (String id : list) {
            String refusal = check(account, id, modelType, action);
            if (refusal != null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, refusal);
                return;
            }
        }
        for (String id : list) {
            apply(account, id, modelType, action);
        }
        JsonObject data = new JsonObject();
        data.addProperty("modelId", ids);
        data.addProperty("action", action);
        ex.sendJson(Exchange.ok(data));
    }

    /** Why the action may not run on the id, or null when it may. */
    private String check(Store.Account account, String id, int modelType, int action) {
        if ((action == 4 || action == 5) && modelType == SocialStore.TYPE_USER) {
            if (store.account(id) == null) {
                return "用户不存在";
            }
            return id.equals(account.id) ? "不能关注自己" : null;
        }
        SocialStore.Item item = social.item(id);
        if (item == null || item.deleted) {
            return "该内容已被删除";
        }
        switch (action) {
            case 2:
            case 3:
            case 6:
            case 7:
                return null;
            case 4:
            case 5:
                return item.type >= 20 ? null : "只能关注话题或用户";
            case 8:
                return account.id.equals(item.authorId) || social.isAdmin(account) ? null : "只能删除自己发布的内容";
            case 9:
            case 10:
                return social.isAdmin(account) ? null : "没有权限";
            default:
                return "不支持的操作";
        }
    }

    private void apply(Store.Account account, String id, int modelType, int action) {
        if ((action == 4 || action == 5) && modelType == SocialStore.TYPE_USER) {
            social.setFollows(account.id, id, action == 4);
            return;
        }
        SocialStore.Item item = social.item(id);
        switch (action) {
            case 2:
            case 3:
                social.setLiked(item, account.id, action == 2);
                break;
            case 4:
            case 5:
                social.setFollowsTopic(item, account.id, action == 4);
                break;
            case 6:
            case 7:
                social.setFavourite(item, account.id, action == 6);
                break;
            case 8:
                social.delete(item);
                break;
            default:
                social.setHidden(item, action == 9);
                break;
        }
    }

    /**
     * GET /timeline/timelineList (brandId, categoryId, categoryCityCode, topicId, filter, pageTime,
     * pageSize): the posts matching, latest first, those before pageTime (ms, 0: from the latest);
     * {data: [TimelineModel], pager}.
     */
    private void timelineList(Exchange ex, Store.Account viewer) throws IOException {
        SocialStore.TimelineQuery q = new SocialStore.TimelineQuery();
        q.brandId = ex.param("brandId");
        q.cityCode = ex.param("categoryCityCode");
        q.topicId = ex.param("topicId");
        Integer filter = ex.intParam("filter");
        q.filter = filter == null ? 0 : filter;
        Long pageTime = ex.longParam("pageTime");
        q.pageTime = pageTime == null ? 0 : pageTime;
        Integer pageSize = ex.intParam("pageSize");
        q.pageSize = pageSize == null || pageSize < 1 ? 10 : pageSize;
        sendTimeline(ex, q, viewer);
    }

    /**
     * GET /timeline/getCityCategoryList (brandId): the provinces where the brand has posts, with
     * their numbers (cityCategoryList), and the viewer's own province (localCategoryList: empty
     * signed out or without a region); each {id, cityCode (the province code), name, postNumber}.
     */
    private void cityCategories(Exchange ex, Store.Account viewer) throws IOException {
        Map<String, Integer> counts = social.postsByProvince(ex.param("brandId"));
        String own = viewer == null || viewer.cityCode == null || viewer.cityCode.isEmpty()
                ? null : Store.provinceOf(viewer.cityCode);
        JsonArray local = new JsonArray();
        JsonArray provinces = new JsonArray();
        for (com.google.gson.JsonElement e : store.seedArray("cities")) {
            String code = e.getAsJsonObject().get("code").getAsString();
            Integer number = counts.get(code);
            JsonObject category = new JsonObject();
            category.addProperty("id", code);
            category.addProperty("cityCode", code);
            category.addProperty("name", e.getAsJsonObject().get("name").getAsString());
            category.addProperty("postNumber", number == null ? 0 : number);
            if (code.equals(own)) {
                local.add(category);
            }
            if (number != null) {
                provinces.add(category);
            }
        }
        JsonObject data = new JsonObject();
        data.add("localCategoryList", local);
        data.add("cityCategoryList", provinces);
        ex.sendJson(Exchange.ok(data));
    }

    void sendTimeline(Exchange ex, SocialStore.TimelineQuery q, Store.Account viewer) throws IOException {
        int[] total = new int[1];
        JsonArray data = new JsonArray();
        for (SocialStore.Item item : social.timeline(q, viewer, total)) {
            data.add(social.timelineJson(server, item, idOf(viewer)));
        }
        JsonObject pager = new JsonObject();
        pager.addProperty("page", 1);
        pager.addProperty("pageSize", q.pageSize);
        pager.addProperty("total", total[0]);
        JsonObject reply = Exchange.ok(data);
        reply.add("pager", pager);
        ex.sendJson(reply);
    }

    /**
     * POST /timeline/ignore (type, topicId, timelineId): type 0 hides the timeline entry from the
     * account's timelines, type 1 the topic's posts from its timelines other than the topic's own.
     */
    private void ignore(Exchange ex, Store.Account account) throws IOException {
        Integer type = ex.intParam("type");
        String timelineId = ex.param("timelineId");
        String topicId = ex.param("topicId");
        if (type != null && type == 1 && topicId != null && social.item(topicId) != null) {
            social.ignoreTopic(account.id, topicId);
        } else if (type != null && type == 0 && timelineId != null) {
            social.ignoreTimeline(account.id, timelineId);
        } else {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
            return;
        }
        ex.sendJson(Exchange.ok(null));
    }

    /** One page (page from 1, pageSize, default 10) of the list. */
    private static <T> List<T> page(List<T> all, Exchange ex) {
        Integer page = ex.intParam("page");
        Integer size = ex.intParam("pageSize");
        int p = page == null || page < 1 ? 1 : page;
        int n = size == null || size < 1 ? 10 : size;
        return new ArrayList<>(all.subList(Math.min(all.size(), (p - 1) * n), Math.min(all.size(), p * n)));
    }

    /**
     * GET /topic/list (type, brandId, userId, keyword, page, pageSize): 0 topics whose name holds the
     * keyword, 1 the topics the user (userId, else the viewer) follows, 2 topics by popularity, 3 the
     * brand's news, 4 activities; {data: [SocialModel]}.
     */
    private void topicList(Exchange ex, Store.Account viewer) throws IOException {
        Integer type = ex.intParam("type");
        String brandId = ex.param("brandId");
        List<SocialStore.Item> found;
        switch (type == null ? -1 : type) {
            case 0:
                found = social.topics(SocialStore.TYPE_TOPIC, null, ex.param("keyword") == null ? "" : ex.param("keyword"));
                break;
            case 1: {
                String userId = ex.param("userId") != null ? ex.param("userId") : idOf(viewer);
                found = userId == null ? new ArrayList<SocialStore.Item>() : social.followedTopics(userId);
                break;
            }
            case 2:
                found = social.topics(SocialStore.TYPE_TOPIC, brandId, null);
                break;
            case 3:
                found = social.topics(22, brandId, null);
                break;
            case 4:
                found = social.topics(21, brandId, null);
                break;
            default:
                ex.sendError(Exchange.CODE_BAD_REQUEST, "参数错误");
                return;
        }
        JsonArray data = new JsonArray();
        for (SocialStore.Item item : page(found, ex)) {
            data.add(social.modelJson(server, item, idOf(viewer)));
        }
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /social/getAtUserList (type, spotId): users to mention or ask: type 0 the accounts the user
     * follows, type 1 those who wrote about the spot (not the user); officialUserList the community's
     * admins.
     */
    private void atUsers(Exchange ex, Store.Account account) throws IOException {
        Integer type = ex.intParam("type");
        List<String> ids = new ArrayList<>();
        if (type != null && type == 1) {
            if (store.spot(ex.param("spotId")) == null) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "站点不存在");
                return;
            }
            for (SocialStore.Item post : social.postsOfSpot(ex.param("spotId"))) {
                if (!ids.contains(post.authorId) && !post.authorId.equals(account.id)) {
                    ids.add(post.authorId);
                }
            }
        } else {
            ids.addAll(social.following(account.id));
        }
        JsonArray users = new JsonArray();
        for (String id : ids) {
            users.add(social.userJson(server, id, account.id));
        }
        JsonArray official = new JsonArray();
        for (String id : social.adminIds()) {
            if (!id.equals(account.id)) {
                official.add(social.userJson(server, id, account.id));
            }
        }
        JsonObject data = new JsonObject();
        data.add("officialUserList", official);
        data.add("userList", users);
        ex.sendJson(Exchange.ok(data));
    }

    /** GET /social/getCommentList (modelId, modelType): the post's comments and replies, oldest first. */
    private void commentList(Exchange ex, Store.Account viewer) throws IOException {
        SocialStore.Item item = social.item(ex.param("modelId"));
        if (item == null || item.deleted) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该内容已被删除");
            return;
        }
        JsonArray data = new JsonArray();
        for (SocialStore.Item comment : social.commentsOf(item.id)) {
            data.add(social.modelJson(server, comment, idOf(viewer)));
        }
        ex.sendJson(Exchange.ok(data));
    }

    /** GET /social/detail (modelId, modelType): one post, comment or topic as the viewer sees it. */
    private void detail(Exchange ex, Store.Account viewer) throws IOException {
        SocialStore.Item item = social.item(ex.param("modelId"));
        if (item == null || item.deleted || (item.hidden && !social.isAdmin(viewer) && !item.authorId.equals(idOf(viewer)))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该内容已被删除");
            return;
        }
        ex.sendJson(Exchange.ok(social.modelJson(server, item, idOf(viewer))));
    }
}
