package rentebex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Checks a resident identity card number (GB 11643): 15 or 18 digits, a province code, a real
 * birth date and, for 18 digits, the check character.
 */
public class IDCardUtils {
    /**
     * Weights of the first 17 digits. The weighted sum mod 11 indexes CHECKS to give the 18th
     * character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

    /**
     * False also when the birth date in the number is not a real date; the throws clause stays for
     * the callers' catch.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        // A lower-case x is accepted as the check character.
        if (id == null || !(id.matches("\\d{15}") || id.matches("\\d{17}[\\dXx]"))) {
            return false;
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return false;
        }
        // A 15-digit number has a two-digit year, which is read as 19yy.
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing, so month 13 or day 32 fail instead of rolling over into the next month.
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birth);
        } catch (ParseException e) {
            return false;
        }
        // Plain text comparison works here because both strings are eight digits.
        if (date.after(new Date()) || birth.compareTo("19000101") < 0) {
            return false;
        }
        if (id.length() == 15) {
            return true;
        }
        int sum = 0;
        // Example: a sum of 24 leaves 2 mod 11, so the 18th character must be X.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * The holder's age today from an 18- or 15-digit number that IDCardValidate accepted (a
     * 15-digit one is of the 1900s): the difference of the years, one less while this year's
     * birthday is still to come; 0 for a number of any other length.
     */
    public static int getAge(String id) {
        if (id == null || (id.length() != 18 && id.length() != 15)) {
            return 0;
        }
        int birthYear = id.length() == 18 ? Integer.parseInt(id.substring(6, 10))
                : Integer.parseInt(id.substring(6, 8)) + 1900;
        // Example: a year difference of 30, with today at 0301 and the birthday at 0615, gives 29.
        return Calendar.getInstance().get(Calendar.YEAR) - birthYear - (isBeforeBirthday(id) ? 1 : 0);
    }

    private static boolean isBeforeBirthday(String id) {
        String monthDay = id.length() == 15 ? id.substring(8, 12) : id.substring(10, 14);
        // The MMdd strings compare like numbers because both have four digits. On the birthday
        // itself the age has already risen.
        return new SimpleDateFormat("MMdd", Locale.CHINA).format(new Date()).compareTo(monthDay) < 0;
    }
}
