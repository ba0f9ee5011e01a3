package com.velbeno.gifshow.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The caption and comment editor. Its KSTextDisplayHandler colours mentions and tags as they are
 * typed and reports the tag being typed; emoji and names are inserted at the cursor.
 */
public class EmojiEditText extends EditText {

    /**
     * Told of each move of the cursor.
     */
    public final List<OnSelectionChangedListener> selectionListeners = new ArrayList<>();
    /**
     * Whether the text was last changed by typing rather than by insertText.
     */
    public boolean keyboardInput;
    public boolean containsPastedText;
    private KSTextDisplayHandler displayHandler;
    private boolean inserting;

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KSTextDisplayHandler getKSTextDisplayHandler() {
        // Created on first use: EditText's constructor sets the text before this class's fields
        if (this.displayHandler == null) {
            this.displayHandler = new KSTextDisplayHandler(this);
        }
        return this.displayHandler;
    }

    /**
     * Puts the text in place of the selection, or at the cursor.
     */
    public void insertText(String text) {
        Editable editable = this.getText();
        int start = Math.max(0, Math.min(this.getSelectionStart(), this.getSelectionEnd()));
        int end = Math.max(0, Math.max(this.getSelectionStart(), this.getSelectionEnd()));
        this.inserting = true;
        editable.replace(start, end, text);
        this.inserting = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        this.keyboardInput = !this.inserting;
        if (text instanceof Editable) {
            this.getKSTextDisplayHandler().onEditorTextChanged((Editable) text, start + lengthAfter);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            this.containsPastedText = true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Called from the constructor too, before the list exists
        if (this.selectionListeners != null) {
            for (OnSelectionChangedListener listener : this.selectionListeners) {
                listener.onSelectionChanged(selEnd);
            }
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selection);
    }
}
