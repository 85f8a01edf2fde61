/*
 * Shows a blocking error dialog with the result code and message. The left button quits the game
 * and the right button checks for updates again. Both choices dismiss first and then act through a
 * Handler on the constructing thread's Looper: message 1 exits the process and message 2 calls
 * UpdateController.checkUpdate.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.m4399.operate.control.update.UpdateController;
import cn.m4399.recharge.utils.ToolKit;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;

/**
 * 错误提示对话框
 *
 */
public class DialogErrorMsg extends DialogCommon {
    public DialogErrorMsg(Context context, int errorCode, String errorDesc) {
        super(context);
        // Outside touches and cancel are both disabled and the back key is ignored, so one of the
        // two buttons must be pressed.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        displayInfoWithListeners(buildErrorInfo(errorCode, errorDesc), new RightClickListener() {

                    @Override
                    public void onRightClick() {
                        dismiss();
                        handler.sendEmptyMessage(2);
                    }
                }, new LeftClickListener() {

                    @Override
                    public void onLeftClick() {
                        dismiss();
                        // The exit runs 100 ms later, so the dismissal is requested before the
                        // process stops.
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                });
    }

    private DialogInfo buildErrorInfo(int errorCode, String errorDesc) {
        DialogInfo info = new DialogInfo();
        info.title = localize("m4399_ope_check_error");
        info.buttons = new String[]{localize("m4399_ope_update_quit_game"),
                localize("m4399_ope_update_retry_check")};
        info.iconRes = ToolKit.ResUtils.getDrawableId("m4399_ope_account_type_sina_weibo");
        // The code and the description each go through their own format string and are joined by a
        // newline, so code 3 with "timeout" becomes two lines.
        String message =
                String.format(localize("m4399_ope_result_code"), errorCode) + "\n" + String.format
                        (localize("m4399_ope_result_msg"), errorDesc);
        info.message = message;
        return info;
    }

    private String localize(String res) {
        return ToolKit.ResUtils.getString(res);
    }

    @Override
    public void onBackPressed() {
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    System.exit(0);
                    break;
                case 2:
                    UpdateController.getInstance().checkUpdate();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
}
