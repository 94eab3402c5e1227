package com.torsanor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.obvezo.xxtea.Tea;

import java.io.IOException;
import java.util.Base64;
import java.util.List;

/**
 * The stand-in's account endpoints (MyApi, FilterApi, RouteApi): SMS codes and sign-in, the
 * signed-in user (AccountUser), its saved spot search filter and vehicles, push binding, route
 * plan upload.
 */
final class AccountEndpoints {

    private final BackendStandIn server;
    private final Store store;

    AccountEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.route("POST", "/account/getPhoneVerificationCode", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                sendCode(ex);
            }
        });
        server.route("POST", "/account/smsLogin", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                smsLogin(ex);
            }
        });
        server.route("POST", "/account/logout", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                store.signOut(ex.token());
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("GET", "/account/accountInfo", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(accountUser(account)));
            }
        });
        server.route("POST", "/account/updateDetailProfile", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                updateDetailProfile(ex, account);
            }
        });
        server.route("POST", "/account/pwdLogin", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                pwdLogin(ex);
            }
        });
        server.route("POST", "/account/smsLoginPwdSetting", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                smsLoginPwdSetting(ex, account);
            }
        });
        server.route("POST", "/account/getEmailVerificationCode", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                sendEmailCode(ex);
            }
        });
        server.route("POST", "/account/phoneResetPwd", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                phoneResetPwd(ex);
            }
        });
        server.route("POST", "/account/emailResetPwd", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                emailResetPwd(ex);
            }
        });
        server.route("POST", "/api/resetPwd", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                resetPwd(ex, account);
            }
        });
        server.route("POST", "/account/phoneCertified", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                phoneCertified(ex, account);
            }
        });
        server.route("POST", "/account/updateSetting", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                Integer move = ex.intParam("setToMovePhone");
                Integer operator = ex.intParam("allowOperator");
                store.setSettings(account, move == null ? null : move == 1, operator == null ? null : operator == 1);
                ex.sendJson(Exchange.ok(accountUser(account)));
            }
        });
        server.route("POST", "/account/addMyVehicle", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                addMyVehicle(ex, account);
            }
        });
        server.route("GET", "/api/myBindSns", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                JsonObject reply = Exchange.ok(null);
                reply.addProperty("bind", account.bindCode);
                ex.sendJson(reply);
            }
        });
        server.route("POST", "/account/unbindSns", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                unbindSns(ex, account);
            }
        });
        server.route("GET", "/account/blockList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                blockList(ex, account);
            }
        });
        server.route("POST", "/account/block", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                String userId = ex.param("userId");
                Integer block = ex.intParam("block");
                if (userId == null || block == null || !store.block(account, userId, block == 1)) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "用户不存在");
                    return;
                }
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("POST", "/account/feedback", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                String content = ex.param("content");
                if (content == null || content.trim().isEmpty()) {
                    ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入反馈内容");
                    return;
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("content", content.trim());
                feedback.addProperty("phone", ex.param("phone"));
                feedback.addProperty("time", System.currentTimeMillis());
                store.addFeedback(account, feedback);
                ex.sendJson(Exchange.ok(null));
            }
        });
        server.route("GET", "/account/getSpotSearchFilter", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(Store.orNull(searchFilter(account))));
            }
        });
        server.route("POST", "/account/submitSpotSearchFilter", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                submitSearchFilter(ex, account);
            }
        });
        server.route("GET", "/account/getMyVehicleList", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                ex.sendJson(Exchange.ok(vehicles(account)));
            }
        });
        server.route("POST", "/account/bindPush", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                bindPush(ex);
            }
        });
        server.route("POST", "/route/uploadPathPlans", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                uploadPathPlans(ex);
            }
        });
    }

    /**
     * POST /account/getPhoneVerificationCode (phone, nationalCode, type): issues a 6-digit code for
     * the phone, valid 5 minutes; the reply's vcode is the code, Tea-encrypted and Base64 (the app
     * decrypts it).
     */
    private void sendCode(Exchange ex) throws IOException {
        String phone = ex.param("phone");
        if (phone == null || !phone.matches("\\d{5,15}")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入正确的手机号");
            return;
        }
        String code = store.issueSmsCode(ex.param("nationalCode"), phone);
        com.google.gson.JsonObject reply = Exchange.envelope(Exchange.CODE_SUCCESS, "验证码已发送");
        reply.addProperty("vcode", encrypt(code));
        ex.sendJson(reply);
    }

    /** Tea (default key) + Base64, the way the app's decrypting adapters read a value. */
    static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(Tea.encryptByDefaultKey(plain.getBytes(Exchange.UTF_8)));
    }

    /**
     * POST /account/smsLogin (phone, verifyCode, nationalCode): with the phone's pending code, signs
     * the account in (made on first sign-in, accountStatus 2) and answers the AccountUser with its
     * new token.
     */
    private void smsLogin(Exchange ex) throws IOException {
        String phone = ex.param("phone");
        String nationalCode = ex.param("nationalCode");
        String code = ex.param("verifyCode");
        if (phone == null || code == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入手机号和验证码");
            return;
        }
        if (!store.useSmsCode(nationalCode, phone, code)) {
            ex.sendError(Exchange.CODE_WRONG_CODE, "验证码错误或已过期");
            return;
        }
        String token = store.signIn(nationalCode, phone);
        ex.sendJson(Exchange.ok(accountUser(store.accountOfToken(token))));
    }

    /** The AccountUser JSON of an account, with its accountInfo (token, cars, filter) and detailInfo. */
    JsonObject accountUser(Store.Account account) {
        List<String> brands = store.approvedBrands(account);
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("nickname", account.nickname);
        user.addProperty("image", server.link(account.image));
        user.addProperty("signature", account.signature);
        user.addProperty("isFollow", 0);
        user.add("userFlag", new JsonArray());

        JsonObject info = new JsonObject();
        info.addProperty("token", store.tokenOf(account));
        info.addProperty("accountStatus", account.firstLogin ? 2 : 1);
        info.addProperty("bindCode", account.bindCode);
        info.addProperty("bindingPhone", account.phone);
        info.addProperty("cardId", "C" + account.id);
        info.addProperty("certified", brands.isEmpty() ? 0 : 1);
        info.addProperty("certifiedNum", brands.size());
        info.addProperty("codeBitList", "," + String.join(",", brands) + (brands.isEmpty() ? "" : ","));
        info.addProperty("loginPlatform", 0);
        info.addProperty("myCarBrands", String.join(",", brands));
        info.addProperty("myCarsNum", account.vehicles.size());
        info.add("plugSearchFilter", Store.orNull(searchFilter(account)));
        info.addProperty("pwdSet", account.password == null ? 0 : 1);
        info.addProperty("QRCode", server.link("/h5/share/userqrcode?userqrcodeId=" + account.id));
        info.addProperty("admin", store.social.isAdmin(account));
        info.addProperty("allowOperator", account.allowOperator);
        info.addProperty("bloc", false);
        info.addProperty("collect", false);
        info.addProperty("couponUser", account.couponUser);
        info.addProperty("firstLogin", account.firstLogin);
        info.addProperty("fillSign", !account.signature.isEmpty());
        info.addProperty("setToMovePhone", account.setToMovePhone);
        info.addProperty("supportBTCharge", account.btCharge);
        user.add("accountInfo", info);

        JsonObject detail = new JsonObject();
        detail.addProperty("movePhone", account.movePhone);
        detail.addProperty("eid", account.eid);
        detail.addProperty("registerTime", account.registerTime);
        detail.addProperty("sex", account.sex);
        detail.addProperty("cityCode", account.cityCode);
        user.add("detailInfo", detail);
        return user;
    }

    /**
     * POST /account/updateDetailProfile (avatar, username, usersex, cityCode, signature, eid,
     * movePhone): changes the fields sent (absent ones stay) and answers the AccountUser. Refused:
     * a nickname over 16 characters, a sex other than 1/2, a move-car phone or charging number
     * that is not 5-15 digits.
     */
    private void updateDetailProfile(Exchange ex, Store.Account account) throws IOException {
        String nickname = ex.param("username");
        String sex = ex.param("usersex");
        String movePhone = ex.param("movePhone");
        String eid = ex.param("eid");
        if (nickname != null && nickname.trim().length() > 16) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "昵称不能超过16个字");
            return;
        }
        if (sex != null && !sex.matches("[12]")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "性别错误");
            return;
        }
        if (movePhone != null && !movePhone.matches("\\d{5,15}")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请输入正确的手机号");
            return;
        }
        if (eid != null && !eid.matches("\\d{5,15}")) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "充电号格式错误");
            return;
        }
        store.updateProfile(account, ex.param("avatar"), nickname == null ? null : nickname.trim(),
                sex == null ? null : Integer.valueOf(sex), ex.param("cityCode"), ex.param("signature"), eid, movePhone);
        ex.sendJson(Exchange.ok(accountUser(account)));
    }

    /** A password is 6 to 16 characters, as the app's own forms ask. */
    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * POST /account/pwdLogin (account, password, nationalCode): the account is a phone (of that
     * national code; without one any phone or the e-mail address); with its password, signs it in
     * and answers the AccountUser with its new token.
     */
    private void pwdLogin(Exchange ex) throws IOException {
        String name = ex.param("account");
        String password = ex.param("password");
        Store.Account account = store.accountOfPhone(ex.param("nationalCode"), name);
        if (account == null && ex.param("nationalCode") == null) {
            account = store.accountOfEmail(name);
        }
        if (account == null || account.password == null || !account.password.equals(password)) {
            ex.sendError(Exchange.CODE_WRONG_PASSWORD, "账号或密码错误");
            return;
        }
        store.newToken(account);
        ex.sendJson(Exchange.ok(accountUser(account)));
    }

    /**
     * POST /account/smsLoginPwdSetting (phone, password, verifyCode, nationalCode): the signed-in
     * account of the phone sets its password with the code of its SMS sign-in.
     */
    private void smsLoginPwdSetting(Exchange ex, Store.Account account) throws IOException {
        String phone = ex.param("phone");
        String nationalCode = ex.param("nationalCode");
        if (phone == null || !phone.equals(account.phone)
                || !store.isRecentSmsCode(nationalCode, phone, ex.param("verifyCode"))) {
            ex.sendError(Exchange.CODE_WRONG_CODE, "验证码错误或已过期");
            return;
        }
        if (!validPassword(ex.param("password"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "密码长度为6-16位");
            return;
        }
        store.setPassword(account, ex.param("password"));
        ex.sendJson(Exchange.ok(null));
    }

    /** POST /account/getEmailVerificationCode (email, type): sends a code to the e-mail of an account. */
    private void sendEmailCode(Exchange ex) throws IOException {
        String email = ex.param("email");
        if (email == null || store.accountOfEmail(email) == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该邮箱未绑定账号");
            return;
        }
        store.issueEmailCode(email);
        ex.sendJson(Exchange.envelope(Exchange.CODE_SUCCESS, "验证码已发送"));
    }

    /** POST /account/phoneResetPwd (phone, verifyCode, nationalCode, pwd): a new password with the phone's code. */
    private void phoneResetPwd(Exchange ex) throws IOException {
        String phone = ex.param("phone");
        String nationalCode = ex.param("nationalCode");
        Store.Account account = store.accountOfPhone(nationalCode == null ? "86" : nationalCode, phone);
        if (account == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该手机号未注册");
            return;
        }
        if (!validPassword(ex.param("pwd"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "密码长度为6-16位");
            return;
        }
        if (!store.useSmsCode(nationalCode, phone, ex.param("verifyCode"))) {
            ex.sendError(Exchange.CODE_WRONG_CODE, "验证码错误或已过期");
            return;
        }
        store.setPassword(account, ex.param("pwd"));
        ex.sendJson(Exchange.ok(null));
    }

    /** POST /account/emailResetPwd (email, verifyCode, pwd): a new password with the e-mail's code. */
    private void emailResetPwd(Exchange ex) throws IOException {
        String email = ex.param("email");
        Store.Account account = store.accountOfEmail(email);
        if (account == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该邮箱未绑定账号");
            return;
        }
        if (!validPassword(ex.param("pwd"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "密码长度为6-16位");
            return;
        }
        if (!store.useEmailCode(email, ex.param("verifyCode"))) {
            ex.sendError(Exchange.CODE_WRONG_CODE, "验证码错误或已过期");
            return;
        }
        store.setPassword(account, ex.param("pwd"));
        ex.sendJson(Exchange.ok(null));
    }

    /** POST /api/resetPwd (originPwd, password): the signed-in account changes its password. */
    private void resetPwd(Exchange ex, Store.Account account) throws IOException {
        if (account.password == null || !account.password.equals(ex.param("originPwd"))) {
            ex.sendError(Exchange.CODE_WRONG_PASSWORD, "原密码错误");
            return;
        }
        if (!validPassword(ex.param("password"))) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "密码长度为6-16位");
            return;
        }
        store.setPassword(account, ex.param("password"));
        ex.sendJson(Exchange.ok(null));
    }

    /**
     * POST /account/phoneCertified (phone, verifyCode, nationalCode, password): binds the phone,
     * with its code, to the signed-in account (and sets the password when one is sent); a phone
     * of another account is refused.
     */
    private void phoneCertified(Exchange ex, Store.Account account) throws IOException {
        String phone = ex.param("phone");
        String nationalCode = ex.param("nationalCode") == null ? "86" : ex.param("nationalCode");
        Store.Account owner = store.accountOfPhone(nationalCode, phone);
        if (phone == null || owner != null && owner != account) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该手机号已绑定其他账号");
            return;
        }
        String password = ex.param("password");
        if (password != null && !validPassword(password)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "密码长度为6-16位");
            return;
        }
        if (!store.useSmsCode(nationalCode, phone, ex.param("verifyCode"))) {
            ex.sendError(Exchange.CODE_WRONG_CODE, "验证码错误或已过期");
            return;
        }
        store.setPhone(account, nationalCode, phone);
        if (password != null) {
            store.setPassword(account, password);
        }
        ex.sendJson(Exchange.ok(null));
    }

    /** POST /account/addMyVehicle (vehicleId): adds a car of the model; answers VehicleData. */
    private void addMyVehicle(Exchange ex, Store.Account account) throws IOException {
        String vehicleId = ex.param("vehicleId");
        String brandId = null;
        for (JsonElement e : store.seedArray("brands")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("models")) {
                if (m.getAsJsonArray().get(0).getAsString().equals(vehicleId)) {
                    brandId = e.getAsJsonObject().get("id").getAsString();
                }
            }
        }
        if (brandId == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "车型不存在");
            return;
        }
        JsonObject added = store.addVehicle(account, brandId, vehicleId);
        JsonObject data = new JsonObject();
        data.add("accountUser", accountUser(account));
        for (JsonElement v : vehicles(account)) {
            if (v.getAsJsonObject().get("id").getAsString().equals(added.get("id").getAsString())) {
                data.add("vehicle", v);
            }
        }
        ex.sendJson(Exchange.ok(data));
    }

    /** POST /account/unbindSns (platform: its bit): unlinks a linked platform, unless it is the only way in. */
    private void unbindSns(Exchange ex, Store.Account account) throws IOException {
        Integer bit = ex.intParam("platform");
        if (bit == null || (account.bindCode & bit) == 0 || Integer.bitCount(bit) != 1) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "该账号未绑定");
            return;
        }
        if (account.bindCode == bit && (account.phone == null || account.phone.isEmpty())) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请先绑定手机号");
            return;
        }
        store.setBindCode(account, account.bindCode & ~bit);
        ex.sendJson(Exchange.ok(null));
    }

    /** GET /account/blockList (page from 1, pageSize): the users the account blocked, latest first. */
    private void blockList(Exchange ex, Store.Account account) throws IOException {
        List<String> ids = store.blocked(account);
        java.util.Collections.reverse(ids);
        int page = ex.intParam("page") == null ? 1 : Math.max(1, ex.intParam("page"));
        int size = ex.intParam("pageSize") == null ? 20 : ex.intParam("pageSize");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            Store.Account user = store.account(ids.get(i));
            JsonObject u = new JsonObject();
            u.addProperty("id", user.id);
            u.addProperty("nickname", user.nickname);
            u.addProperty("image", server.link(user.image));
            u.addProperty("signature", user.signature);
            list.add(u);
        }
        ex.sendJson(Exchange.ok(list));
    }

    /**
     * The account's UserSearchFilter: its saved keys, and the brands, operators and tags they name
     * (brands marked myCar when the account has an approved car of them); null when none saved.
     */
    JsonObject searchFilter(Store.Account account) {
        JsonObject saved = account.searchFilter;
        if (saved == null) {
            return null;
        }
        JsonObject filter = new JsonObject();
        for (String name : new String[]{"free", "spotType", "operateType"}) {
            filter.addProperty(name, saved.get(name).getAsInt());
        }
        for (String name : new String[]{"codeBitList", "operatorKeys", "tags"}) {
            filter.addProperty(name, saved.get(name).getAsString());
        }
        List<String> myBrands = store.approvedBrands(account);
        JsonArray brands = new JsonArray();
        for (String id : Store.split(saved.get("codeBitList").getAsString())) {
            JsonObject brand = store.brand(id);
            if (brand != null) {
                brands.add(SystemEndpoints.brandJson(server, brand, myBrands.contains(id)));
            }
        }
        filter.add("vehicleBrandList", brands);
        JsonArray operators = new JsonArray();
        for (String key : Store.split(saved.get("operatorKeys").getAsString())) {
            JsonObject operator = store.operator(key);
            if (operator != null) {
                operators.add(SystemEndpoints.operatorJson(server, operator));
            }
        }
        filter.add("operatorList", operators);
        JsonArray tags = new JsonArray();
        for (String id : Store.split(saved.get("tags").getAsString())) {
            JsonObject tag = store.tag(id);
            if (tag != null) {
                tags.add(tag);
            }
        }
        filter.add("tagList", tags);
        return filter;
    }

    /** POST /account/submitSpotSearchFilter: saves the fields sent (absent ones clear) and answers the filter. */
    private void submitSearchFilter(Exchange ex, Store.Account account) throws IOException {
        JsonObject saved = new JsonObject();
        for (String name : new String[]{"free", "spotType", "operateType"}) {
            Integer value = ex.intParam(name);
            saved.addProperty(name, value == null ? 0 : value);
        }
        for (String name : new String[]{"codeBitList", "operatorKeys", "tags"}) {
            String value = ex.param(name);
            saved.addProperty(name, value == null ? "" : value);
        }
        store.setSearchFilter(account, saved);
        ex.sendJson(Exchange.ok(searchFilter(account)));
    }

    /** The account's UserVehicleRecord list. */
    private JsonArray vehicles(Store.Account account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : account.vehicles) {
            list.add(vehicleRecord(server, e.getAsJsonObject()));
        }
        return list;
    }

    /**
     * A stored car as the UserVehicleRecord reads it; the papers' pictures are the uploads their
     * ids name (the app uploads JPEG, kept under /files/upload/ID.jpg).
     */
    static JsonObject vehicleRecord(BackendStandIn server, JsonObject v) {
        JsonObject record = new JsonObject();
        record.addProperty("id", v.get("id").getAsString());
        record.addProperty("status", v.get("status").getAsInt());
        record.addProperty("brandId", v.get("brandId").getAsString());
        record.addProperty("vehicleId", v.get("vehicleId").getAsString());
        record.addProperty("carNo", v.get("carNo").getAsString());
        record.addProperty("vin", v.has("vin") ? v.get("vin").getAsString() : "");
        record.addProperty("engine", v.has("engine") ? v.get("engine").getAsString() : "");
        record.addProperty("hasFetchCar", v.has("hasFetchCar") && v.get("hasFetchCar").getAsBoolean());
        for (String image : new String[]{"snImage", "driveImage"}) {
            String id = v.has(image + "Id") ? v.get(image + "Id").getAsString() : "";
            record.addProperty(image + "Id", id);
            record.addProperty(image, id.isEmpty() ? "" : server.link("/files/upload/" + id + ".jpg"));
        }
        record.addProperty("reason", v.has("reason") ? v.get("reason").getAsString() : "");
        return record;
    }

    /** POST /account/bindPush (registrationID, serviceName): binds the push id to the signed-in account, if any. */
    private void bindPush(Exchange ex) throws IOException {
        String id = ex.param("registrationID");
        if (id == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "缺少registrationID");
            return;
        }
        Store.Account account = store.accountOfToken(ex.token());
        store.bindPush(id, ex.param("serviceName"), account == null ? null : account.id);
        ex.sendJson(Exchange.ok(null));
        // the device's push connection may belong to another user now: ask it
        String device = ex.device().get("device_id");
        if (device != null && server.broker() != null && server.broker().isConnected(device)) {
            server.broker().askUser(device);
        }
    }

    /** POST /route/uploadPathPlans (pathPlans: a JSON list of PathPlan): kept for the account or device. */
    private void uploadPathPlans(Exchange ex) throws IOException {
        JsonElement plans;
        try {
            plans = ex.param("pathPlans") == null ? new JsonArray() : new JsonParser().parse(ex.param("pathPlans"));
        } catch (JsonSyntaxException e) {
            plans = null;
        }
        if (plans == null || !plans.isJsonArray()) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "行程数据格式错误");
            return;
        }
        Store.Account account = store.accountOfToken(ex.token());
        String owner = account != null ? account.id : "device:" + ex.device().get("device_id");
        store.addPathPlans(owner, plans.getAsJsonArray());
        ex.sendJson(Exchange.ok(null));
    }
}
