// Stand-in for the CGE sprite library's sprite-sheet animation, under its obfuscated name
// (org.wysaid.e.f): frames cut from grids of sheets, played over time.
package org.wysaid.e;

import android.opengl.GLES20;

import java.util.Vector;

import org.wysaid.facefilter.TextureSpec;

public class f extends b_2 implements org.wysaid.e.a_2 {
    /** One sheet: texture a of b x c pixels, a grid of d columns and e rows holding f frames. */
    public static class a_2 {
        public int a;
        public int b;
        public int c;
        public int d;
        public int e;
        public int f;
    }

    /** One frame: the sheet texture and the part of it, as u, v, width, height. */
    public static final class Frame {
        final int texture;
        final float[] rect;

        Frame(int texture, float[] rect) {
            this.texture = texture;
            this.rect = rect;
        }
    }

    /** Whether release deletes the sheet textures too. */
    public boolean w;
    protected final FrameClock clock = new FrameClock();
    protected Vector<Frame> frames = new Vector<>();
    private Vector<a_2> sheets = new Vector<>();

    protected f(TextureSpec texture, String vertexShader, String fragmentShader) {
        super(texture.width, texture.height, vertexShader, fragmentShader);
    }

    public static f b(TextureSpec texture) {
        return new f(texture, null, null);
    }

    /** Cuts the sheets into frames, row by row; the sprite takes the first sheet's cell size. */
    public void b(Vector<a_2> sheets) {
        this.sheets = sheets;
        Vector<Frame> cut = new Vector<>();
        for (a_2 sheet : sheets) {
            for (int i = 0; i < sheet.f && i < sheet.d * sheet.e; i++) {
                float width = 1.0f / sheet.d;
                float height = 1.0f / sheet.e;
                cut.add(new Frame(sheet.a, new float[]{(i % sheet.d) * width, (i / sheet.d) * height, width, height}));
            }
        }
        if (!sheets.isEmpty()) {
            spriteWidth = (float) sheets.get(0).b / sheets.get(0).d;
            spriteHeight = (float) sheets.get(0).c / sheets.get(0).e;
        }
        a(cut);
    }

    /** The frames in play order. */
    public Vector<Frame> r() {
        return frames;
    }

    /** Sets the frames in play order; a null entry shows nothing. */
    public void a(Vector<Frame> frames) {
        this.frames = frames;
        clock.frameCount = frames.size();
        clock.setFrame(clock.frame);
    }

    /** Frame rate; restart starts again from the first frame. */
    public void a(double framesPerSecond, boolean restart) {
        clock.frameMillis = 1000.0 / framesPerSecond;
        if (restart) {
            clock.setFrame(0);
        }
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
        return clock.frame < frames.size() && frames.get(clock.frame) != null;
    }

    public void update(double elapsedSeconds) {
        a(elapsedSeconds * 1000.0);
    }

    public void draw() {
        f();
    }

    public int getCurrentFrameIndex() {
        return clock.frame;
    }

    public int getFrameCount() {
        return frames.size();
    }

    @Override
    protected float[] currentFrame(int[] texture) {
        if (!e()) {
            return null;
        }
        Frame frame = frames.get(clock.frame);
        texture[0] = frame.texture;
        return frame.rect;
    }

    @Override
    public void a() {
        super.a();
        if (w) {
            for (a_2 sheet : sheets) {
                GLES20.glDeleteTextures(1, new int[]{sheet.a}, 0);
            }
        }
        sheets = new Vector<>();
        a(new Vector<Frame>());
    }
}
