/*
 * Computes a user's age in whole years from a birthday against the phone's current date, and
 * writes dates as year-month-day text.
 */
package scalesdk.internal.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Ages and dates of users.
 */
public class DateUtils {

    /** Whole years from birthday to today; negative for a birthday to come. */
    public static int getAge(Date birthday) {
        Calendar today = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes a year off while this year's birthday is still ahead; && binds tighter than ||, so
        // days are compared only within the same month. Born 15 June 1990, on 10 June 2024: 2024 -
        // 1990 = 34, then 33.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
