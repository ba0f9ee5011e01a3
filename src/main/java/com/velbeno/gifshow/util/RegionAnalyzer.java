/*
 * Plans how a picture file is cut into crop jobs without decoding its pixels. splitLongPicture
 * reads the file's bounds and EXIF rotation, then fills a SplitResult with two CropBatch jobs and
 * the matching PictureInfo lists. When the upright image is taller than 16:9, a Slicer walks a
 * rectangle along the long side of the unrotated file to make consecutive low strips, and
 * separately picks one centered high strip. Otherwise each batch gets one region with no
 * rectangle. Rectangles are in file coordinates, while PictureInfo sizes are upright, so the two
 * are swapped for 90 or 270.
 */
package com.velbeno.gifshow.util;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.velbeno.gifshow.model.MultiplePhotosProject.PictureInfo;
import com.velbeno.gifshow.model.MultiplePhotosProject.Type;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropBatch;
import com.velbeno.gifshow.util.MultiplePhotosWorkManager.CropBatch.CropRegion;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 负责根据源图片生成切图的定义及输入。
 *
 */
public final class RegionAnalyzer {

    /**
     * @param sourcePath 需要切分的大图的文件路径
     * @param target 切图结果所在的目录
     * @return 包含切图任务和项目对象的对象，切图任务定义了图片该怎么截，项目对象要作为切图成功的成果。
     */
    final SplitResult splitLongPicture(String sourcePath, File target) {

        // 90, 270 代表宽高是反的，即原始宽对应到图片的高，原始高对应到图片的宽。
        // 180, 0 代表宽高和图片的宽高一一对应。

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating a bitmap, so it
        // stays cheap for very large files.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // Clamps the screen size to the range 240 to 960; for example, 1080 gives 960 and 200
        // gives 240.
        int targetSize = Math.max(Math.min(960, DeviceUtils.getScreenSize(true)), 240);
        int rotation = BitmapUtil.getExifRotation(sourcePath);

        // 图片的（旋转后）宽高
        boolean isRotated = rotation % 180 == 90;
        // With rotation 90 or 270 the upright width is the file's height. For example, a 4000x900
        // file with rotation 90 is treated as 900 wide and 4000 tall.
        int width = isRotated ? originalHeight : originalWidth;
        int height = isRotated ? originalWidth : originalHeight;

        // 原图需要经过旋转处理，Matrix 的一个实例被两个切图任务共用;
        Matrix transform = new Matrix();
        transform.setRotate(rotation);

        // 初始化切图结果
        SplitResult result = new SplitResult(sourcePath, transform, targetSize);

        // Only ratios strictly above 16:9 (about 1.78) are sliced, so an image of exactly 16:9
        // takes the single-region branch.
        float aspectRatio = (float) height / width;

        // 决定如何切图。
        if (aspectRatio > 16f / 9) {

            // 决定一次切多宽;
            int moveDistance = (int) Math.ceil(width * (16f / 9f));

            Slicer slicer;

            // Each slicer starts at the file edge that the clockwise Matrix rotation turns into
            // the upright top: bottom for 180, left for 90, right for 270, and top otherwise.
            // Strip index 0 is therefore the top of the displayed picture for these four
            // rotations.
            switch (rotation) {
                case 180:
                    slicer = new BottomToTopSlicer(width, height, moveDistance);
                    break;
                case 90:
                    slicer = new LeftToRightSlicer(width, height, moveDistance);
                    break;
                case 270:
                    slicer = new RightToLeftSlicer(width, height, moveDistance);
                    break;
                default:
                    slicer = new TopToBottomSlicer(width, height, moveDistance);
            }

            int index = 0;
            // Example with a 900x4000 upright image, rotation 0 and 1600-pixel strips: the strips
            // cover y 0-1600, 1600-3200 and 3200-4000, and the last is clamped to the image end.
            // The next advance empties the rectangle and ends the loop.
            while (slicer.hasMore()) {

                // 将滑动轨迹转换为实际的图片坐标。这两个参数的用途仅是记录坐标，所以没有必要别名化。
                int slicerStart = slicer.getStart(slicer.edgeRect);
                int slicerEnd = slicer.getEnd(slicer.edgeRect);

                // 注意！这个文件（包括文件名！）是转向之前的大图截得的小图！
                String partName = newLowPictureName();
                File partFile = new File(target, partName);
                String partPath = partFile.getAbsolutePath();
                FileUtils.prepareFile(partFile);

                // 添加定义在【原始图片（原始宽高）】中，小图的坐标。
                result.longPictureWork.addRegion(new CropRegion(
                        partPath, slicer.edgeRect
                ));

                // 添加切图结果。由于截图时图片转向了，记住实际的宽高是反的。
                int longPictureWidth = isRotated ? slicer.edgeRect.height() : slicer.edgeRect.width();
                int longPictureHeight = isRotated ? slicer.edgeRect.width() : slicer.edgeRect.height();
                result.longPictureItems.add(new PictureInfo(
                        partName, index,

                        // 这两应该都是用于图片展示，也就是最终的那张图片的宽高了
                        // 因为 isRotated 的时候小图是被转置了的
                        longPictureWidth,
                        longPictureHeight
                ));

                // Shifts the rectangle one strip length along the long side, clamping at the far
                // end, so the final strip can be shorter.
                slicer.advance();
                index++;
            }

            // The high picture is one strip of the same length centered on the long side,
            // independent of the walked strips. With a 4000 long side and 1600 strips it spans
            // 1200-2800.
            int slicerStart = slicer.getStart(slicer.centerRect);
            int slicerEnd = slicer.getEnd(slicer.centerRect);

            // 注意！这个文件（包括文件名！）是转向之前的大图截得的小图！
            String partName = newHighPictureName();
            File partFile = new File(target, partName);
            String partPath = partFile.getAbsolutePath();
            FileUtils.prepareFile(partFile);

            // 添加定义在【原始图片（原始宽高）】中，小图的坐标。
            result.highPictureWork.addRegion(new CropRegion(
                    partPath, slicer.centerRect
            ));

            int highPictureWidth = isRotated ? slicer.centerRect.height() : slicer.centerRect.width();
            int highPictureHeight = isRotated ? slicer.centerRect.width() : slicer.centerRect.height();
            result.highPictureItems.add(new PictureInfo(
                    partName, 0,

                    // 这两应该都是用于图片展示，也就是最终的那张图片的宽高了
                    // 因为 isRotated 的时候小图是被转置了的
                    highPictureWidth,
                    highPictureHeight
            ));

        }
        else {

            // 长图
            String partName = newLowPictureName();
            // At or below 16:9, one low job and one high job are created, each with a null
            // rectangle, and each PictureInfo gets the upright size directly.
            File partFile = new File(target, partName);
            String partPath = partFile.getAbsolutePath();
            FileUtils.prepareFile(partFile);
            result.longPictureWork.addRegion(new CropRegion(
                    partPath, null
            ));
            result.longPictureItems.add(new PictureInfo(partName, 0,
                    width, height // 由于截图时图片不会转向，实际宽高和经过处理的图片是一致的。
            ));

            // Reuses partFile and partPath for the hp_ file; the PictureInfo name is read back
            // from that file.
            partFile = new File(target, newHighPictureName());
            partPath = partFile.getAbsolutePath();
            FileUtils.prepareFile(partFile);
            result.highPictureWork.addRegion(new CropRegion(
                    partPath, null
            ));
            result.highPictureItems.add(new PictureInfo(partFile.getName(), 0,
                    width, height // 由于截图时图片不会转向，实际宽高和经过处理的图片是一致的。
            ));

        }

        return result;

    }

