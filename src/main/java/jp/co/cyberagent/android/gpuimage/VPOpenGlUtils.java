package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.util.ArrayDeque;

/**
 * Saves and restores the GL state that offscreen passes change, per thread: pushState/popState
 * the bound framebuffer and viewport, saveBindings/restoreBindings the bound framebuffer, texture
 * and active texture unit.
 */
public final class VPOpenGlUtils {
    private static final ThreadLocal<ArrayDeque<int[]>> states = new ThreadLocal<ArrayDeque<int[]>>() {
        @Override
        protected ArrayDeque<int[]> initialValue() {
            return new ArrayDeque<int[]>();
        }
    };
    private static final ThreadLocal<ArrayDeque<int[]>> bindings = new ThreadLocal<ArrayDeque<int[]>>() {
        @Override
        protected ArrayDeque<int[]> initialValue() {
            return new ArrayDeque<int[]>();
        }
    };

    private VPOpenGlUtils() {
    }

    public static void pushState() {
        int[] state = new int[5];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, state, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, state, 1);
        states.get().push(state);
    }

    /** Restores the state of the last pushState; with none pushed it does nothing. */
    public static void popState() {
        int[] state = states.get().poll();
        if (state == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, state[0]);
        GLES20.glViewport(state[1], state[2], state[3], state[4]);
    }

    public static void saveBindings() {
        int[] binding = new int[3];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, binding, 0);
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, binding, 1);
        GLES20.glGetIntegerv(GLES20.GL_ACTIVE_TEXTURE, binding, 2);
        bindings.get().push(binding);
    }

    public static void restoreBindings() {
        int[] binding = bindings.get().poll();
        if (binding == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, binding[0]);
        if (binding[2] != 0) {
            GLES20.glActiveTexture(binding[2]);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, binding[1]);
    }
}
