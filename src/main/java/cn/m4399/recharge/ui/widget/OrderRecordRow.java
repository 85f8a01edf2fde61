/*
 * One row of an order history table: inflated time, order, state and amount cells filled from an
 * OrderRecord, with backgrounds that alternate by position. The data constructor sets the row
 * background, fills the cells, then attaches a long-click handler. That handler opens a dialog
 * whose paste button puts the full order id on the clipboard and shows a toast. The XML
 * constructor only inflates the layout; it leaves record null and installs no long-click handler.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.recharge.model.OrderRecord;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import cn.m4399.recharge.utils.ToolKit.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderRecordRow extends LinearLayout {

    private OrderRecord record;
    /**
     * 86,400,000 ms, one day. The product fits in an int.
     */
    private long dayMillis = 3600 * 24 * 1000;

    public OrderRecordRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResUtils.getLayoutId("m4399_rec_item_record_row"),
                this);
    }

    public OrderRecordRow(Context context, OrderRecord record, int position) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View containerView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_item_record_row"),
                this);
        // Odd positions get the header background and even ones the gray body background. Position
        // 0 counts as even, and so does a negative odd number, since -1 % 2 is -1.
        if (position % 2 == 1) {
            containerView
                    .setBackgroundResource(ResUtils.getDrawableId("m4399_rec_record_header_bg"));
        } else {
            containerView
                    .setBackgroundResource(ResUtils.getDrawableId("m4399_rec_record_body_gray_bg"));
        }

        this.record = record;
        setItemText(position);
        // The longClickListener field initializer has already run by now, because Java runs field
        // initializers before the constructor body.
        setOnLongClickListener(longClickListener);
    }

    @SuppressLint("NewApi")
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            RecordEditorView view = new RecordEditorView(getContext());

            final BaseDialog dialog = new BaseDialog.Builder(getContext())
                    .setTheme(ResUtils.getStyleId("m4399WhiteDialogStyle"))
                    .setView(view).setCancelable(true).create();
            
            view.setEditor(new RecordEditorView.EditorListener() {

                @Override
                public void onPaste() {
                    ClipboardManager copy = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // ClipData needs API 11. Older devices fall back to setText with the raw order
                    // id.
                    if (Build.VERSION.SDK_INT >= 11) {
                        android.content.ClipData clip = android.content.ClipData
                                .newPlainText(
                                        localize("m4399_rec_record_editor_paste_label"),
                                        record.getOrderId());
                        copy.setPrimaryClip(clip);
                    } else {
                        copy.setText(record.getOrderId());
                    }
                    dialog.dismiss();
                    Toast.makeText(getContext(), localize("m4399_rec_record_editor_operation_result"),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    /**
     * Picks the pattern from a sliding 24-hour window around now, not from calendar days. For
     * example, with dayMillis at 86,400,000 and a time one hour before now, the first two tests
     * fail and now - dayMillis <= time < now picks the yesterday pattern. A time 25 hours ago
     * falls through to the oldest pattern.
     */
    private String getFormattedTime() {
        long now = TimeUtils.now(getContext());
        long time = Long.valueOf(record.getTime());
        String format;

        if (time > now + dayMillis) {
            format = localize("m4399_rec_time_formatter_after_today");
        } else if (time < now + dayMillis && time >= now) {
            format = localize("m4399_rec_time_formatter_today");
        } else if (time < now && time >= now - dayMillis) {
            format = localize("m4399_rec_time_formatter_yestoday");
        } else {
            format = localize("m4399_rec_time_formatter_before_yestorday");
        }

        // The chosen localized string is itself the SimpleDateFormat pattern, applied with
        // Locale.CHINA.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date(Long.valueOf(record.getTime()));
        return sdf.format(date);
    }

    private void setItemText(int position) {
        TextView txt = (TextView) this.findViewById(ResUtils.getId("tv_record_ptime"));
        applyRowColor(txt, position);
        if (txt != null) {
            txt.setText(getFormattedTime());
        }

        txt = (TextView) this.findViewById(ResUtils.getId("tv_record_porder"));
        applyRowColor(txt, position);
        if (txt != null) {
            // Shows 12 characters, indices 6 through 17, so the order id must be at least 18
            // characters long or substring throws.
            txt.setText(record.getOrderId().substring(6, 18));
        }

        txt = (TextView) this.findViewById(ResUtils.getId("tv_record_pstate"));
        applyRowColor(txt, position);
        if (txt != null) {
            txt.setText(record.getState().toString());
            // State code 3 gets the yellow text color; other codes keep the layout's color.
            if (record.getState().getCode() == 3) {
                txt.setTextColor(getContext().getResources().getColor(
                        ResUtils.getColorId("m4399_rec_color_yellow")));
            }

        }
        txt = (TextView) this.findViewById(ResUtils.getId("tv_record_pmoney"));
        applyRowColor(txt, position);
        if (txt != null) {
            txt.setText(record.getMoney());
        }

    }

    /**
     * Cell colors follow the same parity as the row background: odd positions get white, even ones
     * the black_f6f6f6 color resource.
     */
    private void applyRowColor(TextView txt, int position) {
        if (position % 2 == 1) {
            txt.setBackgroundColor(getContext().getResources().getColor(
                    ResUtils.getColorId("m4399_rec_color_white")));
        } else {
            txt.setBackgroundColor(getContext().getResources().getColor(
                    ResUtils.getColorId("m4399_rec_color_black_f6f6f6")));
        }
    }


    private String localize(String key) {
        return ResUtils.getString(key);
    }
}
