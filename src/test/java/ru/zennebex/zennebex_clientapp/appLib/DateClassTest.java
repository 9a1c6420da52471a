/*
 * Checks DateClass's Russian dates: getDate(5) carries over month and year ends (27 February 2024
 * gives 03 March), and getNextMonthDate gives the unpadded first day.
 */
package ru.zennebex.zennebex_clientapp.appLib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateClassTest {
    @Test
    public void datesAreWrittenInRussian() {
        assertEquals("07 марта 2024 года", new DateClass("2024-03-07").getDate());
        assertEquals("03 марта 2024 года", new DateClass("2024-02-27").getDate(5));
        assertEquals("02 января 2025 года", new DateClass("2024-12-28").getDate(5));
        assertEquals("1 января 2025 года", new DateClass("2024-12-15").getNextMonthDate());
        assertEquals("1 октября 2024 года", new DateClass("2024-09-30").getNextMonthDate());
    }
}
