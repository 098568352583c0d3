/*
 * Stand-in for the dispatch backend: an in-memory HTTP server that answers every ApiService call
 * from the rules below and the data in dispatch-data.json. Used by the tests and for local runs.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Dispatch backend stand-in: start(), url(), order(id), version(), stop().
 */
public class DispatchServer {
    static final String OK = "100000";
    static final String FAIL = "100001";

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Gson gson = new Gson();

    /** A rule was broken: answered as an error envelope with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private DispatchServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                DispatchServer.class.getResourceAsStream("dispatch-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject d = dispatcherById(str(o, "dispatchManId"));
            if (d != null) {
                o.addProperty("staffName", str(d, "realName"));
                o.addProperty("staffMobile", str(d, "mobile"));
            }
            recompute(o);
        }
        // Binds only to the loopback address, so only processes on the same machine can reach it,
        // unlike a deployed backend. Port 0 lets the system pick a free port, which url() then
        // reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static DispatchServer start() {
        try {
            return new DispatchServer(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server until killed; the optional argument is the port. */
    public static void main(String[] args) throws IOException {
        DispatchServer s = new DispatchServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("dispatch backend stand-in at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored order (live object), or null. */
    public synchronized JsonObject order(long id) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The stored version for "Android_DS" (live object: a test may change "version" or "isForce"). */
    public synchronized JsonObject version() {
        return data.getAsJsonObject("version");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("download/")) {
            download(ex, path.substring("download/".length()));
            return;
        }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        JsonObject env = new JsonObject();
        int code = 200;
        try {
            synchronized (this) {
                JsonElement d = dispatch(path, p);
                env.addProperty("statusCode", OK);
                env.addProperty("statusStr", "成功");
                env.add("data", d);
            }
        } catch (Fail f) {
            env.addProperty("statusCode", FAIL);
            env.addProperty("statusStr", f.getMessage());
        } catch (UnsupportedOperationException u) {
            code = 404;
            env.addProperty("statusCode", "404");
            env.addProperty("statusStr", "接口不存在");
        } catch (RuntimeException e) {
            env.addProperty("statusCode", FAIL);
            env.addProperty("statusStr", "请求参数有误");
        }
        byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, code, out);
    }

    private JsonElement dispatch(String path, Map<String, String> p) {
        switch (path) {
            case "dispatch/login2":
                return login(p.get("mobile"), p.get("passwd"));
            case "dispatch/autoLogin2": {
                JsonObject s = session(p);
                return loginBean(dispatcherById(str(s, "dispatchManId")), p.get("tokenId"), str(s, "secretKey"));
            }
            case "dispatch/logout":
                sessions.remove(p.get("tokenId"), session(p));
                return str("退出成功");
            case "dispatch/updatepasswd":
                return updatePassword(me(p), p);
            case "order/list":
                return orderList(me(p), p);
            case "order/detail":
                return ownOrder(me(p), p.get("orderInfoId")).deepCopy();
            case "order/check/qrcode":
                return checkQrCode(loading(ownOrder(me(p), p.get("orderInfoId"))), p.get("qrCode"));
            case "order/clear/qrcode": {
                JsonObject line = lineByGoods(loading(ownOrder(me(p), p.get("orderInfoId"))), p.get("goodsId"));
                line.remove("scanCount");
                line.remove("scanWeight");
                return str("清除成功");
            }
            case "order/first/check":
                return firstCheck(loading(ownOrder(me(p), p.get("orderInfoId"))), p.get("orderDetails"));
            case "order/second/check/refresh":
                return secondCheck(checking(ownOrder(me(p), p.get("orderInfoId"))), p);
            case "order/second/check/confirm": {
                JsonObject o = checking(ownOrder(me(p), p.get("orderInfoId")));
                o.addProperty("orderStatus", 3);
                o.addProperty("isGoToPay", "0");
                return o.deepCopy();
            }
            case "order/coupon/list":
                return reachableCoupons(toPay(ownOrder(me(p), p.get("orderInfoId"))));
            case "order/coupon/use":
                useCoupons(toPay(ownOrder(me(p), p.get("orderInfoId"))), p);
                return null;
            case "order/pay/cash":
                pay(toPay(ownOrder(me(p), p.get("orderInfoId"))), "现金");
                return null;
            case "order/pay/ali":
            case "order/pay/wx":
                return scanPay(path.substring("order/pay/".length()), p);
            case "order/collection":
                return collect(myself(p), p.get("orderCode"));
            case "softupdate/get":
                return versionBean(me(p), p.get("appType"));
            case "order/route":
                return route(myself(p), p.get("longitude"), p.get("latitude"));
            default:
                throw new UnsupportedOperationException(path);
        }
    }

