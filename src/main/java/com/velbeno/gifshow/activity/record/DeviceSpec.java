/*
 * Reports whether the screen width from DisplayUtils, taken for the application instance, is below
 * 480.
 */
package com.velbeno.gifshow.activity.record;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.DisplayUtils;

public final class DeviceSpec
{
    public static boolean isSmallScreen() {
        return DisplayUtils.getScreenWidth(MainApplication.getInstance()) < 480;
    }

}
