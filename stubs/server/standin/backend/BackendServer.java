// Stand-in for the app's own backend (the maker's server, which can't be had here), for tests and
// local runs: an HTTP server on 127.0.0.1 that the app reaches through the API_HOST setting.
// Accounts, config, products, orders, usage counts, feedback, password reset and the text check
// work on what they are sent. Sign-in is plain (any new account name registers itself; the
// carrier's one-key step hands a token for a number derived from the device id), billing is plain
// and answers unpaid (orders stay PENDING; only test code may change `orders`), and the AI writing
// answer is a plain text composed from the prompt, streamed in pieces.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every endpoint takes a JSON POST and, except the text check and the AI stream, answers
 * {"code":0,"msg":"","data":...} (code -1 with msg on failure). The session token comes in the
 * "token" header.
 */
public class BackendServer {

    public static final String PPT_APP_ID = "standin-app";
    public static final String PPT_SECRET = "standin-secret";
    /** The longest prompt the AI stream takes. */
    public static final int MAX_PROMPT_LENGTH = 2000;

    /** An account; one-key accounts have no password. */
    public static class User {
        public final String userName;
        public volatile String password;

        public User(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
    }

    /** A product feature, as the app's ProductFeatureVO reads it. */
    public static class ProductFeature {
        public String feature;
        public boolean limitAmount;
        public int amount;
        public String amountDesc;
        public boolean limitExpireTime;
        public int expireLength;
        public String expireUnit;

        public ProductFeature(String feature, int expireLength, String expireUnit) {
            this.feature = feature;
            this.limitExpireTime = true;
            this.expireLength = expireLength;
            this.expireUnit = expireUnit;
        }
    }

    /** A product, as the app's ProductVO reads it. */
    public static class Product {
        public long id;
        public String name;
        public double price;
        public List<ProductFeature> productFeatures = new ArrayList<>();

        public Product(long id, String name, double price, ProductFeature feature) {
            this.id = id;
            this.name = name;
            this.price = price;
            productFeatures.add(feature);
        }
    }

    /** An order. payStatus is PENDING, PAID, REFUNDED or CLOSED; nothing here sets it to PAID. */
    public static class Order {
        public String orderNo;
        public String userName;
        public long productId;
        public double price;
        public String payType;
        public volatile String payStatus = "PENDING";
        public long createTime;
        /** When it was paid (ms); 0 counts as createTime. */
        public volatile long paidTime;
        public String couponId;
        public String remark;
        public Map<String, String> payParams = new LinkedHashMap<>();
    }

    /** A feedback or report. */
    public static class Feedback {
        public final String userName;
        public final String appName;
        public final String content;
        public final String contact;
        public final long time;

        Feedback(String userName, String appName, String content, String contact) {
            this.userName = userName;
            this.appName = appName;
            this.content = content;
            this.contact = contact;
            this.time = System.currentTimeMillis();
        }
    }

    /** The config handed at login, by key. */
    public final Map<String, String> config = new ConcurrentHashMap<>();
    /** Accounts by user name. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Session token to user name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** One-key sign-in token to the phone number it stands for; each is used once. */
    public final Map<String, String> oneKeyTokens = new ConcurrentHashMap<>();
    /** The products on sale. */
    public final List<Product> products = new CopyOnWriteArrayList<>();
    /** Orders by number. Tests may set an order's payStatus here; no endpoint can. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Uses per user name, per key. */
    public final Map<String, Map<String, Integer>> usage = new ConcurrentHashMap<>();
    /** Feedback and reports received. */
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final AtomicInteger orderSequence = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        config.put("AITOOL_PPT_APPID", PPT_APP_ID);
        config.put("AITOOL_PPT_SECRET", PPT_SECRET);
        config.put("AITOOL_BLACK_WORDS", "赌博、毒品、诈骗");
        config.put("AITOOL_ENABLE_TEXTCENSOR", "true");
        config.put("wxappId", "wx0000000000standin");
        // The app holds no Alipay SDK.
        config.put("disableAlipay", "true");
        config.put("app_download_url", "https://download.example.com/aippt.apk");
        config.put("oneKeyLogin", "false");

