package cn.m4399.recharge.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.util.TypedValue;

import java.util.Calendar;

/**
 * The SDK's shared helpers: resource lookup by name, logging, spans, clipboard and device info,
 * and time.
 */
public final class ToolKit {

    /**
     * Only the application context is stored (see init), so this static field does not hold an
     * Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private ToolKit() {
    }

    /**
     * Keeps the application context for the lookups by name. Until it is set, lookups give 0 or "".
     */
    public static void init(Context context) {
        // The application context lives as long as the process, whatever kind of context is passed
        // in.
        appContext = context.getApplicationContext();
    }

    /**
     * Looks resources up by name in the app's own package.
     */
    public static class ResUtils {

        /**
         * getIdentifier gives 0 for a name it cannot find, so callers test for 0. A missing
         * context or an empty name also give 0.
         */
        public static int identifier(String name, String type) {
            if (appContext == null || name == null || name.length() == 0) {
                return 0;
            }
            return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
        }

        /**
         * The aliases below all go through identifier(), so each gets its null and empty-name
         * handling.
         */
        public static int getResId(String name, String type) {
            return identifier(name, type);
        }

        public static int getId(String name) {
            return identifier(name, "id");
        }

        public static int viewId(String name) {
            return getId(name);
        }

        public static int getViewId(String name) {
            return getId(name);
        }

        public static int getLayoutId(String name) {
            return identifier(name, "layout");
        }

        public static int layoutId(String name) {
            return getLayoutId(name);
        }

        public static int getLayout(String name) {
            return getLayoutId(name);
        }

        public static int stringId(String name) {
            return identifier(name, "string");
        }

        /**
         * "" for a name that is not there, so it is safe before a context is set.
         */
        public static String getString(String name) {
            int id = stringId(name);
            // appContext is set whenever id is not 0, since identifier() gives 0 without it.
            return id == 0 ? "" : appContext.getString(id);
        }

        public static String string(String name) {
            return getString(name);
        }

        public static int getStyleId(String name) {
            return identifier(name, "style");
        }

        public static int styleId(String name) {
            return getStyleId(name);
        }

        public static int getColorId(String name) {
            return identifier(name, "color");
        }

        public static int colorId(String name) {
            return getColorId(name);
        }

        public static int getDrawableId(String name) {
            return identifier(name, "drawable");
        }

        public static int drawableId(String name) {
            return getDrawableId(name);
        }

        public static int drawable(String name) {
            return getDrawableId(name);
        }

        public static int getAnimId(String name) {
            return identifier(name, "anim");
        }

        public static int dimenId(String name) {
            return identifier(name, "dimen");
        }

        /**
         * Adding 0.5 before the cast rounds to the nearest pixel instead of down: 3dp at density
         * 1.5 is 4.5, giving 5. Needs init() first.
         */
        public static int dipToPx(float dp) {
            return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    appContext.getResources().getDisplayMetrics()) + 0.5f);
        }

        public static int dp(float dp) {
            return dipToPx(dp);
        }

        public static int dp2px(int dp) {
            return dipToPx(dp);
        }
    }

    public static class Logger {
        private static final String TAG = "m4399SDK";

        /**
         * Formats only when arguments are given, so a plain message may hold a '%'.
         */
        public static void info(String format, Object... args) {
            Log.i(TAG, args.length == 0 ? format : String.format(format, args));
        }

        public static void debug(String msg) {
            Log.d(TAG, msg);
        }

        public static void log(String msg) {
            Log.v(TAG, msg);
        }

        public static void notice(String msg) {
            Log.i(TAG, msg);
        }

        public static void warn(String msg) {
            Log.w(TAG, msg);
        }

        public static void error(String msg) {
            Log.e(TAG, msg);
        }
    }

    public static class SpanUtils {

        /**
         * The whole text carries every style; the second part follows unstyled.
         */
        public static SpannableStringBuilder build(CharSequence text, String tail, CharacterStyle... styles) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            for (CharacterStyle style : styles) {
                // wrap() gives a fresh span each time, so a style object the caller also sets on
                // other text is not moved off that text. EXCLUSIVE_EXCLUSIVE keeps the styles from
                // spreading over the tail appended below.
                builder.setSpan(CharacterStyle.wrap(style), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder.append(tail);
        }

        /**
         * A null, blank or non-numeric text gives defaultValue, since both the
         * NullPointerException and the NumberFormatException are caught. Surrounding spaces are
         * trimmed first.
         */
        public static int parseInt(String text, int defaultValue) {
            try {
                return Integer.parseInt(text.trim());
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }

        public static boolean matches(String regex, String input) {
            // A null input never matches. The regex has to cover the whole input.
            return input != null && input.matches(regex);
        }

        /**
         * Drops every character that the regex matches.
         */
        public static String filter(String regex, String input) {
            return input.replaceAll(regex, "");
        }

        /**
         * A full-width (CJK) character counts 2, any other 1.
         */
        public static int displayLength(String text) {
            int length = 0;
            for (int i = 0; i < text.length(); i++) {
                // Every char above 0xFF counts 2, not only CJK: "ab中" gives 4. A character outside
                // the BMP is two chars, so it gives 4.
                length += text.charAt(i) > 0xFF ? 2 : 1;
            }
            return length;
        }
    }

    public static class ClipboardUtil {

        public static void copyText(Context context, String text) {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text also serves as the clip's label.
            manager.setPrimaryClip(ClipData.newPlainText(text, text));
        }

        public static void copy(Context context, String text) {
            copyText(context, text);
        }

        public static boolean isAppInstalled(Context context, String pkg) {
            try {
                // Flags are 0 because only whether the package is known matters.
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getSimImsi(Context context) {
            try {
                // Without the phone permission, the SecurityException gives "". The platform can
                // still give null when no SIM is there.
                return telephony(context).getSubscriberId();
            } catch (RuntimeException e) {
                return "";
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getPhoneNumber(Context context) {
            try {
                // Same handling as getSimImsi().
                return telephony(context).getLine1Number();
            } catch (RuntimeException e) {
                return "";
            }
        }

        @SuppressLint("MissingPermission")
        public static String getNetworkType(Context context) {
            try {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // "none" means there is no active network, while "" means the lookup failed.
                // Otherwise this is the type name, such as "WIFI" or "MOBILE".
                return info == null ? "none" : info.getTypeName();
            } catch (RuntimeException e) {
                return "";
            }
        }

        private static TelephonyManager telephony(Context context) {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public static class TimeUtils {

        /**
         * The start of the current local day, in milliseconds.
         */
        public static long now(Context context) {
            Calendar calendar = Calendar.getInstance();
            // HOUR_OF_DAY rather than HOUR, which would keep the AM/PM half. At 15:42:07.123 this
            // gives 00:00:00.000 of the same day, in the default time zone.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
