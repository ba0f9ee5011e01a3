package com.velbeno.gifshow.util;

import com.velbeno.gifshow.AppResources.Drawable2;

public final class GenderAvatarResolver {
    public static int getAvatarResId(String str) {
        return selectByGender(str, Integer.valueOf(Drawable2.detail_avatar_male), Integer.valueOf(Drawable2.detail_avatar_famale), Integer.valueOf(Drawable2.detail_avatar_secret)).intValue();
    }

    public static <T> T selectByGender(String str, T t, T t2, T t3) {
        return "M".equals(str) ? t : "F".equals(str) ? t2 : t3;
    }
}