    /**
     * The lp_ prefix marks files of the LONGPICTURE batch and hp_ marks the ATLAS batch. A random
     * UUID keeps names distinct inside the target directory.
     */
    private static String newLowPictureName() {
        return "lp_" + UUID.randomUUID().toString() + ".jpg";
    }

    private static String newHighPictureName() {
        return "hp_" + UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * Pairs the two crop batches with their PictureInfo lists; each list entry is added right
     * after the region of the same kind, so they correspond by position.
     */
    final class SplitResult {

        public SplitResult(String sourcePath, Matrix transform, int targetSize) {

            this.longPictureWork = new CropBatch(Type.LONGPICTURE, sourcePath, transform, targetSize, 90);
            this.highPictureWork = new CropBatch(Type.ATLAS, sourcePath, transform, targetSize, 90);
            this.highPictureItems = new ArrayList<>();
            this.longPictureItems = new ArrayList<>();

        }

        CropBatch longPictureWork, highPictureWork;
        List<PictureInfo> highPictureItems, longPictureItems;

    }

    /**
     * Walks a rectangle along the long side of the unrotated file. edgeRect is the moving strip
     * and centerRect the fixed middle strip. sourceLength is the length of that long side, which
     * equals the upright height.
     */
    private abstract class Slicer {

        final int edgeLength;
        final Rect centerRect;
        final int sourceLength;
        final Rect edgeRect;

        public Slicer(int width, int height, int edgeLength) {
            this.edgeLength = edgeLength;
            // sourceLength must be set before createEdgeRect runs, because the reverse-walking
            // subclasses place their first rectangle at sourceLength - edgeLength.
            this.sourceLength = height;
            this.centerRect = createCenteredRect(width, height, edgeLength);
            this.edgeRect = createEdgeRect(width, edgeLength);
        }

        /**
         * True while the rectangle has positive area. Advancing eventually clamps both moving
         * edges to the same bound, which empties the rectangle and stops the walk.
         */
        public boolean hasMore() {
            return edgeRect.bottom > edgeRect.top
                    && edgeRect.right > edgeRect.left;
        }

        abstract Rect createEdgeRect(int width, int edgeLength);
        abstract Rect createCenteredRect(int width, int height, int edgeLength);
        abstract int getStart(Rect rect);
        abstract int getEnd(Rect rect);
        abstract void advance();

    }

    /**
     * Used for rotation 0 and any unmatched rotation: walks down the file's y axis, with each
     * strip spanning the full x range.
     */
    private final class TopToBottomSlicer extends Slicer {

        public TopToBottomSlicer(int width, int height, int edgeLength) {
            super(width, height, edgeLength);
        }

        @Override
        final Rect createCenteredRect(int width, int height, int moveDistance) {
            // Integer truncation of the half gap: a 4001 long side with 1600 strips gives top 1200
            // and bottom 2800, leaving the extra pixel below.
            return new Rect(0, (int) ((height - moveDistance) / 2f),
                    width, (int) ((height - moveDistance) / 2f) + moveDistance);
        }

        @Override
        final Rect createEdgeRect(int width, int moveDistance) {
            return new Rect(0, 0, width, moveDistance);
        }

        @Override
        public final void advance() {
            // Both edges shift by one strip and are then capped at sourceLength; once top reaches
            // it too, top equals bottom and hasMore turns false.
            edgeRect.top = edgeRect.top + edgeLength;
            edgeRect.bottom = edgeRect.bottom + edgeLength;
            edgeRect.top = Math.min(edgeRect.top, sourceLength);
            edgeRect.bottom = Math.min(edgeRect.bottom, sourceLength);
        }

        @Override
        public final int getStart(Rect rect) {
            return rect.top;
        }

        @Override
        public final int getEnd(Rect rect) {
            return rect.bottom;
        }

    }

    /**
     * Used for rotation 90: the long side is the file's x axis, so strips run along x and cover
     * the full y range, which is the upright width.
     */
    private final class LeftToRightSlicer extends Slicer {

        public LeftToRightSlicer(int width, int height, int edgeLength) {
            super(width, height, edgeLength);
        }

        @Override
        final Rect createCenteredRect(int width, int height, int moveDistance) {
            return new Rect((int) ((height - moveDistance) / 2f), 0,
                    (int) ((height - moveDistance) / 2f) + moveDistance, width);
        }

        @Override
        final Rect createEdgeRect(int width, int edgeLength) {
            return new Rect(0, 0, edgeLength, width);
        }

        @Override
        public final void advance() {
            edgeRect.left = edgeRect.left + edgeLength;
            edgeRect.right = edgeRect.right + edgeLength;
            edgeRect.left = Math.min(edgeRect.left, sourceLength);
            edgeRect.right = Math.min(edgeRect.right, sourceLength);
        }

        @Override
        public final boolean hasMore() {
            return edgeRect.bottom > edgeRect.top
                    && edgeRect.right > edgeRect.left;
        }

        @Override
        public final int getStart(Rect rect) {
            return rect.left;
        }

        @Override
        public final int getEnd(Rect rect) {
            return rect.right;
        }

    }

    /**
     * Used for rotation 270: starts at the right end of the x axis and walks toward 0, so a short
     * remainder strip ends up at x 0.
     */
    private final class RightToLeftSlicer extends Slicer {

        public RightToLeftSlicer(int width, int height, int edgeLength) {
            super(width, height, edgeLength);
        }

        @Override
        final Rect createCenteredRect(int width, int height, int moveDistance) {
            return new Rect((int) ((height - moveDistance) / 2f), 0,
                    (int) ((height - moveDistance) / 2f) + moveDistance, width);
        }

        @Override
        final Rect createEdgeRect(int width, int edgeLength) {
            // Example with a 4000 long side and 1600 strips: x 2400-4000, then 800-2400, then
            // 0-800 once left is clamped at 0.
            return new Rect(sourceLength - edgeLength, 0, sourceLength, width);
        }

        @Override
        public final void advance() {
            edgeRect.left = edgeRect.left - edgeLength;
            edgeRect.right = edgeRect.right - edgeLength;
            edgeRect.left = Math.max(edgeRect.left, 0);
            edgeRect.right = Math.max(edgeRect.right, 0);
        }

        @Override
        public final int getStart(Rect rect) {
            return rect.left;
        }

        @Override
        public final int getEnd(Rect rect) {
            return rect.right;
        }

    }

    /**
     * Used for rotation 180: starts at the bottom of the file and walks up the y axis.
     */
    private final class BottomToTopSlicer extends Slicer {

        public BottomToTopSlicer(int width, int height, int edgeLength) {
            super(width, height, edgeLength);
        }

        @Override
        final Rect createCenteredRect(int width, int height, int moveDistance) {
            return new Rect(0, (int) ((height - moveDistance) / 2f),
                    width, (int) ((height - moveDistance) / 2f) + moveDistance);
        }

        @Override
        final Rect createEdgeRect(int width, int edgeLength) {
            return new Rect(0, sourceLength - edgeLength, width, sourceLength);
        }

        @Override
        public final void advance() {
            // Mirrors the right-to-left walk on the y axis; the final strip is the clamped
            // remainder at the top of the file.
            edgeRect.top = edgeRect.top - edgeLength;
            edgeRect.bottom = edgeRect.bottom - edgeLength;
            edgeRect.top = Math.max(edgeRect.top, 0);
            edgeRect.bottom = Math.max(edgeRect.bottom, 0);
        }

        @Override
        public final int getStart(Rect rect) {
            return rect.top;
        }

        @Override
        public final int getEnd(Rect rect) {
            return rect.bottom;
        }

    }

}
