package com.velbeno.plugin.media.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.widget.ScaleHelpView;

/**
 * Scale-gesture helper. For images it hides the poster during scaling. For videos it whitens the
 * mask and feeds each new video frame to it as a snapshot.
 */
public final class PhotoVideoPlayerView$8 implements ScaleHelpView.OnAssistListener {
	private TextureView.SurfaceTextureListener surfaceTextureListener;
	final PhotoVideoPlayerView view;
	final QPhoto photo;

	public PhotoVideoPlayerView$8(final PhotoVideoPlayerView view, final QPhoto photo) {
		this.surfaceTextureListener = new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
			}

			@Override
			public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
				return false;
			}

			@Override
			public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
				PhotoVideoPlayerView$8.this.view.maskView.updateSnapshot(PhotoVideoPlayerView$8.this.captureTexture());
			}
		};
		this.view = view;
		this.photo = photo;
	}

	@Override
	public final void onAssistStart() {
		if (this.photo.isImage()) {
			this.view.posterView.setVisibility(View.GONE);
		} else {
			// -1 as an ARGB int is opaque white, and the 0 in onAssistEnd is fully transparent.
			this.view.maskView.setBackgroundColor(-1);
			this.setTextureListener(this.surfaceTextureListener);
		}
	}

	@Override
	public final void onAssistTouch(final MotionEvent event, final boolean interrupt) {
		if (!interrupt) {
			this.view.posterView.onTouchEvent(event);
		}
	}

	@Override
	public final void onAssistEnd() {
		if (this.photo.isImage()) {
			this.view.posterView.setVisibility(View.VISIBLE);
		} else {
			this.view.maskView.setBackgroundColor(0);
			this.setTextureListener((TextureView.SurfaceTextureListener) null);
		}
	}

	@Override
	public final void onAssistLocation(final int[] location) {
		this.view.posterView.getLocationOnScreen(location);
		location[2] = this.view.posterView.getMeasuredWidth();
		location[3] = this.view.posterView.getMeasuredHeight();
	}

	@Override
	public final Bitmap onAssistSnapshot() {
		Bitmap bitmap;
		if (!this.photo.isImage() && this.view.isPlaying()) {
			bitmap = this.captureTexture();
		} else {
			// The poster snapshot is drawn once and reused until pause recycles it. The poster's
			// visibility is restored after drawing.
			if (this.view.posterSnapshot == null) {
				final int visibility = this.view.posterView.getVisibility();
				this.view.posterView.setVisibility(View.VISIBLE);
				this.view.posterSnapshot = Bitmap.createBitmap(this.view.posterView.getMeasuredWidth(), this.view.posterView.getMeasuredHeight(),
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(this.view.posterSnapshot);
				this.view.posterView.draw(canvas);
				this.view.posterView.setVisibility(visibility);
			}
			bitmap = this.view.posterSnapshot;
		}
		return bitmap;
	}

	private void setTextureListener(final TextureView.SurfaceTextureListener listener) {
		// Frames reach the mask only when the player is a PhotoVideoPlayer. For any other player,
		// this does nothing.
		if (this.view.videoPlayer instanceof PhotoVideoPlayer) {
			((PhotoVideoPlayer) this.view.videoPlayer).textureListener = listener;
		}
	}

	final Bitmap captureTexture() {
		// The bitmap is sized from the texture at first capture and reused afterwards. It shares
		// posterSnapshot with the poster path.
		if (this.view.posterSnapshot == null) {
			this.view.posterSnapshot = Bitmap.createBitmap(this.view.textureView.getMeasuredWidth(), this.view.textureView.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
		}
		this.view.textureView.getBitmap(this.view.posterSnapshot);
		this.view.posterSnapshot.setPixel(0, 0, this.view.posterSnapshot.getPixel(0, 0));
		return this.view.posterSnapshot;
	}
}
