/*
 * Binds two parts of a feed item: an image-type badge with id image_mark for image posts, and a
 * subject text line whose content depends on the style fixed at construction. The badge ImageView
 * is created lazily, kept across binds and removed for non-image posts. Its video and atlas cases
 * prefetch a cover through PhotoDetailFragment. Style 0 hides the subject but keeps its space, 1
 * shows an icon and the summary, 2 a like icon and count, 3 a relative creation time, and any
 * other value removes it from layout.
 */
package com.velbeno.gifshow.homepage.presenter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Drawable2;
import com.velbeno.gifshow.AppResources.Id;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.util.TimeUtil;
import com.velbeno.gifshow.widget.CenteredImageSpan;
import com.velbeno.utility.DisplayUtils;

public final class SubjectPresenter extends Presenter {
    /**
     * Created on the first image post and reused. Its id is image_mark, so StoryMarkPresenter can
     * place its own badge to its left.
     */
    private ImageView subjectIcon;
    private final int style;

    public SubjectPresenter(int i) {
        this.style = i;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        QPhoto qPhoto = (QPhoto) model;
        if (qPhoto.isImage()) {
            if (this.subjectIcon == null) {
                this.subjectIcon = new ImageView(getContext());
                this.subjectIcon.setId(Id.image_mark);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.rightMargin = DisplayUtils.dp2px(MainApplication.getInstance(), 5.0f);
                layoutParams.topMargin = DisplayUtils.dp2px(MainApplication.getInstance(), 5.0f);
                // Pinned top right: 11 aligns to the parent's right, 10 to its top.
                layoutParams.addRule(11);
                layoutParams.addRule(10);
                this.subjectIcon.setLayoutParams(layoutParams);
                ((ViewGroup) this.view).addView(this.subjectIcon, layoutParams);
            } else if (this.subjectIcon.getParent() == null) {
                ((ViewGroup) this.view).addView(this.subjectIcon, this.subjectIcon.getLayoutParams());
            }
            // Picked by QPhoto's isVideo and isAtlas checks on the model field, with a plain
            // picture badge in all other cases.
            if (QPhoto.isVideo((QPhoto) this.model)) {
                this.subjectIcon.setImageResource(Drawable2.tag_icon_atlas);
                PhotoDetailFragment.prefetchCovers(0, (QPhoto) this.model, 1);
            } else if (QPhoto.isAtlas((QPhoto) this.model)) {
                this.subjectIcon.setImageResource(Drawable2.tag_icon_longfigure);
                PhotoDetailFragment.prefetchCovers(0, (QPhoto) this.model, 1);
            } else {
                this.subjectIcon.setImageResource(Drawable2.tag_icon_picture);
            }
        } else if (this.subjectIcon != null) {
            ((ViewGroup) this.view).removeView(this.subjectIcon);
        }
        if (this.style == 0) {
            // 4 is INVISIBLE, so the subject keeps its space.
            findViewById(Id.subject).setVisibility(4);
        } else if (this.style == 2) {
            findViewById(Id.subject).setVisibility(0);
            // A count of zero or less shows empty text instead of a number.
            if (qPhoto.entity.likeCount <= 0) {
                ((TextView) findViewById(Id.subject)).setText("");
            } else {
                Drawable drawable;
                if (qPhoto.isLiked()) {
                    drawable = getResources().getDrawable(Drawable2.waterflow_icon_like_selected);
                } else {
                    drawable = getResources().getDrawable(Drawable2.waterflow_icon_like_normal);
                }
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable, null);
                // Icon is fixed at 11 by 10 dp.
                centeredImageSpan.setFixedSize(DisplayUtils.dp2px(MainApplication.getInstance(), 11.0f), DisplayUtils.dp2px(MainApplication.getInstance(), 10.0f));
                // The span replaces the first of the two leading spaces, and the second separates
                // icon and number. With 12 likes the text reads icon, space, 12.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("  " + qPhoto.entity.likeCount);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, covering index 0 only.
                spannableStringBuilder.setSpan(centeredImageSpan, 0, 1, 33);
                ((TextView) findViewById(Id.subject)).setText(spannableStringBuilder);
            }
        } else if (this.style == 3) {
            ((TextView) findViewById(Id.subject)).setVisibility(0);
            // The subject is made visible first, then hidden again when the creation time is not
            // positive. Otherwise the relative time is shown and compound drawables are cleared.
            if (qPhoto.created <= 0) {
                findViewById(Id.subject).setVisibility(4);
            } else {
                ((TextView) findViewById(Id.subject)).setText(TimeUtil.formatRelativeTimeWithSuffix(MainApplication.getInstance(), qPhoto.created));
                ((TextView) findViewById(Id.subject)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else if (this.style == 1) {
            String summary = qPhoto.summary;
            // A null or empty summary falls back to the unknown string.
            summary = TextUtils.isEmpty(summary) ? getString(StringRes.unknown) : summary;
            Drawable drawable2 = getResources().getDrawable(Drawable2.waterflow_icon_position_normal);
            CenteredImageSpan centeredImageSpan2 = new CenteredImageSpan(drawable2, null);
            // Icon is fixed at 10 by 12 dp and placed over the first of two leading spaces, as in
            // the like case.
            centeredImageSpan2.setFixedSize(DisplayUtils.dp2px(MainApplication.getInstance(), 10.0f), DisplayUtils.dp2px(MainApplication.getInstance(), 12.0f));
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("  " + summary);
            spannableStringBuilder2.setSpan(centeredImageSpan2, 0, 1, 33);
            ((TextView) findViewById(Id.subject)).setText(spannableStringBuilder2);
            findViewById(Id.subject).setVisibility(0);
        } else {
            // Unrecognised styles remove the subject from layout (8 is GONE).
            findViewById(Id.subject).setVisibility(8);
        }
    }
}
