package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the game SDK's backend (kengsdk/api/...): online parameters, ad plans, start
 * reports, server time, gift codes, announcement, comments, update and orders. Orders stay unpaid
 * until a test calls markPaid().
 */
final class KengBackend {
    private static int orders;

    private KengBackend() {
    }

    static void install(final BackendServer server) {
        final JSONObject keng = server.state.optJSONObject("keng");
        route(server, keng, "getOnlineParams", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                return BackendServer.ok(keng.getJSONObject("online"));
            }
        });
        route(server, keng, "getAdPlans", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                return BackendServer.ok(keng.getJSONObject("ad_plans"));
            }
        });
        route(server, keng, "reportClientAction", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                server.record("keng_client_actions", new JSONObject(params));
                return BackendServer.ok(new JSONObject());
            }
        });
        route(server, keng, "getServerTime", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                return BackendServer.ok(new JSONObject().put("time", System.currentTimeMillis()));
            }
        });
        route(server, keng, "getRedemptionCodeProduct", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                synchronized (server) {
                    JSONObject gift = keng.getJSONObject("redemption").optJSONObject(String.valueOf(params.get("code")));
                    if (gift == null) {
                        return BackendServer.fail(1, "兑换码无效");
                    }
                    if (gift.optBoolean("used")) {
                        return BackendServer.fail(2, "兑换码已使用");
                    }
                    gift.put("used", true);
                    return BackendServer.ok(new JSONObject().put("product", gift.getString("product")));
                }
            }
        });
        route(server, keng, "getAnnouncement", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                return BackendServer.ok(keng.getJSONObject("announcement"));
            }
        });
        route(server, keng, "getComments", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONArray comments = keng.getJSONObject("comments").optJSONArray(params.get("levelKey") + "/" + params.get("group"));
                return BackendServer.ok(new JSONObject().put("comments", comments == null ? new JSONArray() : comments));
            }
        });
        route(server, keng, "checkUpdate", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject update = new JSONObject(keng.getJSONObject("update").toString());
                return BackendServer.ok(update.put("update",
                        update.getInt("version_code") > Integer.parseInt(params.get("version_code"))));
            }
        });
        route(server, keng, "createOrder", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                synchronized (server) {
                    String orderId = "K" + (10000 + ++orders);
                    JSONObject order = new JSONObject().put("orderId", orderId).put("payCode", params.get("payCode"))
                            .put("price", params.get("price")).put("paid", false);
                    server.record("keng_orders", order);
                    return BackendServer.ok(order);
                }
            }
        });
        route(server, keng, "verifyPayID", new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                JSONObject order = server.find("keng_orders", "orderId", params.get("orderId"));
                int state = order == null ? 2 : order.optBoolean("paid") ? 1 : 3;
                return BackendServer.ok(new JSONObject().put("state", state));
            }
        });
    }

    /**
     * A route of the game backend, for the seeded game only.
     */
    private static void route(BackendServer server, final JSONObject keng, String name, final BackendServer.Route route) {
        server.route("kengsdk/api/" + name, new BackendServer.Route() {
            @Override
            public JSONObject answer(Map<String, String> params) throws Exception {
                if (!keng.optString("appid").equals(params.get("appid"))) {
                    return BackendServer.fail(1, "unknown game");
                }
                return route.answer(params);
            }
        });
    }
}
