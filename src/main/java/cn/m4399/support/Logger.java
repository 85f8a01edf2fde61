package cn.m4399.support;

import android.util.Log;

/**
 * Format loggers that print only while the SDK's options are debuggable, tagged with its product.
 */
public final class Logger {

    private Logger() {
    }

    public static void trace(String format, Object... args) {
        // trace and verbose both print at VERBOSE.
        print(Log.VERBOSE, format, args);
    }

    public static void verbose(String format, Object... args) {
        print(Log.VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        print(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        print(Log.INFO, format, args);
    }

    public static void error(String format, Object... args) {
        print(Log.ERROR, format, args);
    }

    public static void e(String format, Object... args) {
        error(format, args);
    }

    private static void print(int priority, String format, Object... args) {
        // Nothing is printed before SdkContext.setContext() or while debuggable is off. The
        // product is the tag. Formatting happens only when arguments are given, so a lone message
        // may contain '%'.
        SdkContext.Options options = SdkContext.getOptions();
        if (options != null && options.isDebuggable()) {
            Log.println(priority, options.getProduct(), args.length == 0 ? format : String.format(format, args));
        }
    }
}
