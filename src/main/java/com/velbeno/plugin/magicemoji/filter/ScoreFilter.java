/*
 * Adds score collectables to the game drawn by FlappyGameFilter. Items configured in world.json
 * scroll past in a window over a cyclic list, each drawn from one frame of a strip image. An item
 * whose quad passes the base class's overlaps test is added to the score once and then hidden.
 * Instances come from createScoreFilter, which parses the config and loads the shaders; onInit
 * uploads the strip and onDestroy releases it. setSegments also checks the first face's mouth and,
 * when it opens wide enough, queues a jump request on glThread.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velbeno.gifshow.magicemoji.loader.AssetImageLoader;
import com.velbeno.gifshow.magicemoji.loader.ResourceReader;
import com.velbeno.gifshow.magicemoji.model.FaceDetectResult;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.PointMath;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;
import com.velbeno.plugin.magicemoji.filter.morph.util.GlUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.LogUtil;
import com.velbeno.plugin.magicemoji.filter.morph.util.RunnableQueue;
import com.velbeno.plugin.magicemoji.morphing.MorphHelper;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 得分工具
 */
public final class ScoreFilter
        extends FlappyGameFilter {

    //绘制tag的参数
    private float itemWidth = 0.2f;
    /**
     * Derived in the constructor from the shape of one strip frame.
     */
    private float itemHeight = 0.2f;
    /**
     * Number of frames laid side by side in scoreImage.
     */
    private int itemCount = 3;

    private Bitmap scoreImage = null;
    private int scoreTexture = 0;


    /**
     * Recomputed in the constructor as round(2 / itemWidth): with itemWidth 0.2 it is 10, and
     * drawBlocks draws one more than this.
     */
    private int visibleCount = 10;

    private RunnableQueue frameTimer = new RunnableQueue();
    /**
     * Recently collected items, kept so they are neither drawn nor scored again; capped at 8 and
     * emptied by updateCountdown.
     */
    private Queue<ScoreItem> pendingItems = new LinkedList<ScoreItem>();

    //分数
    private List<ScoreItem> scoreItems;
    /**
     * Slice of scoreItems for the current frame, visibleCount + 1 entries once drawBlocks has run
     * during play.
     */
    private List<ScoreItem> visibleItems = new ArrayList<ScoreItem>();
    private float slotOffset = 0;

    /**
     * Gson gives the config map's numbers as Object, so they are read through Number. scoreMap
     * pairs a score with a frame index in the strip, scoreItems lists [position, score] pairs, and
     * each item's frame is looked up by its score.
     */
    private ScoreFilter(JsonObject config, int w, int h,
            String vertex, String frag, String codePath,
            ResourceReader resReader) {
        super(config, w, h, vertex, frag, codePath, resReader);

        Map<String, Object> map = new Gson().fromJson(
                config, new TypeToken<Map<String, Object>>() {
                }.getType());

        if (map.containsKey("scoreItemWidth")) {
            itemWidth = ((Number) map.get("scoreItemWidth")).floatValue();
        }

        if (map.containsKey("scoreItemCount")) {
            itemCount = ((Number) map.get("scoreItemCount")).intValue();
        }

        scoreImage = resReader.loadBitmap(codePath + "/" + map.get("scoreImage"));

        // Each frame is imageWidth / itemCount wide, and the height keeps the frame's shape,
        // scaled by aspectScale.y. Example: a 300 x 100 strip with 3 frames gives 100 x 100
        // frames, so itemWidth 0.2 yields 0.2 × aspectScale.y.
        itemHeight = itemWidth * scoreImage.getHeight() / ((float) scoreImage.getWidth() / itemCount)
                * aspectScale.y;

        visibleCount = Math.round(2 / itemWidth);
        List<List<Number>> scoreMap = (List<List<Number>>) map.get("scoreMap");
        Map<Integer, Integer> scoreIndex = new HashMap<Integer, Integer>();
        for (List<Number> item : scoreMap) {
            scoreIndex.put(item.get(0).intValue(), item.get(1).intValue());
        }

        List<List<Number>> scoreItems0 = (List<List<Number>>) map.get("scoreItems");
        scoreItems = new ArrayList<ScoreItem>();
        for (int i = 0; i < scoreItems0.size(); i++) {
            ScoreItem item = new ScoreItem();
            item.itemId = i;
            item.position = scoreItems0.get(i).get(0).intValue();
            item.score = scoreItems0.get(i).get(1).intValue();
            item.index = scoreIndex.get(item.score);

            scoreItems.add(item);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        scoreTexture = GlUtil.loadTexture(scoreImage);
        // A non-positive id is treated as a failed upload and stops initialization.
        if (scoreTexture <= 0) {
            throw new InvalidParameterException("number upload failed");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scoreTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{scoreTexture}, 0);
            scoreTexture = 0;
        }
        // The bitmap is kept until destroy, so it stays valid for the filter's whole life.
        scoreImage.recycle();
    }

    @Override
    protected void drawBlocks() {
        super.drawBlocks();

        frameTimer.runLatest();

        // While the game runs, the window follows elapsed time. After game over, visibleItems and
        // slotOffset keep their last values, which freezes the scene.
        if (!gameOver) {
            long time = currentTime - startTime;
            // Elapsed time picks the first list entry in the window. Example: with scrollTime 1000
            // and 2500 elapsed, scrolledSlots is 2, so the window starts at scoreItems[2] and
            // wraps modulo the list size.
            int scrolledSlots = (int) (time / scrollTime);
            // slotOffset shifts every item left by the part of the current slot already scrolled.
            slotOffset = (time % scrollTime) / scrollTime * sceneSlotWidth;

            visibleItems.clear();
            for (int i = 0; i <= visibleCount; i++) {
                visibleItems.add(scoreItems.get((i + scrolledSlots) % scoreItems.size()));
            }
        }

        //draw items
        for (int i = 0; i <= visibleCount; i++) {
            ScoreItem item = visibleItems.get(i);
            // Position 0 marks an empty slot, and nothing is drawn for it.
            if (item.position != 0) {
                boolean found = false;
                for (ScoreItem item2 : pendingItems) {
                    if (item2.itemId == item.itemId) {
                        LogUtil.INFO.log("item not display:" + item2.toString());
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    //计算区域
                    Vec2 a = new Vec2(-1 - slotOffset + i * sceneSlotWidth, -1
                            + bottomHeight + item.position * sceneSlotHeight - itemHeight);
                    Vec2 b = new Vec2(-1 - slotOffset + i * sceneSlotWidth + itemWidth, -1
                            + bottomHeight + item.position * sceneSlotHeight - itemHeight);
                    Vec2 c = new Vec2(-1 - slotOffset + i * sceneSlotWidth, -1
                            + bottomHeight + item.position * sceneSlotHeight);
                    Vec2 d = new Vec2(-1 - slotOffset + i * sceneSlotWidth + itemWidth, -1
                            + bottomHeight + item.position * sceneSlotHeight);

                    // item.index and the frame width 1 / itemCount pick the item's frame in the
                    // strip.
                    drawQuad(a, b, c, d, scoreTexture, item.index, 1f / itemCount, 1);

                    if (overlaps(a, d, c, b)) {
                        // Once queued, the pendingItems check above hides this item in later
                        // frames.
                        pendingItems.offer(item);

                        if (!gameOver) {
                            // Score changes only during play and is clamped at 0, so negative
                            // items cannot push it below zero.
                            score += item.score;
                            if (score < 0) {
                                score = 0;
                            }
                        }

                        // Keeps only the 8 latest items; the oldest drops out and can be drawn
                        // again.
                        if (pendingItems.size() > 8) {
                            pendingItems.poll();
                        }
                    }
                }
            }
        }
    }

    /**
     * The body is empty, so score changes come only from item collection in drawBlocks.
     */
    @Override
    protected void updateScore() {
    }

    /**
     * Clears collected items before the base countdown, so a new round shows all of them again.
     */
    @Override
    protected void updateCountdown() {
        //clear
        pendingItems.clear();
        super.updateCountdown();
    }

    @Override
    public void setSegments(FaceDetectResult[] faceFeatures) {
        super.setSegments(faceFeatures);

        // In replay mode only the base handling runs.
        if (replayMode) {
            return;
        }

        List<Vec2> segments;
        List<Vec3> rotations = new ArrayList<Vec3>();

        //extract segments
        if (faceFeatures == null || faceFeatures.length == 0) {
            segments = Collections.emptyList();
        } else {
            segments = new ArrayList<Vec2>();
            for (FaceDetectResult feature : faceFeatures) {
                // Raw points are enough here, because the mouth test compares a ratio of
                // distances.
                segments.addAll(MorphHelper.toMorphPoints(feature));

                //extract rotations
                rotations.add(new Vec3(feature.yaw, feature.pitch, feature.roll));
            }
        }

        // Only the first face's points, indices 87 to 93, are read.
        if (segments != null && segments.size() >= 101) {
            //计算张嘴尺度
            Vec2 a = segments.get(89);
            Vec2 b = segments.get(93);
            Vec2 c = segments.get(87);
            Vec2 d = segments.get(91);

            // Example: a distance of 12 between 89 and 93 over 40 between 87 and 91 gives 0.3,
            // which is above 0.2, so a jump is queued.
            double scoreMouthOpen = PointMath.distance(a, b) / PointMath.distance(c, d);

            // The flag is cleared directly but set only by the task queued on glThread.
            jumpRequested = false;

            if (scoreMouthOpen > 0.2f) {
                LogUtil.INFO.log("open mouth");
                glThread.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        jumpRequested = true;
                    }
                });
            }
        }
    }

    /**
     * itemId is the item's index in scoreItems and is used to match collected items.
     */
    private final class ScoreItem {

        int itemId;
        int score;
        int position;
        int index; //指定图片位置

        @Override
        public String toString() {
            return "ScoreItem{" +
                    "id=" + itemId +
                    ", score=" + score +
                    ", position=" + position +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Reads world.json under codePath with newlines removed, parses it and builds the filter with
     * the quad shaders from the app's assets.
     */
    public static ScoreFilter createScoreFilter(Context context, int w, int h,
            String codePath, ResourceReader resReader) {
        AssetImageLoader resLoader = new AssetImageLoader(context);
        String config = resReader.readText(codePath + "/" + "world.json").replace("\n", "");
        JsonObject model = new Gson().fromJson(config, JsonObject.class);

        return new ScoreFilter(model, w, h,
                resLoader.readText("quad_vs.glsl"),
                resLoader.readText("quad_fs.glsl"),
                codePath,
                resReader);
    }
}