    private JsonElement login(String mobile, String passwd) {
        JsonObject d = null;
        for (JsonElement e : data.getAsJsonArray("dispatchers")) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(mobile)) d = e.getAsJsonObject();
        }
        if (d == null) throw new Fail("账号不存在");
        if (!str(d, "password").equalsIgnoreCase(passwd)) throw new Fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = new JsonObject();
        s.addProperty("dispatchManId", str(d, "id"));
        s.addProperty("secretKey", UUID.randomUUID().toString().replace("-", ""));
        sessions.put(token, s);
        return loginBean(d, token, str(s, "secretKey"));
    }

    private JsonObject loginBean(JsonObject d, String token, String secretKey) {
        JsonObject man = new JsonObject();
        for (String k : new String[]{"id", "mobile", "password", "realName"}) man.add(k, d.get(k));
        JsonObject bean = new JsonObject();
        bean.add("postMan", man);
        bean.addProperty("tokenId", token);
        bean.addProperty("secretKey", secretKey);
        return bean;
    }

    private JsonElement updatePassword(JsonObject d, Map<String, String> p) {
        String newPwd = p.get("newPassword");
        if (!str(d, "password").equalsIgnoreCase(p.get("oldPassword"))) throw new Fail("原密码错误");
        if (newPwd == null || !newPwd.equals(p.get("confirmPassword"))) throw new Fail("两次输入密码不一致");
        if (!newPwd.matches("[0-9a-fA-F]{32}")) throw new Fail("新密码格式有误");
        d.addProperty("password", newPwd.toLowerCase());
        sessions.values().removeIf(s -> str(s, "dispatchManId").equals(str(d, "id")));
        return loginBean(d, "", "");
    }

    private JsonElement orderList(JsonObject d, Map<String, String> p) {
        mine(d, p.get("dispatchManId"));
        String status = p.get("status");
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "dispatchManId").equals(str(d, "id"))) continue;
            if (status != null && !status.isEmpty() && !status.equals(str(o, "orderStatus"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "orderCode", "shopName", "customDispatchTime", "containGoodsNum",
                    "orderMoney", "goodsMoney", "realPayMoney", "isFirstCheck", "orderStatus"}) {
                if (o.has(k)) row.add(k, o.get(k));
            }
            list.add(row);
        }
        return list;
    }

    private JsonElement checkQrCode(JsonObject o, String qrCode) {
        String[] f = qrCode == null ? new String[0] : qrCode.split("@", -1);
        if (f.length < 4) throw new Fail("商品标签格式有误");
        String code = f[0].trim();
        if (!code.matches("\\d{1,18}")) throw new Fail("商品标签格式有误");
        JsonObject line = lineOf(o, String.valueOf(Long.parseLong(code)));
        if (line == null) return str("扫描成功");
        String weight = f[2].trim();
        BigDecimal w = weight.isEmpty() ? BigDecimal.ONE : number(weight, "商品标签格式有误");
        int count = line.has("scanCount") ? line.get("scanCount").getAsInt() : 0;
        if (count < line.get("buyCount").getAsInt()) {
            line.addProperty("scanCount", count + 1);
            line.addProperty("scanWeight", money(dec(line, "scanWeight").add(w)));
        }
        return str("扫描成功");
    }

    private JsonElement firstCheck(JsonObject o, String orderDetails) {
        JsonArray rows = rows(orderDetails);
        if (rows.size() == 0) throw new Fail("上货信息不能为空");
        storeRows(o, rows);
        o.addProperty("isFirstCheck", "1");
        recompute(o);
        return o.deepCopy();
    }

    private JsonElement secondCheck(JsonObject o, Map<String, String> p) {
        String dm = p.get("discountMoney");
        BigDecimal discount = dm == null || dm.trim().isEmpty() ? BigDecimal.ZERO : number(dm, "优惠金额有误");
        if (discount.signum() < 0) throw new Fail("优惠金额有误");
        JsonObject trial = o.deepCopy();
        storeRows(trial, rows(p.get("orderDetails")));
        trial.addProperty("goodsDiscountMoney", money(discount));
        trial.addProperty("goodsDiscountDesc", p.getOrDefault("discountDesc", ""));
        recompute(trial);
        if (dec(trial, "shouldPayMoney").signum() < 0) throw new Fail("优惠金额不能大于应付金额");
        trial.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o.deepCopy();
    }

    private JsonArray rows(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("核单信息有误");
        }
    }

    /** Checks every posted row {odId, afterSize, realCount} first, then stores them. */
    private void storeRows(JsonObject o, JsonArray rows) {
        List<Object[]> todo = new ArrayList<>();
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject();
            JsonObject line = null;
            for (JsonElement l : o.getAsJsonArray("orderDetailList")) {
                if (str(l.getAsJsonObject(), "id").equals(str(r, "odId"))) line = l.getAsJsonObject();
            }
            if (line == null) throw new Fail("订单不存在此商品");
            String size = str(r, "afterSize").trim();
            if (number(size, "实际重量有误").signum() < 0) throw new Fail("实际重量有误");
            todo.add(new Object[]{line, size, r.has("realCount") ? r.get("realCount").getAsInt() : 0});
        }
        for (Object[] t : todo) {
            ((JsonObject) t[0]).addProperty("afterWholePriceSize", (String) t[1]);
            ((JsonObject) t[0]).addProperty("realCount", (Integer) t[2]);
        }
    }

    private JsonArray reachableCoupons(JsonObject o) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if ("0".equals(str(c, "status")) && str(c, "customMobile").equals(str(o, "customMobile"))
                    && dec(c, "leastOrderMoney").compareTo(dec(o, "shouldPayMoney")) <= 0) {
                list.add(c);
            }
        }
        return list;
    }

    /** Binding again (the app does so after a refused payment) first releases the coupons bound before. */
    private void useCoupons(JsonObject o, Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if ("1".equals(str(c, "status")) && str(c, "orderCode").equals(str(o, "orderCode"))) {
                c.addProperty("status", "0");
                c.addProperty("statusName", "未使用");
                c.remove("orderCode");
            }
        }
        JsonArray reachable = reachableCoupons(o);
        List<JsonObject> chosen = new ArrayList<>();
        for (String k : new String[]{"couponId", "goodsCouponId", "goodsTypeCouponId"}) {
            String id = p.get(k);
            if (id == null || id.isEmpty() || id.equals("-1")) continue;
            JsonObject found = null;
            for (JsonElement e : reachable) {
                if (str(e.getAsJsonObject(), "id").equals(id)) found = e.getAsJsonObject();
            }
            if (found == null || chosen.contains(found)) throw new Fail("优惠券不可用");
            chosen.add(found);
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject c : chosen) {
            sum = sum.add(dec(c, "couponMoney"));
            c.addProperty("status", "1");
            c.addProperty("statusName", "已使用");
            c.addProperty("orderCode", str(o, "orderCode"));
        }
        o.addProperty("couponMoney", money(sum));
        o.addProperty("isGoToPay", "1");
        recompute(o);
    }

    private JsonElement scanPay(String channel, Map<String, String> p) {
        JsonObject o = toPay(ownOrder(myself(p), p.get("orderInfoId")));
        String authCode = p.get("authCode");
        // Acceptance depends only on the code matching the channel's pattern in the data's
        // payCodes, and no payment service is contacted. A matching code on a payable order
        // therefore always pays, and any other code is always refused.
        if (authCode == null || !authCode.matches(data.getAsJsonObject("payCodes").get(channel).getAsString())) {
            throw new Fail("付款码无效，请重新扫码");
        }
        pay(o, channel.equals("ali") ? "支付宝" : "微信");
        return null;
    }

    private void pay(JsonObject o, String method) {
        o.addProperty("orderStatus", 4);
        o.addProperty("isGoToPay", "1");
        o.addProperty("patMethodName", method);
        o.addProperty("receiveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private JsonElement collect(JsonObject d, String orderCode) {
        JsonObject o = null;
        for (JsonElement e : data.getAsJsonArray("orders")) {
            if (str(e.getAsJsonObject(), "orderCode").equals(orderCode)) o = e.getAsJsonObject();
        }
        if (o == null) throw new Fail("订单不存在");
        if (!str(o, "dispatchManId").isEmpty()) throw new Fail("该订单已被领取");
        o.addProperty("dispatchManId", str(d, "id"));
        o.addProperty("staffName", str(d, "realName"));
        o.addProperty("staffMobile", str(d, "mobile"));
        if (o.get("orderStatus").getAsInt() == 1) {
            o.addProperty("orderStatus", 2);
            o.addProperty("isFirstCheck", "0");
        }
        return str("订单" + orderCode + "领取成功");
    }

    private JsonElement versionBean(JsonObject d, String appType) {
        JsonObject v = version();
        if (!str(v, "appType").equals(appType)) throw new Fail("暂无版本信息");
        JsonObject bean = new JsonObject();
        for (String k : new String[]{"version", "number", "isShow", "isForce", "upgradeContent"}) bean.add(k, v.get(k));
        bean.addProperty("appUrl", url() + "download/" + str(v, "file"));
        return bean;
    }

    private void download(HttpExchange ex, String file) throws IOException {
        ex.getRequestBody().readAllBytes();
        JsonObject v = version();
        if (!file.equals(str(v, "file"))) {
            send(ex, 404, new byte[0]);
            return;
        }
        // The body is filled with generated bytes of the stored size, not the installable package
        // that a real update download serves. Only the length, file name and content type mean
        // anything here.
        byte[] bytes = new byte[v.get("size").getAsInt()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + 7);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        send(ex, 200, bytes);
    }

    private JsonElement route(JsonObject d, String lon, String lat) {
        double x = number(lon, "定位信息有误").doubleValue();
        double y = number(lat, "定位信息有误").doubleValue();
        List<JsonObject> stops = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("orderStatus").getAsInt();
            if (!str(o, "dispatchManId").equals(str(d, "id")) || (status != 2 && status != 3)) continue;
            JsonObject r = new JsonObject();
            r.addProperty("firmName", str(o, "shopName"));
            r.addProperty("lintMan", str(o, "customName"));
            r.addProperty("linkTel", str(o, "customMobile"));
            r.addProperty("deliveryTime", str(o, "customDispatchTime"));
            r.addProperty("longitude", str(o, "longitude"));
            r.addProperty("latitude", str(o, "latitude"));
            r.addProperty("address", str(o, "receiveAddress"));
            r.addProperty("orderCode", str(o, "orderCode"));
            r.addProperty("distance", String.valueOf(Math.round(
                    meters(x, y, dec(o, "longitude").doubleValue(), dec(o, "latitude").doubleValue()))));
            stops.add(r);
        }
        stops.sort(Comparator.comparingLong(r -> Long.parseLong(str(r, "distance"))));
        JsonArray list = new JsonArray();
        stops.forEach(list::add);
        return list;
    }

    private static double meters(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /**
     * Line money: costMoney = wholeGgguoPrice x buyCount, afterCostMoney = ggguoPrice x afterWholePriceSize.
     * Order: goodsMoney = sum of costMoney, orderMoney = goodsMoney + postFree; once every line has an
     * actual size: updateSomeMoney = actual - goodsMoney, shouldPayMoney = actual + postFree - discount,
     * realPayMoney = shouldPayMoney - couponMoney.
     */
    private static void recompute(JsonObject o) {
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal actual = BigDecimal.ZERO;
        boolean checked = true;
        int count = 0;
        for (JsonElement e : o.getAsJsonArray("orderDetailList")) {
            JsonObject l = e.getAsJsonObject();
            int buy = l.get("buyCount").getAsInt();
            BigDecimal cost = dec(l, "wholeGgguoPrice").multiply(BigDecimal.valueOf(buy));
            l.addProperty("costMoney", money(cost));
            goods = goods.add(cost);
            count += buy;
            if (str(l, "afterWholePriceSize").isEmpty()) {
                checked = false;
                continue;
            }
            BigDecimal after = dec(l, "ggguoPrice").multiply(dec(l, "afterWholePriceSize"));
            l.addProperty("afterWholePriceUnit", money(dec(l, "ggguoPrice")));
            l.addProperty("afterCostMoney", money(after));
            actual = actual.add(after);
        }
        BigDecimal post = dec(o, "postFree");
        o.addProperty("containGoodsNum", count);
        o.addProperty("goodsMoney", money(goods));
        o.addProperty("postFree", money(post));
        o.addProperty("orderMoney", money(goods.add(post)));
        o.addProperty("goodsDiscountMoney", money(dec(o, "goodsDiscountMoney")));
        o.addProperty("couponMoney", money(dec(o, "couponMoney")));
        if (!checked) {
            for (String k : new String[]{"updateSomeMoney", "shouldPayMoney", "realPayMoney"}) o.addProperty(k, "");
            return;
        }
        BigDecimal should = actual.add(post).subtract(dec(o, "goodsDiscountMoney"));
        o.addProperty("updateSomeMoney", money(actual.subtract(goods)));
        o.addProperty("shouldPayMoney", money(should));
        o.addProperty("realPayMoney", money(should.subtract(dec(o, "couponMoney")).max(BigDecimal.ZERO)));
    }

    private JsonObject me(Map<String, String> p) {
        return dispatcherById(str(session(p), "dispatchManId"));
    }

    /** The token's dispatcher, which must also be the posted dispatchManId. */
    private JsonObject myself(Map<String, String> p) {
        return mine(me(p), p.get("dispatchManId"));
    }

    private JsonObject mine(JsonObject d, String dispatchManId) {
        if (!str(d, "id").equals(dispatchManId)) throw new Fail("配送员信息有误");
        return d;
    }

    private JsonObject session(Map<String, String> p) {
        JsonObject s = sessions.get(p.get("tokenId"));
        if (s == null) throw new Fail("登录已失效，请重新登录");
        return s;
    }

    private JsonObject dispatcherById(String id) {
        for (JsonElement e : data.getAsJsonArray("dispatchers")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject ownOrder(JsonObject d, String orderInfoId) {
        JsonObject o = null;
        try {
            o = order(Long.parseLong(orderInfoId));
        } catch (NumberFormatException ignored) {
        }
        if (o == null || !str(o, "dispatchManId").equals(str(d, "id"))) throw new Fail("订单不存在");
        return o;
    }

    /** Status 2 before the first check (loading goods). */
    private static JsonObject loading(JsonObject o) {
        if (o.get("orderStatus").getAsInt() != 2 || "1".equals(str(o, "isFirstCheck"))) throw new Fail("订单当前不能上货");
        return o;
    }

    /** Status 2 after the first check (second check). */
    private static JsonObject checking(JsonObject o) {
        if (o.get("orderStatus").getAsInt() != 2) throw new Fail("订单当前不能核单");
        if (!"1".equals(str(o, "isFirstCheck"))) throw new Fail("请先完成上货");
        return o;
    }

    private static JsonObject toPay(JsonObject o) {
        if (o.get("orderStatus").getAsInt() != 3) throw new Fail("订单不是待支付状态");
        return o;
    }

    private static JsonObject lineByGoods(JsonObject o, String goodsId) {
        JsonObject line = lineOf(o, goodsId);
        if (line == null) throw new Fail("当前订单不存在此商品");
        return line;
    }

    /** A label of goods not in the order passes the check unrecorded: the app tells the user itself. */
    private static JsonObject lineOf(JsonObject o, String goodsId) {
        for (JsonElement e : o.getAsJsonArray("orderDetailList")) {
            if (str(e.getAsJsonObject(), "goodsId").equals(goodsId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonElement str(String s) {
        return new JsonPrimitive(s);
    }

    private static BigDecimal dec(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static BigDecimal number(String s, String error) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(error);
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
