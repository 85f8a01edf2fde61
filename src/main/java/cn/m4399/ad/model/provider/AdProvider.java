package cn.m4399.ad.model.provider;

import android.content.Context;

/**
 * The store that installed the host app, which the ad traffic is credited to.
 */
public class AdProvider {
    private String name = "";

    public void init(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // getInstallerPackageName gives null for apps installed outside a store; name is then
        // empty, never null.
        name = installer == null ? "" : installer;
    }

    public String getName() {
        return name;
    }
}
