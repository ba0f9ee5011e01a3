package com.velbeno.utility;

import android.content.Context;

import java.util.Calendar;

/**
 * 日期的显示格式。
 */
public final class DateUtils {
    /**
     * The day of each month, January first, from which the next sign of the zodiac begins.
     */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The date in the device's time zone as "yyyy-MM-dd".
     */
    public static String formatDate(long timeMillis) {
        return LocaleStringUtils.newDateFormat("yyyy-MM-dd").format(timeMillis);
    }

    /**
     * The sign of the zodiac of a birthday, from the constellations array, which lists the twelve
     * signs from Capricorn (December 22 to January 19) on in their yearly order.
     */
    public static String formatDateLabel(Context context, long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int month = calendar.get(Calendar.MONTH);
        int sign = calendar.get(Calendar.DAY_OF_MONTH) >= SIGN_START_DAYS[month] ? month + 1 : month;
        return context.getResources().getStringArray(ResourceIds.ArrayIds.constellations)[sign % 12];
    }
}
