/*
 * Robolectric tests of the real-name dialog that OperateCenter.nameAuthentication opens after a
 * test login, driven through its view ids. setUp opens the dialog and records the listener's
 * outcome in results. Tests type into the two fields, press a button, then wait on the backend or
 * on the next dialog before asserting. Results stays empty until onAuthSuccess or onCancel fires,
 * so its length also serves as the completion signal.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTesting;
import testsupport.Backend;
import testsupport.IdNumbers;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * JUnit builds a fresh instance for each test, so this starts empty every time; the listener
     * appends "success:" plus the level, or "cancel".
     */
    private final StringBuilder results = new StringBuilder();
    private NameAuthenticationDialog dialog;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateTesting.init(activity, "ope-1001");
        OperateTesting.login(activity, "tester");
        OperateCenter.getInstance().nameAuthentication(activity, new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int smLevel) {
                results.append("success:").append(smLevel);
            }

            @Override
            public void onCancel() {
                results.append("cancel");
            }
        });
        // The dialog appears asynchronously, so setUp waits for it before any test looks up its
        // views.
        dialog = (NameAuthenticationDialog) awaitDialog(NameAuthenticationDialog.class);
    }

    /**
     * Polls until the latest dialog is both of the requested type and showing, then returns it;
     * checking isShowing keeps a created but already dismissed dialog from ending the wait.
     */
    private static Dialog awaitDialog(final Class<? extends Dialog> type) throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return type.isInstance(latest) && latest.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void type(String name, String id) {
        ((EditText) dialog.findViewById(getId("id_bind_realname"))).setText(name);
        ((EditText) dialog.findViewById(getId("id_bind_identify"))).setText(id);
    }

    private void submit() {
        dialog.findViewById(getId("id_bind_submit")).performClick();
    }

    @Test
    public void theDialogShowsTheServersTexts() {
        assertEquals("未成年人游戏时间受限", ((TextView) dialog.findViewById(getId("m4399_ioe_id_tv_bind_realname"))).getText().toString());
        assertEquals("提交", ((TextView) dialog.findViewById(getId("id_bind_submit"))).getText().toString());
        assertEquals("加入群聊", ((TextView) dialog.findViewById(getId("id_bind_friend_group_link"))).getText().toString());
    }

    @Test
    public void aNameKeepsOnlyChineseAndTheIdOnlyDigitsAndX() {
        // The mixed input checks the field filters: the Latin letter is dropped from the name, and
        // a and b are dropped from the ID, leaving 15 digits.
        type("张a三", "11010519900307ab1");
        assertEquals("张三", ((EditText) dialog.findViewById(getId("id_bind_realname"))).getText().toString());
        assertEquals("110105199003071", ((EditText) dialog.findViewById(getId("id_bind_identify"))).getText().toString());
    }

    @Test
    public void aWrongIdIsRefusedWithItsMessage() {
        String id = IdNumbers.of("19900307");
        // Keeps the first 17 characters of a generated number and replaces the last with 1 if it
        // was 0, otherwise with 0, so the final character always differs from the generated one.
        type("张三", id.substring(0, 17) + (id.charAt(17) == '0' ? "1" : "0"));
        submit();
        // Runs pending main-looper work so the toast posted by the click exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anAdultIsVerified() throws Exception {
        type("张三", IdNumbers.of("19900307"));
        submit();
        // The submit goes through the backend, so the test waits until the listener has written
        // something.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.length() > 0;
            }
        });
        assertEquals("success:2", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aMinorIsWarnedBeforeTheSubmit() throws Exception {
        // A birth year of the current year minus 12 with a March 7 birthday gives an age of 11 or
        // 12, depending on the run date, so the holder is always a minor.
        type("张三", IdNumbers.of((Calendar.getInstance().get(Calendar.YEAR) - 12) + "0307"));
        submit();
        // For a minor the submit first opens the warning; success with level 1 arrives only after
        // its right button is pressed.
        Dialog warning = awaitDialog(UnderAgeDialog.class);
        warning.findViewById(getId("btn_dialog_right")).performClick();
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.length() > 0;
            }
        });
        assertEquals("success:1", results.toString());
    }

    @Test
    public void leavingOffersTheTipWhichReopensWithWhatWasTyped() throws Exception {
        type("张三", "1101");
        // The fields hold unsubmitted text; cancel opens the tip dialog, and the tip's right
        // button opens a new real-name dialog that is expected to carry the same name and partial
        // number.
        dialog.findViewById(getId("id_bind_cancel")).performClick();
        Dialog tip = awaitDialog(UnPerfectTipDialog.class);
        tip.findViewById(getId("btn_dialog_right")).performClick();
        NameAuthenticationDialog reopened = (NameAuthenticationDialog) awaitDialog(NameAuthenticationDialog.class);
        assertEquals("张三", ((EditText) reopened.findViewById(getId("id_bind_realname"))).getText().toString());
        assertEquals("1101", ((EditText) reopened.findViewById(getId("id_bind_identify"))).getText().toString());
    }
}
