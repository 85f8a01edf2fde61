/*
 * Builds text lists from the pay, ad and online settings and shows each one in a titled
 * DialogHandler dialog.
 */
package rentebex.handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;


/**
 * The debug panel's lists.
 */
public class DebugHandler {

    public static void showAdParamList() {
        JSONObject params = OnlineHandler.getAdParams();
        ArrayList<String> list = new ArrayList<String>();
        // One line per ad-parameter key. A value that is not a JSON object prints as null.
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            list.add(key + "：" + params.optJSONObject(key));
        }
        DialogHandler.getInstance().showDialog("广告参数", list);
    }

    public static void showSdkList() {
        ArrayList<String> list = new ArrayList<String>();
        // Pay names come first, then ad names. An unreadable pay table gives an empty array, so
        // only ad lines appear.
        for (String name : PayHandler.getInstance().config.getSDKPlatformNames()) {
            list.add("支付：" + name);
        }
        for (String name : PublicizesHandler.getInstance().config.getPlatformNames()) {
            list.add("广告：" + name);
        }
        DialogHandler.getInstance().showDialog("SDK列表", list);
    }

    public static void showPayCodeList() {
        // All pay codes appear as a single line, the toString text of payCodes.
        DialogHandler.getInstance().showDialog("计费点", new ArrayList<String>(
                Arrays.asList(PayHandler.getInstance().payCodes.toString())));
    }

    public static void showAdPointList() {
        // The lines come from PublicizesPlansConfig.getPointList, in its HashMap order.
        DialogHandler.getInstance().showDialog("广告位", PublicizesHandler.getInstance().plans.getPointList());
    }
}
