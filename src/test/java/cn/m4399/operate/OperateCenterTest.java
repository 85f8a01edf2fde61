/*
 * Runs the OperateCenter facade through its main flows against the Backend rule's local server:
 * calls before and without init, sign-in and sign-out with cached accounts, account switching,
 * phone binding, recharge limits, the quit and game-box prompts, update check, download and
 * install, config defaults, crash logs and report upload. OperateTesting resets the SDK before
 * each test and provides init with a game key plus sign-in helpers. Callbacks append tokens to
 * results, and await waits until an expected token sequence appears.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.core.SdkGlobal;
import cn.m4399.operate.diagnostics.CrashHandler;
import cn.m4399.operate.diagnostics.ReportUploader;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import sdk.core.net.task.ApiTask;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;
    private OperateCenter center;
    private final StringBuilder results = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        OperateTesting.reset();
        center = OperateCenter.getInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Initialises with game key ope-1001 and reads the singleton again, so the tests work through
     * whatever instance getInstance returns after init.
     */
    private OperateCenter started() throws Exception {
        OperateTesting.init(activity, "ope-1001");
        return center = OperateCenter.getInstance();
    }

    /**
     * login opens the sign-in flow, and OperateTesting.signIn then enters credentials that must
     * succeed, which makes uid 1001 the current user.
     */
    private OperateCenter signedIn() throws Exception {
        OperateCenter center = started();
        center.login(activity, loginListener());
        assertTrue(OperateTesting.signIn("tester", "123456"));
        return center;
    }

    /**
     * Each login result becomes "success:code:uid ", with null for a missing user; for example,
     * false:-153:null before init.
     */
    private OperateCenter.OnLoginFinishedListener loginListener() {
        return new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int code, User user) {
                results.append(success).append(':').append(code).append(':').append(user == null ? null : user.getUid()).append(' ');
            }
        };
    }

    /**
     * Rethrows a timeout with the awaited text and the whole results string, so a failure shows
     * what did arrive.
     */
    private void await(final String text) throws Exception {
        try {
            Backend.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return results.toString().contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + results);
        }
    }

    @Test
    public void beforeInitEveryCallAnswersNotInit() {
        center.login(activity, loginListener());
        // Before init, login answers at once with code -153 and no user, and the account getters
        // fall back to an empty uid and a logged-out state.
        assertEquals("false:-153:null ", results.toString());
        assertEquals("", center.getCurrentAccount().getUid());
        assertFalse(center.isLogin());
        assertFalse(center.removeCacheAccount("tester"));
        center.bindPhone(activity, new OperateCenter.OnPhoneBindResultListener() {
            @Override
            public void onPhoneBindResult(int code, String msg) {
                results.append(code);
            }
        });
        // Before init, bindPhone reports -4, not -153.
        assertTrue(results.toString().endsWith("-4"));
        assertEquals("SDK未初始化或进程已被杀", OperateCenter.getResultMsg(-153));
        // A code without its own message, such as 999, maps to the unknown-case text.
        assertEquals("未知情况", OperateCenter.getResultMsg(999));
        assertEquals("2.30.0.33", OperateCenter.getVersion());
    }

    @Test
    public void withoutAConfigInitFailsAndTheGameIsTold() throws Exception {
        // init with only a listener and no config reports failure and leaves the SDK
        // uninitialised, so the later login still gets -153.
        center.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean success, User user) {
                results.append("init:").append(success).append(' ');
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean success, int code) {
            }
        });
        center = OperateCenter.getInstance();
        assertFalse(center.isLogin());
        center.login(activity, loginListener());
        assertEquals("init:false false:-153:null ", results.toString());
    }

    @Test
    public void signInSignOutAndTheCachedAccounts() throws Exception {
        started();
        // A fresh start with no stored session reports init success with an empty uid.
        assertEquals("init:true: ", OperateTesting.events.toString());
        center.login(activity, loginListener());
        // A wrong password fails with the wrong-credentials toast.
        assertFalse(OperateTesting.signIn("tester", "wrong"));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(OperateTesting.signIn("tester", "123456"));
        await("true:0:1001");
        assertTrue(center.isLogin());
        assertEquals("tester", center.getCurrentAccount().getName());
        assertEquals("tester", center.getCacheAccounts()[0]);

        // logout shows up in OperateTesting's events as logout:0, after which the cached account
        // can be removed, leaving the list empty.
        center.logout();
        assertFalse(center.isLogin());
        assertTrue(OperateTesting.events.toString().endsWith("logout:0 "));
        assertTrue(center.removeCacheAccount("tester"));
        assertEquals(0, center.getCacheAccounts().length);
    }

    @Test
    public void theNextLaunchRestoresTheSignedInUser() throws Exception {
        signedIn();
        // Initialising again after a sign-in restores user 1001 without a new login, and events
        // then holds only that init's report.
        started();
        assertEquals("init:true:1001 ", OperateTesting.events.toString());
        assertTrue(center.isLogin());
    }

    @Test
    public void switchingSignsOutThenIn() throws Exception {
        signedIn();
        // switchAccount signs the current user out at once; signing in as another account then
        // reports uid 1002 in the same listener format.
        center.switchAccount(activity, loginListener());
        assertFalse(center.isLogin());
        assertTrue(OperateTesting.signIn("minor", "123456"));
        await("true:0:1002");
        assertEquals("1002", center.getCurrentAccount().getUid());
    }

    @Test
    public void thePhoneIsBoundOnce() throws Exception {
        signedIn();
        center.bindPhone(activity, new OperateCenter.OnPhoneBindResultListener() {
            @Override
            public void onPhoneBindResult(int code, String msg) {
                results.append("bind:").append(code).append(' ');
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OperateTesting.latest() != null;
            }
        });
        // The bind screen is read by position: child 1 of its root is the phone field, and child 1
        // of child 2 is the button clicked to submit it.
        ViewGroup root = (ViewGroup) ((ViewGroup) OperateTesting.latest().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("13912345678");
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        // A successful bind reports 1, and checkBindPhoneState then also answers 1 for this
        // account.
        await("bind:1 ");
        center.checkBindPhoneState(new OperateCenter.OnCheckPhoneBindStateListener() {
            @Override
            public void onCheckPhoneBindState(int code, String msg) {
                results.append("state:").append(code);
            }
        });
        await("state:1");
    }

    @Test
    public void realNameNeedsASignedInUser() throws Exception {
        started();
        center.nameAuthentication(activity, new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int smLevel) {
                results.append("auth");
            }

            @Override
            public void onCancel() {
                results.append("cancel");
            }
        });
        // With no signed-in user, real-name verification only shows the log-in-first toast and
        // calls neither listener method.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", results.toString());
    }

    @Test
    public void aRechargeIsUnpaidUntilThePaymentGoesThrough() throws Exception {
        signedIn();
        OperateCenter.OnRechargeFinishedListener listener = new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean success, int code, String msg) {
                results.append(success).append(':').append(code).append(':').append(msg).append(' ');
            }
        };
        // Drops the login token so that the recharge results start the string.
        results.setLength(0);
        center.recharge(activity, 6, "u-1", "p-1", listener);
        // Order u-1 is not marked paid on the server, so recharge reports code 5 with the unpaid
        // message.
        await("false:5:订单未支付 ");
        backend.server.markRechargePaid("u-2");
        center.recharge(activity, 6, "u-2", "p-1", listener);
        await("true:0:操作成功 ");
        // Amounts over 5000 are refused synchronously, as the missing await shows, with the
        // single-recharge limit message.
        center.recharge(activity, 6000, "u-3", "p-1", listener);
        assertTrue(results.toString().endsWith("false:5:单笔充值不能超过5000元 "));
        center.setSupportExcess(true);
        // With excess support on, 6000 passes the local limit and reaches the server, so the
        // unpaid result for u-4 follows straight after the u-3 refusal in results.
        center.recharge(activity, 6000, "u-4", "p-1", listener);
        await("false:5:单笔充值不能超过5000元 false:5:订单未支付 ");
    }

    @Test
    public void theServerIdReachesTheServer() throws Exception {
        signedIn();
        center.setServer("s1");
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The id passed to setServer arrives on the server as the server field of account
                // 1001.
                return "s1".equals(backend.server.signedInAccount("1001").optString("server"));
            }
        });
    }

    @Test
    public void theQuitPromptAnswersBothWays() throws Exception {
        started();
        OperateCenter.OnQuitGameListener listener = new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean close) {
                results.append(close).append(' ');
            }
        };
        center.shouldQuitGame(activity, listener);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The right button continues the game and answers false; the left one answers true, giving
        // "true false ".
        assertEquals("继续游戏", ((android.widget.TextView) prompt.findViewById(cn.m4399.recharge.utils.ToolKit.ResUtils.getId("btn_dialog_right"))).getText().toString());
        prompt.findViewById(cn.m4399.recharge.utils.ToolKit.ResUtils.getId("btn_dialog_left")).performClick();
        center.shouldQuitGame(activity, listener);
        ShadowDialog.getLatestDialog().findViewById(cn.m4399.recharge.utils.ToolKit.ResUtils.getId("btn_dialog_right")).performClick();
        assertEquals("true false ", results.toString());
    }

    @Test
    public void gameBoxPagesOpenInTheBoxOrOfferIt() throws Exception {
        started();
        // Before any app resolves the router action, the forum call shows a prompt whose child 1
        // of child 2 starts CustomWebActivity on the download page.
        center.showGameForum(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("https://box.example/download", download.getStringExtra("custom.web.url"));

        ResolveInfo box = new ResolveInfo();
        box.activityInfo = new ActivityInfo();
        box.activityInfo.packageName = "com.example.box";
        box.activityInfo.name = "Router";
        // Once an activity resolves the router action, showGameCircleDetail starts it directly
        // with route gamehub/detail and the given id.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("com.m4399.gamecenter.action.ROUTER"), box);
        center.showGameCircleDetail(activity, 7);
        Intent router = shadowOf(activity).getNextStartedActivity();
        assertEquals("gamehub/detail", router.getStringExtra("routerUrl"));
        assertEquals(7, router.getIntExtra("intent.extra.gamehub.id", 0));
    }

    @Test
    public void anUpdateIsFoundDownloadedAndInstalled() throws Exception {
        started();
        center.doCheck(activity, new OperateCenter.OnCheckFinishedListener() {
            @Override
            public void onCheckResponse(UpgradeInfo info) {
                results.append(info.getResultCode()).append(':').append(info.getVersionName()).append(' ');
            }
        });
        // The check reports result code 1 and version 1.1 from the server; doDownload then fetches
        // that version.
        await("1:1.1 ");
        center.doDownload(activity, new OperateCenter.OnDownloadListener() {
            @Override
            public void onDownloadStart() {
                results.append("start ");
            }

            @Override
            public void onDownloadFail(int errCode, String msg) {
                results.append("fail ");
            }

            @Override
            public void onDownloadProgress(long downloaded, long total) {
                // Only the final progress call, where downloaded equals total, adds a token.
                results.append(downloaded == total ? "all " : "");
            }

            @Override
            public void onDownloadSuccess() {
                results.append("done");
            }
        });
        await("start all done");
        center.doInstall(activity);
        // doInstall starts the installer from the application context with the APK MIME type, and
        // the file it points to holds exactly the 24 bytes of the served body.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK-BYTES-OF-VERSION-1.1".length(), new File(install.getData().getPath()).length());
    }

    @Test
    public void autoUpdateGamesRefuseTheManualCheckAndUseSuids() throws Exception {
        OperateTesting.init(activity, "ope-auto");
        center = OperateCenter.getInstance();
        center.doCheck(activity, new OperateCenter.OnCheckFinishedListener() {
            @Override
            public void onCheckResponse(UpgradeInfo info) {
                results.append(info.getResultCode());
            }
        });
        // For the ope-auto key the manual check answers code 7 at once, and signed-in uids carry
        // an s- prefix, as s-1001 shows.
        assertEquals("7", results.toString());
        center.login(activity, loginListener());
        OperateTesting.signIn("tester", "123456");
        assertEquals("s-1001", center.getCurrentAccount().getUid());
    }

    @Test
    public void destroyDropsTheConfigAndTheSession() throws Exception {
        started();
        center.destroy();
        // destroy clears both the global game config and the session's activity.
        assertNull(SdkGlobal.getInstance().getGameConfig());
        assertNull(AppSession.getInstance().getActivity());
    }

    @Test
    public void theBuilderKeepsItsDefaultsAndOnlyKnownOrientations() {
        OperateCenterConfig config = new OperateCenterConfig.Builder(activity)
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).build();
        // UNSPECIFIED is not accepted, so the LANDSCAPE default (value 0) stays; the orientation
        // is also written to the session property as a string.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, config.getOrientation());
        assertEquals("YOUR_GAME_KEY", config.getGameKey());
        assertEquals(OperateCenterConfig.PopWinPosition.POS_LEFT, config.getPopWinPosition());
        assertTrue(config.getSMEnable());
        assertEquals("0", AppSession.getInstance().getProperty("screen_orientation", null));
        // The builder stores the orientation in setOrientation itself, without build, so
        // SENSOR_PORTRAIT shows up as "7".
        new OperateCenterConfig.Builder(activity).setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        assertEquals("7", AppSession.getInstance().getProperty("screen_orientation", null));
    }

    @Test
    public void anSdkCrashIsWrittenToTheLogBeforeAndAfterSignIn() throws Exception {
        started();
        // Calls the installed default uncaught-exception handler directly, once before sign-in and
        // once after.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("early"));
        signedIn();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(activity.getFilesDir(), CrashHandler.logDir).listFiles();
        // Logs are ordered by file name, so the pre-sign-in report with empty user_id and
        // user_name must sort first and the boom report last.
        java.util.Arrays.sort(logs);
        assertTrue(new java.util.Scanner(logs[0], "UTF-8").useDelimiter("\\A").next().contains("user_id=\nuser_name=\n"));
        String report = new java.util.Scanner(logs[logs.length - 1], "UTF-8").useDelimiter("\\A").next();
        assertTrue(report.contains("sdk_version=2.30.0.33"));
        assertTrue(report.contains("user_name=tester"));
        assertTrue(report.contains("IllegalStateException: boom"));
    }

    @Test
    public void aReportFileIsPostedAndItsAnswerRead() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("report-body".getBytes("UTF-8"));
        out.close();
        // Constructing the uploader is all the test does to send the file; onSuccess receives the
        // server's JSON, whose result.size must equal the 11 bytes of report-body.
        new ReportUploader(ApiTask.getApiUrl(activity) + "report/upload", file, new ReportUploader.UploadCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                results.append(result.optJSONObject("result").optInt("size"));
            }

            @Override
            public void onFailure() {
                results.append("failure");
            }
        });
        await("11");
    }
}
