/*
 * Wraps the 4399 rewarded video behind VideoAd. onInit stores the listener and starts a load, and
 * each onLoad builds a fresh AdUnionVideo for the configured id. Its load callback sets isLoad,
 * which onShow uses up before playing. Completion is passed on as onReward and failures as
 * onError. The SDK's show, close and click events are only logged, and the listener's onShow comes
 * from the onShow method.
 */
package lib.core.libad4399;

import android.app.Activity;

import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.VideoAdListener;
import rentebex.modules.VideoAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class VideoSDK extends VideoAd {
	private VideoAdListener mAdListener;

	/**
	 * Boxed flag set false by onInit before the first load; true only between onVideoAdLoaded and
	 * the next onShow or onLoad.
	 */
	private Boolean isLoad;
	private AdUnionVideo videoAd;

	@Override
	public void onInit(VideoAdListener listener) {
		ZLog.log("4399视频广告开始初始化");
		this.mAdListener = listener;
		this.isLoad = false;
		this.onLoad();
	}

	@Override
	public void onLoad() {

		final PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans
				.getPubliceizesPlatformConfig("4399");
		// With no config the previous AdUnionVideo and isLoad are kept, and no request is
		// announced.
		if (config == null) {
			ZLog.error("无法读取后台广告位参数配置");
			return;
		}
		ZLog.log("4399视频广告位：" + config.getValue("4399_AD_VIDEO_ID"));
		// Every onLoad builds a new AdUnionVideo, which replaces the previous one and its
		// callbacks, and is not loaded yet.
		this.isLoad = false;
		this.videoAd = new AdUnionVideo((Activity) Utils.getContext(),
				config.getValue("4399_AD_VIDEO_ID"),
				new OnAuVideoAdListener() {

					// 视频广告展现
					@Override
					public void onVideoAdShow() {
						ZLog.log("4399视频广告展示");
					}

					// 视频广告加载成功
					@Override
					public void onVideoAdLoaded() {
						ZLog.log("4399视频广告加载");
						isLoad = true;
					}

					// 视频广告加载/展现失败，失败原因在 msg 中
					@Override
					public void onVideoAdFailed(String msg) {
						ZLog.log("4399视频广告加载/展示失败，失败原因："
								+ msg
								+ "，当前广告参数："
								+ config.getValue("4399_AD_VIDEO_ID"));
						// The same callback covers both load and show failures, and both are
						// reported with code 404.
						mAdListener.onError(404, msg);
					}

					// 视频关闭
					@Override
					public void onVideoAdClosed() {
						// Closing is only logged; the listener is not told.
						ZLog.log("4399视频广告关闭");

					}

					// 视频广告被点击
					@Override
					public void onVideoAdClicked() {
						ZLog.log("4399视频广告点击");
					}

					// 视频播放完成，发放奖励
					@Override
					public void onVideoAdComplete() {
						ZLog.log("4399视频广告发放奖励");
						// Reward is granted only when the SDK reports the video finished, not when
						// it is shown or closed.
						mAdListener.onReward(); // 回调奖励回调
					}
				});
		// The listener hears of the request as soon as the video object is built, before any load
		// callback.
		this.mAdListener.onDataResuest();
	}

	@Override
	public void onShow() {

		ZLog.log("4399视频广告开始展示");
		if (this.isLoad) {
			ZLog.log("4399视频广告资源加载成功，调起展示");
			// A video plays once; the next show waits for the next load.
			this.isLoad = false;
			videoAd.show();
			mAdListener.onShow();
		} else {
			// Nothing is reloaded here, and the listener gets neither onShow nor onError.
			ZLog.log("4399视频广告资源加载失败，展示失败");
		}
	}

	@Override
	public Boolean isLoaded() {
		return this.isLoad;
	}

}
