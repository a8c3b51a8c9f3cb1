/*
 * Backend stand-in for this project: uploads and what is served back. Uploaded files are kept by
 * the Store and served from the URL the upload answered with; web pages the app opens (licence,
 * FAQ, share links) are served from /m/.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

import server.Router.Auth;

final class FileRoutes {

    private FileRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/files/{name}", Auth.PUBLIC, c -> {
            Store.StoredFile f = store.file(c.vars.get("name"));
            return f == null ? Reply.status(404) : Reply.bytes(f.data, f.contentType);
        });

        // Web pages (FAQ, help, share pages under /m/, the licence and privacy text under
        // /licence?lan=): a page put under "page:<path>" is served as stored, any other path gets
        // a plain page naming it.
        router.get("/m/{page*}", Auth.PUBLIC, c -> page(store, c.vars.get("page")));
        router.get("/licence", Auth.PUBLIC, c -> page(store, "licence"));

        // UploadApi (Retrofit, multipart PUT) and UpLoadImageManager (part "picture", optional
        // "pic_key"); both read RemoteImageBean from data.
        router.put("/api/images/jpeg", Auth.PUBLIC, c -> {
            Multipart.Part picture = c.parts.get("picture");
            if (picture == null || picture.data.length == 0) {
                return Reply.fail(400, "no picture");
            }
            String type = picture.contentType != null && picture.contentType.startsWith("image/")
                    ? picture.contentType : "image/jpeg";
            String url = store.putFile(picture.data, type, ".jpg");
            JsonObject data = new JsonObject();
            data.addProperty("raw_jpeg_picture_url", url);
            data.addProperty("com_jpeg_picture_url", url);
            data.addProperty("raw_picture_url", url);
            data.addProperty("com_picture_url", url);
            data.addProperty("pic_key", c.str("pic_key", url.substring(url.lastIndexOf('/') + 1)));
            data.addProperty("md_key", md5(picture.data));
            return data;
        });
    }

    private static Reply page(Store store, String page) {
        JsonElement stored = store.setting("page:" + page);
        if (stored != null) {
            return Reply.html(stored.getAsString());
        }
        return Reply.html("<html><head><title>" + page + "</title></head><body><h1>" + page
                + "</h1></body></html>");
    }

    static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        return String.format("%032x", new BigInteger(1, digest));
    }
}
