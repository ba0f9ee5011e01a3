package com.velbeno.gifshow.detail.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.detail.PhotoDetailActivity;
import com.velbeno.gifshow.recycler.fragment.PhotoDetailFragment;
import com.velbeno.plugin.media.player.KwaiMediaPlayer;
import com.velbeno.utility.DisplayUtils;

public final class PhotoLikePresenter extends BasePhotoPresenter {
    TextureView textureView;
    KwaiMediaPlayer player;
    /**
     * The one Surface kept for the player; it is replaced when a new texture arrives and released
     * when the texture is destroyed.
     */
    Surface surface;
    /**
     * Set by Sentinel and cleared on the next frame, so several Sentinels before one frame still
     * yield a single Marker.
     */
    boolean markerPending = false;

    @Override
    final void onBindParam(PhotoDetailActivity.PhotoDetailParam param, PhotoDetailFragment.DetailContext context) {
        KwaiMediaPlayer kwaiMediaPlayer = context.activity.getDetailHelper().player;
        this.player = kwaiMediaPlayer;
        this.textureView = (TextureView) this.findView(R.id.texture_view);
        textureView.setScaleX(1.00001f); // near-identity scale, set on purpose
        // Keeps the photo's aspect ratio at full screen width; a 720x1280 photo on a 1080-wide
        // screen gives 1280*1080/720 = 1920. Integer math multiplies first and truncates once, and
        // the photo width must be non-zero.
        textureView.getLayoutParams().height = photo.getHeight() * DisplayUtils.getScreenWidth(MainApplication.getInstance()) / photo.getWidth();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The new surface reaches the player before the old one is released, so the player
                // is not left holding a released surface.
                Surface oldSurface = surface;
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                if (oldSurface != null) {
                    oldSurface.release();
                }
                // Listeners are told only after the player has the new surface.
                for (TextureView.SurfaceTextureListener textureListener: context.listeners) {
                    textureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                for (TextureView.SurfaceTextureListener textureListener: context.listeners) {
                    textureListener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
                }
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached before the surface is released. Returning true lets the
                // TextureView release the SurfaceTexture itself.
                player.setSurface((Surface) null);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                for (TextureView.SurfaceTextureListener textureListener: context.listeners) {
                    textureListener.onSurfaceTextureDestroyed(surfaceTexture);
                }
                return true;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                for (TextureView.SurfaceTextureListener textureListener: context.listeners) {
                    textureListener.onSurfaceTextureUpdated(surfaceTexture);
                }
                // The Marker follows the first frame drawn after a Sentinel, once the listeners
                // have seen that frame.
                if (markerPending) {
                    markerPending = false;
                    getEventBus().post(new DetailModels.Marker());
                }
            }
        });
    }

    @Override
    protected final void register() {
        super.register();
        // Enables the onEventMainThread handlers below; onUnbind unregisters before the base
        // teardown.
        getEventBus().register(this);
    }

    @Override
    protected final void onUnbind() {
        getEventBus().unregister(this);
        super.onUnbind();
    }

    public final void onEventMainThread(DetailModels.Sentinel sentinel) {
        markerPending = true;
    }

    public final void onEventMainThread(DetailModels.PhotoHolder holder) {
        // The controller may now hold a different player from the one taken at bind time, so the
        // surface is moved to it.
        player = getPlayerController().player;
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture != null) {
            // An existing Surface is reused, and one is made here only if none exists yet. Nothing
            // happens while the texture has no SurfaceTexture.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            player.setSurface(surface);
        }
    }
}
