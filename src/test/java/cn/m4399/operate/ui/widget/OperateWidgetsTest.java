/*
 * Tests the SDK's UI widgets one by one: the coupon, index, video and game adapters; the web page,
 * styled, common, error, download, contact, greeting and share-warning dialogs; and the
 * remaining-time bubble. setUp only runs init, so tests that need account data call signIn first.
 * Click callbacks append to calls, which lets a test check both which callbacks ran and in what
 * order. Delays are played out with idle on the main looper instead of sleeping.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateTesting;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.model.GameItem;
import cn.m4399.operate.model.ShareItem;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.model.VideoItem;
import cn.m4399.recharge.model.Coupon;
import testsupport.Backend;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperateWidgetsTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so this buffer starts empty every time.
     */
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateTesting.init(activity, "ope-1001");
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(getId(id))).getText().toString();
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever falls due, so delayed
     * shows and hides can be checked at exact moments.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void signIn() throws Exception {
        OperateTesting.login(activity, "tester");
    }

    private static Coupon coupon(String json) throws Exception {
        // The extra fields come after the defaults, and the game_id:'77' case expects the later
        // value to win, so each coupon only states what differs.
        return new Coupon(new JSONObject("{id:'c',name:'满减券',amount:5,min_consumption:30,valid_date:'2026-12-31',game_id:'88'," + json + "}"));
    }

    @Test
    public void couponsShowTheirState() throws Exception {
        // Builds six coupons, one per state in list order: drawable, drawn with a tip, usable,
        // another game's, overdue and locked.
        CouponListAdapter adapter = new CouponListAdapter(activity, Arrays.asList(
                coupon("remain_count:3"), coupon("remain_count:3,drawn_count:1,drawn_tip:'已领取1张'"),
                coupon("usable:true"), coupon("game_id:'77'"), coupon("overdue:true"), coupon("locked:true")));
        View drawable = adapter.getView(0, null, null);
        // A drawable coupon shows the get mask, while its description still gives the expiry text.
        assertEquals(View.VISIBLE, drawable.findViewById(getId("coupon_get_mask")).getVisibility());
        assertEquals("有效期至2026-12-31", text(drawable, "coupon_des"));
        assertEquals("已领取1张", text(adapter.getView(1, null, null), "coupon_des"));
        assertEquals("有效期至2026-12-31", text(adapter.getView(2, null, null), "coupon_des"));
        assertEquals("仅限其它游戏使用", text(adapter.getView(3, null, null), "coupon_des"));
        View overdue = adapter.getView(4, null, null);
        assertEquals("已过期", text(overdue, "coupon_des"));
        assertEquals(View.VISIBLE, overdue.findViewById(getId("coupon_corner_icon")).getVisibility());
        assertEquals("已锁定", text(adapter.getView(5, null, null), "coupon_des"));
        // The limit line is built from min_consumption, here 30.
        assertEquals("满30元可用", text(drawable, "coupon_limit"));
    }

    @Test
    public void theChooserMarksTheChosenCoupon() throws Exception {
        CouponSelectAdapter adapter = new CouponSelectAdapter(activity, Arrays.asList(coupon("id:'a'"), coupon("id:'b'")));
        // Index 1 (id b) should get the chosen icon and index 0 the unchosen one, compared by the
        // resource each drawable was created from.
        adapter.setChosenId("b");
        ImageView chosen = adapter.getView(1, null, null).findViewById(getId("coupon_choose_icon"));
        ImageView other = adapter.getView(0, null, null).findViewById(getId("coupon_choose_icon"));
        assertEquals(cn.m4399.recharge.utils.ToolKit.ResUtils.getDrawableId("m4399_rec_coupon_chosed"), shadowOf(chosen.getDrawable()).getCreatedFromResId());
        assertEquals(cn.m4399.recharge.utils.ToolKit.ResUtils.getDrawableId("m4399_rec_coupon_unchosed"), shadowOf(other.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsAndGridsShowTheirItemsAndAGameDownloads() throws Exception {
        IndexListAdapter index = new IndexListAdapter(activity,
                Collections.singletonList(new ShareItem("m4399_ope_game_store", "m4399_ope_share_gamebox_icon")));
        // The first ShareItem argument decides the name shown in the row.
        assertEquals("游戏盒", text(index.getView(0, null, null), "name_tv"));
        VideoGridAdapter videos = new VideoGridAdapter(activity,
                Collections.singletonList(new VideoItem(new JSONObject("{title:'攻略视频',image_url:''}"))));
        assertEquals("攻略视频", text(videos.getView(0, null, null), "index_video_name"));

        GameGridAdapter games = new GameGridAdapter(activity, Collections.singletonList(
                new GameItem(new JSONObject("{title:'新游戏',image_url:'',download_url:'https://game.example/new.apk'}"))));
        View cell = games.getView(0, null, null);
        assertEquals("新游戏", text(cell, "index_game_name"));
        // Tapping download enqueues a DownloadManager request for the item's URL and,
        // asynchronously, sends an operate event whose record contains "20"; the await polls the
        // server's records for it.
        cell.findViewById(getId("index_download")).performClick();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://game.example/new.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backend.server.records("operate_events").toString().contains("\"20\"");
            }
        });
    }

    @Test
    public void theWebPageDialogShowsOnceThePageIsLoaded() throws Exception {
        WebPageDialog page = new WebPageDialog(activity, "活动", "activity.example/news", true);
        page.createDialog();
        // webView is private, so reflection is the only way to reach its shadow.
        Field field = WebPageDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(page);
        assertEquals("https://activity.example/news", shadowOf(webView).getLastLoadedUrl());
        // Nothing may show before the page has finished loading; a second onPageFinished must
        // leave the one dialog showing rather than hide it.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://activity.example/news");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://activity.example/news");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theStyledDialogNamesTheGameAndAnswers() {
        // %s is filled with the configured game name in book-title marks. Clicking the button at
        // index 1 of root child 2 passes true to the callback and closes the dialog.
        DialogHelper.showConfirmDialog(activity, 0, "欢迎来到%s", "好", "不", new DialogHelper.ConfirmCallback() {
            @Override
            public void onResult(boolean confirmed) {
                calls.append(confirmed);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎来到《示例游戏》", ((TextView) dialog.findViewById(getId("dialog_style_content"))).getText().toString());
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
        assertEquals("true", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theCommonDialogUsesOneOrTwoButtons() {
        DialogCommon one = new DialogCommon(activity);
        one.setLeftListener(new DialogCommon.LeftClickListener() {
            @Override
            public void onLeftClick() {
                calls.append("left ");
            }
        });
        DialogCommon.DialogInfo info = new DialogCommon.DialogInfo();
        info.title = "标题";
        info.message = "内容";
        info.buttons = new String[]{"知道了"};
        one.displayInfo(info);
        // With one button, the right button is hidden and the left click reaches the left
        // listener.
        assertEquals(View.GONE, one.findViewById(getId("btn_dialog_right")).getVisibility());
        one.findViewById(getId("btn_dialog_left")).performClick();
        assertEquals(View.GONE, one.findViewById(getId("iv_dialog_title_logo")).getVisibility());

        // With two buttons, the right listener fires, so calls now reads the left click followed
        // by this one.
        info.buttons = new String[]{"取消", "确定"};
        info.iconRes = 0;
        DialogCommon two = new DialogCommon(activity);
        two.displayInfoWithListeners(info, new DialogCommon.RightClickListener() {
            @Override
            public void onRightClick() {
                calls.append("right");
            }
        }, null);
        two.findViewById(getId("btn_dialog_right")).performClick();
        assertEquals("left right", calls.toString());

        // An empty button array hides the left button as well.
        info.buttons = new String[0];
        DialogCommon none = new DialogCommon(activity);
        none.displayInfoWithListeners(info, new DialogCommon.RightClickListener() {
            @Override
            public void onRightClick() {
            }
        }, null);
        assertEquals(View.GONE, none.findViewById(getId("btn_dialog_left")).getVisibility());
    }

    @Test
    public void theUpdateErrorDialogRetriesTheCheck() throws Exception {
        // Code and message are joined into a two-line text. The right button closes the dialog and
        // starts the update check again, which the await sees as a DialogLoading on top.
        DialogErrorMsg error = new DialogErrorMsg(activity, 5, "网络异常");
        error.show();
        assertEquals(View.VISIBLE, error.findViewById(getId("iv_dialog_title_logo")).getVisibility());
        assertEquals("错误码：5\n错误信息：网络异常", text(error.findViewById(android.R.id.content), "tv_dialog_msg"));
        error.findViewById(getId("btn_dialog_right")).performClick();
        assertFalse(error.isShowing());
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogLoading;
            }
        });
    }

    @Test
    public void theDownloadDialogShowsProgressRetryAndPreparing() throws Exception {
        DialogLoading loading = new DialogLoading(activity);
        loading.setLeftListener(new DialogCommon.LeftClickListener() {
            @Override
            public void onLeftClick() {
                calls.append("cancel");
            }
        });
        // Size 4194304 is 4 MiB, so after 1048576 bytes (1 MiB) the bar should read 25 and the
        // label 1.00M/4.00M.
        loading.showUpdate(new UpdateInfo(new JSONObject("{update:true,version_name:'1.1',size:4194304}")));
        loading.show();
        loading.resetProgress();
        View root = loading.findViewById(android.R.id.content);
        assertEquals("更新1.1", text(root, "tv_dialog_title"));
        loading.setDownloaded(1048576);
        // Progress is read only after idling, so any update posted to the main looper has run
        // first.
        idle(500);
        assertEquals(25, loading.progressBar.getProgress());
        assertEquals("1.00M/4.00M", text(root, "tv_download_size"));
        loading.showRetry(new DialogLoading.RetryListener() {
            @Override
            public void onRetry() {
                calls.append("retry");
            }
        });
        // In retry mode the right button calls onRetry rather than the left listener, so calls
        // holds only retry.
        loading.findViewById(getId("btn_dialog_right")).performClick();
        loading.showPreparing();
        assertEquals("正在准备安装…", text(root, "tv_download_status"));
        assertEquals("retry", calls.toString());
    }

    @Test
    public void contactServiceCopiesTheQqAndDials() throws Exception {
        signIn();
        ContactServiceDialog contact = new ContactServiceDialog(activity);
        contact.show();
        // Labels come from the signed-in game config; with two service phones, both are listed
        // separated by a slash.
        assertEquals("客服QQ：800004399", text(contact.findViewById(android.R.id.content), "contact_qq_label"));
        assertEquals("客服电话：020-1234 / 020-5678", text(contact.findViewById(android.R.id.content), "contact_phone_label"));
        contact.findViewById(getId("contact_qq")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800004399", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the phone entry dials the first number and closes the dialog, while contact_qq
        // copies its number to the clipboard.
        contact.findViewById(getId("contact_phone")).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-1234", dial.getDataString());
        assertFalse(contact.isShowing());

        // A config with a single phone lists just that number.
        AppSession.getInstance().getGameConfig().update(new JSONObject("{service_phone:'020-1234'}"));
        ContactServiceDialog single = new ContactServiceDialog(activity);
        single.show();
        assertEquals("客服电话：020-1234", text(single.findViewById(android.R.id.content), "contact_phone_label"));
    }

    @Test
    public void theGreetingAppearsThenGoes() {
        DialogGreeting greeting = new DialogGreeting(activity);
        greeting.showMessage("欢迎回来");
        // The greeting is still hidden 1.4 s after showMessage, is shown by 1.6 s, and is gone
        // again by 6.1 s.
        idle(1400);
        assertFalse(greeting.isShowing());
        idle(200);
        assertTrue(greeting.isShowing());
        idle(4500);
        assertFalse(greeting.isShowing());
    }

    @Test
    public void theShareWarningCountsClosesAndCanBeTurnedOff() throws Exception {
        signIn();
        // Each round shows the warning after a delay and closes it with a touch; three rounds
        // bring the count for uid 1001 to 3.
        for (int i = 0; i < 3; i++) {
            DialogShareWarn.showIfNeeded();
            idle(600);
            ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        assertEquals(3, DialogShareWarn.getWarnCount("1001"));
        // From the fourth showing the no-warn option appears. Tapping it sets the count to
        // Integer.MAX_VALUE, after which showIfNeeded puts up no new dialog.
        DialogShareWarn.showIfNeeded();
        idle(600);
        Dialog warn = ShadowDialog.getLatestDialog();
        View noWarn = warn.findViewById(getId("no_warn"));
        assertEquals(View.VISIBLE, noWarn.getVisibility());
        noWarn.performClick();
        assertEquals(Integer.MAX_VALUE, DialogShareWarn.getWarnCount("1001"));
        DialogShareWarn.showIfNeeded();
        idle(600);
        assertTrue(ShadowDialog.getLatestDialog() == warn);
    }

    @Test
    public void noShareWarningWithoutALiveActivity() throws Exception {
        // With only the application context left and the activity finishing, no dialog may be
        // added; reset restores the context for the next test.
        AppSession.getInstance().setContext(activity.getApplicationContext());
        activity.finish();
        int shown = ShadowDialog.getShownDialogs().size();
        DialogShareWarn.showIfNeeded();
        idle(600);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theRemainingTimeBubbleOpensItsLinkOnTheFirstTap() throws Exception {
        signIn();
        AppSession.getInstance().attach(activity);
        View content = android.view.LayoutInflater.from(activity).inflate(
                cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId("m4399_ope_banner_remain_time"), null);
        BannerPopup bubble = new BannerPopup().setContent(content, "剩余30分钟", "https://anti.example", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calls.append("link");
            }
        }).show();
        TextView text = content.findViewById(getId("m4399_ope_id_banner_content"));
        // The text is the message, then an ideographic space, then the link label; the link is the
        // first ClickableSpan and runs the given listener.
        assertEquals("剩余30分钟\u3000查看详情", text.getText().toString());
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(text);
        assertEquals("link", calls.toString());
        // The negative action removes the content view from its parent, closing the bubble.
        content.findViewById(getId("m4399_ope_id_banner_action_negative")).performClick();
        assertTrue(content.getParent() == null);
        assertNotNull(bubble);
    }
}
