package cn.m4399.ad.upload;

import java.util.Collections;

import org.json.JSONObject;

import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.ad.core.AdManager;
import cn.m4399.support.Logger;

/**
 * Tells the ad server that the SDK has started, with its environment and provider.
 */
public class StartupReporter {

    public void upload() {
        // Only the provider is added, since the environment comes with every post. The outcome is
        // just logged, never retried.
        AdEnvironment.post("ad/startup",
                Collections.singletonMap("provider", AdManager.getInstance().getProviderName()),
                new AdEnvironment.Callback() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        Logger.debug("startup reported: %s", answer != null);
                    }
                });
    }
}
