package cn.m4399.ad.core;

import android.view.View;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Builds the view of an ad for each kind of material.
 */
public interface AdViewCreator {

    /**
     * Overloads are chosen at compile time; each material's inflate calls the one matching its own
     * type.
     */
    View createView(View.OnClickListener listener, ImageMaterial material, AdSizer sizer, AdCloseMode mode);

    View createView(View.OnClickListener listener, VideoMaterial material, AdSizer sizer, AdCloseMode mode);
}
