/*
 * Redeems gift codes. It shows an input dialog, posts the entered code to the redemption endpoint
 * through ApiHandler, and reports the server's answer to an ExchangeListener. The singleton exists
 * only after initAppliction, so getInstance returns null before then.
 */
package rentebex.handler;

import android.view.View;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.activitys.AlertDialog;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PostListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ExchangeCodeHandler {

   
    private static ExchangeCodeHandler mExchangeCodeHandler;

  
    public static ExchangeCodeHandler getInstance() {
        return mExchangeCodeHandler;
    }

   
    public static void initAppliction() {
        if (mExchangeCodeHandler == null) {
            mExchangeCodeHandler = new ExchangeCodeHandler();
        }
    }
    /**
     * Cancel calls onChannel and closes the dialog. Confirm sends the text but leaves the dialog
     * open unless the server returns code 0, so the user can correct the code and retry.
     */
    public void showExchangeCode(final ExchangeListener listener) {
        final AlertDialog myDialog = new AlertDialog(Utils.getContext()).builder();
        myDialog.setGone()
                .setTitle("礼包兑换")
                .setEdit()
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onChannel();

                        myDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String msg = myDialog.getEditMsg();

                        exchage(msg, new PostListener() {

                            @Override
                            public void onSuccess(JSONObject data) {

                                // A response without "code" or "message" reaches the caller as
                                // a failure, like a transport failure.
                                try {
                                    int code = data.getInt("code");
                                    // Code 0 is the only success. Any other code is shown as a
                                    // toast and forwarded to the caller with the server message.
                                    if (code == 0) {
                                        ZLog.log("输出当前兑换码数据格式：" + data);
                                        listener.onSuccess(data);

                                        myDialog.dismiss();
                                    }else {
                                        Utils.showLongToast(data.getString("message"));
                                        listener.onError(code, data.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.onError(404, "请检查网络或兑换码，无法进行兑换");
                                }
                            }

                            @Override
                            public void onError(String err) {
                                // Every PostListener error reaches the caller as code 404 with
                                // this generic text, including the empty-code prompt from exchage.
                                // That prompt text is therefore never shown here.
                                listener.onError(404, "请检查网络或兑换码，无法进行兑换");
                            }
                        });
                    }
                }).show();
    }

    public void exchage(String code,PostListener listener ) {

        // A null or empty code fails at once through listener.onError, and no request is sent.
        if (code == null || code.length() == 0) {
            listener.onError("请填写兑换码");
            return;
        }

        HashMap<String,String> params = new HashMap<String,String>();
        // "redemption" is sent as the string "true", and the code is sent as typed, untrimmed.
        params.put("redemption", "true");
        params.put("code", code);

        ApiHandler.post("kengsdk/api/getRedemptionCodeProduct", params, listener);
    }
}
