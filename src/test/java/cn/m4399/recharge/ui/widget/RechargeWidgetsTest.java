/*
 * Robolectric tests for the recharge widgets, each built directly on a fresh activity after
 * ToolKit.init supplies the context that name-based ResUtils lookups need. The balance bar is
 * checked through its callback and through what it shows once the backend answers. The order row
 * is checked through its labels and its long-press copy dialog. The smaller views and dialogs are
 * checked by clicking their buttons and reading the results back. The last tests clear ToolKit's
 * statics to show lookups without a context, and render a dash line into a bitmap.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.recharge.model.OrderRecord;
import cn.m4399.recharge.utils.ToolKit;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import testsupport.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RechargeWidgetsTest {
    @Rule
    public Backend backend = new Backend();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must run before any widget is built, since both the widgets and these tests find
        // views and strings through ResUtils.
        ToolKit.init(activity);
    }

    @Test
    public void inquiryBarShowsTheBalanceWithoutItsCents() throws Exception {
        final InquiryBar bar = new InquiryBar(activity);
        final AtomicReference<String> balance = new AtomicReference<>();
        // The callback may run on another thread after the request, so the result goes into an
        // AtomicReference that the wait below polls.
        bar.queryBalance("1001", "tok-1001", "game", new InquiryBar.BalanceCallback() {
            @Override
            public void onResult(boolean isSuccess, String msg, String value) {
                balance.set(isSuccess + ":" + value);
            }
        });
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.get() != null;
            }
        });
        // The callback receives the amount with cents (12.00), while the second child of the
        // content view shows it without them (12).
        assertEquals("true:12.00", balance.get());
        assertEquals("游币余额：", text(bar, "content_prefix"));
        assertEquals("12", ((TextView) ((android.view.ViewGroup) bar.findViewById(ResUtils.getId("content"))).getChildAt(1)).getText().toString());
    }

    @Test
    public void inquiryBarOffersARefreshWhenTheTokenIsWrong() throws Exception {
        final InquiryBar bar = new InquiryBar(activity);
        // The token is not the one accepted for this user, so the query fails.
        bar.queryBalanceSimple("1001", "stolen", "game");
        // This is fetched before the wait because the wait watches this view, which turns visible
        // once the failure text is set.
        final TextView balanceView = (TextView) ((android.view.ViewGroup) bar.findViewById(ResUtils.getId("content"))).getChildAt(1);
        Backend.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balanceView.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("查询失败，点击刷新", balanceView.getText().toString());
        // On failure the prefix label is hidden, so only the refresh text remains.
        assertEquals(View.GONE, bar.findViewById(ResUtils.getId("content_prefix")).getVisibility());
    }

    @Test
    public void orderRowLabelsTodayAndCopiesTheOrderId() throws Exception {
        long now = System.currentTimeMillis();
        // State 3 is expected to show the yellow label, and a time of now gives the today prefix
        // followed by hour and minute.
        OrderRecord record = new OrderRecord(new JSONObject().put("order_id", "2026121200012345678")
                .put("time", String.valueOf(now)).put("money", "6").put("state", 3));
        OrderRecordRow row = new OrderRecordRow(activity, record, 0);

        assertEquals("今天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(now)), text(row, "tv_record_ptime"));
        // The row shows twelve characters of the 19-character id, index 6 through 17, leaving out
        // the first six and the last one; the full id is what gets copied.
        assertEquals("120001234567", text(row, "tv_record_porder"));
        TextView state = row.findViewById(ResUtils.getId("tv_record_pstate"));
        assertEquals("处理中", state.getText().toString());
        assertEquals(activity.getResources().getColor(ResUtils.getColorId("m4399_rec_color_yellow")), state.getCurrentTextColor());

        activity.setContentView(row);
        row.performLongClick();
        // The long press opens a dialog whose paste button puts the full id on the clipboard and
        // then closes it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtils.getId("btn_paste")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2026121200012345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orderRowLabelsYesterday() throws Exception {
        // One minute before the value from TimeUtils.now, which this test expects to fall on the
        // previous day.
        long yesterday = ToolKit.TimeUtils.now(activity) - 60 * 1000;
        OrderRecord record = new OrderRecord(new JSONObject().put("order_id", "2026121100012345678")
                .put("time", String.valueOf(yesterday)).put("money", "6").put("state", 1));
        assertTrue(text(new OrderRecordRow(activity, record, 1), "tv_record_ptime").startsWith("昨天 "));
    }

    @Test
    public void navBarSendsEachSideToItsOwnCallback() {
        RechargeNavBarView bar = new RechargeNavBarView(activity, null);
        final StringBuilder clicks = new StringBuilder();
        bar.setOnClickListener(new RechargeNavBarView.NavListener() {
            @Override
            public void onLeftClick() {
                clicks.append("L");
            }

            @Override
            public void onRightClick() {
                clicks.append("R");
            }
        });
        // Each side is clicked once, so LR shows that left reached onLeftClick and right reached
        // onRightClick, once each.
        bar.findViewById(ResUtils.getId("left_view")).performClick();
        bar.findViewById(ResUtils.getId("sdk_title_right")).performClick();
        assertEquals("LR", clicks.toString());
    }

    @Test
    public void recordEditorForwardsBothButtons() {
        RecordEditorView editor = new RecordEditorView(activity);
        final StringBuilder calls = new StringBuilder();
        editor.setEditor(new RecordEditorView.EditorListener() {
            @Override
            public void onPaste() {
                calls.append("paste ");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        editor.findViewById(ResUtils.getId("btn_paste")).performClick();
        editor.findViewById(ResUtils.getId("btn_cancel")).performClick();
        assertEquals("paste cancel", calls.toString());
    }

    @Test
    public void codeDialogReadsTheTypedCodeAndCancels() {
        FtnnIDCodeDialog dialog = new FtnnIDCodeDialog(activity);
        final StringBuilder sure = new StringBuilder();
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure.append("sure");
            }
        });
        // The code image is set before show, and after the sure click the typed code is read back
        // through getCode.
        dialog.setCodeImage(Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888));
        dialog.show();
        ((EditText) dialog.findViewById(ResUtils.getId("id_edittext"))).setText("a7k2");
        dialog.findViewById(ResUtils.getId("alert_sure")).performClick();
        assertEquals("a7k2", dialog.getCode());
        assertEquals("sure", sure.toString());
        assertEquals("确定", ((TextView) dialog.findViewById(ResUtils.getId("alert_sure_tv"))).getText().toString());
        dialog.findViewById(ResUtils.getId("alert_cancel")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsAndUpdatesItsMessage() {
        // createAndShow builds and shows in one step, and updateMessage replaces the text in
        // place.
        FtnnProgressDialog dialog = FtnnProgressDialog.createAndShow(activity, "加载中");
        assertEquals("加载中", ((TextView) dialog.findViewById(ResUtils.getId("pgd_message"))).getText().toString());
        dialog.updateMessage("还在加载");
        assertEquals("还在加载", ((TextView) dialog.findViewById(ResUtils.getId("pgd_message"))).getText().toString());
        final StringBuilder cancelled = new StringBuilder();
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled.append("cancel");
            }
        });
        dialog.findViewById(ResUtils.getId("pgd_cancel")).performClick();
        assertEquals("cancel", cancelled.toString());

        // The second dialog sets its cancel listener before show, checking that a listener
        // registered that early still reaches the cancel button.
        FtnnProgressDialog early = new FtnnProgressDialog(activity);
        early.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled.append(" early");
            }
        });
        early.show();
        early.findViewById(ResUtils.getId("pgd_cancel")).performClick();
        assertEquals("cancel early", cancelled.toString());
    }

    @Test
    public void lookupsByNameFindTheAppsResourcesAndNothingBeforeAContext() throws Exception {
        assertEquals("确定", ResUtils.getString("m4399_rec_ok"));
        // An unknown name yields 0 instead of throwing.
        assertEquals(0, ResUtils.getId("no_such_view"));
        // Resets ToolKit's static fields, dropping the context set in setUp; afterwards the string
        // lookup yields an empty string and the layout lookup yields 0.
        testsupport.Statics.clear(ToolKit.class);
        assertEquals("", ResUtils.getString("m4399_rec_ok"));
        assertEquals(0, ResUtils.getLayoutId("m4399_inquiry_bar"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashLineIsDrawnInItsColour() {
        DashLineView line = new DashLineView(activity, null);
        // A 100 by 10 layout matches the bitmap, so pixel (1,5) sits on the vertical middle near
        // the left edge.
        line.layout(0, 0, 100, 10);
        Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        // ORing with Color.BLACK (0xFF000000) forces the alpha byte to full and keeps red, green
        // and blue, so only the colour is compared.
        assertEquals(activity.getResources().getColor(ResUtils.getColorId("m4399_rec_color_dash_line")),
                bitmap.getPixel(1, 5) | Color.BLACK);
    }

    /**
     * Reads the text of the TextView found under the given id name inside root.
     */
    private static String text(View root, String id) {
        return ((TextView) root.findViewById(ResUtils.getId(id))).getText().toString();
    }
}
