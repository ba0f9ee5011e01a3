package com.velbeno.gifshow.util;

import android.content.Context;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.utility.LocaleStringUtils;
import com.velbeno.utility.StringUtils;

import java.util.Locale;

public final class ViewCountFormatter {
    public static String formatPlayCount(Context context, boolean z, int i) {
        String language = Locale.getDefault().getLanguage();
        if (LocaleStringUtils.toLowerCase(language).equals("ru")) {
            final String formatCount = StringUtils.formatCount((long) i);
            // Russian plural form is chosen by the last digit, teens and abbreviated counts use the genitive plural
            int lastDigit = i % 10;
            if (formatCount.contains("m") || formatCount.contains("k") || (i % 100 >= 5 && i % 100 <= 20)) {
                lastDigit = 0;
            }
            if (lastDigit == 1) {
                return formatCount + " просмотр";
            }
            if (lastDigit >= 2 && lastDigit <= 4) {
                return formatCount + " просмотра";
            }
            return formatCount + " просмотров";
        } else if (z) {
            return context.getString(i > 1 ? StringRes.n_played_image : StringRes.single_n_played_image, new Object[]{StringUtils.formatCount((long) i)});
        } else {
            return context.getString(i > 1 ? StringRes.n_played : StringRes.single_n_played, new Object[]{StringUtils.formatCount((long) i)});
        }
    }
}
