/* Stand-in back-end: sends, batches, notices, records, statistics, replies (api.md 3.4, 3.5). */
package com.zx.pjzs.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Sends {
    /** One notice, read by the client as Detail and SendLogNewDto. */
    public static final class Notice {
        public int id, templateId;
        public String content, createTime, batch_no, sendDate, signature, takeCode, takeNum, targetPhoneNumber, templateTitle;
        public List<St> noticeStatusList = new ArrayList<>();
        public boolean privacy;
        /** cost = credits charged; takeStatus 1 = picked up. */
        public transient int userId, cost, takeStatus;
        public transient long time;
        transient Batch batch;
    }

    /** NoticeStatus: one channel (SMS / VOICE) of a notice. */
    static final class St {
        String status, desc, type;
    }

    /** One batch, read as SendBatchDtoItem. */
    public static final class Batch {
        public String batch_no, create_time, signature, template_content, template_title;
        public int total_count;
        public boolean privacy;
        transient int userId, sendType, templateId;
        transient String key;
        transient long time;
        transient List<Notice> notices = new ArrayList<>();
    }

    /** An inbound reply to a notice (ReplyDto); no SMS gateway delivers any, see reply(). */
    public static final class Reply {
        public String mobile, reply_time, replyMessage, templateMessage, templateTitle, signature;
        transient int userId;
        transient long time;
    }

    private static final class Item {
        String phoneNumber, take_code, take_num, task_id, template_id;
    }

    private final Backend b;
    final List<Batch> batches = new ArrayList<>();
    /** All notices in sending order (Accounts reads today's through today()). */
    public final List<Notice> notices = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    /** Privacy waybill number → {express_name, phone}; no carrier service answers, so only test code fills it. */
    public final Map<String, String[]> waybills = new HashMap<>();

    Sends(Backend b) {
        this.b = b;
        b.route("/sms/billing", r -> bill(plan(r, false)));
        b.route("/sms/privacy_billing", r -> bill(plan(r, true)));
        b.route("/sms/send_message", r -> send(r, false));
        b.route("/sms/send_privacy_waybill", r -> send(r, true));
        b.route("/sms/check_user_balance", r -> {
            int type = r.intParam("send_type", 1), need = r.intParam("send_count", 0) * (type == 3 ? 2 : 1);
            return Map.of("balance", "" + r.user.balance, "price", "" + need, "result", r.user.balance >= need, "userId", "" + r.user.id);
        });
        b.route("/sms/query_privacy_waybill", r -> {
            String no = r.param("privacy_no").trim();
            String[] w = waybills.get(no);
            for (Notice n : mine(r.user, n -> n.privacy && no.equals(n.takeNum)))
                if (w == null) w = new String[]{Takes.express(no)[1], n.targetPhoneNumber};
            if (w == null) throw new Fail(1001, "未查询到该隐私面单的收件信息");
            return Map.of("express_name", w[0], "phone", w[1]);
        });
        b.route("/sms/send_experience", r -> {
            if (!Boolean.parseBoolean(r.param("skip"))) {
                Notice n = notice(r.user, 1, r.user.phoneNumber, "", "", "您好，您的快递已到，请及时取件。（体验通知）", "快递驿站");
                keep(r.user, 1, false, "", "体验发送", n.content, n.signature, 0, List.of(n));
            }
            r.user.experienced = true;
            return List.of();
        });
        b.route("/sms/re_send_list", r -> {
            Item[] list = r.field("r_list", Item[].class);
            int type = r.intParam("send_type", 1);
            List<Notice> ns = new ArrayList<>();
            Templates.Template t = null;
            for (Item it : list == null ? new Item[0] : list) {
                Notice o = mine(r.user, n -> String.valueOf(n.id).equals(it.task_id)).stream().findFirst()
                        .orElseThrow(() -> new Fail(1001, "发送记录不存在"));
                if (o.privacy) throw new Fail(1001, "隐私面单通知不能重新发送");
                t = template(r.user, it.template_id == null || it.template_id.isEmpty() ? "" + o.templateId : it.template_id, false);
                ns.add(notice(r.user, type, o.targetPhoneNumber, o.takeCode, o.takeNum, Templates.render(t, o.takeCode, o.takeNum), t.signature_content));
            }
            if (t == null) throw new Fail(1001, "请选择要重新发送的记录");
            charge(r.user, ns);
            return List.of(keep(r.user, type, false, "", t.template_title, t.template_content, t.signature_content, Integer.parseInt(t.id), ns).batch_no);
        });
        b.route("/sms/query_phone", r -> {
            LinkedHashSet<String> phones = new LinkedHashSet<>();
            for (Notice n : mine(r.user, n -> n.targetPhoneNumber.endsWith(r.param("tail_num")))) phones.add(n.targetPhoneNumber);
            List<Map<String, String>> list = new ArrayList<>();
            for (String p : phones) list.add(Map.of("phone", p));
            return Map.of("list", Orders.page(r, list, 20), "source", "SEND_LOG");
        });
        b.route("/sms/aiofish_sms_log", r -> null);
        b.route("/sms/get_send_log_stats", r -> stats(mine(r.user, n -> inRange(r, n))));
        b.route("/sms/batch_send_log_stats", r -> stats(batch(r).notices));
        b.route("/sms/page_notice_details", r -> Orders.page(r, mine(r.user, n -> inRange(r, n) && is(r, n)), 20));
        b.route("/sms/batch_page_detail_new", r -> {
            Batch bt = batch(r);
            return Orders.page(r, mine(r.user, n -> n.batch == bt && is(r, n)), 20);
        });
        b.route("/sms/query_batch_fail_record", r -> {
            Batch bt = batch(r);
            return mine(r.user, n -> n.batch == bt && "FAIL".equals(status(n)));
        });
        b.route("/sms/page_for_send_log", r -> {
            List<Batch> list = new ArrayList<>();
            for (int i = batches.size() - 1; i >= 0; i--) {
                Batch x = batches.get(i);
                if (x.userId == r.user.id && inRange(r, x.notices.get(0))) list.add(x);
            }
            return Orders.page(r, list, 20);
        });
        b.route("/sms/batch_info", r -> {
            Batch bt = batch(r);
            List<Map<String, String>> list = new ArrayList<>();
            for (Notice n : bt.notices) list.add(Map.of("phoneNumber", n.targetPhoneNumber, "take_code", n.takeCode, "take_num", n.takeNum));
            return Map.of("send_list", list, "send_type", bt.sendType, "template_id", bt.templateId, "template_content", bt.template_content);
        });
        b.route("/sms/query_send_log", r -> {
            String q = r.param("query_index"), month = Store.date(System.currentTimeMillis()).substring(0, 7);
            boolean tail = "TAIL_NUMBER".equals(r.param("query_type")), now = "NOW_MONTH".equals(r.param("query_range"));
            return groups(mine(r.user, n -> (tail ? n.targetPhoneNumber.endsWith(q) : n.takeCode.contains(q))
                    && (!now || n.sendDate.startsWith(month))), false);
        });
        b.route("/sms/search_take_log", r -> groups(mine(r.user, n -> inRange(r, n) && n.targetPhoneNumber.endsWith(r.param("last4"))
                && (r.param("take_status").isEmpty() || r.param("take_status").equals("" + n.takeStatus))), true));
        b.route("/sms/get_send_log_new", r -> groups(Orders.page(r, mine(r.user, n -> inRange(r, n) && is(r, n)), 20), false));
        b.route("/sms/get_send_log_day_new", r -> {
            long today = day(System.currentTimeMillis());
            Map<String, Object> m = new HashMap<>();
            m.put("takenData", pick(mine(r.user, n -> inRange(r, n) && n.takeStatus == 1)));
            m.put("warningData", pick(mine(r.user, n -> inRange(r, n) && n.takeStatus != 1 && today - day(n.time) > 2)));
            m.put("notTakenData", pick(mine(r.user, n -> inRange(r, n) && n.takeStatus != 1)));
            return m;
        });
        b.route("/sms/set_pickup_status_list", r -> {
            String[] ids = r.field("id_list", String[].class);
            for (String id : ids == null ? new String[0] : ids) take(r, id);
            return List.of();
        });
        b.route("/sms/set_pickup_status", r -> {
            take(r, r.param("id"));
            return List.of();
        });
        b.route("/sms/reply/list", r -> {
            List<Reply> list = new ArrayList<>();
            for (Reply x : replies) if (x.userId == r.user.id) list.add(0, x);
            return Map.of("list", Orders.page(r, list, 20));
        });
        b.route("/sms/report/list_by_month", r -> {
            Map<String, Map<String, Integer>> all = usage(r.user, "");
            List<String> keys = Orders.page(r, new ArrayList<>(all.keySet()), 12);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String k : keys) data.put(k, all.get(k));
            return Map.of("data", data);
        });
        b.route("/sms/report/list_by_day", r -> usage(r.user, r.param("month")));
    }

    /** Days since the epoch of a local time (for day differences). */
    static long day(long millis) {
        return LocalDate.parse(Store.date(millis)).toEpochDay();
    }

    /** Today's counts for the home dashboard: {total, success, fail, in_queue, picked, not_picked, reply}. */
    public int[] today(Store.User u) {
        long d = day(System.currentTimeMillis());
        int[] c = new int[7];
        for (Notice n : mine(u, n -> day(n.time) == d)) {
            String s = status(n);
            c[0]++;
            c[s.equals("SUCCESS") ? 1 : s.equals("FAIL") ? 2 : 3]++;
            c[n.takeStatus == 1 ? 4 : 5]++;
        }
        for (Reply x : replies) if (x.userId == u.id && day(x.time) == d) c[6]++;
        return c;
    }

    /** Records an inbound reply to a notice (for a gateway or test code; nothing in the server calls it). */
    public Reply reply(Notice n, String text) {
        Reply x = new Reply();
        x.userId = n.userId;
        x.time = System.currentTimeMillis();
        x.reply_time = Store.time(x.time);
        x.mobile = n.targetPhoneNumber;
        x.replyMessage = text;
        x.templateMessage = n.content;
        x.templateTitle = n.templateTitle;
        x.signature = n.signature;
        replies.add(x);
        return x;
    }

    /** The user's notices that pass, newest batch first, each batch's notices in sending order. */
    private List<Notice> mine(Store.User u, Predicate<Notice> p) {
        List<Notice> l = new ArrayList<>();
        for (int i = batches.size() - 1; i >= 0; i--)
            if (batches.get(i).userId == u.id) for (Notice n : batches.get(i).notices) if (p.test(n)) l.add(n);
        return l;
    }

    /** The user's approved template of that id; a privacy send needs a PRIVACY one, other sends another type. */
    private Templates.Template template(Store.User u, String id, boolean privacy) {
        Templates.Template t = b.templates.get(u, id);
        if (t == null || t.status == 3) throw new Fail(1001, "请选择通知模板");
        if (t.status != 1) throw new Fail(1001, "模板审核通过后才能发送");
        if (privacy != "PRIVACY".equals(t.type)) throw new Fail(1001, privacy ? "请选择隐私面单模板" : "该模板不能用于群发通知");
        return t;
    }

    /** The notices a send request would create (not kept); checks template, send type and recipients. */
    private List<Notice> plan(Req r, boolean privacy) {
        Templates.Template t = template(r.user, r.param("template_id"), privacy);
        int type = privacy ? 1 : r.intParam("send_type", 0);
        if (type < 1 || type > 4) throw new Fail(1001, "请选择发送方式");
        Item[] list = r.field("send_list", Item[].class);
        if (list == null || list.length == 0) throw new Fail(1001, "请先录入手机号码");
        List<Notice> ns = new ArrayList<>();
        for (Item it : list) {
            String code = it.take_code == null ? "" : it.take_code, num = it.take_num == null ? "" : it.take_num;
            ns.add(notice(r.user, type, it.phoneNumber, code, num, Templates.render(t, code, num), t.signature_content));
        }
        return ns;
    }

    private static Map<String, Object> bill(List<Notice> ns) {
        int amount = ns.stream().mapToInt(n -> n.cost).sum();
        return Map.of("send_count", ns.size(), "amount", amount, "title", "共" + ns.size() + "个号码，发送成功后扣除" + amount + "条");
    }

    /** A send: a repeated external_batch_key answers its batch again; else plan, charge (1501 if short) and keep. */
    private Object send(Req r, boolean privacy) {
        String key = r.param("external_batch_key");
        for (Batch x : batches) if (x.userId == r.user.id && !key.isEmpty() && key.equals(x.key)) return List.of(x.batch_no);
        List<Notice> ns = plan(r, privacy);
        charge(r.user, ns);
        Templates.Template t = b.templates.get(r.user, r.param("template_id"));
        return List.of(keep(r.user, privacy ? 1 : r.intParam("send_type", 1), privacy, key, t.template_title,
                t.template_content, t.signature_content, Integer.parseInt(t.id), ns).batch_no);
    }

    private static void charge(Store.User u, List<Notice> ns) {
        int amount = ns.stream().mapToInt(n -> n.cost).sum();
        if (u.balance < amount) throw new Fail(1501, "余额不足，请充值后发送");
        u.balance -= amount;
        u.cumulative += amount;
    }

    /**
     * One notice with its channels (1 SMS, 2 call, 3 both, 4 call then SMS if the call fails) settled at once:
     * every channel fails for a number on the user's blacklist (nothing charged), else succeeds. An SMS costs
     * 1 credit per 70 characters of 【signature】content (67 each once longer), a call 1.
     */
    private Notice notice(Store.User u, int type, String phone, String code, String num, String content, String sign) {
        Notice n = new Notice();
        n.userId = u.id;
        n.targetPhoneNumber = phone == null ? "" : phone.replace(" ", "");
        n.takeCode = code;
        n.takeNum = num;
        n.content = content;
        n.signature = sign;
        boolean bad = b.blacklist.has(u, n.targetPhoneNumber);
        int len = content.length() + sign.length() + 2, units = len <= 70 ? 1 : (len + 66) / 67;
        for (String ch : type == 1 ? new String[]{"SMS"} : type == 2 ? new String[]{"VOICE"} : type == 3 || bad ? new String[]{"SMS", "VOICE"} : new String[]{"VOICE"}) {
            St s = new St();
            s.type = ch;
            s.status = bad ? "FAIL" : "SUCCESS";
            s.desc = (ch.equals("SMS") ? "短信" : "电话") + (bad ? "发送失败" : "发送成功");
            n.noticeStatusList.add(s);
            if (!bad) n.cost += ch.equals("SMS") ? units : 1;
        }
        return n;
    }

    /** Keeps a new batch of the given notices; a batch's number is the client's external_batch_key when it sent one. */
    private Batch keep(Store.User u, int type, boolean privacy, String key, String title, String text, String sign, int templateId, List<Notice> ns) {
        Batch bt = new Batch();
        bt.time = System.currentTimeMillis();
        bt.userId = u.id;
        bt.key = key;
        bt.batch_no = key.isEmpty() ? "B" + bt.time + batches.size() : key;
        bt.create_time = Store.time(bt.time);
        bt.sendType = type;
        bt.privacy = privacy;
        bt.template_title = title;
        bt.template_content = text;
        bt.signature = sign;
        bt.templateId = templateId;
        bt.total_count = ns.size();
        for (Notice n : ns) {
            n.id = notices.size() + 1;
            n.batch = bt;
            n.batch_no = bt.batch_no;
            n.time = bt.time;
            n.createTime = bt.create_time;
            n.sendDate = Store.date(bt.time);
            n.templateId = templateId;
            n.templateTitle = title;
            n.privacy = privacy;
            notices.add(n);
        }
        bt.notices.addAll(ns);
        batches.add(bt);
        return bt;
    }

    /** SUCCESS if a channel succeeded, FAIL if all failed, else PROCESS. */
    private static String status(Notice n) {
        boolean fail = true;
        for (St s : n.noticeStatusList) {
            if (s.status.equals("SUCCESS")) return "SUCCESS";
            fail &= s.status.equals("FAIL");
        }
        return fail ? "FAIL" : "PROCESS";
    }

    /** The request's status filter ("SUCCESS" / "FAIL" / none). */
    private static boolean is(Req r, Notice n) {
        return r.param("status").isEmpty() || r.param("status").equals(status(n));
    }

    /** The request's time_range: 0 today, 7 / 30 the last days, none = all. */
    private static boolean inRange(Req r, Notice n) {
        int range = r.intParam("time_range", -1);
        long d = day(System.currentTimeMillis()) - day(n.time);
        return range < 0 || (range == 0 ? d == 0 : d < range);
    }

    private Batch batch(Req r) {
        for (Batch x : batches) if (x.userId == r.user.id && x.batch_no.equals(r.param("batch_no"))) return x;
        throw new Fail(1001, "批次不存在");
    }

    private static Map<String, String> stats(List<Notice> ns) {
        int[] c = new int[3];
        for (Notice n : ns) c[status(n).equals("SUCCESS") ? 0 : status(n).equals("FAIL") ? 1 : 2]++;
        return Map.of("all", "" + ns.size(), "succeed", "" + c[0], "fail", "" + c[1], "did_not_send", "" + c[2]);
    }

    /** Notices grouped per batch, as themselves (SendLogNewDto) or in the older SendLogDto shape. */
    private static List<List<Object>> groups(List<Notice> ns, boolean old) {
        Map<Batch, List<Object>> by = new LinkedHashMap<>();
        for (Notice n : ns) by.computeIfAbsent(n.batch, k -> new ArrayList<>()).add(old ? old(n) : n);
        return new ArrayList<>(by.values());
    }

    private static Map<String, Object> old(Notice n) {
        Map<String, Object> m = new HashMap<>();
        String voice = "";
        for (St s : n.noticeStatusList) if (s.type.equals("VOICE")) voice = s.status;
        m.put("id", "" + n.id);
        m.put("content", n.content);
        m.put("create_time", n.createTime);
        m.put("send_status", status(n));
        m.put("send_status_phone", voice);
        m.put("statusDesc", n.noticeStatusList.get(0).desc);
        m.put("take_status", "" + n.takeStatus);
        m.put("target_phone_number", n.targetPhoneNumber);
        m.put("template_id", "" + n.templateId);
        m.put("template_title", n.templateTitle);
        m.put("send_type", "" + n.batch.sendType);
        m.put("take_code", n.takeCode);
        m.put("take_num", n.takeNum);
        return m;
    }

    private static Map<String, Object> pick(List<Notice> ns) {
        return Map.of("count", "" + ns.size(), "list", groups(ns, true));
    }

    private void take(Req r, String id) {
        for (Notice n : mine(r.user, n -> String.valueOf(n.id).equals(id))) n.takeStatus = r.intParam("take_status", 1);
    }

    /** Per month (or, given a month, per day of it), newest first: SMS and calls that went out, credits charged. */
    private Map<String, Map<String, Integer>> usage(Store.User u, String month) {
        Map<String, Map<String, Integer>> m = new LinkedHashMap<>();
        for (Notice n : mine(u, n -> n.sendDate.startsWith(month))) {
            Map<String, Integer> c = m.computeIfAbsent(n.sendDate.substring(0, month.isEmpty() ? 7 : 10),
                    k -> new LinkedHashMap<>(Map.of("SMS", 0, "VOICE", 0, "TOTAL", 0)));
            for (St s : n.noticeStatusList) if (s.status.equals("SUCCESS")) c.merge(s.type, 1, Integer::sum);
            c.merge("TOTAL", n.cost, Integer::sum);
        }
        return m;
    }
}
