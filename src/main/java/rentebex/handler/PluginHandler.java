package rentebex.handler;

import rentebex.factorys.PluginFactory;
import rentebex.utils.Utils;

/**
 * Starts the game's (CP's) plug-ins named in meta-data KENG_PLUGINS, comma separated.
 */
public class PluginHandler {

    public void init() {
        // Absent meta-data starts no plug-in. Names are used exactly as written between the
        // commas, spaces included.
        String names = Utils.getMetaDataKey("KENG_PLUGINS");
        PluginFactory.init(names == null ? new String[0] : names.split(","));
    }
}
