/* Stand-in back-end: pre-stored groups (api.md 3.6). */
package com.zx.pjzs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Storage {
    /** A pre-stored group (StorageDto); template text, signature and diff_day are filled when listed. */
    static final class Group {
        public Integer id, user_id, template_id, send_type, phone_num, diff_day, status = 0;
        public String storage_title, source, create_time, format_create_time, modify_time, template_content, signature;
        public List<Map<String, Object>> phoneNumber;
        transient long time;
    }

    private final Backend b;
    final List<Group> all = new ArrayList<>();

    Storage(Backend b) {
        this.b = b;
        b.route("/storage/storage_create", r -> {
            Group g = new Group();
            g.id = b.store.nextId();
            g.user_id = r.user.id;
            g.time = System.currentTimeMillis();
            g.create_time = Store.time(g.time);
            g.format_create_time = g.create_time.substring(5, 16);
            fill(g, r);
            all.add(0, g);
            return List.of();
        });
        b.route("/storage/storage_edit", r -> {
            fill(get(r), r);
            return List.of();
        });
        b.route("/storage/storage_deleted", r -> {
            all.remove(get(r));
            return List.of();
        });
        b.route("/storage/send_success", r -> {
            get(r).status = 1;
            return List.of();
        });
        b.route("/storage/storage_list", r -> {
            List<Group> list = new ArrayList<>();
            for (Group g : all)
                if (g.user_id == r.user.id && g.status == 0) {
                    Templates.Template t = b.templates.get(r.user, String.valueOf(g.template_id));
                    g.template_content = t == null ? "" : t.template_content;
                    g.signature = t == null ? null : t.signature_content;
                    g.diff_day = (int) (Sends.day(System.currentTimeMillis()) - Sends.day(g.time));
                    list.add(g);
                }
            int page = Math.max(1, r.intParam("page", 1)), size = 20, last = Math.max(1, (list.size() + size - 1) / size);
            List<Group> data = Orders.page(r, list, size);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("current_page", page);
            p.put("data", data);
            p.put("from", (page - 1) * size + 1);
            p.put("last_page", last);
            p.put("next_page_url", page < last ? "/storage/storage_list?page=" + (page + 1) : null);
            p.put("path", "/storage/storage_list");
            p.put("per_page", size);
            p.put("prev_page_url", page > 1 ? "/storage/storage_list?page=" + (page - 1) : null);
            p.put("to", (page - 1) * size + data.size());
            p.put("total", list.size());
            return Map.of("list", p);
        });
        b.route("/storage/storage_group_list", r -> {
            LinkedHashSet<String> titles = new LinkedHashSet<>();
            for (Group g : all) if (g.user_id == r.user.id) titles.add(g.storage_title);
            return titles;
        });
    }

    private Group get(Req r) {
        for (Group g : all) if (g.user_id == r.user.id && g.id == r.intParam("id", 0)) return g;
        throw new Fail(1001, "分组不存在");
    }

    /** Sets the five posted fields; phoneNumber is a JSON array (of objects or numbers) or a comma list. */
    private void fill(Group g, Req r) {
        String title = r.param("storage_title").trim(), raw = r.param("phoneNumber").trim();
        if (title.isEmpty()) throw new Fail(1001, "请输入分组名称");
        Templates.Template t = b.templates.get(r.user, r.param("template_id"));
        if (t == null || t.status == 3) throw new Fail(1001, "请选择通知模板");
        List<Map<String, Object>> phones = new ArrayList<>();
        if (raw.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                if (!e.isJsonObject()) o.add("phoneNumber", e);
                phones.add(phone(phones.size() + 1, str(o, "phoneNumber", str(o, "phone_number", str(o, "phone", ""))),
                        str(o, "take_code", str(o, "takeCode", "")), str(o, "take_num", str(o, "oddNumber", ""))));
            }
        } else {
            for (String p : raw.split(",")) if (!p.isBlank()) phones.add(phone(phones.size() + 1, p, "", ""));
        }
        if (phones.isEmpty()) throw new Fail(1001, "请先录入手机号码");
        g.storage_title = title;
        g.template_id = r.intParam("template_id", 0);
        g.send_type = r.intParam("storage_type", 1);
        g.source = r.param("source").isEmpty() ? "SMS" : r.param("source");
        g.phoneNumber = phones;
        g.phone_num = phones.size();
        g.modify_time = Store.time(System.currentTimeMillis());
    }

    private static Map<String, Object> phone(int id, String phone, String code, String num) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("phone_number", phone.replace(" ", ""));
        m.put("take_code", code);
        m.put("take_num", num);
        return m;
    }

    private static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }
}
