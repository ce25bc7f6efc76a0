/*
 * Each request goes through handle. A multipart body is split into fields and one file; otherwise
 * form fields are read from the body and then from the query string, so query values replace body
 * values with the same name. Under the instance lock the request is recorded and answered: /pay
 * with HTML, /msdk/ paths by platform, and all others by api. A null answer becomes a bare 404,
 * and a JSONException becomes a result 1 body. The counter next numbers uids, guest names and both
 * kinds of order id. start keeps one instance per JVM and resets it on every call.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's sign-in and billing servers, which are not rebuilt here: the channel
 * SDK's server (every /api path, whatever the host: sdk.example, sdk.game.example,
 * sdk.game-service.example, sdk.gameplatform.example), its pay page (/pay, which always says
 * unpaid) and the ZS platform's server (/msdk paths, host platform.zs.example). The JVM resolves
 * those names to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts; it listens there on port 80
 * (http) and 443 (https, the key made at build time, -Dstandin.keystore). Accounts, phone codes,
 * bound phones, orders and tokens live in memory for the run; every request is recorded.
 */
public class StandInServer {

    /** One request as it arrived: its path, its form fields, whether over https and, for a multipart upload, its file. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public boolean secure;
        public String fileName;
        public String fileContent;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static class Account {
        String uid, account, password, mobile, token, realName;
        boolean guest;
    }

    private static StandInServer running;

    /** The init answer's data: CONTACT, ERRLOG and channelConfig; a test may change it. */
    public JSONObject initData;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, String> platformTokens = new HashMap<>();
    private int next = 1000;

