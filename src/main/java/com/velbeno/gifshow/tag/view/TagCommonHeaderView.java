/*
 * Header view with an icon, a title and a participate button. onFinishInflate looks up the three
 * child views, and bind then fills them in, so bind is meant to run only after inflation.
 */
package com.velbeno.gifshow.tag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.widget.ViewClickBinder;

public class TagCommonHeaderView extends LinearLayout {
    private ImageView iconView;
    private TextView participateView;
    private TextView titleView;

    public TagCommonHeaderView(Context context) {
        super(context);
    }

    public TagCommonHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagCommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconView = (ImageView) findViewById(Id.tag_icon);
        this.titleView = (TextView) findViewById(Id.tag_title);
        this.participateView = (TextView) findViewById(Id.tag_participate);
    }

    /**
     * An iconResId of -1 hides the icon (8 is View.GONE). Any other value shows it (0 is
     * View.VISIBLE) with that drawable. Each call rebinds the participate action through
     * ViewClickBinder.
     */
    public final void bind(int iconResId, String title, ViewClickBinder.ClickAction participateAction) {
        if (iconResId == -1 || this.iconView == null) {
            this.iconView.setVisibility(8);
        } else {
            this.iconView.setVisibility(0);
            this.iconView.setImageResource(iconResId);
        }
        this.titleView.setText(title);
        ViewClickBinder.bindClickHandler(this.participateView, participateAction);
    }
}
