/* Stand-in back-end: accounts: sms codes, login, balance, today info, logout, feedback, reports (api.md 3.1). */
package com.zx.pjzs.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Accounts {
    /** Free notification credits a new user starts with. */
    static final int FREE_BALANCE = 10;
    private final Backend b;
    private final Random random = new Random();
    /** Phone → {code, time sent}: the code the stand-in "texted" last. */
    public final Map<String, String[]> codes = new HashMap<>();
    /** Feedback and app reports: {user id, time, text}. */
    public final List<String[]> feedback = new ArrayList<>(), reports = new ArrayList<>();

    Accounts(Backend b) {
        this.b = b;
        b.open("/user/getsmscode", r -> {
            String phone = phone(r);
            long now = System.currentTimeMillis();
            String[] last = codes.get(phone);
            if (last != null && now - Long.parseLong(last[1]) < 60_000) throw new Fail(1001, "验证码已发送,请60秒后再试");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(phone, new String[]{code, String.valueOf(now)});
            // The code is only printed to this process's console; unlike a real SMS service, no
            // text message reaches the phone, so whoever tests the login reads the code from the
            // log.
            System.out.println("[pjzs stand-in SMS] verification code for " + phone + ": " + code);
            return List.of();
        });
        b.open("/user/verifycode", r -> {
            String phone = phone(r);
            String[] c = codes.get(phone);
            if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > 600_000) throw new Fail(1001, "验证码已失效,请重新获取");
            if (!c[0].equals(r.param("code").trim())) throw new Fail(1001, "验证码错误");
            codes.remove(phone);
            Store.User u = b.store.users.get(phone);
            if (u == null) {
                u = new Store.User();
                u.id = b.store.nextId();
                u.phoneNumber = phone;
                u.balance = FREE_BALANCE;
                b.store.users.put(phone, u);
            } else {
                u.isNewUser = false;
                u.firstLogin = false;
            }
            r.newToken = b.store.issueToken(u);
            return u;
        });
        b.route("/user/get_balance", r -> r.user);
        b.route("/user/get_today_info", r -> today(r.user));
        b.route("/user/login_out", r -> {
            b.store.revoke(r.user);
            return List.of();
        });
        b.route("/user/submit_feedback", r -> {
            if (r.param("content").trim().isEmpty()) throw new Fail(1001, "请输入反馈内容");
            feedback.add(new String[]{String.valueOf(r.user.id), Store.time(System.currentTimeMillis()), r.param("content")});
            return List.of();
        });
        b.route("/user/open/report", r -> {
            JsonElement apps = r.body == null ? null : r.body.get("app_list");
            reports.add(new String[]{String.valueOf(r.user.id), Store.time(System.currentTimeMillis()), String.valueOf(apps)});
            return List.of();
        });
    }

    private static String phone(Req r) {
        String p = r.param("phoneNumber").replace(" ", "");
        if (!p.matches("1\\d{10}")) throw new Fail(1001, "请输入正确的手机号码");
        return p;
    }

    /** TodayDetail from today's notices and replies (Sends.today). */
    private Map<String, Integer> today(Store.User u) {
        int[] c = b.sends.today(u);
        String[] keys = {"total", "success", "fail", "in_queue", "picked", "not_picked", "reply"};
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) m.put(keys[i], c[i]);
        return m;
    }
}
