/*
 * Gates the host app's main activity, named by the KENG_ACTIVITY meta-data key, behind a real-name
 * authentication flow. If the online flag is on, or the manifest key and channel do not enable
 * authentication, it starts that activity and finishes. Otherwise it resets the daily and monthly
 * counters in SharedObject when the day or month moves on, and resets tourist mode once the stored
 * date is more than 15 days old. It then fills in missing keys and shows the login view. The login
 * error callback opens either the authentication view or the main activity, and the public static
 * fields keep state that other classes can read.
 */
package rentebex.activitys;

import android.os.Bundle;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class AuthenticationActivity extends KengBaseActivity {

    /**
     * Holds the "keng_authentication" key. Null means no authentication is recorded, which leads
     * to the login view; it is cleared at the start of each onCreate.
     */
    private String isShowedAuthentication;
    public static ChineseCalendarUtils chineseCalendarUtils;
    /**
     * KENG_ANTIINDULGENCE meta-data; the flow runs only when this equals "open" or the channel is
     * "test".
     */
    public static String isShowAuthentication = null;
    /**
     * Set to true only when tourist mode is reset after the 15-day gap; this class never sets it
     * back to false.
     */
    public static boolean isShowAuthenticationMode = false;
    public static String isCloseAuthenticationStr;
    public static Boolean isCloseAuthenticationBool;
    /**
     * Read before calling checkHealthTipsDuration; this class never writes it.
     */
    public static boolean isShowHealthTipsing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_authentication);

        isShowedAuthentication = null;
        isCloseAuthenticationStr = null;
        isCloseAuthenticationBool = false;
        isShowAuthentication = Utils.getMetaDataKey("KENG_ANTIINDULGENCE");


        /*
        根据在线参数判断实名认证是否关闭
        标记为关闭，直接进入游戏；否则走实名认证的游戏逻辑
        * */
        isCloseAuthenticationStr = KengSDK.getInstance().getOnlineData("ANTIINDULGENCE_IS_CLOSE", "false");
        //服务器返回的是字符串，转型成布尔值
        isCloseAuthenticationBool = Boolean.parseBoolean(isCloseAuthenticationStr);

        // Boolean.parseBoolean gives true only for "true" in any case, so any other online value,
        // including the default "false", keeps authentication on.
        if (!isCloseAuthenticationBool) {
            //关闭标记为false时，执行正常逻辑，启动实名认证

            ZLog.log("进入实名认证页面");
            chineseCalendarUtils = new ChineseCalendarUtils();
            String daydata = null;
            String monthdata = null;
            daydata = SharedObject.getString("keng_daydata");
            monthdata = SharedObject.getString("keng_monthdata");
            String daydatanow = KengSDK.getInstance().getDayData();
            String monthdatanow = KengSDK.getInstance().getMonthData();
            String daydatanow2 = KengSDK.getInstance().getDate();

            // Both day values must be numeric strings or parseInt throws. For example, stored 20
            // and current 21 resets the daily authentication time to "0" and stores 21; with no
            // stored day nothing happens.
            if (daydata != null) {
                if (Integer.parseInt(daydatanow) > Integer.parseInt(daydata)) {
                    SharedObject.updateKey("keng_authentication_time", "0");
                    SharedObject.updateKey("keng_daydata", daydatanow);
                }
            }
            // Same check for the month: a later month resets the stored purchase total to "0" and
            // records the new month.
            if (monthdata != null) {
                if (Integer.parseInt(monthdatanow) > Integer.parseInt(monthdata)) {
                    SharedObject.updateKey("keng_authentication_buymoney", "0");
                    SharedObject.updateKey("keng_monthdata", monthdatanow);
                }
            }

            // The per-app date file is trimmed to its first 10 characters only when it is longer
            // than 11; strings of 11 or fewer characters are kept whole.
            String str = KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID") + "kengday.txt");
            if (str != null && str.length() > 11) {
                str = str.substring(0, 10);
            }
            if (str != null) {
                // A gap of 16 days or more, after the cast to int, restores tourist mode to
                // "default", zeroes its time and overwrites the date file with an empty string.
                int nowDiff = (int) KengSDK.getInstance().dateDiff(str, daydatanow2);
                if (nowDiff > 15) {
                    SharedObject.updateKey("keng_touristmode", "default");
                    SharedObject.updateKey("keng_touristmode_time", "0");
                    isShowAuthenticationMode = true;
                    KengSDK.getInstance().fileWirte("", Utils.getMetaDataKey("KENG_APPID") + "kengday.txt");
                }
            }

            // Missing keys get defaults so later reads find a value: tourist mode "default", user
            // data "false", purchase total "0".
            String touristmode = SharedObject.getString("keng_touristmode");
            if (touristmode == null) {
                SharedObject.updateKey("keng_touristmode", "default");
            }

            String userdata = SharedObject.getString("keng_userdata");
            if (userdata == null) {
                SharedObject.updateKey("keng_userdata", "false");
            }

            String buymoneystr = SharedObject.getString("keng_authentication_buymoney");
            if (buymoneystr == null) {
                SharedObject.updateKey("keng_authentication_buymoney", "0");
            }

            isShowedAuthentication = SharedObject.getString("keng_authentication");

            if (!isCloseAuthenticationBool) {

                // The same gate is checked again inside onError, so both places must change
                // together.
                if ((isShowAuthentication != null && isShowAuthentication.equals("open"))
                        || (Utils.getChannel() != null && Utils.getChannel().equals("test"))) {
                    // A stored authentication value skips the login view and goes straight to the
                    // main activity.
                    if (isShowedAuthentication == null) {
                        // onSuccess is empty, so the flow continues only from onError, and this
                        // activity is not finished after a successful login.
                        KengSDK.getInstance().showLoginView(AuthenticationActivity.this, new CommonCallListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(int errorCode, String msg) {
                                isShowAuthentication = Utils.getMetaDataKey("KENG_ANTIINDULGENCE");
                                if ((isShowAuthentication != null && isShowAuthentication.equals("open"))
                                        || (Utils.getChannel() != null && Utils.getChannel().equals("test"))) {
                                    // Gives the tourist-mode timer a "0" default before either
                                    // screen is shown.
                                    String touristmodetime = SharedObject.getString("keng_touristmode_time");
                                    if (touristmodetime == null) {
                                        SharedObject.updateKey("keng_touristmode_time", "0");
                                    }
                                    // Uses the value captured in onCreate, not a fresh read. When
                                    // it is non-null, the main activity starts without finishing
                                    // this one, and users under 18 also get the time-scope check
                                    // and, unless tips are already showing, the health-tip
                                    // duration check.
                                    if (isShowedAuthentication == null) {
                                        KengSDK.getInstance().showAuthenticationView(AuthenticationActivity.this);
                                    } else {
                                        IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
                                        if (KengSDK.getInstance().getAuthenticationAge() < 18) {
                                            ChineseCalendarUtils.isCurrentInTimeScope();
                                            if (!isShowHealthTipsing) {
                                                KengSDK.getInstance().checkHealthTipsDuration();
                                            }
                                        }
                                    }
                                } else {
                                    // With the gate closed, the main activity starts and this
                                    // screen closes.
                                    IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
                                    finish();
                                }
                            }
                        });
                    } else {
                        IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
                        finish();
                    }
                } else {
                    IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
                    finish();
                }
            }
        } else {
            //关闭标记为true,直接走游戏主逻辑
            IntroductoryPagesActivity.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
            finish();
        }
    }

}
