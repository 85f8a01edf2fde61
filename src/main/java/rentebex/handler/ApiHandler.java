/*
 * post builds a form body, sends it from a new background thread, and delivers either the parsed
 * JSON or the error text on the main thread. request does the blocking HTTP work. Each call starts
 * its own thread, so replies to several posts may arrive in any order.
 */
package rentebex.handler;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rentebex.listeners.PostListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Posts to the game backend, whose address is the manifest meta-data KENG_API_URL. Every request
 * carries the game's appid and channel; the answer's JSON reaches the listener on the main thread.
 */
public class ApiHandler {

    public static void post(final String apiPath, HashMap<String, String> params, final PostListener listener) {
        // The caller's map is copied so that adding appid and channel leaves it unchanged. These
        // two keys overwrite any parameters with the same names.
        final Map<String, String> body = new HashMap<String, String>(params);
        body.put("appid", String.valueOf(Utils.getMetaDataKey("KENG_APPID")));
        body.put("channel", String.valueOf(Utils.getChannel()));
        final String base = Utils.getMetaDataKey("KENG_API_URL");
        // The handler is bound to the main Looper, so the listener runs on the main thread
        // whichever thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JSONObject data = null;
                String error = null;
                try {
                    // A reply that is not valid JSON counts as a failure, like a network error,
                    // and goes to onError with the exception text.
                    data = new JSONObject(request(base + apiPath, body));
                } catch (Exception e) {
                    error = e.toString();
                    ZLog.error("请求" + apiPath + "失败：" + e);
                }
                final JSONObject finalData = data;
                final String finalError = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of onSuccess and onError is called. A JSON answer with a
                        // non-zero code still goes to onSuccess, so callers check "code"
                        // themselves.
                        if (finalData != null) {
                            listener.onSuccess(finalData);
                        } else {
                            listener.onError(finalError);
                        }
                    }
                });
            }
        }.start();
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Builds URL-encoded form text with the separator only before the second and later
            // pairs, for example a=1&b=2.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Six-second limits apply to connecting and to each read. A backend slower than that
            // makes the post end in onError.
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws on an HTTP status of 400 or above, so such replies reach
            // onError rather than being read.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect();
        }
    }
}
