/* Stand-in back-end: scan-dial membership and scan telemetry (api.md 3.9). */
package com.zx.pjzs.backend;

import com.google.gson.annotations.SerializedName;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ScanMember {
    /** A user's membership (ScanMemberEntity); every user starts as EXPERIENCE with 30 free dials a day. */
    static final class Member {
        @SerializedName("member_level") String level = "EXPERIENCE";
        @SerializedName("member_deadline") String deadline;
        int limit = 30;
    }

    /** Member packages: id, price 元, months (0 = permanent), description. */
    private static final Object[][] PACKAGES = {{1, 15, 1, "一个月"}, {2, 38, 3, "三个月"}, {3, 98, 12, "一年"}, {4, 198, 0, "永久"}};
    private final Backend b;
    final Map<Integer, Member> members = new HashMap<>();
    /** Per user: day → dials reported, scanned and viewed numbers, business pictures by phone. */
    final Map<Integer, Map<String, Integer>> dials = new HashMap<>();
    final Map<Integer, List<String>> scanned = new HashMap<>(), viewed = new HashMap<>();
    final Map<Integer, Map<String, String>> business = new HashMap<>();

    ScanMember(Backend b) {
        this.b = b;
        b.route("/member/pay/package/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : PACKAGES) list.add(Map.of("id", p[0], "amount", p[1], "describe", p[3]));
            return list;
        });
        b.route("/member/pay/apply", r -> {
            for (Object[] p : PACKAGES)
                if ((int) p[0] == r.intParam("package_id", 0))
                    return b.orders.reply(b.orders.create(r.user, "MEMBER", (int) p[0], r.param("pay_channel"), (int) p[1] * 100, (int) p[2]));
            throw new Fail(1001, "套餐不存在");
        });
        b.route("/member/pay/query", r -> b.orders.result(r.user, "MEMBER", r.param("order_no")));
        b.route("/member/update", r -> {
            Member m = member(r.user);
            // a term membership past its deadline falls back to the free tier
            if ("TERM_MEMBER".equals(m.level) && m.deadline != null && m.deadline.compareTo(Store.date(System.currentTimeMillis())) < 0)
                m.level = "EXPERIENCE";
            return m;
        });
        b.route("/scan/report", r -> {
            dials.computeIfAbsent(r.user.id, k -> new TreeMap<>()).merge(r.param("date"), r.intParam("count", 0), Integer::sum);
            return List.of();
        });
        b.route("/scan/save_phone", r -> {
            List<String> s = r.field("scan_phone_list", List.class), v = r.field("view_phone_list", List.class);
            if (s != null) scanned.computeIfAbsent(r.user.id, k -> new ArrayList<>()).addAll(s);
            if (v != null) viewed.computeIfAbsent(r.user.id, k -> new ArrayList<>()).addAll(v);
            return List.of();
        });
        b.route("/scan/save_business_info", r -> {
            business.computeIfAbsent(r.user.id, k -> new HashMap<>()).put(r.param("phone"), r.param("picture_url"));
            return List.of();
        });
    }

    /** The user's membership; each paid member order raises it once (0 months: permanent, else the deadline moves on). */
    private Member member(Store.User u) {
        Member m = members.computeIfAbsent(u.id, k -> new Member());
        for (Orders.Order o : b.orders.all)
            if (o.userId == u.id && o.kind.equals("MEMBER") && "SUCCESS".equals(o.status) && !o.settled) {
                o.settled = true;
                if (o.count == 0 || "PERMANENT_MEMBER".equals(m.level)) {
                    m.level = "PERMANENT_MEMBER";
                } else {
                    LocalDate from = "TERM_MEMBER".equals(m.level) && m.deadline != null ? LocalDate.parse(m.deadline) : LocalDate.now();
                    m.level = "TERM_MEMBER";
                    m.deadline = from.plusMonths(o.count).toString();
                }
            }
        return m;
    }
}
