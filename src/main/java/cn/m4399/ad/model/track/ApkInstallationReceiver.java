/*
 * Turns a package-added broadcast into an install report for the material whose ad started that
 * app's download.
 */
package cn.m4399.ad.model.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.m4399.ad.model.action.ActionManager;
import cn.m4399.ad.model.material.AdMaterial;

/**
 * Reports the install (event 3) of an app whose download an ad started.
 */
public class ApkInstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // The data URI has the form package:<name>, so its scheme-specific part is the package
        // name. onInstalled also removes the entry, so a later reinstall reports nothing.
        AdMaterial material = ActionManager.onInstalled(intent.getData().getSchemeSpecificPart());
        if (material != null) {
            material.onAdEvent(3);
        }
    }
}
