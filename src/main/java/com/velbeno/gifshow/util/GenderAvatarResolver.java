/*
 * Picks a value by gender code: M gives the male choice, F the female one, and any other string,
 * null included, gives the third; getAvatarResId applies this to avatar drawables.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.AppResources.Drawable2;

public final class GenderAvatarResolver {
    public static int getAvatarResId(String gender) {
        return selectByGender(gender, Integer.valueOf(Drawable2.detail_avatar_male), Integer.valueOf(Drawable2.detail_avatar_famale), Integer.valueOf(Drawable2.detail_avatar_secret)).intValue();
    }

    public static <T> T selectByGender(String gender, T male, T female, T other) {
        return "M".equals(gender) ? male : "F".equals(gender) ? female : other;
    }
}
