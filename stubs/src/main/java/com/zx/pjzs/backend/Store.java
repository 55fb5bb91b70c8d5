/* Stand-in back-end: the users, their tokens and the shared helpers of the state (see Backend). */
package com.zx.pjzs.backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Store {
    /** The User object the client reads; the transient fields are the server's own. */
    public static final class User {
        public int id;
        public int balance;
        public int cumulative;
        public String phoneNumber;
        public boolean isNewUser = true;
        public boolean experienced;
        public boolean firstLogin = true;
        public transient String token;
    }

    public final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private int ids;

    public int nextId() { return ++ids; }

    public User byToken(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new Fail(1401, "登录已失效,请重新登录");
        return u;
    }

    public String issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return u.token;
    }

    public void revoke(User u) {
        tokens.remove(u.token);
        u.token = null;
    }

    /** yyyy-MM-dd HH:mm:ss, the format the client parses. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
