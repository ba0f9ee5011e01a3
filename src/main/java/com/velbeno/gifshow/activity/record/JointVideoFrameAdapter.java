package com.velbeno.gifshow.activity.record;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwai.intl.R;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.preview.VideoFrameAdapter;
import com.velbeno.gifshow.core.DecoratorBuffer;
import com.velbeno.gifshow.core.SideBySideBuffer;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.recycler.Presenter;
import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.ViewUtils;
import com.velbeno.utility.drawable.RecyclableDrawable;
import com.velbeno.utility.drawable.TextDrawable;

import java.util.Arrays;

/**
 * Frame strip backed by one buffer of a SideBySideBuffer. Copy and remove edit that buffer's int[]
 * of frame indexes in frameSource.
 */
public final class JointVideoFrameAdapter extends VideoFrameAdapter {
    final SideBySideBuffer frameSource;
    final DecoratorBuffer buffer;
    FrameActionListener listener;
    /**
     * The item at this position gets a border in onBind. Nothing in this class changes it.
     */
    int selectedPosition;

    /**
     * Both callbacks fire after every copy or remove click, even when the index list was left
     * unchanged.
     */
    public interface FrameActionListener {
        void onFrameCopied();

        void onFrameRemoved(int position);
    }

    public class EditableVideoFramePresenter extends Presenter {
        @BindView(R.id.hms_progress_text)
        KwaiImageView mFrameView;

        /**
         * The model is cast to Integer, so any other model type throws ClassCastException.
         */
        @Override
        protected final void onBind(Object model, Object callerContext) {
            super.onBind((Integer) model, callerContext);
            Bitmap bitmap = JointVideoFrameAdapter.this.getFrameBitmap(getPosition(), null);
            Drawable oldDrawable = this.mFrameView.getDrawable();
            // Only a RecyclableDrawable set earlier is recycled. A drawable of any other type is
            // left alone.
            if (oldDrawable instanceof RecyclableDrawable) {
                ((RecyclableDrawable) oldDrawable).recycle();
            }
            this.mFrameView.setImageDrawable(new RecyclableDrawable(bitmap));
            this.mFrameView.setForegroundDrawable(JointVideoFrameAdapter.this.selectedPosition == getPosition() ? getResources().getDrawable(AppResources.Drawable2.adv_edit_photo_border) : null);
        }

        // Inserts a duplicate of the frame index at this position
        @OnClick({2131689929})
        void copyVideoFrame() {
            // Example: [3, 7, 9] copied at position 1 gives [3, 7, 7, 9]. A null frameSource or an
            // out-of-range position leaves the data unchanged.
            int position = getPosition();
            JointVideoFrameAdapter adapter = JointVideoFrameAdapter.this;
            if (adapter.frameSource != null) {
                int[] frameIndexes = adapter.frameSource.getDataFor(adapter.buffer);
                if (position < frameIndexes.length) {
                    int frameIndex = frameIndexes[position];
                    if (position >= frameIndexes.length) {
                        throw new IllegalArgumentException();
                    }
                    // The new array is one longer. Entries from position onward shift right by one
                    // to make room for the duplicate.
                    int[] copied = new int[frameIndexes.length + 1];
                    for (int i = 0; i < position; i++) {
                        copied[i] = frameIndexes[i];
                    }
                    copied[position] = frameIndex;
                    for (int i = position; i < frameIndexes.length; i++) {
                        copied[i + 1] = frameIndexes[i];
                    }
                    adapter.frameSource.setDataFor(adapter.buffer, copied);
                    adapter.syncIndexes();
                    adapter.notifyDataSetChanged();
                }
            }
            if (JointVideoFrameAdapter.this.listener != null) {
                JointVideoFrameAdapter.this.listener.onFrameCopied();
            }
        }

        @Override
        protected final void onCreate() {
            super.onCreate();
            ButterKnife.bind(this, this.view);
        }

