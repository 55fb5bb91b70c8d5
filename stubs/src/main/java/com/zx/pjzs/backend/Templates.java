/* Stand-in back-end: templates and signatures (api.md 3.3). */
package com.zx.pjzs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Templates {
    /** A template as the client reads it (DataTemplateItem); type is NORMAL, NUMBER or PRIVACY. */
    public static final class Template {
        public String id, user_id, create_time, modify_time, signature_id, signature_content, template_content,
                template_title, reject_reason, version_name, template_address, template_phone;
        public Integer status;
        public Map<String, Double> position;
        public transient String type;
        transient int userId;
    }

    /** The signature catalogue: id → content, in groups; "16" is the one privacy templates name. */
    private static final String[][] SIGNS = {
            {"常用快递", "1", "中通快递", "2", "圆通速递", "3", "申通快递", "4", "韵达快递", "5", "极兔速递", "6", "顺丰速运", "7", "邮政快递"},
            {"其他快递", "8", "京东快递", "9", "德邦快递", "10", "优速快递", "11", "宅急送", "12", "丰网速运"},
            {"驿站", "13", "快递超市", "14", "快递代收点", "15", "社区驿站", "16", "快递驿站"}};

    private final Backend b;
    public final List<Template> all = new ArrayList<>();

    Templates(Backend b) {
        this.b = b;
        b.route("/template/signature_list_new", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            String[] keys = {"core_list", "niche_list", "other_list"};
            for (int g = 0; g < SIGNS.length; g++) {
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 1; i < SIGNS[g].length; i += 2) list.add(sign(SIGNS[g][i]));
                m.put(keys[g], Map.of("list", list, "name", SIGNS[g][0]));
            }
            m.put("default_signature", sign("16"));
            return m;
        });
        b.route("/template/list", r -> {
            List<Template> list = mine(r.user, r.param("type"), t -> true);
            int size = 20, page = Math.max(1, r.intParam("page", 1)), from = Math.min(list.size(), (page - 1) * size);
            int to = Math.min(list.size(), from + size), last = Math.max(1, (list.size() + size - 1) / size);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("current_page", String.valueOf(page));
            p.put("data", new ArrayList<>(list.subList(from, to)));
            p.put("from", from < to ? String.valueOf(from + 1) : "");
            p.put("last_page", String.valueOf(last));
            p.put("next_page_url", page < last ? "/template/list?page=" + (page + 1) : "");
            p.put("path", "/template/list");
            p.put("per_page", String.valueOf(size));
            p.put("prev_page_url", page > 1 ? "/template/list?page=" + (page - 1) : "");
            p.put("to", from < to ? String.valueOf(to) : "");
            p.put("total", list.size());
            return Map.of("list", p);
        });
        b.route("/template/detail", r -> need(r.user, r.param("id")));
        b.route("/template/create", r -> {
            Template t = new Template();
            t.id = String.valueOf(b.store.nextId());
            t.userId = r.user.id;
            t.user_id = String.valueOf(r.user.id);
            t.create_time = Store.time(System.currentTimeMillis());
            t.type = r.param("type").isEmpty() ? "NORMAL" : r.param("type");
            fill(t, r);
            all.add(0, t);
            return Map.of("template_id", t.id);
        });
        b.route("/template/edit", r -> {
            fill(need(r.user, r.param("id")), r);
            return List.of();
        });
        b.route("/template/delete", r -> {
            need(r.user, r.param("id")).status = 3;
            return List.of();
        });
        b.route("/template/search_template", r -> mine(r.user, r.param("template_type"),
                t -> t.template_title.contains(r.param("template_title"))));
        b.route("/template/search_template/word", r -> mine(r.user, r.param("template_type"),
                t -> t.template_content.contains(r.param("key_word"))));
        b.route("/template/change_position", r -> {
            need(r.user, r.param("id")).position = Map.of("lat", num(r.param("lat")), "lon", num(r.param("lon")));
            return List.of();
        });
        // the user's approved templates of the type placed within 2 km of the given point, nearest first
        b.route("/template/recommendation", r -> {
            double lat = num(r.param("lat")), lon = num(r.param("lon"));
            List<Template> list = mine(r.user, r.param("type"), t -> t.status == 1 && t.position != null
                    && dist(t, lat, lon) < 2000);
            list.sort((x, y) -> Double.compare(dist(x, lat, lon), dist(y, lat, lon)));
            return list;
        });
        b.route("/template/template_count", r -> Map.of("count", mine(r.user, "", t -> true).size()));
    }

    /** The user's template of that id (deleted ones too, as sent notices name them), or null. */
    public Template get(Store.User u, String id) {
        for (Template t : all) if (t.id.equals(id) && t.userId == u.id) return t;
        return null;
    }

    /** A notice's text: the template's content with the pickup code and waybill number put in. */
    public static String render(Template t, String takeCode, String takeNum) {
        return t.template_content.replace("{自动替换取件码}", takeCode).replace("{取件码}", takeCode)
                .replace("{单号}", takeNum == null ? "" : takeNum);
    }

    private Template need(Store.User u, String id) {
        Template t = get(u, id);
        if (t == null || t.status == 3) throw new Fail(1001, "模板不存在");
        return t;
    }

    /** The user's live templates of a type ("" = all), newest first. */
    private List<Template> mine(Store.User u, String type, Predicate<Template> p) {
        List<Template> list = new ArrayList<>();
        for (Template t : all)
            if (t.userId == u.id && t.status != 3 && (type.isEmpty() || t.type.equals(type)) && p.test(t)) list.add(t);
        return list;
    }

    /** Sets a created or edited template from the request; the stand-in approves it at once. */
    private void fill(Template t, Req r) {
        if (r.param("template_title").isEmpty() || r.param("template_content").isEmpty())
            throw new Fail(1001, "请填写模板名称和内容");
        Map<String, String> s = sign(r.param("signature_id"));
        if (s == null) s = sign("16");
        t.signature_id = s.get("id");
        t.signature_content = s.get("signature_content");
        t.template_title = r.param("template_title");
        t.template_content = r.param("template_content");
        t.template_address = r.param("template_address");
        t.template_phone = r.param("template_phone");
        t.version_name = r.param("app_version");
        t.modify_time = Store.time(System.currentTimeMillis());
        t.status = 1;
    }

    private static Map<String, String> sign(String id) {
        for (String[] g : SIGNS)
            for (int i = 1; i < g.length; i += 2) if (g[i].equals(id)) return Map.of("id", id, "signature_content", g[i + 1]);
        return null;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between the template's position and a point (equirectangular). */
    private static double dist(Template t, double lat, double lon) {
        double x = Math.toRadians(t.position.get("lon") - lon) * Math.cos(Math.toRadians(lat)), y = Math.toRadians(t.position.get("lat") - lat);
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
