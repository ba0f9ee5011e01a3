package com.velbeno.utility.utils;

import android.os.Build;

import com.velbeno.utility.LocaleStringUtils;

public final class RomUtils {

    /**
     * Whether the device runs the maker's system of that name: "MIUI", "EMUI", "OPPO" or "VIVO".
     */
    public static boolean isRom(String rom) {
        String maker = LocaleStringUtils.toLowerCase(Build.MANUFACTURER + " " + Build.BRAND);
        switch (LocaleStringUtils.toUpperCase(rom)) {
            case "MIUI":
                return maker.contains("xiaomi");
            case "EMUI":
                return maker.contains("huawei") || maker.contains("honor");
            case "OPPO":
                return maker.contains("oppo");
            case "VIVO":
                return maker.contains("vivo");
            default:
                return false;
        }
    }
}
