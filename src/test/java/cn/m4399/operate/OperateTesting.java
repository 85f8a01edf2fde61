/*
 * Puts the SDK's static and session state back to that of a fresh process, runs setConfig and init
 * the way a game would, and drives the sign-in dialog by its view positions. init always calls
 * reset first and blocks until the global listener has reported, so login should only follow init.
 * login in turn needs OperateCenter.login to have put a BaseDialog on screen, which signIn finds
 * through latest. Listener calls land in the shared events buffer, which reset empties and tests
 * read afterwards.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.control.anti.AntiAddiction;
import cn.m4399.operate.control.update.UpdateManager;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.diagnostics.CrashHandler;
import cn.m4399.operate.runtime.ProcessState;
import cn.m4399.operate.screenshot.ScreenshotHolder;
import cn.m4399.operate.screenshot.ShareDialog;
import cn.m4399.operate.ui.widget.BannerPopup;
import cn.m4399.operate.ui.widget.DialogShareWarn;
import testsupport.Backend;
import testsupport.Statics;

/**
 * Starts each operate test from a process the SDK never ran in, and drives its sign-in.
 */
public final class OperateTesting {
    /**
     * Holds listener calls as space-terminated tokens; a successful init for uid 1001, for
     * example, appends "init:true:1001 ". Tests match these tokens with contains or endsWith.
     */
    public static final StringBuilder events = new StringBuilder();

    private OperateTesting() {
    }

    /**
     * Android always has a default handler (the one that ends the process); the test JVM has none.
     */
    private static final Thread.UncaughtExceptionHandler PROCESS_HANDLER = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
        }
    };

    public static void reset() throws Exception {
        // Installed before the statics are cleared, so SDK code that reads the default handler
        // finds one, as it would on a device.
        Thread.setDefaultUncaughtExceptionHandler(PROCESS_HANDLER);
        Statics.clear(CrashHandler.class, OperateCenter.class, ShareDialog.class, DialogShareWarn.class, BannerPopup.class,
                ScreenshotHolder.class, ProcessState.class);
        AntiAddiction.stop();
        // The session singleton outlives each test, so the previous test's user, views and
        // Activity are dropped from it here.
        AppSession session = AppSession.getInstance();
        session.setUser(null);
        session.setAccountCenter(null);
        session.setFloatingBall(null);
        session.attach(null);
        session.setUnderAgeTipEnabled(true);
        session.getGameConfig().clear();
        // Set back to the application because a test may swap the session context, as
        // noShareWarningWithoutALiveActivity does.
        session.setContext(RuntimeEnvironment.getApplication());
        UpdateManager.getInstance().release();
        events.setLength(0);
    }

    /**
     * setConfig and init as a game does; the global listener's calls are kept in events.
     */
    public static void init(Activity activity, String gameKey) throws Exception {
        reset();
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateCenterConfig.Builder(activity).setGameKey(gameKey)
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).build());
        // The listener is global, so later switch and logout callbacks also land in events for the
        // rest of the test.
        center.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean success, User user) {
                events.append("init:").append(success).append(':').append(user.getUid()).append(' ');
            }

            @Override
            public void onSwitchUserAccountFinished(boolean success, User user) {
                events.append("switched:").append(user.getUid()).append(' ');
            }

            @Override
            public void onUserAccountLogout(boolean success, int code) {
                events.append("logout:").append(code).append(' ');
            }
        });
        // init finishes asynchronously against the Backend; the poll ends as soon as any init
        // token is present, whatever its success flag.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.indexOf("init:") >= 0;
            }
        });
    }

    /**
     * Signs the seeded account of that name in through OperateCenter.login.
     */
    public static void login(Activity activity, String name) throws Exception {
        // The login listener is left empty; success is judged only by whether the sign-in dialog
        // closes.
        OperateCenter.getInstance().login(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean success, int code, User user) {
            }
        });
        if (!signIn(name, "123456")) {
            throw new AssertionError(name + " not signed in");
        }
    }

    /**
     * Fills in the sign-in dialog that is showing and submits it; true when it closed, signed in.
     */
    public static boolean signIn(String name, String password) throws Exception {
        final Dialog dialog = latest();
        // Walks the dialog layout by position. Child 1 of the content root holds the name and
        // password fields in that order, and child 2 holds the buttons with submit at index 1.
        // Reordering that layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup fields = (ViewGroup) root.getChildAt(1);
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(password);
        // The wait ends when the dialog closes or when a toast appears beyond this count, so a
        // refusal signalled by a toast ends it without a timeout.
        final int before = ShadowToast.shownToastCount();
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing() || ShadowToast.shownToastCount() > before;
            }
        });
        return !dialog.isShowing();
    }

    /**
     * The BaseDialog showing last.
     */
    public static BaseDialog latest() {
        // Scans from the newest shown dialog backwards, skipping dismissed dialogs and other
        // Dialog types. It returns null when none is showing, and signIn then fails on the null.
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof BaseDialog && dialogs.get(i).isShowing()) {
                return (BaseDialog) dialogs.get(i);
            }
        }
        return null;
    }
}
