/*
 * Shows a PreviewPlayer's output in a GLSurfaceView that redraws continuously: on the GL thread
 * each frame calls the player's native draw, and the surface is cleared to black until a player
 * first draws. The UI thread and the GL thread share the renderer's player, size and pause state
 * under one lock. Pause changes are queued to the GL thread with queueEvent. Each player gets the
 * surface size through onAttachedView before it draws, and rendering is unpaused only once both a
 * player and a non-zero size exist. Touches are scaled to -1..1 and passed to the player on the GL
 * thread, and onPause detaches the player.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.IOException;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the current player in two places: here, for getPlayer and change detection, and in the
 * renderer, which draws it.
 */
public class PreviewView extends ProxyGLSurfaceView {
    private static final String TAG = "PreviewView";
    /**
     * In this code every field is read and written under lock. setPreviewPlayer runs on the
     * caller's thread, while the GL callbacks and queued events run on the GL thread.
     */
    final class PreviewRenderer implements GLSurfaceView.Renderer {
        /**
         * Starts paused, so onDrawFrame draws nothing until a queued setPaused(false) runs.
         */
        private boolean paused = true;
        int viewWidth = 0;
        int viewHeight = 0;
        /**
         * Whether the current player has been sent the surface size; cleared whenever a new player
         * is set.
         */
        boolean sizeSent = false;
        /**
         * Set after the first frame handed to a player and never cleared, so the null-player
         * branch of onDrawFrame clears the screen only before that frame.
         */
        private boolean frameDrawn = false;
        PreviewPlayer player = null;
        Object lock = new Object();

        /**
         * Taking lock again from inside onDrawFrame works because Java monitors are reentrant.
         */
        private boolean isPaused() {
            synchronized (lock) {
                return paused;
            }
        }

        /**
         * Runs on the GL thread from events queued by onTouchEvent; a touch that arrives with no
         * player is dropped.
         */
        public final void dispatchTouch(final float normalizedX, final float normalizedY, final int action) {
            synchronized (lock) {
                if (player != null) {
                    player.onTouch(normalizedX, normalizedY, action);
                }
            }
        }

        /**
         * The change is applied on the GL thread after any events queued earlier, not when this
         * method returns.
         */
        public final void setPaused(final boolean paused) {
            queueEvent(new Runnable() {
                @Override
                public final void run() {
                    synchronized (lock) {
                        PreviewRenderer.this.paused = paused;
                        // Pausing with a player loads its magic touch and then detaches it. Both
                        // exceptions are printed and swallowed, so detachView still runs.
                        if (paused && player != null) {
                            try {
                                player.loadMagicTouch();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (EditorSdk2InternalErrorException e) {
                                e.printStackTrace();
                            }
                            player.detachView();
                        }
                    }
                }
            });
        }

        // Attaches the new player and resumes rendering once the surface size is known.
        final void setPreviewPlayer(PreviewPlayer newPlayer) {
            synchronized (lock) {
                player = newPlayer;
                if (player != null) {
                    // Detaching the incoming player and clearing sizeSent makes the next unpaused
                    // onDrawFrame send it the current size before it draws. A null player only
                    // clears the field and leaves the pause state unchanged.
                    player.detachView();
                    sizeSent = false;
                    // With no size known yet, onSurfaceChanged does the unpausing once the surface
                    // is laid out.
                    if (viewWidth > 0 && viewHeight > 0) {
                        setPaused(false);
                    }
                }
            }
        }

        @Override
        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            new StringBuilder("onSurfaceChanged, width=").append(width).append(" height=").append(height);
            synchronized (lock) {
                viewWidth = width;
                viewHeight = height;
                // Sends the size now and marks it sent so onDrawFrame does not send it again; each
                // later size change for the same player is also sent here.
                if (player != null) {
                    player.onAttachedView(width, height);
                    sizeSent = true;
                    setPaused(false);
                }
            }
        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            synchronized (lock) {
                if (!isPaused()) {
                    // Handles a player set after the surface was sized. For example, a width of
                    // 1080 and height of 1920 stored while no player was set are sent on the first
                    // frame after setPreviewPlayer.
                    if (!sizeSent && player != null) {
                        player.onAttachedView(viewWidth, viewHeight);
                        sizeSent = true;
                    }
                    if (player == null) {
                        if (!frameDrawn) {
                            gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                            gl.glClear(16384 | 256);
                        }

                    } else {
                        // A zero handle skips the native draw, but frameDrawn is still set below.
                        if (player.playerHandle != 0L) {
                            player.drawFrameNative(player.playerHandle);
                        }
                        frameDrawn = true;
                    }
                }
            }
        }
    }

    /**
     * Creates a context with no share context, passing 2 as the value of the clientVersionAttr
     * attribute.
     */
    private static final class EglContextFactory implements EGLContextFactory {
        private static int clientVersionAttr = 12440;

        private EglContextFactory() {
        }

