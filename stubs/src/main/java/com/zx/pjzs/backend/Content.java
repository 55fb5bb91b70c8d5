/* Stand-in back-end: configuration, banners, version, cloud-service tokens (api.md 3.2). */
package com.zx.pjzs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Content {
    /** The app version this stand-in serves as current (a test may raise it). */
    public static String VERSION = "7.0.8";
    /**
     * Banner and popup pictures point at this reserved .example host, which never resolves, so
     * unlike the real service the app receives image URLs that cannot load.
     */
    private static final String CDN = "http://cdn.app.example/";
    private final Backend b;

    Content(Backend b) {
        this.b = b;
        // the new-user offer (popup and badge) stands while the user has bought no SMS package
        b.route("/index/config", r -> {
            boolean offer = b.orders.all.stream().noneMatch(o -> o.userId == r.user.id && o.kind.equals("SMS") && "SUCCESS".equals(o.status));
            Map<String, Object> popup = new HashMap<>(), tips = new HashMap<>();
            if (offer) {
                popup.put("firstMarketing", Map.of("action", b.url() + "/web/cost_explain.html", "backgroundLink", CDN + "new_user_popup.png"));
                tips.put("newUserDiscount", Map.of("backgroundLink", CDN + "new_user_discount.png"));
            }
            return Map.of("popup", popup, "tips", tips);
        });
        b.route("/index/immediate/config", r -> Map.of("storage_tips", Map.of("backgroundLink", ""), "switch_hp", false,
                "ph_switch", false, "sdk_switch", false, "phone_marketing_switch", ""));
        b.route("/index/banner/list", r -> List.of(
                Map.of("action", b.url() + "/web/group_send_sms.html", "picture", CDN + "banner_sms.png"),
                Map.of("action", b.url() + "/web/prestore.html", "picture", CDN + "banner_prestore.png")));
        b.route("/index/course/list", r -> List.of(
                Map.of("title", "如何群发短信通知", "link", b.url() + "/web/group_send_sms.html"),
                Map.of("title", "如何群发电话通知", "link", b.url() + "/web/group_send_phone.html"),
                Map.of("title", "如何预存发送", "link", b.url() + "/web/prestore.html"),
                Map.of("title", "如何扫描拨号", "link", b.url() + "/web/scan_play_phone.html")));
        b.route("/index/version_upgrade", r -> {
            String v = r.param("app_version");
            boolean old = !v.isEmpty() && compare(v, VERSION) < 0;
            Map<String, Object> m = new HashMap<>();
            m.put("newVersion", VERSION);
            m.put("isNeedUpdate", old);
            m.put("isMandatory", old && !v.split("\\.")[0].equals(VERSION.split("\\.")[0]));
            m.put("content", old ? "新版本" + VERSION + "：修复已知问题，提升稳定性" : "");
            m.put("downloadUrl", old ? b.url() + "/download/pjzs-" + VERSION + ".apk" : "");
            return m;
        });
        // cloud services: plain stand-in values, no real credentials
        b.route("/index/get_up_token", r -> Map.of("token", token("upload", r.user)));
        b.route("/index/get_key_token", r -> Map.of("token", token("key:" + r.param("key"), r.user)));
        // Signed with a fixed key, so Alibaba Cloud OSS would reject this signature, unlike one
        // the real back-end issues.
        b.route("/index/get_oss_signature", r -> {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("stand-in".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Map.of("signature", "OSS STAND-IN:" + Base64.getEncoder().encodeToString(mac.doFinal(r.param("content").getBytes(StandardCharsets.UTF_8))));
        });
        b.route("/index/get_ali_cloud_config", r -> Map.of("token", token("tts", r.user), "appKey", "stand-in"));
    }

    private static String token(String what, Store.User u) {
        return "stand-in:" + what + ":" + u.id + ":" + (System.currentTimeMillis() / 1000 + 3600);
    }

    /** Compares dotted versions part by part as numbers. */
    static int compare(String a, String c) {
        String[] x = a.split("\\."), y = c.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? part(x[i]) : 0, i < y.length ? part(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String s) {
        return s.replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(s.replaceAll("\\D", ""));
    }
}
