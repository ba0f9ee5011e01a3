/*
 * Base for stickers rendered into a square bitmap of size pixels. A subclass draws its content at
 * its own width and height, centered in the square, with a text paint set up for the sticker font.
 * The bitmap is held only weakly and is rebuilt whenever it is gone or no longer alive. getPreview
 * wraps it in a drawable, and execute writes it to the file at getPath(). createAll lists the
 * built-in stickers when the sticker resource directory exists.
 */
package com.velbeno.gifshow.widget.adv.model.stamp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.ResourceUtil;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.utils.TypefaceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSticker extends AdvModel {
    protected static final int size = ResourceUtil.dpToPx(195.0f);
    /**
     * Weak, so the garbage collector may drop the bitmap; every reader checks isBitmapAlive and
     * renders again if needed.
     */
    protected WeakReference<Bitmap> bitmapRef = new WeakReference(null);

    protected static File getStickerDir() {
        return ResourceManager.getResourceFile(ResourceManager.Category.FILTER, "sticker");
    }

    protected abstract void drawContent(Canvas canvas, TextPaint textPaint);

    protected abstract int getHeight();

    protected abstract int getWidth();

    public BaseSticker( String path) {
        super(path);
    }

    @Override
    public final Drawable getPreview() {
        if (!BitmapUtil.isBitmapAlive(this.bitmapRef.get())) {
            renderBitmap();
        }
        Bitmap bmp = this.bitmapRef.get();
        // If rendering failed, the preview is a transparent ColorDrawable rather than null.
        return BitmapUtil.isBitmapAlive(bmp) ? new BitmapDrawable(MainApplication.getInstance().getResources(), bmp) : new ColorDrawable(0);
    }

    @Override
    public final void execute() {
        // Non-cacheable stickers render again on every execute, so the saved file reflects their
        // current content.
        if (!BitmapUtil.isBitmapAlive(this.bitmapRef.get()) || !isCacheable()) {
            renderBitmap();
        }
        Bitmap bmp = this.bitmapRef.get();
        // Nothing is written when rendering failed.
        if (BitmapUtil.isBitmapAlive(bmp)) {
            IoUtils.prepareFile(new File(getPath()));
            BitmapUtil.saveBitmapQuietly(bmp, getPath());
        }
    }

    @Override
    public final void release() {
    }

    /**
     * Subclasses return false to force a fresh render on each execute; getPreview still reuses a
     * live bitmap.
     */
    protected boolean isCacheable() {
        return true;
    }

    private synchronized void renderBitmap() {
        synchronized (this) {
            Bitmap maskBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(maskBmp);
            c.setDrawFilter(new PaintFlagsDrawFilter(0, 7));
            c.save();
            // The centering shift uses integer division, e.g. a square of 600 and content 570 wide
            // shifts by 15.
            c.translate((float) ((size - getWidth()) / 2), (float) ((size - getHeight()) / 2));
            // A failure loading the font or drawing is swallowed. The partly drawn bitmap is then
            // discarded and no bitmap is stored.
            try {
                TextPaint textPaint = new TextPaint();
                textPaint.setFlags(7);
                textPaint.setAntiAlias(true);
                textPaint.setDither(true);
                textPaint.setStrokeCap(Paint.Cap.SQUARE);
                textPaint.setColor(-1);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTypeface(TypefaceUtils.createFromFile(new File(getStickerDir(), "sticker.ttf")));
                textPaint.setShadowLayer((float) ResourceUtil.dpToPx(1.0f), 0.0f, (float) ResourceUtil.dpToPx(1.0f), 536870912);
                drawContent(c, textPaint);
            } catch (Exception e) {
                maskBmp.recycle();
                this.bitmapRef = new WeakReference(null);
                return;
            }
            // Restores only on success; on failure the bitmap is recycled and the canvas is
            // dropped.
            c.restore();
            this.bitmapRef = new WeakReference(maskBmp);
        }
    }

    @Override
    public boolean isAvailable() {
        // True while a bitmap is alive, even if the directory has since been removed.
        return BitmapUtil.isBitmapAlive(this.bitmapRef.get()) || getStickerDir().exists();
    }

    protected static Typeface getLightTypeface() {
        return TypefaceUtils.createFromFile(new File(getStickerDir(), "sticker_light.ttf"));
    }

    protected static Typeface getDashTypeface() {
        return TypefaceUtils.createFromFile(new File(getStickerDir(), "sticker_dash.ttf"));
    }

    /**
     * Returns an immutable empty list when the sticker directory is missing; otherwise four
     * stickers, with the location sticker first.
     */
    public static List<BaseSticker> createAll() {
        if (!getStickerDir().exists()) {
            return Collections.emptyList();
        }
        List<BaseSticker> stickes = new ArrayList(5);
        stickes.add(new LocationSticker());
        stickes.add(new AdvTemplates.DateItem());
        stickes.add(new AdvTemplates.DateTimeItem());
        stickes.add(new AdvTemplates.TimeItem());
        return stickes;
    }
}
