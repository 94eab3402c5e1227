package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The backend stand-in's in-memory store: seeded from seed.json next to this class (spots,
 * operators, car brands, cities, services, notices, adverts, accounts), then changed by requests
 * (SMS codes, accounts, tokens, search filters, push bindings, route plans, MQTT devices, spot
 * status). Every method is synchronized: requests arrive on several threads.
 */
final class Store {

    /** An SMS code stays valid this long. */
    static final long SMS_CODE_TTL = 5 * 60 * 1000L;

    static final class Account {
        String id;
        String phone;
        String nationalCode;
        String nickname;
        String image;
        String signature;
        int sex;
        String cityCode;
        long registerTime;
        JsonArray vehicles = new JsonArray();
        JsonObject searchFilter;
        /** Set for an account made by its first SMS sign-in, until it signs in again. */
        boolean firstLogin;
        /** Profile fields of /account/updateDetailProfile: move-car phone, charging number (eid). */
        String movePhone = "";
        String eid = "";
        /** Settings of /account/updateSetting. */
        boolean setToMovePhone;
        boolean allowOperator;
        /** The account may charge over Bluetooth (accountInfo.supportBTCharge). */
        boolean btCharge;
        /** Charging deposit paid, in cents (0: none; start-charge asks for it). */
        long deposit;
        /** Login password (null: none set), e-mail, and whether the password is an initial one given out with a card. */
        String password;
        String email;
        boolean couponUser;
        /** Linked sign-in platforms: 0x01 QQ, 0x02 Weibo, 0x04 WeChat. */
        int bindCode;
        /** Ids of the users this account blocked, latest last. */
        List<String> blocked = new ArrayList<>();
        /** Feedback sent: {content, phone, time}. */
        JsonArray feedback = new JsonArray();
    }

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    final JsonObject seed;
    /** The community's posts, comments, likes, favourites and follows. */
    final SocialStore social = new SocialStore(this);
    /** The payment ledger (charges and paid notices): its own section, see {@link Payments}. */
    final Payments payments = new Payments();
    private final Map<String, JsonObject> spots = new LinkedHashMap<>();
    private final Map<String, Long> spotChangedAt = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokenToAccount = new HashMap<>();
    private final Map<String, String> accountToken = new HashMap<>();
    /** Tokens replaced by a later sign-in of their account (they answer CODE_EXPIRE). */
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Codes used by a sign-in, per phone: a password may be set with them afterwards. */
    private final Map<String, SmsCode> usedSmsCodes = new HashMap<>();
    /** push registration id -> {serviceName, accountId}. */
    private final Map<String, String[]> pushBindings = new HashMap<>();
    /** route plans uploaded, per account id (or "device:" + device id when signed out). */
    private final Map<String, JsonArray> pathPlans = new HashMap<>();
    /** MQTT client (device) id -> account id of the token it reported; "" when signed out. */
    private final Map<String, String> devices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextAccountId;

