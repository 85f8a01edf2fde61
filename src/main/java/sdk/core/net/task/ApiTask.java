/*
 * Runs one ApiRequest on a new background thread. The thread posts the request's encoded form
 * parameters to the API address plus the request's path, then reads the JSON answer and lets the
 * request parse its result only when code is 0. The outcome, with any exception turned into the
 * message, is posted back to the main thread. There the optional progress dialog is dismissed
 * before the callback runs.
 */
package sdk.core.net.task;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import sdk.core.net.api.request.ApiRequest;

/**
 * Posts one request to the SDK's API, whose address is the manifest meta-data M4399_API_URL, and
 * hands the answer to the callback on the main thread. The answer is JSON: code 0 is success,
 * "message" says why not, and "result" holds the data.
 */
public class ApiTask<T> {
    /**
     * Shows the loading message in a progress dialog while the request runs.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Runs without a dialog.
     */
    public static final int SILENT_MODE = 1;

    /**
     * ok is true only when code is 0; code stays -1 when no answer was read or the answer had no
     * code.
     */
    public interface Callback<T> {
        void onFinished(boolean ok, int code, String msg, T data);
    }

    private final Context context;
    private final ApiRequest<T> request;
    private final Callback<T> callback;

    public ApiTask(Context context, ApiRequest<T> request, Callback<T> callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    /**
     * The dialog shows only in DEFAULT_MODE and with an Activity context, since a dialog needs a
     * window; it is created on the calling thread, so that mode needs the main thread.
     */
    public void execute(int mode, String loadingMessage) {
        final FtnnProgressDialog progress = mode == DEFAULT_MODE && context instanceof Activity
                ? FtnnProgressDialog.createAndShow(context, loadingMessage) : null;
        // Bound to the main looper so the callback runs on the UI thread, whatever thread called
        // execute.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // Starts at -1 so an exception before the answer is read leaves a failing code.
                int code = -1;
                String msg;
                T data = null;
                try {
                    JSONObject answer = new JSONObject(post(getApiUrl(context) + request.getPath(),
                            request.getParams().encode()));
                    code = answer.optInt("code", -1);
                    msg = answer.optString("message");
                    JSONObject result = answer.optJSONObject("result");
                    if (code == 0) {
                        // A missing result is replaced by an empty object so parse never gets
                        // null; JsonRequest then hands back {}.
                        data = request.parse(result == null ? new JSONObject() : result);
                    }
                } catch (Exception e) {
                    // Network, meta-data and JSON failures all land here, and their exception text
                    // becomes the message.
                    msg = e.toString();
                }
                // Copied into final locals because the Runnable below captures them.
                final boolean ok = code == 0;
                final int finalCode = code;
                final String finalMsg = msg;
                final T finalData = data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before the callback, so the callback can show its own UI.
                        if (progress != null) {
                            progress.dismiss();
                        }
                        callback.onFinished(ok, finalCode, finalMsg, finalData);
                    }
                });
            }
        }.start();
    }

    /**
     * The API address from the manifest meta-data, ending with "/".
     */
    public static String getApiUrl(Context context) throws PackageManager.NameNotFoundException {
        // Read afresh from the application's meta-data on every call.
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData;
        String url = meta == null ? null : meta.getString("M4399_API_URL");
        if (url == null) {
            // Thrown inside the task's try, so a missing address reaches the callback as a failure
            // message.
            throw new IllegalStateException("meta-data M4399_API_URL is missing");
        }
        // A slash is added when missing, so "a/api" and "a/api/" both become "a/api/" before the
        // path is appended.
        return url.endsWith("/") ? url : url + "/";
    }

    static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Six-second limits for connecting and for each read, so a stalled server fails the
            // task instead of holding its thread.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8, matching the form content type set above.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP error status, which the task then reports as a
            // failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream and decodes only once, so a UTF-8
            // character split across two chunks stays whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Disconnects even when writing or reading throws.
            connection.disconnect();
        }
    }
}
