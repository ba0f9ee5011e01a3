/*
 * Draws a text bubble: text laid out by a TextBubbleRenderer, optionally inside a background
 * bitmap that is either a solid fill (for ready configs) or a drawable resource. setText stores
 * the text, starts or stops a blinking-cursor redraw loop and calls updateLayout, which builds a
 * renderer and resizes the drawable according to the config's scale mode. drawContent then paints
 * the background, nine-patch style when image cap insets are set, and centres the text in the
 * content area. The constructor fixes the size limits and the background before the first layout.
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
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.bubble.TextBubbleRenderer;
import com.velbeno.gifshow.widget.adv.model.TextBubbleConfig;
import com.velbeno.utility.DisplayUtils;

import java.lang.ref.SoftReference;

public final class ImageBubbleDrawable extends CopyableEditDrawable {

    /**
     * Looked up once when the class is first loaded, so the application instance must already
     * exist by then.
     */
    private static final String doubleClickHint;

    static {
        doubleClickHint = MainApplication.getInstance().getString(AppResources.StringRes.dbl_click_to_edit);
    }

    public final TextBubbleConfig config;

    /**
     * Null when the config is neither ready nor has an image resource; that case lays out text
     * alone and relayouts on bounds changes.
     */
    private final BitmapDrawable background;

    public String text;

    /**
     * Current drawable size in pixels as set by updateLayout; the intrinsic size getters report it
     * and drawContent centres on it.
     */
    private int width;

    private int height;

    /**
     * Replaced by updateLayout after each text change, and on each bounds change when there is no
     * background; drawContent needs it non-null.
     */
    private TextBubbleRenderer layout;

    /**
     * True while the text is empty and config.paddingBottom is 1; the blink loop reposts itself
     * only while this holds.
     */
    public boolean cursorVisible = false;

    // Redraws the editor every 500 ms while the empty-text cursor is blinking.
    public Handler blinkHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 drives the loop; setText removes pending ones before posting, so
            // it never leaves two chains queued.
            if (msg.what == 1) {
                Handler h = blinkHandler;
                if (h != null) {
                    // The editor is held softly and may be unset or already collected, in which
                    // case this tick skips the redraw but still reposts.
                    if (editor != null && editor.get() != null) {
                        editor.get().redraw();
                    }
                    // Once cursorVisible is false the chain ends after this tick.
                    if (cursorVisible) {
                        h.sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        }
    };

    /**
     * Passed to every TextBubbleRenderer and compared in equals.
     */
    private int flags;

    /**
     * Limits for the growing scale modes: 90% of the canvas less one handle on each side, e.g.
     * canvas width 1000 and handleSize 20 give (1000 - 40) * 0.9 = 864.
     */
    private int maxWidth;

    private int maxHeight;

    /**
     * Soft reference so this drawable does not keep the editor reachable; set by setEditor and
     * read by the blink loop.
     */
    SoftReference<ImageEditor> editor;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return (ImageBubbleDrawable) super.copy();
    }

    /**
     * Limits are computed and the background chosen before setText, because updateLayout reads
     * both. Field initialisers such as blinkHandler have already run; since new Handler() binds to
     * the current thread's Looper, the drawable must be built on a thread that has one.
     */
    public ImageBubbleDrawable(Resources res, int canvasWidth, int canvasHeight,
                               float defaultMarginHorizontal, float defaultMarginVertical, String text, TextBubbleConfig c) {
        super(res, defaultMarginHorizontal, defaultMarginVertical);
        this.maxWidth = (int) (0.9f * (canvasWidth - handleSize * 2));
        this.maxHeight = (int) (0.9f * (canvasHeight - handleSize * 2));
        this.config = c;

        if (c.ready) {
            // paddingBottom 1 gives a fully transparent fill (colour 0); otherwise direction is
            // used as the ARGB fill colour.
            int color = c.paddingBottom == 1 ? 0 : c.direction;
            Context context = MainApplication.getInstance();
            // Height is scaled from a 360dp design width.
            int maxHeight = (int) (DisplayUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)) / 360.0f
                    * ((float) c.width / DisplayUtils.dpToPx(context, 360.0f))
                    * DisplayUtils.dpToPx(context, 53.76f));
            // On a screen 360dp wide, with c.width equal to the pixel size of 360dp, both ratios
            // are 1 and the height is the pixel size of 53.76dp; Bitmap.createBitmap throws if
            // c.width or this height is not positive.
            Bitmap image = Bitmap.createBitmap(c.width, maxHeight, Bitmap.Config.ARGB_8888);
            new Canvas(image).drawColor(color);
            BitmapDrawable dr = new BitmapDrawable(MainApplication.getInstance().getResources(), image);
            background = dr;
        } else if (c.imageResId != 0) {
            // The resource must inflate to a BitmapDrawable or this cast throws
            // ClassCastException; drawContent reads its bitmap directly.
            background = (BitmapDrawable) android.support.v4.content.res.ResourcesCompat.getDrawable(res, c.imageResId, null);
        } else {
            background = null;
        }
        // Builds the first layout and sets width and height.
        setText(text);
    }

    public final void setEditor(ImageEditor editor) {
        this.editor = new SoftReference<ImageEditor>(editor);
    }

    public final void setText(String text) {
        // TextUtils.isEmpty treats null and the empty string alike; clearing pending messages
        // before posting keeps a single blink chain, and the immediate message draws the first
        // cursor frame without waiting 500 ms.
        if (TextUtils.isEmpty(text) && config.paddingBottom == 1) {
            blinkHandler.removeMessages(1);
            blinkHandler.sendEmptyMessage(1);
            cursorVisible = true;
        } else {
            blinkHandler.removeMessages(1);
            cursorVisible = false;
        }

        // Assigned before updateLayout because the renderer is built from this field.
        this.text = text;
        updateLayout();
    }

    /**
     * Builds a TextBubbleRenderer for the current text and derives the drawable size from it and
     * the background bitmap, calling updateBounds only if that size changed.
     */
    private void updateLayout() {
        if (background != null) {
            int bitmapWidth = background.getIntrinsicWidth();
            int bitmapHeight = background.getIntrinsicHeight();

            // contentCapInsets are read as [0] top, [1] right, [2] bottom, [3] left; a 200×100
            // bitmap with insets {10, 20, 10, 20} leaves a 160×80 content area.
            int top = config.contentCapInsets[0];
            int right = bitmapWidth - config.contentCapInsets[1];
            int bottom = bitmapHeight - config.contentCapInsets[2];
            int maxBitmapWidth = right - config.contentCapInsets[3];
            int maxBitmapHeight = bottom - top;
            switch (config.scaleMode) {
                // NONE passes the content area as both limit pairs and keeps the bitmap's
                // intrinsic size.
                case NONE:
                    layout = new TextBubbleRenderer(this.text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxBitmapWidth, maxBitmapHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    break;
                // HORIZONTAL lets the width grow to maxWidth while the height stays at the content
                // height, then sizes the drawable to text plus insets, e.g. text 300×80 with
                // insets {10, 20, 10, 20} gives 340×100.
                case HORIZONTAL:
                    layout = new TextBubbleRenderer(this.text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxWidth, maxBitmapHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                    bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    break;
                // VERTICAL mirrors HORIZONTAL: height may grow to maxHeight, width is held to the
                // content width.
                case VERTICAL:
                    layout = new TextBubbleRenderer(this.text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxBitmapWidth, maxHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                    bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    break;
                case BOTH:
                    layout = new TextBubbleRenderer(this.text, config.textColor, config.paddingLeft,
                            config.paddingTop, config.paddingRight,
                            maxBitmapWidth, maxBitmapHeight, maxWidth, maxHeight,
                            config.scaleMode, config.ready, flags, config.paddingBottom);
                    // A ready background is a plain fill, so it follows the text size plus insets
                    // like the other stretching modes.
                    if (config.ready) {
                        bitmapWidth = config.contentCapInsets[3] + layout.textWidth + config.contentCapInsets[1];
                        bitmapHeight = layout.textHeight + config.contentCapInsets[0] + config.contentCapInsets[2];
                    } else {
                        // An image background instead scales uniformly by text width over content
                        // width: content width 160 and text width 240 give ratio 1.5, turning a
                        // 200×100 bitmap into 300×150.
                        float ratio = layout.textWidth / (float) maxBitmapWidth;
                        bitmapWidth = (int) (bitmapWidth * ratio);
                        bitmapHeight = (int) (ratio * bitmapHeight);
                    }
                    break;
                default:
                    break;
            }
            // The size fields are updated before updateBounds so the intrinsic size getters
            // already report the new size when it runs.
            if (bitmapWidth != width || bitmapHeight != height) {
                width = bitmapWidth;
                height = bitmapHeight;
                updateBounds();
            }
        } else {
            // Without a background the renderer gets 60% and 10% of maxWidth as its first pair and
            // the full limits as its second, e.g. 518 and 86 for maxWidth 864; the drawable is
            // exactly the text size.
            layout = new TextBubbleRenderer(this.text, config.textColor, config.paddingLeft,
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
        // For paddingBottom 1 the renderer gets direction and maxLines as its stroke style; layout
        // is null here only if no branch has ever built one.
        if (config.paddingBottom == 1) {
            if (layout != null)
                layout.setStrokeStyle(config.direction, config.maxLines);
        }
    }

    /**
     * Ready configs never report as selected, whatever the superclass says.
     */
    @Override
    protected final boolean isSelected() {
        return super.isSelected() && !config.ready;
    }

    /**
     * Only the background-less layout depends on the bounds path; bubbles with a background resize
     * only through setText.
     */
    @Override
    protected final void onBoundsChange(Rect newBounds) {
        super.onBoundsChange(newBounds);
        if (background == null) {
            updateLayout();
        }
    }

    /**
     * Shifting by half the size centres content drawn from (0,0) on the incoming origin; save and
     * restore keep these translations from reaching later drawing.
     */
    @Override
    protected final void drawContent(Canvas canvas) {
        canvas.save();
        int left = -width / 2;
        int top = -height / 2;
        canvas.translate(left, top);

        if (background != null) {
            Bitmap bmp = background.getBitmap();

            // Non-zero image cap insets: stretch the background as a nine-patch.
            if (config.imageCapInsets[0] != 0 || config.imageCapInsets[1] != 0
                    || config.imageCapInsets[2] != 0 || config.imageCapInsets[3] != 0) {
                // By how the rectangles use them, imageCapInsets[0] is the top cap height, [1] the
                // right cap width, [2] the bottom cap height and [3] the left cap width, whatever
                // the local names say.
                int bitmapWidth = bmp.getWidth();
                int bitmapHeight = bmp.getHeight();
                left = config.imageCapInsets[0];
                int right1 = config.imageCapInsets[1];
                top = config.imageCapInsets[2];
                int bottom = config.imageCapInsets[3];

                // The four corners are copied at source size, so they keep their shape however far
                // the drawable stretches.
                canvas.drawBitmap(bmp, new Rect(0, 0, bottom, left),
                        new Rect(0, 0, bottom, left), null);
                canvas.drawBitmap(bmp, new Rect(bitmapWidth - right1, 0, bitmapWidth, left),
                        new Rect(width - right1, 0, width, left), null);
                canvas.drawBitmap(bmp, new Rect(0, bitmapHeight - top, bottom, bitmapHeight),
                        new Rect(0, height - top, bottom, height), null);
                canvas.drawBitmap(bmp, new Rect(bitmapWidth - right1, bitmapHeight - top,
                                bitmapWidth, bitmapHeight),
                        new Rect(width - right1, height - top,
                                width, height), null);

                // Top and bottom edges stretch horizontally only; a 100-wide bitmap with 20-pixel
                // side caps drawn 300 wide maps source x 20..80 onto 20..280.
                canvas.drawBitmap(bmp, new Rect(bottom, 0, bitmapWidth - right1, left),
                        new Rect(bottom, 0, width - right1, left), null);
                canvas.drawBitmap(bmp, new Rect(bottom, bitmapHeight - top,
                                bitmapWidth - right1, bitmapHeight),
                        new Rect(bottom, height - top,
                                width - right1, height), null);
                // Left and right edges stretch vertically only, and the centre piece below
                // stretches both ways.
                canvas.drawBitmap(bmp, new Rect(0, left, bottom, bitmapHeight - top),
                        new Rect(0, left, bottom, height - top), null);
                canvas.drawBitmap(bmp, new Rect(bitmapWidth - right1, left,
                                bitmapWidth, bitmapHeight - top),
                        new Rect(width - right1, left,
                                width, height - top), null);
                canvas.drawBitmap(bmp, new Rect(bottom, left, bitmapWidth - right1,
                                bitmapHeight - top),
                        new Rect(bottom, left, width - right1,
                                height - top), null);
            } else {
                // With no cap insets the whole bitmap is scaled to width×height, which can distort
                // it.
                background.setBounds(0, 0, width, height);
                background.draw(canvas);
            }

            // The text is centred inside the area left by contentCapInsets; width 300, side insets
            // 20 and text width 200 give an x offset of (300 - 40 - 200) / 2 + 20 = 50.
            int marginBottom = config.contentCapInsets[0];
            int marginTop = config.contentCapInsets[2];

            int marginRight = config.contentCapInsets[1];

            int marginLeft = config.contentCapInsets[3];

            int vMargin = (width - marginRight - marginLeft - layout.textWidth) / 2 + marginLeft;

            int hMargin = (height - marginBottom - marginTop - layout.textHeight) / 2 + marginBottom;

            canvas.translate(vMargin, hMargin);
        }

        // Without a background no offset is added and the text sits at the top-left of a box equal
        // to its own size.
        layout.draw(canvas);

        canvas.restore();
    }

    /**
     * Zero until the first layout, afterwards the size set by updateLayout.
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
     * Returns super.copy() cast to this type, the same result clone() gives.
     */
    public final ImageBubbleDrawable updateMatrix() {
        return (ImageBubbleDrawable) super.copy();
    }

    /**
     * text, background and config are compared by reference, so two drawables holding equal but
     * separate text strings are not equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ImageBubbleDrawable))
            return false;
        if (!super.equals(obj))
            return false;
        ImageBubbleDrawable ot = (ImageBubbleDrawable) obj;
        return ot.text == text
                && ot.width == width
                && ot.height == height
                && ot.flags == flags
                && ot.background == background
                && ot.config == config;
    }
}
