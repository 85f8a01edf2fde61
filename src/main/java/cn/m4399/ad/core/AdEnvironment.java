/*
 * Keeps one shared map of environment fields and the server base URL, both filled by setup().
 * Every POST goes through the Volley queue with that map merged under the caller's parameters.
 * setup() must run before post() or url(): until then the map is empty and apiUrl is null, so
 * url(path) yields "null" followed by the path.
 */
package cn.m4399.ad.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.support.Logger;
import cn.m4399.support.SdkContext;

/**
 * The environment every request to the ad server carries (media, app, device, SDK version), and
 * the one way those requests are sent. The server's address is the manifest meta-data
 * M4399AD_API_URL.
 */
public final class AdEnvironment {

    private static String apiUrl;
    private static final Map<String, String> environment = new HashMap<>();

    /**
     * The answer of a request: its JSON on success (code 0), or null.
     */
    public interface Callback {
        void onAnswer(JSONObject answer);
    }

    private AdEnvironment() {
    }

    static void setup(Context appContext, AdMedia media, boolean debuggable) {
        environment.put("media_key", media.getKey());
        environment.put("package", media.getPkgName());
        environment.put("sdk_version", AdManager.getVersion());
        environment.put("model", Build.MODEL);
        environment.put("os_version", Build.VERSION.RELEASE);
        environment.put("debug", String.valueOf(debuggable));
        try {
            // getApplicationInfo can throw NameNotFoundException, and metaData is null when the
            // manifest declares no meta-data, which is why NullPointerException is caught too. In
            // either case apiUrl keeps its previous value.
            apiUrl = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("M4399AD_API_URL");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Logger.error("meta-data M4399AD_API_URL is missing");
        }
    }

    public static String url(String path) {
        return apiUrl + path;
    }

    /**
     * Posts the parameters with the environment to the path; the callback runs on the main thread.
     */
    public static void post(String path, Map<String, String> params, final Callback callback) {
        // A fresh copy is made per request, so parameters never reach the shared map. Because
        // putAll runs after it, a caller's key replaces an environment key of the same name; for
        // example, MaterialLoader's media_key overrides the one from setup.
        final Map<String, String> body = new HashMap<>(environment);
        body.putAll(params);
        SdkContext.getRequestQueue().add(new StringRequest(Request.Method.POST, url(path),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject answer = null;
                        try {
                            answer = new JSONObject(response);
                        } catch (JSONException e) {
                            Logger.error("bad answer: %s", response);
                        }
                        // A missing code reads as -1, so an answer without it counts as a failure,
                        // as does text that is not JSON; the callback gets null in both cases.
                        callback.onAnswer(answer != null && answer.optInt("code", -1) == 0 ? answer : null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error("request failed: %s", error);
                        callback.onAnswer(null);
                    }
                }) {
            // Volley form-encodes the map returned here as the POST body.
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        });
    }
}
