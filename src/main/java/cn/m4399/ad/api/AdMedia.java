/*
 * Holds the host app's registration with the ad platform. AdEnvironment.setup sends the key as
 * media_key and the package name as package on every request.
 */
package cn.m4399.ad.api;

/**
 * The host app as registered with the ad platform.
 */
public class AdMedia {
    private final String key;
    private final String pkgName;

    public AdMedia(String key, String pkgName) {
        this.key = key;
        this.pkgName = pkgName;
    }

    public String getKey() {
        return key;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "AdMedia{key='" + key + "', pkgName='" + pkgName + "'}";
    }
}
