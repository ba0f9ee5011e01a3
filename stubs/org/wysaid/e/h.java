// Stand-in for the CGE sprite library's image-sequence animation, under its obfuscated name
// (org.wysaid.e.h): one image file a frame, played over time.
package org.wysaid.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.Vector;

public class h extends b_2 implements a_2 {
    private static final float[] WHOLE = {0.0f, 0.0f, 1.0f, 1.0f};
    protected final FrameClock clock = new FrameClock();
    private int[] textures = new int[0];
    /** Index into textures per frame shown; -1 shows nothing. */
    private int[] order = new int[0];

    protected h(float width, float height) {
        super(width, height, null, null);
    }

    public static h a(float width, float height) {
        return new h(width, height);
    }

    /** Loads the images as the frames, in order; an image that does not load shows nothing. */
    public void a(Vector<String> paths) {
        textures = new int[paths.size()];
        order = new int[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
            textures[i] = org.wysaid.b.a_2.a(bitmap);
            order[i] = i;
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        clock.frameCount = order.length;
        clock.setFrame(0);
    }

    /** Plays the loaded images in this order; a negative index shows nothing. */
    public void b(Vector<Integer> indices) {
        order = new int[indices.size()];
        for (int i = 0; i < order.length; i++) {
            int index = indices.get(i);
            order[i] = index < textures.length ? index : -1;
        }
        clock.frameCount = order.length;
        clock.setFrame(0);
    }

    @Override
    public void a(boolean playing) {
        clock.playing = playing;
        if (playing) {
            clock.finished = false;
        }
    }

    @Override
    public void a(double elapsedMillis) {
        clock.advance(elapsedMillis);
    }

    @Override
    public void a(int frame) {
        clock.setFrame(frame);
    }

    @Override
    public boolean b() {
        return clock.playing;
    }

    @Override
    public void b(boolean loop) {
        clock.loop = loop;
    }

    @Override
    public void b(double frameMillis) {
        clock.frameMillis = frameMillis;
    }

    @Override
    public int c() {
        return clock.frame;
    }

    @Override
    public boolean d() {
        return clock.finished;
    }

    @Override
    public boolean e() {
        return clock.frame < order.length && order[clock.frame] >= 0 && textures[order[clock.frame]] != 0;
    }

    @Override
    protected float[] currentFrame(int[] texture) {
        if (!e()) {
            return null;
        }
        texture[0] = textures[order[clock.frame]];
        return WHOLE;
    }

    @Override
    public void a() {
        super.a();
        GLES20.glDeleteTextures(textures.length, textures, 0);
        textures = new int[0];
        order = new int[0];
        clock.frameCount = 0;
    }
}
