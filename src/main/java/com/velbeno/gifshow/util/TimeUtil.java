/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" text, and renders how long ago a
 * time was as a localized string. The shared SimpleDateFormat is not thread-safe, so parse and
 * format both lock on it. The two relative-time methods bucket a time into just now, minutes,
 * hours, days, months or years and pick a singular or plural string resource by count. They differ
 * only in which set of resources they use.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.content.res.Resources;

import com.velbeno.gifshow.AppResources.StringRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
    /**
     * No time zone is set, so the default zone applies; the US locale keeps digits and parsing
     * independent of the device language.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static long parseTime(String dateString) {
        long currentTimeMillis;
        synchronized (DATE_FORMAT) {
            try {
                currentTimeMillis = DATE_FORMAT.parse(dateString).getTime();
            } catch (ParseException e) {
                // Unparseable text gives one second before now rather than an error; only
                // ParseException is caught, so a null string still throws.
                currentTimeMillis = System.currentTimeMillis() - 1000;
            }
        }
        return currentTimeMillis;
    }

    public static String formatTime(long time) {
        String format;
        synchronized (DATE_FORMAT) {
            format = DATE_FORMAT.format(new Date(time));
        }
        return format;
    }

    public static String formatRelativeTime(Context context, long time) {
        String string;
        Resources resources = context.getResources();
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - time;
        long abs = Math.abs(diff);
        // A future time gives a negative diff and reads as just now; later branches only see diff
        // >= 60000, so abs equals diff there.
        if (diff < 60000) {
            string = resources.getString(StringRes.just_now);
        } else if (abs < 3600000) {
            // Counts are truncated to whole units: 119999 ms gives 1 minute and 120000 ms gives 2
            // minutes.
            int count = (int) (abs / 60000);
            if (count == 1) {
                string = resources.getString(StringRes.num_minute, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_minutes, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 86400000) {
            int count = (int) (abs / 3600000);
            if (count == 1) {
                string = resources.getString(StringRes.num_hour, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_hours, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 2678400000L) {
            int count = (int) (abs / 86400000);
            if (count == 1) {
                string = resources.getString(StringRes.num_day, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_days, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 31449600000L) {
            // Months are counted in 31-day units, so 62 days gives 2 and the largest value
            // reaching here, 363 days, gives 11.
            int count = (int) (abs / 2678400000L);
            if (count == 1) {
                string = resources.getString(StringRes.num_month, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_months, new Object[]{Integer.valueOf(count)});
            }
        } else {
            // Years are counted in 364-day units: 400 days gives 1 year and 730 days gives 2.
            int count = (int) (abs / 31449600000L);
            if (count == 1) {
                string = resources.getString(StringRes.num_year, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_years, new Object[]{Integer.valueOf(count)});
            }
        }
        return string;
    }

    /**
     * Uses the same buckets and thresholds as formatRelativeTime, but the *_with_suffix resources
     * for everything past just now.
     */
    public static String formatRelativeTimeWithSuffix(Context context, long time) {
        String string;
        Resources resources = context.getResources();
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - time;
        long abs = Math.abs(diff);
        // Future times again fall into just now.
        if (diff < 60000) {
            string = resources.getString(StringRes.just_now);
        } else if (abs < 3600000) {
            int count = (int) (abs / 60000);
            if (count == 1) {
                string = resources.getString(StringRes.num_minute_with_suffix, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_minutes_with_suffix, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 86400000) {
            int count = (int) (abs / 3600000);
            if (count == 1) {
                string = resources.getString(StringRes.num_hour_with_suffix, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_hours_with_suffix, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 2678400000L) {
            int count = (int) (abs / 86400000);
            if (count == 1) {
                string = resources.getString(StringRes.num_day_with_suffix, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_days_with_suffix, new Object[]{Integer.valueOf(count)});
            }
        } else if (abs < 31449600000L) {
            int count = (int) (abs / 2678400000L);
            if (count == 1) {
                string = resources.getString(StringRes.num_month_with_suffix, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_months_with_suffix, new Object[]{Integer.valueOf(count)});
            }
        } else {
            int count = (int) (abs / 31449600000L);
            if (count == 1) {
                string = resources.getString(StringRes.num_year_with_suffix, new Object[]{Integer.valueOf(count)});
            } else {
                string = resources.getString(StringRes.num_years_with_suffix, new Object[]{Integer.valueOf(count)});
            }
        }
        return string;
    }
}
