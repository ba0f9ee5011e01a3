package com.velbeno.gifshow.widget;

import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.TextView;

import com.velbeno.gifshow.util.ColorURLSpan;
import com.velbeno.gifshow.util.EmojiHelper;
import com.velbeno.gifshow.util.TextImageFactory;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats the text of a caption, comment or editor: emoji become images, mentions written as
 * "@name(O123)" show as "@name" and link to that user's profile (ikwai://profile/123), and
 * "#tag#" (or "#tag" followed by a space when tagHashType is 1) links to the tag page
 * (ikwai://tag/tag); with linkifyEnabled web addresses are links.
 * In an editor it colours mentions and tags and reports the tag being typed.
 */
public class KSTextDisplayHandler {

    public static final int MODE_AT = 1;
    public static final int MODE_TAG = 2;
    static final Pattern AT_PATTERN = Pattern.compile("@([^@\\(]+?)\\(O(\\d+)\\)");
    static final Pattern TAG_PATTERN = Pattern.compile("#([^#\\s]+)#");
    static final Pattern SPACED_TAG_PATTERN = Pattern.compile("#([^#\\s]+)");

    public final WeakReference<TextView> textViewRef;
    private int displayMode = MODE_AT | MODE_TAG;
    public int atColor;
    public int tagColor;
    public boolean enableAt = true;
    public boolean enableTag = true;
    public boolean emojiEnabled = true;
    /**
     * Whether web addresses in the text are links.
     */
    public boolean linkifyEnabled;
    public int tagHashType;
    /**
     * The caption's tag types and extra, as the photo gives them; kept with the text they belong
     * to.
     */
    public Object tagTypes;
    public Object captionExtra;
    public AtTextProvider atTextProvider;
    public OnTagInputListener tagListener;
    // The tag being typed, or null
    private String typingTag;

    public KSTextDisplayHandler(TextView textView) {
        this.textViewRef = new WeakReference<>(textView);
        this.atColor = textView.getLinkTextColors() == null ? textView.getCurrentTextColor()
                : textView.getLinkTextColors().getDefaultColor();
        this.tagColor = this.atColor;
    }

    /**
     * @param displayMode MODE_AT and MODE_TAG or'ed together
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * The text as it is shown.
     */
    public CharSequence format(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(
                this.emojiEnabled ? EmojiHelper.replaceEmoji(text) : text);
        if ((this.displayMode & MODE_AT) != 0 && this.enableAt) {
            Matcher matcher = AT_PATTERN.matcher(builder.toString());
            int shift = 0;
            while (matcher.find()) {
                int start = matcher.start() - shift;
                String name = "@" + matcher.group(1);
                builder.replace(start, matcher.end() - shift, name);
                shift += matcher.end() - matcher.start() - name.length();
                // The key the profile page logs as where it was opened from
                String key = this.atTextProvider == null ? null
                        : this.atTextProvider.getAtText().replace("{user_id}", matcher.group(2));
                TextView textView = this.textViewRef.get();
                if (textView != null && !(textView instanceof EditText)) {
                    // Drawn as one image, so that a line never breaks inside a name
                    builder.setSpan(TextImageFactory.create(textView.getResources(), key, name, textView.getLineHeight(),
                            this.atColor, textView.getTextSize(), textView.getTextScaleX(), false),
                            start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                this.setLink(builder, start, start + name.length(), this.atColor,
                        new ColorURLSpan("ikwai://profile/" + matcher.group(2), key, name));
            }
        }
        if ((this.displayMode & MODE_TAG) != 0 && this.enableTag) {
            Matcher matcher = (this.tagHashType == 1 ? SPACED_TAG_PATTERN : TAG_PATTERN).matcher(builder.toString());
            while (matcher.find()) {
                this.setLink(builder, matcher.start(), matcher.end(), this.tagColor,
                        new ColorURLSpan("ikwai://tag/" + Uri.encode(matcher.group(1)), null, matcher.group()));
            }
        }
        if (this.linkifyEnabled) {
            Linkify.addLinks(builder, Linkify.WEB_URLS);
        }
        return builder;
    }

    private void setLink(SpannableStringBuilder builder, int start, int end, int color, ColorURLSpan link) {
        if (this.textViewRef.get() instanceof EditText) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            link.color = color;
            builder.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours the mentions and tags of an editor's text, and tells the tag listener of the tag
     * that ends at the cursor.
     */
    void onEditorTextChanged(Editable text, int cursor) {
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if ((this.displayMode & MODE_TAG) != 0) {
            Matcher matcher = SPACED_TAG_PATTERN.matcher(text);
            while (matcher.find()) {
                text.setSpan(new ForegroundColorSpan(this.tagColor), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if ((this.displayMode & MODE_AT) != 0) {
            Matcher matcher = Pattern.compile("@[^@\\s]+").matcher(text);
            while (matcher.find()) {
                text.setSpan(new ForegroundColorSpan(this.atColor), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (this.tagListener == null) {
            return;
        }
        String typed = null;
        int hash = cursor > 0 ? text.toString().lastIndexOf('#', cursor - 1) : -1;
        if (hash >= 0 && !text.subSequence(hash, cursor).toString().matches(".*\\s.*")) {
            typed = text.subSequence(hash, cursor).toString();
        }
        if (typed != null) {
            this.tagListener.onTagInput(typed);
        } else if (this.typingTag != null) {
            this.tagListener.onTagInputFinished();
        }
        this.typingTag = typed;
    }

    /**
     * The log key of a mention click; "{user_id}" in it stands for the user mentioned.
     */
    public interface AtTextProvider {
        String getAtText();
    }

    public interface OnTagInputListener {
        /**
         * @param query the tag typed so far, from its '#'
         */
        void onTagInput(String query);

        void onTagInputFinished();
    }
}
