package rentebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

import rentebex.core.KengSDK;

/**
 * The statutory holidays (asset kengholiday.json, the days the State Council publishes) and the
 * night curfew of the anti-addiction rules.
 */
public class ChineseCalendarUtils {
    private final Set<String> holidays = new HashSet<String>();

    /**
     * A missing or unreadable asset is logged and leaves the set empty, so then no day counts as a
     * holiday.
     */
    public ChineseCalendarUtils() {
        try {
            JSONArray days = new JSONArray(Assets.read("kengholiday.json"));
            for (int i = 0; i < days.length(); i++) {
                holidays.add(days.getString(i));
            }
        } catch (Exception e) {
            ZLog.error("节假日数据读取失败：" + e);
        }
    }

    /**
     * @param date yyyy-MM-dd
     */
    public boolean isHoliday(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        // Parsing and formatting again adds the leading zeros, so a date written without them
        // still matches the set. An impossible day throws ParseException.
        return holidays.contains(format.format(format.parse(date)));
    }

    /**
     * Between 22:00 and 08:00 minors may not play: the health tip shows and true is returned.
     */
    public static boolean isCurrentInTimeScope() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Uses the device's local time. Hours 22, 23 and 0 to 7 count; 08:00 itself does not.
        if (hour >= 22 || hour < 8) {
            KengSDK.getInstance().showHealthTipsTimeSlot();
            return true;
        }
        return false;
    }
}
