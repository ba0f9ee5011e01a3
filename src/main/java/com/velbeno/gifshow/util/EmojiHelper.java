package com.velbeno.gifshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.resource.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text: finds them, draws them from the downloaded emoji images (named by their code
 * points in hex, e.g. 1f600.png) or else from the system font, and lists them for the emoji
 * panels.
 */
public final class EmojiHelper {

    /**
     * An emoji: a character outside the basic plane, or one of the symbol and dingbat blocks,
     * optionally followed by a variation selector.
     */
    public static final Pattern emojiPattern = Pattern.compile(
            "(?:[\\x{1F000}-\\x{1FBFF}]|[\\u2600-\\u27BF])\\uFE0F?");

    private static final List<String> emojiOrder = new ArrayList<>();

    private EmojiHelper() {
    }

    /**
     * Reads the order of the emoji panel from the downloaded emoji images; without them the
     * panel lists the smileys of the system font.
     */
    public static synchronized void loadEmojiOrder() {
        emojiOrder.clear();
        String[] names = new File(ResourceManager.getResourceDir(ResourceManager.Category.EMOJI)).list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.endsWith(".png")) {
                    StringBuilder emoji = new StringBuilder();
                    for (String codePoint : name.substring(0, name.length() - 4).split("_")) {
                        emoji.appendCodePoint(Integer.parseInt(codePoint, 16));
                    }
                    emojiOrder.add(emoji.toString());
                }
            }
        }
        if (emojiOrder.isEmpty()) {
            for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
                emojiOrder.add(new String(Character.toChars(codePoint)));
            }
        }
    }

    static synchronized List<String> getEmojiOrder() {
        if (emojiOrder.isEmpty()) {
            loadEmojiOrder();
        }
        return emojiOrder;
    }

    /**
     * The image of the emoji; the system font's glyph when no image was downloaded for it.
     */
    public static Drawable getSoftBankDrawable(String emoji) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < emoji.length(); i += Character.charCount(emoji.codePointAt(i))) {
            int codePoint = emoji.codePointAt(i);
            if (codePoint != 0xFE0F) {
                name.append(name.length() == 0 ? "" : "_").append(Integer.toHexString(codePoint));
            }
        }
        File file = ResourceManager.getResourceFile(ResourceManager.Category.EMOJI, name + ".png");
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        Drawable drawable = bitmap != null
                ? new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap) : new GlyphDrawable(emoji);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * The text with each emoji drawn as its image.
     */
    public static CharSequence replaceEmoji(CharSequence text) {
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        Matcher matcher = emojiPattern.matcher(text);
        while (matcher.find()) {
            result.setSpan(new ImageSpan(getSoftBankDrawable(matcher.group())), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * Draws an emoji with the system font, where no image of it is had.
     */
    static final class GlyphDrawable extends Drawable {
        private final String emoji;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(String emoji) {
            this.emoji = emoji;
            this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    MainApplication.getInstance().getResources().getDisplayMetrics()));
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) Math.ceil(this.paint.measureText(this.emoji));
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) Math.ceil(this.paint.getFontMetrics(null));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(this.emoji, this.getBounds().left, this.getBounds().bottom - this.paint.descent(), this.paint);
        }

        @Override
        public void setAlpha(int alpha) {
            this.paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * The emoji panel's grid; each item is the emoji's text.
     */
    public static final class EmojiAdapter extends BaseAdapter {
        private final List<String> emojis = new ArrayList<>(getEmojiOrder());

        @Override
        public int getCount() {
            return this.emojis.size();
        }

        @Override
        public String getItem(int position) {
            return this.emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setText(replaceEmoji(this.getItem(position)));
            return view;
        }
    }
}
