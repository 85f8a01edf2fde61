/*
 * Checks tourist mode and age limits before passing a pay code to the default pay module.
 * initAppliction initializes PayFactory and creates the singleton once. The constructor reads the
 * pay config file, builds the pay-code config and runs each configured init class, and init()
 * later starts the SDK pay platforms. pay reads the stored tourist-mode flag, the authentication
 * age and the stored purchase total. It then either calls the default pay, shows a limit toast or
 * shows the authentication view.
 */
package rentebex.handler;

import android.app.Activity;

import rentebex.activitys.AuthenticationActivity;
import rentebex.config.PayCodeConfig;
import rentebex.config.PayConfig;
import rentebex.core.KengSDK;
import rentebex.data.UserData;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PayHandler {

   
    private static PayHandler mPayHandler;
    /**
     * 是否是游客模式
     */
    public static boolean istouristmode = false;


    public static PayHandler getInstance() {
        return mPayHandler;
    }


    public static void initAppliction() {
        // PayFactory.init runs on every call, while the handler itself is created only once.
        PayFactory.init();

        if (mPayHandler == null) {
            mPayHandler = new PayHandler();
        }
    }

    public PayConfig config;

    public PayCodeConfig payCodes;

    public PayHandler() {
        this.config = new PayConfig("kengpaysdkv2.config");

        this.payCodes = new PayCodeConfig();

        // 初始化所有的支付平台
        this.onInitAllPay();
    }

    /**
     * 初始化支付方案
     */
    private void onInitAllPay() {
        // A null name list skips all init classes, and names without an init class name are passed
        // over.
        String[] arr = this.config.getInitPayformName();

        if (arr == null) {
            ZLog.warring("读取支付映射配置表失败，配置表为空");
            return;
        }

        for (int i = 0; i < arr.length; i++) {
            String pName = arr[i];

            String pClass = this.config.getInitClassName(pName);

            if (pClass != null) {
                ApplicationInitFactory.initApplictionInitClass(pClass);
            }
        }
    }

    /**
     * 初始化所有的支付
     */
    public void init() {
        PayFactory.initPay(this.config.getSDKPlatformNames());
    }

    /**
     * 调用计费点方法计费
     *
     * @param payCode
     */
    public void pay(int payCode) {

        // With no default pay module, the user only sees a notice that payment is closed.
        if (PayFactory.getDefaultPay() != null) {
            /**************** 分割线 ****************/
            String str = SharedObject.getString("keng_touristmode");

            // In tourist mode with no user data, pay opens authentication instead and drops this
            // payment; it is not queued, so the caller must call pay again afterwards.
            if (str != null && str.equals("start")) {
                if (UserData.userData == null) {
                    // Only this line sets istouristmode, and only to true; nothing in this class
                    // resets it.
                    istouristmode = true;
                    // The SDK context must be an Activity here, or the cast throws
                    // ClassCastException.
                    KengSDK.getInstance().showAuthenticationView((Activity) Utils.getContext());
                } else {
                    if (!AuthenticationActivity.isCloseAuthenticationBool) {
                        if (AuthenticationActivity.isShowAuthentication != null && AuthenticationActivity.isShowAuthentication.equals("open") || Utils.getChannel() != null && Utils.getChannel().equals("test")) {
                            //获取用户认证年龄
                            int age = KengSDK.getInstance().getAuthenticationAge();
                            //获取累计支付金额
                            int allPayPrice = Integer.parseInt(SharedObject.getString("keng_authentication_buymoney"));

                            ZLog.log("输出当前未成年人年龄：" + age);
                            ZLog.log("输出当前支付总金额：" + allPayPrice);

                            // Age bands: under 8 never pays; 8 to 15 is blocked once the stored
                            // total exceeds 200; 16 to 17 is blocked above 400; 18 and over always
                            // pays. Example: age 12 with a total of 200 pays, but with 201 gets
                            // the toast.
                            if (age < 8) {
                                Utils.showLongToast("未满8周岁用户无法进行道具购买");
                            } else if (age >= 8 && age < 16) {
                                // The check uses the total before this purchase, so a total of 150
                                // plus a purchase of 100 still goes through.
                                if (allPayPrice > 200) {
                                    Utils.showLongToast("未满16周岁用户本月累计购买道具金额不得超过200元");
                                } else {
                                    PayFactory.getDefaultPay().pay(payCode);
                                }
                            } else if (age >= 16 && age < 18) {
                                if (allPayPrice > 400) {
                                    Utils.showLongToast("未满18周岁用户本月累计购买道具金额不得超过400元");
                                } else {
                                    PayFactory.getDefaultPay().pay(payCode);
                                }
                            } else {
                                PayFactory.getDefaultPay().pay(payCode);
                            }
                        } else {
                            PayFactory.getDefaultPay().pay(payCode);
                        }
                    } else {
                        PayFactory.getDefaultPay().pay(payCode);
                    }
                }
            } else {
                //实名认证判断
                if (!AuthenticationActivity.isCloseAuthenticationBool) {
                    // Users not in tourist mode get the same age checks. The condition holds when
                    // the switch is "open" or the channel is "test", because && binds tighter than
                    // ||.
                    if (AuthenticationActivity.isShowAuthentication != null && AuthenticationActivity.isShowAuthentication.equals("open") || Utils.getChannel() != null && Utils.getChannel().equals("test")) {
                        //获取用户认证年龄
                        int age = KengSDK.getInstance().getAuthenticationAge();
                        //获取累计支付金额
                        int allPayPrice = Integer.parseInt(SharedObject.getString("keng_authentication_buymoney"));

                        ZLog.log("输出当前未成年人年龄：" + age);
                        ZLog.log("输出当前支付总金额：" + allPayPrice);

                        // The bands match the tourist branch above, and the purchase total is
                        // again read from storage without the current price.
                        if (age < 8) {
                            Utils.showLongToast("未满8周岁用户无法进行道具购买");
                        } else if (age >= 8 && age < 16) {
                            if (allPayPrice > 200) {
                                Utils.showLongToast("未满16周岁用户本月累计购买道具金额不得超过200元");
                            } else {
                                PayFactory.getDefaultPay().pay(payCode);
                            }
                        } else if (age >= 16 && age < 18) {
                            if (allPayPrice > 400) {
                                Utils.showLongToast("未满18周岁用户本月累计购买道具金额不得超过400元");
                            } else {
                                PayFactory.getDefaultPay().pay(payCode);
                            }
                        } else {
                            PayFactory.getDefaultPay().pay(payCode);
                        }
                    } else {
                        PayFactory.getDefaultPay().pay(payCode);
                    }
                } else {
                    // With authentication closed, payment goes straight to the default pay module.
                    PayFactory.getDefaultPay().pay(payCode);
                }
            }
            /**************** 分割线 ****************/
        } else {
            DialogHandler
                    .getInstance()
                    .showDialog("温馨提醒",
                            "该游戏的支付通道已关闭或不可用。");

        }
    }

}
