/*
 * Holds one date, either the current moment or one parsed from a "yyyy-MM-dd" string, and renders
 * it as Russian long-form text: day, genitive month name, year and "года". getDate and
 * getNextMonthDate split the date into day, month and year strings with SimpleDateFormat, then
 * turn the month number into a name through getMonthLocale.
 */
package ru.zennebex.zennebex_clientapp.appLib;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateClass {
    private Date currentDate;

    public DateClass(){
        currentDate = new Date();
    }
    /**
     * Only the "yyyy-MM-dd" form is parsed, giving midnight in the default time zone. A
     * ParseException is swallowed, and currentDate then stays null.
     */
    public DateClass(String currentDate){
        try {
            this.currentDate = new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
        } catch (ParseException ignored) { }
    }

    /**
     * Accepts both "03", as the two-digit formatters produce, and "3", as String.valueOf in
     * getNextMonthDate produces. Any other input returns null, which string concatenation prints
     * as "null".
     */
    private String getMonthLocale(String month) {
        String smonth;
        switch (month) {
            case "1":
            case "01":
                smonth = "января";
                break;
            case "2":
            case "02":
                smonth = "февраля";
                break;
            case "3":
            case "03":
                smonth = "марта";
                break;
            case "4":
            case "04":
                smonth = "апреля";
                break;
            case "5":
            case "05":
                smonth = "мая";
                break;
            case "6":
            case "06":
                smonth = "июня";
                break;
            case "7":
            case "07":
                smonth = "июля";
                break;
            case "8":
            case "08":
                smonth = "августа";
                break;
            case "9":
            case "09":
                smonth = "сентября";
                break;
            case "10":
                smonth = "октября";
                break;
            case "11":
                smonth = "ноября";
                break;
            case "12":
                smonth = "декабря";
                break;
            default:
                smonth = null;
        }
        return smonth;
    }

    public String getDate() {
        DateFormat dayFormat = new SimpleDateFormat("dd");
        // Locale.US keeps the month in ASCII digits, so it matches the switch labels in
        // getMonthLocale.
        DateFormat monFormat = new SimpleDateFormat("MM", Locale.US);
        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        String day = dayFormat.format(currentDate);
        String mon = monFormat.format(currentDate);
        String year = yearFormat.format(currentDate);
        return day + " " + getMonthLocale(mon) + " " + year + " года";
    }

    /**
     * Calendar.add carries across month and year ends. With diff_day -1 on the first of a month,
     * the result is the last day of the previous month.
     */
    public String getDate(int diff_day) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        cal.add(Calendar.DATE, diff_day);
        Date change_date = cal.getTime();

        DateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        DateFormat monFormat = new SimpleDateFormat("MM", Locale.US);
        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        String day = dayFormat.format(change_date);
        String mon = monFormat.format(change_date);
        String year = yearFormat.format(change_date);
        return day + " " + getMonthLocale(mon) + " " + year + " года";
    }

    public String getNextMonthDate() {
        DateFormat monFormat = new SimpleDateFormat("MM", Locale.getDefault());
        DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

        int mon = Integer.parseInt(monFormat.format(currentDate));
        int year = Integer.parseInt(yearFormat.format(currentDate));

        int month;
        int amount = 1;

        // With amount 1, only a December start can pass 12: 12 + 1 = 13 wraps to month 1 and the
        // year goes up by one.
        if ((mon + amount) > 12) {
            month = 1;
            year = year + 1;
        } else month = mon + amount;

        return "1" + " " + getMonthLocale(String.valueOf(month)) + " " + year + " года";
    }
}
