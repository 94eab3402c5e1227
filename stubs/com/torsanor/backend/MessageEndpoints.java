/*
 * Serves the chat, notice, search and profile routes that register() installs on the server. Most
 * handlers extend Locked, which runs the signed-in handler while holding this object's monitor, so
 * the chat list, nextChatId and the per-account read-time maps only change under that lock;
 * unread() is synchronized on the same monitor. Fetching a newest page (pageTime absent or 0)
 * stores the newest time seen, and unread() counts only the items later than that. Chats are
 * appended in send order, so a session's list is already oldest first, and history, newChats and
 * send page by a message's index in it. The routes for profile info, follow lists and a user's
 * timeline also work without a signed-in account and take the lock only around building user JSON.
 */
package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints of the message centre and the car-friend side of the "my" area
 * (MessageApi, SearchApi, MyApi): one-to-one chats, system notices, new spots for the user's
 * cars, car-friend search and recommendations, a user's public profile. Its own state, the chat
 * messages and what each account has read, is kept here; accounts and spots come from the
 * {@link Store}.
 */
final class MessageEndpoints {

    /** One chat message as stored. */
    static final class Chat {
        String messageId;
        String sessionId;
        String fromId;
        String toId;
        int messageType;
        String content;
        JsonObject media;
        String localId;
        /** Seconds since the epoch. */
        int ctime;
        /** Read by its receiver (fetched by it in a history or new-chats answer). */
        boolean read;
    }

    /** System notices: {type, title, content, url, age in days}. */
    private static final Object[][] SYSTEM_NOTICES = {
            {1, "充电优惠活动", "本周末在公共充电站充电，服务费八折。", "torsanor://msg/newplugs", 2},
            {2, "社区新话题", "来聊聊你的冬季续航吧。", "", 9},
            {1, "系统升级通知", "充电订单页面已升级，结算更清楚。", "", 30},
    };

    private final BackendStandIn server;
    private final Store store;
    private final List<Chat> chats = new ArrayList<>();
    private final long noticesFrom = System.currentTimeMillis() / 1000;
    /** account id -> newest notice time (s) / spot time (ms) the account has seen, for the red dots. */
    private final Map<String, Long> systemReadAt = new HashMap<>();
    private final Map<String, Long> spotsReadAt = new HashMap<>();
    private final Map<String, Long> fansReadAt = new HashMap<>();
    private final Map<String, Long> timelineReadAt = new HashMap<>();
    private final Map<String, Long> atMeReadAt = new HashMap<>();
    private int nextChatId = 1;

    MessageEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** The shared signed-in check, its handler run under this class's lock (the chats and read times are kept here). */
    private abstract class Locked extends SignedIn {
        Locked() {
            super(store);
        }

        @Override
        public void handle(Exchange ex) throws IOException {
            synchronized (MessageEndpoints.this) {
                super.handle(ex);
            }
        }
    }

