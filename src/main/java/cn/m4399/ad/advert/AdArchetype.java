package cn.m4399.ad.advert;

import cn.m4399.ad.api.AdCloseMode;

/**
 * The prototype of an ad unit: how its ads close.
 */
public class AdArchetype {
    /**
     * Fixed for the unit's lifetime; each material's view gets its close mode from here.
     */
    private final AdCloseMode adCloseMode;

    public AdArchetype(AdCloseMode adCloseMode) {
        this.adCloseMode = adCloseMode;
    }

    public AdCloseMode getAdCloseMode() {
        return adCloseMode;
    }
}
