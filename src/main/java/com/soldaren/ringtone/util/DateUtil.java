/*
 * Compares two instants by calendar day.
 */
package com.soldaren.ringtone.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * True only when year, month and day of month all agree in the default time zone. A null on
     * either side gives false, and 23:59 and 00:01 of the next day count as different days.
     */
    public static boolean isSameDay(Date lastDate, Date nowDate) {
        if (lastDate == null || nowDate == null) {
            return false;
        }

        Calendar last = Calendar.getInstance();
        last.setTime(lastDate);
        Calendar now = Calendar.getInstance();
        now.setTime(nowDate);
        if (last.get(Calendar.YEAR) == now.get(Calendar.YEAR) && last.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && last.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)) {
            return true;
        } else {
            return false;
        }
    }
}
