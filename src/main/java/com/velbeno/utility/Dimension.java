/*
 * Holds a width and height pair and does the aspect-ratio math used to size images. fitRect
 * letterboxes a source inside a destination, and cropRect centre-crops a source to the
 * destination's ratio. measure turns two MeasureSpecs plus an image's natural size into a final
 * Dimension, and delegates to fitRect when both axes are bounded and they are not both exact.
 * fitRect and cropRect compare ratios by cross-multiplying longs instead of dividing in floating
 * point.
 */
package com.velbeno.utility;

import android.graphics.Rect;
import android.view.View;

/**
 * 描述尺寸。可以进行一些简单的尺寸调整的计算。
 */
public final class Dimension {
    public int width;
    public int height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
        this();
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return String.format("Dimension[width=%d,height=%d]", width, height);
    }

    /**
     * 计算在给定的矩形内完全适应一个尺寸的rect。可用于在dst内完全显示src内容的场景。
     * src的宽高比大于dst时，宽度占满，高度居中；否则高度占满，宽度居中。
     * src的宽或高为0时，返回整个dst。
     */
    public static Rect fitRect(long srcWidth, long srcHeight, long dstWidth, long dstHeight) {
        long width, height;

        long left = 0L;
        long right = dstWidth;
        long top = 0L;
        long bottom = dstHeight;

        // A zero source side has no ratio, so the whole destination is returned; this also keeps
        // the divisions below from dividing by zero.
        if (srcWidth != 0 && srcHeight != 0) {
            // Compares srcWidth/srcHeight with dstWidth/dstHeight without division. Example: src
            // 400x200 in dst 300x300 gives 120000 > 60000, so height = 300*200/400 = 150, top =
            // 75, bottom = 225, giving Rect(0, 75, 300, 225).
            if (srcWidth * dstHeight > srcHeight * dstWidth) {
                // src图片的宽高比大于dst，完全显示的话，宽度正好等长，高度缩短了。
                height = (dstWidth * srcHeight) / srcWidth;

                // Integer division floors the margin, so an odd leftover puts the extra pixel
                // below the content; a leftover of 5 gives top 2 and a bottom margin of 3.
                top = (dstHeight - height) / 2;
                bottom = top + height;
            } else {
                // src图片要长一些，完全显示的话，高度正好等长，宽度缩窄了。
                width = (dstHeight * srcWidth) / srcHeight;

                left = (dstWidth - width) / 2;
                right = left + width;
            }
        }

        // For non-negative inputs every value lies within the destination size, so the int casts
        // hold whenever dstWidth and dstHeight fit in an int.
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * 计算src中按dst的宽高比居中裁剪出的区域。可用于铺满且不变形的场景。
     * 这表示src的一部分不会显示在dst中。比例相同时返回整个src。
     */
    public static Rect cropRect(long srcWidth, long srcHeight, long dstWidth, long dstHeight) {
        long width, height;

        long left = 0L;
        long right = srcWidth;
        long top = 0L;
        long bottom = srcHeight;

        // The sign of diff tells which ratio is wider; zero, which includes both destination sides
        // being zero, leaves the full source. Example: src 400x200 cropped for dst 100x100 gives
        // diff 20000 > 0, width = 200*100/100 = 200, left = 100, right = 300, so Rect(100, 0, 300,
        // 200).
        long diff = srcWidth * dstHeight - srcHeight * dstWidth;
        // With non-negative inputs, diff > 0 implies dstHeight > 0 and diff < 0 implies dstWidth >
        // 0, so neither division can divide by zero.
        if (diff > 0L) {
            // src的宽高比大于dst，图片的左右要被裁剪。
            width = (srcHeight * dstWidth) / dstHeight;

            left = (srcWidth - width) / 2;
            right = left + width;
        } else if (diff < 0L) {
            // src的宽高比小于dst，图片的上下要被裁剪。
            height = (srcWidth * dstHeight) / dstWidth;

            top = (srcHeight - height) / 2;
            bottom = top + height;
        }

        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    /**
     * 根据给定的原始尺寸和宽高的MeasureSpec，计算最终的尺寸。
     * 如果宽高给定的一个是自动，则根据另一个给定的尺寸等比例缩放。
     */
    public static Dimension measure(int imageWidth, int imageHeight, int matchParentWidth, int matchParentHeight) {
        // Each mode is MeasureSpec.EXACTLY, AT_MOST or UNSPECIFIED; the branches below test
        // UNSPECIFIED through its value 0.
        int widthMeasureSpec = matchParentWidth;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);


        int heightMeasureSpec = matchParentHeight;
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // 宽高都不限定时使用原始尺寸
        int desiredWidth = imageWidth;
        int desiredHeight = imageHeight;
        // When both sides are exact, the image size is ignored and the result may distort its
        // ratio.
        if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
            desiredHeight = heightSize;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            // Width at most with height unspecified fills the width to widthSize even when the
            // image is narrower, and the height follows the ratio. Example: a 200x100 image with
            // an at-most width of 400 gives 400x200. A zero image width keeps the raw height.
            if (heightMode == 0) {
                desiredWidth = widthSize;
                desiredHeight = imageWidth == 0 ? imageHeight : imageHeight * widthSize / imageWidth; // 等比例缩放
            } else {
                // With the width at most and the height bounded, fitRect supplies the largest size
                // with the image's ratio inside widthSize x heightSize.
                Rect rect = fitRect(imageWidth, imageHeight, widthSize, heightSize);
                desiredWidth = rect.width();
                desiredHeight = rect.height();
            }
        } else if (widthMode == 0) {
            // With the width unspecified, a bounded height is taken in full and the width is
            // scaled from it; a 200x100 image with height 300 gives 600x300. With the height also
            // unspecified, the natural size stays.
            if (heightMode != 0) {
                desiredWidth = imageHeight == 0 ? imageWidth : heightSize * imageWidth / imageHeight;
                desiredHeight = heightSize;
            }
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // With an exact width and a bounded height, fitRect can return a width below
            // widthSize.
            if (heightMode == 0) {
                // An exact width with an unspecified height scales the same way as the at-most
                // case, so the width here always equals widthSize.
                desiredWidth = widthSize;
                desiredHeight = imageWidth == 0 ? imageHeight : imageHeight * widthSize / imageWidth;
            } else {
                Rect rect = fitRect(imageWidth, imageHeight, widthSize, heightSize);
                desiredWidth = rect.width();
                desiredHeight = rect.height();
            }
        } else {
            desiredWidth = 0;
            desiredHeight = 0;
        }

        return new Dimension(desiredWidth, desiredHeight);
    }
}
