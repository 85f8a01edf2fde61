/*
 * Builds the game's plug-ins from class names, then asks them in turn whether they take over the
 * exit.
 */
package rentebex.factorys;

import java.util.ArrayList;

import rentebex.modules.Plugin;

/**
 * The game's (CP's) plug-ins.
 */
public class PluginFactory {
    private static final ArrayList<Plugin> plugins = new ArrayList<Plugin>();

    public static void init(String[] classNames) {
        plugins.clear();
        for (String className : classNames) {
            // Names are trimmed, so entries with surrounding spaces still resolve. A class that
            // cannot be created is skipped.
            Plugin plugin = Instances.create(className.trim(), Plugin.class);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
    }

    /**
     * True when a plug-in handled the exit.
     */
    public static boolean callExit() {
        for (Plugin plugin : plugins) {
            // The first plug-in that returns true ends the loop, and later plug-ins are not asked.
            if (plugin.onExit()) {
                return true;
            }
        }
        return false;
    }
}
