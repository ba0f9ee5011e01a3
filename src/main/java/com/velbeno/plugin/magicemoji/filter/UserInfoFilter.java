/*
 * Draws the input frame, then blends up to four overlay groups over it: an avatar image, name
 * text, id text and gender icons. Each group is placed at positions from the user info config,
 * given in a reference space of mRelaWidth by mRelaHeight. setConfig stores the new config and
 * queues a task that, on the next draw, rebuilds each group's textures and vertex buffers,
 * deleting that group's old textures first. A group is rebuilt only when its config value and its
 * config array are both present; otherwise its earlier textures and buffers stay in use. onDraw
 * issues one base draw per buffer, and onDestroy deletes the textures still held.
 */
package com.velbeno.plugin.magicemoji.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Effect that displays user info.
 */
public final class UserInfoFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter {

    /**
     * Read inside the queued task, so the task uses whatever config was set last by the time it
     * runs, not necessarily the one passed with it.
     */
    com.velbeno.gifshow.magicemoji.model.LabeledIcon config;
    private String resourceDir;
    com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig.UserInfoConfig userInfo;

    FloatBuffer[] avatarBuffers = null;
    FloatBuffer[] nameBuffers = null;
    private FloatBuffer[] strBuffers = null;
    private FloatBuffer[] genderBuffers = null;

    /**
     * -1 means no avatar texture yet. The rebuild deletes the old texture only when this is not
     * -1.
     */
    int avatarTexture = -1;
    int[] nameTextures = null;
    private int[] strTextures = null;
    private int[] genderTextures = null;
    /**
     * Distinct gender texture names, one per image path. genderTextures may repeat a name, so
     * deletion goes through this array to free each name once.
     */
    private int[] genderTextureIds = null;

    public UserInfoFilter(com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig.UserInfoConfig userInfo, final String resourceDir) {
        super();
        this.userInfo = userInfo;
        this.resourceDir = resourceDir;
    }

