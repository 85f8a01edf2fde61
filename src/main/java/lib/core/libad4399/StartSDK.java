/*
 * Shows the 4399 splash ad at startup, for portrait games only. onInit gets a container, reads the
 * splash id from the platform config and tells the listener a request is starting. It then has
 * AdUnionSplash load the splash into that container. The splash callbacks for dismissal, failure,
 * exposure and click go to the same listener.
 */
package lib.core.libad4399;

import android.Manifest;
import android.app.Activity;
import android.widget.RelativeLayout;

import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdListener;
import rentebex.modules.StartAd;
import rentebex.utils.Utils;
import rentebex.utils.ViewGroup;
import rentebex.utils.ZLog;

/*
 * 启动加载的广告
 * 
 * */
public class StartSDK extends StartAd {
	private RelativeLayout mContainer;

	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private static int REQ_PERMISSION_CODE = 1001;

	private AdUnionSplash adUnionSplash;

	@Override
	public void onInit(AdListener listener) {
		// In landscape mode the method returns before any container or SDK object is made, and the
		// listener hears nothing.
		if (Utils.getIsLandScape()) {
			ZLog.error("4399横版游戏目前不支持开屏广告！！！");
			return;
		}
		this.mContainer = ViewGroup.getContainer(Utils.getContext());
		ZLog.log("4399开屏广告开始初始化，当前开屏广告容器");
		this.adUnionSplash = new AdUnionSplash();
		PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans
				.getPubliceizesPlatformConfig("4399");
		// The AdUnionSplash object already exists at this point, but without config no splash is
		// requested.
		if (config == null) {
			ZLog.error("无法读取后台广告位参数配置");
			return;
		}

		// The listener is told about the request before loadSplashAd is called.
		listener.onDataResuest();

		// Loading and displaying happen in this one call into mContainer; the class has no
		// separate show step.
		this.adUnionSplash.loadSplashAd((Activity) Utils.getContext(),
				this.mContainer, config.getValue("4399_AD_STARTID"),
				new OnAuSplashAdListener() {

					/**
					 * 开屏广告被关闭。
					 */
					@Override
					public void onSplashDismissed() {
						ZLog.log("4399开屏广告关闭");
						listener.onClose();
					}

					/**
					 * 开屏广告加载失败回调。
					 */
					@Override
					public void onSplashLoadFailed(String msg) {
						ZLog.log("4399开屏广告加载失败，失败原因：" + msg + "，当前广告参数："
								+ config.getValue("4399_AD_STARTID"));
						// Reported with code 404 along with the SDK's message.
						listener.onError(404, msg);
					}

					/**
					 * 开屏广告展示回调。
					 */
					@Override
					public void onSplashExposure() {
						ZLog.log("4399开屏广告展示");
						// The listener's onShow fires only when the SDK reports that the splash
						// was actually exposed.
						listener.onShow();
					}

					/**
					 * 点击开屏时回调。
					 */
					@Override
					public void onSplashClicked() {
						ZLog.log("4399开屏广告点击");
						listener.onClick();
					}
				});
	}

}
