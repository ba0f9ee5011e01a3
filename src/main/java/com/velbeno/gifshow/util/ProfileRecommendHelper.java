/*
 * Reports the profile friend-recommendation experiment as on only when its Integer value is
 * exactly 1. A missing value counts as off.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.experiment.ExperimentManager;

public final class ProfileRecommendHelper {
    public static boolean isRecommendFriendsEnabled() {
        Integer num;
        num = (Integer) ExperimentManager.getInstance().getValue(ExperimentManager.ExperimentKey.PROFILE_RECOMMEND_FRIENDS, Integer.class);
        return num != null && num.intValue() == 1;
    }
}