    public final void setConfig(final com.velbeno.gifshow.magicemoji.model.LabeledIcon newConfig) {
        this.config = newConfig;
        // Texture creation and deletion need the GL context, so the work is queued with runOnDraw
        // and runs on the draw thread before the next frame.
        runOnDraw(new Runnable() {
            @Override
            public final void run() {
                if (config.icon != null && userInfo.mAvatars != null && userInfo.mAvatars.length > 0) {
                    if (avatarTexture != -1) {
                        GLES20.glDeleteTextures(1, new int[]{avatarTexture}, 0);
                    }
                    // One texture is shared by every avatar slot; only the vertex buffers differ
                    // from slot to slot.
                    avatarTexture = OpenGlUtils.loadTexture(config.icon, -1, false);

                    // Each avatar slot gets its own eight-float buffer, filled by
                    // normalizeCoordinates from that slot's coordinates and the reference size.
                    avatarBuffers = new FloatBuffer[userInfo.mAvatars.length];
                    for (int index = 0; index < userInfo.mAvatars.length; ++index) {
                        FloatBuffer buffer = ByteBuffer.allocateDirect(8 * 4)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        buffer.position(0);
                        buffer.put(MagicEmojiFilterBuilder.normalizeCoordinates(userInfo.mAvatars[index],
                                userInfo.mRelaWidth, userInfo.mRelaHeight));
                        avatarBuffers[index] = buffer;
                    }
                }

                if (!android.text.TextUtils.isEmpty(config.label) && userInfo.mNames != null && userInfo.mNames.length > 0) {
                    if (nameTextures != null) {
                        GLES20.glDeleteTextures(nameTextures.length, nameTextures, 0);
                    }
                    // nameTextures and nameBuffers are allocated together with the same length, so
                    // onDraw can index both with one counter.
                    nameTextures = new int[userInfo.mNames.length];
                    nameBuffers = new FloatBuffer[userInfo.mNames.length];
                    for (int index = 0; index < userInfo.mNames.length; ++index) {
                        final com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig.UserInfoConfig.StrInfo strInfo = userInfo.mNames[index];

                        android.text.TextPaint paint = new android.text.TextPaint(Paint.ANTI_ALIAS_FLAG);
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, which ends the queued task before the groups that follow.
                        paint.setColor(Color.parseColor(strInfo.color)); //需要填入像"#d5155d"这样的字符串
                        paint.setTextSize(strInfo.size);
                        final CharSequence text = config.label;

                        // Embedded drawable spans are set to a square of the text size, so they
                        // take up about one glyph's space in the layout.
                        if(text instanceof android.text.Spanned){
                            android.text.style.DynamicDrawableSpan[] dynamicDrawableSpans = ((android.text.Spanned)text).getSpans(0,
                                    text.length(), android.text.style.DynamicDrawableSpan.class);
                            if(dynamicDrawableSpans != null && dynamicDrawableSpans.length > 0) {
                                    for(android.text.style.DynamicDrawableSpan span: dynamicDrawableSpans){
                                            span.getDrawable().setBounds(0, 0, (int)strInfo.size, (int)strInfo.size);
                                    }
                            }
                        }
                        // isBoring returns null when the text cannot be laid out as one simple
                        // line. In that case the StaticLayout branch wraps it at mRelaWidth
                        // pixels.
                        android.text.BoringLayout.Metrics mz = android.text.BoringLayout.isBoring(text, paint);
                        android.text.Layout layout = null;
                        if(mz != null) { //檢查文本是否需要換行
                            layout = android.text.BoringLayout.make(text, paint,
                                    userInfo.mRelaWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, mz, true);
                        } else {
                            layout = new android.text.StaticLayout(text, paint,
                                    userInfo.mRelaWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                        }

                        //需要換行的情況下，getLineWidth()獲取到的是換行後的每行的寬度
                        float lineWidth = 1;
                        // The widest line sets the bitmap width. Starting from 1, like the height
                        // floor below, keeps both sizes at least one pixel, since createBitmap
                        // rejects zero.
                        for (int line = 0; line < layout.getLineCount(); ++line) {
                            lineWidth = Math.max(lineWidth, layout.getLineWidth(line));
                        }
                        final float width = lineWidth;
                        final float height = Math.max(1, layout.getHeight());

                        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.round(width), Math.round(height), android.graphics.Bitmap.Config.ARGB_8888);
                        final android.graphics.Canvas c = new android.graphics.Canvas(b);
                        layout.draw(c);

                        nameTextures[index] = OpenGlUtils.loadTexture(b, -1, true);

                        float[] relaPos = MagicEmojiFilterBuilder.normalizeCoordinates(strInfo.pos,
                                userInfo.mRelaWidth, userInfo.mRelaHeight);
                        float[] cube = new float[8];
                        // The quad's size in clip units is its pixel size divided by the reference
                        // size, times 2, split around the anchor. Corners run top-left, top-right,
                        // bottom-left, bottom-right. Example: width 100, mRelaWidth 400 and anchor
                        // x 0.5 give a span of 0.5, so x runs from relaPos[0]-0.25 to
                        // relaPos[0]+0.25. Anchor y 0 puts the top edge at relaPos[1].
                        cube[0] = relaPos[0] - width / userInfo.mRelaWidth * 2 * strInfo.anchor[0];
                        cube[1] = relaPos[1] + height / userInfo.mRelaHeight * 2 * strInfo.anchor[1];
                        cube[2] = relaPos[0] + width / userInfo.mRelaWidth * 2 * (1 - strInfo.anchor[0]);
                        cube[3] = relaPos[1] + height / userInfo.mRelaHeight * 2 * strInfo.anchor[1];
                        cube[4] = relaPos[0] - width / userInfo.mRelaWidth * 2 * strInfo.anchor[0];
                        cube[5] = relaPos[1] - height / userInfo.mRelaHeight * 2 * (1 - strInfo.anchor[1]);
                        cube[6] = relaPos[0] + width / userInfo.mRelaWidth * 2 * (1 - strInfo.anchor[0]);
                        cube[7] = relaPos[1] - height / userInfo.mRelaHeight * 2 * (1 - strInfo.anchor[1]);

                        FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(8 * 4)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        cubeBuffer.position(0);
                        cubeBuffer.put(cube);

                        nameBuffers[index] = cubeBuffer;
                    }
                }

                // The id text is drawn as one unwrapped line, centred in a bitmap sized to fit it
                // exactly, and is repeated for each id slot.
                if (!android.text.TextUtils.isEmpty(config.key) && userInfo.mIds != null && userInfo.mIds.length > 0) {
                    if (strTextures != null) {
                        GLES20.glDeleteTextures(strTextures.length, strTextures, 0);
                    }
                    strTextures = new int[userInfo.mIds.length];
                    strBuffers = new FloatBuffer[userInfo.mIds.length];
                    for (int index = 0; index < userInfo.mIds.length; ++index) {
                        final com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig.UserInfoConfig.StrInfo strInfo = userInfo.mIds[index];
                        android.graphics.Paint paint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(Color.parseColor(strInfo.color));
                        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                        paint.setTextSize(strInfo.size);

                        final float width = Math.max(1, paint.measureText(config.key));
                        // Ascent is negative, so the height spans ascent to descent. The baseline
                        // height/2 - (descent+ascent)/2 centres the glyphs: ascent -30 and descent
                        // 8 give height 38 and baseline 19+11 = 30, which puts the glyph top at 0.
                        final float height = Math.max(1, Math.abs(paint.ascent() - paint.descent()));
                        Bitmap b = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        c.drawText(config.key, width/2, height/2 - (paint.descent() + paint.ascent()) / 2, paint);
                        strTextures[index] = OpenGlUtils.loadTexture(b, -1, true);

                        float[] relaPos = MagicEmojiFilterBuilder.normalizeCoordinates(strInfo.pos,
                                userInfo.mRelaWidth, userInfo.mRelaHeight);
                        float[] cube = new float[8];
                        // Same anchor-based quad layout as the name text, using this text's
                        // measured pixel size.
                        cube[0] = relaPos[0] - width / userInfo.mRelaWidth * 2 * strInfo.anchor[0];
                        cube[1] = relaPos[1] + height / userInfo.mRelaHeight * 2 * strInfo.anchor[1];
                        cube[2] = relaPos[0] + width / userInfo.mRelaWidth * 2 * (1 - strInfo.anchor[0]);
                        cube[3] = relaPos[1] + height / userInfo.mRelaHeight * 2 * strInfo.anchor[1];
                        cube[4] = relaPos[0] - width / userInfo.mRelaWidth * 2 * strInfo.anchor[0];
                        cube[5] = relaPos[1] - height / userInfo.mRelaHeight * 2 * (1 - strInfo.anchor[1]);
                        cube[6] = relaPos[0] + width / userInfo.mRelaWidth * 2 * (1 - strInfo.anchor[0]);
                        cube[7] = relaPos[1] - height / userInfo.mRelaHeight * 2 * (1 - strInfo.anchor[1]);

                        FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(8 * 4)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        cubeBuffer.position(0);
                        cubeBuffer.put(cube);

                        strBuffers[index] = cubeBuffer;
                    }
                }

                // position 1 picks each slot's male image, and any other non-zero value picks the
                // female image. A value of 0 skips this group.
                if (config.position != 0 && userInfo.mGenders != null && userInfo.mGenders.length > 0 && !android.text.TextUtils.isEmpty(resourceDir)) {
                    if (genderTextureIds != null) {
                        // Old textures are freed through the distinct-name list, because
                        // genderTextures may hold the same name several times.
                        GLES20.glDeleteTextures(genderTextureIds.length, genderTextureIds, 0);
                    }
                    genderTextures = new int[userInfo.mGenders.length];
                    genderBuffers = new FloatBuffer[userInfo.mGenders.length];
                    // Keyed by image path, so slots that share an image decode and upload it once.
                    // The cache lives only for this rebuild.
                    Map<String, Integer> cacheTextures = new HashMap<>();
                    for (int index = 0; index < userInfo.mGenders.length; ++index) {
                        final com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig.UserInfoConfig.GenderInfo genderInfo= userInfo.mGenders[index];
                        String picSrc = config.position == 1 ? genderInfo.maleSrc : genderInfo.femaleSrc;
                        if (cacheTextures.get(picSrc) != null) {
                            genderTextures[index] = cacheTextures.get(picSrc);
                        } else {
                            Bitmap b = BitmapFactory.decodeFile(resourceDir + "/gender/" + picSrc);
                            int tex = OpenGlUtils.loadTexture(b, -1, true);
                            genderTextures[index] = tex;

                            cacheTextures.put(picSrc, tex);
                        }
                        FloatBuffer buffer = ByteBuffer.allocateDirect(8 * 4)
                                .order(ByteOrder.nativeOrder())
                                .asFloatBuffer();
                        buffer.position(0);
                        float[] relaCube = MagicEmojiFilterBuilder.normalizeCoordinates(genderInfo.vertex,
                                userInfo.mRelaWidth, userInfo.mRelaHeight);
                        buffer.put(relaCube);
                        genderBuffers[index] = buffer;
                    }
                    // The cache values are exactly the distinct textures made in this rebuild,
                    // saved for deletion at the next rebuild or in onDestroy.
                    Integer[] textureIds = cacheTextures.values().toArray(new Integer[0]);
                    genderTextureIds = new int[textureIds.length];
                    for (int index = 0; index < textureIds.length; ++index) {
                        genderTextureIds[index] = textureIds[index].intValue();
                    }
                }
            }
        });
    }