        products.add(new Product(1, "月度会员", 19.9, new ProductFeature("AI_TOOL", 1, "MONTH")));
        products.add(new Product(2, "季度会员", 49.9, new ProductFeature("AI_TOOL", 3, "MONTH")));
        products.add(new Product(3, "年度会员", 128, new ProductFeature("AI_TOOL", 1, "YEAR")));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/api/user/autoLogin", exchange -> json(exchange, this::autoLogin));
        server.createContext("/api/user/login", exchange -> json(exchange, this::login));
        server.createContext("/api/user/tokenLogin", exchange -> json(exchange, this::tokenLogin));
        server.createContext("/api/onekey/token", exchange -> json(exchange, this::oneKeyToken));
        server.createContext("/api/user/cancel", exchange -> json(exchange, this::cancel));
        server.createContext("/api/user/resetPasswordByOrder", exchange -> json(exchange, this::resetPassword));
        server.createContext("/api/user/features", exchange -> json(exchange, this::features));
        server.createContext("/api/product/list", exchange -> json(exchange, this::productList));
        server.createContext("/api/order/create", exchange -> json(exchange, this::createOrder));
        server.createContext("/api/order/status", exchange -> json(exchange, this::orderStatus));
        server.createContext("/api/usage/add", exchange -> json(exchange, this::addUsage));
        server.createContext("/api/usage/count", exchange -> json(exchange, this::usageCount));
        server.createContext("/api/feedback/add", exchange -> json(exchange, this::feedback));
        server.createContext("/api/ai/textCheck", this::textCheck);
        server.createContext("/api/ai/stream", this::stream);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- plumbing ----

    private interface Handler {
        /** The data of a successful answer; throws Failure for a failed one. */
        Object handle(JsonObject body, User user) throws Failure;
    }

    private static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }

