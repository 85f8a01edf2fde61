/*
 * Shows a real-name verification form that takes a name and an 18-character ID number, filters
 * both fields as they are typed, and submits them through NameAuthController. Submitting checks
 * the name characters, the ID checksum and whether the holder is 18 or over. An adult, or a
 * session with the under-age tip turned off, goes straight to the controller; otherwise an
 * UnderAgeDialog replaces this one. Cancelling with cancelTipEnabled set hands the typed text to
 * UnPerfectTipCallback, whose tip dialog can reopen a prefilled copy of this form. All displayed
 * strings come from the AuthResult given at construction.
 */
package cn.m4399.operate.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.NameAuthController;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.data.auth.AuthResult;
import cn.m4399.operate.data.auth.AuthTips;
import cn.m4399.operate.data.auth.TipsLoader;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.ToolKit.ClipboardUtil;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import cn.m4399.recharge.utils.ToolKit.SpanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description：实名制认证
 */
public class NameAuthenticationDialog extends Dialog implements DialogInterface.OnCancelListener {
    private LimitEditText nameEdit;
    private LimitEditText idEdit;
    private TextView submitView;
    /**
     * Called with the session user's name-auth info after a successful submit; it is also passed
     * to the tip loaders and the follow-up dialogs.
     */
    OperateCenter.NameAuthSuccessListener successListener;
    /**
     * Set only when a success listener was given; while it is null, the submit and cancel handlers
     * return without doing anything.
     */
    Context context;
    /**
     * Decides whether cancelling leads to a tip dialog, and whether the under-age tip loader
     * receives the success listener.
     */
    boolean cancelTipEnabled;
    /**
     * Text placed into the two fields by fillPresetText, used when the form is reopened with
     * earlier input.
     */
    private String presetName, presetId;
    /**
     * Supplies every title, hint, tip and button label shown; it is read throughout initViews.
     */
    AuthResult textProvider;
    /**
     * Created in onCreate, so a submit can only reach it once the dialog has been shown.
     */
    private NameAuthController authController;
    /**
     * The prefilled copy opened by ReopenOnCancelListener; it is kept so a second copy is not
     * opened while one is still showing.
     */
    NameAuthenticationDialog retryDialog;
    private TextWatcher nameWatcher = new TextWatcher() {
        // Caret range saved in afterTextChanged, then moved when the text is rewritten.
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {
            if (chars == null || TextUtils.isEmpty(chars.toString())) {
                submitView.setEnabled(false);
            } else if (!TextUtils.isEmpty(idEdit.getText().toString())) {
                submitView.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = nameEdit.getSelectionStart();
            selectionEnd = nameEdit.getSelectionEnd();
            String nameEditText = editable.toString();
            // Any character outside the CJK ideograph range, the middle dot and the bullet
            // triggers a toast, and the text is passed through the negated class.
            if (!SpanUtils.matches("[\\u4e00-\\u9fa5\\u00b7\\u2022]+", nameEditText) && !TextUtils.isEmpty(nameEditText)) {
                Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_real_name_limit"));
                String s = SpanUtils.filter("[^\\u4e00-\\u9fa5\\u00b7\\u2022]", nameEditText);
                // The watcher is detached while the text is replaced, so the replacement does not
                // call this method again.
                nameEdit.removeTextChangedListener(this);
                editable.replace(0, editable.length(), s.trim());
                selectionStart = editable.length();
                selectionEnd = editable.length();
                nameEdit.addTextChangedListener(this);
            }

            // The overflow is measured on nameEditText, which is the text as it was before the
            // filtering above.
            int max = SpanUtils.displayLength(nameEditText) - 30;
            if (max > 0) {
                // The deletion start is the caret minus half the overflow, rounded up; for
                // example, max 3 with the caret at 16 gives 16 - 2 = 14, so the range [14,
                // selectionEnd) is removed. A start beyond the text length is clamped to the
                // length.
                int last = max % 2 == 0 ? selectionStart - (max / 2) : selectionStart - ((max / 2) + 1);
                editable.delete(last <= editable.length() ? last : editable.length(), selectionEnd);
                // Resetting the text runs the watchers again; the caret is then placed at the end
                // of the trimmed text.
                nameEdit.setText(editable);
                String noSpace = editable.toString().trim();
                nameEdit.setSelection(noSpace.length());
                Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_real_name_max"));
            }
        }
    };
    private TextWatcher idWatcher = new TextWatcher() {
        private int selectionStart, selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {
            if (chars == null || TextUtils.isEmpty(chars.toString())) {
                submitView.setEnabled(false);
            } else if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                submitView.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = idEdit.getSelectionStart();
            selectionEnd = idEdit.getSelectionEnd();

            // checkIdInput returns true only after it has rewritten the text, so the caret moves
            // to the end only in that case.
            if (!TextUtils.isEmpty(editable.toString())) {
                if (checkIdInput(editable)) {
                    selectionStart = editable.length();
                    selectionEnd = editable.length();
                }
            }

            // Anything beyond 18 characters is cut back from the caret; for example, 20 characters
            // with the caret at 20 gives max 2, and [18, 20) is deleted.
            int max = editable.length() - 18;
            if (max > 0) {
                int last = selectionStart - max;
                editable.delete(last <= editable.length() ? last : editable.length(), selectionEnd);
                idEdit.setText(editable);
                idEdit.setSelection(editable.length());
                Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_card_max"));
            }
        }
    };
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String name = nameEdit.getText().toString();
            final String id = idEdit.getText().toString();
            // A dialog built with a null success listener has no context, so submitting it does
            // nothing.
            if (context == null) return;
            if (!SpanUtils.matches("[\\u4e00-\\u9fa5\\u00b7\\u2022]+", name)) {
                Toaster.show(context, ResUtils.getString("m4399_ope_bind_id_real_name_limit_chinese"));
                submitView.setEnabled(false);
            } else if (id.length() >= 18 && isValidIdCard(id)) {
                try {
                    // The button is disabled before the asynchronous work starts, so repeated taps
                    // cannot send the request twice; only a failed result enables it again.
                    submitView.setEnabled(false);
                    // Minors reach the controller directly once the session's under-age tip is
                    // off.
                    if (isAdult(id) || !AppSession.getInstance().isUnderAgeTipEnabled()) {
                        final FtnnProgressDialog dialog = new FtnnProgressDialog(context);
                        dialog.updateMessage(ResUtils.getString("m4399_rec_on_processing"));
                        authController.submit(name, id, new NameAuthController.AuthCallback() {
                            @Override
                            public void onResult(boolean success, String info) {
                                dialog.dismiss();
                                // The context is checked again because the result arrives after
                                // the request.
                                if (context == null) return;
                                if (success) {
                                    successListener.onAuthSuccess(AppSession.getInstance().getUser().getNameAuthInfo());
                                    dismiss();
                                } else {
                                    Toaster.show(context, info);
                                    submitView.setEnabled(true);
                                }
                            }
                        });
                    } else {
                        // The under-age tip gets the success listener only when cancel tips are
                        // enabled; otherwise it gets null.
                        TipsLoader.load("sdk_smrz_window_ok", cancelTipEnabled ? successListener : null,
                                new TipsLoader.ActionCallback() {
                            @Override
                            public void onLoaded(AuthTips tips) {
                                // The typed name and ID go to the under-age dialog, which takes
                                // over from this form.
                                new UnderAgeDialog(context, cancelTipEnabled, authController, successListener, name, id, textProvider, tips)
                                        .show();
                                dismiss();
                                AppSession.getInstance().setUnderAgeTipEnabled(false);
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Covers any ID that is not 18 characters long or fails the checksum.
                Toaster.show(context, ResUtils.getString("m4399_ope_bind_id_series_error"));
                submitView.setEnabled(false);
            }
        }
    };

    /**
     * Public entry point with empty fields. Every field assignment depends on a non-null listener,
     * so a null listener also leaves context and textProvider unset.
     */
    public NameAuthenticationDialog(Context context, boolean cancelEnabled,
                                    OperateCenter.NameAuthSuccessListener successListener,
                                    AuthResult authResult) {
        super(context, ResUtils.getStyleId("m4399NameAuthDialogTheme"));
        if (successListener != null) {
            this.successListener = successListener;
            this.context = context;
            cancelTipEnabled = cancelEnabled;
            this.textProvider = authResult;
        }
    }

    /**
     * Package-level variant used by ReopenOnCancelListener to rebuild the form with the name and
     * ID that were typed earlier.
     */
    NameAuthenticationDialog(Context context, boolean cancelEnabled,
                             OperateCenter.NameAuthSuccessListener successListener,
                             String presetName, String presetId, AuthResult authResult) {
        super(context, ResUtils.getStyleId("m4399NameAuthDialogTheme"));
        if (successListener != null) {
            this.successListener = successListener;
            this.context = context;
            this.presetName = presetName;
            this.presetId = presetId;
            this.textProvider = authResult;
            cancelTipEnabled = cancelEnabled;
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        boolean consumeByMe = true; // 我是否消耗按键事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
        } else {
            consumeByMe = super.dispatchKeyEvent(event);
        }
        return consumeByMe;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!cancelTipEnabled || context == null || nameEdit == null || nameEdit.getText() == null || idEdit == null || idEdit.getText() == null)
            return;
        dismiss();
        final String name = nameEdit.getText().toString();
        final String id = idEdit.getText().toString();
        TipsLoader.load("sdk_smrz_window_cancle", successListener, new UnPerfectTipCallback(this, name, id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(ResUtils.getLayoutId("m4399_ope_name_authentication"));
        authController = new NameAuthController();
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateDialogWidth();
    }

    @SuppressLint("")
    private void initInputTips() {
        final String inputTip = textProvider.getFriendGroupTip().getText();
        final String joinFriendGroup = textProvider.getFriendGroupTip().getLinkText();
        final String joinFriendGroupNumber = textProvider.getFriendGroupTip().getNumber();
        TextView tvLimitedTip = (TextView) findViewById(ResUtils.getViewId("m4399_ioe_id_tv_bind_realname"));
        TextView tvDescTip = (TextView) findViewById(ResUtils.getViewId("id_bind_desc"));
        final TextView tvFriendGroup = (TextView) findViewById(ResUtils.getViewId("id_bind_friend_group"));
        final TextView tvTip = (TextView) findViewById(ResUtils.getViewId("id_bind_friend_group_link"));
        int orientation = OperateCenter.getInstance().getConfig().getOrientation();
        // In portrait, two ideographic spaces are added after the limit tip.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            tvLimitedTip.setText(textProvider.getLimitTip() + "　　");
        } else {
            tvLimitedTip.setText(textProvider.getLimitTip());
        }
        tvDescTip.setText(textProvider.getDescription());
        submitView.setText(textProvider.getSubmitButton().getText());
        TextView cancelView = (TextView) findViewById(ResUtils.getViewId("id_bind_cancel"));
        cancelView.setText(textProvider.getCancelButton().getText());

        // In alt-text mode, the alternate text is shown until either input field gains or loses
        // focus, and then the normal tips replace it.
        if (AppSession.getInstance().getUser().isAltTextMode()) {
            tvTip.setVisibility(View.GONE);
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                tvFriendGroup.setText(textProvider.getFriendGroupTip().getAltText());
                tvFriendGroup.setVisibility(TextUtils.isEmpty(textProvider.getFriendGroupTip().getAltText()) ? View.GONE : View.VISIBLE);
            } else {
                TextView tvFriendGroupTip = (TextView) findViewById(ResUtils.getViewId("id_bind_friend_group_tip"));
                tvFriendGroupTip.setText(textProvider.getFriendGroupTip().getAltText());
                tvFriendGroupTip.setVisibility(TextUtils.isEmpty(textProvider.getFriendGroupTip().getAltText()) ? View.GONE : View.VISIBLE);
                tvFriendGroup.setVisibility(View.GONE);
            }
            nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    tvTip.setVisibility(!TextUtils.isEmpty(inputTip) && !TextUtils.isEmpty(joinFriendGroup) ? View.VISIBLE : View.GONE);
                    updateTipVisibility(inputTip, joinFriendGroup, joinFriendGroupNumber, tvFriendGroup, tvTip);
                }
            });
            idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    tvTip.setVisibility(!TextUtils.isEmpty(inputTip) && !TextUtils.isEmpty(joinFriendGroup) ? View.VISIBLE : View.GONE);
                    updateTipVisibility(inputTip, joinFriendGroup, joinFriendGroupNumber, tvFriendGroup, tvTip);
                }
            });
        } else {
            updateTipVisibility(inputTip, joinFriendGroup, joinFriendGroupNumber, tvFriendGroup, tvTip);
        }
    }

    /**
     * Order matters here: submitView must exist before initInputTips sets its label, and
     * fillPresetText must come last because its setText calls fire both watchers, which touch
     * submitView and both fields.
     */
    private void initViews() {
        AlignTextView titleView = (AlignTextView) findViewById(ResUtils.getViewId("id_bind_tip_title"));
        AlignTextView tipText = (AlignTextView) findViewById(ResUtils.getViewId("id_bind_tip_text"));
        tipText.setPaddingLeftPx(12.0F);
        tipText.setPaddingRightPx(12.0F);
        styleTipText(tipText, ResUtils.getColorId("m4399_ope_coupon_des"), 14, 3, textProvider.getTipText());
        styleTipText(titleView, ResUtils.getColorId("m4399_ope_bind_title_black"), 16, 6, textProvider.getTipTitle());

        nameEdit = ((LimitEditText) findViewById(ResUtils.getViewId("id_bind_realname")));
        idEdit = ((LimitEditText) findViewById(ResUtils.getViewId("id_bind_identify")));
        nameEdit.setLimitType(1);
        idEdit.setLimitType(2);
        // The watchers are attached before the presets are filled, so preset text gets the same
        // filtering and the same submit-button logic as typed text.
        nameEdit.addTextChangedListener(nameWatcher);
        idEdit.addTextChangedListener(idWatcher);
        // 设置不同的占位符
        if (AppSession.getInstance().getUser().isAltTextMode()) {
            nameEdit.setHint(textProvider.getNameInput().getAltText());
            idEdit.setHint(textProvider.getIdCardInput().getAltText());
        } else {
            nameEdit.setHint(textProvider.getNameInput().getText());
            idEdit.setHint(textProvider.getIdCardInput().getText());
        }
        submitView = (TextView) findViewById(ResUtils.getViewId("id_bind_submit"));
        // Submit starts disabled until both fields have text.
        submitView.setEnabled(false);
        submitView.setOnClickListener(submitListener);

        initInputTips();
        bindCancelButton();
        scrollToBottom();
        fillPresetText();
        // Registers this dialog as its own cancel listener, which routes every cancel through
        // onCancel.
        setOnCancelListener(this);
    }

    private void bindCancelButton() {
        findViewById(ResUtils.getViewId("id_bind_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NameAuthenticationDialog.this.cancel();
            }
        });
    }

    /**
     * The width comes from the configured orientation, not from the current screen rotation:
     * 304-dimen for portrait and 560-dimen otherwise. The height always wraps the content.
     */
    private void updateDialogWidth() {
        if (getWindow() == null) return;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Resources resources = AppSession.getInstance().getAppContext().getResources();
        int orientation = OperateCenter.getInstance().getConfig().getOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            lp.width = resources.getDimensionPixelSize(ResUtils.getResId("m4399_ope_dialog_width_304", "dimen"));
        } else {
            lp.width = resources.getDimensionPixelSize(ResUtils.getResId("m4399_ope_dialog_width_560", "dimen"));
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Setting the text fires the watchers, so presets are filtered and can enable submit; the
     * caret is then moved to the end.
     */
    private void fillPresetText() {
        if (!TextUtils.isEmpty(this.presetName)) {
            this.nameEdit.setText(this.presetName);
            nameEdit.setSelection(nameEdit.getText() != null ? nameEdit.getText().toString().length() : 0);
        }
        if (!TextUtils.isEmpty(this.presetId)) {
            this.idEdit.setText(this.presetId);
            this.idEdit.setSelection(idEdit.getText() != null ? idEdit.getText().toString().length() : 0);
        }
    }

    /**
     * The colour is resolved through the application context's resources rather than the dialog's
     * own context.
     */
    private void styleTipText(AlignTextView tv, int color, int size, int dy, String text) {
        tv.setAlignTextColor(AppSession.getInstance().getAppContext().getResources().getColor(color));
        tv.setAlignTextSize(size);
        tv.setLineOffset(dy);
        tv.setAlignText(text);
    }

    /**
     * Returns false for null or empty input and for anything that does not match 17 digits plus a
     * final digit or X/x; otherwise it also checks the checksum.
     */
    private boolean isValidIdCard(String id) {
        boolean isId = true;
        if (id == null || "".equals(id)) {
            isId = false;
        } else {
            isId = id.matches("\\d{17}[\\dXx]");
            if (isId && id.length() == 18) {
                try {
                    char[] chars = id.toCharArray();
                    //加权因子
                    int[] wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                    //校验码
                    String[] vi = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                    // Each of the first 17 digits is multiplied by its weight and the products are
                    // summed; sum % 11 indexes vi. For example, seventeen 1s give a sum of 100,
                    // and 100 % 11 = 1 selects "0", so that number must end in 0.
                    int sum = 0;
                    for (int i = 0; i < wi.length; i++) {
                        int current = Integer.parseInt(String.valueOf(chars[i]));
                        int count = current * wi[i];
                        sum += count;
                    }
                    char last = chars[17];
                    int position = sum % 11;
                    String lastChar = vi[position];
                    // The comparison ignores case, so a final x is accepted where X is expected.
                    if (!lastChar.toUpperCase().equals(String.valueOf(last).toUpperCase())) {
                        isId = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isId = false;
                }
            }
        }
        return isId;
    }

    /**
     * Posted so the scroll runs after layout, when the scroll view knows its content height.
     */
    private void scrollToBottom() {
        final ScrollView scrollView = (ScrollView) findViewById(ResUtils.getViewId("id_bind_scroll"));
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Splits inputTip around the group number and the link text. The portrait branch requires
     * inputTip to contain both, because it slices the string at their indexOf positions. The click
     * handlers are replaced on every call, including the calls from the focus listeners.
     */
    private void updateTipVisibility(final String inputTip, final String joinFriendGroup, final String joinFriendGroupNumber,
                                     final TextView tvFriendGroup, final TextView tvTip) {
        int orientation = OperateCenter.getInstance().getConfig().getOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            final TextView tvFriendGroupTip = (TextView) findViewById(ResUtils.getViewId("id_bind_friend_group_tip"));
            if (TextUtils.isEmpty(inputTip) || TextUtils.isEmpty(joinFriendGroupNumber)) {
                tvFriendGroupTip.setVisibility(View.GONE);
                tvFriendGroup.setVisibility(View.GONE);
            } else {
                tvFriendGroupTip.setVisibility(View.VISIBLE);
                // For example, inputTip "AB123CD" with number "123" and link "CD" gives "AB" in
                // the tip view and "123" in the group view.
                tvFriendGroupTip.setText(inputTip.substring(0, inputTip.indexOf(joinFriendGroupNumber)));
                tvFriendGroup.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(joinFriendGroup)) {
                    tvFriendGroup.setText(inputTip.substring(inputTip.indexOf(joinFriendGroupNumber), inputTip.indexOf(joinFriendGroup)));
                }
            }
        } else {
            if (TextUtils.isEmpty(inputTip) || TextUtils.isEmpty(joinFriendGroup)) {
                tvFriendGroup.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
            } else {
                tvFriendGroup.setVisibility(View.VISIBLE);
                tvTip.setVisibility(View.VISIBLE);
                // In landscape, the same example shows "AB123" in the group view and "CD" as the
                // link.
                tvFriendGroup.setText(inputTip.replace(joinFriendGroup, ""));
            }
        }
        // Tapping the group text highlights the number inside the shown content and copies only
        // the number. It does nothing unless the tip, the number and the link text are all
        // non-empty.
        tvFriendGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null || TextUtils.isEmpty(inputTip) || TextUtils.isEmpty(joinFriendGroupNumber) || TextUtils.isEmpty(joinFriendGroup))
                    return;
                int orientation = OperateCenter.getInstance().getConfig().getOrientation();
                String content = null;
                int indexStar = 0, indexEnd = 0;
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    content = inputTip.substring(inputTip.indexOf(joinFriendGroupNumber), inputTip.indexOf(joinFriendGroup));
                    indexStar = content.indexOf(joinFriendGroupNumber);
                    indexEnd = indexStar + joinFriendGroupNumber.length();
                } else {
                    content = inputTip.replace(joinFriendGroup, "");
                    indexStar = content.indexOf(joinFriendGroupNumber);
                    indexEnd = indexStar + joinFriendGroupNumber.length();
                }
                highlightText(tvFriendGroup, content, indexStar, indexEnd);
                ClipboardUtil.copy(context, joinFriendGroupNumber);
                Toaster.show(context, ResUtils.getString("m4399_ope_copy_success"));
            }
        });
        tvTip.setText(joinFriendGroup);
        // Tapping the link highlights the whole link text and copies that text.
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null || TextUtils.isEmpty(inputTip) || TextUtils.isEmpty(joinFriendGroupNumber) || TextUtils.isEmpty(joinFriendGroup))
                    return;
                highlightText(tvTip, joinFriendGroup, 0, joinFriendGroup.length());
                ClipboardUtil.copy(context, joinFriendGroup);
                Toaster.show(context, ResUtils.getString("m4399_ope_copy_success"));
            }
        });
    }

    /**
     * Shows a light-blue background over [start, end) for 1000 ms, then puts back the plain
     * string.
     */
    private void highlightText(final TextView tv, final String str, int start, int end) {
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(str);
        sBuilder.setSpan(new BackgroundColorSpan(AppSession.getInstance().getAppContext().getResources().getColor(ResUtils.getColorId("m4399_rec_color_blue_c4e4fd"))),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sBuilder);
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setText(str);
            }
        }, 1000);
    }

    /**
     * Returns true only when it has rewritten the text after passing it through [^0-9Xx]. An empty
     * field returns false, and so do 1-17 digits or 18 characters made of 17 digits plus a digit,
     * X or x. Any other content of 18 or fewer characters shows a toast and is rewritten.
     */
    private boolean checkIdInput(Editable editable) {
        boolean advance = true;
        if (editable.length() > 0 && editable.length() <= 17) {
            boolean isNumber = SpanUtils.matches("\\d+", editable.toString());
            if (!isNumber) {
                Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_real_name_limit"));
            } else {
                advance = false;
            }
        } else if (editable.length() == 18) {
            boolean isNumber = SpanUtils.matches("\\d+", editable.toString().substring(0, 17));
            if (!isNumber) {
                Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_real_name_limit"));
            } else {
                isNumber = SpanUtils.matches("[0-9Xx]", editable.toString().substring(17, 18));
                if (!isNumber) {
                    Toaster.show(getContext(), ResUtils.getString("m4399_ope_bind_id_card_last"));
                } else {
                    advance = false;
                }
            }
        } else if (editable.length() <= 18) {
            advance = false;
        }
        if (advance) {
            String s = SpanUtils.filter("[^0-9Xx]", editable.toString());
            idEdit.removeTextChangedListener(idWatcher);
            editable.replace(0, editable.length(), s.trim());
            idEdit.addTextChangedListener(idWatcher);
        }
        return advance;
    }

    /**
     * Builds the 18th birthday as text: a birth year Y at index 6-9 and a month-day MMDD at index
     * 10-13 become "(Y+18)MMDD". The ID is adult only when the current time is strictly after
     * midnight of that day. The default lenient parser rolls an out-of-range month or day forward
     * instead of failing.
     */
    private boolean isAdult(String id) throws ParseException {
        int birthYear = Integer.parseInt(id.substring(6, 10));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = sdf.parse((birthYear + 18) + id.substring(10, 14));
        Date now = new Date();
        return now.after(date);
    }
}