        @Override
        public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Drains errors left by earlier EGL calls, so the check after creation reports only
            // this call's failures.
            checkEglError("Before eglCreateContext", egl);
            int[] attribList = {clientVersionAttr, 2, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        @Override
        public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Picks a config in two steps. EGL filters by configSpec, then findConfig takes the first
     * match whose colour sizes equal the constructor's and whose depth and stencil are at least
     * the requested ones.
     */
    private static final class EglConfigChooser implements EGLConfigChooser {
        private static int rendererTypeBit = 4;
        /**
         * Static and independent of the constructor arguments; those arguments only take part in
         * findConfig.
         */
        private static int[] configSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, rendererTypeBit, EGL10.EGL_NONE};
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        /**
         * Single-element buffer reused by every attribute query.
         */
        private int[] attribValue = new int[1];

        public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        @Override
        public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] numConfig = new int[1];
            // This first call passes no array and only fetches the number of matches, which sizes
            // the array for the second call.
            egl.eglChooseConfig(display, configSpec, null, 0, numConfig);
            int configsCount = numConfig[0];
            if (configsCount <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            } else {
                EGLConfig[] configs = new EGLConfig[configsCount];
                egl.eglChooseConfig(display, configSpec, configs, configsCount, numConfig);
                // May return null when none of the matches has exactly the requested colour sizes.
                return findConfig(egl, display, configs);
            }
        }

        private EGLConfig findConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            int count = configs.length;
            for (int index = 0; index < count; ++index) {
                EGLConfig config = configs[index];
                int depth = getConfigAttribute(egl, display, config, EGL10.EGL_DEPTH_SIZE);
                int stencil = getConfigAttribute(egl, display, config, EGL10.EGL_STENCIL_SIZE);
                // For example, the default chooser (5, 6, 5, 0, 0, 0) accepts a config with depth
                // 16, stencil 8 and RGB 5/6/5 with no alpha, but skips one with 8 bits per
                // channel.
                if (depth >= depthSize && stencil >= stencilSize) {
                    int r = getConfigAttribute(egl, display, config, EGL10.EGL_RED_SIZE);
                    int g = getConfigAttribute(egl, display, config, EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttribute(egl, display, config, EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttribute(egl, display, config, EGL10.EGL_ALPHA_SIZE);
                    if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
                        return config;
                    }
                }
            }
            return null;
        }

        private int getConfigAttribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
            // A failed query reads as 0. That still passes a required depth or stencil of 0, but
            // fails any non-zero colour size.
            return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0] : 0;
        }
    }

    public PreviewView(Context context) {
        // The superclass, and so getContext, receives the application context rather than the one
        // passed in.
        super(context.getApplicationContext());
        init();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        init();
    }

    private void init() {
        init(false, 0, 0);
    }

    /**
     * Only the pointer with id 0 is forwarded; events for other pointers are consumed and ignored.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getPointerId(event.getActionIndex()) != 0) {
            return true;
        } else {
            // Maps 0..width to -1..1: for example, x 270 on a 1080-wide view gives 270 / 1080 * 2
            // - 1 = -0.5. Y is mapped the same way, so the top edge is -1.
            float normalizedX = event.getX() / (float) getWidth() * 2.0F - 1.0F;
            float normalizedY = event.getY() / (float) getHeight() * 2.0F - 1.0F;
            // Action 0 is forwarded as 0, actions 1, 3 and 6 as 1, and action 2 as 2. Any other
            // action is consumed without being forwarded, and each dispatch is queued so it runs
            // on the GL thread.
            switch(event.getAction()) {
                case 0: {
                    queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            mRenderer.dispatchTouch(normalizedX, normalizedY, 0);
                        }
                    });
                    break;
                }
                case 1:
                case 3:
                case 6: {
                    queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            mRenderer.dispatchTouch(normalizedX, normalizedY, 1);
                        }
                    });
                    break;
                }
                case 2: {
                    queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            mRenderer.dispatchTouch(normalizedX, normalizedY, 2);
                        }
                    });
                    break;
                }
            }
            return true;
        }
    }


    public void onPause() {
        if (mRenderer != null) {
            mRenderer.setPaused(true);
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Both public constructors reach this with translucent false and no depth or stencil, so they
     * use the 5/6/5 config without alpha.
     */
    private void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(-3);
        }
        setEGLContextFactory(new EglContextFactory());
        if (translucent) {
            setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, depth, stencil));
        } else {
            setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, depth, stencil));
        }

        // The renderer is created only once because GLSurfaceView accepts setRenderer only once
        // per view.
        if (mRenderer == null) {
            mRenderer = new PreviewRenderer();
            setRenderer(mRenderer);
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
    }

    public void setPreviewPlayer(PreviewPlayer player) {
        // Setting the same player again is ignored, so it is not detached and sized a second time.
        if (mPlayer != player) {
            mPlayer = player;
            mRenderer.setPreviewPlayer(player);
        }
    }

    public PreviewPlayer getPlayer() {
        return mPlayer;
    }

    private static void checkEglError(String prompt, EGL10 egl) {

        // Keeps reading until EGL reports success, which empties its queue of pending errors.
        while (true) {
            int error = egl.eglGetError();
            if (error == EGL10.EGL_SUCCESS) {
                return;
            }
            String.format("%s: EGL error: 0x%x", prompt, Integer.valueOf(error));
        }
    }

    private PreviewPlayer mPlayer;
    private PreviewRenderer mRenderer;
}