    void register() {
        server.route("GET", "/system/systemNotices", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                systemNotices(ex, account);
            }
        });
        server.route("GET", "/account/myNewSpots", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                newSpots(ex, account);
            }
        });
        server.route("GET", "/chat/history", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                history(ex, account);
            }
        });
        server.route("GET", "/chat/newChats", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                newChats(ex, account);
            }
        });
        server.route("POST", "/chat/send", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                send(ex, account);
            }
        });
        server.route("GET", "/account/search", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                search(ex, account);
            }
        });
        server.route("GET", "/account/recommendUsers", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                recommendUsers(ex, account);
            }
        });
        server.route("GET", "/account/followList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                follows(ex, true);
            }
        });
        server.route("GET", "/account/fansList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                follows(ex, false);
            }
        });
        server.route("GET", "/account/myFansNotice", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                fansNotices(ex, account);
            }
        });
        server.route("GET", "/account/getTimelineNoticeList", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                timelineNotices(ex, account);
            }
        });
        server.route("GET", "/account/getAtMeTimelineList", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                atMe(ex, account);
            }
        });
        server.route("GET", "/account/timelineList", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                timeline(ex);
            }
        });
        server.route("GET", "/account/getFavoriteTopicList", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                favourites(ex, account, false);
            }
        });
        server.route("GET", "/account/getFavoriteTimelineList", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                favourites(ex, account, true);
            }
        });
        server.route("GET", "/account/getSpotCommentList", new Locked() {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                spotComments(ex, account);
            }
        });
        server.route("GET", "/account/info", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                info(ex);
            }
        });
    }

    // ---- JSON

    /**
     * The public AccountUser of an account as the viewer sees it: no token or phone, the approved
     * car brands as flags (type 1, the brand's logo), the follow state, the join date.
     */
    JsonObject userJson(Store.Account account, String viewerId) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("nickname", account.nickname);
        user.addProperty("image", server.link(account.image));
        user.addProperty("signature", account.signature);
        user.addProperty("isFollow", follows(viewerId, account.id) ? 1 : 0);
        List<String> brands = store.approvedBrands(account);
        JsonArray flags = new JsonArray();
        for (String id : brands) {
            JsonObject flag = new JsonObject();
            flag.addProperty("type", 1);
            flag.addProperty("icon", server.link("/files/brand/" + id + ".png"));
            flags.add(flag);
        }
        user.add("userFlag", flags);
        JsonObject info = new JsonObject();
        info.addProperty("certified", brands.isEmpty() ? 0 : 1);
        info.addProperty("certifiedNum", brands.size());
        info.addProperty("fillSign", !account.signature.isEmpty());
        user.add("accountInfo", info);
        JsonObject detail = new JsonObject();
        detail.addProperty("registerTime", account.registerTime);
        detail.addProperty("sex", account.sex);
        detail.addProperty("cityCode", account.cityCode);
        detail.addProperty("eid", account.eid);
        user.add("detailInfo", detail);
        return user;
    }

    /** Whether the follower follows the followed account (the community's follows). */
    boolean follows(String followerId, String followedId) {
        return store.social.follows(followerId, followedId);
    }

    private JsonObject chatJson(Chat chat, String viewerId) {
        JsonObject m = new JsonObject();
        m.addProperty("ctime", chat.ctime);
        m.addProperty("sessionId", chat.sessionId);
        m.addProperty("messageId", chat.messageId);
        m.addProperty("localId", chat.fromId.equals(viewerId) ? chat.localId : null);
        m.addProperty("messageType", chat.messageType);
        m.addProperty("messageContent", chat.content);
        m.add("mediaObj", chat.media == null ? null : Store.copy(chat.media));
        Store.Account author = store.account(chat.fromId);
        m.add("author", author == null ? null : userJson(author, viewerId));
        return m;
    }

    private static int intOr(Integer value, int fallback) {
        return value == null ? fallback : value;
    }

    // ---- system notices and new spots

    /**
     * GET /system/systemNotices (pageSize, pageTime: 0 for the newest page, else the ctime in
     * seconds of the last notice held): SystemNotice list, newest first. Reading the newest page
     * clears the account's system red dot.
     */
    private void systemNotices(Exchange ex, Store.Account account) throws IOException {
        int pageSize = intOr(ex.intParam("pageSize"), 20);
        long pageTime = intOr(ex.intParam("pageTime"), 0);
        JsonArray list = new JsonArray();
        for (int i = 0; i < SYSTEM_NOTICES.length && list.size() < pageSize; i++) {
            Object[] n = SYSTEM_NOTICES[i];
            long ctime = noticesFrom - (Integer) n[4] * 86400L;
            if (pageTime > 0 && ctime >= pageTime) {
                continue;
            }
            JsonObject notice = new JsonObject();
            notice.addProperty("type", (Integer) n[0]);
            notice.addProperty("title", (String) n[1]);
            notice.addProperty("content", (String) n[2]);
            notice.addProperty("url", (String) n[3]);
            notice.addProperty("icon", server.link("/files/notice/system.png"));
            notice.addProperty("ctime", ctime);
            notice.addProperty("isDel", 0);
            list.add(notice);
        }
        if (pageTime == 0) {
            systemReadAt.put(account.id, noticesFrom);
        }
        ex.sendJson(Exchange.ok(list));
    }

    /** Spots for the account's approved car brands (all spots when it has none), newest first. */
    private List<JsonObject> spotsFor(Store.Account account) {
        List<String> brands = store.approvedBrands(account);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject spot : store.spots()) {
            List<String> supported = Store.split(spot.get("codeBitList").getAsString());
            supported.retainAll(brands);
            if (brands.isEmpty() || !supported.isEmpty()) {
                found.add(spot);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong());
            }
        });
        return found;
    }

    /**
     * GET /account/myNewSpots (pageTime: 0, else the ctime in ms of the last spot held; pageSize):
     * the spots for the account's cars, newest first. Reading the newest page clears the new-spot
     * red dot.
     */
    private void newSpots(Exchange ex, Store.Account account) throws IOException {
        int pageSize = intOr(ex.intParam("pageSize"), 10);
        Long pageTime = ex.longParam("pageTime");
        JsonArray list = new JsonArray();
        List<JsonObject> spots = spotsFor(account);
        for (JsonObject spot : spots) {
            if (list.size() < pageSize && (pageTime == null || pageTime == 0 || spot.get("ctime").getAsLong() < pageTime)) {
                list.add(spot);
            }
        }
        if ((pageTime == null || pageTime == 0) && !spots.isEmpty()) {
            spotsReadAt.put(account.id, spots.get(0).get("ctime").getAsLong());
        }
        ex.sendJson(Exchange.ok(list));
    }

    /**
     * Unread counts of the account (system notices, new spots, letters, new fans, community
     * reminders, @me) for the red-dot push.
     */
    synchronized int[] unread(String accountId) {
        Long systemRead = systemReadAt.get(accountId);
        int system = 0;
        for (Object[] n : SYSTEM_NOTICES) {
            if (systemRead == null || noticesFrom - (Integer) n[4] * 86400L > systemRead) {
                system++;
            }
        }
        Store.Account account = store.account(accountId);
        int spots = 0;
        if (account != null) {
            Long spotsRead = spotsReadAt.get(accountId);
            for (JsonObject spot : spotsFor(account)) {
                if (spotsRead == null || spot.get("ctime").getAsLong() > spotsRead) {
                    spots++;
                }
            }
        }
        Long fansRead = fansReadAt.get(accountId);
        int fans = 0;
        for (String fan : store.social.followers(accountId)) {
            Long at = store.social.followedAt(fan, accountId);
            if (at != null && (fansRead == null || at > fansRead)) {
                fans++;
            }
        }
        Long timelineRead = timelineReadAt.get(accountId);
        int timeline = 0;
        for (Object[] notice : timelineNoticesOf(accountId)) {
            if (timelineRead == null || (Long) notice[0] > timelineRead) {
                timeline++;
            }
        }
        Long atMeRead = atMeReadAt.get(accountId);
        int atMe = 0;
        for (SocialStore.Item post : store.social.mentioning(accountId)) {
            if (atMeRead == null || post.time > atMeRead) {
                atMe++;
            }
        }
        return new int[]{system, spots, unreadLetters(accountId), fans, timeline, atMe};
    }

    // ---- chats

    static String sessionId(String a, String b) {
        return a.compareTo(b) < 0 ? "s" + a + "_" + b : "s" + b + "_" + a;
    }

    private int unreadLetters(String accountId) {
        int n = 0;
        for (Chat chat : chats) {
            if (chat.toId.equals(accountId) && !chat.read) {
                n++;
            }
        }
        return n;
    }

    /**
     * The session the request names, checked to be the account's: by sessionId, else by usersId
     * (the other side); null after answering the error.
     */
    private String session(Exchange ex, Store.Account account) throws IOException {
        String usersId = ex.param("usersId");
        String sessionId = ex.param("sessionId");
        if ((sessionId == null || sessionId.isEmpty()) && usersId != null && store.account(usersId) != null) {
            sessionId = sessionId(account.id, usersId);
        }
        if (sessionId == null || sessionId.isEmpty()
                || !(sessionId.startsWith("s" + account.id + "_") || sessionId.endsWith("_" + account.id))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "会话不存在");
            return null;
        }
        return sessionId;
    }

    private List<Chat> messagesOf(String sessionId) {
        List<Chat> out = new ArrayList<>();
        for (Chat chat : chats) {
            if (chat.sessionId.equals(sessionId)) {
                out.add(chat);
            }
        }
        return out;
    }

    private static int indexOf(List<Chat> list, String messageId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).messageId.equals(messageId)) {
                return i;
            }
        }
        return -1;
    }

    /** The messages as the account sees them; those sent to it are read from now on. */
    private JsonArray answer(List<Chat> list, Store.Account account) {
        JsonArray data = new JsonArray();
        for (Chat chat : list) {
            if (chat.toId.equals(account.id)) {
                chat.read = true;
            }
            data.add(chatJson(chat, account.id));
        }
        return data;
    }

    /**
     * GET /chat/history (sessionId or usersId, messageId, pageSize): up to pageSize messages
     * older than messageId, oldest first; the newest page when messageId is empty or not the
     * session's (a local id of an unsent message).
     */
    private void history(Exchange ex, Store.Account account) throws IOException {
        String sessionId = session(ex, account);
        if (sessionId == null) {
            return;
        }
        int pageSize = intOr(ex.intParam("pageSize"), 10);
        List<Chat> all = messagesOf(sessionId);
        int end = indexOf(all, ex.param("messageId"));
        if (end < 0) {
            end = all.size();
        }
        ex.sendJson(Exchange.ok(answer(all.subList(Math.max(0, end - pageSize), end), account)));
    }

    /**
     * GET /chat/newChats (sessionId or usersId, lastMessageId): the messages after lastMessageId;
     * without one (or an unknown one), the newest ten.
     */
    private void newChats(Exchange ex, Store.Account account) throws IOException {
        String sessionId = session(ex, account);
        if (sessionId == null) {
            return;
        }
        ex.sendJson(Exchange.ok(answer(after(messagesOf(sessionId), ex.param("lastMessageId")), account)));
    }

    private static List<Chat> after(List<Chat> all, String lastMessageId) {
        int last = indexOf(all, lastMessageId);
        return last < 0 ? all.subList(Math.max(0, all.size() - 10), all.size()) : all.subList(last + 1, all.size());
    }

    /**
     * POST /chat/send (contentDesc, media: the Media JSON, messageType, usersId, lastMessageId,
     * localId): stores the message to usersId and answers it (with its localId) and the session's
     * messages after lastMessageId; the receiver's devices get a private-message push (cmd 21)
     * with its unread count. Refused: no such user, oneself, blank text.
     */
    private void send(Exchange ex, Store.Account account) throws IOException {
        String usersId = ex.param("usersId");
        Store.Account to = usersId == null ? null : store.account(usersId);
        if (to == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不存在");
            return;
        }
        if (to.id.equals(account.id)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "不能给自己发私信");
            return;
        }
        JsonObject media = null;
        try {
            JsonElement parsed = ex.param("media") == null ? null : new JsonParser().parse(ex.param("media"));
            media = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (JsonSyntaxException e) {
            media = null;
        }
        int type = intOr(ex.intParam("messageType"), 0);
        String content = ex.param("contentDesc");
        if (type == 0 && (content == null || content.trim().isEmpty())) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "消息内容不能为空");
            return;
        }
        if (type == 0 && content.length() > 300) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "消息不能超过300字");
            return;
        }
        if (type != 0 && media == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "消息内容格式错误");
            return;
        }
        String sessionId = sessionId(account.id, to.id);
        List<Chat> before = messagesOf(sessionId);
        String lastMessageId = ex.param("lastMessageId");
        List<Chat> reply = new ArrayList<>(indexOf(before, lastMessageId) < 0 ? new ArrayList<Chat>() : after(before, lastMessageId));

        Chat chat = new Chat();
        chat.messageId = "m" + nextChatId++;
        chat.sessionId = sessionId;
        chat.fromId = account.id;
        chat.toId = to.id;
        chat.messageType = type;
        chat.content = content;
        chat.media = media;
        chat.localId = ex.param("localId");
        chat.ctime = (int) (System.currentTimeMillis() / 1000);
        chats.add(chat);
        reply.add(chat);
        ex.sendJson(Exchange.ok(answer(reply, account)));
        PushBroker broker = server.broker();
        if (broker != null) {
            broker.publishPrivateMessage(to.id, unreadLetters(to.id));
        }
    }

    // ---- car-friend search and recommendations

    /** A user found, with the text that matched (reasonContent) and its time (reasonDate, s). */
    private JsonObject found(Store.Account user, String viewerId, String reason, long reasonDate) {
        JsonObject json = userJson(user, viewerId);
        json.addProperty("reasonContent", reason);
        json.addProperty("reasonDate", reasonDate);
        return json;
    }

    private static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    /** The users of one search type with the keyword: 1 nickname, 2 private messages, 3 plate, 4 VIN, 5 charging number. */
    private List<JsonObject> searchType(int type, String keyword, Store.Account viewer, int[] total) {
        List<JsonObject> users = new ArrayList<>();
        total[0] = 0;
        for (Store.Account a : store.accounts()) {
            switch (type) {
                case 1:
                    if (matches(a.nickname, keyword)) {
                        users.add(found(a, viewer.id, a.signature, 0));
                    }
                    break;
                case 2:
                    if (a.id.equals(viewer.id)) {
                        break;
                    }
                    Chat latest = null;
                    int count = 0;
                    for (Chat chat : messagesOf(sessionId(viewer.id, a.id))) {
                        if (chat.messageType == 0 && matches(chat.content, keyword)) {
                            latest = chat;
                            count++;
                        }
                    }
                    if (latest != null) {
                        users.add(found(a, viewer.id, latest.content, latest.ctime));
                        total[0] += count;
                    }
                    break;
                case 3:
                case 4:
                    for (JsonElement e : a.vehicles) {
                        JsonObject v = e.getAsJsonObject();
                        String value = v.has(type == 3 ? "carNo" : "vin") ? v.get(type == 3 ? "carNo" : "vin").getAsString() : null;
                        if (matches(value, keyword)) {
                            users.add(found(a, viewer.id, value, 0));
                            break;
                        }
                    }
                    break;
                case 5:
                    if (matches(a.eid, keyword)) {
                        users.add(found(a, viewer.id, a.eid, 0));
                    }
                    break;
                default:
                    break;
            }
        }
        if (type != 2) {
            total[0] = users.size();
        }
        return users;
    }

    /**
     * GET /account/search (keyword, type: 1-5, or 0 for the first page of every type; page,
     * pageSize): the sections, each {type, total, userList} (empty ones too, so the page hides
     * them), or none when nothing was found. A blank keyword is refused.
     */
    private void search(Exchange ex, Store.Account account) throws IOException {
        String keyword = ex.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入搜索内容");
            return;
        }
        keyword = keyword.trim();
        int type = intOr(ex.intParam("type"), 0);
        int page = Math.max(1, intOr(ex.intParam("page"), 1));
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 10));
        JsonArray sections = new JsonArray();
        boolean anyFound = false;
        for (int t = 1; t <= 5; t++) {
            if (type != 0 && type != t) {
                continue;
            }
            int[] total = new int[1];
            List<JsonObject> users = searchType(t, keyword, account, total);
            anyFound |= !users.isEmpty();
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * pageSize; i < Math.min(users.size(), page * pageSize); i++) {
                list.add(users.get(i));
            }
            JsonObject section = new JsonObject();
            section.addProperty("type", t);
            section.addProperty("total", total[0]);
            section.add("userList", list);
            sections.add(section);
        }
        // nothing found in any type: no sections at all
        ex.sendJson(Exchange.ok(anyFound ? sections : new JsonArray()));
    }

    /** The account's latest activity (s): its newest chat message sent, else its sign-up. */
    private long lastActive(Store.Account a) {
        long last = a.registerTime;
        for (Chat chat : chats) {
            if (chat.fromId.equals(a.id)) {
                last = Math.max(last, chat.ctime);
            }
        }
        return last;
    }

    /**
     * GET /account/recommendUsers (type: 2 active, 3 same city; page, pageSize): other accounts
     * the user does not follow, the most recently active first; type 3 only those of the user's
     * city (none while the user has no city).
     */
    private void recommendUsers(Exchange ex, final Store.Account account) throws IOException {
        int type = intOr(ex.intParam("type"), 2);
        int page = Math.max(1, intOr(ex.intParam("page"), 1));
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        List<Store.Account> users = new ArrayList<>();
        for (Store.Account a : store.accounts()) {
            if (a.id.equals(account.id) || follows(account.id, a.id)) {
                continue;
            }
            if (type == 3 && (account.cityCode.isEmpty()
                    || !Store.cityOf(account.cityCode).equals(Store.cityOf(a.cityCode)))) {
                continue;
            }
            users.add(a);
        }
        final Map<String, Long> active = new HashMap<>();
        for (Store.Account a : users) {
            active.put(a.id, lastActive(a));
        }
        Collections.sort(users, new Comparator<Store.Account>() {
            @Override
            public int compare(Store.Account a, Store.Account b) {
                return Long.compare(active.get(b.id), active.get(a.id));
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(users.size(), page * pageSize); i++) {
            list.add(userJson(users.get(i), account.id));
        }
        ex.sendJson(Exchange.ok(list));
    }

    /** GET /account/info (userId): the user's public AccountUser as the caller sees it. */
    private void info(Exchange ex) throws IOException {
        Store.Account viewer = store.accountOfToken(ex.token());
        Store.Account user = ex.param("userId") == null ? null : store.account(ex.param("userId"));
        if (user == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不存在");
            return;
        }
        synchronized (this) {
            ex.sendJson(Exchange.ok(userJson(user, viewer == null ? null : viewer.id)));
        }
    }

    // ---- follows and a user's timeline (the community's store)

    /**
     * GET /account/followList and /account/fansList (userId, page, pageSize): the accounts the
     * user follows, or that follow the user, latest first, each as the caller sees it (isFollow).
     */
    private void follows(Exchange ex, boolean following) throws IOException {
        Store.Account viewer = store.accountOfToken(ex.token());
        Store.Account user = ex.param("userId") == null ? null : store.account(ex.param("userId"));
        if (user == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不存在");
            return;
        }
        int page = Math.max(1, intOr(ex.intParam("page"), 1));
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        List<String> ids = following ? store.social.following(user.id) : store.social.followers(user.id);
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (int i = (page - 1) * pageSize; i < Math.min(ids.size(), page * pageSize); i++) {
                Store.Account a = store.account(ids.get(i));
                if (a != null) {
                    list.add(userJson(a, viewer == null ? null : viewer.id));
                }
            }
        }
        ex.sendJson(Exchange.ok(list));
    }

    /**
     * GET /account/myFansNotice (pageSize, pageTime: 0, else the ctime in seconds of the last
     * notice held): FollowNotice {author, ctime} of the accounts following the user, latest first.
     * Reading the newest page clears the fans red dot.
     */
    private void fansNotices(Exchange ex, Store.Account account) throws IOException {
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        Long pageTime = ex.longParam("pageTime");
        JsonArray list = new JsonArray();
        long newest = 0;
        for (String fan : store.social.followers(account.id)) {
            Long at = store.social.followedAt(fan, account.id);
            Store.Account a = store.account(fan);
            if (at == null || a == null) {
                continue;
            }
            newest = Math.max(newest, at);
            if (list.size() < pageSize && (pageTime == null || pageTime == 0 || at / 1000 < pageTime)) {
                JsonObject notice = new JsonObject();
                notice.add("author", userJson(a, account.id));
                notice.addProperty("ctime", at / 1000);
                list.add(notice);
            }
        }
        if (pageTime == null || pageTime == 0) {
            fansReadAt.put(account.id, newest);
        }
        ex.sendJson(Exchange.ok(list));
    }

    /**
     * What others did to the account's live posts: {time (ms), action (1 comment, 2 like), who,
     * the comment or null, the post}, latest first.
     */
    private List<Object[]> timelineNoticesOf(String accountId) {
        List<Object[]> notices = new ArrayList<>();
        for (SocialStore.Item post : store.social.postsOf(accountId)) {
            for (SocialStore.Item comment : store.social.commentsOf(post.id)) {
                if (!comment.authorId.equals(accountId) && comment.rawId == null) {
                    notices.add(new Object[]{comment.time, 1, comment.authorId, comment, post});
                }
            }
            for (Map.Entry<String, Long> like : new ArrayList<>(post.likers.entrySet())) {
                if (!like.getKey().equals(accountId)) {
                    notices.add(new Object[]{like.getValue(), 2, like.getKey(), null, post});
                }
            }
        }
        Collections.sort(notices, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) b[0], (Long) a[0]);
            }
        });
        return notices;
    }

    /**
     * GET /account/getTimelineNoticeList (pageSize, pageTime: 0, else the ctime in seconds of the
     * last notice held): {total, noticeList} of TimelineNotice, the comments on and likes of the
     * account's posts by others, latest first. Reading the newest page clears the reminders' red dot.
     */
    private void timelineNotices(Exchange ex, Store.Account account) throws IOException {
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        Long pageTime = ex.longParam("pageTime");
        List<Object[]> notices = timelineNoticesOf(account.id);
        JsonArray list = new JsonArray();
        for (Object[] n : notices) {
            long time = (Long) n[0];
            if (list.size() >= pageSize || (pageTime != null && pageTime > 0 && time / 1000 >= pageTime)) {
                continue;
            }
            int action = (Integer) n[1];
            SocialStore.Item post = (SocialStore.Item) n[4];
            JsonObject notice = new JsonObject();
            notice.addProperty("actionType", action);
            notice.addProperty("noticeContent", action == 1 ? "评论了你的动态" : "赞了你的动态");
            notice.addProperty("ctime", time / 1000);
            notice.addProperty("rootDeleted", 0);
            notice.add("author", store.social.userJson(server, (String) n[2], account.id));
            if (n[3] != null) {
                notice.add("actionModel", store.social.modelJson(server, (SocialStore.Item) n[3], account.id));
            }
            notice.add("rootModel", store.social.summaryJson(server, post, account.id));
            list.add(notice);
        }
        if ((pageTime == null || pageTime == 0) && !notices.isEmpty()) {
            timelineReadAt.put(account.id, (Long) notices.get(0)[0]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", notices.size());
        data.add("noticeList", list);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /account/getAtMeTimelineList (pageSize, pageTime: 0, else the timelineTime of the last
     * entry held): {total, timelineList} of the live posts mentioning the account, latest first.
     * Reading the newest page clears the @me red dot.
     */
    private void atMe(Exchange ex, Store.Account account) throws IOException {
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 10));
        Long pageTime = ex.longParam("pageTime");
        List<SocialStore.Item> posts = store.social.mentioning(account.id);
        JsonArray list = new JsonArray();
        for (SocialStore.Item post : posts) {
            if (list.size() < pageSize && (pageTime == null || pageTime == 0 || post.time < pageTime)) {
                list.add(store.social.timelineJson(server, post, account.id));
            }
        }
        if ((pageTime == null || pageTime == 0) && !posts.isEmpty()) {
            atMeReadAt.put(account.id, posts.get(0).time);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", posts.size());
        data.add("timelineList", list);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /account/timelineList (userId, pageTime: 0, else the timelineTime of the last entry
     * held; pageSize): {total, regTime, list} of the user's posts, latest first, as the caller sees
     * them.
     */
    private void timeline(Exchange ex) throws IOException {
        Store.Account viewer = store.accountOfToken(ex.token());
        Store.Account user = ex.param("userId") == null ? null : store.account(ex.param("userId"));
        if (user == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不存在");
            return;
        }
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        Long pageTime = ex.longParam("pageTime");
        List<SocialStore.Item> posts = store.social.postsOf(user.id);
        JsonArray list = new JsonArray();
        for (SocialStore.Item post : posts) {
            if (list.size() < pageSize && (pageTime == null || pageTime == 0 || post.time < pageTime)) {
                list.add(store.social.timelineJson(server, post, viewer == null ? null : viewer.id));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", posts.size());
        data.addProperty("regTime", user.registerTime);
        data.add("list", list);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * GET /account/getFavoriteTopicList (type, pageTime, pageSize) and getFavoriteTimelineList
     * (pageTime, pageSize): the account's favourites, latest favourite first, paged by the
     * favourite time in seconds of the last one held: activities and news (types 20-23) as
     * SocialModel, or posts as TimelineModel with a pager.
     */
    private void favourites(Exchange ex, Store.Account account, boolean posts) throws IOException {
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 10));
        Long pageTime = ex.longParam("pageTime");
        JsonArray list = new JsonArray();
        int total = 0;
        for (SocialStore.Item item : store.social.favouritesOf(account.id)) {
            if (SocialStore.isPost(item) != posts || (!posts && item.type < 20)) {
                continue;
            }
            total++;
            Long at = item.favourites.get(account.id);
            if (list.size() < pageSize && at != null && (pageTime == null || pageTime == 0 || at / 1000 < pageTime)) {
                list.add(posts ? store.social.timelineJson(server, item, account.id)
                        : store.social.modelJson(server, item, account.id));
            }
        }
        JsonObject reply = Exchange.ok(list);
        if (posts) {
            JsonObject pager = new JsonObject();
            pager.addProperty("pageSize", pageSize);
            pager.addProperty("total", total);
            reply.add("pager", pager);
        }
        ex.sendJson(reply);
    }

    /**
     * GET /account/getSpotCommentList (type: 11 review, 12 question, 13 verification; pageTime:
     * the ctime in seconds of the last one held; pageSize): {total, spotCommentlist} of the
     * account's own spot posts of that type, newest first, each with its spot.
     */
    private void spotComments(Exchange ex, Store.Account account) throws IOException {
        int type = intOr(ex.intParam("type"), 11);
        int pageSize = Math.max(1, intOr(ex.intParam("pageSize"), 20));
        Long pageTime = ex.longParam("pageTime");
        JsonArray list = new JsonArray();
        int total = 0;
        for (SocialStore.Item item : store.social.postsOf(account.id)) {
            if (item.type != type) {
                continue;
            }
            total++;
            if (list.size() < pageSize && (pageTime == null || pageTime == 0 || item.time / 1000 < pageTime)) {
                JsonObject model = store.social.modelJson(server, item, account.id);
                JsonObject spot = store.spot(item.spotId);
                model.add("spot", spot == null ? null : Store.copy(spot));
                list.add(model);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("spotCommentlist", list);
        ex.sendJson(Exchange.ok(data));
    }
}
