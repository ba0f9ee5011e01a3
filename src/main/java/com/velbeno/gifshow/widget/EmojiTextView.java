package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text, set or appended, is formatted by its KSTextDisplayHandler: emoji as
 * images, mentions and tags as links. The text is kept editable, so its spans can be read back.
 */
public class EmojiTextView extends TextView {

    private KSTextDisplayHandler displayHandler;
    private OnPressedListener onPressedListener;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KSTextDisplayHandler getKSTextDisplayHandler() {
        // Created on first use: TextView's constructor sets the text before this class's fields
        if (this.displayHandler == null) {
            this.displayHandler = new KSTextDisplayHandler(this);
        }
        return this.displayHandler;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(this.getKSTextDisplayHandler().format(text), BufferType.EDITABLE);
    }

    @Override
    public void append(CharSequence text, int start, int end) {
        CharSequence formatted = this.getKSTextDisplayHandler().format(text.subSequence(start, end));
        super.append(formatted, 0, formatted.length());
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.onPressedListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        boolean changed = pressed != this.isPressed();
        super.setPressed(pressed);
        if (changed && this.onPressedListener != null) {
            this.onPressedListener.onPressedChanged(this, pressed);
        }
    }

    public interface OnPressedListener {
        void onPressedChanged(EmojiTextView textView, boolean pressed);
    }
}
