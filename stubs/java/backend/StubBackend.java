/*
 * Stand-in for the app's web backend, which can't be had here: a small working server on loopback
 * for every path that cn.brirovel.wastetracer.abs.Api calls. It keeps a few seeded accounts,
 * messages and waste records in memory, checks credentials, pages lists 10 at a time by "p",
 * stores uploads and cancels records by id. Each answer is {"status":1,"data":...}, or status 0
 * with the message as data. Run alone: StubBackend PORT (see README).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubBackend {

    private static final int PAGE_COUNT = 10;

    private final HttpServer mServer;
    /** Accounts by login name, each with its password. */
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, JSONObject> mAccounts = new HashMap<>();
    /** Oldest first; lists are served newest first. */
    private final List<JSONObject> mMessages = new ArrayList<>();
    private final List<JSONObject> mRecords = new ArrayList<>();

    public StubBackend(int port) throws IOException, JSONException {
        addAccount("hospital1", "123456", new JSONObject().put("id", "1").put("name", "市第一人民医院")
                .put("bossname", "张伟").put("operatorname", "李娜").put("bossphone", "13800000001")
                .put("city", "杭州市").put("district", "西湖区").put("town", "北山街道").put("address", "湖滨路1号"));
        addAccount("clinic2", "65&43 21+#", new JSONObject().put("id", "2").put("name", "城东社区诊所")
                .put("bossname", "王强").put("operatorname", "赵敏").put("bossphone", "13800000002")
                .put("city", "杭州市").put("district", "上城区").put("town", "湖滨街道").put("address", "解放路8号"));
        for (int i = 1; i <= 23; i++)
            mMessages.add(new JSONObject().put("agencyId", "1").put("title", "通知 " + i)
                    .put("content", "第" + i + "批医废已收运").put("create_time", seedTime(i)));
        mMessages.add(new JSONObject().put("agencyId", "2").put("title", "通知").put("content", "欢迎使用")
                .put("create_time", seedTime(1)));
        for (int i = 1; i <= 14; i++)
            addRecord("1", String.format("YF%04d", i), "感染性废物", i + ".5", seedTime(i));
        addRecord("1", "YF0015", "损伤性废物", "2", seedTime(15)).put("status", "1");
        addRecord("2", "YF0016", "化学性废物", "3", seedTime(16));

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws Exception {
        StubBackend backend = new StubBackend(Integer.parseInt(args[0]));
        System.out.println("stub backend on 127.0.0.1:" + backend.getPort());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String seedTime(int day) {
        return String.format("2026-11-%02d 09:30:00", day);
    }

    private void addAccount(String login, String password, JSONObject account) throws JSONException {
        mPasswords.put(login, password);
        mAccounts.put(login, account);
    }

    private JSONObject addRecord(String agencyId, String code, String type, String weight, String time)
            throws JSONException {
        JSONObject record = new JSONObject().put("id", String.valueOf(mRecords.size() + 1))
                .put("agencyId", agencyId).put("code", code).put("type", type).put("weight", weight)
                .put("location", location(agencyId)).put("create_time", time).put("status", "0");
        mRecords.add(record);
        return record;
    }

    private JSONObject account(String id) {
        for (JSONObject account : mAccounts.values()) {
            if (account.optString("id").equals(id))
                return account;
        }
        throw new IllegalArgumentException("机构不存在");
    }

    private String location(String agencyId) {
        JSONObject a = account(agencyId);
        return a.optString("city") + a.optString("district") + a.optString("town") + a.optString("address");
    }

    /** Page p (from 1), newest first, of the items whose keys hold the given values. */
    private static JSONArray page(List<JSONObject> items, Map<String, String> params, String... keys) {
        int p = Integer.parseInt(params.getOrDefault("p", "1"));
        JSONArray data = new JSONArray();
        int matched = 0;
        for (int i = items.size() - 1; i >= 0 && data.length() < PAGE_COUNT; i--) {
            JSONObject item = items.get(i);
            boolean match = true;
            for (String key : keys)
                match &= item.optString(key).equals(params.get(key));
            if (match && matched++ >= (p - 1) * PAGE_COUNT)
                data.put(item);
        }
        return data;
    }

    private Object answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/App/User/login":
                String login = params.get("account");
                if (login == null || !params.getOrDefault("password", "").equals(mPasswords.get(login)))
                    throw new IllegalArgumentException("用户名或密码错误");
                return mAccounts.get(login);
            case "/App/User/userInfo":
                return account(params.get("userId"));
            case "/App/Message/fetchList":
                return page(mMessages, params, "agencyId");
            case "/App/Rubbish/rubbishFetchList":
                return page(mRecords, params, "agencyId", "status");
            case "/App/Rubbish/saveRubbish":
                if (params.getOrDefault("code", "").isEmpty() || params.getOrDefault("weight", "").isEmpty())
                    throw new IllegalArgumentException("二维码或重量为空");
                return addRecord(params.get("agencyId"), params.get("code"), params.get("type"),
                        params.get("weight"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            case "/delapi.php":
                for (JSONObject record : mRecords) {
                    if (record.optString("id").equals(params.get("id")))
                        return record.put("status", "2");
                }
                throw new IllegalArgumentException("记录不存在");
            default:
                return null;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject json = new JSONObject();
        try {
            Object data = answer(exchange.getRequestURI().getPath(), params);
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            json.put("status", 1).put("data", data);
        } catch (IllegalArgumentException | JSONException e) {
            try {
                json.put("status", 0).put("data", e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
