/*
 * Checks two rules under Robolectric: identity-number validation and the statutory holiday lookup.
 */
package rentebex.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Accepted are an 18-character number ending in X, in upper or lower case, and the 15-digit
     * form. Rejected are a wrong check character, unknown first two digits, a 16-character number
     * and a birth date on the thirtieth of February.
     */
    @Test
    public void idNumbersNeedAProvinceARealBirthDateAndTheCheckCharacter() throws Exception {
        assertTrue(IDCardUtils.IDCardValidate("11010519491231002X"));
        assertTrue(IDCardUtils.IDCardValidate("11010519491231002x"));
        assertFalse(IDCardUtils.IDCardValidate("110105194912310021"));
        assertFalse(IDCardUtils.IDCardValidate("99010519491231002X"));
        assertTrue(IDCardUtils.IDCardValidate("110105491231002"));
        assertFalse(IDCardUtils.IDCardValidate("1101051949123100"));
        assertFalse(IDCardUtils.IDCardValidate("110105194902300021"));
    }

    /**
     * Holidays come from a list rather than a rule: the first day of October is a holiday, and the
     * eighth is not.
     */
    @Test
    public void statutoryHolidaysComeFromTheList() throws Exception {
        ChineseCalendarUtils calendar = new ChineseCalendarUtils();
        assertTrue(calendar.isHoliday("2026-10-01"));
        assertFalse(calendar.isHoliday("2026-10-08"));
    }
}
