package rentebex.modules;

/**
 * An ad plug-in of any type, as the factories hold it.
 */
public interface ZAd {
}
