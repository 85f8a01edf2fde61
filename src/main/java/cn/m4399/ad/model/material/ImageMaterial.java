/*
 * Pairs a material's JSON with its already decoded bitmap. Passing this to inflate selects the
 * creator's image overload at compile time, together with the unit's close mode.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.view.View;

import org.json.JSONObject;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;

public class ImageMaterial extends AdMaterial {
    private final Bitmap image;

    public ImageMaterial(JSONObject json, Bitmap image) {
        super(json);
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdViewCreator creator, AdSizer sizer, AdArchetype archetype) {
        return creator.createView(listener, this, sizer, archetype.getAdCloseMode());
    }
}
