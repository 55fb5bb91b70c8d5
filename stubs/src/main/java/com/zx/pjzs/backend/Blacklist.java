/* Stand-in back-end: the blacklist (api.md 3.7). */
package com.zx.pjzs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Blacklist {
    static final class Entry {
        int id;
        String phone;
        transient int userId;
    }

    private final Backend b;
    private final List<Entry> all = new ArrayList<>();

    Blacklist(Backend b) {
        this.b = b;
        b.route("/user_phone/black/list", r -> {
            List<Entry> list = new ArrayList<>();
            for (Entry e : all) if (e.userId == r.user.id) list.add(0, e);
            return Map.of("count", list.size(), "list", list);
        });
        b.route("/user_phone/black/save", r -> {
            String phone = r.param("phone").replace(" ", "");
            if (!phone.matches("1\\d{10}")) throw new Fail(1001, "请输入正确的手机号码");
            if (has(r.user, phone)) throw new Fail(1001, "该号码已在黑名单中");
            Entry e = new Entry();
            e.id = b.store.nextId();
            e.userId = r.user.id;
            e.phone = phone;
            all.add(e);
            return List.of();
        });
        b.route("/user_phone/black/delete", r -> {
            if (!all.removeIf(e -> e.userId == r.user.id && e.id == r.intParam("id", -1)))
                throw new Fail(1001, "号码不在黑名单中");
            return List.of();
        });
    }

    /** Whether the user has blacklisted that number (sends skip it). */
    public boolean has(Store.User u, String phone) {
        return all.stream().anyMatch(e -> e.userId == u.id && e.phone.equals(phone));
    }
}
