package com.velbeno.plugin.magicemoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.kwai.intl.R;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.model.MagicEmojiConfig;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPaintHandler;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.filter.beauty.ImitateFilter;
import com.velbeno.plugin.magicemoji.filter.morph.PaintFilter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera's paint overlay and movie window as CameraFragment gets them from PluginFactory:
 * each works on the effect that the renderer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraEffectHandlersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void touchesPaintAStrokeInThePaintColorThatTheFileKeeps() throws Exception {
        MagicEmojiPaintHandler handler = PluginFactory.getPluginIfLoaded(MagicEmojiPaintHandler.class);
        FrameLayout cameraView = new FrameLayout(app);
        View paintLayout = new View(app);
        paintLayout.setId(R.id.color_picker);
        paintLayout.setVisibility(View.GONE);
        cameraView.addView(paintLayout);
        handler.init(cameraView);
        PaintFilter paint = paintFilter();
        handler.setGpuImageHelper(rendererOf(paint));
        handler.showPaintLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, paintLayout.getVisibility());

        handler.setPaintColor(0xFF8000);
        View preview = new View(app);
        preview.layout(0, 0, 720, 1280);
        assertTrue(handler.handleOnTouchEvent(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 320, 0)));
        handler.handleOnTouchEvent(preview, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 360, 320, 0));
        // what the GL thread does once it sees a face
        paint.loadQueue.runAll();
        assertEquals(1, paint.strokes.size());

        File saved = new File(folder.getRoot(), "paint");
        handler.savePaintPath(saved.getPath());
        PaintFilter next = paintFilter();
        handler.setGpuImageHelper(rendererOf(next));
        handler.loadPaintPath(saved.getPath());
        next.loadQueue.runAll();
        assertEquals(1, next.strokes.size());
        assertEquals(0.502f, next.strokes.get(0).getColor().y, 1e-3f);
    }

    @Test
    public void theMovieWindowPlaysTheImitationVideoOfTheEffect() {
        KSImageMovieWindowFilterHandler movie = PluginFactory.getPluginIfLoaded(KSImageMovieWindowFilterHandler.class);
        MagicEmojiConfig.ImitateConfig config = new MagicEmojiConfig.ImitateConfig();
        config.mFileName = "movie.mp4";
        movie.setGpuImageHelper(rendererOf(ImitateFilter.create("/face/imitate", config)));
        assertEquals("/face/imitate/movie.mp4", movie.getVideoPath());

        movie.setGpuImageHelper(rendererOf());
        assertNull(movie.getVideoPath());
    }

    /** The paint filter as PaintFilter.create makes it, without the shaders this build lacks. */
    private static PaintFilter paintFilter() throws Exception {
        Constructor<PaintFilter> constructor = PaintFilter.class.getDeclaredConstructor(
                int.class, int.class, String.class, String.class, String.class, Bitmap.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(720, 1280, null, null, null, null, "");
    }

    /** A renderer showing an effect of the filters. */
    private MagicRenderer rendererOf(GPUImageFilter... filters) {
        final MagicEmojiGroupFilter effect = new MagicEmojiGroupFilter(app);
        for (GPUImageFilter filter : filters) {
            effect.addFilter(filter);
        }
        return (MagicRenderer) Proxy.newProxyInstance(MagicRenderer.class.getClassLoader(), new Class<?>[] {MagicRenderer.class},
                (proxy, method, args) -> "getOutputFilter".equals(method.getName()) ? effect : null);
    }
}
