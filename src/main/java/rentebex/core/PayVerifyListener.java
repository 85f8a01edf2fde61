/*
 * Turns the result of a payment-ID verification into a call to the registered post-pay listener,
 * using the client-side success flag and pay ID it was built with. onCallBack maps the server
 * order state to the reported outcome and updates the stored order state. Then, for a client
 * success, it adds the product price to the stored purchase total that the age limits read.
 */
package rentebex.core;

import rentebex.activitys.AuthenticationActivity;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.PayApiListener;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

class PayVerifyListener implements PayApiListener {
    private final Boolean isSuccess;
    private final int payId;

    PayVerifyListener(Boolean isSuccess, int payId) {
        this.isSuccess = isSuccess;
        this.payId = payId;
    }

    @Override
    public void onError(int errorState, String msg) {
        // A transport error reports failure whatever isSuccess was.
        ZLog.log("verifyPayID.onError code=" + errorState + " msg=" + msg + " isSuccess=" + isSuccess);

        if (KengSDKEvents._payListenerPost != null) {
            KengSDKEvents._payListenerPost.onPostPay(false, payId);
        }
    }

    @Override
    public void onCallBack(int errorState, String msg) {
        ZLog.log("verifyPayID.onCallBack code=" + errorState + " msg=" + msg + " isSuccess=" + isSuccess);

        // NO_LOCALITY passes the client flag through. DELIVER reports success and marks the order
        // delivered. NOT_EXIST marks the order as failed. Every other state reports failure.
        if (errorState == OrderState.NO_LOCALITY) {
            if (KengSDKEvents._payListenerPost != null) {
                KengSDKEvents._payListenerPost.onPostPay(isSuccess, payId);
            }
        } else if (errorState == OrderState.DELIVER) {
            if (KengSDKEvents._payListenerPost != null) {
                KengSDKEvents._payListenerPost.onPostPay(true, payId);
            }

            PayOrderIDHandler.deliveryOrderID(PayOrderIDHandler.getOrderIDDataAt(payId).orderId);
        } else {
            if (errorState == OrderState.NOT_EXIST) {
                PayOrderIDHandler.errorOrderID(PayOrderIDHandler.getOrderIDDataAt(payId).orderId);
            }

            if (KengSDKEvents._payListenerPost != null) {
                KengSDKEvents._payListenerPost.onPostPay(false, payId);
            }
        }

        // This check uses the client flag, not the server state, so the total grows even when the
        // server reported failure.
        if (isSuccess) {
            //实名认证判断
            if (!AuthenticationActivity.isCloseAuthenticationBool) {
                // && binds tighter than ||, so this holds when the switch is "open" or the channel
                // is "test".
                if (AuthenticationActivity.isShowAuthentication != null && AuthenticationActivity.isShowAuthentication.equals("open") || Utils.getChannel() != null && Utils.getChannel().equals("test")) {
                    // The stored total must parse as a decimal integer, because Integer.parseInt
                    // throws NumberFormatException on null or on other text.
                    int buyMoney = Integer.parseInt(SharedObject.getString("keng_authentication_buymoney"));

                    //累计计算支付总金额
                    SharedObject.updateKey("keng_authentication_buymoney",
                            String.valueOf(buyMoney + KengSDK.getInstance().getProductPrice(payId)));
                }
            }
        }
    }
}