        // Drops the frame index at this position, keeping at least one frame
        @OnClick({2131690212})
        void removeVideoFrame(View v) {
            // Example: [3, 7, 9] with position 1 removed gives [3, 9]. A one-entry list is never
            // emptied, but onFrameRemoved still fires.
            int position = getPosition();
            JointVideoFrameAdapter adapter = JointVideoFrameAdapter.this;
            if (adapter.frameSource != null) {
                int[] frameIndexes = adapter.frameSource.getDataFor(adapter.buffer);
                if (frameIndexes.length != 1 && position < frameIndexes.length) {
                    if (position >= frameIndexes.length) {
                        throw new IllegalArgumentException();
                    }
                    int i;
                    int[] remaining = frameIndexes.length <= 1 ? new int[0] : new int[(frameIndexes.length - 1)];
                    for (i = 0; i < position; i++) {
                        remaining[i] = frameIndexes[i];
                    }
                    for (i = position + 1; i < frameIndexes.length; i++) {
                        remaining[i - 1] = frameIndexes[i];
                    }
                    adapter.frameSource.setDataFor(adapter.buffer, remaining);
                    adapter.syncIndexes();
                    adapter.notifyDataSetChanged();
                }
            }
            if (JointVideoFrameAdapter.this.listener != null) {
                JointVideoFrameAdapter.this.listener.onFrameRemoved(position);
            }
        }
    }

    /**
     * jointVideoBuffer holds the index lists that get edited. videoSourceBuffer is the key into
     * them and is also passed to the superclass.
     */
    public JointVideoFrameAdapter(SideBySideBuffer jointVideoBuffer, DecoratorBuffer videoSourceBuffer) {
        super(videoSourceBuffer);
        this.frameSource = jointVideoBuffer;
        this.buffer = videoSourceBuffer;
    }

    @Override
    protected final View onCreateView(ViewGroup parent, int viewType) {
        return ViewUtils.inflate(parent, AppResources.Layout2.list_item_editable_photo);
    }

    @Override
    protected final Presenter<Integer> onCreatePresenter(int viewType) {
        return new EditableVideoFramePresenter();
    }

    // Rebuilds the shown indexes from the buffer, capped at the limit buffer's frame count
    final void syncIndexes() {
        // Display indexes are always 0 to n-1 of the buffer's frame count, not the stored frame
        // indexes. Example: 6 frames with a limit buffer of 4 give [0, 1, 2, 3].
        int[] indexes = new int[this.buffer.getFrameCount()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        if (this.limitBuffer != null && indexes.length > this.limitBuffer.getFrameCount()) {
            indexes = Arrays.copyOf(indexes, this.limitBuffer.getFrameCount());
        }
        // The array is replaced only when its contents differ, so an equal result keeps the old
        // reference.
        if (!Arrays.equals(this.displayIndexes, indexes)) {
            this.displayIndexes = indexes;
        }
    }

    // Draws the 1-based frame number over the frame, outlined first and then filled
    @Override
    protected final Bitmap getFrameBitmap(int index, Bitmap reuseBitmap) {
        // The superclass bitmap is drawn on in place, so it must be mutable or the Canvas
        // constructor throws.
        Bitmap bitmap = super.getFrameBitmap(index, reuseBitmap);
        Canvas canvas = new Canvas(bitmap);
        TextPaint borderTextPaint = new TextPaint(1);
        borderTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE with a 1 dp stroke draws a thicker light outline. The same paint is then
        // switched to FILL and orange, and that fill is drawn on top. Index 0 shows "1".
        borderTextPaint.setStrokeWidth(DisplayUtils.dpToPx(MainApplication.getInstance(), 1.0f));
        borderTextPaint.setTextSize(DisplayUtils.dpToPx(MainApplication.getInstance(), 15.0f));
        borderTextPaint.setColor(MainApplication.getInstance().getResources().getColor(AppResources.ColorRes.background_light));
        TextDrawable borderTextDrawable = new TextDrawable(String.valueOf(index + 1), borderTextPaint);
        borderTextDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        borderTextDrawable.draw(canvas);
        borderTextPaint.setStyle(Paint.Style.FILL);
        borderTextPaint.setColor(MainApplication.getInstance().getResources().getColor(AppResources.ColorRes.orange_color));
        TextDrawable textDrawable = new TextDrawable(String.valueOf(index + 1), borderTextPaint);
        textDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        textDrawable.draw(canvas);
        return bitmap;
    }
}
