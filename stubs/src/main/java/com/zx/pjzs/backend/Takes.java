/* Stand-in back-end: photo pickup (api.md 3.10). */
package com.zx.pjzs.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Takes {
    /** A photo pickup record (PhotoTakeItemDto / DetailNum). */
    static final class Rec {
        public String create_time, modify_time_format, num_img_url, take_num, express_desc, date;
        public Integer id, user_id, day_count;
        transient long time;
    }

    static final int FREE_DAYS = 7;
    // take-credit packages: id, count, list price 元, price 元
    private static final int[][] PKGS = {{1, 300, 15, 9}, {2, 1000, 50, 28}, {3, 3000, 150, 78}};
    private static final String[][] EXPRESS = {{"SF", "顺丰速运"}, {"JD", "京东快递"}, {"YT", "圆通速递"}, {"JT", "极兔速递"}, {"DPK", "德邦快递"}};

    private final Backend b;
    final List<Rec> recs = new ArrayList<>();
    private final Map<Integer, Integer> credits = new HashMap<>();
    private final Map<Integer, Long> trialStart = new HashMap<>();
    private final Set<String> settled = new HashSet<>();

    Takes(Backend b) {
        this.b = b;
        b.route("/take/index", r -> {
            long today = Sends.day(System.currentTimeMillis());
            trialStart.putIfAbsent(r.user.id, today);
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            long monday = Sends.day(c.getTimeInMillis());
            int td = 0, wk = 0;
            for (Rec x : mine(r.user)) {
                long d = Sends.day(x.time);
                if (d == today) td++;
                if (d >= monday) wk++;
            }
            return Map.of("today_count", td, "week_count", wk, "balance", balance(r.user), "vt_day", vtDay(r.user));
        });
        b.route("/take/package/list", r -> {
            long since = System.currentTimeMillis() - 30 * 86400000L;
            // use per active day of the last 30
            List<Rec> recent = mine(r.user).stream().filter(x -> x.time >= since).collect(Collectors.toList());
            long days = recent.stream().map(x -> Store.date(x.time)).distinct().count();
            double perDay = days == 0 ? 0 : recent.size() / (double) days;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int[] p : PKGS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p[0]);
                m.put("count", p[1]);
                m.put("total_amount", p[2]);
                m.put("amount", p[3]);
                m.put("status", 1);
                m.put("create_time", "2024-01-01 00:00:00");
                m.put("modify_time", "2024-01-01 00:00:00");
                m.put("estimate_desc", perDay > 0 ? "预计可用" + (int) Math.ceil(p[1] / perDay) + "天" : "");
                list.add(m);
            }
            return list;
        });
        b.route("/take/pay/apply", r -> {
            for (int[] p : PKGS)
                if (p[0] == r.intParam("package_id", 0))
                    return b.orders.reply(b.orders.create(r.user, "TAKE", p[0], r.param("pay_channel"), p[3] * 100, p[1]));
            throw new Fail(1001, "套餐不存在");
        });
        b.route("/take/pay/query", r -> {
            balance(r.user);
            return b.orders.result(r.user, "TAKE", r.param("order_no"));
        });
        b.route("/take/save_data", r -> save(r, false));
        b.route("/take/save_num_data", r -> save(r, vtDay(r.user) > 0));
        b.route("/take/replace_img", r -> {
            Rec x = mine(r.user).stream().filter(y -> y.id == r.intParam("id", 0)).findFirst()
                    .orElseThrow(() -> new Fail(1001, "记录不存在"));
            x.num_img_url = url(r);
            x.modify_time_format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            return List.of(x);
        });
        b.route("/take/list", r -> {
            String q = r.param("query_index"), month = Store.date(System.currentTimeMillis()).substring(0, 7);
            boolean tail = "TAIL_NUMBER".equals(r.param("query_type")), now = "NOW_MONTH".equals(r.param("query_range"));
            List<Rec> list = new ArrayList<>();
            String last = "";
            for (Rec x : mine(r.user))
                if ((tail ? x.take_num.endsWith(q) : x.take_num.contains(q)) && (!now || Store.date(x.time).startsWith(month))) {
                    Rec c = Backend.GSON.fromJson(Backend.GSON.toJson(x), Rec.class); // the first of each day heads it
                    if (!Store.date(x.time).equals(last)) {
                        last = Store.date(x.time);
                        c.date = x.create_time;
                        c.day_count = count(r.user, last);
                    }
                    list.add(c);
                }
            return Orders.page(r, list, 20);
        });
        b.route("/take/report/daily", r -> report(r, 10));
        b.route("/take/report/month", r -> report(r, 7));
        b.route("/take/report/express", r -> {
            String from = r.param("s_time"), to = r.param("e_time");
            Map<String, Map<String, Object>> by = new LinkedHashMap<>();
            for (Rec x : mine(r.user)) {
                String d = Store.date(x.time);
                if (d.compareTo(from) < 0 || d.compareTo(to) > 0) continue;
                String[] e = express(x.take_num);
                Map<String, Object> m = by.computeIfAbsent(e[0], k -> new LinkedHashMap<>(Map.of("express_name", e[0], "express_desc", e[1], "express_icon", "", "express_count", 0)));
                m.put("express_count", (int) m.get("express_count") + 1);
            }
            return new ArrayList<>(by.values());
        });
    }

    /** The user's records, newest first. */
    private List<Rec> mine(Store.User u) {
        List<Rec> l = new ArrayList<>();
        for (int i = recs.size() - 1; i >= 0; i--) if (recs.get(i).user_id == u.id) l.add(recs.get(i));
        return l;
    }

    private int count(Store.User u, String prefix) {
        return (int) mine(u).stream().filter(x -> Store.date(x.time).startsWith(prefix)).count();
    }

    /** Take credits, after adding those of newly paid take orders. */
    private int balance(Store.User u) {
        for (Orders.Order o : b.orders.all)
            if (o.userId == u.id && "TAKE".equals(o.kind) && "SUCCESS".equals(o.status) && settled.add(o.orderNo))
                credits.merge(u.id, o.count, Integer::sum);
        return credits.getOrDefault(u.id, 0);
    }

    /** Free days left: FREE_DAYS from the first visit of the pickup page. */
    private int vtDay(Store.User u) {
        Long s = trialStart.get(u.id);
        return s == null ? 0 : (int) Math.max(0, FREE_DAYS - (Sends.day(System.currentTimeMillis()) - s));
    }

    /** save_data charges one credit (1501 when none is left); save_num_data is free while free days last. */
    private Object save(Req r, boolean free) {
        String num = r.param("take_num").trim();
        if (num.isEmpty()) throw new Fail(1001, "单号不能为空");
        for (Rec x : mine(r.user)) if (x.take_num.equals(num)) return Map.of("detail", x, "exists", true);
        if (!free) {
            if (balance(r.user) < 1) throw new Fail(1501, "次数不足，请充值");
            credits.merge(r.user.id, -1, Integer::sum);
        }
        Rec x = new Rec();
        x.time = System.currentTimeMillis();
        x.id = recs.size() + 1;
        x.user_id = r.user.id;
        x.take_num = num;
        x.num_img_url = url(r);
        x.create_time = Store.time(x.time);
        x.modify_time_format = x.create_time.substring(0, 16);
        String[] e = express(num);
        x.express_desc = e[0].equals("OTHER") ? "" : e[1];
        recs.add(x);
        return Map.of("detail", x, "exists", false);
    }

    /** The full image URL of an uploaded key (OSS bucket, or the Qiniu stand-in host). */
    private static String url(Req r) {
        String k = r.param("num_img_url");
        return k.startsWith("http") ? k : ("OSS".equals(r.param("source")) ? "https://app-baixingkankan.oss-cn-qingdao.aliyuncs.com/" : "https://cdn.qiniu.example/") + k;
    }

    /** Carrier code and name from the waybill number's prefix. */
    static String[] express(String num) {
        for (String[] e : EXPRESS) if (num.toUpperCase().startsWith(e[0])) return e;
        return new String[]{"OTHER", "其他"};
    }

    /** Daily (len 10) or monthly (len 7) counts, newest first. */
    private Object report(Req r, int len) {
        Map<String, Integer> by = new LinkedHashMap<>();
        for (Rec x : mine(r.user)) by.merge(Store.date(x.time).substring(0, len), 1, Integer::sum);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String k : by.keySet()) {
            Map<String, Object> m = new HashMap<>();
            if (len == 10) m.put("date", k);
            m.put("day_count", len == 10 ? by.get(k) : 0);
            m.put("month", k.substring(0, 7));
            m.put("month_count", count(r.user, k.substring(0, 7)));
            list.add(m);
        }
        return Orders.page(r, list, 20);
    }
}
