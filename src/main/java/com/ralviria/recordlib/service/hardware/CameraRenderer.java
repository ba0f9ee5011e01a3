/*
 * Draws each camera frame through GL filters and reports draw status through the listener, with
 * every draw and every overlay swap held under one frame lock. The surface callbacks pass the
 * texture made by the superclass to CameraEncoder and tell it when the surface changes. Once the
 * encoder is ready, onDrawFrame draws the overlay and letterbox filters, renders the camera
 * texture by one of three paths, then latches the next camera image. The bitmap setters replace
 * overlay filters under the same lock, so a swap never lands mid-frame.
 */
package com.ralviria.recordlib.service.hardware;

import android.graphics.Bitmap;

import com.ralviria.recordlib.service.hardware.ksyfilter.BitmapOverlayFilter;
import com.ralviria.recordlib.service.hardware.ksyfilter.LetterboxFilter;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.render.AbstractRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CameraRenderer extends AbstractRenderer {

  private OnStatusListener statusListener;
  private boolean firstFrame = true;
  private final Object frameLock = new Object();

  private CameraEncoder cameraEncoder;

  public CameraRenderer(CameraEncoder cameraEncoder, int width, int height) {
    this.cameraEncoder = cameraEncoder;
    initialize(cameraEncoder.getContext(), width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    // super must run first, since it sets the textureId that is passed on to the encoder.
    super.onSurfaceCreated(gl, config);
    cameraEncoder.setTextureId(textureId);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    super.onSurfaceChanged(gl, width, height);
    if (cameraEncoder != null) {
      cameraEncoder.notifySurfaceChanged();
    }

  }

  public void createNv21Drawer() {
    synchronized (frameLock) {

      super.disableNv21();
    }

  }

  @Override
  public void onDrawFrame(GL10 gl) {
    synchronized (frameLock) {


      try {
        // A failure in the base draw is reported as status 5002, and the rest of the frame still
        // runs.
        super.onDrawFrame(gl);
      }catch (Exception e){
        e.printStackTrace();
        if (statusListener != null) {
          statusListener.onStatus(5002, 0, 0, null);
        }
      }

      if (cameraEncoder.isReady()) {
        // Status 1000 is sent once. firstFrame only clears when a listener is present, so without
        // one it stays pending until a listener is set; setFirstFrame re-arms it.
        if (firstFrame) {
          if (statusListener != null) {

            statusListener.onStatus(1000, 0, 0, null);
            firstFrame = false;
          }
        }

        try {

          if (auxFilterB != null) {
            auxFilterB.draw();
          }

          // auxFilterA lives only while paused: once unpaused it is released and dropped, so a
          // later pause needs a new setOverlayBitmap.
          if (paused && auxFilterA != null) {
            auxFilterA.draw();
          } else if (!paused && auxFilterA != null) {
            auxFilterA.release();
            auxFilterA = null;
          }

          if (active && groupFilter != null) {

            // If updating the aspect throws, the letterbox filter is released and dropped rather
            // than retried on every frame.
            try {
              groupFilter.updateAspect();
            } catch (Exception e) {
              groupFilter.release();
              groupFilter = null;
            }

          } else if (!active && groupFilter != null) {
            groupFilter.release();
            groupFilter = null;
          }




        } catch (Exception e) {
          e.printStackTrace();
          if (statusListener != null) {
            statusListener.onStatus(5001, 0, 0, null);
          }
        }


        // The matrix is read before updateTexImage below, so it belongs to the image latched on
        // the previous call, which is the one drawn now.
        cameraEncoder.getSurfaceTexture().getTransformMatrix(texMatrix);
        if (nv21Drawer != null && extraParams != null) {
          nv21Drawer.setSource(filter.getOutput());
          nv21Drawer.drawFrame(extraParams.get(0), matrixTransformer.transform(texMatrix));
        } else if (canRender()) {

          filter.drawFrame(drawResult, matrixTransformer.transform(texMatrix));
        } else {
          filter.drawFrame(textureId, matrixTransformer.transform(texMatrix));
        }

        try {
          if (extraFilter != null) {
            extraFilter.draw();
          }
        }catch (Exception e){
          e.printStackTrace();
        }



        try {
          // Latches the newest camera image into the texture for the next onDrawFrame; failures
          // are only printed.
          cameraEncoder.getSurfaceTexture().updateTexImage();
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }

  }

  public void setFirstFrame(boolean exchanged) {
    firstFrame = exchanged;
  }

  public void setStatusListener(OnStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  public void initFilter(int width, int height) {
    this.groupFilter = new LetterboxFilter();

    groupFilter.setImageSize(width, height);
  }

  public void setOverlayBitmap(Bitmap bitmap) {
    // Held under frameLock so the old filter is released only between frames, never while
    // onDrawFrame is drawing it.
    synchronized (frameLock) {
      if (auxFilterA != null) {
        auxFilterA.release();
      }
      auxFilterA = new BitmapOverlayFilter(bitmap);
    }
  }

  public void setLogoBitmap(Bitmap bitmap) {
    synchronized (frameLock) {
      if (auxFilterB != null) {
        auxFilterB.release();
      }
      auxFilterB = new BitmapOverlayFilter(bitmap, true);
    }
  }

  public void releaseNv21Drawer() {
    if (auxFilterB != null) {
      auxFilterB.release();
      auxFilterB = null;
    }
  }



}
