/*
 * Header view with cover, title, description, tag label and participate views, looked up by id
 * once inflation finishes. The fields are public for other code to reach, and HeaderItem is a
 * plain holder for the values such a header shows.
 */
package com.velbeno.gifshow.tag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.image.KwaiImageView;

public class TagHeaderView extends RelativeLayout {
    public KwaiImageView coverView;
    public TextView descView;
    public HeaderItem header;
    public TextView participateView;
    public TextView tagView;
    public TextView titleView;

    /**
     * Plain data holder with a cover URL, description, title, label and a TagColor, whose only
     * choices are GREEN and BLUE.
     */
    public static final class HeaderItem {
        public String coverUrl;
        public String desc;
        public TagColor color;
        public String label;
        public String title;

        public enum TagColor {
            GREEN,
            BLUE
        }
    }

    public TagHeaderView(Context context) {
        super(context);
    }

    public TagHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(Id.title);
        this.descView = (TextView) findViewById(Id.desc);
        this.coverView = (KwaiImageView) findViewById(Id.cover);
        this.tagView = (TextView) findViewById(Id.tag);
        this.participateView = (TextView) findViewById(Id.tag_participate);
    }
}
