package com.velbeno.gifshow.detail.comment.action;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kuaishou.client.log.content.packages.nano.ClientContent;
import com.kuaishou.client.log.event.packages.nano.ClientEvent;
import com.velbeno.gifshow.App;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.entity.QComment;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.PageLimitUtil;
import com.velbeno.gifshow.util.TextImageFactory;
import com.velbeno.gifshow.widget.EmojiTextView;
import com.velbeno.gifshow.widget.KSTextDisplayHandler;
import com.velbeno.gifshow.widget.MultiLineEllipsizeTextView;
import com.velbeno.utility.DisplayUtils;

public final class CommentTextPresenter extends Presenter {
    /**
     * Built lazily on the first author comment this presenter binds and reused afterwards, so the
     * badge is rendered at most once per presenter instance.
     */
    private Drawable mAuthorBadgeDrawable;
    /**
     * Read only by logCommentEvent; when null, the logged index stays unset.
     */
    private PhotoDetailActivity.PhotoDetailParam mDetailParam;
    /**
     * Its user id decides the author badge, and a null photo disables both the badge and logging.
     */
    private QPhoto mPhoto;

    public CommentTextPresenter(QPhoto photo, PhotoDetailActivity.PhotoDetailParam detailParam) {
        this.mPhoto = photo;
        this.mDetailParam = detailParam;
    }

