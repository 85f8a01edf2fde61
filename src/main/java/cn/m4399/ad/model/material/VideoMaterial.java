/*
 * Wraps a material whose video is already saved to a local file, plus the pixel size and closable
 * flag read from its JSON. inflate routes to the creator's video overload with the unit's close
 * mode.
 */
package cn.m4399.ad.model.material;

import android.view.View;

import java.io.File;

import org.json.JSONObject;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;

public class VideoMaterial extends AdMaterial {
    private final File videoFile;
    private final int videoWidth;
    private final int videoHeight;
    private final boolean closable;

    public VideoMaterial(JSONObject json, File videoFile) {
        super(json);
        this.videoFile = videoFile;
        // An absent width or height reads as 0.
        videoWidth = json.optInt("width");
        videoHeight = json.optInt("height");
        // closable defaults to true when the server omits it, so only an explicit false makes the
        // video unclosable.
        closable = json.optBoolean("closable", true);
    }

    public File getVideoFile() {
        return videoFile;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isClosable() {
        return closable;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdViewCreator creator, AdSizer sizer, AdArchetype archetype) {
        return creator.createView(listener, this, sizer, archetype.getAdCloseMode());
    }
}
