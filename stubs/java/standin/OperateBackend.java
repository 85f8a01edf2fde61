package standin;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the operate SDK's servers: config, account (sign-in against the seeded accounts,
 * session, phone, real name), anti-addiction, pay, update, statistics and report upload. Orders
 * are unpaid unless a test calls markRechargePaid() first.
 */
final class OperateBackend {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private OperateBackend() {
    }

    static void install(final BackendServer server) {
        final JSONObject operate = server.state.optJSONObject("operate");
        server.route("config/init", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject game = operate.getJSONObject("games").optJSONObject(String.valueOf(params.get("game_key")));
                return game == null ? BackendServer.fail(1, "unknown game key") : BackendServer.ok(game);
            }
        });
        server.route("account/login", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONArray accounts = server.state.getJSONArray("accounts");
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.getJSONObject(i);
                    if (account.getString("name").equals(params.get("username"))
                            && account.getString("password").equals(params.get("password"))) {
                        return BackendServer.ok(user(account));
                    }
                }
                return BackendServer.fail(1, "账号或密码错误");
            }
        });
        user(server, "account/session", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                return BackendServer.ok(user(account));
            }
        });
        user(server, "account/logout", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                server.record("operate_logouts", new JSONObject().put("uid", account.getString("uid")));
                return BackendServer.ok(new JSONObject());
            }
        });
        user(server, "account/phoneState", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                return BackendServer.ok(new JSONObject().put("bound", account.optString("phone").length() > 0));
            }
        });
        user(server, "account/bindPhone", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                String phone = String.valueOf(params.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return BackendServer.fail(2, "手机号码有误");
                }
                account.put("phone", phone);
                return BackendServer.ok(new JSONObject());
            }
        });
        user(server, "account/setServer", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                account.put("server", params.get("server"));
                return BackendServer.ok(new JSONObject());
            }
        });
        user(server, "account/authTexts", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                return BackendServer.ok(operate.getJSONObject("auth_texts"));
            }
        });
        user(server, "account/authTips", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                JSONObject tips = operate.getJSONObject("auth_tips").optJSONObject(String.valueOf(params.get("key")));
                return tips == null ? BackendServer.fail(1, "no tips") : BackendServer.ok(tips);
            }
        });
        user(server, "account/nameAuth", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                String id = String.valueOf(params.get("id_card"));
                if (!String.valueOf(params.get("name")).matches("[\\u4e00-\\u9fa5\\u00b7\\u2022]{2,}") || !validId(id)) {
                    return BackendServer.fail(3, "身份信息有误");
                }
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
                int level = age >= 18 ? 2 : 1;
                account.put("id_card_state", level);
                return BackendServer.ok(new JSONObject().put("level", level));
            }
        });
        user(server, "anti/state", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                JSONObject anti = account.optJSONObject("anti");
                return BackendServer.ok(anti == null ? new JSONObject() : anti);
            }
        });
        user(server, "pay/order", new UserRoute() {
            @Override
            public JSONObject answer(JSONObject account, Map<String, String> params) throws Exception {
                synchronized (server) {
                    String uorderid = String.valueOf(params.get("uorderid"));
                    boolean paid = server.find("paid_uorders", "uorderid", uorderid) != null;
                    JSONObject order = new JSONObject().put("order_id", "P" + uorderid).put("uid", account.getString("uid"))
                            .put("money", params.get("money")).put("paid", paid);
                    server.record("operate_orders", order);
                    return BackendServer.ok(order);
                }
            }
        });
        server.route("update/check", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject update = operate.getJSONObject("update");
                JSONObject answer = new JSONObject().put("update", update.getInt("version_code") > Integer.parseInt(params.get("version_code")))
                        .put("version_code", update.getInt("version_code")).put("version_name", update.getString("version_name"))
                        .put("message", update.getString("message")).put("file", "files/update/game.apk")
                        .put("size", update.getString("content").getBytes("UTF-8").length);
                return BackendServer.ok(answer);
            }
        });
        server.files("files/update", new BackendServer.Files() {
            @Override
            public byte[] read(String name) throws Exception {
                return "game.apk".equals(name) ? operate.getJSONObject("update").getString("content").getBytes("UTF-8") : null;
            }
        });
        server.route("stats/event", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                server.record("operate_events", new JSONObject().put("event", params.get("event")));
                return BackendServer.ok(new JSONObject());
            }
        });
        server.route("report/upload", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                String body = params.get(BackendServer.BODY);
                server.record("operate_reports", new JSONObject().put("body", body));
                return BackendServer.ok(new JSONObject().put("size", body.getBytes("UTF-8").length));
            }
        });
    }

    interface UserRoute {
        JSONObject answer(JSONObject account, Map<String, String> params) throws Exception;
    }

    /**
     * A route for a signed-in user, whose uid and token must match a seeded account.
     */
    private static void user(final BackendServer server, String path, final UserRoute route) {
        server.route(path, new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject account = server.signedIn(params.get("uid"), params.get("token"));
                return account == null ? BackendServer.fail(2, "token invalid") : route.answer(account, params);
            }
        });
    }

    /**
     * The account as the client sees it: without its password.
     */
    private static JSONObject user(JSONObject account) throws Exception {
        JSONObject user = new JSONObject(account.toString());
        user.remove("password");
        user.remove("anti");
        return user;
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