    @Override
    protected final void onBind(Object model, Object callerContext) {
        final QComment qComment = (QComment) model;
        if (qComment.isMine()) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the mark keeps its space when hidden
            // and the row layout does not shift.
            findViewById(AppResources.Id.about_me_mark_view).setVisibility(0);
        } else {
            findViewById(AppResources.Id.about_me_mark_view).setVisibility(4);
        }
        ((TextView) findViewById(AppResources.Id.name)).setText(qComment.user == null ? "" : qComment.user.getUserName());
        // The setText above replaces any badge appended on an earlier bind, so a reused view never
        // shows the badge twice.
        if (this.mPhoto != null && qComment.user != null && this.mPhoto.getUserId().equals(qComment.user.getUserId())) {
            // Two spaces: the first separates the name from the badge, and the second is drawn as
            // the ImageSpan set on the range 1 to 2.
            Spannable spannableString = new SpannableString("  ");
            String authorText = getString(AppResources.StringRes.author);
            if (this.mAuthorBadgeDrawable == null) {
                // Render the author label once into a bitmap badge
                GifshowActivity hostActivity = getHostActivity();
                TextView textView = new TextView(hostActivity);
                // 17 is Gravity.CENTER and -1 is opaque white; the size is converted from 12dp to
                // pixels because unit 0 is TypedValue.COMPLEX_UNIT_PX.
                textView.setGravity(17);
                textView.setTextColor(-1);
                textView.setTextSize(0, DisplayUtils.dip2px(App.getAppContext(), 12.0f));
                textView.setBackgroundResource(AppResources.Drawable2.background_author);
                textView.setText(authorText);
                // Width is measured UNSPECIFIED, so the label takes its natural width, while
                // height is forced to exactly 17dp; layout() must follow measure() so the view has
                // real bounds before it is captured.
                textView.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                                 View.MeasureSpec.makeMeasureSpec(DisplayUtils.dip2px(App.getAppContext(), 17.0f),
                                                                  View.MeasureSpec.EXACTLY));
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                Bitmap bitmap = BitmapUtil.captureView(textView);
                Resources resources = getResources();
                this.mAuthorBadgeDrawable = new BitmapDrawable(resources, bitmap);
                // ImageSpan needs drawable bounds to size the image; here they equal the bitmap's
                // pixel size.
                this.mAuthorBadgeDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new ImageSpan(this.mAuthorBadgeDrawable), 1, 2, 33);
            ((MultiLineEllipsizeTextView) findViewById(AppResources.Id.name)).append(spannableString);
            ((MultiLineEllipsizeTextView) findViewById(AppResources.Id.name)).setEllipsis("...", 2);
        } else {
            ((MultiLineEllipsizeTextView) findViewById(AppResources.Id.name)).setEllipsis("...", 0);
        }
        final EmojiTextView emojiTextView = (EmojiTextView) findViewById(AppResources.Id.comment);
        emojiTextView.getKSTextDisplayHandler().setDisplayMode(3);
        // Both colors come from the theme's PhotoTheme attributes and fall back to 0 (transparent)
        // when an attribute is missing; the TypedArray is recycled right after reading.
        TypedArray typedArray = emojiTextView.getContext().getTheme()
                                             .obtainStyledAttributes(AppResources.StyleableResources.PhotoTheme);
        int linkColor = typedArray.getColor(AppResources.StyleableResources.PhotoTheme_PhotoLabelUserLinkColor, 0);
        final int openCloseColor = typedArray.getColor(
            AppResources.StyleableResources.PhotoTheme_PhotoCommentOpenCloseTextColor, 0);
        typedArray.recycle();
        KSTextDisplayHandler kSTextDisplayHandler = emojiTextView.getKSTextDisplayHandler();
        // Builds a tag from the comment id and the commenter id and leaves a literal {user_id}
        // placeholder; comment "55" by user "7" gives "c_55_7_at_{user_id}", and a missing user
        // gives "c_55__at_{user_id}".
        kSTextDisplayHandler.atTextProvider = new KSTextDisplayHandler.AtTextProvider() {
            @Override
            public final String getAtText() {
                return String.format("c_%s_%s_at_%s", new Object[]{qComment.commentId, qComment.user == null ? "" : qComment.user.getUserId(),
                                                                   "{user_id}"});
            }
        };
        kSTextDisplayHandler.atColor = linkColor;
        // The text is set before the span check because that check reads the view's editable
        // buffer; the fold branch below may replace this text.
        emojiTextView.setText(qComment.content);
        // getEditableText() may return null, which counts as having no TextImageSpan and leaves
        // links unclickable.
        final boolean hasTextImageSpan = emojiTextView.getEditableText() != null && emojiTextView.getEditableText()
                                                                    .getSpans(0, emojiTextView.getEditableText().length(),
                                                                              TextImageFactory.TextImageSpan.class).length > 0;
        emojiTextView.setClickable(hasTextImageSpan);
        emojiTextView.setLinksClickable(hasTextImageSpan);
        emojiTextView.setMovementMethod(hasTextImageSpan ? LinkMovementMethod.getInstance() : null);
        // Example: with a limit of 50, an 80-character comment is folded and a 50-character one is
        // not; a limit of 0 or less disables folding, so substring in ellipsizeComment never gets
        // a bad range.
        final boolean needFold = !TextUtils.isEmpty(qComment.content) && PageLimitUtil.getLimit() > 0
            && qComment.content.length() > PageLimitUtil.getLimit();
        if (needFold) {
            // Restores the stored fold state without logging, since fromUser is false.
            if (qComment.isUploading) {
                expandComment(emojiTextView, qComment, openCloseColor, false);
            } else {
                ellipsizeComment(emojiTextView, qComment, openCloseColor, false);
            }
        } else {
            // Unfolded comments get plain text again with the same clickability choice as above.
            emojiTextView.setText(qComment.content);
            emojiTextView.setMovementMethod(hasTextImageSpan ? LinkMovementMethod.getInstance() : null);
        }
        final View commentsLayout = findViewById(AppResources.Id.comments_layout);
        // For folded comments this listener takes over span handling: returning true stops the
        // view's own onTouchEvent, so LinkMovementMethod never sees the touch and span clicks are
        // dispatched here.
        emojiTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets unfolded comments use the normal TextView touch handling.
                if (!needFold) {
                    return false;
                }
                Spannable newSpannable = Spannable.Factory.getInstance().newSpannable(((TextView) view).getText());
                TextView textView = (TextView) view;
                int action = motionEvent.getAction();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP; every other action, such as a move,
                // is consumed with no effect.
                if (action == 1 || action == 0) {
                    ClickableSpan[] clickableSpanArr;
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    // Converts the touch point from view coordinates to layout coordinates by
                    // removing padding and adding the scroll offset.
                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();
                    x += textView.getScrollX();
                    y += textView.getScrollY();
                    Layout layout = textView.getLayout();
                    if (layout == null) {
                        return true;
                    }
                    // From here y holds the tapped line index, not a pixel position.
                    y = layout.getLineForVertical(y);
                    int offsetForHorizontal = layout.getOffsetForHorizontal(y, (float) x);
                    clickableSpanArr = (ClickableSpan[]) newSpannable.getSpans(offsetForHorizontal, offsetForHorizontal,
                                                                               ClickableSpan.class);
                    if (action == 1) {
                        // Only ACTION_UP acts, and DOWN is consumed so that the UP reaches this
                        // listener; a span under the finger takes priority over the fold toggle.
                        if (clickableSpanArr.length != 0) {
                            clickableSpanArr[0].onClick(textView);
                        } else if (textView.getLineCount() > 1 && y >= textView.getLineCount() - 2) {
                            // A tap on the last two lines toggles the folded state
                            if (qComment.isUploading) {
                                // isUploading is true after expandComment, so this tap folds an
                                // expanded body; otherwise the body is expanded.
                                ellipsizeComment(emojiTextView, qComment, openCloseColor, true);
                            } else {
                                expandComment(emojiTextView, qComment, openCloseColor, true);
                            }
                        } else {
                            // Taps anywhere else in the body are forwarded as a click on the
                            // surrounding comments layout.
                            commentsLayout.performClick();
                            return true;
                        }
                    }
                    return true;
                }
                return true;
            }
        });
    }

    /**
     * Shows the first getLimit() characters followed by an ellipsis, an ideographic space and the
     * "more" label. The span starts at limit + 1, skipping the ellipsis at index limit, so it
     * covers the space and the label; with a limit of 50 the span runs from 51 to the end. The
     * content must be at least getLimit() characters long, which the needFold check ensures.
     */
    final void ellipsizeComment(final EmojiTextView emojiTextView, final QComment qComment, final int labelColor, boolean fromUser) {
        String shownContent = qComment.content.substring(0, PageLimitUtil.getLimit());
        String moreLabel = getResources().getString(AppResources.StringRes.more);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(shownContent);
        stringBuilder.append("\u2026\u3000");
        stringBuilder.append(moreLabel);
        String text = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            public final void onClick(View view) {
                CommentTextPresenter.this.expandComment(emojiTextView, qComment, labelColor, true);
            }

            public final void updateDrawState(TextPaint textPaint) {
                // Colors the label with the theme's open/close color; super.updateDrawState is not
                // called, so the default link underline is not applied.
                textPaint.setColor(labelColor);
            }
        }, PageLimitUtil.getLimit() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emojiTextView.setText(spannableString);
        emojiTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Records the folded state, which the next bind and the touch handler read.
        qComment.isUploading = false;
        if (fromUser) {
            logCommentEvent(qComment, 833, "stop_comment");
        }
    }

    /**
     * Shows the full content followed by an ideographic space and the "fold up" label, with the
     * span starting at content.length(). Example: 80 characters of content and a 4-character label
     * give an 85-character text with the span on 80 to 85.
     */
    final void expandComment(final EmojiTextView emojiTextView, final QComment qComment, final int labelColor, boolean fromUser) {
        String foldUpLabel = getResources().getString(AppResources.StringRes.fold_up);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(qComment.content);
        stringBuilder.append("\u3000");
        stringBuilder.append(foldUpLabel);
        String text = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            public final void onClick(View view) {
                CommentTextPresenter.this.ellipsizeComment(emojiTextView, qComment, labelColor, true);
            }

            public final void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(labelColor);
            }
        }, qComment.content.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emojiTextView.setText(spannableString);
        emojiTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Marks the comment as expanded for the next bind and the touch handler.
        qComment.isUploading = true;
        if (fromUser) {
            logCommentEvent(qComment, 832, "spread_comment");
        }
    }

    /**
     * Reports a click event that describes the photo and the comment, and does nothing when mPhoto
     * is null; actionCode and elementName come from the toggle that called it.
     */
    private void logCommentEvent(QComment qComment, int actionCode, String elementName) {
        if (this.mPhoto != null) {
            ClientContent.PhotoPackage photoPackage = new ClientContent.PhotoPackage();
            photoPackage.type = 1;
            photoPackage.identity = this.mPhoto.entity.photoId;
            // getUserId() must be a decimal string, because Long.valueOf throws
            // NumberFormatException otherwise.
            photoPackage.authorId = Long.valueOf(this.mPhoto.getUserId());
            photoPackage.llsid = Long.toString(this.mPhoto.entity.llsid);
            // index is set only for a positive sourceType and is one less than it: sourceType 3
            // gives index 2, while 0 or a null detailParam leaves the default.
            if (!(this.mDetailParam == null || this.mDetailParam.sourceType <= 0)) {
                photoPackage.index = this.mDetailParam.sourceType - 1;
            }
            photoPackage.expTag = this.mPhoto.entity.expTag;
            ClientContent.CommentPackage commentPackage = new ClientContent.CommentPackage();
            commentPackage.identity = qComment.commentId;
            // replyIdentity stays unset when replyToCommentId is empty or null.
            if (!TextUtils.isEmpty(qComment.replyToCommentId)) {
                commentPackage.replyIdentity = qComment.replyToCommentId;
            }
            ClientContent.ContentPackage contentPackage = new ClientContent.ContentPackage();
            contentPackage.photoPackage = photoPackage;
            contentPackage.commentPackage = commentPackage;
            ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
            elementPackage.type = 1;
            elementPackage.name = elementName;
            elementPackage.action = actionCode;
            App.getLogManager().reportClickWithType(1, elementPackage, contentPackage);
        }
    }
}
