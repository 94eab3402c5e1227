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

/**
 * The stand-in's endpoints for the shell's web pages and payments: image upload (CommonApi) with
 * the uploaded pictures served back under /files/upload/.
 */
final class BridgeEndpoints {

    private final BackendStandIn server;
    private final Store store;
    /** Uploaded pictures: path ("/files/upload/3.jpg") -> {content type, bytes}. */
    private final Map<String, Object[]> uploads = new LinkedHashMap<>();
    private int nextUploadId = 1;

    BridgeEndpoints(BackendStandIn server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** A handler for a signed-in user: the account of the TOKEN header, or the sign-in error. */
    private abstract class SignedIn implements BackendStandIn.Handler {
        @Override
        public void handle(Exchange ex) throws IOException {
            Store.Account account = store.accountOfToken(ex.token());
            if (account == null) {
                if (store.isReplacedToken(ex.token())) {
                    ex.sendError(Exchange.CODE_EXPIRE, "您的账号已在其他设备登录");
                } else {
                    ex.sendError(Exchange.CODE_NOT_SIGNED_IN, "请先登录");
                }
                return;
            }
            handle(ex, account);
        }

        abstract void handle(Exchange ex, Store.Account account) throws IOException;
    }

    void register() {
        server.route("POST", "/common/uploadImg", new SignedIn() {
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
}
