/*
 * Stand-in for the app's backend (the geetol SDK's server and the translation service), which can't
 * be had here: a small JDK HttpServer on this machine. Its goods, switches, contract, versions and
 * key pairs come from stubs/backend/data.json, its dictionary from stubs/backend/dictionary.txt; what
 * each device does (registration, VIP state, orders, sign-in, feedback) is kept in memory per device
 * id. The code that a real server would text is printed on this console.
 * Run: java -cp <classes and gson> backend.BackendServer [port]  (port 8780 by default).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {
    private static final Gson GSON = new Gson();
    private final JsonObject data;
    private final Map<String, String> dictionary = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String[]> orders = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> userDevice = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextFeedbackId = 1;
    private int nextOrder = 1;

    /** One device's state. */
    public static class Device {
        String time = "";
        int count;
        final List<JsonObject> feedback = new ArrayList<>();
    }

    public BackendServer(String dataDir) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataDir, "data.json")), StandardCharsets.UTF_8), JsonObject.class);
        for (String line : Files.readAllLines(Paths.get(dataDir, "dictionary.txt"), StandardCharsets.UTF_8)) {
            String[] pair = line.split("\t");
            if (pair.length == 2 && !line.startsWith("#")) {
                dictionary.put(pair[0].toLowerCase(), pair[1]);
                dictionary.put(pair[1], pair[0]);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        BackendServer backend = new BackendServer(System.getProperty("backend.data", "stubs/backend"));
        System.out.println("backend stand-in on http://127.0.0.1:" + backend.start(port) + "/");
    }

    /** Starts on 127.0.0.1 (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        int status = 200;
        if (path.equals("download/app.apk")) {
            out = ("stand-in APK of version " + data.getAsJsonObject("news").get("version").getAsString()).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> p = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            Object answer;
            synchronized (this) {
                answer = answer(path, p == null ? new HashMap<>() : p, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            }
            if (answer == null) {
                status = 404;
                answer = result(false, "not found", null);
            }
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject result(boolean ok, String msg, Map<String, String> values) {
        JsonObject o = new JsonObject();
        o.addProperty("issucc", ok);
        o.addProperty("msg", msg);
        if (values != null) {
            o.add("data", GSON.toJsonTree(values));
        }
        return o;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private Object answer(String path, Map<String, String> p, String base) {
        String id = s(p, "device");
        if (path.equals("translate")) {
            return translate(p);
        }
        if (id.isEmpty()) {
            return result(false, "缺少设备号", null);
        }
        if (path.equals("app/reg")) {
            if (!devices.containsKey(id)) {
                Device d = new Device();
                d.count = data.get("free_count").getAsInt();
                devices.put(id, d);
            }
            return result(true, "注册成功", null);
        }
        Device device = devices.get(id);
        if (device == null) {
            return result(false, "设备未注册", null);
        }
        switch (path) {
            case "app/update":
                return update(device);
            case "app/oss":
                return result(true, "", GSON.fromJson(data.get("oss"), new TypeToken<Map<String, String>>() { }.getType()));
            case "app/news": {
                JsonObject news = data.getAsJsonObject("news");
                JsonObject o = result(true, "", null);
                String version = news.get("version").getAsString();
                o.addProperty("hasnew", compareVersions(version, s(p, "ver")) > 0);
                o.addProperty("version", version);
                o.addProperty("log", news.get("log").getAsString());
                o.addProperty("downurl", base + "download/app.apk");
                return o;
            }
            case "app/key": {
                JsonObject key = data.getAsJsonObject("keys").getAsJsonObject(s(p, "type"));
                return key == null ? result(false, "没有这种密钥", null)
                        : result(true, "", map("appid", key.get("appid").getAsString(), "secret", key.get("secret").getAsString()));
            }
            case "pay/order": {
                JsonObject goods = goods(s(p, "gid"));
                if (goods == null || !goods.get("payway").getAsString().contains(s(p, "payway"))) {
                    return result(false, "商品不存在或不支持该支付方式", null);
                }
                String order = "OD" + System.currentTimeMillis() + (nextOrder++);
                orders.put(order, new String[]{id, s(p, "gid")});
                return result(true, "", map("order", order, "price", goods.get("price").getAsString()));
            }
            case "user/code": {
                if (!s(p, "tel").matches("1\\d{10}")) {
                    return result(false, "手机号格式不正确", null);
                }
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(s(p, "tel"), code);
                System.out.println("[backend stand-in] sign-in code for " + s(p, "tel") + ": " + code);
                return result(true, "验证码已发送", null);
            }
            case "user/login": {
                String tel = s(p, "tel");
                if (!codes.containsKey(tel) || !codes.get(tel).equals(s(p, "code"))) {
                    return result(false, "验证码错误", null);
                }
                codes.remove(tel);
                userDevice.put("U" + tel, id);
                return result(true, "登录成功", map("user_id", "U" + tel, "user_key", Integer.toHexString(random.nextInt())));
            }
            case "user/check":
                return id.equals(userDevice.get(s(p, "user_id"))) ? result(true, "", null) : result(false, "账号已在别处登录", null);
            case "feedback/add": {
                if (s(p, "type").isEmpty() || s(p, "title").isEmpty() || s(p, "describe").isEmpty()) {
                    return result(false, "请填写完整", null);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", nextFeedbackId++);
                item.addProperty("type", s(p, "type"));
                item.addProperty("title", s(p, "title"));
                item.addProperty("describe", s(p, "describe"));
                item.addProperty("status", 0);
                item.addProperty("reply", "");
                device.feedback.add(0, item);
                return result(true, "提交成功", map("id", item.get("id").getAsString()));
            }
            case "feedback/list": {
                int page = Math.max(1, Integer.parseInt(s(p, "page")));
                int limit = Integer.parseInt(s(p, "limit"));
                JsonArray items = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(page * limit, device.feedback.size()); i++) {
                    items.add(device.feedback.get(i));
                }
                JsonObject o = result(true, "", null);
                o.add("items", items);
                return o;
            }
            case "feedback/get":
                for (JsonObject item : device.feedback) {
                    if (item.get("id").getAsString().equals(s(p, "id"))) {
                        return item;
                    }
                }
                return null;
            default:
                return null;
        }
    }

    private JsonObject goods(String gid) {
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("gid").getAsString().equals(gid)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject update(Device device) {
        JsonObject o = result(true, "", null);
        o.add("gds", data.get("goods"));
        JsonObject vip = new JsonObject();
        vip.addProperty("time", device.time);
        vip.addProperty("isout", !isInForce(device.time));
        vip.addProperty("count", device.count);
        o.add("vip", vip);
        o.add("swt", data.get("swt"));
        o.add("contract", data.get("contract"));
        o.add("share_url", data.get("share_url"));
        o.add("wxid", data.get("wxid"));
        return o;
    }

    private static boolean isInForce(String time) {
        return time.equals("永久") || (!time.isEmpty() && time.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())) >= 0);
    }

    /** What the payment provider's notice does: the order's goods are given to its device. */
    public synchronized void paid(String order) {
        String[] o = orders.remove(order);
        if (o == null) {
            return;
        }
        Device device = devices.get(o[0]);
        JsonObject goods = goods(o[1]);
        if (goods.has("count")) {
            device.count += goods.get("count").getAsInt();
        } else if (goods.get("days").getAsInt() == 0) {
            device.time = "永久";
        } else if (!device.time.equals("永久")) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            if (isInForce(device.time)) {
                try {
                    c.setTime(f.parse(device.time));
                } catch (java.text.ParseException ignored) {
                }
            }
            c.add(Calendar.DAY_OF_MONTH, goods.get("days").getAsInt());
            device.time = f.format(c.getTime());
        }
    }

    /** What the support staff do: answer a device's feedback and set its status. */
    public synchronized void reply(String deviceId, int feedbackId, int status, String reply) {
        for (JsonObject item : devices.get(deviceId).feedback) {
            if (item.get("id").getAsInt() == feedbackId) {
                item.addProperty("status", status);
                item.addProperty("reply", reply);
            }
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    /** The translation service: a signed request, answered word by word from the dictionary. */
    private Object translate(Map<String, String> p) {
        JsonObject key = data.getAsJsonObject("keys").getAsJsonObject("2");
        String q = s(p, "q");
        if (!key.get("appid").getAsString().equals(s(p, "appid"))
                || !md5(s(p, "appid") + p.get("q") + s(p, "salt") + key.get("secret").getAsString()).equals(s(p, "sign"))) {
            JsonObject o = new JsonObject();
            o.addProperty("error_code", "54001");
            o.addProperty("error_msg", "Invalid Sign");
            return o;
        }
        JsonArray results = new JsonArray();
        for (String line : q.split("\n")) {
            JsonObject r = new JsonObject();
            r.addProperty("src", line);
            r.addProperty("dst", translateLine(line));
            results.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("trans_result", results);
        return o;
    }

    /**
     * Unlike a real translation service, which translates whole sentences, this stub swaps one
     * piece at a time. Runs of letters below U+2E80 are looked up whole in lower case. Text at or
     * above U+2E80 is matched greedily from four characters down to one. A piece the dictionary
     * lacks is kept as it is. A space is added before a translated CJK piece, and a space after
     * untranslated CJK text is dropped.
     */
    String translateLine(String line) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isLetter(c) && c < 0x2E80) {
                int j = i;
                while (j < line.length() && Character.isLetter(line.charAt(j)) && line.charAt(j) < 0x2E80) {
                    j++;
                }
                String word = line.substring(i, j);
                String t = dictionary.get(word.toLowerCase());
                out.append(t == null ? word : t);
                i = j;
            } else if (c >= 0x2E80) {
                int j = Math.min(line.length(), i + 4);
                while (j > i + 1 && !dictionary.containsKey(line.substring(i, j))) {
                    j--;
                }
                String t = dictionary.get(line.substring(i, j));
                if (t != null && out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                    out.append(' ');
                }
                out.append(t == null ? line.substring(i, j) : t);
                i = j;
            } else {
                if (!(c == ' ' && out.length() > 0 && out.charAt(out.length() - 1) >= 0x2E80)) {
                    out.append(c);
                }
                i++;
            }
        }
        return out.toString().trim();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