    @Override
    public final void onDraw(final int cameraTextureId, final java.nio.FloatBuffer cubeBuffer, final java.nio.FloatBuffer textureBuffer) {
        // The input frame is drawn first, unblended, so the overlays below land on top of it.
        super.onDraw(cameraTextureId, cubeBuffer, textureBuffer);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor ONE with ONE_MINUS_SRC_ALPHA is the blend for colours with premultiplied
        // alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if (avatarBuffers != null) {
            for (int index = 0; index < avatarBuffers.length; ++index) {
                // Every overlay reuses the frame's texture coordinates; only the vertex buffer
                // changes from quad to quad.
                super.onDraw(avatarTexture, avatarBuffers[index], textureBuffer);
            }
        }

        if (nameBuffers != null) {
            for (int index = 0; index < nameBuffers.length; ++index) {
                super.onDraw(nameTextures[index], nameBuffers[index], textureBuffer);
            }
        }

        if (strBuffers != null) {
            for (int index = 0; index < strBuffers.length; ++index) {
                super.onDraw(strTextures[index], strBuffers[index], textureBuffer);
            }
        }

        if (genderBuffers != null) {
            for (int index = 0; index < genderBuffers.length; ++index) {
                super.onDraw(genderTextures[index], genderBuffers[index], textureBuffer);
            }
        }

        // Blending is turned off again so it does not carry over into GL drawing done after this
        // filter.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The avatar texture is deleted without a null or -1 check. The array groups are deleted
        // only when they were ever built.
        GLES20.glDeleteTextures(1, new int[]{avatarTexture}, 0);
        if (nameTextures != null) {
            GLES20.glDeleteTextures(nameTextures.length, nameTextures, 0);
        }
        if (strTextures != null) {
            GLES20.glDeleteTextures(strTextures.length, strTextures, 0);
        }
        if (genderTextureIds != null) {
            GLES20.glDeleteTextures(genderTextureIds.length, genderTextureIds, 0);
        }
    }
}
