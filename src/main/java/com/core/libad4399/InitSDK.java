/*
 * Starts the 4399 ad union SDK with the app id read from the "4399_AD_APPID" metadata key and logs
 * whether startup succeeded or failed; the result is only logged and is not passed to any
 * listener.
 */
package com.core.libad4399;

import android.util.Log;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;

import rentebex.ipk.ad.InitAd;
import rentebex.ipk.general.RUtils;

public class InitSDK extends InitAd {

    @Override
    public void onInit() {
        // Logs the app id read from metadata, which the init call below reads again with the same
        // key.
        Log.i( "KengSDK", "4399广告开始初始化，当前appid：" +
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_APPID") );
        AdUnionSDK.init(RUtils.getContext(), RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_APPID"),
                new OnAuInitListener() {

                    @Override
                    public void onSucceed() {
                        Log.i( "KengSDK", "4399广告初始化成功" );
                    }

                    @Override
                    public void onFailed(String msg) {
                        Log.i( "KengSDK", "4399广告初始化失败，失败原因：" + msg );
                    }
        });
    }

}
