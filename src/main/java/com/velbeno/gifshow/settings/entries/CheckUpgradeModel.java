package com.velbeno.gifshow.settings.entries;

/**
 * 设置页一行的内容：图标、标题、右侧小字、下方说明和分隔线
 */
public class CheckUpgradeModel {
    /** 0 表示没有图标 */
    public int iconRes;
    public String title;
    public String subText;
    public String description;
    /** 0 表示没有分隔线 */
    public int dividerRes;

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubText() {
        return subText;
    }
}
