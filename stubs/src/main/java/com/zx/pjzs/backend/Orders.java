/* Stand-in back-end: SMS-credit packages and orders; every order stays unpaid (api.md 3.8). */
package com.zx.pjzs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Orders {
    /** One order of any kind ("SMS", "MEMBER", "TAKE"); only test code may set status to "SUCCESS". */
    public static final class Order {
        public String orderNo, status = "WAIT", kind, channel, createTime;
        public int userId, packageId, amount, count;
        transient boolean settled;
    }

    /** An SMS package as the client reads it (prices: total_amount 元, discount 分 per message). */
    static final class Pkg {
        Integer id, count, original_amount, recommendation, status = 1;
        Float total_amount, discount;
        String package_type, create_time = "2024-01-01 00:00:00", modify_time = create_time;

        Pkg(int id, String type, int count, int fen, int original, int recommendation) {
            this.id = id;
            package_type = type;
            this.count = count;
            total_amount = fen / 100f;
            discount = Math.round(fen * 10f / count) / 10f;
            original_amount = original;
            this.recommendation = recommendation;
        }
    }

    private final Backend b;
    public final List<Order> all = new ArrayList<>();
    private final List<Pkg> packages = List.of(new Pkg(1, "NEW_USER", 100, 390, 5, 1),
            new Pkg(2, "NORMAL", 500, 2250, 25, 0), new Pkg(3, "NORMAL", 1000, 4300, 50, 1),
            new Pkg(4, "NORMAL", 3000, 12300, 150, 0), new Pkg(5, "NORMAL", 10000, 39000, 500, 0));

    Orders(Backend b) {
        this.b = b;
        b.route("/pay/package/list", r -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", r.user.id);
            info.put("balance", r.user.balance);
            info.put("cumulative", r.user.cumulative);
            info.put("phoneNumber", r.user.phoneNumber);
            info.put("status", 1);
            List<Pkg> list = new ArrayList<>(packages);
            if (bought(r.user)) list.remove(0);
            return Map.of("package_list", list, "user_info", info);
        });
        b.route("/pay/apply", r -> {
            Pkg p = packages.stream().filter(x -> x.id == r.intParam("package_id", 0)).findFirst()
                    .orElseThrow(() -> new Fail(1001, "套餐不存在"));
            if (p.id == 1 && bought(r.user)) throw new Fail(1001, "新用户福利仅限首次购买");
            return reply(create(r.user, "SMS", p.id, r.param("pay_channel"), Math.round(p.total_amount * 100), p.count));
        });
        b.route("/pay/query", r -> result(r.user, "SMS", r.param("order_no")));
        b.route("/order/query", r -> {
            Order o = find(r.user, "SMS", r.param("order_no"));
            settle(o);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balance", r.user.balance);
            m.put("order_info", "SUCCESS".equals(o.status) ? o.count : 0);
            return m;
        });
        b.route("/order/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                Order o = all.get(i);
                if (o.userId == r.user.id && o.kind.equals("SMS") && "SUCCESS".equals(o.status))
                    list.add(Map.of("status", o.status, "amount", o.amount / 100f, "recharge_count", o.count, "create_time", o.createTime));
            }
            return Map.of("list", page(r, list, 20));
        });
    }

    /** A new pending order (amount in fen); used by the pay/apply routes of every kind. */
    public Order create(Store.User u, String kind, int packageId, String channel, int amount, int count) {
        Order o = new Order();
        long now = System.currentTimeMillis();
        o.orderNo = kind + now + all.size();
        o.kind = kind;
        o.userId = u.id;
        o.packageId = packageId;
        o.channel = channel;
        o.amount = amount;
        o.count = count;
        o.createTime = Store.time(now);
        all.add(o);
        return o;
    }

    /** The OrderNo reply of a pay/apply call: stand-in payment parameters for the channel's SDK. */
    public Map<String, String> reply(Order o) {
        // Nothing here is signed for Alipay or WeChat Pay: the sign field is a fixed word and the
        // Alipay string has no sign. The client's payment SDK therefore cannot complete these
        // orders, and no route here moves them off WAIT.
        String pay = "ALI_PAY".equals(o.channel)
                ? "out_trade_no=" + o.orderNo + "&total_amount=" + o.amount / 100f + "&subject=pjzs-stand-in"
                : Backend.GSON.toJson(Map.of("partnerid", "stand-in", "prepayid", o.orderNo, "package", "Sign=WXPay",
                "noncestr", Integer.toHexString(o.orderNo.hashCode()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in"));
        return Map.of("pay_info", pay, "order_no", o.orderNo);
    }

    /** The user's order of that kind, or 1001. */
    public Order find(Store.User u, String kind, String orderNo) {
        for (Order o : all)
            if (o.orderNo.equals(orderNo) && o.userId == u.id && o.kind.equals(kind)) return o;
        throw new Fail(1001, "订单不存在");
    }

    /** The OrderResult reply of a pay/query call: the order's status as it stands. */
    public Map<String, String> result(Store.User u, String kind, String orderNo) {
        Order o = find(u, kind, orderNo);
        if (kind.equals("SMS")) settle(o);
        String desc = "SUCCESS".equals(o.status) ? "支付成功" : "FAIL".equals(o.status) ? "支付失败" : "等待支付";
        return Map.of("orderNo", o.orderNo, "status", o.status, "statusDesc", desc);
    }

    /** A paid SMS order adds its credits once. */
    private void settle(Order o) {
        if (!"SUCCESS".equals(o.status) || o.settled) return;
        o.settled = true;
        for (Store.User u : b.store.users.values()) if (u.id == o.userId) u.balance += o.count;
    }

    private boolean bought(Store.User u) {
        return all.stream().anyMatch(o -> o.userId == u.id && o.kind.equals("SMS") && "SUCCESS".equals(o.status));
    }

    /** One page (r's "page", from 1) of a list; sets endMark. */
    static <T> List<T> page(Req r, List<T> list, int size) {
        int from = Math.max(0, (r.intParam("page", 1) - 1) * size), to = Math.min(list.size(), from + size);
        r.endMark = to >= list.size() ? 1 : 0;
        return from >= to ? new ArrayList<>() : list.subList(from, to);
    }
}