    private void json(HttpExchange exchange, Handler handler) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            Object data = handler.handle(readBody(exchange), currentUser(exchange));
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("data", gson.toJsonTree(data));
        } catch (Failure failure) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", failure.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", -1);
            answer.addProperty("msg", "请求有误：" + e.getMessage());
        }
        send(exchange, answer.toString());
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement element = text.isBlank() ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    private void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User currentUser(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("token");
        String userName = token == null ? null : sessions.get(token);
        return userName == null ? null : users.get(userName);
    }

    private static User requireUser(User user) throws Failure {
        if (user == null) {
            throw new Failure("请先登录");
        }
        return user;
    }

    private static String text(JsonObject body, String key) {
        JsonElement element = body.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    // ---- accounts ----

    /** What the app's LoginVO reads: token and user name (absent when anonymous), features, config. */
    private Map<String, Object> loginData(User user, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (user != null) {
            data.put("token", token);
            data.put("userName", user.userName);
            data.put("userFeatures", userFeatures(user.userName));
        }
        data.put("config", new LinkedHashMap<>(config));
        return data;
    }

    private Map<String, Object> newSession(User user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.userName);
        return loginData(user, token);
    }

    private Object autoLogin(JsonObject body, User user) {
        if (user == null) {
            return loginData(null, null);
        }
        String token = null;
        for (Map.Entry<String, String> session : sessions.entrySet()) {
            if (session.getValue().equals(user.userName)) {
                token = session.getKey();
            }
        }
        return loginData(user, token);
    }

    private Object login(JsonObject body, User ignored) throws Failure {
        String userName = text(body, "userName").trim();
        String password = text(body, "password");
        if (userName.isEmpty() || password.isEmpty()) {
            throw new Failure("账号或密码不能为空");
        }
        User user = users.computeIfAbsent(userName, name -> new User(name, password));
        if (user.password == null || !user.password.equals(password)) {
            throw new Failure("账号或密码错误");
        }
        return newSession(user);
    }

    private Object oneKeyToken(JsonObject body, User ignored) throws Failure {
        String deviceId = text(body, "deviceId");
        if (deviceId.isEmpty()) {
            throw new Failure("无法识别本机号码");
        }
        String phone = String.format("138%08d", Math.floorMod(deviceId.hashCode(), 100000000));
        String token = UUID.randomUUID().toString();
        oneKeyTokens.put(token, phone);
        return token;
    }

    private Object tokenLogin(JsonObject body, User ignored) throws Failure {
        String phone = oneKeyTokens.remove(text(body, "token"));
        if (phone == null) {
            throw new Failure("登录凭证无效，请重试");
        }
        return newSession(users.computeIfAbsent(phone, name -> new User(name, null)));
    }

    private Object cancel(JsonObject body, User user) throws Failure {
        requireUser(user);
        if (user.password != null && !user.password.equals(text(body, "password"))) {
            throw new Failure("密码错误，注销失败");
        }
        users.remove(user.userName);
        sessions.values().removeIf(name -> name.equals(user.userName));
        return null;
    }

    private Object resetPassword(JsonObject body, User ignored) throws Failure {
        Order order = orders.get(text(body, "orderNo").trim());
        if (order == null) {
            throw new Failure("订单不存在，请检查商户单号");
        }
        User user = users.get(order.userName);
        if (user == null) {
            throw new Failure("该订单的账号已不存在");
        }
        String password = text(body, "password");
        if (password.isEmpty()) {
            throw new Failure("请输入新密码");
        }
        user.password = password;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userName", user.userName);
        return data;
    }

    // ---- products, orders, features ----

    private Object productList(JsonObject body, User ignored) {
        String feature = text(body, "feature");
        List<Product> result = new ArrayList<>();
        for (Product product : products) {
            for (ProductFeature productFeature : product.productFeatures) {
                if (feature.isEmpty() || feature.equals(productFeature.feature)) {
                    result.add(product);
                    break;
                }
            }
        }
        return result;
    }

    private Product product(long id) {
        for (Product product : products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    private Object createOrder(JsonObject body, User user) throws Failure {
        requireUser(user);
        Product product = body.has("productId") ? product(body.get("productId").getAsLong()) : null;
        if (product == null) {
            throw new Failure("商品不存在");
        }
        String payType = text(body, "payType");
        if (!payType.equals("WXPAY_APP") && !payType.equals("ALIPAY_APP")) {
            throw new Failure("不支持的支付方式");
        }
        Order order = new Order();
        order.createTime = System.currentTimeMillis();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.createTime))
                + String.format("%04d", orderSequence.incrementAndGet() % 10000);
        order.userName = user.userName;
        order.productId = product.id;
        order.price = product.price;
        order.payType = payType;
        order.couponId = text(body, "couponId");
        order.remark = text(body, "remark");
        if (payType.equals("WXPAY_APP")) {
            order.payParams.put("appId", config.getOrDefault("wxappId", ""));
            order.payParams.put("partnerId", "standin-partner");
            order.payParams.put("prepayId", "prepay-" + order.orderNo);
            order.payParams.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            order.payParams.put("timeStamp", String.valueOf(order.createTime / 1000));
            order.payParams.put("packageValue", "Sign=WXPay");
            order.payParams.put("sign", md5(String.join("&", order.payParams.values())));
        } else {
            order.payParams.put("orderString", "out_trade_no=" + order.orderNo + "&total_amount=" + order.price);
        }
        orders.put(order.orderNo, order);
        return orderData(order);
    }

    /** What the app's OrderVO reads. */
    private Map<String, Object> orderData(Order order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", order.orderNo);
        data.put("productId", order.productId);
        data.put("price", order.price);
        data.put("payType", order.payType);
        data.put("payStatus", order.payStatus);
        data.put("payParams", order.payParams);
        return data;
    }

    private Object orderStatus(JsonObject body, User user) throws Failure {
        requireUser(user);
        Order order = orders.get(text(body, "orderNo"));
        if (order == null || !order.userName.equals(user.userName)) {
            throw new Failure("订单不存在");
        }
        return orderData(order);
    }

    private Object features(JsonObject body, User user) throws Failure {
        return userFeatures(requireUser(user).userName);
    }

    /**
     * The features the user's PAID orders grant, in the app's UserFeatureVO form: time limits add
     * up from when each order was paid (or from the end of the time already bought), amounts add
     * up, and a feature with neither limit is for life.
     */
    private List<Map<String, Object>> userFeatures(String userName) {
        List<Order> paid = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.userName.equals(userName) && "PAID".equals(order.payStatus)) {
                paid.add(order);
            }
        }
        paid.sort((a, b) -> Long.compare(paidAt(a), paidAt(b)));
        Map<String, Map<String, Object>> byFeature = new LinkedHashMap<>();
        for (Order order : paid) {
            Product product = product(order.productId);
            if (product == null) {
                continue;
            }
            for (ProductFeature productFeature : product.productFeatures) {
                Map<String, Object> feature = byFeature.computeIfAbsent(productFeature.feature, key -> {
                    Map<String, Object> created = new LinkedHashMap<>();
                    created.put("feature", key);
                    created.put("lifetime", false);
                    created.put("limitExpireTime", false);
                    created.put("expireTime", 0L);
                    created.put("limitAmount", false);
                    created.put("amount", 0);
                    return created;
                });
                if (!productFeature.limitExpireTime && !productFeature.limitAmount) {
                    feature.put("lifetime", true);
                }
                if (productFeature.limitExpireTime) {
                    Calendar end = Calendar.getInstance();
                    end.setTimeInMillis(Math.max((Long) feature.get("expireTime"), paidAt(order)));
                    end.add(calendarField(productFeature.expireUnit), productFeature.expireLength);
                    feature.put("limitExpireTime", true);
                    feature.put("expireTime", end.getTimeInMillis());
                }
                if (productFeature.limitAmount) {
                    feature.put("limitAmount", true);
                    feature.put("amount", (Integer) feature.get("amount") + productFeature.amount);
                }
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> feature : byFeature.values()) {
            if ((Boolean) feature.remove("lifetime")) {
                feature.put("limitExpireTime", false);
                feature.put("limitAmount", false);
            }
            result.add(feature);
        }
        return result;
    }

    private static long paidAt(Order order) {
        return order.paidTime > 0 ? order.paidTime : order.createTime;
    }

    private static int calendarField(String unit) {
        switch (unit) {
            case "DAY":
                return Calendar.DAY_OF_MONTH;
            case "YEAR":
                return Calendar.YEAR;
            default:
                return Calendar.MONTH;
        }
    }

    // ---- usage, feedback ----

    private Object addUsage(JsonObject body, User user) throws Failure {
        requireUser(user);
        String key = text(body, "key");
        if (key.isEmpty()) {
            throw new Failure("缺少计数项");
        }
        usage.computeIfAbsent(user.userName, name -> new ConcurrentHashMap<>()).merge(key, 1, Integer::sum);
        return totalUsage(user.userName);
    }

    private Object usageCount(JsonObject body, User user) throws Failure {
        return totalUsage(requireUser(user).userName);
    }

    private int totalUsage(String userName) {
        int total = 0;
        for (int count : usage.getOrDefault(userName, Map.of()).values()) {
            total += count;
        }
        return total;
    }

    private Object feedback(JsonObject body, User user) throws Failure {
        String content = text(body, "content").trim();
        String contact = text(body, "contact").trim();
        if (content.isEmpty()) {
            throw new Failure("请输入内容");
        }
        if (contact.isEmpty()) {
            throw new Failure("请输入您的联系方式");
        }
        feedbacks.add(new Feedback(user == null ? null : user.userName, text(body, "appName"), content, contact));
        return null;
    }

    // ---- AI ----

    /** The black words of the config, in order. */
    private List<String> blackWords() {
        List<String> words = new ArrayList<>();
        for (String word : config.getOrDefault("AITOOL_BLACK_WORDS", "").split("、")) {
            if (!word.trim().isEmpty()) {
                words.add(word.trim());
            }
        }
        return words;
    }

    /**
     * Answers the JSON of the app's TextCheckResult: conclusionType 1 "合规", or 2 "不合规" with one
     * data item per black word found.
     */
    private void textCheck(HttpExchange exchange) throws IOException {
        String text = text(readBody(exchange), "text");
        JsonObject result = new JsonObject();
        JsonArray hits = new JsonArray();
        for (String word : blackWords()) {
            if (text.contains(word)) {
                JsonObject hit = new JsonObject();
                hit.addProperty("msg", "存在不合规内容：" + word);
                hits.add(hit);
            }
        }
        result.addProperty("conclusion", hits.size() == 0 ? "合规" : "不合规");
        result.addProperty("conclusionType", hits.size() == 0 ? 1 : 2);
        result.add("data", hits);
        send(exchange, result.toString());
    }

    /**
     * Streams lines of {"code":..,"data":..}: the answer in pieces (code 0 first, then 1), then the
     * whole answer (code 2). An empty prompt answers code -1, one over MAX_PROMPT_LENGTH code -2.
     * A whole answer counts one use for the logged-in user (the app counts no writing itself).
     */
    private void stream(HttpExchange exchange) throws IOException {
        User user = currentUser(exchange);
        String prompt = text(readBody(exchange), "prompt").trim();
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            if (prompt.isEmpty()) {
                writeLine(out, -1, "请输入内容");
                return;
            }
            if (prompt.length() > MAX_PROMPT_LENGTH) {
                writeLine(out, -2, "输入内容过长");
                return;
            }
            String answer = composeAnswer(prompt);
            int pieceLength = 24;
            for (int start = 0; start < answer.length(); start += pieceLength) {
                writeLine(out, start == 0 ? 0 : 1, answer.substring(start, Math.min(answer.length(), start + pieceLength)));
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (user != null) {
                usage.computeIfAbsent(user.userName, name -> new ConcurrentHashMap<>()).merge("AI_WRITING", 1, Integer::sum);
            }
            writeLine(out, 2, answer);
        }
    }

    private void writeLine(OutputStream out, int code, String data) throws IOException {
        JsonObject line = new JsonObject();
        line.addProperty("code", code);
        line.addProperty("data", data);
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** The plain stand-in answer: an outline of a text on the prompt's first line. */
    static String composeAnswer(String prompt) {
        String topic = prompt.split("\n", 2)[0].trim();
        if (topic.length() > 40) {
            topic = topic.substring(0, 40);
        }
        return "《" + topic + "》\n\n"
                + "一、背景\n围绕“" + topic + "”，先说明它的由来、现状和需要解决的问题。\n\n"
                + "二、要点\n1. " + topic + "的核心内容与关键环节。\n"
                + "2. " + topic + "的实施方法与注意事项。\n"
                + "3. " + topic + "的预期效果与衡量方式。\n\n"
                + "三、总结\n综上，" + topic + "需要明确目标、分步推进，并根据结果持续改进。";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
