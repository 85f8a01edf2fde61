package cn.m4399.ad.core.presenter;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.core.AdSizer;
import cn.m4399.ad.core.AdViewCreator;
import cn.m4399.ad.render.InterstitialAdRenderer;
import cn.m4399.ad.core.sizer.InterstitialSizer;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * Dialog ad sized by InterstitialSizer from the interstitial dimension and spec resources.
 */
public class InterstitialPresenter extends DialogPresenter {

    public InterstitialPresenter(AdArchetype archetype, AdMaterial model) {
        super(archetype, model);
    }

    @Override
    public AdSizer createSizer() {
        return new InterstitialSizer(R.dimen.m4399ad_interstitial_ad_width,
                R.dimen.m4399ad_interstitial_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width,
                R.integer.m4399ad_interstitial_ad_spec_height);
    }

    @Override
    protected AdViewCreator createRenderer() {
        return new InterstitialAdRenderer();
    }

    /**
     * Requires init(), because it reads the status bar option through options.
     */
    @Override
    protected int getDialogStyle() {
        return AdManager.getInstance().isShowStatusBar() ?
                R.style.m4399ad_Dialog_WithTitleBar : R.style.m4399ad_Dialog_NoTitleBar;
    }

}
