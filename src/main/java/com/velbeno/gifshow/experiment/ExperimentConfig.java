package com.velbeno.gifshow.experiment;

import com.velbeno.gifshow.experiment.ExperimentManager.ExperimentKey;

/**
 * The on/off experiments of the home, banner and profile screens. An experiment is on when its
 * value is 1; a missing value counts as off.
 */
public final class ExperimentConfig {
    private ExperimentConfig() {
    }

    private static boolean isOn(ExperimentKey key) {
        Integer value = ExperimentManager.getInstance().getValue(key, Integer.class);
        return value != null && value == 1;
    }

    public static boolean hideRecommendDivider() {
        return isOn(ExperimentKey.HIDE_RECOMMEND_DIVIDER);
    }

    public static boolean isBannerExperimentOn() {
        return isOn(ExperimentKey.NEW_BANNER_STYLE);
    }

    public static boolean isNewBannerStyleEnabled() {
        return isOn(ExperimentKey.NEW_BANNER_STYLE);
    }

    public static boolean isHomeGridEnabled() {
        return isOn(ExperimentKey.HOME_GRID);
    }

    public static boolean isPageMarginDisabled() {
        return isOn(ExperimentKey.DISABLE_PAGE_MARGIN);
    }

    public static boolean isTagIconEnabled() {
        return isOn(ExperimentKey.TAG_ICON);
    }
}