    /** Starts the stand-in once per JVM (call it after Robolectric is up: it installs Conscrypt). */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer each : new HttpServer[] {http, https}) {
                each.createContext("/", server::handle);
                each.setExecutor(Executors.newCachedThreadPool());
                each.start();
            }
            running = server;
        }
        running.reset();
        return running;
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Forgets every account, code, order and recorded request, and restores the init data. */
    public synchronized void reset() throws JSONException {
        requests.clear();
        accounts.clear();
        codes.clear();
        orders.clear();
        platformTokens.clear();
        initData = new JSONObject().put("CONTACT", "10000").put("ERRLOG", "1")
                .put("channelConfig", new JSONObject().put("app_id", "1234"));
    }

    /** The requests received so far on that path (e.g. "/api/login"), oldest first. */
    public synchronized List<Request> received(String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The phone code last sent to that number, as a run prints it. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** Adds an account, bound to a phone when mobile isn't null, as if it had registered before this run. */
    public synchronized void addAccount(String account, String password, String mobile) {
        newAccount(account, password, false).mobile = mobile;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Request request = new Request(path, new HashMap<>());
        request.secure = exchange instanceof HttpsExchange;
        String answer;
        String contentType = "application/json; charset=utf-8";
        try {
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    parseForm(query, request.params);
                }
            }
            synchronized (this) {
                requests.add(request);
                if (path.equals("/pay")) {
                    contentType = "text/html; charset=utf-8";
                    answer = "<html><body><h1>订单 " + request.params.get("order_id")
                            + "</h1><p>未支付 (unpaid): this is a billing stand-in.</p></body></html>";
                } else {
                    JSONObject json = path.startsWith("/msdk/") ? platform(path.substring(5), request.params)
                            : api(path.replaceFirst("^/api", ""), request.params, exchange);
                    answer = json == null ? null : json.toString();
                }
            }
        } catch (JSONException e) {
            answer = "{\"result\":1,\"data\":{\"msg\":\"" + e.getMessage() + "\"}}";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject api(String path, Map<String, String> p, HttpExchange exchange) throws JSONException {
        Account user;
        switch (path) {
            case "/init":
                return ok(initData);
            case "/activate_log":
            case "/login_log":
            case "/buried_log":
                return new JSONObject().put("result", 0);
            case "/game/errorLog":
                return new JSONObject().put("result", 0).put("data", "received");
            case "/regist":
                if (accounts.containsKey(p.get("account"))) {
                    return fail("账号已存在");
                }
                return ok(userData(newAccount(p.get("account"), p.get("password"), false)));
            case "/login":
                user = accounts.get(p.get("account"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok(userData(user));
            case "/defaultaccount":
                user = newAccount("guest" + next, String.valueOf(10000000 + (int) (Math.random() * 89999999)), true);
                return ok(userData(user).put("password", user.password));
            case "/checkbind":
                if (byMobile(p.get("mobile")) != null) {
                    return fail("该手机号已绑定");
                }
                return ok(new JSONObject());
            case "/user/mobilecode/send":
                String code = String.valueOf(100000 + (int) (Math.random() * 899999));
                codes.put(p.get("mobile"), code);
                System.out.println("[stand-in] code for " + p.get("mobile") + ": " + code);
                return ok(new JSONObject());
            case "/user/mobile/register":
                if (!codeMatches(p)) {
                    return fail("验证码错误");
                }
                if (byMobile(p.get("mobile")) != null || accounts.containsKey(p.get("mobile"))) {
                    return fail("该手机号已注册");
                }
                user = newAccount(p.get("mobile"), p.get("password"), false);
                user.mobile = p.get("mobile");
                return ok(userData(user));
            case "/user/realname":
                user = byUid(p.get("uid"));
                if (user == null) {
                    return fail("用户不存在");
                }
                user.realName = p.get("name");
                return ok(new JSONObject());
            case "/user/getuserinfo":
                user = byUid(p.get("uid"));
                if (user == null) {
                    return fail("用户不存在");
                }
                return ok(new JSONObject().put("idCard_status", user.realName == null ? 0 : 1));
            case "/user/bindmobile":
                user = accounts.get(p.get("account"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                if (!codeMatches(p)) {
                    return fail("验证码错误");
                }
                if (byMobile(p.get("mobile")) != null) {
                    return fail("该手机号已绑定");
                }
                user.mobile = p.get("mobile");
                if (user.guest) {
                    // a guest account is replaced by the phone number
                    accounts.remove(user.account);
                    user.account = user.mobile;
                    user.guest = false;
                    accounts.put(user.account, user);
                    return ok(userData(user).put("type", 0));
                }
                return ok(userData(user).put("type", 1));
            case "/user/findpwd":
                user = accounts.get(p.get("account"));
                if (user == null || user.mobile == null || !user.mobile.equals(p.get("mobile"))) {
                    return fail("账号未绑定此手机号");
                }
                if (!codeMatches(p)) {
                    return fail("验证码错误");
                }
                user.password = p.get("new_password");
                return ok(userData(user));
            case "/user/changepwd":
                user = accounts.get(p.get("account"));
                if (user == null || !user.password.equals(p.get("old_password"))) {
                    return fail("原密码错误");
                }
                user.password = p.get("new_password");
                return ok(userData(user));
            case "/order":
                if (byUid(p.get("uid")) == null) {
                    return fail("用户不存在");
                }
                String orderId = "LT" + (next++);
                orders.put(orderId, p.get("amount"));
                return ok(new JSONObject().put("order_id", orderId));
            case "/toPay":
                if (!orders.containsKey(p.get("order_id"))) {
                    return fail("订单不存在");
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                return ok(new JSONObject().put("url", "http://" + host.replaceFirst(":.*", "")
                        + "/pay?order_id=" + p.get("order_id")));
            default:
                return null;
        }
    }

    private JSONObject platform(String path, Map<String, String> p) throws JSONException {
        JSONObject answer = new JSONObject().put("status", 1);
        switch (path) {
            case "/login":
                Account user = byUid(p.get("puid"));
                if (user == null || !user.token.equals(p.get("ptoken"))) {
                    return new JSONObject().put("status", 0).put("msg", "渠道登录校验失败");
                }
                String token = "zs" + Long.toHexString(Double.doubleToLongBits(Math.random()));
                platformTokens.put(token, user.uid);
                return answer.put("info", new JSONObject().put("uid", "zs" + user.uid).put("token", token));
            case "/order":
                if (!platformTokens.containsKey(p.get("token"))) {
                    return new JSONObject().put("status", 0).put("msg", "未登录");
                }
                return answer.put("order", "ZS" + (next++));
            case "/logout":
                platformTokens.remove(p.get("token"));
                return answer;
            case "/event":
            case "/online":
                return answer;
            default:
                return null;
        }
    }

    private Account newAccount(String name, String password, boolean guest) {
        Account user = new Account();
        user.uid = String.valueOf(next++);
        user.account = name;
        user.password = password;
        user.guest = guest;
        accounts.put(name, user);
        return user;
    }

    private JSONObject userData(Account user) throws JSONException {
        user.token = "t" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        return new JSONObject().put("uid", user.uid).put("account", user.account).put("token", user.token)
                .put("expired", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
    }

    private Account byUid(String uid) {
        for (Account user : accounts.values()) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account user : accounts.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = codes.get(p.get("mobile"));
        return code != null && code.equals(p.get("code"));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 0).put("data", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", 1).put("data", new JSONObject().put("msg", msg));
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart/form-data body into its fields and its one file. */
    private static void parseMultipart(byte[] body, String boundary, Request into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = new String(part.substring(split + 4).replaceFirst("\r\n$", "")
                    .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                into.fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                into.fileContent = value;
            } else {
                into.params.put(name, value);
            }
        }
    }
}
