/*
 * Shows a customer-service panel with a QQ number and a phone line, both read from the shared
 * AppSession when the dialog is created. onCreate inflates the layout, fills the two labels and
 * makes the two value views clickable. onClick then copies the QQ number to the clipboard or opens
 * the dialer. qqNumber carries state between the two: onCreate sets it and the QQ click reads it,
 * so a click cannot come before onCreate.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.diagnostics.Toaster;
import cn.m4399.recharge.utils.ToolKit;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getString;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getStyleId;

/**
 * 联系客服弹层
 */
public class ContactServiceDialog extends Dialog implements android.view.View.OnClickListener {
    /**
     * Kept only after the Activity check passes, and used for the clipboard, toasts and starting
     * the dialer.
     */
    private Context context;
    private TextView phoneView;
    private TextView qqView;
    private TextView qqLabel;
    private TextView phoneLabel;
    private String qqNumber;

    /**
     * Any context that is not an Activity is rejected with IllegalArgumentException, after the
     * superclass has already been built with it.
     */
    public ContactServiceDialog(Context context) {
        super(context, getStyleId("m4399ActivityTheme"));
        if (context instanceof Activity) {
            this.context = context;
        } else {
            throw new IllegalArgumentException("Only Activity context can be used to create ContactServiceDialog");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId("contact_qq")) {
            ToolKit.ClipboardUtil.copyText(context, qqNumber);
            Toaster.show(context, getString("m4399_ope_copy_qq_success"));
        } else if (v.getId() == getId("contact_phone")) {
            // Dials only the first comma-separated entry, so "a,b" dials "a". The config is read
            // again at click time rather than taken from the label text.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppSession.getInstance().getGameConfig().getServicePhone().split(",")[0]));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext())
                .inflate(getLayoutId("m4399_ope_contact_service_dialog"), null, false));
        setCanceledOnTouchOutside(true);

        phoneView = (TextView) findViewById(getId("contact_phone"));
        qqView = (TextView) findViewById(getId("contact_qq"));
        qqLabel = (TextView) findViewById(getId("contact_qq_label"));
        phoneLabel = (TextView) findViewById(getId("contact_phone_label"));
        phoneView.setOnClickListener(this);
        qqView.setOnClickListener(this);

        // A per-user QQ takes precedence. When it is null or empty, the default string resource is
        // used and the label's prefix argument is an empty string; otherwise the prefix is "专属".
        if (TextUtils.isEmpty(AppSession.getInstance().getUser().getServiceQq())) {
            qqNumber = getString("m4399_ope_game_client_qq");
            qqLabel.setText(String.format(getString("m4399_ope_contact_qq"), "", qqNumber));
        } else {
            qqNumber = AppSession.getInstance().getUser().getServiceQq();
            qqLabel.setText(String.format(getString("m4399_ope_contact_qq"), "专属", qqNumber));
        }

        // With no service phone configured, the phone label keeps whatever text the layout gives
        // it, and the phone view still receives taps.
        if (!TextUtils.isEmpty(AppSession.getInstance().getGameConfig().getServicePhone())) { // 联系方式
            // The service phone holds one number or comma-separated ones, e.g. "a,b" gives
            // firstPhone "a" and lastPhone "b"; any later entries are not shown.
            String[] phones = AppSession.getInstance().getGameConfig().getServicePhone().split(",");
            String firstPhone = phones[0];
            String lastPhone = phones.length > 1 ? phones[1] : null;
            phoneLabel.setText(lastPhone == null ? String.format(getString("m4399_ope_game_contact_one_phone"), firstPhone)
                    : String.format(getString("m4399_ope_game_contact_phone"), firstPhone, lastPhone));
        }
    }
}
