/*
 * Shows a dialog with an icon and an HTML message through the BaseDialog builder.
 * showDownloadDialog and showConfirmDialog fill in fixed texts and pass the call on to
 * showStyledDialog. showStyledDialog builds the view, puts the game name into the message and
 * reports button presses to a ConfirmCallback.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.core.AppSession;
import cn.m4399.recharge.utils.ToolKit.ResUtils;

public class DialogHelper {

    /**
     * Receives true from the positive button and false from the negative one; closing the dialog
     * any other way does not call it.
     */
    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }

    public static void showDownloadDialog(Context context, int iconRes, String content, final ConfirmCallback callback) {
        DialogHelper.showConfirmDialog(context, iconRes, content,
                ResUtils.string("m4399_ope_to_download"), ResUtils.string("m4399_ope_cancel"), callback);
    }

    /**
     * Always non-cancelable, with the default title and no dismiss listener.
     */
    public static void showConfirmDialog(Context context, int iconRes, String content,
                    String positiveText, String negativeText, ConfirmCallback callback) {
        DialogHelper.showStyledDialog(context, ResUtils.string("m4399_ope_pop_title"),
                false, iconRes, content, positiveText, negativeText, callback, null);
    }

    /**
     * Returns without showing anything if the layout or either of its views is missing; callback
     * may be null.
     */
    public static void showStyledDialog(Context context, String titleText, boolean cancelable, int iconRes, String content,
            String positiveText, String negativeText, final ConfirmCallback callback,
            DialogInterface.OnDismissListener onDismissListener) {
        View dialogView = LayoutInflater.from(context).inflate(ResUtils.layoutId("m4399_ope_dialog_contain_picture"), null);
        if (dialogView == null) {
            return;
        }

        ImageView ivDialogImg = (ImageView) dialogView.findViewById(ResUtils.viewId("dialog_style_image"));
        TextView tvDialogContent = (TextView) dialogView.findViewById(ResUtils.viewId("dialog_style_content"));

        if (ivDialogImg == null || tvDialogContent== null) {
            return;
        }

        // content is a format string whose %s receives the current game name in double angle
        // brackets and a green font tag, before HTML parsing. Example: "Get %s now" becomes "Get
        // <font color='#74C956'>《Name》</font> now". A message with no specifier passes through
        // unchanged, since extra arguments are ignored.
        content = String.format(content, "<font color='#74C956'>\u300a" + AppSession.getInstance().getGameInfo().getGameName() + "\u300b</font>");
        Spanned spanned = Html.fromHtml(content);

        ivDialogImg.setBackgroundResource(iconRes);
        tvDialogContent.setText(spanned);

        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setTitle(titleText, cancelable)
            .setContentView(dialogView)// 内容
            .setSize(new Pair<Integer, Integer>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before dismiss, while the dialog is still showing.
                    if (callback != null) callback.onResult(false);
                    dialog.dismiss();
                }
            }).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) callback.onResult(true);
                    dialog.dismiss();
                }
            });
        if (onDismissListener != null) builder.setOnDismissListener(onDismissListener);

        builder.create().show();
    }
}
