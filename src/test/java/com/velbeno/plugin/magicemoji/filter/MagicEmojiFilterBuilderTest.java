package com.velbeno.plugin.magicemoji.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.velbeno.gifshow.magicemoji.model.BeautifyStrategy;
import com.velbeno.plugin.magicemoji.filter.beauty.SkinSoftenFilter;
import com.velbeno.plugin.magicemoji.filter.morph.MorphDistortionFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SpriteInterchangeFilter;
import com.velbeno.plugin.magicemoji.filter.particle.Particle2DFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.TextureUtil;

/** A magic face's params.txt turned by the builder into its chain of filters. */
@RunWith(RobolectricTestRunner.class)
public class MagicEmojiFilterBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private String magicFace(String params) throws IOException {
        File dir = folder.newFolder("face");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "params.txt"))) {
            out.write(params.getBytes("UTF-8"));
        }
        return dir.getAbsolutePath();
    }

    private static List<Class<?>> classes(List<GPUImageFilter> filters) {
        List<Class<?>> result = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            result.add(filter.getClass());
        }
        return result;
    }

    @Test
    public void configNamesBuildTheirFiltersInOrder() throws IOException {
        Locale.setDefault(Locale.US);
        String path = magicFace("{\n"
                + "\"mFilterFileNames\": [\"animation.glsl\", \"morph\", \"distortion_ext\", \"delay\",\n"
                + "  \"snapshot\", \"sprite_interchange\", \"2Dparticle\", \"audio_filter\", \"unknown\"],\n"
                + "\"mItems\": [],\n"
                + "\"mLocaleTips\": {\"fr\": \"Ouvre la bouche\", \"en\": \"Open your mouth\"},\n"
                + "\"morph\": {\"mOutterRatio\": 1.5},\n"
                + "\"distortion\": [],\n"
                + "\"mSpriteInterChangeConfig\": {},\n"
                + "\"2Dparticle\": {\"mVertexShaderName\": \"p.vs\", \"mFragmentShaderName\": \"p.fs\"},\n"
                + "\"mAudioConfig\": {\"mAudioFileName\": \"a.mp3\", \"mAudioLoopMode\": 1}\n"
                + "}");

        MagicEmojiGroupFilter group = MagicEmojiFilterBuilder.createFilterWithStrategy(path, context, 1280, 720, BeautifyStrategy.ARC_BEAUTIFY);

        List<GPUImageFilter> items = group.getItems();
        // the delay shader is not shipped, so "delay" adds nothing; an unknown name adds nothing
        assertEquals(Arrays.<Class<?>>asList(AnimationFilter.class, com.velbeno.plugin.magicemoji.filter.morph.MorphFilter.class,
                MorphDistortionFilter.class, MorphFilter.class, SpriteInterchangeFilter.class,
                Particle2DFilter.class, AudioFilter.class), classes(items));
        assertTrue(((MorphDistortionFilter) items.get(2)).shouldExtendLandmarks);
        // the particle filter built before the audio filter plays to its clock
        assertSame(items.get(6), ((Particle2DFilter) items.get(5)).audioSource);
        assertEquals("Open your mouth", group.getTitle());

        // under Robolectric GL does nothing: the chain sets up and draws a frame through every filter
        group.init();
        group.onOutputSizeChanged(720, 1280);
        group.onDraw(1, TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));
        for (GPUImageFilter filter : items) {
            assertTrue(filter.getClass().getSimpleName(), filter.isInitialized());
        }
        group.destroy();
    }

    @Test
    public void aTapCountsWhereTheImitationWindowIsDrawn() throws IOException {
        String path = magicFace("{\"mFilterFileNames\": [\"imitate\"],\n"
                + "\"mImitateConfig\": {\"mFileName\": \"movie.mp4\", \"mSizeMode\": 0,\n"
                + "  \"mPositionX\": 0.25, \"mPotisionY\": 0.5, \"mWidth\": 0.5, \"mHeight\": 0.25}}");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path + "/imitate/movie.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MagicEmojiGroupFilter group = MagicEmojiFilterBuilder.createFilter(path, context, 720, 960);
        group.init();
        group.onOutputSizeChanged(720, 960);
        group.onDraw(1, TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));
        View preview = new View(context);
        preview.layout(0, 0, 720, 960);

        // the window is drawn from half the height up by a quarter of it: 240 to 480 px from the top
        assertTrue(group.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 450, 0)));
        assertFalse(group.onTouch(preview, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 200, 0)));
        group.destroy();
    }

    @Test
    public void vpBeautifyPutsSkinSmoothingFirstAndNoNamesKeepOnlyTheAnimation() throws IOException {
        String path = magicFace("{\"mBeautify\": {\"mEnabled\": true, \"mSoften\": 50, \"mBright\": 40}}");

        MagicEmojiGroupFilter group = MagicEmojiFilterBuilder.createFilterWithStrategy(path, context, 720, 1280, BeautifyStrategy.VP_BEAUTIFY);

        assertEquals(Arrays.<Class<?>>asList(SkinSoftenFilter.class, AnimationFilter.class), classes(group.getItems()));
    }

    @Test
    public void aClickWithNoRandomSignalsTurnsItsFilterOn() throws IOException {
        String path = magicFace("{\"mFilterFileNames\": [\"animation.glsl\"], \"mToggleConfigs\": [{\"mTriggerType\": 102}],\n"
                + "\"mItems\": [], \"mTriggerActionConfig\": {\"d\": 0}}");
        MagicEmojiGroupFilter group = MagicEmojiFilterBuilder.createFilterWithStrategy(path, context, 720, 1280, BeautifyStrategy.ARC_BEAUTIFY);
        group.init();
        group.onOutputSizeChanged(720, 1280);
        // as the camera does once the effect is shown, then the user taps
        group.stop();
        group.onClick();

        group.onDraw(1, TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));

        assertTrue(group.getActiveFilters().contains(group.getItems().get(0)));
    }

    @Test
    public void aBodyClipWithoutSpritesStillDraws() throws IOException {
        String path = magicFace("{\"mFilterFileNames\": [\"bodyclip\"], \"mItems\": [], \"mBodyClipConfig\": {\"elements\": []}}");
        String modelPath = CnnMaskFilter.modelPath;
        CnnMaskFilter.modelPath = folder.newFile("matting.model").getAbsolutePath();
        try {
            MagicEmojiGroupFilter group = MagicEmojiFilterBuilder.createFilterWithStrategy(path, context, 720, 1280, BeautifyStrategy.ARC_BEAUTIFY);
            group.init();
            group.onOutputSizeChanged(720, 1280);
            group.onDraw(1, TextureUtil.toFloatBuffer(TextureUtil.CUBE_VERTICES), TextureUtil.toFloatBuffer(TextureUtil.TEXTURE_NO_ROTATION));

            assertTrue(group.getItems().get(0) instanceof SpriteSheetFilter);
            assertTrue(group.getItems().get(0).isInitialized());
        } finally {
            CnnMaskFilter.modelPath = modelPath;
        }
    }

    @Test
    public void aFolderWithoutParamsIsAnError() throws IOException {
        try {
            MagicEmojiFilterBuilder.createFilter(folder.newFolder("empty").getAbsolutePath(), context, 720, 1280);
            fail();
        } catch (IOException expected) {
            assertEquals("can't parse filter config.", expected.getMessage());
        }
    }
}
