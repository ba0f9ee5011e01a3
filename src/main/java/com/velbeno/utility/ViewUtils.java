package com.velbeno.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局加载和View显隐的工具方法。
 */
public final class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    /**
     * Inflates the layout with the parent's layout params, without adding it to the parent.
     */
    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * Inflates the layout into the parent and returns the parent.
     */
    public static View inflateInto(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, true);
    }

    /**
     * Inflates a layout for the activity, laid out as a child of its content view but not added.
     */
    public static View findView(Activity activity, int layoutId) {
        return inflate((ViewGroup) activity.findViewById(android.R.id.content), layoutId);
    }

    public static void setVisibility(View view, int visibility, boolean animated) {
        DisplayUtils.setVisibility(view, visibility, animated);
    }
}
