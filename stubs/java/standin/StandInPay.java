package standin;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.handler.ApiHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.PostListener;
import rentebex.modules.ExtendPay;
import rentebex.utils.ZLog;

/**
 * STAND-IN for a pay channel's SDK (named in the pay mapping table): it opens the order with the
 * stand-in backend and reports what the backend says, which is unpaid until a test marks the
 * order paid.
 */
public class StandInPay extends ExtendPay {

    @Override
    public void pay(final int payCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payCode", String.valueOf(payCode));
        params.put("price", String.valueOf(KengSDK.getInstance().getProductPrice(payCode)));
        ApiHandler.post("kengsdk/api/createOrder", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONObject order = data.optJSONObject("result");
                if (order == null) {
                    ZLog.error("下单失败：" + data.optString("message"));
                    KengSDKEvents._getPayListener().onPostPay(false, payCode);
                    return;
                }
                PayOrderIDHandler.addOrderID(order.optString("orderId"), payCode);
                KengSDKEvents._getPayListener().onPostPay(order.optBoolean("paid"), payCode);
            }

            @Override
            public void onError(String err) {
                ZLog.error("下单失败：" + err);
                KengSDKEvents._getPayListener().onPostPay(false, payCode);
            }
        });
    }
}
