/*
 * Header for a tag's detail page. After inflation it caches its child views, and bind fills them
 * from a TagDetailItem and wires their clicks. Each click listener is a nested class that keeps
 * the header and the item it was made with, so a click acts on that item. BriefEllipsizer waits
 * for the brief's layout, when its line count is known, then removes itself and shortens the text.
 */
package com.velbeno.gifshow.tag.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.activity.PicViewActivity;
import com.velbeno.gifshow.entity.TagDetailItem;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.tag.activity.TagDescriptionActivity;
import com.velbeno.gifshow.tag.activity.TagEditActivity;
import com.velbeno.gifshow.util.IntentResolver;
import com.velbeno.gifshow.widget.ViewClickBinder;
import com.velbeno.utility.StringUtils;

import java.text.DecimalFormat;

public class TagDetailHeaderView extends RelativeLayout {
    public KwaiImageView bannerView;
    public TextView briefView;
    public KwaiImageView coverView;
    /**
     * The item last passed to bind. The listeners keep their own reference to the item rather than
     * reading this field.
     */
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
        // Runs once the layout's children exist. bind dereferences the cover, brief, banner and
        // participate views, so it must not be called before this.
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
        this.coverView.setOnClickListener(new EditTagListener(this, item));
        this.briefView.setText(item.tag.description);
        this.briefView.setOnClickListener(new OpenDescriptionListener(this, item));
        // Line counts are only known after layout, so trimming is deferred to a one-shot layout
        // listener. Each call to bind adds a new one.
        this.briefView.getViewTreeObserver().addOnGlobalLayoutListener(new BriefEllipsizer(this));
        // The banner shows only when meta has at least one image. Otherwise it is hidden, so a
        // rebind without images clears an earlier banner.
        boolean linked = item.meta != null && item.meta.images != null && !item.meta.images.isEmpty();
        this.bannerView.setVisibility(linked ? VISIBLE : GONE);
        if (linked) {
            this.bannerView.bindUrl(item.meta.images.get(0).url);
            // With no schemaUrl, tapping the banner opens its first image in the picture viewer.
            // With one, it opens whatever page the schema resolves to.
            this.bannerView.setOnClickListener(item.meta.schemaUrl == null || item.meta.schemaUrl.isEmpty()
                    ? new OpenImageListener(this, item) : new OpenSchemaListener(this, item));
        }
        ViewClickBinder.bindClickHandler(this.participateView, participateAction);
    }

    public static String formatCount(int count) {
        // Counts of 100000 or more are divided by 10000 and formatted to one decimal with a "w"
        // suffix. So 123456 gives 12.3456 and then "12.3w", and 150000 gives "15.0w", while 99999
        // stays "99999".
        return count >= 100000 ? new DecimalFormat("0.0").format(((double) count) / 10000.0d) + "w" : String.valueOf(count);
    }

    public static final class OpenSchemaFromHomeListener implements View.OnClickListener {
        final TagDetailHeaderView headerView;
        final TagDetailItem item;

        public OpenSchemaFromHomeListener(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
            this.headerView = tagDetailHeaderView;
            this.item = tagDetailItem;
        }

        @Override
        public final void onClick(View view) {
            // Starts the resolved page from the HomeActivity instance rather than the clicked
            // view's context. It does nothing when there is no instance, the schema is empty, or
            // no intent resolves.
            HomeActivity homeActivity = HomeActivity.getInstance();
            if (homeActivity != null && !StringUtils.isEmpty(this.item.meta.schemaUrl)) {
                Intent intent = IntentResolver.resolveIntent(homeActivity, Uri.parse(this.item.meta.schemaUrl), false);
                if (intent != null) {
                    homeActivity.startActivity(intent);
                }
            }
        }
    }

    public static final class EditTagListener implements View.OnClickListener {
        final TagDetailHeaderView headerView;
        final TagDetailItem item;

        public EditTagListener(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
            this.headerView = tagDetailHeaderView;
            this.item = tagDetailItem;
        }

        @Override
        public final void onClick(View view) {
            TagEditActivity.start(view.getContext(), this.item);
        }
    }

    public static final class OpenDescriptionListener implements View.OnClickListener {
        final TagDetailHeaderView headerView;
        final TagDetailItem item;

        public OpenDescriptionListener(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
            this.headerView = tagDetailHeaderView;
            this.item = tagDetailItem;
        }

        @Override
        public final void onClick(View v) {
            TagDescriptionActivity.start(v.getContext(), this.item);
        }
    }

    public static final class OpenImageListener implements View.OnClickListener {
        final TagDetailHeaderView headerView;
        final TagDetailItem item;

        public OpenImageListener(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
            this.headerView = tagDetailHeaderView;
            this.item = tagDetailItem;
        }

        @Override
        public final void onClick(View v) {
            // Opens the first image, the same one the banner displays.
            PicViewActivity.launchPicView(v.getContext(), this.item.meta.images.get(0).url);
        }
    }

    public static final class OpenSchemaListener implements View.OnClickListener {
        final TagDetailHeaderView headerView;
        final TagDetailItem item;

        public OpenSchemaListener(TagDetailHeaderView tagDetailHeaderView, TagDetailItem tagDetailItem) {
            this.headerView = tagDetailHeaderView;
            this.item = tagDetailItem;
        }

        @Override
        public final void onClick(View v) {
            if (!StringUtils.isEmpty(this.item.meta.schemaUrl)) {
                // Resolves the schema with the header's own context. An empty schema or an
                // unresolvable URI leaves the click without effect.
                Intent intent = IntentResolver.resolveIntent(this.headerView.getContext(), Uri.parse(this.item.meta.schemaUrl), false);
                if (intent != null) {
                    this.headerView.getContext().startActivity(intent);
                }
            }
        }
    }

    public static final class BriefEllipsizer implements ViewTreeObserver.OnGlobalLayoutListener {
        final TagDetailHeaderView headerView;

        public BriefEllipsizer(TagDetailHeaderView tagDetailHeaderView) {
            this.headerView = tagDetailHeaderView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before changing the text, since setText triggers another
            // layout that would otherwise run it again. removeOnGlobalLayoutListener exists from
            // API 16; older versions need the deprecated name.
            ViewTreeObserver viewTreeObserver = this.headerView.briefView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT > 15) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            }
            // Cut the brief after five lines and end it with an ellipsis
            if (this.headerView.briefView.getLineCount() > 5) {
                // getLineEnd(4) is the text offset where the fifth line ends. The text is cut
                // three characters before it and ends in "...": for an end of 200 it keeps
                // characters 0 to 196. If the fifth line ends in punctuation, only that character
                // is dropped instead, keeping 0 to 198.
                int endPos = this.headerView.briefView.getLayout().getLineEnd(4);
                String detailText = this.headerView.briefView.getText().subSequence(0, endPos - 3) + "...";
                if (StringUtils.isPunctuation(this.headerView.briefView.getText().charAt(endPos - 1))) {
                    detailText = this.headerView.briefView.getText().subSequence(0, endPos - 1) + "...";
                }
                this.headerView.briefView.setText(detailText);
            }
        }
    }
}
