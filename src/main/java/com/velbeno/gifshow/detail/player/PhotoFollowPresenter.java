/*
 * Connects the detail page's views to the mask's assist gesture. When an assist starts, an image
 * photo hides its poster. A video instead gives the mask a white background and adds a texture
 * listener to the shared context listener list, and assist end undoes either change. The mask asks
 * here for the poster's screen bounds and for a snapshot bitmap. The snapshot is the playing
 * TextureView's current frame, or else a single drawing of the poster. While the listener is
 * subscribed, each video frame forwarded by PhotoLikePresenter pushes a fresh snapshot into the
 * mask.
 */
package com.velbeno.gifshow.detail.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.velbeno.gifshow.R;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.gifshow.widget.ScaleHelpView;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;

public final class PhotoFollowPresenter extends BasePhotoPresenter {
    KwaiImageView posterView;
    KwaiMediaPlayer player;
    private TextureView textureView;
    /**
     * Shared by both snapshot paths and reused across calls. Its size is set by whichever view it
     * was first created from, texture or poster, since it is only created while null.
     */
    private Bitmap cachedBitmap;
    ScaleHelpView maskView;

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
        KwaiMediaPlayer kwaiMediaPlayer = context.activity.getDetailHelper().player;
        this.player = kwaiMediaPlayer;
        this.maskView = (ScaleHelpView) findView(R.id.mask);
        this.textureView = (TextureView) findView(R.id.texture_view);
        this.posterView = (KwaiImageView) findView(R.id.poster);
        maskView.setAssistListener(new ScaleHelpView.OnAssistListener() {
            @Override
            public final void onAssistStart() {
                // Images have no video surface, so only the poster's visibility changes. Videos
                // start receiving frame callbacks through the context listener list until
                // onAssistEnd removes them.
                if (photo.isImage()) {
                    posterView.setVisibility(View.GONE);
                } else {
                    maskView.setBackgroundColor(0xffffffff);
                    context.listeners.add(textureListener);
                }
            }

            @Override
            public final void onAssistTouch(MotionEvent event, boolean captured) {
                // Events the mask did not capture still reach the poster view.
                if (!captured) {
                    posterView.onTouchEvent(event);
                }
            }

            @Override
            public final void onAssistEnd() {
                if (photo.isImage()) {
                    posterView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setBackgroundColor(Color.TRANSPARENT);
                    context.listeners.remove(textureListener);
                }
            }

            @Override
            public final void onAssistLocation(int[] side) {
                // Fills a four-slot array: x and y go into slots 0 and 1, then the measured width
                // and height into slots 2 and 3. The caller must pass an array of length 4 or
                // more.
                posterView.getLocationOnScreen(side);
                side[2] = posterView.getMeasuredWidth();
                side[3] = posterView.getMeasuredHeight();
            }

            @Override
            public final Bitmap onAssistSnapshot() {
                // Live frames are copied only from a playing video. A paused video or an image
                // falls through to the poster path.
                if (!photo.isImage() && getPlayerController().player.isPlaying()) {
                    if (cachedBitmap == null) {
                        // Sized to the texture view at first use. With ARGB_8888 at four bytes per
                        // pixel, a 1080x1920 view takes 1080*1920*4 = 8,294,400 bytes.
                        cachedBitmap = Bitmap.createBitmap(textureView.getMeasuredWidth(), textureView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    }
                    // Copies the current frame into the existing bitmap, scaled to that bitmap's
                    // size, so no new bitmap is made per frame.
                    textureView.getBitmap(cachedBitmap);
                    // touch a pixel so the bitmap counts as modified
                    cachedBitmap.setPixel(0, 0, cachedBitmap.getPixel(0, 0));
                    return cachedBitmap;
                }
                // The poster is drawn only when the bitmap is first created. Later calls return
                // the same bitmap, whatever it last held, without redrawing.
                if (cachedBitmap == null) {
                    cachedBitmap = Bitmap.createBitmap(posterView.getMeasuredWidth(), posterView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    posterView.draw(new Canvas(cachedBitmap));
                }
                return cachedBitmap;
            }

            // Subscribed only between assist start and end, and only frame updates matter here.
            // Its boolean return is ignored by the forwarding loop in PhotoLikePresenter.
            private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
                @Override
                public final void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public final void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public final boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public final void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surfaceTexture) {
                    // Runs on each new video frame while subscribed, refreshing the cached bitmap
                    // and handing it to the mask.
                    maskView.updateSnapshot(onAssistSnapshot());
                }
            };
        });
    }
}
