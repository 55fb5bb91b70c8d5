/* Stand-in back-end: invitation and welfare (api.md 3.11). */
package com.zx.pjzs.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Awards {
    // login-day ladder: id, days of use, credits (300 in all)
    private static final int[][] LOGIN = {{1, 1, 20}, {2, 3, 30}, {3, 7, 50}, {4, 15, 80}, {5, 30, 120}};
    // page-view tasks: id, credits, title, condition, page under HOST
    private static final String[][] VIEW = {{"101", "10", "浏览群发通知教程", "浏览满60秒可领10条", "/web/group_send_sms.html"},
            {"102", "10", "浏览预存发送说明", "浏览满60秒可领10条", "/web/prestore.html"}};
    // invitation awards per registered invitee: condition, credits
    private static final String[][] INVITE = {{"好友注册成功", "100"}, {"好友首次发送通知", "400"}};

    private final Backend b;
    /** Inviter id → invitee phones. No API call registers through a share link, so only test code fills it. */
    public final Map<Integer, List<String>> invitees = new HashMap<>();
    private final Map<Integer, Set<String>> days = new HashMap<>();
    private final Map<Integer, Set<Integer>> finished = new HashMap<>(), received = new HashMap<>();

    Awards(Backend b) {
        this.b = b;
        b.route("/index/welfare/task_list", r -> {
            Store.User u = use(r);
            List<Map<String, Object>> login = new ArrayList<>(), view = new ArrayList<>();
            for (int[] t : LOGIN) {
                Map<String, Object> m = task(u, t[0], days.get(u.id).size() >= t[1]);
                m.put("condition", t[1]);
                m.put("award", t[2]);
                m.put("award_describe", "使用" + t[1] + "天");
                login.add(m);
            }
            for (String[] t : VIEW) {
                int id = Integer.parseInt(t[0]);
                Map<String, Object> m = task(u, id, set(finished, u).contains(id));
                m.put("award_describe", t[2]);
                m.put("condition_describe", t[3]);
                m.put("action", t[4]);
                m.put("isShare", false);
                view.add(m);
            }
            Map<String, Object> info = new HashMap<>();
            info.put("balance", u.balance);
            info.put("max_receive_count", 300);
            info.put("open_day", days.get(u.id).size());
            info.put("new_tip", b.orders.all.stream().noneMatch(o -> o.userId == u.id && "SMS".equals(o.kind) && "SUCCESS".equals(o.status)));
            return Map.of("login_task", login, "view_task", view, "user_info", info);
        });
        b.route("/index/welfare/finish_task", r -> {
            int id = r.intParam("id", 0);
            if (view(id) == null) throw new Fail(1001, "任务不存在");
            set(finished, use(r)).add(id);
            return List.of();
        });
        b.route("/index/welfare/receive_award", r -> {
            Store.User u = use(r);
            int id = r.intParam("id", 0);
            for (int[] t : LOGIN) if (t[0] == id) return credit(u, id, days.get(u.id).size() >= t[1], t[2]);
            String[] v = view(id);
            if (v == null) throw new Fail(1001, "任务不存在");
            return credit(u, id, set(finished, u).contains(id), Integer.parseInt(v[1]));
        });
        b.route("/index/invitee/home_page_v2", r -> {
            Store.User u = use(r);
            List<Map<String, Object>> rec = new ArrayList<>();
            int n = 0;
            for (String p : invitees.getOrDefault(u.id, List.of())) {
                boolean reg = user(p) != null;
                if (reg) n++;
                rec.add(Map.of("register", reg, "type_desc", reg ? "已注册" : "未注册",
                        "user_desc", p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : p));
            }
            Map<String, Object> share = new HashMap<>();
            share.put("share_title", "邀请你一起用群发通知");
            share.put("share_describe", "好友注册并发送通知后，邀请人可领短信/电话次数");
            share.put("share_link", b.url() + "/web/invitation.html?inviter=" + u.id);
            share.put("share_picture", b.url() + "/web/share.png");
            Map<String, Object> m = new HashMap<>();
            m.put("invite_num", n);
            m.put("receive_record", rec);
            m.put("share_info", share);
            m.put("single_max_award", 500);
            m.put("whole_max_award", 500 * n);
            return m;
        });
        b.route("/index/invitee/list", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            List<String> list = invitees.getOrDefault(r.user.id, List.of());
            for (int i = 0; i < list.size(); i++) m.put(list.get(i), invite(r.user, i));
            return m;
        });
        b.route("/index/invitee/receive", r -> {
            Store.User u = use(r);
            for (int i = 0; i < invitees.getOrDefault(u.id, List.of()).size(); i++)
                for (Map<String, Object> x : invite(u, i)) if ("UNCLAIMED".equals(x.get("status"))) return Map.of("receive", true);
            return Map.of("receive", false);
        });
        b.route("/index/invitee/receive_award", r -> {
            int id = r.intParam("id", 0), i = id / 10 - 1000;
            for (Map<String, Object> x : i < 0 ? List.<Map<String, Object>>of() : invite(r.user, i))
                if (x.get("id").equals(id)) return credit(r.user, id, !"UNFINISHED".equals(x.get("status")), Integer.parseInt(INVITE[id % 10][1]));
            throw new Fail(1001, "奖励不存在");
        });
    }

    /** Notes today as a day the user opened the app (the start-up and task calls land here); returns the user. */
    private Store.User use(Req r) {
        days.computeIfAbsent(r.user.id, k -> new HashSet<>()).add(Store.date(System.currentTimeMillis()));
        return r.user;
    }

    private static <T> Set<T> set(Map<Integer, Set<T>> m, Store.User u) {
        return m.computeIfAbsent(u.id, k -> new HashSet<>());
    }

    private static String[] view(int id) {
        for (String[] t : VIEW) if (t[0].equals(String.valueOf(id))) return t;
        return null;
    }

    private Map<String, Object> task(Store.User u, int id, boolean done) {
        String s = set(received, u).contains(id) ? "RECEIVED" : done ? "UNCLAIMED" : "UNFINISHED";
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("status", s);
        m.put("status_desc", s.equals("RECEIVED") ? "已领取" : done ? "领取" : "未完成");
        return m;
    }

    /** Credits a reached, unclaimed award once. */
    private Map<String, Long> credit(Store.User u, int id, boolean done, int award) {
        if (!done) throw new Fail(1001, "任务未完成");
        if (!set(received, u).add(id)) throw new Fail(1001, "奖励已领取");
        long before = u.balance;
        u.balance += award;
        return Map.of("originalBalance", before, "currentBalance", (long) u.balance);
    }

    private Store.User user(String phone) {
        for (Store.User x : b.store.users.values()) if (phone.equals(x.phoneNumber)) return x;
        return null;
    }

    /** The award items of the i-th invitee (id 10000 + 10i + k); none while the number is unregistered. */
    private List<Map<String, Object>> invite(Store.User u, int i) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<String> list = invitees.getOrDefault(u.id, List.of());
        Store.User v = i < list.size() ? user(list.get(i)) : null;
        if (v != null)
            for (int k = 0; k < INVITE.length; k++) {
                Map<String, Object> m = task(u, 10000 + 10 * i + k, k == 0 || v.cumulative > 0);
                m.put("condition_describe", INVITE[k][0]);
                m.put("award_describe", INVITE[k][1] + "条");
                l.add(m);
            }
        return l;
    }
}
