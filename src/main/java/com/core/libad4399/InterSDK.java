/*
 * Wraps a 4399 interstitial ad behind the Ad base type. onInit builds the interstitial for the
 * slot id in the "4399_AD_INTERID" metadata key, and its listener forwards the SDK's callbacks to
 * the base listener as data-ready, error, dismissed and click events. show displays the
 * interstitial built in onInit, so onInit must have run before show is called.
 */
package com.core.libad4399;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

import rentebex.ipk.ad.Ad;
import rentebex.ipk.ad.AdListener;
import rentebex.ipk.general.RUtils;

public class InterSDK extends Ad {

    /**
     * Created in onInit and dereferenced by show, so it is null until onInit has run.
     */
    private AdUnionInterstitial adUnionInterstitial;

    public InterSDK(Context context,AdListener adListener){
        super(context,adListener);
    }

    public InterSDK(Context context){
        super(context);
    }


    @Override
    protected void onInit() {
        Log.i( "KengSDK", "4399插屏广告初始化，当前插屏广告位：" +
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_INTERID") );
        // mContext is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        adUnionInterstitial = new AdUnionInterstitial((Activity) mContext,
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_INTERID"),
                new OnAuInterstitialAdListener() {

                    @Override
                    public void onInterstitialLoaded() {
                        Log.i( "KengSDK", "4399插屏广告加载" );
                        // A successful load is reported as onDataResuest; this listener forwards
                        // no separate show event.
                        mAdListener.onDataResuest();
                    }

                    @Override
                    public void onInterstitialLoadFailed(String msg) {
                        Log.i( "KengSDK", "4399插屏广告加载失败，失败原因：" + msg );
                        mAdListener.onError( msg );
                    }

                    @Override
                    public void onInterstitialClosed() {
                        Log.i( "KengSDK", "4399插屏广告关闭" );
                        mAdListener.onDismissed();
                    }

                    @Override
                    public void onInterstitialClicked() {
                        Log.i( "KengSDK", "4399插屏广告点击" );
                        mAdListener.onClick();
                    }
                });
    }

    @Override
    public boolean show() {
        Log.i( "KengSDK", "4399插屏广告展示" );
        adUnionInterstitial.show();
        // Returns true without checking whether the interstitial has finished loading.
        return true;
    }

    @Override
    public void destroy() {

    }

}
