package com.velbeno.gifshow.model;

/**
 * A card under the empty follow feed suggesting a step: 0 QQ friends, 1 contacts, 2 phone,
 * 3 avatar.
 */
public class BottomGuideCard {
    public int mCardType;
    public int mIconResId;
    public int mTitle;
    public int mDetail;
    public int mBtnTitle;

    public BottomGuideCard(int cardType, int iconResId, int title, int detail, int btnTitle) {
        this.mCardType = cardType;
        this.mIconResId = iconResId;
        this.mTitle = title;
        this.mDetail = detail;
        this.mBtnTitle = btnTitle;
    }
}
