/*
 * Shows an update-download dialog with a progress bar, size text and speed readout below a
 * DialogCommon title and a single cancel button. showUpdate must run first, because it sets
 * totalBytes and adds the progress view that the other methods read. setDownloaded receives byte
 * counts, and a task repeating every 500 ms on the main Looper redraws the bar, size and speed.
 * The task stops when the total is reached, when showPreparing is called, or when the dialog is
 * dismissed. showRetry replaces the cancel button with a retry button.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.recharge.utils.ToolKit;

import static cn.m4399.recharge.utils.ToolKit.ResUtils.getId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getLayoutId;
import static cn.m4399.recharge.utils.ToolKit.ResUtils.getString;

/**
 * 下载进度对话框
 *
 */
public class DialogLoading extends DialogCommon {
    private long downloadedBytes;
    private long totalBytes;
    private String sizeText;
    private Handler handler = new Handler(Looper.getMainLooper());
    private View progressView;
    ProgressBar progressBar;

    /**
     * After each redraw, the current byte count becomes the baseline for the next speed sample.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            lastBytes = downloadedBytes;
        }
    };
    /**
     * A value of 0 means no refresh loop has been started since creation or resetProgress.
     */
    private long lastBytes;

    public DialogLoading(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    private void updateProgress() {
        if (progressBar == null) {
            progressBar = ((ProgressBar) progressView.findViewById(getId("dialog_progress_bar")));
        }
        // Percent done from the byte counts: 5242880 of 20971520 bytes gives 25. totalBytes must
        // be non-zero.
        progressBar.setProgress((int) (downloadedBytes * 100 / totalBytes));
    }

    private void updateSizeText() {
        TextView textView = (TextView) progressView.findViewById(getId("tv_download_size"));
        final float rateMb = (float) downloadedBytes / 1024 / 1024;
        textView.setText(String.format(Locale.US, "%.2fM/%sM", rateMb, sizeText));
    }

    private void updateSpeedText() {
        // Bytes gained since the last 500 ms sample are doubled to get a per-second rate and
        // divided by 1024 in long arithmetic, so a gain of 512000 bytes gives 1000 kb/s. A
        // negative gain, as after a reset, shows 0.
        double speed = (downloadedBytes - lastBytes) * 2 / 1024;
        speed = speed < 0 ? 0 : speed;
        TextView textView = (TextView) progressView.findViewById(getId("tv_download_status"));
        textView.setText(String.format("%.0fkb/s", speed));
    }

    private void refreshProgress() {
        updateProgress();
        updateSizeText();
        updateSpeedText();
        // Rescheduling stops once downloadedBytes reaches totalBytes, after that final state has
        // been drawn.
        if (downloadedBytes < totalBytes) {
            // refresh every 500ms
            handler.postDelayed(updateTask, 500);
        }
    }

    public void close() {
        dismiss();
    }

    public void resetProgress() {
        lastBytes = 0;
        downloadedBytes = 0;
        updateSpeedText();
        updateSizeText();
        progressBar = (ProgressBar) progressView.findViewById(getId("dialog_progress_bar"));
        progressBar.setMax(100);
        updateProgress();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(updateTask);
    }

    private DialogInfo buildInfo(UpdateInfo updateInfo) {
        // For a patch, the megabyte string is converted to bytes, so "12.5" gives 13107200.
        // Otherwise the full file size in bytes is used together with its megabyte text.
        if (updateInfo.hasPatch()) {
            sizeText = updateInfo.getPatchSizeMb();
            totalBytes = (long) (Double.valueOf(sizeText) * 1024 * 1024);
        } else {
            totalBytes = updateInfo.getFileSize();
            sizeText = updateInfo.getFileSizeMb();
        }
        String title = ToolKit.ResUtils.getString("m4399_ope_dialog_update_title");
        String downloading = ToolKit.ResUtils.getString("m4399_ope_dialog_downloding_msg");
        String cancel = ToolKit.ResUtils.getString("m4399_ope_cancel");

        DialogInfo info = new DialogInfo();
        info.buttons = new String[]{cancel};
        updateInfo.hasMessage();
        info.message = downloading;
        info.title = String.format(title, updateInfo.getVersion());
        return info;
    }

    public void setCancelEnabled(boolean enable) {
        if (leftButton != null) {
            leftButton.setEnabled(enable);
        }
    }

    public void showUpdate(UpdateInfo updateInfo) {
        displayInfo(buildInfo(updateInfo));
        LinearLayout content = (LinearLayout) contentView.findViewById(getId("dialog_content"));
        progressView =
                LayoutInflater.from(context).inflate(getLayoutId("m4399_ope_dialog_downloading_item"), null);
        content.addView(progressView);
    }

    public void setDownloaded(long downloadedBytes) {
        // While lastBytes is 0, as after creation or resetProgress, a report restarts the loop.
        // That redraw uses the previous count because the field is stored afterwards. Later
        // reports only store the count.
        if (lastBytes == 0) {
            lastBytes = downloadedBytes;
            handler.removeCallbacks(updateTask);
            refreshProgress();
        }
        this.downloadedBytes = downloadedBytes;
    }

    public void showRetry(final RetryListener retryListener) {
        leftButton.setVisibility(View.GONE);
        leftListener = null;
        // The retry click is bound only while the right button is hidden, so repeated calls do not
        // rebind it.
        if (rightButton.getVisibility() == View.GONE) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(ToolKit.ResUtils.getString("m4399_ope_retry"));
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    retryListener.onRetry();
                }
            });
        }
    }

    public void showPreparing() {
        // Stops the refresh loop and fixes the bar at 100 while the package is prepared.
        // progressBar must already have been found by an earlier progress update.
        handler.removeCallbacks(updateTask);
        TextView textView = (TextView) progressView.findViewById(getId("tv_download_status"));
        textView.setText(getString("m4399_ope_dialog_prepare_apk"));
        progressBar.setProgress(100);
        ((TextView) progressView.findViewById(getId("tv_download_size"))).setVisibility(View.INVISIBLE);
    }

    public interface RetryListener {
        void onRetry();
    }
}
