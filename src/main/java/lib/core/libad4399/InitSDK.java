/*
 * Starts the 4399 ad union SDK with the app id read from the platform config, and only logs
 * whether that start succeeded.
 */
package lib.core.libad4399;

import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.modules.ApplicationInit;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/*
 * 初始化广告
 * */
public class InitSDK extends ApplicationInit {

	@Override
	public void onInit(final CommonCallListener listener) {
		final PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans
				.getPubliceizesPlatformConfig("4399");
		// With no config the SDK is never started, and only the error is logged.
		if (config == null) {
			ZLog.error("无法读取后台广告位参数配置");
			return;
		}
		ZLog.log("4399广告开始初始化，当前appid：" + config.getValue("4399_AD_APPID"));
		AdUnionSDK.init(Utils.getContext(),
				config.getValue("4399_AD_APPID"),
				new OnAuInitListener() {

					@Override
					public void onSucceed() {
						ZLog.log("4399广告初始化成功");
					}

					@Override
					public void onFailed(String msg) {
						ZLog.log("4399广告初始化失败，失败原因：" + msg);
					}
				});
	}

}
