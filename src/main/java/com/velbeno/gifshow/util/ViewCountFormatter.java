/*
 * Builds the play count label: Russian locales get one of three plural forms chosen in code, other
 * languages get a string resource, with image variants when isImage is set.
 */
package com.velbeno.gifshow.util;

import android.content.Context;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.StringUtils;

import java.util.Locale;

public final class ViewCountFormatter {
    public static String formatPlayCount(Context context, boolean isImage, int count) {
        String language = Locale.getDefault().getLanguage();
        if (LocaleStringUtils.toLowerCase(language).equals("ru")) {
            final String formatCount = StringUtils.formatCount((long) count);
            // Russian plural form is chosen by the last digit, teens and abbreviated counts use the genitive plural
            int lastDigit = count % 10;
            // Trace: 21 keeps digit 1 and takes the first form, 34 takes the second, and 12, 115
            // or any count shown with k or m takes the third.
            if (formatCount.contains("m") || formatCount.contains("k") || (count % 100 >= 5 && count % 100 <= 20)) {
                lastDigit = 0;
            }
            if (lastDigit == 1) {
                return formatCount + " просмотр";
            }
            if (lastDigit >= 2 && lastDigit <= 4) {
                return formatCount + " просмотра";
            }
            return formatCount + " просмотров";
        } else if (isImage) {
            // Only counts above 1 use the plural resource, so 0 and 1 take the singular one.
            return context.getString(count > 1 ? StringRes.n_played_image : StringRes.single_n_played_image, new Object[]{StringUtils.formatCount((long) count)});
        } else {
            return context.getString(count > 1 ? StringRes.n_played : StringRes.single_n_played, new Object[]{StringUtils.formatCount((long) count)});
        }
    }
}
