/*
 * Drives the SDK end to end under Robolectric against a local server that the Backend rule starts
 * before each test and stops after it. setUp starts the game's activity through KengTesting and
 * swaps the post-pay listener for one that records each result as "payId:success", so pay flows
 * can be checked in order. Answers that come from other threads are waited for with Backend.await,
 * which steps the main looper until a condition holds or ten seconds pass. Tests set up each case
 * by changing shared static state: PayFactory's channel list, PluginFactory, SharedObject keys and
 * the server's seeded state.
 */
package rentebex.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rentebex.KengTesting;
import rentebex.activitys.PayOrderIDExchangeActivity;
import rentebex.activitys.VideoStartActivity;
import rentebex.baseframe.kengsdk.R;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PayListener;
import rentebex.modules.ExtendPay;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KengSDKTest {
    /**
     * A new server, seeded from the same JSON, runs for each test, so paid marks and redeemed
     * codes from one test don't reach the next.
     */
    @Rule
    public Backend backend = new Backend();

    private Activity activity;
    /**
     * Filled by the recording listener; awaitPayResults polls its size.
     */
    private final List<String> payResults = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        activity = KengTesting.start();
        // The field is static, so it is replaced on every setUp; otherwise it would keep the
        // previous test's recorder, which adds to an old list.
        KengSDKEvents._payListenerPost = new PayListener() {
            @Override
            public void onPostPay(boolean success, int payId) {
                payResults.add(payId + ":" + success);
            }
        };
    }

    /**
     * Throws a NullPointerException if the dialog has no view with that id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Waits until there are exactly count results, so with count 2 it returns only once the second
     * payment has been reported.
     */
    private void awaitPayResults(final int count) throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payResults.size() == count;
            }
        });
    }

    /**
     * Checks values read from the seeded online parameters. An unknown key falls back to the given
     * default, and an unknown product's price is 0.
     */
    @Test
    public void startsWithOnlineParametersAndThePayChannel() throws Exception {
        assertEquals("1.1.6", KengSDK.getVersion());
        assertEquals("欢迎回来", KengSDK.getInstance().getOnlineData("WELCOME", "none"));
        assertEquals("none", KengSDK.getInstance().getOnlineData("MISSING", "none"));
        assertTrue(KengSDK.getInstance().isOpen("SHOP_OPEN"));
        assertFalse(KengSDK.getInstance().isInReview());
        assertEquals("bottom", KengSDK.getInstance().getAdParamsConfig("banner_main").getValue("position"));
        assertTrue(KengSDK.getInstance().isCanPay());
        assertEquals(6, KengSDK.getInstance().getProductPrice(1));
        assertEquals(0, KengSDK.getInstance().getProductPrice(9));
        assertFalse(KengSDK.getInstance().isPhoneDebug());
        // Startup sends its report to the server asynchronously, so the test waits until exactly
        // one keng_client_actions record exists.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.server.records("keng_client_actions").length() == 1;
            }
        });
    }

    @Test
    public void anUnpaidOrderWaitsUntilTheBackendSaysItIsPaid() throws Exception {
        // The server has not marked this order paid yet, so the first result is a failure and the
        // order id stays stored in slot 1.
        KengSDK.getInstance().pay(1);
        awaitPayResults(1);
        assertEquals("1:false", payResults.get(0));
        String orderId = PayOrderIDHandler.getOrderIDDataAt(1).orderId;

        // Paying again while an order waits starts the order-recovery screen; its intent is taken
        // below.
        KengSDK.getInstance().pay(1);

        // Marked paid before the recovery screen is built, so checking the first row finds it
        // paid.
        backend.server.markPaid(orderId);
        Intent recovery = shadowOf(activity).getNextStartedActivity();
        PayOrderIDExchangeActivity orders = Robolectric.buildActivity(PayOrderIDExchangeActivity.class, recovery).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.orders_list);
        // Clicking row 0 checks the waiting order with the server. Once it is paid, the result is
        // reported and the stored order is removed.
        list.performItemClick(null, 0, 0);
        awaitPayResults(2);
        assertEquals("1:true", payResults.get(1));
        assertNull(PayOrderIDHandler.getOrderIDDataAt(1));
    }

    @Test
    public void theBackendsOrderStateDecidesThePayResult() throws Exception {
        // With no stored order for payId 2, the reported success passes through unchanged.
        KengSDKEvents._getPayListener().onPostPay(true, 2);
        awaitPayResults(1);
        assertEquals("2:true", payResults.get(0));
        // The server does not know this order id, so the next success is turned into a failure and
        // the stored order is dropped.
        PayOrderIDHandler.addOrderID("K-unknown", 2);
        KengSDKEvents._getPayListener().onPostPay(true, 2);
        awaitPayResults(2);
        assertEquals("2:false", payResults.get(1));
        assertNull(PayOrderIDHandler.getOrderIDDataAt(2));
    }

    @Test
    public void aMissingReviewFlagCountsAsInReview() throws Exception {
        // Takes effect only through the restart below, which reads the online parameters again.
        backend.server.state.getJSONObject("keng").getJSONObject("online").getJSONObject("system").remove("IN_REVIEW");
        KengTesting.start();
        assertTrue(KengSDK.getInstance().isInReview());
    }

    @Test
    public void channelsThenPlugInsTakeOverLoginMoreGamesAndExit() {
        // No channel handles login yet, so login reports false.
        assertFalse(KengSDK.getInstance().login());
        final StringBuilder calls = new StringBuilder();
        // Inserted at index 0 so this channel is asked before any seeded one. Returning true marks
        // login and more games as handled.
        PayFactory.getExtendPayList().add(0, new ExtendPay() {
            @Override
            public void pay(int payCode) {
            }

            @Override
            public Boolean onLogin() {
                calls.append("login ");
                return true;
            }

            @Override
            public boolean onOpenMoreGame() {
                calls.append("more ");
                return true;
            }
        });
        assertTrue(KengSDK.getInstance().login());
        KengSDK.getInstance().openMoreGame();
        assertEquals("login more ", calls.toString());
        // The plugin is named by class, and its onExit returns true. Exit is then counted there
        // and the activity is not finished.
        PluginFactory.init(new String[]{ExitPlugin.class.getName()});
        KengSDK.getInstance().exit();
        assertEquals(1, ExitPlugin.exits);
        assertFalse(activity.isFinishing());
    }

    /**
     * exits is static and counts onExit calls; returning true is what keeps exit from finishing
     * the activity in the test above.
     */
    public static class ExitPlugin extends rentebex.modules.Plugin {
        static int exits;

        @Override
        public boolean onExit() {
            exits++;
            return true;
        }
    }

    @Test
    public void aMinorCannotBuyPastTheMonthlyLimit() {
        // Authentication is on, the user's stored age is 12 and this month's spend is 201, which
        // is already over the 200 limit in the toast.
        rentebex.activitys.AuthenticationActivity.isShowAuthentication = "open";
        rentebex.utils.SharedObject.updateKey("keng_authenticationage", "12");
        rentebex.utils.SharedObject.updateKey("keng_authentication_buymoney", "201");
        KengSDK.getInstance().pay(1);
        // The toast is posted to the main looper, so the looper must run before the toast can be
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("未满16周岁用户本月累计购买道具金额不得超过200元", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any order is stored.
        assertFalse(PayOrderIDHandler.hasWaiting());
    }

    @Test
    public void withoutAPayChannelTheGameIsTold() {
        // Called with no channel names, it leaves no pay channel. pay then shows the
        // closed-channel alert instead of paying.
        PayFactory.init();
        assertFalse(KengSDK.getInstance().isCanPay());
        KengSDK.getInstance().pay(1);
        assertEquals("该游戏的支付通道已关闭或不可用。", text(ShadowDialog.getLatestDialog(), R.id.alert_msg));
    }

    @Test
    public void aGiftCodeIsRedeemedOnce() throws Exception {
        final List<String> results = new ArrayList<String>();
        ExchangeListener listener = new ExchangeListener() {
            @Override
            public void onSuccess(JSONObject data) {
                results.add(data.optJSONObject("result").optString("product"));
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + ":" + msg);
            }

            @Override
            public void onChannel() {
                results.add("cancel");
            }
        };
        // The same code is redeemed twice. The first round gets the product, and the second gets
        // error 2 from the server.
        for (int round = 1; round <= 2; round++) {
            KengSDK.getInstance().showExchangeCode(listener);
            final Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.alert_edit)).setText("GIFT2026");
            dialog.findViewById(R.id.alert_positive).performClick();
            // A final copy of round, so the anonymous condition can read it.
            final int expected = round;
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return results.size() == expected;
                }
            });
            // The dialog closes after a success and stays open after an error.
            assertEquals(round == 2, dialog.isShowing());
        }
        assertEquals("新手礼包", results.get(0));
        assertEquals("2:兑换码已使用", results.get(1));
    }

    @Test
    public void exitAfterAnSdkScreenAsksThenQuitsTheGame() {
        KengSDK.getInstance().showVideoStart();
        // Runs the started video screen through setup and destroy first. After that, exit shows
        // the confirmation dialog instead of handing off.
        Robolectric.buildActivity(VideoStartActivity.class, shadowOf(activity).getNextStartedActivity()).setup().destroy();
        KengSDK.getInstance().exit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出游戏？", text(dialog, R.id.alert_msg));
        dialog.findViewById(R.id.alert_positive).performClick();
        // Confirming finishes the game's activity, unlike the plugin case, where exit was handled
        // and the activity kept running.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        KengSDK.getInstance().cheakUpdate();
        // The update check answers from another thread, so the test waits for a showing dialog
        // whose title starts with the new-version text.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && text(dialog, R.id.alert_title).startsWith("发现新版本");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // Confirming starts a view intent for the download address from the seeded state.
        assertEquals("https://game.example/keng-1.1.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lifecycleReachesThePayChannels() {
        final StringBuilder calls = new StringBuilder();
        // Appended after the seeded channels. The single string checks that both calls arrive,
        // resume first and then pause.
        PayFactory.getExtendPayList().add(new ExtendPay() {
            @Override
            public void pay(int payCode) {
            }

            @Override
            public void onResume() {
                calls.append("resume ");
            }

            @Override
            public void onPause() {
                calls.append("pause");
            }
        });
        KengSDK.getInstance().onResume();
        KengSDK.getInstance().onPause();
        assertEquals("resume pause", calls.toString());
    }
}
