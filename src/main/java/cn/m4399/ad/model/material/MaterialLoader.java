/*
 * Asks the server for a media's material list, then fetches each entry's file through the shared
 * Volley queue. Videos come back as raw bytes and are written to <id>.mp4 under the cache
 * directory; every other type is fetched as a bitmap. A finished download becomes a material in
 * MaterialCache only if clear() has not run since its preload started.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.support.Logger;
import cn.m4399.support.SdkContext;

/**
 * Fetches the media's materials from the ad server, with their images and video files, into the
 * MaterialCache.
 */
public final class MaterialLoader {
    /**
     * clear() moves it on, so loads still in flight are dropped.
     */
    private static int generation;

    private MaterialLoader() {
    }

    public static void preload(String mediaKey, AdRequest request) {
        // Captured before the request goes out. For example, a preload starts at generation 2 and
        // clear() makes it 3; every file arriving after that fails the started == generation
        // check.
        final int started = generation;
        AdEnvironment.post("ad/materials", Collections.singletonMap("media_key", mediaKey),
                new AdEnvironment.Callback() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        // A null answer leaves materials null, so the loop body does not run.
                        JSONArray materials = answer == null ? null
                                : answer.optJSONObject("result").optJSONArray("materials");
                        for (int i = 0; materials != null && i < materials.length(); i++) {
                            load(materials.optJSONObject(i), started);
                        }
                    }
                });
    }

    public static void clear() {
        generation++;
    }

    private static void load(final JSONObject json, final int started) {
        // src is a server path joined to the base URL, as action icons are.
        String url = AdEnvironment.url(json.optString("src"));
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error("material %s failed: %s", json.optString("id"), error);
            }
        };
        if ("video".equals(json.optString("type"))) {
            SdkContext.getRequestQueue().add(new FileRequest(url, new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] data) {
                    File file = new File(SdkContext.getOptions().getCacheDir(), json.optString("id") + ".mp4");
                    try {
                        // Creates the cache directory on first use; when it already exists, mkdirs
                        // returns false and that is ignored.
                        file.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                    } catch (IOException e) {
                        Logger.error("video %s not saved: %s", file, e);
                        return;
                    }
                    // The check comes after the write, so a video arriving after clear() is saved
                    // to disk but not entered in the cache.
                    if (started == generation) {
                        MaterialCache.put(new VideoMaterial(json, file));
                    }
                }
            }, onError));
        } else {
            // Max width and height of 0 ask Volley for the bitmap at its full decoded size, so the
            // scale type does not shrink it.
            SdkContext.getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap image) {
                    if (started == generation) {
                        MaterialCache.put(new ImageMaterial(json, image));
                    }
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, onError));
        }
    }

    /**
     * A GET whose answer is the raw bytes.
     */
    private static class FileRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> listener;

        FileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // A null cache entry tells Volley to keep nothing in its cache for this response; the
            // body bytes are passed on unchanged.
            return Response.success(response.data, null);
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
