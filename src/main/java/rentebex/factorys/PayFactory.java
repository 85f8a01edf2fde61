package rentebex.factorys;

import java.util.ArrayList;

import rentebex.handler.PayHandler;
import rentebex.modules.ExtendPay;

/**
 * The pay channels named in the pay mapping table; the first one takes the payments.
 */
public class PayFactory {
    private static final ArrayList<ExtendPay> pays = new ArrayList<ExtendPay>();

    public static void init() {
        pays.clear();
    }

    public static void initPay(String[] platformNames) {
        // Cleared first, so calling again replaces the channels instead of adding to them.
        pays.clear();
        for (String name : platformNames) {
            ExtendPay pay = Instances.create(PayHandler.getInstance().config.getSDKClassName(name), ExtendPay.class);
            // Channels that cannot be created are skipped, so the default is the first one that
            // could be.
            if (pay != null) {
                pays.add(pay);
            }
        }
    }

    public static ArrayList<ExtendPay> getExtendPayList() {
        return pays;
    }

    /**
     * Null when no channel is open.
     */
    public static ExtendPay getDefaultPay() {
        return pays.isEmpty() ? null : pays.get(0);
    }
}
