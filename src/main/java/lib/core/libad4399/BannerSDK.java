/*
 * Wraps the 4399 ad union banner behind the BannerAd contract. onInit builds a bottom-aligned
 * container and an AdUnionBanner for the configured banner id, then starts the first load. The
 * SDK's onBannerLoaded callback stores the delivered view in banner, and isLoaded checks that
 * field. onShow makes the container visible and attaches that view, or clears it and reloads if
 * nothing has arrived yet. Loads are gated by BannerRefresh, and click, close and failure events
 * go to the AdListener given to onInit.
 */
package lib.core.libad4399;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.modules.BannerAd;
import rentebex.modules.BannerRefresh;
import rentebex.utils.Utils;
import rentebex.utils.ViewGroup;
import rentebex.utils.ZLog;

/*
 * 封装后的横幅广告
 * 
 * */
public class BannerSDK extends BannerAd {
	private RelativeLayout bannerContainer; // 广告容器
	private View banner; // 横幅信息
	private AdListener _listener; // 广告监听器
	private BannerRefresh bannerRefresh; // 广告刷新控制器
	/**
	 * Stays null when onInit finds no platform config; onLoad checks it before doing anything.
	 */
	private AdUnionBanner adUnionBanner;

	@Override
	public void onInit(final AdListener listener) {
		ZLog.log("4399横幅广告开始初始化");
		this._listener = listener;
		this.banner = null;
		this.bannerContainer = ViewGroup.getContainer(Utils.getContext(),
				"1");
		// Bottom gravity places the attached banner view at the bottom edge of the container.
		this.bannerContainer.setGravity(Gravity.BOTTOM);
		final PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans
				.getPubliceizesPlatformConfig("4399");
		// Returning here leaves bannerRefresh and adUnionBanner null, so later onLoad calls return
		// at once.
		if (config == null) {
			ZLog.error("无法读取后台广告位参数配置");
			return;
		}
		this.bannerRefresh = new BannerRefresh();
		this.adUnionBanner = new AdUnionBanner(
				(Activity) Utils.getContext(),
				config.getValue("4399_AD_BANNERID"),
				new OnAuBannerAdListener() {

					/**
					 * 广告已被点击
					 */
					@Override
					public void onBannerClicked() {
						ZLog.log("4399横幅广告--点击");
						BannerSDK.this._listener.onClick();
					}

					/**
					 * 广告被关闭
					 */
					@Override
					public void onBannerClosed() {
						ZLog.log("4399横幅广告--关闭");
						BannerSDK.this._listener.onClose();
					}

					/**
					 * 广告展现失败
					 */
					@Override
					public void onBannerFailed(String error) {
						ZLog.log("4399横幅广告--展示失败，失败原因：" + error);
						// Failures reach the listener with code 404, and the message is extended
						// with the configured banner id so the failing slot can be identified.
						BannerSDK.this._listener.onError(404,
								error + "，当前广告参数："
										+ config.getValue("4399_AD_BANNERID"));
					}

					/**
					 * 广告加载成功。
					 */
					@Override
					public void onBannerLoaded(View adView) {
						ZLog.log("4399横幅广告--加载");
						// Android's addView throws when the child already has a parent, so the
						// view is detached here before onShow adds it to bannerContainer.
						if (adView.getParent() != null) {
							((android.view.ViewGroup) adView.getParent()).removeView(adView);
						}
						BannerSDK.this.banner = adView;
					}

				});
		// Starting the load at the end of init gives a later onShow the chance to find a banner
		// already delivered.
		this.onLoad();
	}

	/*
	 * 关闭广告
	 */
	@Override
	public void onClose() {
		ZLog.log("4399横幅广告关闭");
		this.bannerContainer.setVisibility(View.GONE);
	}

	/*
	 * 载入广告
	 */
	@Override
	public void onLoad() {
		// Without the platform config onInit made no banner, so there is nothing to load.
		if (this.adUnionBanner == null) {
			return;
		}
		// A refused refresh returns before the container or listener is touched.
		if (!this.bannerRefresh.isRefresh()) {
			ZLog.log("广告默认120秒内不可重复加载");
			return;
		}
		if (this.bannerContainer != null) {
			this.bannerContainer.removeAllViews();
		}
		ZLog.log("4399横幅广告开始加载");
		this.adUnionBanner.loadAd();
		_listener.onDataResuest();
		// After a load the container stays hidden; only onShow makes it visible again.
		this.bannerContainer.setVisibility(View.GONE);
	}

	/*
	 * 展示广告
	 */
	@Override
	public void onShow() {
		this.bannerContainer.setVisibility(View.VISIBLE);
		_listener.onShow();
		ZLog.log("4399横幅广告开始展示");
		// The view is added only while it has no parent, so repeated onShow calls never attach it
		// twice.
		if (this.isLoaded()) {
			if (this.banner.getParent() == null)
				this.bannerContainer.addView(this.banner);
		} else {
			// With no view delivered, the container is shown empty and a new load is requested; a
			// later onShow attaches the view once it arrives.
			this.banner = null;
			this.onLoad();
		}
	}

	/*
	 * 判断广告是否加载完毕
	 */
	@Override
	public Boolean isLoaded() {
		// True once onBannerLoaded has stored a view; onShow sets it back to null when it finds
		// nothing.
		return this.banner != null;
	}

}
