/*
 * Sends the installed versionCode to the backend's update check. When the answer has code 0 and a
 * result whose update flag is true, it shows a dialog whose confirm button opens the result's url
 * with ACTION_VIEW; cancel does nothing.
 */
package rentebex.handler;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;

import org.json.JSONObject;

import rentebex.activitys.AlertDialog;
import rentebex.listeners.DialogListener;
import rentebex.listeners.PostListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Asks the backend for a newer version of the game and offers its download.
 */
public class UpdateHandler {

    public void cheakUpdate() {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            // If the package lookup fails, version code 0 is sent instead.
            params.put("version_code", String.valueOf(Utils.getContext().getPackageManager()
                    .getPackageInfo(Utils.getContext().getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            params.put("version_code", "0");
        }
        ApiHandler.post("kengsdk/api/checkUpdate", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                final JSONObject update = data.optJSONObject("result");
                // A failing code, a missing result and a false update flag are treated alike and
                // logged as already up to date.
                if (data.optInt("code", -1) != 0 || update == null || !update.optBoolean("update")) {
                    ZLog.log("当前已是最新版本");
                    return;
                }
                DialogHandler.getInstance().showDialog("发现新版本" + update.optString("version_name"),
                        update.optString("message"), "更新", "取消", new DialogListener() {
                            @Override
                            public void onSure(AlertDialog dialog) {
                                // update is final so this callback can still read url after
                                // onSuccess has returned.
                                Utils.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(update.optString("url"))));
                            }

                            @Override
                            public void onChannel() {
                            }
                        });
            }

            @Override
            public void onError(String err) {
                // Request failures are only logged; no dialog shows.
                ZLog.error("检查更新失败：" + err);
            }
        });
    }
}
