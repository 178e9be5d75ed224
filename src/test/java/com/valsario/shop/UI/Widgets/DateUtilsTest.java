/*
 * Checks the month bounds DateUtils formats as year-month-day from any day of the month: leap
 * February ending on 29, non-leap February on 28, a thirty-day April, and December on 31.
 */
package com.valsario.shop.UI.Widgets;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {

    @Test
    public void monthRangeEndsOnTheMonthsOwnLastDay() {
        // The input day, 17, does not matter; only the year and month decide the range.
        assertEquals("2024-02-01", DateUtils.formatFirstDayOfMonth(new GregorianCalendar(2024, Calendar.FEBRUARY, 17)));
        assertEquals("2024-02-29", DateUtils.formatLastDayOfMonth(new GregorianCalendar(2024, Calendar.FEBRUARY, 17)));
        assertEquals("2023-02-28", DateUtils.formatLastDayOfMonth(new GregorianCalendar(2023, Calendar.FEBRUARY, 1)));
        assertEquals("2024-04-30", DateUtils.formatLastDayOfMonth(new GregorianCalendar(2024, Calendar.APRIL, 30)));
        assertEquals("2024-12-31", DateUtils.formatLastDayOfMonth(new GregorianCalendar(2024, Calendar.DECEMBER, 5)));
    }
}
