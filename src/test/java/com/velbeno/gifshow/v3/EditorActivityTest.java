package com.velbeno.gifshow.v3;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.share.ShareActivity;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;
import com.velbeno.gifshow.v3.editor.FrameCache;
import com.velbeno.gifshow.v3.widget.EditorTimeLineView;
import com.velbeno.gifshow.v3.widget.TimelineCoreView;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.CopyableEditDrawable;
import com.velbeno.gifshow.widget.adv.StickerDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The editor, opened as the camera opens it for a recorded clip, lists its editors, and Next
 * takes the project, edited with a filter, to the share screen with its encode request. The editor
 * SDK's native player is absent: its package is instrumented, so its native calls do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.kwai.video.editorsdk2")
public class EditorActivityTest {

    /** A recorded clip of the size, length and first frame that the platform's media reader reports. */
    public static File recordedClip(String name) throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        return clip;
    }

    /** Opens the editor on the clip with the extras the camera gives a recorded clip. */
    public static EditorActivity openEditor(File clip) throws Exception {
        return editorOn(clip).get();
    }

    /** The same, with the controller of the editor's lifecycle. */
    private static ActivityController<EditorActivity> editorOn(File clip) throws Exception {
        Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("SOURCE", "camera");
        intent.putExtra("VIDEO", clip.getAbsolutePath());
        intent.putExtra("AUDIO", "");
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        RecyclerView editors = editor.get().findViewById(R.id.action_recycler_view);
        await(() -> editors.getAdapter() != null && editors.getChildCount() > 0);
        return editor;
    }

    /**
     * Each editor of the row, and of the More panel (crop, decoration, text), opens its panel over
     * the preview in place of the title bar, with its controls and rows tall enough to tap, and
     * Back closes it.
     */
    @Test
    public void everyEditorOpensItsPanelAndBackClosesIt() throws Exception {
        EditorActivity editor = openEditor(recordedClip("clip.mp4"));
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        ViewGroup panels = editor.findViewById(R.id.container_other);
        int more = editors.getChildCount() - 1;
        for (int i = 0; i < more; i++) {
            openAndClose(editor, panels, editors.getChildAt(i));
        }
        editors.getChildAt(more).performClick();
        ViewGroup preview = (ViewGroup) editor.findViewById(R.id.player).getParent();
        LinearLayout rows = preview.getChildAt(preview.getChildCount() - 1).findViewById(R.id.editor_container);
        assertEquals(4, rows.getChildCount());
        // The cover editor, last, has a test of its own.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            editors.getChildAt(more).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            openAndClose(editor, panels, rows.getChildAt(i));
        }
    }

    /**
     * The cover editor's strip asks for a frame of each second of the clip, which this clip lacks
     * but for the first; it asks for each once, not again and again with the main thread busy.
     */
    @Test
    public void coverStripAsksOnceForFramesTheClipLacks() throws Exception {
        EditorActivity editor = openEditor(recordedClip("clip.mp4"));
        LinearLayout rows = moreRows(editor);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        ThreadPoolExecutor frames = (ThreadPoolExecutor) FrameCache.getInstance().executor;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !(main.isIdle() && frames.getActiveCount() == 0 && frames.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
            main.runOneTask();
        }
        assertTrue(main.isIdle() && frames.getActiveCount() == 0 && frames.getQueue().isEmpty());
        assertTrue(((RecyclerView) editor.findViewById(R.id.thumb_list)).getAdapter().getItemCount() > 1);
        ViewGroup panels = editor.findViewById(R.id.container_other);
        assertTappable(panels.getChildAt(panels.getChildCount() - 1));
    }

    /**
     * The cover slider dragged to its end shows the frame half a second before the clip's end, and
     * that frame, once the cover is applied, is the cover Next hands the share screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coverSliderAtItsEndGivesTheShownFrameAsCover() throws Exception {
        File clip = recordedClip("clip.mp4");
        Bitmap shown = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getAbsolutePath()), 3500000, shown);
        EditorActivity editor = openEditor(clip);
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        editors.scrollToPosition(editors.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = moreRows(editor);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View slider = editor.findViewById(R.id.seekBar);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, slider.getWidth(), 1, 0));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        editor.findViewById(R.id.editor_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        editor.findViewById(R.id.right_btn).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap cover = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("cover_path"));
        assertTrue(Color.red(cover.getPixel(180, 320)) > 200 && Color.green(cover.getPixel(180, 320)) < 50);
    }

    private static void openAndClose(EditorActivity editor, ViewGroup panels, View item) {
        int count = panels.getChildCount();
        item.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(count + 1, panels.getChildCount());
        assertTappable(panels.getChildAt(count));
        assertEquals(View.GONE, editor.mActionView.getVisibility());
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, editor.mActionView.getVisibility());
    }

    /** Every shown control of the panel, seek bar and list with rows has a height. */
    private static void assertTappable(View view) {
        if (view.isShown() && (view.hasOnClickListeners() || view instanceof SeekBar
                || view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0)) {
            assertTrue(String.valueOf(view), view.getHeight() > 0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertTappable(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The editor, left ("Cancel editing") after its Effects panel was opened and closed, closes without a throw. */
    @Test
    public void editorLeftAfterItsEffectsPanelCloses() throws Exception {
        ActivityController<EditorActivity> controller = editorOn(recordedClip("clip.mp4"));
        EditorActivity editor = controller.get();
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        openAndClose(editor, editor.findViewById(R.id.container_other), editors.getChildAt(names(editors).indexOf(editor.getString(R.string.effects))));
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The Magic panel, opened from the editor's row. */
    private static View openMagic(EditorActivity editor) {
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        editors.getChildAt(names(editors).indexOf(editor.getString(R.string.magic))).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup panels = editor.findViewById(R.id.container_other);
        return panels.getChildAt(panels.getChildCount() - 1);
    }

    /**
     * A tap on the Magic panel's handle folds its list away and shows the speed button, a second
     * brings the list back and hides it; left folded, the panel opens again unfolded.
     */
    @Test
    public void magicHandleFoldsTheListAndThePanelOpensAgain() throws Exception {
        EditorActivity editor = openEditor(recordedClip("clip.mp4"));
        for (int open = 0; open < 2; open++) {
            View panel = openMagic(editor);
            View handle = panel.findViewById(R.id.opview);
            View list = panel.findViewById(R.id.recycler_layout);
            View speed = panel.findViewById(R.id.speed_btn);
            assertEquals(0, list.getTranslationY(), 0);
            assertFalse(speed.isShown());
            tap(handle);
            assertEquals(list.getHeight(), list.getTranslationY(), 0);
            assertTrue(speed.isShown());
            // Folded, the list lies below the speed and undo row and the timeline, past the panel's edge.
            assertTrue(list.getY() >= panel.findViewById(R.id.timeline_core_view).getBottom());
            tap(handle);
            assertEquals(0, list.getTranslationY(), 0);
            assertFalse(speed.isShown());
            tap(handle);
            editor.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /**
     * A text, made twice as big by its corner handle and moved right, is dragged by a press on its
     * body 25 px in from its top-left corner, past the delete icon drawn there 13 px each way and
     * its 5 px margin, and likewise 25 px in from the turning handle at its bottom-right corner; a
     * press on the delete icon deletes it.
     */
    @Test
    public void enlargedTextPressedNearItsCornerIsDraggedNotDeleted() throws Exception {
        EditorActivity editor = openEditor(recordedClip("clip.mp4"));
        LinearLayout rows = moreRows(editor);
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup panels = editor.findViewById(R.id.container_other);
        ((RecyclerView) panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.decoration_recyclerview)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AdvEditorView overlay = editor.findViewById(R.id.editor_view);
        StickerDrawable text = overlay.getSelectedDrawable();
        RectF box = text.getMappedBounds();
        float x = box.right - 2;
        float y = box.bottom - 2;
        drag(overlay, x, y, 2 * x - box.centerX(), 2 * y - box.centerY());
        box = text.getMappedBounds();
        drag(overlay, box.centerX(), box.centerY(), box.centerX() + 100 - box.left, box.centerY());
        box = text.getMappedBounds();
        assertEquals(2, text.scale, 0.001);
        assertEquals(100, box.left, 0.01);

        drag(overlay, box.left + 25, box.top + 25, box.left + 45, box.top + 45);
        assertEquals(1, overlay.elements.size());
        assertEquals(120, text.getMappedBounds().left, 0.01);
        assertEquals(box.top + 20, text.getMappedBounds().top, 0.01);

        box = text.getMappedBounds();
        drag(overlay, box.right - 25, box.bottom - 25, box.right - 45, box.bottom - 45);
        assertEquals(2, text.scale, 0.001);
        assertEquals(100, text.getMappedBounds().left, 0.01);

        box = text.getMappedBounds();
        drag(overlay, box.left, box.top, box.left, box.top);
        assertTrue(overlay.elements.isEmpty());
    }

    /**
     * On the cover, a picture bubble of the full style list, with text, made nearly twice as big by
     * its corner handle, is dragged by a press on its body 25 px in from its top-left corner, past
     * the delete icon drawn there 13 px each way and its 1 px margin, and likewise 25 px in from
     * the turning handle at its bottom-right corner; a press on the delete icon deletes it.
     */
    @Test
    public void enlargedCoverBubblePressedNearItsCornerIsDraggedNotDeleted() throws Exception {
        EditorActivity editor = openEditor(recordedClip("clip.mp4"));
        LinearLayout rows = moreRows(editor);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ImageEditor cover = editor.findViewById(R.id.image_editor);
        for (SurfaceHolder.Callback callback : shadowOf(cover).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(cover.getHolder(), 0, cover.getWidth(), cover.getHeight());
        }
        RecyclerView styles = editor.findViewById(R.id.text_gallery);
        styles.getChildAt(styles.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int last = styles.getAdapter().getItemCount() - 1;
        styles.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        styles.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog textEditor = ShadowDialog.getLatestDialog();
        ((TextView) textEditor.findViewById(R.id.editor)).setText("Hello");
        textEditor.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        CopyableEditDrawable bubble = cover.getSelectedElement();
        RectF box = bubble.getMappedBounds();
        float width = box.width();
        float x = box.right - 2;
        float y = box.bottom - 2;
        drag(cover, x, y, 2 * x - box.centerX(), 2 * y - box.centerY());
        box = bubble.getMappedBounds();
        assertTrue(box.width() > 1.8 * width);
        width = box.width();

        drag(cover, box.left + 25, box.top + 25, box.left + 45, box.top + 45);
        assertEquals(1, cover.getElements().size());
        assertEquals(box.left + 20, bubble.getMappedBounds().left, 0.01);
        assertEquals(box.top + 20, bubble.getMappedBounds().top, 0.01);

        box = bubble.getMappedBounds();
        drag(cover, box.right - 25, box.bottom - 25, box.right - 45, box.bottom - 45);
        assertEquals(width, bubble.getMappedBounds().width(), 0.01);
        assertEquals(box.left - 20, bubble.getMappedBounds().left, 0.01);

        box = bubble.getMappedBounds();
        drag(cover, box.left, box.top, box.left, box.top);
        assertTrue(cover.getElements().isEmpty());
    }

    /** The More panel's rows (crop, decoration, text, cover), opened by the editor row's last button. */
    private static LinearLayout moreRows(EditorActivity editor) {
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        editors.getChildAt(editors.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup preview = (ViewGroup) editor.findViewById(R.id.player).getParent();
        return preview.getChildAt(preview.getChildCount() - 1).findViewById(R.id.editor_container);
    }

    /** A finger's press at (x0, y0), moved to (x1, y1) and lifted there. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger's tap on the view, its animation run to the end. */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The Magic panel's timeline shows seven frames across a 57.5 s clip (drawn for real), each the
     * one at the middle of its slot's time, which the clip has alone, and each under that time on
     * the timeline's scale of whole pixels a second.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timelineShowsTheFrameAtEachSlotsMiddle() throws Exception {
        File clip = recordedClip("clip.mp4");
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "57500");
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.rgb(30 * i, 200, 100);
            Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            ShadowMediaMetadataRetriever.addFrame(source, (long) ((i + 0.5) * 57.5 / 7 * 1000000), frame);
        }
        EditorActivity editor = openEditor(clip);
        EditorTimeLineView timeline = ((TimelineCoreView) openMagic(editor).findViewById(R.id.timeline_core_view)).getTimeLineView();
        View strip = timeline.getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(shown));
        await(() -> FrameCache.getInstance().pendingKeys.isEmpty());
        strip.draw(new Canvas(shown));
        for (int i = 0; i < colors.length; i++) {
            assertEquals(colors[i], shown.getPixel((int) ((i + 0.5) * 57.5 / 7 * timeline.getPixelsForSecond()), 1));
        }
    }

    /** Photos picked in the album open as a photo movie of their size, with its own editors. */
    @Test
    public void pickedPhotosOpenAsAPhotoMovieOfTheirSize() throws Exception {
        String[] photos = new String[2];
        for (int i = 0; i < photos.length; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos[i] = photo.getAbsolutePath();
        }
        Intent intent = PluginFactory.getPlugin(EditPlugin.class).buildEditIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("PHOTOS", photos);
        intent.putExtra("DELAY", 2000);
        intent.putExtra("SOURCE", "photo");
        intent.putExtra("VIDEO_CONTEXT", new VideoContext().setImageCount(photos.length).toString());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        await(() -> editors.getChildCount() > 0);
        assertEquals(Arrays.asList(editor.getString(R.string.photo_filter), editor.getString(R.string.music_background),
                editor.getString(R.string.cover), editor.getString(R.string.text), editor.getString(R.string.decoration)), names(editors));

        editor.findViewById(R.id.right_btn).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        EncodeRequest request = EncodeRequest.fromJson(share.getStringExtra("encode_request"));
        assertEquals(2, request.mEditProjectPayload.videoEditorProject.tracks.length);
        JSONObject context = new JSONObject(share.getStringExtra("VIDEO_CONTEXT"));
        assertEquals(300, context.getInt("width"));
        assertEquals(400, context.getInt("height"));
    }

    static List<String> names(RecyclerView editors) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < editors.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) editors.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return names;
    }

    @Test
    public void recordedClipShowsEditorsAndNextOpensShare() throws Exception {
        File clip = recordedClip("clip.mp4");
        EditorActivity editor = openEditor(clip);

        RecyclerView editors = editor.findViewById(R.id.action_recycler_view);
        List<String> names = names(editors);
        assertEquals(editor.getString(R.string.photo_filter), names.get(0));
        assertTrue(names.contains(editor.getString(R.string.music_background)));
        assertTrue(names.contains(editor.getString(R.string.more)));

        // A filter picked in the filter panel goes into the project.
        editors.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup panels = editor.findViewById(R.id.container_other);
        RecyclerView filters = panels.getChildAt(panels.getChildCount() - 1).findViewById(R.id.recycler_view);
        assertTrue(filters.getChildAt(2).getHeight() > 0);
        filters.getChildAt(2).performClick();
        editor.onBackPressed();

        editor.findViewById(R.id.right_btn).performClick();
        await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        EditorProtoTypes.ProjectData project = EncodeRequest.fromJson(share.getStringExtra("encode_request"))
                .mEditProjectPayload.videoEditorProject;
        assertEquals(clip.getAbsolutePath(), project.tracks[0].path);
        assertTrue(project.background.weight > 0);
        assertNotNull(new JSONObject(share.getStringExtra("VIDEO_CONTEXT")).optString("filter_name", null));
    }
}
