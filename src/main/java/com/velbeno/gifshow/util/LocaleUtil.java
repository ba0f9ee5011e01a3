/*
 * Checks whether the app configuration's language, or the default locale's when that is empty,
 * equals the given code exactly after lowercasing and trimming, so an uppercase code like "EN"
 * never matches.
 */
package com.velbeno.gifshow.util;

import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.LocaleStringUtils;

import java.util.Locale;

public final class LocaleUtil {
    public static boolean isCurrentLanguage(String languageCode) {
        String currentLanguage = MainApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
        return TextUtils.equals(LocaleStringUtils.toLowerCase(TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().getLanguage() : currentLanguage).trim(), languageCode);
    }
}
