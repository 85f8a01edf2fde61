/*
 * Robolectric tests for the anti-addiction notices shown to a minor and for dragging the floating
 * ball, each starting from OperateTesting.init against the Backend rule's seeded server. Tests
 * that need a different server answer edit the seeded account's anti JSON before signing in. They
 * wait for dialogs with awaitDialog and look for popups among the activity's window-manager views.
 * The last test checks AntiUtils and AntiAction rules directly, without UI.
 */
package cn.m4399.operate.control.anti;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.OperateTesting;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.ui.widget.NameAuthenticationDialog;
import cn.m4399.operate.ui.widget.PreventAddictionDialog;
import cn.m4399.operate.ui.widget.WapDialog;
import cn.m4399.operate.ui.widget.ball.AssistPosition;
import cn.m4399.operate.ui.widget.ball.AssistView;
import cn.m4399.operate.ui.widget.ball.BallSettings;
import testsupport.Backend;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntiAndBallTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateTesting.init(activity, "ope-1001");
    }

    private void signIn(String name) throws Exception {
        OperateTesting.login(activity, name);
    }

    /**
     * Polls until the most recent dialog is of the given type and still showing; an older dialog
     * of that type behind a newer one does not count.
     */
    private static <T extends Dialog> T awaitDialog(final Class<T> type) throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Returns the views added straight to the activity's window manager, which is where the tests
     * look for the remaining-time bubble and the ball rather than among dialogs.
     */
    private java.util.List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /**
     * Returns the live anti object of seeded account 1002; edits made before signIn("minor") shape
     * the notice that this sign-in brings up.
     */
    private JSONObject anti() throws Exception {
        return backend.server.signedInAccount("1002").getJSONObject("anti");
    }

    @Test
    public void aMinorSeesTheNoticeOnceADayAndTheCountDownBubble() throws Exception {
        signIn("minor");
        PreventAddictionDialog notice = awaitDialog(PreventAddictionDialog.class);
        assertEquals("您今日已游戏较长时间", ((TextView) notice.findViewById(getId("prevent_content"))).getText().toString());
        boolean bubble = false;
        for (View window : windows()) {
            View content = window.findViewById(getId("m4399_ope_id_banner_content"));
            // Using |= keeps a match from any window, so window order does not matter, and windows
            // without the banner view are skipped.
            bubble |= content != null && ((TextView) content).getText().toString().startsWith("今日剩余游戏时间约1小时");
        }
        assertTrue(bubble);
        notice.findViewById(getId("prevent_first")).performClick();
        assertFalse(notice.isShowing());

        // Starting the checks again after the notice was dismissed must not bring it back; the
        // sleep and looper idle give any posted notice time to appear before the assertion.
        AntiAddiction.start();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PreventAddictionDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void improvingTheInfoOpensTheRealNameDialog() throws Exception {
        signIn("minor");
        awaitDialog(PreventAddictionDialog.class).findViewById(getId("prevent_second")).performClick();
        awaitDialog(NameAuthenticationDialog.class);
    }

    @Test
    public void theLinkOpensInThePageDialog() throws Exception {
        signIn("minor");
        awaitDialog(PreventAddictionDialog.class).findViewById(getId("prevent_link")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WapDialog);
    }

    @Test
    public void withNoTimeLeftTheFinalNoticeSignsTheUserOut() throws Exception {
        // Zero remaining time makes this the final notice; its first button signs the user out and
        // reports logout code 0 through the global listener.
        anti().put("time_remaining", 0);
        signIn("minor");
        PreventAddictionDialog notice = awaitDialog(PreventAddictionDialog.class);
        assertEquals("今日游戏时间已用完", ((TextView) notice.findViewById(getId("prevent_content"))).getText().toString());
        notice.findViewById(getId("prevent_first")).performClick();
        assertFalse(OperateCenter.getInstance().isLogin());
        assertTrue(OperateTesting.events.toString().endsWith("logout:0 "));
    }

    @Test
    public void switchingAccountAsksToSignInAndUnknownActionsDoNothing() throws Exception {
        // Replaces the first popup's buttons: prevent_first now switches account, and
        // prevent_second carries an action name with no mapping, which the test expects to leave
        // the notice open.
        anti().getJSONArray("pop_config").getJSONObject(0).put("buttons", new JSONArray(
                "[{name:'切换账号',func:'switch_account'},{name:'跳舞',func:'dance'}]"));
        signIn("minor");
        PreventAddictionDialog notice = awaitDialog(PreventAddictionDialog.class);
        notice.findViewById(getId("prevent_second")).performClick();
        assertTrue(notice.isShowing());
        // Switching signs the user out but keeps the notice up until the sign-in dialog it opened
        // succeeds; only then does the notice close and the switch event carry uid 1001.
        notice.findViewById(getId("prevent_first")).performClick();
        assertFalse(OperateCenter.getInstance().isLogin());
        assertTrue(notice.isShowing());
        assertTrue(OperateTesting.signIn("tester", "123456"));
        assertFalse(notice.isShowing());
        assertTrue(OperateTesting.events.toString().contains("switched:1001"));
    }

    @Test
    public void theBallDocksWhereItIsDroppedAndKeepsThePlace() throws Exception {
        signIn("tester");
        assertTrue(AppSession.getInstance().getFloatingBall() != null);
        View ball = null;
        for (View window : windows()) {
            ball = window instanceof AssistView ? window : ball;
        }
        // The drag runs from x=10 to width-10 at mid-height. The saved place is the right edge
        // with posX equal to the full width, not the drop point of width-10.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int middle = activity.getResources().getDisplayMetrics().heightPixels / 2;
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, middle, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width - 10, middle, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width - 10, middle, 0));
        AssistPosition saved = new AssistPosition(activity);
        assertEquals(OperateCenterConfig.PopWinPosition.POS_RIGHT, saved.getPosition());
        assertEquals(width, saved.getPosX());
        assertTrue(new BallSettings("ball_").isDragBall());

        // A down and an up at the same point with no move in between counts as a click rather than
        // a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, width - 10, middle, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, width - 10, middle, 0));
        assertTrue(new BallSettings("ball_").isClickBall());
    }

    @Test
    public void theRulesBehindTheNotices() {
        // With moments 60 and 30, a value of 58 picks 60 and 54 picks none (-1), while 0 maps to
        // 0.
        assertEquals(60, AntiUtils.pickMoment(58, Arrays.asList(60, 30)));
        assertEquals(-1, AntiUtils.pickMoment(54, Arrays.asList(60, 30)));
        assertEquals(0, AntiUtils.pickMoment(0, Arrays.asList(60, 30)));
        // Dialog types are remapped 4 to 3, 3 to 1 and 7 to 2; an unknown func string falls back
        // to NONE instead of failing.
        assertEquals(3, AntiUtils.mapDialogType(4));
        assertEquals(1, AntiUtils.mapDialogType(3));
        assertEquals(2, AntiUtils.mapDialogType(7));
        assertEquals(AntiAction.EXIT_GAME, AntiAction.fromFunc("exit_game"));
        assertEquals(AntiAction.NONE, AntiAction.fromFunc("dance"));
    }
}
