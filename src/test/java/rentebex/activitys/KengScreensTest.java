/*
 * Tests the game SDK's screens. These cover the launcher's login and real-name flow, ID checking
 * and age, tourist mode and rest reminders, input dialogs and screens, comments, the announcement,
 * the start video and the debug panel. Most tests start from KengTesting.start() and seed
 * SharedObject keys to pick a branch. They then click views in the latest dialog and read results
 * back from SharedObject, dialog texts or the Intents an Activity started. The Backend rule
 * exposes the server, whose state a test can edit before the SDK reads it.
 */
package rentebex.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import example.GameActivity;
import rentebex.KengTesting;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.listeners.CommonCloseListener;
import rentebex.listeners.DialogListener;
import rentebex.listeners.EditTextListener;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import testsupport.Backend;
import testsupport.IdNumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KengScreensTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Casts the view to TextView, so it works for any id whose view is a TextView or one of its
     * subclasses, such as a button.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Fills the real-name dialog that is showing with a name and the number of someone born on
     * that day (yyyyMMdd), submits it and waits out the check; gives the dialog back.
     */
    private static Dialog submitRealName(String birth) {
        Dialog realName = ShadowDialog.getLatestDialog();
        ((EditText) realName.findViewById(R.id.alert_auth_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.alert_auth_id)).setText(IdNumbers.of(birth));
        realName.findViewById(R.id.alert_positive).performClick();
        // Advancing the main looper 2600 ms lets the check's delayed result run before the caller
        // inspects the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return realName;
    }

    /**
     * Each call takes one Intent from the source Activity's queue. It asserts the Intent names the
     * wanted class and builds that Activity from it, so the new Activity gets the Intent's extras.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void awaitOnlineData() throws Exception {
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KengSDK.getInstance().getOnlineData("WELCOME", null) != null;
            }
        });
    }

    @Test
    public void withAntiAddictionClosedOnlineTheLauncherStartsTheGameAtOnce() throws Exception {
        // Changes the server's online parameters before the SDK starts, so ANTIINDULGENCE_IS_CLOSE
        // is already "true" when the online data arrives.
        backend.server.state.getJSONObject("keng").getJSONObject("online").getJSONObject("online")
                .put("ANTIINDULGENCE_IS_CLOSE", "true");
        KengTesting.reset();
        KengSDK.initAppliction();
        // Online data must be present before the launcher is built, so the launcher can start
        // GameActivity at once and finish itself without showing a login.
        awaitOnlineData();
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        KengSDK.getInstance().showAuthenticationView(launcher);
        assertEquals("游客体验", text(ShadowDialog.getLatestDialog(), R.id.alert_negative));
    }

    @Test
    public void theLauncherLeadsFromLoginToRealNameToTheGame() throws Exception {
        KengTesting.reset();
        KengSDK.initAppliction();
        // Seeds play time and spend counters tagged with an earlier day and month; building the
        // launcher resets both to "0", as the next two assertions check.
        SharedObject.updateKey("keng_daydata", "20200101");
        SharedObject.updateKey("keng_authentication_time", "50");
        SharedObject.updateKey("keng_monthdata", "202001");
        SharedObject.updateKey("keng_authentication_buymoney", "300");
        AuthenticationActivity launcher = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        assertEquals("0", SharedObject.getString("keng_authentication_time"));
        assertEquals("0", SharedObject.getString("keng_authentication_buymoney"));
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("登录", text(login, R.id.alert_title));
        // The login dialog's negative button skips login and opens the real-name dialog, whose
        // negative button offers tourist play.
        login.findViewById(R.id.alert_negative).performClick();

        Dialog realName = ShadowDialog.getLatestDialog();
        assertEquals("游客体验", text(realName, R.id.alert_negative));
        submitRealName("19900307");

        assertEquals(GameActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, proving the launcher started exactly one Activity.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
        assertEquals("true", SharedObject.getString("keng_authentication"));
        // The expected age is the current year minus the birth year 1990.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990),
                SharedObject.getString("keng_authenticationage"));
    }

    @Test
    public void aWrongIdNumberIsRefused() throws Exception {
        Activity game = KengTesting.start();
        // The real-name dialog's variant depends on keng_touristmode, so the mode is seeded before
        // the dialog is shown.
        SharedObject.updateKey("keng_touristmode", "default");
        KengSDK.getInstance().showAuthenticationView(game);
        // 20100230 is not a valid date, since February has no 30th. The dialog stays open, a toast
        // asks for the number again and keng_authentication is never written.
        Dialog realName = submitRealName("20100230");
        assertTrue(realName.isShowing());
        assertEquals("身份证号码信息有误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(null, SharedObject.getString("keng_authentication"));
    }

    @Test
    public void theAgeCountsFromTheBirthDate() throws Exception {
        Activity game = KengTesting.start();
        SharedObject.updateKey("keng_touristmode", "end");
        KengSDK.getInstance().showAuthenticationView(game);
        // A birth date 18 years back plus one day means the 18th birthday is tomorrow, so the
        // stored age is 17.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        submitRealName(new java.text.SimpleDateFormat("yyyyMMdd").format(birth.getTime()));
        assertEquals("17", SharedObject.getString("keng_authenticationage"));
    }

    @Test
    public void theRealNameDialogHasItsFourVariants() throws Exception {
        Activity game = KengTesting.start();
        SharedObject.updateKey("keng_touristmode", "end");
        KengSDK.getInstance().showAuthenticationView(game);
        // Mode end hides the negative button. Mode start with PayHandler.istouristmode true labels
        // it as cancelling. Mode default with today's kengday file present hides it again and
        // moves the stored mode to end.
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).getVisibility());
        SharedObject.updateKey("keng_touristmode", "start");
        rentebex.handler.PayHandler.istouristmode = true;
        KengSDK.getInstance().showAuthenticationView(game);
        assertEquals("取消认证", text(ShadowDialog.getLatestDialog(), R.id.alert_negative));
        rentebex.handler.PayHandler.istouristmode = false;
        SharedObject.updateKey("keng_touristmode", "default");
        KengSDK.getInstance().createNewFile(Utils.getMetaDataKey("KENG_APPID") + "kengday.txt");
        KengSDK.getInstance().showAuthenticationView(game);
        assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).getVisibility());
        assertEquals("end", SharedObject.getString("keng_touristmode"));
    }

    @Test
    public void touristModeAfterTheResetLastsAnHourThenAsksForTheRealName() throws Exception {
        Activity game = KengTesting.start();
        SharedObject.updateKey("keng_touristmode", "default");
        AuthenticationActivity.isShowAuthenticationMode = true;
        KengSDK.getInstance().createNewFile(Utils.getMetaDataKey("KENG_APPID") + "kengday.txt");
        KengSDK.getInstance().showAuthenticationView(game);
        // Negative then positive chooses tourist play and confirms it. This sets the mode to start
        // and writes today's date followed by default into the day file.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals("start", SharedObject.getString("keng_touristmode"));
        assertEquals(KengSDK.getInstance().getDate() + "default", KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID") + "kengday.txt"));

        // The SDK's timer is cancelled and the test pauses briefly, then drives the duration check
        // by hand below.
        KengSDK.timer.cancel();
        Thread.sleep(100);
        // With the stored tourist time at 60, confirming the check ends tourist mode and the
        // real-name dialog appears next.
        SharedObject.updateKey("keng_touristmode_time", "60");
        KengSDK.getInstance().touristModeCheckDuration();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals("end", SharedObject.getString("keng_touristmode"));
        assertEquals("实名认证", text(ShadowDialog.getLatestDialog(), R.id.alert_title));

        SharedObject.updateKey("keng_touristmode", "start");
        // With mode start and an empty day file, confirming the check writes today's date followed
        // by end into the file.
        KengSDK.getInstance().fileWirte("", Utils.getMetaDataKey("KENG_APPID") + "kengday.txt");
        KengSDK.getInstance().touristModeCheckDuration();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertEquals(KengSDK.getInstance().getDate() + "end", KengSDK.getInstance().fileRead(Utils.getMetaDataKey("KENG_APPID") + "kengday.txt"));
    }

    @Test
    public void theCurfewTipClosesTheGame() throws Exception {
        Activity game = KengTesting.start();
        // Showing the curfew tip sets isShowHealthTipsing, and its confirm button finishes the
        // game Activity.
        KengSDK.getInstance().showHealthTipsTimeSlot();
        assertTrue(AuthenticationActivity.isShowHealthTipsing);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aMinorPastTheDailyLimitIsToldToRest() throws Exception {
        KengTesting.start();
        // A stored play time of 90 for today is past the minor's daily limit, so the check shows
        // the rest message.
        SharedObject.updateKey("keng_authentication_time", "90");
        KengSDK.getInstance().checkHealthTipsDuration();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.alert_msg).contains("未成年人游戏时间不得超过"));
    }

    @Test
    public void theModelInputLimitsItsLength() throws Exception {
        KengTesting.start();
        final StringBuilder typed = new StringBuilder();
        // With a maximum length of 4, typing abcdefg leaves abcd in the field, and onSure reads
        // that back through getEditMsg.
        KengSDK.getInstance().showModelInputView("昵称", "请输入", 4, new DialogListener() {
            @Override
            public void onSure(AlertDialog dialog) {
                typed.append(dialog.getEditMsg());
            }

            @Override
            public void onChannel() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_edit)).setText("abcdefg");
        dialog.findViewById(R.id.alert_positive).performClick();
        assertEquals("abcd", typed.toString());
    }

    @Test
    public void theInputScreenReportsTheTextAndItsClosing() throws Exception {
        Activity game = KengTesting.start();
        final StringBuilder events = new StringBuilder();
        KengSDK.getInstance().showInput("说点什么", 10, new CommonCloseListener() {
            @Override
            public void onClose() {
                events.append(" closed");
            }
        }, new EditTextListener() {
            @Override
            public void onText(String text) {
                events.append(text);
            }
        });
        // showInput starts EditActivity, which is built here from the Intent it queued so it gets
        // the hint. Confirming finishes it, and destroying the controller fires the close listener
        // after the text listener, giving "你好 closed".
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        EditActivity edit = controller.get();
        EditText input = (EditText) edit.findViewById(R.id.edit_input);
        assertEquals("说点什么", input.getHint().toString());
        input.setText("你好");
        edit.findViewById(R.id.edit_sure).performClick();
        assertTrue(edit.isFinishing());
        controller.destroy();
        assertEquals("你好 closed", events.toString());
    }

    @Test
    public void commentsOfTheLevelAreShown() throws Exception {
        Activity game = KengTesting.start();
        KengSDK.getInstance().openCommentView("level1", "main", "tok");
        CommentViewActivity comments = open(game, CommentViewActivity.class);
        final ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The list's adapter is set only once the comments arrive, so the test waits for it before
        // reading item 0.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals("玩家甲：这关不难", list.getAdapter().getItem(0));
    }

    @Test
    public void theAnnouncementIsShown() throws Exception {
        Activity game = KengTesting.start();
        // The announcement data must have arrived before openAnnouncement, so the notice screen
        // has a title to show.
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return KengSDK.getInstance().getAnnouncemen().getAnnouncement() != null;
            }
        });
        KengSDK.getInstance().openAnnouncement();
        NoticeAcyivity notice = open(game, NoticeAcyivity.class);
        assertEquals("开服公告", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
    }

    @Test
    public void theStartVideoClosesWithoutAVideo() throws Exception {
        Activity game = KengTesting.start();
        KengSDK.getInstance().showVideoStart();
        // With no start video available, the start video screen finishes as soon as it is set up.
        assertTrue(open(game, VideoStartActivity.class).isFinishing());
    }

    @Test
    public void theDebugBallOpensThePanelWhoseButtonsShowWhatTheySay() throws Exception {
        Activity game = KengTesting.start();
        // Clicking the debug ball at 50,50 opens the panel. The pay test button switches product
        // 1's price: 0 after the first click and 6 after the second.
        new FloatView(game, 50, 50).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.pay_btntest).performClick();
        assertEquals(0, KengSDK.getInstance().getProductPrice(1));
        panel.findViewById(R.id.pay_btntest).performClick();
        assertEquals(6, KengSDK.getInstance().getProductPrice(1));
        // Each info button opens a message dialog whose text must equal the entry at the same
        // index in shown, so the two arrays have to stay the same length.
        int[] buttons = {R.id.sdkVersion, R.id.get_appid, R.id.initad, R.id.shenhe};
        String[] shown = {"1.1.6", "keng-1001", "standin", "非审核"};
        for (int i = 0; i < buttons.length; i++) {
            panel.findViewById(buttons[i]).performClick();
            assertEquals(shown[i], text(ShadowDialog.getLatestDialog(), R.id.alert_msg));
        }
        int[] lists = {R.id.comment_log, R.id.sdklist, R.id.paycodes, R.id.cheakAdPos, R.id.adParam};
        // Each list button opens a dialog whose list has at least one entry and whose edit field
        // is hidden.
        for (int list : lists) {
            panel.findViewById(list).performClick();
            assertTrue(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list)).getAdapter().getCount() > 0);
            assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.alert_edit).getVisibility());
        }
        panel.findViewById(R.id.dialogclose).performClick();
        assertTrue(!panel.isShowing());
    }
}
