/*
 * Dialog presenter for canvas ads, pairing the canvas renderer and sizer and choosing the dialog
 * style from the status-bar option.
 */
package cn.m4399.ad.core.presenter;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.render.CanvasAdRenderer;
import cn.m4399.ad.core.sizer.CanvasSizer;
import cn.m4399.ad.model.material.AdMaterial;

public class CanvasPresenter extends DialogPresenter {

    public CanvasPresenter(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    @Override
    public AdSizer createSizer() {
        return new CanvasSizer();
    }

    @Override
    protected AdViewCreator createRenderer() {
        return new CanvasAdRenderer();
    }

    @Override
    protected int getDialogStyle() {
        // isShowStatusBar reads options unchecked, so AdManager must be initialized before this
        // runs.
        return AdManager.getInstance().isShowStatusBar() ?
                R.style.m4399ad_Dialog_WithTitleBar : R.style.m4399ad_Dialog_NoTitleBar;
    }
}
