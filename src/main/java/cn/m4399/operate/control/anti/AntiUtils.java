/*
 * Static helpers that match a remaining time to a countdown moment, format the current date and
 * remap dialog type codes.
 */
package cn.m4399.operate.control.anti;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for remaining-time moments and dates.
 */
class AntiUtils {

    /**
     * Returns the first moment, in list order, whose window (moment-5, moment] holds remain. With
     * [300, 60], remain 58 gives 60 and remain 54 gives -1. A non-positive remain gives 0 without
     * reading the list.
     */
    static int pickMoment(int remain, List<Integer> moments) {
        if (remain > 0) {
            for (Integer moment : moments) {
                if (remain > moment - 5 && remain <= moment) {
                    return moment;
                }
            }
        } else {
            // No time remains.
            return 0;
        }
        return -1;
    }

    static String today() {
        // The three-letter year pattern prints the full year. The time zone is the device default.
        return new SimpleDateFormat("yyy_MM_dd", Locale.CHINA).format(new Date());
    }

    /**
     * Maps 0 and 4 to 3, 3 to 1, and every other value to 2.
     */
    static int mapDialogType(int type) {
        switch (type) {
            case 0:
            case 4:
                return 3;
            case 3:
                return 1;
            default:
                return 2;
        }
    }
}
