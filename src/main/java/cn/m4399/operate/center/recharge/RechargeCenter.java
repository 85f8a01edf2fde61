/*
 * Checks a recharge locally before any network work: a signed-out user, or an amount over the
 * configured cap, ends at once with a failure code. Otherwise it posts the order and maps the
 * reply. A failed request passes the server's code and message through, and a successful one
 * reports success only when its data says paid. Each branch calls the listener once.
 */
package cn.m4399.operate.center.recharge;

import android.content.Context;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.AccountCenter;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.operate.core.ResultCodes;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import sdk.core.net.api.request.JsonRequest;
import sdk.core.net.task.ApiTask;

/**
 * Recharges: the order is opened with the pay server, which says whether it was paid.
 */
public class RechargeCenter {
    private boolean supportExcess;
    /**
     * Starts as an empty object, so optInt below reads 0 before any config arrives;
     * setPayConfig(null) resets it to empty.
     */
    private JSONObject payConfig = new JSONObject();

    public RechargeCenter(Context context) {
    }

    public void setSupportExcess(boolean support) {
        supportExcess = support;
    }

    /**
     * The server's pay_config: max_money, the largest single recharge unless excess is supported.
     */
    public void setPayConfig(JSONObject config) {
        payConfig = config == null ? new JSONObject() : config;
    }

    public void recharge(Context context, int money, String uorderid, String productId,
                         final OperateCenter.OnRechargeFinishedListener listener) {
        if (!AccountCenter.isLogin()) {
            listener.onRechargeFinished(false, ResultCodes.NOT_LOGIN, ResultCodes.messages.get(ResultCodes.NOT_LOGIN));
            return;
        }
        // An absent max_money reads 0, and 0 or less turns the cap off. Example: with max 500 and
        // no excess support, money 600 fails here and money 500 goes on.
        int max = payConfig.optInt("max_money");
        if (!supportExcess && max > 0 && money > max) {
            listener.onRechargeFinished(false, ResultCodes.RECHARGE_UNPAID,
                    String.format(ResUtils.getString("m4399_ope_recharge_over_max"), max));
            return;
        }
        RequestParams params = OperateApi.params();
        params.put("money", String.valueOf(money));
        params.put("uorderid", uorderid);
        params.put("product_id", productId);
        // Runs through ApiTask with the processing text from resources given to execute.
        new ApiTask<JSONObject>(context, new JsonRequest("pay/order", params), new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                if (!ok) {
                    listener.onRechargeFinished(false, code, msg);
                } else if (data.optBoolean("paid")) {
                    listener.onRechargeFinished(true, ResultCodes.SUCCESS, ResultCodes.messages.get(ResultCodes.SUCCESS));
                } else {
                    listener.onRechargeFinished(false, ResultCodes.RECHARGE_UNPAID,
                            ResultCodes.messages.get(ResultCodes.RECHARGE_UNPAID));
                }
            }
        }).execute(ApiTask.DEFAULT_MODE, ResUtils.getString("m4399_rec_on_processing"));
    }
}
