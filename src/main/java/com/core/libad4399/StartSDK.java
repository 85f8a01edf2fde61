/*
 * Shows a 4399 splash ad in the container supplied by the StartFullAd base class, for the slot id
 * in the "4399_AD_STARTID" metadata key. start first runs the base start with the listener, then
 * skips the ad in landscape. Otherwise it loads the splash and forwards its exposure, click,
 * dismiss and failure callbacks to the listener it was given.
 */
package com.core.libad4399;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

import rentebex.ipk.ad.AdListener;
import rentebex.ipk.ad.StartFullAd;
import rentebex.ipk.general.RUtils;

public class StartSDK extends StartFullAd {

    private AdUnionSplash adUnionSplash;
    private static int REQ_PERMISSION_CODE = 1001;
    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public Boolean start(AdListener listener) {
        super.start( listener );
        // The base start has already run at this point; in landscape no splash is loaded and false
        // is returned, so this class sends no listener callbacks.
        if ( RUtils.getIsLandScape() ) return false;
        Log.i( "KengSDK", "4399开屏广告初始化，当前开屏广告位：" +
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_STARTID") +
                "，当前容器：" + mContainer );
        adUnionSplash = new AdUnionSplash();
        // The app context is cast to Activity, so it must be an Activity when start is called or a
        // ClassCastException is thrown.
        adUnionSplash.loadSplashAd( (Activity) RUtils.getContext() , mContainer,
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_STARTID"), new OnAuSplashAdListener() {

                    @Override
                    public void onSplashExposure() {
                        Log.i( "KengSDK", "4399开屏广告展示" );
                        // Exposure is reported as both data ready and shown, in that order.
                        listener.onDataResuest();
                        listener.onShow();
                    }

                    @Override
                    public void onSplashClicked() {
                        Log.i( "KengSDK", "4399开屏广告点击" );
                        listener.onClick();
                    }

                    @Override
                    public void onSplashDismissed() {
                        Log.i( "KengSDK", "4399开屏广告关闭" );
                        listener.onDismissed();
                    }

                    @Override
                    public void onSplashLoadFailed(String msg) {
                        Log.i( "KengSDK", "4399开屏广告加载失败，失败原因：" + msg );
                        listener.onError( msg );
                    }
        });
        // True means a load was started, not that an ad will appear; a failure arrives later
        // through onError.
        return true;
    }

}
