package com.velbeno.gifshow.tag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.ViewClickBinder;

import java.text.DecimalFormat;

/**
 * The detail header's views are public so the click and layout listeners can reach them. They stay
 * null until inflation finishes.
 */
public class TagDetailHeaderView extends RelativeLayout {
    public KwaiImageView bannerView;
    public TextView briefView;
    public KwaiImageView coverView;
    public TagDetailItem detail;
    public View dividerView;
    public TextView likeNumsView;
    public TextView participateView;
    public TextView photoNumsView;
    public View statsView;
    public TextView viewNumsView;

    public TagDetailHeaderView(Context context) {
        super(context);
    }

    public TagDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.coverView = (KwaiImageView) findViewById(Id.tag_cover);
        this.briefView = (TextView) findViewById(Id.tag_brief);
        this.viewNumsView = (TextView) findViewById(Id.view_nums);
        this.photoNumsView = (TextView) findViewById(Id.photo_nums);
        this.likeNumsView = (TextView) findViewById(Id.like_nums);
        this.statsView = findViewById(Id.tag_stats);
        this.bannerView = (KwaiImageView) findViewById(Id.tag_banner);
        this.dividerView = findViewById(Id.divider);
        this.participateView = (TextView) findViewById(Id.tag_participate);
    }

    /**
     * Shows the tag's cover, which opens its editing, its description, cut to five lines, which
     * opens in full, and the picture of the page it links to, which opens that page.
     */
    public final void bind(TagDetailItem item, ViewClickBinder.ClickAction participateAction) {
        this.detail = item;
        this.coverView.bindUrl(item.tag.cover);
        this.coverView.setOnClickListener(new TagDetailHeaderView$2(this, item));
        this.briefView.setText(item.tag.description);
        this.briefView.setOnClickListener(new TagDetailHeaderView$3(this, item));
        this.briefView.getViewTreeObserver().addOnGlobalLayoutListener(new TagDetailHeaderView$6(this));
        boolean linked = item.meta != null && item.meta.images != null && !item.meta.images.isEmpty();
        this.bannerView.setVisibility(linked ? VISIBLE : GONE);
        if (linked) {
            this.bannerView.bindUrl(item.meta.images.get(0).url);
            this.bannerView.setOnClickListener(item.meta.schemaUrl == null || item.meta.schemaUrl.isEmpty()
                    ? new TagDetailHeaderView$4(this, item) : new TagDetailHeaderView$5(this, item));
        }
        ViewClickBinder.bindClickHandler(this.participateView, participateAction);
    }

    /**
     * Counts of 100000 and up are shown in units of ten thousand with one decimal and a "w"
     * suffix. For example, 123456 gives "12.3w", while 99999 stays "99999".
     */
    public static String formatCount(int count) {
        return count >= 100000 ? new DecimalFormat("0.0").format(((double) count) / 10000.0d) + "w" : String.valueOf(count);
    }
}
