package com.torsanor.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The stand-in's endpoints for the shell's web pages and payments: image upload (CommonApi) with
 * the uploaded pictures served back under /files/upload/; the H5 pages under /h5/ and the forms
 * they submit through the app (/order/h5, /order/savesuper); charges for the payment SDKs
 * (/pingpp/ChargeCreate) and the payment service's paid notice (/pingpp/notify), kept in
 * {@link Payments}.
 */
final class BridgeEndpoints {

    private final BackendStandIn server;
    private final Store store;
    /** Uploaded pictures: path ("/files/upload/3.jpg") -> {content type, bytes}. */
    private final Map<String, Object[]> uploads = new LinkedHashMap<>();
    private int nextUploadId = 1;
    /** Forms sent by the H5 pages, by order number. */
    private final Map<String, H5Order> h5Orders = new LinkedHashMap<>();
    private int nextH5Order = 1;

    /** The merchant key the stand-in signs WeChat pay requests with (it has no real one). */
    private static final String WX_KEY = "standin-wx-key";
    /** The deposit of an H5 booking made signed in, in cents. */
    static final long H5_DEPOSIT = 100;

    /** A form an H5 page sent: its fields, its pictures and, for a booking, the deposit and whether it is paid. */
    static final class H5Order {
        String orderNo;
        /** "h5" (/order/h5) or "super" (/order/savesuper). */
        String kind;
        String accountId;
        Map<String, String> fields = new TreeMap<>();
        List<String> pictures = new ArrayList<>();
        /** In cents; 0: nothing to pay. */
        long deposit;
        boolean paid;
        long ctime;
    }

    BridgeEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        store.payments.addPaidListener(new Payments.PaidListener() {
            @Override
            public void paid(Payments.Charge charge) {
                synchronized (BridgeEndpoints.this) {
                    H5Order order = h5Orders.get(charge.productId);
                    if (order != null) {
                        order.paid = true;
                    }
                }
                // a product of the catalogue is delivered: a top-up (type 1) goes to the balance,
                // a charging deposit (type 2) is held for the account
                JsonObject product = store.product(charge.productId);
                Store.Account account = store.account(charge.accountId);
                if (product != null && account != null) {
                    if (product.get("type").getAsInt() == 1) {
                        store.addBalance(account, charge.amount, charge.subject, charge.channel);
                    } else if (product.get("type").getAsInt() == 2) {
                        store.setDeposit(account, charge.amount);
                        store.addMarginRecord(account, charge.subject, "wx".equals(charge.channel) ? "微信支付"
                                : "alipay".equals(charge.channel) ? "支付宝" : "银联", 1, 0, charge.amount);
                    }
                }
            }
        });
        server.route("POST", "/pingpp/ChargeCreate", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                createCharge(ex, account);
            }
        });
        server.route("POST", "/pingpp/notify", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                paidNotice(ex);
            }
        });
        server.unsigned("/pingpp/notify");
        server.route("POST", "/order/h5", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                h5Form(ex, "h5");
            }
        });
        server.route("POST", "/order/savesuper", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                h5Form(ex, "super");
            }
        });
        server.routePrefix("GET", "/h5/", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                page(ex, ex.path);
            }
        });
        server.unsigned("/h5/");
        // the points mall's pages (AppConfig2.H5Urls.integralMallUrl is on the API host)
        server.routePrefix("GET", "/integralMall/", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                page(ex, ex.path.endsWith("/index") ? "/h5/mall/index.html" : "/h5/mall/" + ex.path.substring("/integralMall/".length()));
            }
        });
        server.unsigned("/integralMall/");
        server.route("POST", "/common/uploadImg", new SignedIn(store) {
            @Override
            void handle(Exchange ex, Store.Account account) throws IOException {
                uploadImage(ex);
            }
        });
        server.routePrefix("GET", "/files/upload/", new BackendStandIn.Handler() {
            @Override
            public void handle(Exchange ex) throws IOException {
                uploaded(ex);
            }
        });
    }

    /**
     * POST /common/uploadImg (multipart, the picture in part "data"): stores the picture and answers
     * its id, its link under /files/upload/ and its size read from the picture itself.
     */
    private void uploadImage(Exchange ex) throws IOException {
        Multipart.Part data = Multipart.parse(ex).part("data");
        if (data == null || data.bytes.length == 0) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "请选择图片");
            return;
        }
        int[] size = imageSize(data.bytes);
        if (size == null) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "图片格式不支持");
            return;
        }
        String path = storeUpload(data);
        JsonObject image = new JsonObject();
        image.addProperty("imageId", path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.')));
        image.addProperty("imageUrl", server.link(path));
        image.addProperty("width", size[0]);
        image.addProperty("height", size[1]);
        ex.sendJson(Exchange.ok(image));
    }

    /** Keeps an uploaded file part; returns its path under /files/upload/. */
    synchronized String storeUpload(Multipart.Part part) {
        String type = part.contentType == null ? "image/jpeg" : part.contentType;
        String extension = type.endsWith("png") ? ".png" : type.endsWith("gif") ? ".gif" : ".jpg";
        String path = "/files/upload/" + (nextUploadId++) + extension;
        uploads.put(path, new Object[]{type, part.bytes});
        return path;
    }

    /** GET /files/upload/...: an uploaded picture as it was sent. */
    private void uploaded(Exchange ex) throws IOException {
        Object[] upload;
        synchronized (this) {
            upload = uploads.get(ex.path);
        }
        if (upload == null) {
            ex.send(404, "text/plain; charset=UTF-8", ("no such file: " + ex.path).getBytes(Exchange.UTF_8));
            return;
        }
        ex.send(200, (String) upload[0], (byte[]) upload[1]);
    }

    /** {width, height} of a JPEG, PNG or GIF picture, null when the bytes are none of those. */
    static int[] imageSize(byte[] bytes) throws IOException {
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
        try {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                return new int[]{reader.getWidth(0), reader.getHeight(0)};
            } catch (IOException e) {
                return null;
            } finally {
                reader.dispose();
            }
        } finally {
            in.close();
        }
    }

    // ---- payments

    /**
     * POST /pingpp/ChargeCreate (product_id, channel wx|alipay|upacp): a charge for a product of
     * the catalogue (Store.products: top-ups, the charging deposit) or for an unpaid H5 booking of
     * the account; answers the order number and the
     * pay info the channel's SDK takes (WeChat: the signed PayReq fields; Alipay: payString, the
     * order string with the notice address; UnionPay: tn). The charge stays unpaid until the
     * payment service's notice arrives.
     */
    private void createCharge(Exchange ex, Store.Account account) throws IOException {
        String channel = ex.param("channel");
        if (!"wx".equals(channel) && !"alipay".equals(channel) && !"upacp".equals(channel)) {
            ex.sendError(Exchange.CODE_BAD_REQUEST, "不支持的支付方式");
            return;
        }
        String productId = ex.param("product_id");
        String subject;
        long amount;
        JsonObject product = store.product(productId);
        if (product != null) {
            subject = product.get("subject").getAsString();
            amount = Long.parseLong(product.get("salePrice").getAsString());
        } else {
            H5Order order;
            synchronized (this) {
                order = productId == null ? null : h5Orders.get(productId);
            }
            if (order == null || order.deposit <= 0 || !account.id.equals(order.accountId)) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "商品不存在");
                return;
            }
            if (order.paid) {
                ex.sendError(Exchange.CODE_BAD_REQUEST, "该订单已支付");
                return;
            }
            subject = "预约金";
            amount = order.deposit;
        }
        Payments.Charge charge = store.payments.create(account.id, productId, subject, amount, channel);
        JsonObject payInfo = payInfo(server, charge);
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", charge.orderNo);
        data.add("payInfo", payInfo);
        ex.sendJson(Exchange.ok(data));
    }

    /**
     * The pay info the charge's channel SDK takes (WeChat: the signed PayReq fields; Alipay:
     * payString, the order string with the notice address; UnionPay: tn).
     */
    static JsonObject payInfo(BackendStandIn server, Payments.Charge charge) throws IOException {
        String channel = charge.channel;
        String subject = charge.subject;
        long amount = charge.amount;
        JsonObject payInfo = new JsonObject();
        if ("wx".equals(channel)) {
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", "YOUR_WX_APP_ID");
            req.put("partnerid", "1900000000");
            // The prepay id is made here from the order number, and the appid and partnerid are
            // fixed values, whereas WeChat Pay hands out the prepay id in its reply to the
            // merchant's unified order request.
            req.put("prepayid", "wx" + charge.orderNo);
            req.put("noncestr", Integer.toHexString(charge.orderNo.hashCode()) + Long.toHexString(System.nanoTime()));
            req.put("timestamp", String.valueOf(charge.ctime / 1000));
            req.put("package", "Sign=WXPay");
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : req.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            req.put("sign", md5(plain.append("key=").append(WX_KEY).toString()).toUpperCase());
            for (Map.Entry<String, String> e : req.entrySet()) {
                payInfo.addProperty(e.getKey(), e.getValue());
            }
            // the prepay order as WeChat Pay keeps it, with the address of its paid notice
            com.tencent.mm.opensdk.openapi.WXPayOrders.unifiedOrder(req.get("prepayid"), charge.orderNo, yuan(amount),
                    server.link("/pingpp/notify"));
        } else if ("alipay".equals(channel)) {
            // This order string holds only these four fields and no sign, unlike the order string
            // Alipay's SDK takes, which carries the merchant's ids and a sign made with the
            // merchant's key.
            payInfo.addProperty("payString", "out_trade_no=" + charge.orderNo
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8")
                    + "&total_amount=" + yuan(amount)
                    + "&notify_url=" + URLEncoder.encode(server.link("/pingpp/notify"), "UTF-8"));
        } else {
            payInfo.addProperty("tn", charge.orderNo);
        }
        return payInfo;
    }

    /**
     * POST /pingpp/notify (out_trade_no, total_amount in yuan, trade_status): the payment service
     * reports a charge paid; answers "success" when the charge and amount match, "fail" otherwise.
     */
    private void paidNotice(Exchange ex) throws IOException {
        boolean ok = false;
        String amount = ex.param("total_amount");
        if ("TRADE_SUCCESS".equals(ex.param("trade_status")) && amount != null) {
            try {
                ok = store.payments.markPaid(ex.param("out_trade_no"),
                        new BigDecimal(amount).movePointRight(2).longValueExact());
            } catch (ArithmeticException | NumberFormatException e) {
                ok = false;
            }
        }
        ex.send(200, "text/plain; charset=UTF-8", (ok ? "success" : "fail").getBytes(Exchange.UTF_8));
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(Exchange.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- H5 pages and their forms

    /**
     * POST /order/h5 and /order/savesuper (multipart: the page's fields, uid, parkImgs* pictures):
     * keeps the form with its pictures (served under /files/upload/); name and a mainland mobile
     * number are required, and a uid must be the signed-in user's. The reply is a JSON string (the
     * app hands it to the page as it is) holding {code, message, data: {orderNo, deposit}}; an H5
     * booking made signed in carries a deposit ({@link #H5_DEPOSIT}), paid through /pingpp/ChargeCreate.
     */
    private void h5Form(Exchange ex, String kind) throws IOException {
        Multipart form = Multipart.parse(ex);
        Store.Account account = store.accountOfToken(ex.token());
        String uid = form.field("uid");
        String name = form.field("name");
        String phone = form.field("phone");
        JsonObject reply;
        if (uid != null && (account == null || !account.id.equals(uid))) {
            reply = Exchange.envelope(Exchange.CODE_NOT_SIGNED_IN, "请先登录");
        } else if (name == null || phone == null) {
            reply = Exchange.envelope(Exchange.CODE_BAD_REQUEST, "请填写姓名和手机号");
        } else if (!phone.matches("1\\d{10}")) {
            reply = Exchange.envelope(Exchange.CODE_BAD_REQUEST, "手机号格式不正确");
        } else {
            H5Order order = new H5Order();
            order.kind = kind;
            order.accountId = account == null ? null : account.id;
            order.ctime = System.currentTimeMillis();
            for (Multipart.Part part : form.parts()) {
                if (part.fileName != null) {
                    if (part.bytes.length > 0) {
                        order.pictures.add(server.link(storeUpload(part)));
                    }
                } else if (!part.name.equals("uid")) {
                    order.fields.put(part.name, part.text());
                }
            }
            order.deposit = "h5".equals(kind) && account != null ? H5_DEPOSIT : 0;
            synchronized (this) {
                order.orderNo = String.format("%s%d%04d", "h5".equals(kind) ? "H" : "S", order.ctime / 1000, nextH5Order++);
                h5Orders.put(order.orderNo, order);
            }
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", order.orderNo);
            data.addProperty("deposit", order.deposit);
            data.addProperty("pictures", order.pictures.size());
            reply = Exchange.ok(data);
            reply.addProperty("message", "提交成功");
        }
        ex.send(200, "application/json; charset=UTF-8",
                Exchange.GSON.toJson(Exchange.GSON.toJson(reply)).getBytes(Exchange.UTF_8));
    }

    /** The stored H5 form as JSON (orderNo, kind, accountId, fields, pictures, deposit, paid), null when unknown. */
    synchronized String h5OrderJson(String orderNo) {
        H5Order order = h5Orders.get(orderNo);
        return order == null ? null : Exchange.GSON.toJson(order);
    }

    /**
     * GET /h5/... (and the mall's /integralMall/index, item.html from h5/mall/): the page file under
     * h5/ next to this class; a path ending in "/" gives its index.html.
     */
    private void page(Exchange ex, String path) throws IOException {
        String file = path.endsWith("/") ? path + "index.html" : path;
        InputStream in = file.contains("..") ? null : BridgeEndpoints.class.getResourceAsStream(file.substring(1));
        if (in == null) {
            ex.send(404, "text/html; charset=UTF-8", "<html><body>页面不存在</body></html>".getBytes(Exchange.UTF_8));
            return;
        }
        try {
            ex.send(200, file.endsWith(".js") ? "application/javascript; charset=UTF-8" : "text/html; charset=UTF-8",
                    Exchange.readAll(in));
        } finally {
            in.close();
        }
    }
}
