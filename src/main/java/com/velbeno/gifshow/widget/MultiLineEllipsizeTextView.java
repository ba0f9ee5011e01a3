package com.velbeno.gifshow.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

/**
 * An EmojiTextView that, when its text takes more than its max lines, cuts the text and puts the
 * ellipsis in its place, keeping the text's last characters (e.g. a time) after it.
 */
public class MultiLineEllipsizeTextView extends EmojiTextView {

    private CharSequence ellipsis = "...";
    private int keptTailLength;
    private boolean ellipsizing;

    public MultiLineEllipsizeTextView(Context context) {
        super(context);
    }

    public MultiLineEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param keptTailLength how many characters at the end of the text stay after the ellipsis
     */
    public void setEllipsis(CharSequence ellipsis, int keptTailLength) {
        this.ellipsis = ellipsis;
        this.keptTailLength = keptTailLength;
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxLines = this.getMaxLines();
        int width = this.getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
        CharSequence text = this.getText();
        if (this.ellipsizing || maxLines <= 0 || maxLines == Integer.MAX_VALUE || width <= 0
                || this.layoutOf(text, width).getLineCount() <= maxLines) {
            return;
        }
        int tail = Math.min(this.keptTailLength, text.length());
        int cut = this.layoutOf(text, width).getLineEnd(maxLines - 1);
        SpannableStringBuilder shortened;
        do {
            cut = Math.max(0, Math.min(cut, text.length() - tail) - 1);
            shortened = new SpannableStringBuilder(text.subSequence(0, cut)).append(this.ellipsis)
                    .append(text.subSequence(text.length() - tail, text.length()));
        } while (cut > 0 && this.layoutOf(shortened, width).getLineCount() > maxLines);
        this.ellipsizing = true;
        super.setText(shortened, BufferType.EDITABLE);
        this.ellipsizing = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private Layout layoutOf(CharSequence text, int width) {
        return new StaticLayout(text, this.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                this.getLineSpacingMultiplier(), this.getLineSpacingExtra(), this.getIncludeFontPadding());
    }
}
