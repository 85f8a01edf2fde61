/*
 * Adapts a 4399 rewarded video ad to the VideoAd base type. onInit clears the ready flag, builds
 * the video for the slot id in the "4399_AD_VIDEO_ID" metadata key with a listener that forwards
 * show, error, dismiss and click events to the base listener, and then calls VideoAdService.start.
 * The loaded callback sets the ready flag, which isCanPlay and show both check through
 * isCanPlayVideo. A completed video calls VideoAdService.reward rather than the listener.
 */
package com.core.libad4399;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import rentebex.ipk.ad.AdListener;
import rentebex.ipk.ad.VideoAd;
import rentebex.ipk.general.RUtils;
import rentebex.ipk.service.VideoAdService;

public class VideoSDK extends VideoAd {

    private AdUnionVideo videoAd;
    /**
     * Boxed flag that is set false in onInit and true on load; isCanPlayVideo unboxes it, so
     * calling that before onInit runs throws NullPointerException.
     */
    private Boolean iscanplay;

    public VideoSDK(Context context){
        super(context);
    }

    public VideoSDK(Context context,AdListener adListener){
        super(context,adListener);
    }

    @Override
    protected void onInit() {
        this.iscanplay = false;
        Log.i( "KengSDK", "4399视频广告初始化，当前广告位：" + 
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_VIDEO_ID") );
        // The app context must be an Activity or this cast throws ClassCastException.
        videoAd = new AdUnionVideo((Activity) RUtils.getContext(),
                RUtils.getMetaDataKey(RUtils.getContext(),"4399_AD_VIDEO_ID"),
                new OnAuVideoAdListener() {

                    @Override
                    public void onVideoAdShow() {
                        Log.i( "KengSDK", "4399视频广告展示" );
                        mAdListener.onShow();
                    }

                    @Override
                    public void onVideoAdLoaded() {
                        Log.i( "KengSDK", "4399视频广告加载" );
                        // The listener is notified before iscanplay becomes true, so an isCanPlay
                        // call made synchronously inside onDataResuest still returns false.
                        mAdListener.onDataResuest();
                        iscanplay = true;
                    }

                    @Override
                    public void onVideoAdFailed(String msg) {
                        Log.i( "KengSDK", "4399视频广告展示失败，失败原因：" + msg );
                        mAdListener.onError( msg );
                    }

                    @Override
                    public void onVideoAdComplete() {
                        Log.i( "KengSDK", "4399视频广告播放完成" );
                        // Completion triggers the reward directly; no listener method is called
                        // for it.
                        VideoAdService.reward();
                    }

                    @Override
                    public void onVideoAdClosed() {
                        Log.i( "KengSDK", "4399视频广告关闭" );
                        mAdListener.onDismissed();
                    }

                    @Override
                    public void onVideoAdClicked() {
                        Log.i( "KengSDK", "4399视频广告点击" );
                        mAdListener.onClick();
                    }
                });
        VideoAdService.start();
    }

    public Boolean isCanPlayVideo(){
        Log.i( "KengSDK", "4399视频广告输出iscanplay & videoAd" + this.iscanplay + "--" + this.videoAd );
        // Both a finished load and a built video are required; for example, after onInit but
        // before onVideoAdLoaded this returns false.
        if (this.iscanplay && this.videoAd != null) {
            Log.i( "KengSDK", "4399视频广告可以展示" );
            return true;
        }else{
            Log.i( "KengSDK", "4399视频广告不可展示" );
            return false;
        }
    }

    @Override
    public boolean isCanPlay(){
        return isCanPlayVideo();
    }

    @Override
    public boolean show() {
        Log.i( "KengSDK", "4399视频广告开始展示，输出videoAd：" + videoAd );
        if(isCanPlayVideo()){
            Log.i( "KengSDK", "4399视频广告资源加载成功，调起展示" );
            // show returns true once the SDK show call is made; the outcome is reported later
            // through onShow or onError.
            videoAd.show();
            return true;
        }else{
            Log.i( "KengSDK", "4399视频广告资源加载失败，展示失败" );
            return false;
        }
    }

    @Override
    public void destroy() {

    }

}
