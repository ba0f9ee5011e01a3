/*
 * Keeps a list of scheduled entries, each tying a node to a finish callback with a delay and a
 * start stamp taken from the timeline's elapsed time, together with the scene root and timing
 * state. Entries get the current elapsed value when added, and can be dropped for one node or all
 * at once on reset. Separately, a vertex and fragment shader pair is cached for each sprite
 * renderer class, so that lookups after the first reuse one ShaderSource.
 */
package org.wysaid.scene;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.wysaid.render.AnimatedSpriteRenderer;
import org.wysaid.render.ExtendedGridSpriteRenderer;
import org.wysaid.render.ExtendedSpriteRenderer;
import org.wysaid.render.GridSpriteRenderer;
import org.wysaid.render.SimpleSpriteRenderer;
import org.wysaid.render.SpriteRenderer;
import org.wysaid.shader.ShaderSource;

/*
 *  timeline and related classes
 *
 */
public final class Timeline {

    /**
     * A plain record; addEntry sets kind to 0 and leaves state at its default.
     */
    public static final class Entry {
        /**
         * Entry kind
         */
        public int kind = 0;

        /**
         * Entry state
         */
        public int state = 0;

        /**
         * target node
         */
        public Node node;

        /**
         * callback
         */
        public Callback callback;
        /**
         * 지연시간 (ms)
         */
        public long delay;

        /**
         * timeline 의 경과시간을 기준으로 한 시작시각
         */
        public long startTime;
    }

    /**
     * A LinkedList suits the iterator removals that removeEntries performs.
     */
    public List<Entry> entries = new LinkedList<>();

    public Node root; //예) scene

    public long startTime = 0;
    public boolean stopped = true;
    public float speed = 1.0f;
    public long elapsed = 0;

    /**
     * Filled lazily by rendererFor, and holds only the classes it recognises.
     */
    public Map<Class<? extends SpriteRenderer>, ShaderSource> rendererCache = new HashMap<>();

    public final ShaderSource rendererFor(Class<? extends SpriteRenderer> cls) {
        ShaderSource spec = rendererCache.get(cls);
        if (spec == null) {
            // Each test matches when cls is the named class or one of its supertypes. The first
            // match wins, so branch order decides the result when several match.
            if (cls.isAssignableFrom(SpriteRenderer.class)) {
                spec = new ShaderSource(SpriteRenderer.getVertexShader(), SpriteRenderer.getFragmentShader(false));
            } else if (cls.isAssignableFrom(SimpleSpriteRenderer.class)) {
                spec = new ShaderSource(SimpleSpriteRenderer.getVertexShader(), SimpleSpriteRenderer.getFragmentShader());
            } else if (cls.isAssignableFrom(AnimatedSpriteRenderer.class)) {
                spec = new ShaderSource(AnimatedSpriteRenderer.getVertexShader(), AnimatedSpriteRenderer.getFragmentShader(false));
            } else if (cls.isAssignableFrom(GridSpriteRenderer.class)) {
                spec = new ShaderSource(GridSpriteRenderer.getVertexShader(), GridSpriteRenderer.getFragmentShader());
            } else if (cls.isAssignableFrom(ExtendedGridSpriteRenderer.class)) {
                spec = new ShaderSource(ExtendedGridSpriteRenderer.getVertexShader(), ExtendedGridSpriteRenderer.getFragmentShader());
            } else if (cls.isAssignableFrom(ExtendedSpriteRenderer.class)) {
                spec = new ShaderSource(ExtendedSpriteRenderer.getVertexShader(), ExtendedSpriteRenderer.getFragmentShader());
            }
            // Only found specs are cached, so an unrecognised class is looked up again on every
            // call.
            if (spec != null) {
                rendererCache.put(cls, spec);
            }
        }
        if (spec == null) {
            // An unrecognised class gets a fresh ShaderSource with null sources, so this method
            // never returns null.
            spec = new ShaderSource(null, null);
        }
        return spec;
    }

    private long lastFrameTime = 0;
    private int frameCount = 0;

    public float width = 480.0f;
    public float height = 640.0f;
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    /**
     * 시작시각을 기록한다.
     */
    public void start() {
        stopped = true;
        // uptimeMillis stops while the device is in deep sleep, which suits frame timing rather
        // than calendar time.
        startTime = SystemClock.uptimeMillis();
    }

    /**
     * 타임라인초기화
     */
    public void reset() {
        // Clears entries and timing; root, sizes and the shader cache are left untouched.
        startTime = 0;
        elapsed = 0;
        speed = 1.0f;
        stopped = true;
        entries.clear();
    }

    /**
     * node 와 callback 을 지연시간과 함께 추가한다.
     *
     * @param node  대상 node
     * @param cb    완료 callback
     * @param delay ms
     */
    public void addEntry(Node node, final Callback.FinishCallback cb, long delay) {
        // kind 0 is the only value addEntry writes, and the callback is stored as its Callback
        // base type.
        Entry e = new Entry();
        e.kind = 0;
        e.node = node;
        e.callback = cb;
        e.delay = delay;
        // 현재 timeline 의 경과시간으로부터 시작한다.
        e.startTime = elapsed;
        entries.add(e);
    }

    public void removeEntries(Node node) {
        Iterator<Timeline.Entry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Entries are matched by identity, so every entry for that exact node is removed, and
            // a null node removes the entries whose node is null.
            if (iterator.next().node == node) {
                iterator.remove();
            }
        }
    }
}
