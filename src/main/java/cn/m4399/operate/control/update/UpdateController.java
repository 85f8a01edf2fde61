/*
 * checkUpdate asks UpdateManager for version info and, once it arrives, either opens the error
 * dialog or, for a newer version, hands the current Activity to download. download opens a
 * progress dialog and starts UpdateManager.download, whose main-thread callbacks move that dialog
 * through progress, retry or install. The Activity is read from AppSession each time info arrives,
 * so the dialogs open on whichever Activity is current then.
 */
package cn.m4399.operate.control.update;

import android.app.Activity;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.core.AppSession;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.ui.widget.DialogCommon;
import cn.m4399.operate.ui.widget.DialogErrorMsg;
import cn.m4399.operate.ui.widget.DialogLoading;

/**
 * The SDK's own update (auto-update mode): check, download with a progress dialog, install. A
 * failed check opens the error dialog, whose retry checks again.
 */
public class UpdateController {
    private static final UpdateController instance = new UpdateController();

    public static UpdateController getInstance() {
        return instance;
    }

    public void checkUpdate() {
        UpdateManager.getInstance().fetch(new UpdateManager.InfoCallback() {
            @Override
            public void onInfo(boolean ok, int code, String msg, UpdateInfo info) {
                Activity activity = AppSession.getInstance().getActivity();
                // The info arrives after a network call, so the Activity may be gone or finishing
                // by then; in that case nothing is shown. An up-to-date version also does nothing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (!ok) {
                    new DialogErrorMsg(activity, code, msg).show();
                } else if (info.isNewer()) {
                    download(activity, info);
                }
            }
        });
    }

    private void download(Activity activity, UpdateInfo info) {
        final DialogLoading dialog = new DialogLoading(activity);
        // The left button cancels: release() sets the flag the download loop checks and clears the
        // stored info, so download() fails until the next check.
        dialog.setLeftListener(new DialogCommon.LeftClickListener() {
            @Override
            public void onLeftClick() {
                UpdateManager.getInstance().release();
                dialog.close();
            }
        });
        dialog.showUpdate(info);
        dialog.show();
        dialog.resetProgress();
        UpdateManager.getInstance().download(new OperateCenter.OnDownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadFail(int errCode, String msg) {
                dialog.showRetry(new DialogLoading.RetryListener() {
                    @Override
                    public void onRetry() {
                        dialog.close();
                        // A retry runs the whole check again, which fetches fresh info, instead of
                        // reusing info that release() may have cleared.
                        checkUpdate();
                    }
                });
            }

            @Override
            public void onDownloadProgress(long downloaded, long total) {
                // Only the byte count reaches the dialog; the total is not passed on.
                dialog.setDownloaded(downloaded);
            }

            @Override
            public void onDownloadSuccess() {
                dialog.showPreparing();
                // install() only launches the system installer, so the dialog can close right
                // after.
                UpdateManager.getInstance().install();
                dialog.close();
            }
        });
    }
}
