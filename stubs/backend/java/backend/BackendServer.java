/*
 * Stand-in for the provider's backend, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers the requests NetworkManager sends, in the shapes the app's parsers read. It keeps
 * real state in memory, loaded from backend.json (stubs/backend/data): sign-ins, balances, history,
 * tariffs, promises and card payments. Its card gateway is a billing stand-in: it declines every
 * payment unless setGatewayApproves(true) was called by a test.
 * Standalone (see README): mvn -q test-compile exec:java -Dexec.mainClass=backend.BackendServer
 * -Dexec.classpathScope=test -Dbackend.port=8080
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private final HttpServer server;
    private final Map<String, JSONObject> tariffs = new HashMap<>();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> pendingPayments = new HashMap<>();
    private boolean gatewayApproves;
    private int paymentCount;

    public BackendServer(int port) throws IOException, JSONException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = new BackendServer(Integer.getInteger("backend.port", 8080)).server.getAddress().getPort();
        System.out.println("Backend stand-in on http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every change: accounts, tariffs and payments as the data file gives them. */
    public synchronized void load() throws IOException, JSONException {
        JSONObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        tariffs.clear();
        accounts.clear();
        pendingPayments.clear();
        gatewayApproves = false;
        JSONArray list = data.getJSONArray("tariffs");
        for (int i = 0; i < list.length(); i++) tariffs.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        list = data.getJSONArray("accounts");
        for (int i = 0; i < list.length(); i++) accounts.put(list.getJSONObject(i).getString("login"), list.getJSONObject(i));
    }

    /** The billing stand-in's answer to card payments: declined unless a test sets this. */
    public synchronized void setGatewayApproves(boolean approves) {
        gatewayApproves = approves;
    }

    public synchronized JSONObject account(String login) {
        return accounts.get(login);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            Map<String, String> form = form(exchange.getRequestBody().readAllBytes());
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), form).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, reply.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private String answer(String path, Map<String, String> form) throws JSONException {
        if (path.equals("/Reg")) return checkUser(form);
        if (path.equals("/pay_post3ds")) return payPost3ds(form.get("MD"), form.get("PaRes"));
        String action = form.get("action"), menu = form.get("menu");
        JSONObject account = signedIn(form.get("token"), form.get("authkey"));
        if ("CheckDevice".equals(menu)) {
            return reply(service("200", action, menu), new JSONObject().put("device_registered", String.valueOf(account != null)));
        }
        if (account == null) return reply(service("401", action, menu), null);
        switch (path) {
            case "/api/home/userData":
                return reply(service("200", "home", "userData").put("category", "home").put("underCategory", "userData"),
                        new JSONObject().put("name", account.getString("name")).put("address", account.getString("address"))
                                .put("contract", account.getString("contract")));
            case "/api/home/balance":
                return reply(service("200", "home", "balance").put("category", "home").put("underCategory", "balance"),
                        new JSONObject().put("balance", balance(account).toPlainString()).put("user_rent", account.getString("rent"))
                                .put("history", account.getJSONArray("operations")));
            case "/pay_auth":
                return payAuth(account, form);
            case "/get":
                return get(account, action, menu, form.get("info"));
            default:
                return reply(service("404", action, menu), null);
        }
    }

    private String get(JSONObject account, String action, String menu, String info) throws JSONException {
        JSONObject tariff = tariffs.get(account.getString("tariff"));
        switch (menu) {
            case "UserRent2":
                return reply(service("200", action, menu), new JSONObject().put("userRent", account.getString("rent"))
                        .put("balance", balance(account).toPlainString()));
            case "fullHome":
                return reply(service("200", action, menu), new JSONObject()
                        .put("userData", new JSONObject().put("dogovor", account.getString("contract"))
                                .put("fio", account.getString("name")).put("address", account.getString("address")))
                        .put("balanceData", new JSONObject().put("balance", balance(account).toPlainString())
                                .put("user_rent", account.getString("rent")))
                        .put("tarifData", new JSONObject().put("tarifId", tariff.getString("id")).put("tarif", tariff.getString("name"))
                                .put("speed", tariff.getInt("speed")).put("tvName", tariff.getString("tvName"))
                                .put("tvCountCh", tariff.getString("tvCount"))));
            case "HistoryUser":
                return new JSONObject().put("service", service("200", action, menu))
                        .put("out", account.getJSONArray("operations").toString()).toString();
            case "tarif_carousel2":
                JSONArray carousel = new JSONArray();
                JSONArray possible = account.getJSONArray("mayChangeTo");
                for (int i = 0; i < possible.length(); i++) {
                    JSONObject t = tariffs.get(possible.getString(i));
                    if (t.getString("id").equals(tariff.getString("id"))) continue;
                    carousel.put(new JSONObject().put("tarId", t.getString("id")).put("descr", t.getString("name"))
                            .put("rent", t.getString("rent")).put("shape", t.getInt("speed"))
                            .put("tv", t.getString("tvName")).put("tvCount", t.getString("tvCount")));
                }
                return reply(service(carousel.length() > 0 ? "200" : "404", action, menu), carousel.length() > 0 ? carousel : null);
            case "SetTarif":
                if (!contains(account.getJSONArray("mayChangeTo"), info)) {
                    return reply(service("400", action, menu), null);
                }
                account.put("tariff", info);
                return reply(service("200", action, menu), null);
            case "SetPromise":
                BigDecimal amount = new BigDecimal(info);
                if (account.optBoolean("promise") || amount.compareTo(BigDecimal.TEN) < 0
                        || amount.compareTo(new BigDecimal(account.getString("rent"))) > 0) {
                    return reply(service("400", action, menu).put("code", "4001"), null);
                }
                account.put("promise", true);
                credit(account, amount, "Обещанный платёж");
                return reply(service("200", action, menu), null);
            default:
                return reply(service("404", action, menu), null);
        }
    }

    private String checkUser(Map<String, String> form) throws JSONException {
        JSONObject account = accounts.get(form.get("login"));
        if (account == null || !account.getString("password").equals(form.get("password"))) {
            return "[{\"status\":\"400\",\"code\":\"4010\"}]";
        }
        String authkey = UUID.randomUUID().toString();
        account.put("token", form.get("token")).put("authkey", authkey);
        return reply(service("200", "login", "CheckUser"), new JSONObject().put("authkey", authkey));
    }

    private JSONObject signedIn(String token, String authkey) {
        for (JSONObject account : accounts.values()) {
            if (authkey != null && authkey.equals(account.optString("authkey", null))
                    && account.optString("token").equals(token)) {
                return account;
            }
        }
        return null;
    }

    private String payAuth(JSONObject account, Map<String, String> form) throws JSONException {
        String[] card;
        BigDecimal amount;
        try {
            card = new String(Base64.getDecoder().decode(form.get("CardCryptogramPacket")), StandardCharsets.UTF_8).split("@");
            amount = new BigDecimal(form.get("amount"));
        } catch (RuntimeException e) {
            return reply(service("400", null, null), null);
        }
        if (card.length != 4 || amount.signum() <= 0) return reply(service("400", null, null), null);
        String md = String.valueOf(++paymentCount), paReq = UUID.randomUUID().toString();
        pendingPayments.put(md, new JSONObject().put("login", account.getString("login"))
                .put("amount", amount.toPlainString()).put("paReq", paReq));
        return new JSONObject().put("time", form.get("time")).put("PaReq", paReq).put("MD", md)
                .put("AcsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/acs").toString();
    }

    private String payPost3ds(String md, String paRes) throws JSONException {
        JSONObject payment = md == null ? null : pendingPayments.remove(md);
        String amount = payment == null ? "0" : payment.getString("amount");
        String message;
        boolean approved = false;
        if (payment == null) {
            message = "Платёж не найден";
        } else if (!payment.getString("paReq").equals(paRes)) {
            message = "Проверка 3-D Secure не пройдена";
        } else if (!gatewayApproves) {
            message = "Операция отклонена банком";
        } else {
            credit(accounts.get(payment.getString("login")), new BigDecimal(amount), "Оплата картой");
            message = "Оплата прошла успешно";
            approved = true;
        }
        return new JSONObject().put("Success", approved).put("Message", JSONObject.NULL)
                .put("Model", new JSONObject().put("TransactionId", md).put("Amount", amount).put("CardHolderMessage", message))
                .toString();
    }

    private static boolean contains(JSONArray ids, String id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) return true;
        }
        return false;
    }

    private static BigDecimal balance(JSONObject account) throws JSONException {
        return new BigDecimal(account.getString("balance")).setScale(2, RoundingMode.DOWN);
    }

    private static void credit(JSONObject account, BigDecimal amount, String name) throws JSONException {
        account.put("balance", balance(account).add(amount).toPlainString());
        account.getJSONArray("operations").put(new JSONObject().put("time", LocalDate.now().toString()).put("operation", "+")
                .put("name", name).put("summa", amount.setScale(4, RoundingMode.DOWN).toPlainString()));
    }

    private static JSONObject service(String status, String action, String menu) throws JSONException {
        return new JSONObject().put("status", status).put("code", status).put("action", String.valueOf(action))
                .put("menu", String.valueOf(menu));
    }

    private static String reply(JSONObject service, Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("service", service);
        if (data != null) reply.put("data", data);
        return reply.toString();
    }
}