    Store(JsonObject seed) {
        this.seed = seed;
        int maxId = 10000;
        for (JsonElement e : seed.getAsJsonArray("spots")) {
            JsonObject spot = e.getAsJsonObject();
            spots.put(spot.get("id").getAsString(), spot);
            spotChangedAt.put(spot.get("id").getAsString(), spot.get("ctime").getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account();
            account.id = a.get("id").getAsString();
            account.phone = a.get("phone").getAsString();
            account.nationalCode = a.get("nationalCode").getAsString();
            account.nickname = a.get("nickname").getAsString();
            account.image = a.get("image").getAsString();
            account.signature = a.get("signature").getAsString();
            account.sex = a.get("sex").getAsInt();
            account.cityCode = a.get("cityCode").getAsString();
            account.registerTime = a.get("registerTime").getAsLong();
            account.vehicles = copy(a.getAsJsonArray("vehicles")).getAsJsonArray();
            account.searchFilter = a.has("searchFilter") ? copy(a.getAsJsonObject("searchFilter")).getAsJsonObject() : null;
            account.password = a.has("password") ? a.get("password").getAsString() : null;
            account.email = a.has("email") ? a.get("email").getAsString() : null;
            account.couponUser = a.has("couponUser") && a.get("couponUser").getAsBoolean();
            account.bindCode = a.has("bindCode") ? a.get("bindCode").getAsInt() : 0;
            if (a.has("blocked")) {
                for (JsonElement id : a.getAsJsonArray("blocked")) {
                    account.blocked.add(id.getAsString());
                }
            }
            accounts.put(account.id, account);
            maxId = Math.max(maxId, Integer.parseInt(account.id));
        }
        nextAccountId = maxId + 1;
        seedVerifications();
    }

    /** The store seeded from seed.json on the class path, next to this class. */
    static Store fromSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not on the class path next to " + Store.class.getName());
        }
        try {
            return new Store(new JsonParser().parse(new InputStreamReader(in, Exchange.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    JsonArray seedArray(String name) {
        return seed.getAsJsonArray(name);
    }

    // ---- accounts, tokens, SMS codes

    private static String phoneKey(String nationalCode, String phone) {
        return (nationalCode == null ? "86" : nationalCode) + "-" + phone;
    }

    /** Issues a new 6-digit code for the phone (replacing an earlier one) and returns it. */
    synchronized String issueSmsCode(String nationalCode, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneKey(nationalCode, phone), new SmsCode(code, System.currentTimeMillis() + SMS_CODE_TTL));
        return code;
    }

    /** The code waiting for the phone, null when none or expired. */
    synchronized String pendingSmsCode(String nationalCode, String phone) {
        SmsCode sms = smsCodes.get(phoneKey(nationalCode, phone));
        return sms == null || sms.expiresAt < System.currentTimeMillis() ? null : sms.code;
    }

    /** Checks and uses up the code: true when it is the phone's pending, unexpired code. */
    synchronized boolean useSmsCode(String nationalCode, String phone, String code) {
        String pending = pendingSmsCode(nationalCode, phone);
        if (pending == null || !pending.equals(code)) {
            return false;
        }
        usedSmsCodes.put(phoneKey(nationalCode, phone), smsCodes.remove(phoneKey(nationalCode, phone)));
        return true;
    }

    /** The code is the phone's pending code, or the one its last sign-in used (unexpired). */
    synchronized boolean isRecentSmsCode(String nationalCode, String phone, String code) {
        SmsCode used = usedSmsCodes.get(phoneKey(nationalCode, phone));
        return code != null && (code.equals(pendingSmsCode(nationalCode, phone))
                || used != null && used.code.equals(code) && used.expiresAt >= System.currentTimeMillis());
    }

    /**
     * Signs the phone's account in (making the account on its first sign-in) and returns the new
     * token; the account's earlier token stops working (it answers CODE_EXPIRE).
     */
    synchronized String signIn(String nationalCode, String phone) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone) && a.nationalCode.equals(nationalCode == null ? "86" : nationalCode)) {
                account = a;
            }
        }
        if (account == null) {
            account = new Account();
            account.id = String.valueOf(nextAccountId++);
            account.phone = phone;
            account.nationalCode = nationalCode == null ? "86" : nationalCode;
            account.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            account.image = "/files/avatar/" + account.id + ".png";
            account.signature = "";
            account.cityCode = "";
            account.registerTime = System.currentTimeMillis() / 1000;
            account.firstLogin = true;
            accounts.put(account.id, account);
        } else if (accountToken.containsKey(account.id)) {
            account.firstLogin = false;
        }
        return newToken(account);
    }

    /** Gives the account a new token; its earlier token stops working (it answers CODE_EXPIRE). */
    synchronized String newToken(Account account) {
        String old = accountToken.get(account.id);
        if (old != null) {
            tokenToAccount.remove(old);
            replacedTokens.add(old);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenToAccount.put(token, account.id);
        accountToken.put(account.id, token);
        return token;
    }

    /** The account of the phone (national code null: any), null when none. */
    synchronized Account accountOfPhone(String nationalCode, String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone) && (nationalCode == null || a.nationalCode.equals(nationalCode))) {
                return a;
            }
        }
        return null;
    }

    synchronized Account accountOfEmail(String email) {
        for (Account a : accounts.values()) {
            if (email != null && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    /** Issues a new 6-digit code for the e-mail address and returns it. */
    synchronized String issueEmailCode(String email) {
        return issueSmsCode("email", email.toLowerCase());
    }

    synchronized boolean useEmailCode(String email, String code) {
        return useSmsCode("email", email.toLowerCase(), code);
    }

    synchronized void setPassword(Account account, String password) {
        account.password = password;
        account.couponUser = false;
    }

    synchronized void setPhone(Account account, String nationalCode, String phone) {
        account.nationalCode = nationalCode == null ? "86" : nationalCode;
        account.phone = phone;
    }

    synchronized void setSettings(Account account, Boolean setToMovePhone, Boolean allowOperator) {
        if (setToMovePhone != null) account.setToMovePhone = setToMovePhone;
        if (allowOperator != null) account.allowOperator = allowOperator;
    }

    synchronized void setBindCode(Account account, int bindCode) {
        account.bindCode = bindCode;
    }

    /** Blocks (or unblocks) the user; false for an unknown user or oneself. */
    synchronized boolean block(Account account, String userId, boolean block) {
        if (!accounts.containsKey(userId) || userId.equals(account.id)) {
            return false;
        }
        account.blocked.remove(userId);
        if (block) {
            account.blocked.add(userId);
        }
        return true;
    }

    synchronized List<String> blocked(Account account) {
        return new ArrayList<>(account.blocked);
    }

    synchronized void addFeedback(Account account, JsonObject feedback) {
        account.feedback.add(feedback);
    }

    synchronized JsonArray feedbackOf(Account account) {
        return copy(account.feedback).getAsJsonArray();
    }

    /** Adds a vehicle record (status 0: not yet certified) of the model and returns it. */
    synchronized JsonObject addVehicle(Account account, String brandId, String vehicleId) {
        JsonObject v = new JsonObject();
        v.addProperty("id", "v" + account.id + "-" + (account.vehicles.size() + 1));
        v.addProperty("brandId", brandId);
        v.addProperty("vehicleId", vehicleId);
        v.addProperty("status", 0);
        v.addProperty("carNo", "");
        account.vehicles.add(v);
        return v;
    }

    synchronized void signOut(String token) {
        String id = tokenToAccount.remove(token);
        if (id != null) {
            accountToken.remove(id);
        }
    }

    /** The account of a live token, null otherwise. */
    synchronized Account accountOfToken(String token) {
        String id = token == null ? null : tokenToAccount.get(token);
        return id == null ? null : accounts.get(id);
    }

    synchronized boolean isReplacedToken(String token) {
        return token != null && replacedTokens.contains(token);
    }

    synchronized String tokenOf(Account account) {
        return accountToken.get(account.id);
    }

    synchronized Account account(String id) {
        return accounts.get(id);
    }

    /** Every account, in the order made. */
    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** Sets the profile fields given (nulls leave a field as it is). */
    synchronized void updateProfile(Account account, String image, String nickname, Integer sex, String cityCode,
            String signature, String eid, String movePhone) {
        if (image != null) account.image = image;
        if (nickname != null) account.nickname = nickname;
        if (sex != null) account.sex = sex;
        if (cityCode != null) account.cityCode = cityCode;
        if (signature != null) account.signature = signature;
        if (eid != null) account.eid = eid;
        if (movePhone != null) account.movePhone = movePhone;
    }

    synchronized void setSearchFilter(Account account, JsonObject filter) {
        account.searchFilter = filter;
    }

    synchronized void bindPush(String registrationId, String serviceName, String accountId) {
        pushBindings.put(registrationId, new String[]{serviceName, accountId});
    }

    /** {serviceName, accountId or null} of a push registration id, null when unbound. */
    synchronized String[] pushBinding(String registrationId) {
        return pushBindings.get(registrationId);
    }

    /** A copy of the owner's uploaded route plans (empty when none). */
    synchronized JsonArray pathPlans(String owner) {
        JsonArray all = pathPlans.get(owner);
        return all == null ? new JsonArray() : copy(all).getAsJsonArray();
    }

    /** Appends uploaded route plans to the owner's and returns how many the owner has. */
    synchronized int addPathPlans(String owner, JsonArray plans) {
        JsonArray all = pathPlans.get(owner);
        if (all == null) {
            all = new JsonArray();
            pathPlans.put(owner, all);
        }
        all.addAll(plans);
        return all.size();
    }

    // ---- MQTT devices

    /** Records which account a device's connection belongs to (token from its cmd 51 report). */
    synchronized void bindDevice(String deviceId, String token) {
        Account account = accountOfToken(token);
        devices.put(deviceId, account == null ? "" : account.id);
    }

    synchronized boolean isDeviceBound(String deviceId) {
        return devices.containsKey(deviceId);
    }

    synchronized void unbindDevice(String deviceId) {
        devices.remove(deviceId);
    }

    synchronized List<String> devicesOf(String accountId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : devices.entrySet()) {
            if (e.getValue().equals(accountId)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    // ---- spots

    synchronized List<JsonObject> spots() {
        return new ArrayList<>(spots.values());
    }

    synchronized JsonObject spot(String id) {
        return id == null ? null : spots.get(id);
    }

    /** Sets a spot's status (0 in service, -9999 under repair); false for an unknown spot. */
    synchronized boolean setSpotStatus(String id, int status) {
        JsonObject spot = spots.get(id);
        if (spot == null) {
            return false;
        }
        spot.addProperty("status", status);
        spotChangedAt.put(id, System.currentTimeMillis());
        return true;
    }

    /** Sets a field of a spot's details (name, address, ...); false for an unknown spot. */
    synchronized boolean setSpotField(String id, String field, String value) {
        JsonObject spot = spots.get(id);
        if (spot == null) {
            return false;
        }
        spot.addProperty(field, value);
        spotChangedAt.put(id, System.currentTimeMillis());
        return true;
    }

    /** The latest change time of any spot (ms). */
    synchronized long lastSpotChange() {
        return spotChangedAt.isEmpty() ? 0 : Collections.max(spotChangedAt.values());
    }

    /** City codes (6 digits, "440300") of the spots changed after the time (ms), sorted. */
    synchronized List<String> areasChangedSince(long time) {
        Set<String> areas = new TreeSet<>();
        for (Map.Entry<String, Long> e : spotChangedAt.entrySet()) {
            if (e.getValue() > time) {
                areas.add(cityOf(spots.get(e.getKey()).get("cityCode").getAsString()));
            }
        }
        return new ArrayList<>(areas);
    }

    static String cityOf(String code) {
        return code.length() == 6 ? code.substring(0, 4) + "00" : code;
    }

    static String provinceOf(String code) {
        return code.length() == 6 ? code.substring(0, 2) + "0000" : code;
    }

    /** The spot is in the area: its district, city or province code. */
    static boolean inArea(JsonObject spot, String area) {
        String code = spot.get("cityCode").getAsString();
        return code.equals(area) || cityOf(code).equals(area) || provinceOf(code).equals(area);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371008.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** What a spot search asks for (the fields of POST /spot/searchSpot); nulls do not filter. */
    static final class SpotQuery {
        Double latitude, longitude;
        /** Radius in metres around latitude/longitude. */
        Integer distance;
        Integer free, link, currentType, spotType, operateType;
        String operatorKeys, codeBitList, tags, keyword, cityCode;
        /** 0 smart, 1 distance, 2 score, 3 price low to high. */
        int sort;
    }

    private static Set<String> items(String list) {
        Set<String> set = new HashSet<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty()) {
                    set.add(s.trim());
                }
            }
        }
        return set;
    }

    private static boolean shares(String spotList, String wanted) {
        Set<String> want = items(wanted);
        if (want.isEmpty()) {
            return true;
        }
        want.retainAll(items(spotList));
        return !want.isEmpty();
    }

    /**
     * The spots matching the query, each a copy with "distance" (metres from the query's point, 0
     * without one), in the query's order.
     */
    synchronized List<JsonObject> search(final SpotQuery q) {
        final boolean located = q.latitude != null && q.longitude != null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject spot : spots.values()) {
            double d = located ? distance(q.latitude, q.longitude,
                    spot.get("latitude").getAsDouble(), spot.get("longitude").getAsDouble()) : 0;
            if (located && q.distance != null && d > q.distance) continue;
            if (q.free != null && q.free != 0
                    && spot.getAsJsonObject("detailInfo").get("parkingFeeType").getAsInt() != 0) continue;
            if (q.link != null && spot.get("link").getAsInt() != q.link) continue;
            if (q.currentType != null && q.currentType != 0
                    && (spot.get("currentType").getAsInt() & q.currentType) == 0) continue;
            if (q.spotType != null && q.spotType != 0
                    && (spot.get("spotType").getAsInt() & q.spotType) == 0) continue;
            if (q.operateType != null && q.operateType != 0
                    && (spot.get("operateType").getAsInt() & q.operateType) == 0) continue;
            if (!shares(spot.get("operatorTypes").getAsString(), q.operatorKeys)) continue;
            if (!shares(spot.get("codeBitList").getAsString(), q.codeBitList)) continue;
            if (!shares(spot.get("tags").getAsString(), q.tags)) continue;
            if (q.cityCode != null && !inArea(spot, q.cityCode)) continue;
            if (q.keyword != null && !spot.get("name").getAsString().contains(q.keyword)
                    && !spot.get("address").getAsString().contains(q.keyword)) continue;
            JsonObject copy = copy(spot).getAsJsonObject();
            copy.addProperty("distance", Math.round(d));
            found.add(copy);
        }
        Comparator<JsonObject> byDistance = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble());
            }
        };
        Comparator<JsonObject> order;
        switch (q.sort) {
            case 1:
                order = byDistance;
                break;
            case 2:
                order = new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(b.get("score").getAsInt(), a.get("score").getAsInt());
                    }
                };
                order = then(order, byDistance);
                break;
            case 3:
                order = new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(a.get("feePerKwh").getAsDouble(), b.get("feePerKwh").getAsDouble());
                    }
                };
                order = then(order, byDistance);
                break;
            default:
                // smart: spots in service before those under repair, then by distance shortened
                // by 5% per score point
                order = new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int repair = Boolean.compare(a.get("status").getAsInt() == -9999, b.get("status").getAsInt() == -9999);
                        return repair != 0 ? repair : Double.compare(smartDistance(a), smartDistance(b));
                    }
                };
                break;
        }
        Collections.sort(found, order);
        return found;
    }

    private static double smartDistance(JsonObject spot) {
        return spot.get("distance").getAsDouble() * (1 - 0.05 * spot.get("score").getAsInt());
    }

    private static Comparator<JsonObject> then(final Comparator<JsonObject> first, final Comparator<JsonObject> second) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = first.compare(a, b);
                return c != 0 ? c : second.compare(a, b);
            }
        };
    }

    // ---- chargers, orders and favourite spots (the charging area's state)

    /**
     * One charger (connector) of a spot, made from the spot's charger counts: code
     * 10000 + spot number x 100 + n ("10101" is the first of sz0001), slow ones (type 1, AC 7 kW)
     * first, then fast (2, DC 60 kW) and super (4, DC 120 kW); the first half in parking area A,
     * the rest in B; the first of a spot has a parking lock. connectorStatus: 10 free, 12 a car
     * plugged in and waiting, 100 charging, 150 charge complete (until unplugged).
     */
    static final int LOCK_UNLOCKED = 10;
    static final int LOCK_LOCKED = 70;

    static final class Charger {
        String code;
        String spotId;
        int type;
        double powerKw;
        String area;
        String parkNo;
        String lockId;
        int lockStatus;
        int connectorStatus = 10;
        /** 0 in service, -2 a repair reported and pending. */
        int status;
        String orderId;
        String accountId;
        int repairReports;
    }

    /** A charging order: opened by start-charge, closed by stop-charge; times in seconds. */
    static final class Order {
        String id;
        String accountId;
        String spotId;
        String chargerCode;
        double powerKw;
        /** Prices per kWh in cents. */
        int electricityPrice;
        int servicePrice;
        long ctime;
        long startTime;
        /** 0 while charging. */
        long endTime;
        int status;
        long mtime;
        int isCommented;
        /** Paid (2000): the coupon taken off and its value in cents, how it was paid. */
        String couponId;
        long discount;
        String payChannel;
    }

    /** Seconds between two polls of a live order's figures (the app's realtime poll). */
    static final int ORDER_REFRESH_SECONDS = 5;

    private final Map<String, List<Charger>> chargers = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextOrderId = 1;
    /** account id -> ids of its favourite spots, latest first. */
    private final Map<String, List<String>> favoriteSpots = new HashMap<>();

    /** The chargers of a spot, made on first use; empty for an unknown spot. */
    synchronized List<Charger> chargers(String spotId) {
        List<Charger> list = chargers.get(spotId);
        if (list == null) {
            list = new ArrayList<>();
            JsonObject spot = spots.get(spotId);
            if (spot != null) {
                int number = Integer.parseInt(spotId.replaceAll("\\D", ""));
                JsonObject counts = spot.getAsJsonObject("simpleInfo").getAsJsonObject("chargingPostTypeNum");
                int total = 0;
                for (int type : new int[]{1, 2, 4}) {
                    total += counts.has(String.valueOf(type)) ? counts.get(String.valueOf(type)).getAsInt() : 0;
                }
                int n = 0;
                for (int type : new int[]{1, 2, 4}) {
                    int count = counts.has(String.valueOf(type)) ? counts.get(String.valueOf(type)).getAsInt() : 0;
                    for (int i = 0; i < count; i++) {
                        n++;
                        Charger c = new Charger();
                        c.code = String.valueOf(10000 + number * 100 + n);
                        c.spotId = spotId;
                        c.type = type;
                        c.powerKw = type == 1 ? 7 : type == 2 ? 60 : 120;
                        c.area = n <= (total + 1) / 2 ? "A" : "B";
                        c.parkNo = c.area + String.format("%02d", n);
                        if (n == 1) {
                            c.lockId = "L" + c.code;
                            c.lockStatus = LOCK_LOCKED;
                        }
                        list.add(c);
                    }
                }
            }
            chargers.put(spotId, list);
        }
        return list;
    }

    /** Orders chargers ran over Bluetooth, by account id and transaction id (their order books). */
    private final Map<String, Map<String, JsonObject>> offlineOrders = new HashMap<>();

    synchronized void putOfflineOrder(Account account, JsonObject book) {
        offlineOrders.computeIfAbsent(account.id, k -> new java.util.LinkedHashMap<>())
                .put(book.get("transactionId").getAsString(), book);
    }

    synchronized List<JsonObject> offlineOrdersOf(Account account) {
        Map<String, JsonObject> orders = offlineOrders.get(account.id);
        return orders == null ? new ArrayList<>() : new ArrayList<>(orders.values());
    }

    /** The charger of a code ("10101", or "10101-A7" with a Bluetooth pin), null when none. */
    synchronized Charger charger(String code) {
        if (code == null) {
            return null;
        }
        String connector = code.trim();
        if (connector.contains("-")) {
            connector = connector.substring(0, connector.indexOf('-'));
        }
        if (!connector.matches("1\\d{4}")) {
            return null;
        }
        String spotId = String.format("sz%04d", (Integer.parseInt(connector) - 10000) / 100);
        for (Charger c : chargers(spotId)) {
            if (c.code.equals(connector)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A car's plug put into (true) or taken out of the charger, as its driver does; a car leaving
     * ends the wait of the charger's order whose fee ran by parking time (300): it waits for
     * payment (800) and is returned.
     */
    synchronized Order plug(Charger charger, boolean in) {
        if (in && charger.connectorStatus == 10) {
            charger.connectorStatus = 12;
        } else if (!in && charger.connectorStatus != 100) {
            charger.connectorStatus = 10;
            for (Order o : orders.values()) {
                if (o.status == 300 && o.chargerCode.equals(charger.code)) {
                    o.status = 800;
                    o.mtime = System.currentTimeMillis();
                    return o;
                }
            }
        }
        return null;
    }

    /** The order's calcFeeIng: 0 at a spot whose fee runs by parking time (feeByParkingTime in seed.json), else 1. */
    synchronized int calcFeeIng(Order order) {
        return spots.get(order.spotId).has("feeByParkingTime") ? 0 : 1;
    }

    /** Opens a charging order of the account on the charger, waiting for the charger to connect (status 100). */
    synchronized Order openOrder(Account account, Charger charger) {
        JsonObject spot = spots.get(charger.spotId);
        Order order = new Order();
        order.id = String.format("CO%08d", nextOrderId++);
        order.accountId = account.id;
        order.spotId = charger.spotId;
        order.chargerCode = charger.code;
        order.powerKw = charger.powerKw;
        int[] prices = prices(spot.getAsJsonObject("simpleInfo").get("chargingFeeDesc").getAsString());
        order.electricityPrice = prices[0];
        order.servicePrice = prices[1];
        order.ctime = order.startTime = System.currentTimeMillis() / 1000;
        order.status = 100;
        order.mtime = System.currentTimeMillis();
        orders.put(order.id, order);
        charger.connectorStatus = 100;
        charger.orderId = order.id;
        charger.accountId = account.id;
        return order;
    }

    /** "电费2.00元/度，服务费0.80元/度" -> {200, 80} cents per kWh. */
    static int[] prices(String desc) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+(?:\\.\\d+)?)元").matcher(desc);
        int[] prices = new int[2];
        for (int i = 0; i < 2 && m.find(); i++) {
            prices[i] = (int) Math.round(Double.parseDouble(m.group(1)) * 100);
        }
        return prices;
    }

    /** The charger of a waiting order has connected: it charges from now on (200); false when it no longer waits. */
    synchronized boolean startCharging(Order order) {
        if (order.status != 100) {
            return false;
        }
        order.startTime = System.currentTimeMillis() / 1000;
        order.status = 200;
        order.mtime = System.currentTimeMillis();
        return true;
    }

    /**
     * Stops a charging order: the energy so far is billed and it waits for payment (800), or, at a
     * spot whose fee runs by parking time, for the car to leave first (300).
     */
    synchronized void closeOrder(Order order) {
        order.endTime = Math.max(order.startTime + 1, System.currentTimeMillis() / 1000);
        order.status = calcFeeIng(order) == 0 ? 300 : 800;
        order.mtime = System.currentTimeMillis();
        Charger charger = charger(order.chargerCode);
        if (charger != null && order.id.equals(charger.orderId)) {
            charger.connectorStatus = 150;
            charger.orderId = null;
            charger.accountId = null;
        }
    }

    synchronized Order order(String id) {
        return id == null ? null : orders.get(id);
    }

    /** The account's orders, latest first. */
    synchronized List<Order> ordersOf(String accountId) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.accountId.equals(accountId)) {
                list.add(0, o);
            }
        }
        return list;
    }

    /** The account's order still charging, null when none. */
    synchronized Order chargingOrderOf(String accountId) {
        for (Order o : ordersOf(accountId)) {
            if (o.status >= 0 && o.status < 300) {
                return o;
            }
        }
        return null;
    }

    /** Energy charged so far (kWh): the charger's power over the elapsed time. */
    static double energy(Order order, long nowSeconds) {
        long end = order.endTime > 0 ? order.endTime : nowSeconds;
        return order.powerKw * Math.max(0, end - order.startTime) / 3600.0;
    }

    /** What the order's energy costs so far, {electricity, service} in cents. */
    synchronized long[] fees(Order order) {
        double kwh = energy(order, System.currentTimeMillis() / 1000);
        return new long[]{Math.round(kwh * order.electricityPrice), Math.round(kwh * order.servicePrice)};
    }

    /** Pays the stopped order (status 800): the coupon (may be null) is used up, the order is done (2000). */
    synchronized void payOrder(Order order, JsonObject coupon, long discount, String channel) {
        if (coupon != null) {
            coupon.addProperty("usedBy", order.id);
            order.couponId = coupon.get("id").getAsString();
        }
        order.discount = discount;
        order.payChannel = channel;
        order.status = 2000;
        order.mtime = System.currentTimeMillis();
    }

    /** For tests: the account's order charging began the seconds given earlier (as if it charged so long). */
    synchronized Order chargedFor(Account account, long seconds) {
        Order order = chargingOrderOf(account.id);
        if (order != null) {
            order.startTime -= seconds;
            order.ctime -= seconds;
        }
        return order;
    }

    /** The order as the app's Order bean reads it, its energy and fees worked out up to now. */
    synchronized JsonObject orderJson(Order order) {
        long now = System.currentTimeMillis() / 1000;
        double kwh = energy(order, now);
        long[] cost = fees(order);
        long electricity = cost[0];
        long service = cost[1];
        JsonObject o = new JsonObject();
        o.addProperty("orderId", order.id);
        o.addProperty("status", order.status);
        o.addProperty("ctime", order.ctime);
        o.addProperty("startTime", order.startTime);
        o.addProperty("curTime", order.endTime > 0 ? order.endTime : now);
        o.addProperty("refreshTime", ORDER_REFRESH_SECONDS);
        o.addProperty("mtime", order.mtime);
        o.addProperty("amount", electricity + service - order.discount);
        o.addProperty("originalAmount", electricity + service);
        o.addProperty("discount", order.discount);
        o.addProperty("isfree", 0);
        o.addProperty("hasDiscount", order.discount > 0 ? 1 : 0);
        o.addProperty("hasCloudDiscount", 0);
        o.addProperty("isCommented", order.isCommented);
        o.addProperty("pinCode", "");
        o.addProperty("timeoutTip", "");
        o.addProperty("noticeString", "");
        o.addProperty("chargelogDesc", String.format("已充电量%.2f度", kwh));
        JsonObject spot = spots.get(order.spotId);
        Charger charger = charger(order.chargerCode);
        JsonObject orderSpot = new JsonObject();
        orderSpot.addProperty("spotId", order.spotId);
        orderSpot.addProperty("name", spot.get("name").getAsString());
        orderSpot.addProperty("spotType", charger.type);
        orderSpot.addProperty("chargerId", order.chargerCode);
        orderSpot.addProperty("areaName", charger.area + "区");
        orderSpot.addProperty("parkNo", charger.parkNo);
        orderSpot.addProperty("parkStatus", charger.lockId == null ? 0 : charger.lockStatus);
        orderSpot.addProperty("showPinCode", 0);
        orderSpot.addProperty("chargeTempDesc", "");
        o.add("orderSpot", orderSpot);
        JsonObject info = new JsonObject();
        info.addProperty("isDC", charger.type == 1 ? 0 : 1);
        info.addProperty("currentSoc", Math.min(100, 20 + (int) Math.round(kwh)));
        info.addProperty("calcFeeIng", calcFeeIng(order));
        o.add("chargingInfo", info);
        JsonArray fees = new JsonArray();
        fees.add(fee("电费", String.format("%.2f度", kwh), electricity));
        fees.add(fee("服务费", String.format("%.2f度", kwh), service));
        o.add("orderFees", fees);
        return o;
    }

    private static JsonObject fee(String name, String numberDesc, long amount) {
        JsonObject fee = new JsonObject();
        fee.addProperty("name", name);
        fee.addProperty("numberDesc", numberDesc);
        fee.addProperty("amount", amount);
        fee.addProperty("originalAmount", amount);
        return fee;
    }

    /** The account of a +86 phone, null when it never signed in. */
    synchronized Account accountOfPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone) && a.nationalCode.equals("86")) {
                return a;
            }
        }
        return null;
    }

    synchronized long deposit(Account account) {
        return account.deposit;
    }

    synchronized void setDeposit(Account account, long cents) {
        account.deposit = cents;
    }

    /** "My car charged here": an account's car brand and model, and whether it charged (1) or not (0). */
    static final class Verification {
        String spotId;
        String accountId;
        String brandId;
        String model;
        int succeed;
        /** Seconds. */
        long time;
    }

    private final List<Verification> verifications = new ArrayList<>();

    /** The seed's verification records (age in seconds before now). */
    private void seedVerifications() {
        if (!seed.has("verifications")) {
            return;
        }
        for (JsonElement e : seed.getAsJsonArray("verifications")) {
            JsonObject o = e.getAsJsonObject();
            Verification v = new Verification();
            v.spotId = o.get("spotId").getAsString();
            v.accountId = o.get("accountId").getAsString();
            v.brandId = o.get("brandId").getAsString();
            v.model = o.get("model").getAsString();
            v.succeed = o.get("succeed").getAsInt();
            v.time = System.currentTimeMillis() / 1000 - o.get("age").getAsLong();
            verifications.add(v);
        }
    }

    /** A car of the account's passes its certification review (status 1), as the reviewers decide. */
    synchronized void certifyCar(Account account, String brandId, String vehicleId) {
        JsonObject car = new JsonObject();
        car.addProperty("id", "v" + account.id + "-" + account.vehicles.size());
        car.addProperty("brandId", brandId);
        car.addProperty("vehicleId", vehicleId);
        car.addProperty("status", 1);
        car.addProperty("carNo", "");
        account.vehicles.add(car);
    }

    synchronized Verification addVerification(Account account, String spotId, String brandId, String model, int succeed) {
        Verification v = new Verification();
        v.spotId = spotId;
        v.accountId = account.id;
        v.brandId = brandId;
        v.model = model;
        v.succeed = succeed;
        v.time = System.currentTimeMillis() / 1000;
        verifications.add(0, v);
        return v;
    }

    /** A spot's verifications, latest first; succeed null: all. */
    synchronized List<Verification> verifications(String spotId, Integer succeed) {
        List<Verification> list = new ArrayList<>();
        for (Verification v : verifications) {
            if (v.spotId.equals(spotId) && (succeed == null || v.succeed == succeed)) {
                list.add(v);
            }
        }
        return list;
    }

    /** Adds or removes a favourite spot of the account. */
    synchronized void setFavoriteSpot(Account account, String spotId, boolean favorite) {
        List<String> ids = favoriteSpots.get(account.id);
        if (ids == null) {
            ids = new ArrayList<>();
            favoriteSpots.put(account.id, ids);
        }
        ids.remove(spotId);
        if (favorite) {
            ids.add(0, spotId);
        }
    }

    /** The account's favourite spot ids, latest first. */
    synchronized List<String> favoriteSpots(Account account) {
        List<String> ids = favoriteSpots.get(account.id);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    // ---- look-ups in the seed

    JsonObject brand(String id) {
        for (JsonElement e : seedArray("brands")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject operator(String key) {
        for (JsonElement e : seedArray("operators")) {
            if (e.getAsJsonObject().get("operatorKey").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject tag(String id) {
        for (JsonElement e : seedArray("spotFilterTags")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Ids of an account's car brands with an approved (status 1) vehicle record, in order. */
    synchronized List<String> approvedBrands(Account account) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : account.vehicles) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("status").getAsInt() == 1 && !ids.contains(v.get("brandId").getAsString())) {
                ids.add(v.get("brandId").getAsString());
            }
        }
        return ids;
    }

    static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String s : Arrays.asList(list.split(","))) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** A deep copy (Gson 2.8.0 keeps deepCopy to itself). */
    static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    static JsonElement orNull(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e;
    }

    // ---- wallet: the my area's cars, addresses, balance, points, coupons and deposit refunds (g-wallet)

    /** Pay products: {id, subject, salePrice (cents, a string as the app reads it), type 1 top-up, 2 the charging deposit}. */
    private final List<JsonObject> products = new ArrayList<>();
    /** account id -> delivery addresses (the UserAddress JSON). */
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    /** account id -> balance in cents. */
    private final Map<String, Long> balances = new HashMap<>();
    /** account id -> points. */
    private final Map<String, Long> points = new HashMap<>();
    /** account id -> balance changes (BalanceRecord JSON), newest first. */
    private final Map<String, List<JsonObject>> moneyRecords = new HashMap<>();
    /** account id -> points changes (UserBonusRecord JSON), newest first. */
    private final Map<String, List<JsonObject>> bonusRecords = new HashMap<>();
    /** account id -> deposit changes (MarginRecord JSON), newest first. */
    private final Map<String, List<JsonObject>> marginFlow = new HashMap<>();
    /** account id -> cents of a deposit refund in progress. */
    private final Map<String, Long> refunding = new HashMap<>();
    /** account id -> why the account's last deposit refund failed (the payment service's reason). */
    private final Map<String, String> refundFailReasons = new HashMap<>();
    /** Coupons issued: {id, accountId, discountAmount (yuan, string), endTime (ms), spotIds, usedBy (order id)}. */
    private final List<JsonObject> coupons = new ArrayList<>();
    private int nextWalletId = 1;

    {
        String[][] catalogue = {{"p1", "充值50元", "5000", "1"}, {"p2", "充值100元", "10000", "1"},
                {"p3", "充值200元", "20000", "1"}, {"p4", "充电保证金", "20000", "2"}};
        for (String[] p : catalogue) {
            JsonObject product = new JsonObject();
            product.addProperty("id", p[0]);
            product.addProperty("subject", p[1]);
            product.addProperty("salePrice", p[2]);
            product.addProperty("type", Integer.parseInt(p[3]));
            products.add(product);
        }
    }

    synchronized String nextWalletId(String prefix) {
        return prefix + (nextWalletId++);
    }

    private static <T> List<T> listOf(Map<String, List<T>> map, String accountId) {
        List<T> list = map.get(accountId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(accountId, list);
        }
        return list;
    }

    synchronized List<JsonObject> products(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : products) {
            if (p.get("type").getAsInt() == type) {
                out.add(p);
            }
        }
        return out;
    }

    /** A pay product by id, null when unknown. */
    synchronized JsonObject product(String id) {
        for (JsonObject p : products) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }

    synchronized List<JsonObject> addresses(Account account) {
        return listOf(addresses, account.id);
    }

    synchronized long balance(Account account) {
        Long cents = balances.get(account.id);
        return cents == null ? 0 : cents;
    }

    synchronized long points(Account account) {
        Long p = points.get(account.id);
        return p == null ? 0 : p;
    }

    synchronized List<JsonObject> moneyRecords(Account account) {
        return listOf(moneyRecords, account.id);
    }

    synchronized List<JsonObject> bonusRecords(Account account) {
        return listOf(bonusRecords, account.id);
    }

    synchronized List<JsonObject> marginFlow(Account account) {
        return listOf(marginFlow, account.id);
    }

    /**
     * Changes the balance by the cents given (negative: spent) and records it with its subject and
     * channel ("wx", "alipay", "balance").
     */
    synchronized void addBalance(Account account, long cents, String subject, String channel) {
        balances.put(account.id, balance(account) + cents);
        JsonObject record = new JsonObject();
        record.addProperty("subject", subject);
        record.addProperty("flag", cents >= 0 ? 1 : 0);
        record.addProperty("channel", channel);
        record.addProperty("ctime", System.currentTimeMillis() / 1000);
        record.addProperty("originalAmount", Math.abs(cents));
        moneyRecords(account).add(0, record);
    }

    synchronized void addPoints(Account account, long value, String why) {
        points.put(account.id, points(account) + value);
        JsonObject record = new JsonObject();
        record.addProperty("actionDesc", why);
        record.addProperty("value", value);
        record.addProperty("ctime", System.currentTimeMillis() / 1000);
        bonusRecords(account).add(0, record);
    }

    /** Records a deposit change (flag 2 paid out, 1 paid in; status 0 done, 1 being refunded, 2 refund failed). */
    synchronized void addMarginRecord(Account account, String subject, String channelDesc, int flag, int status, long cents) {
        JsonObject record = new JsonObject();
        record.addProperty("subject", subject);
        record.addProperty("channelDesc", channelDesc);
        record.addProperty("flag", flag);
        record.addProperty("status", status);
        record.addProperty("ctime", System.currentTimeMillis() / 1000);
        record.addProperty("value", cents);
        marginFlow(account).add(0, record);
    }

    /** Cents of the account's deposit refund in progress, 0 when none. */
    synchronized long refunding(Account account) {
        Long cents = refunding.get(account.id);
        return cents == null ? 0 : cents;
    }

    synchronized void setRefunding(Account account, long cents) {
        if (cents == 0) {
            refunding.remove(account.id);
        } else {
            refunding.put(account.id, cents);
        }
    }

    /** Why the account's last deposit refund failed; null when no failure is on record. */
    synchronized String refundFailReason(Account account) {
        return refundFailReasons.get(account.id);
    }

    synchronized void setRefundFailReason(Account account, String reason) {
        if (reason == null) {
            refundFailReasons.remove(account.id);
        } else {
            refundFailReasons.put(account.id, reason);
        }
    }

    /**
     * The account's deposit refund in progress failed for the reason given: the money is held as its
     * deposit again, the refund's record reads failed (status 2) and the reason is on record until
     * the refund is asked again. False when no refund is in progress.
     */
    synchronized boolean failRefund(Account account, String reason) {
        long cents = refunding(account);
        if (cents == 0) {
            return false;
        }
        setRefunding(account, 0);
        setDeposit(account, deposit(account) + cents);
        setRefundFailReason(account, reason);
        for (JsonObject record : marginFlow(account)) {
            if (record.get("flag").getAsInt() == 2 && record.get("status").getAsInt() == 1) {
                record.addProperty("status", 2);
                break;
            }
        }
        return true;
    }

    /** Issues a coupon worth the yuan given to the account, usable at the spots until the time (ms). */
    synchronized JsonObject issueCoupon(Account account, int yuan, long endTime, List<String> spotIds) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", nextWalletId("c"));
        coupon.addProperty("accountId", account.id);
        coupon.addProperty("discountAmount", String.valueOf(yuan));
        coupon.addProperty("endTime", endTime);
        coupon.addProperty("spotIds", String.join(",", spotIds));
        coupons.add(coupon);
        return coupon;
    }

    /** The account's coupons, in the order issued. */
    synchronized List<JsonObject> coupons(Account account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (c.get("accountId").getAsString().equals(account.id)) {
                out.add(c);
            }
        }
        return out;
    }

    synchronized JsonObject coupon(String id) {
        for (JsonObject c : coupons) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** 1 unused, 2 used, 3 expired. */
    static int couponStatus(JsonObject coupon) {
        if (coupon.has("usedBy")) {
            return 2;
        }
        return coupon.get("endTime").getAsLong() < System.currentTimeMillis() ? 3 : 1;
    }
}
