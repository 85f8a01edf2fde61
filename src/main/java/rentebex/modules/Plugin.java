package rentebex.modules;

/**
 * A game (CP) plug-in, named in meta-data KENG_PLUGINS, that may take over the exit.
 */
public abstract class Plugin {

    /**
     * True when the plug-in handled the exit itself.
     */
    public abstract boolean onExit();
}
