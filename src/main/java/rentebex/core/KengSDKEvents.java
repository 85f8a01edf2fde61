package rentebex.core;

import rentebex.handler.DialogHandler;
import rentebex.handler.ExchangeCodeHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.PayListener;
import rentebex.listeners.VideoAdListener;

/**
 * The SDK's event hub: the game's listeners, and the listener the pay channels report to.
 */
public class KengSDKEvents {
    /**
     * The game's pay results, after the backend has checked them.
     */
    public static PayListener _payListenerPost;
    /**
     * The game's rewarded-video events; KengSDK.VideoAdPos names the rewarded ad point.
     */
    public static VideoAdListener _videoListenerPost;

    /**
     * Every channel's report is checked with the backend first. The channel's result and pay index
     * go to PayVerifyListener, not straight to the game.
     */
    private static final PayListener payListener = new PayListener() {
        @Override
        public void onPostPay(boolean success, int payId) {
            PayOrderIDHandler.verifyPayID(payId, new PayVerifyListener(success, payId));
        }
    };

    /**
     * Sets up the handlers that the SDK's start needs; PayFactory is ready before any PayHandler.
     */
    public static void init() {
        // PayHandler is set up first, before the dialog, exchange-code and ad handlers.
        PayHandler.initAppliction();
        DialogHandler.initAppliction();
        ExchangeCodeHandler.initAppliction();
        PublicizesHandler.initAppliction();
    }

    /**
     * The listener a pay channel reports a payment to; the backend checks it before the game hears.
     */
    public static PayListener _getPayListener() {
        return payListener;
    }
}
