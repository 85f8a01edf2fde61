/*
 * Wraps the 4399 interstitial behind InterstitialAd. onInit stores the listener and starts a load,
 * and each onLoad builds a fresh AdUnionInterstitial for the configured id. Its load callback sets
 * isLoad, which isLoaded reports and onShow uses up. Failure, close and click events go to the
 * listener.
 */
package lib.core.libad4399;

import android.app.Activity;

import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.modules.InterstitialAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/*4399*/
public class InterSDK extends InterstitialAd {
	private AdUnionInterstitial adUnionInterstitial;
	/**
	 * Boxed flag that onInit sets to false before the first load, so isLoaded returns false rather
	 * than null after init.
	 */
	private Boolean isLoad;
	private AdListener mAdListener;

	@Override
	public void onInit(AdListener listener) {
		this.mAdListener = listener;
		this.isLoad = false;
		onLoad();
	}

	@Override
	public Boolean isLoaded() {
		return this.isLoad;
	}

	@Override
	public void onLoad() {
		final PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans
				.getPubliceizesPlatformConfig("4399");
		// With no config no interstitial is built, onDataResuest is not sent, and isLoad keeps its
		// previous value.
		if (config == null) {
			ZLog.error("无法读取后台广告位参数配置");
			return;
		}
		// Every onLoad builds a new AdUnionInterstitial, which replaces the previous one and its
		// callbacks, and is not loaded yet.
		isLoad = false;
		adUnionInterstitial = new AdUnionInterstitial(
				(Activity) Utils.getContext(),
				config.getValue("4399_AD_INTERID"),
				new OnAuInterstitialAdListener() {

					// 插屏广告加载成功
					@Override
					public void onInterstitialLoaded() {
						ZLog.log("4399插屏广告加载");
						isLoad = true;
					}

					// 插屏广告加载失败
					@Override
					public void onInterstitialLoadFailed(String msg) {
						ZLog.log("4399插屏广告加载失败，失败原因："
								+ msg
								+ "，当前广告参数："
								+ config.getValue("4399_AD_INTERID"));
						// Reported with code 404; isLoad stays false, so onShow will refuse to
						// display.
						mAdListener.onError(404, msg);
					}

					// 插屏广告关闭
					@Override
					public void onInterstitialClosed() {
						ZLog.log("4399插屏广告关闭");
						mAdListener.onClose();
					}

					// 插屏广告被点击
					@Override
					public void onInterstitialClicked() {
						ZLog.log("4399插屏广告点击");
						mAdListener.onClick();
					}

				});
		// The listener hears of the request as soon as the object is built, before any load
		// callback.
		this.mAdListener.onDataResuest();
	}

	@Override
	public void onShow() {
		ZLog.log("4399插屏广告展示");
		// Only a loaded interstitial is shown, once; the listener hears onShow only then.
		if (this.isLoad) {
			this.isLoad = false;
			adUnionInterstitial.show();
			this.mAdListener.onShow();
		} else {
			// No reload is started here and the listener is not told; the caller must call onLoad
			// again.
			ZLog.log("4399插屏广告资源加载失败，展示失败");
		}
	}

}
