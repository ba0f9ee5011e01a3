package com.velbeno.gifshow.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.velbeno.gifshow.image.KwaiImageView;

/**
 * The app's alert dialog: a title, a message, an image or a custom view, and up to three buttons,
 * built by its Builder. A button's style flags colour it: STYLE_WARNING marks a choice that
 * deletes or cannot be undone.
 */
public class DialogBuilder extends AlertDialog {

    public static final int DEFAULT_STYLE = 0;
    public static final int STYLE_WARNING = 1;
    /**
     * The button style that Dialogs gives when the caller names none.
     */
    public static int defaultStyle = DEFAULT_STYLE;
    /**
     * The text colour of plain buttons; warning buttons are red.
     */
    public static int defaultButtonColor = 0xFF4A4A4A;
    static final int WARNING_BUTTON_COLOR = 0xFFE53935;

    public final Params params;

    protected DialogBuilder(Params params) {
        super(params.context);
        this.params = params;
        this.setTitle(params.title);
        this.setMessage(params.message);
        if (params.view != null) {
            this.setView(params.view);
        } else if (params.imageUri != null) {
            KwaiImageView imageView = new KwaiImageView(params.context);
            imageView.setAspectRatio(16f / 9f);
            imageView.bindUri(params.imageUri, 0, 0);
            this.setView(imageView);
        }
        if (params.positiveText != null) {
            this.setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            this.setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.neutralText != null) {
            this.setButton(BUTTON_NEUTRAL, params.neutralText, params.neutralListener);
        }
        this.setCancelable(params.cancelable);
        this.setOnCancelListener(params.onCancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.colorButton(BUTTON_POSITIVE, this.params.positiveStyle == STYLE_WARNING
                ? WARNING_BUTTON_COLOR : this.params.positiveTextColor);
        this.colorButton(BUTTON_NEGATIVE, this.params.negativeTextColor);
        this.colorButton(BUTTON_NEUTRAL, this.params.neutralTextColor);
    }

    private void colorButton(int whichButton, int color) {
        Button button = this.getButton(whichButton);
        if (button != null) {
            button.setTextColor(color);
        }
    }

    /**
     * What the dialog shows; the Builder fills it, and callers may set a field directly.
     */
    public static final class Params {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public View view;
        public Uri imageUri;
        public CharSequence positiveText;
        public int positiveStyle = defaultStyle;
        public int positiveTextColor = defaultButtonColor;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public int negativeTextColor = defaultButtonColor;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence neutralText;
        public int neutralTextColor = defaultButtonColor;
        public DialogInterface.OnClickListener neutralListener;
        public boolean cancelable = true;
        public DialogInterface.OnCancelListener onCancelListener;

        Params(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        public final Params params;

        public Builder(Context context) {
            this.params = new Params(context);
        }

        public Builder setTitle(int title) {
            return this.setTitle(this.params.context.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            return this.setMessage(this.params.context.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.params.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.params.onCancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return this.setPositiveButton(text, defaultStyle, listener);
        }

        /**
         * @param style DEFAULT_STYLE or STYLE_WARNING
         */
        public Builder setPositiveButton(int text, int style, DialogInterface.OnClickListener listener) {
            this.params.positiveStyle = style;
            return this.setPositiveButton(this.params.context.getText(text), listener);
        }

        /**
         * @param style DEFAULT_STYLE or STYLE_WARNING
         */
        public Builder setPositiveButton(CharSequence text, int style, DialogInterface.OnClickListener listener) {
            this.params.positiveStyle = style;
            return this.setPositiveButton(text, listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.positiveText = text;
            this.params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return this.setNegativeButton(this.params.context.getText(text), listener);
        }

        /**
         * @param style DEFAULT_STYLE or STYLE_WARNING, which colours the button red
         */
        public Builder setNegativeButton(CharSequence text, int style, DialogInterface.OnClickListener listener) {
            this.params.negativeTextColor = style == STYLE_WARNING ? WARNING_BUTTON_COLOR : defaultButtonColor;
            return this.setNegativeButton(text, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.negativeText = text;
            this.params.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            return this.setNeutralButton(this.params.context.getText(text), listener);
        }

        /**
         * @param style DEFAULT_STYLE or STYLE_WARNING, which colours the button red
         */
        public Builder setNeutralButton(CharSequence text, int style, DialogInterface.OnClickListener listener) {
            this.params.neutralTextColor = style == STYLE_WARNING ? WARNING_BUTTON_COLOR : defaultButtonColor;
            return this.setNeutralButton(text, listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.params.neutralText = text;
            this.params.neutralListener = listener;
            return this;
        }

        public DialogBuilder create() {
            return new DialogBuilder(this.params);
        }

        /**
         * Creates the dialog and shows it.
         */
        public DialogBuilder build() {
            DialogBuilder dialog = this.create();
            dialog.show();
            return dialog;
        }

        public DialogBuilder show() {
            return this.build();
        }
    }
}
