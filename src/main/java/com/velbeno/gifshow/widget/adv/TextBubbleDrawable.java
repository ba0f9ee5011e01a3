/*
 * Renders an editable text sticker: text laid out by a TextBubbleRenderer, optionally inside a
 * background that is either a solid fill from createBackground or a drawable resource, stretched
 * nine-patch style when image cap insets are set. setText updates a blinking-cursor redraw loop
 * for empty text and calls updateLayout, which builds a renderer and resizes the drawable by the
 * config's scale mode. drawContent paints the background and centres the text. appliedText and
 * appliedConfig hold values that isInverted checks against the current text and config.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.widget.adv.bubble.TextBubbleRenderer;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;

import java.lang.ref.SoftReference;

public final class TextBubbleDrawable extends StickerDrawable {

    /**
     * Starts as the empty string, so a fresh drawable with empty text is not inverted on this
     * count.
     */
    public String appliedText = "";

    /**
     * Compared by reference in isInverted; null until something assigns it.
     */
    public TextBubbleConfig appliedConfig;

    /**
     * True while text is empty and config.paddingBottom is 1; the blink loop reposts only while
     * this holds.
     */
    boolean cursorVisible = false;

    private static final String doubleClickHint;

    static {
        // Resolved once at class load, which needs the application instance to exist by then.
        doubleClickHint = MainApplication.getInstance().getString(AppResources.StringRes.dbl_click_to_edit);
    }

    // Redraws the editor every 500 ms while the empty-text cursor is blinking.
    Handler blinkHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setText clears pending code-1 messages before posting, so it never queues a second
            // chain.
            if (msg.what == 1) {
                Handler h = blinkHandler;
                if (h != null) {
                    // The view is softly held; if it is unset or collected the tick skips the
                    // redraw but still reposts.
                    if (TextBubbleDrawable.this.editorView != null && TextBubbleDrawable.this.editorView.get() != null) {
                        TextBubbleDrawable.this.editorView.get().redraw();
                    }
                    if (cursorVisible) {
                        h.sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        }
    };

    /**
     * Not final, so it can be replaced; isInverted and equals compare it by identity.
     */
    public TextBubbleConfig config;

    /**
     * Current drawable size, set by updateLayout and returned as the intrinsic size.
     */
    public int width;

    public int height;

    /**
     * Stays null when the config is neither ready nor has an image resource, making the drawable
     * text only and letting onBoundsChange relayout.
     */
    public BitmapDrawable background;

    public Bitmap bitmap;

    public String text;

    /**
     * Replaced by updateLayout; drawContent needs it non-null.
     */
    public TextBubbleRenderer layout;

    private int flags;

    /**
     * Limits for the growing modes: 90% of the canvas less one handle per side, e.g. height 1600
     * with handleSize 20 gives 1404.
     */
    private int maxWidth;

    private int maxHeight;

    /**
     * Soft reference so this drawable does not keep the view reachable; set through setEditorView.
     */
    SoftReference<AdvEditorView> editorView;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (TextBubbleDrawable) super.copy();
    }

    /**
     * Limits and background are settled before setText, since updateLayout reads both.
     * blinkHandler is initialised before this body, and because new Handler() binds to the current
     * thread's Looper, the drawable must be built on a thread that has one.
     */
    public TextBubbleDrawable(long drawableIndex, Resources res, int canvasWidth, int canvasHeight,
                              FloatInsets defaultPadding, String text, TextBubbleConfig c) {
        super(res, defaultPadding, drawableIndex);
        this.maxWidth = (int) (0.9f * (canvasWidth - handleSize * 2));
        this.maxHeight = (int) (0.9f * (canvasHeight - handleSize * 2));
        this.config = c;

        if (c.ready) {
            background = createBackground(c);
        } else if (c.imageResId != 0) {
            // The resource must be a BitmapDrawable or this cast throws; drawBackground reads its
            // bitmap.
            background = (BitmapDrawable) android.support.v4.content.res.ResourcesCompat.getDrawable(res, c.imageResId, null);
        }
        setText(text);
    }

    public final void setEditorView(AdvEditorView editor) {
        this.editorView = new SoftReference<AdvEditorView>(editor);
    }

    /**
     * Builds a solid background c.width pixels wide whose height scales with screen width and
     * c.width: on a 360dp-wide screen with c.width equal to the pixels of 360dp it is the pixel
     * size of 53.76dp; createBitmap throws if either size is not positive.
     */
    public static BitmapDrawable createBackground(TextBubbleConfig c) {
        Resources r = MainApplication.getInstance().getResources();
        Context context = MainApplication.getInstance();
        // Height is scaled from a 360dp design width.
        int maxHeight = (int) (DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) / 360.0f
                * ((float) c.width / DisplayUtils.dpToPx(context, 360.0f))
                * DisplayUtils.dpToPx(context, 53.76f));
        // paddingBottom 1 gives a transparent fill, otherwise direction is used as the ARGB
        // colour.
        int color = c.paddingBottom == 1 ? 0 : c.direction;
        Bitmap image = Bitmap.createBitmap(c.width, maxHeight, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(color);
        BitmapDrawable dr = new BitmapDrawable(r, image);
        return dr;
    }

    public final void setText(String text) {
        // null and the empty string both count as empty; the immediate message paints the first
        // cursor frame at once, then the loop repeats every 500 ms.
        if (TextUtils.isEmpty(text) && config.paddingBottom == 1) {
            blinkHandler.removeMessages(1);
            blinkHandler.sendEmptyMessage(1);
            cursorVisible = true;
        } else {
            blinkHandler.removeMessages(1);
            cursorVisible = false;
        }

        // Assigned before updateLayout, which builds the renderer from this field.
        this.text = text;
        updateLayout();
    }

    /**
     * Builds a renderer for the current text and sets width and height from it and the background;
     * updateBounds runs only when the size changes.
     */
    private void updateLayout() {
        if (background != null) {
            int bitmapWidth = background.getIntrinsicWidth();
            int bitmapHeight = background.getIntrinsicHeight();

            // contentCapInsets are read as [0] top, [1] right, [2] bottom, [3] left; a 240×120
            // bitmap with {12, 30, 12, 30} gives a 180×96 content area.
            int top = config.contentCapInsets[0];
            int right = bitmapWidth - config.contentCapInsets[1];
            int bottom = bitmapHeight - config.contentCapInsets[2];
            int maxBitmapWidth = right - config.contentCapInsets[3];
            int maxBitmapHeight = bottom - top;
            switch (config.scaleMode) {
                // NONE keeps the bitmap's intrinsic size and passes the content area as both limit
                // pairs.
                case NONE:
                    layout = new TextBubbleRenderer(text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxBitmapWidth, maxBitmapHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    break;
                // HORIZONTAL lets the width grow to maxWidth with height held to the content
                // height, then sizes the drawable to text plus insets.
                case HORIZONTAL:
                    layout = new TextBubbleRenderer(text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxWidth, maxBitmapHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                    bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    break;
                // VERTICAL lets the height grow to maxHeight with width held to the content width.
                case VERTICAL:
                    layout = new TextBubbleRenderer(text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxBitmapWidth, maxHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                    bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    break;
                case BOTH:
                    layout = new TextBubbleRenderer(text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxWidth, maxHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    // Ready backgrounds are plain fills, so they follow the text size plus insets.
                    if (config.ready) {
                        bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                        bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    } else {
                        // Image backgrounds scale uniformly by text width over content width: 270
                        // over 180 is 1.5, so a 240×120 bitmap becomes 360×180.
                        float ratio = layout.textWidth / (float) maxBitmapWidth;
                        bitmapWidth = (int) (bitmapWidth * ratio);
                        bitmapHeight = (int) (ratio * bitmapHeight);
                    }
                    break;
                default:
                    break;
            }
            // Size fields change before updateBounds so the intrinsic size it may read is already
            // current.
            if (bitmapWidth != width || bitmapHeight != height) {
                width = bitmapWidth;
                height = bitmapHeight;
                updateBounds();
            }
        } else {
            // Without a background the renderer starts from 60% and 10% of maxWidth, e.g. 518 and
            // 86 for maxWidth 864, and the drawable takes exactly the text size.
            layout = new TextBubbleRenderer(text, config.textColor, config.paddingLeft,
                    config.paddingTop, config.paddingRight,
                    (int) (maxWidth * 0.6f), (int) (maxWidth * 0.1f), maxWidth, maxHeight,
                    config.scaleMode, config.ready, flags, config.paddingBottom);
            int newWidth = layout.textWidth;
            int newHeight = layout.textHeight;
            if (newWidth != width || newHeight != height) {
                width = newWidth;
                height = newHeight;
                updateBounds();
            }
        }
        // paddingBottom 1 passes direction and maxLines as the stroke style; layout is null only
        // if nothing above ever built it.
        if (config.paddingBottom == 1) {
            if (layout != null)
                layout.setStrokeStyle(config.direction, config.maxLines);
        }
    }

    /**
     * Selection follows the superclass; ready configs only lose the rotate handle.
     */
    @Override
    protected final boolean isSelected() {
        return super.isSelected();
    }

    /**
     * The rotate handle shows only when selected and the config is not ready.
     */
    @Override
    protected final boolean showsRotateHandle() {
        return super.isSelected() && !config.ready;
    }

    /**
     * Only the background-less layout is rebuilt on bounds changes; bubbles resize only through
     * setText.
     */
    @Override
    protected final void onBoundsChange(Rect newBounds) {
        super.onBoundsChange(newBounds);
        if (background == null) {
            updateLayout();
        }
    }

    /**
     * Translating by half the size centres content laid out from (0,0) on the incoming origin; the
     * save/restore pair undoes both translations.
     */
    @Override
    protected final void drawContent(Canvas canvas) {
        canvas.save();
        int left = -width / 2;
        int top = -height / 2;
        canvas.translate(left, top);

        if (background != null) {
            drawBackground(canvas);

            // Centres the text in the content area: height 180, top and bottom insets 12 and text
            // height 120 give a y offset of (180 - 24 - 120) / 2 + 12 = 30.
            int marginBottom = config.contentCapInsets[0];
            int marginTop = config.contentCapInsets[2];

            int marginRight = config.contentCapInsets[1];

            int marginLeft = config.contentCapInsets[3];

            int vMargin = (width - marginRight - marginLeft - layout.textWidth) / 2 + marginLeft;

            int hMargin = (height - marginBottom - marginTop - layout.textHeight) / 2 + marginBottom;

            canvas.translate(vMargin, hMargin);
        }

        // Without a background the text is drawn at the top-left of a box equal to its own size.
        layout.draw(canvas);

        canvas.restore();
    }

    /**
     * True when text differs from appliedText or config is a different object than appliedConfig;
     * a null text counts as different, since String.equals(null) is false.
     */
    public final boolean isInverted() {
        return (!this.appliedText.equals(this.text)) || this.appliedConfig != this.config;
    }

    /**
     * Needs a non-null background; with any image cap inset set the bitmap is drawn as nine pieces
     * and the method returns early, otherwise it is scaled whole to width×height.
     */
    public final void drawBackground(Canvas c) {
        Bitmap bmp = background.getBitmap();

        // Non-zero image cap insets: stretch the background as a nine-patch.
        if (config.imageCapInsets[0] != 0 || config.imageCapInsets[1] != 0
                || config.imageCapInsets[2] != 0 || config.imageCapInsets[3] != 0) {
            int bitmapWidth = bmp.getWidth();
            int bitmapHeight = bmp.getHeight();
            // By how the rectangles use them, imageCapInsets[0] is the top cap height, [1] the
            // right cap width, [2] the bottom cap height and [3] the left cap width.
            int left1 = config.imageCapInsets[0];
            int right1 = config.imageCapInsets[1];
            int top = config.imageCapInsets[2];
            int bottom = config.imageCapInsets[3];

            // Corners are copied unscaled so they keep their shape at any size.
            c.drawBitmap(bmp, new Rect(0, 0, bottom, left1),
                    new Rect(0, 0, bottom, left1), null);
            c.drawBitmap(bmp, new Rect(bitmapWidth - right1, 0, bitmapWidth, left1),
                    new Rect(width - right1, 0, width, left1), null);
            c.drawBitmap(bmp, new Rect(0, bitmapHeight - top, bottom, bitmapHeight),
                    new Rect(0, height - top, bottom, height), null);
            c.drawBitmap(bmp, new Rect(bitmapWidth - right1, bitmapHeight - top,
                            bitmapWidth, bitmapHeight),
                    new Rect(width - right1, height - top,
                            width, height), null);

            // Edges stretch along one axis: a 100-wide bitmap with 20-pixel side caps drawn 300
            // wide maps source x 20..80 onto 20..280; the centre piece stretches both ways.
            c.drawBitmap(bmp, new Rect(bottom, 0, bitmapWidth - right1, left1),
                    new Rect(bottom, 0, width - right1, left1), null);
            c.drawBitmap(bmp, new Rect(bottom, bitmapHeight - top,
                            bitmapWidth - right1, bitmapHeight),
                    new Rect(bottom, height - top,
                            width - right1, height), null);
            c.drawBitmap(bmp, new Rect(0, left1, bottom, bitmapHeight - top),
                    new Rect(0, left1, bottom, height - top), null);
            c.drawBitmap(bmp, new Rect(bitmapWidth - right1, left1,
                            bitmapWidth, bitmapHeight - top),
                    new Rect(width - right1, left1,
                            width, height - top), null);
            c.drawBitmap(bmp, new Rect(bottom, left1, bitmapWidth - right1,
                            bitmapHeight - top),
                    new Rect(bottom, left1, width - right1,
                            height - top), null);
            return;
        }
        background.setBounds(0, 0, width, height);
        background.draw(c);
    }

    /**
     * Zero until the first layout.
     */
    @Override
    public final int getIntrinsicWidth() {
        return width;
    }

    @Override
    public final int getIntrinsicHeight() {
        return height;
    }

    /**
     * text, background and config are compared with ==, so equal but distinct strings make two
     * drawables unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TextBubbleDrawable))
            return false;
        if (!super.equals(obj))
            return false;
        TextBubbleDrawable ot = (TextBubbleDrawable) obj;
        return ot.text == text
                && ot.width == width
                && ot.height == height
                && ot.flags == flags
                && ot.background == background
                && ot.config == config;
    }
}
