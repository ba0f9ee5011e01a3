package com.velbeno.gifshow.image;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QUser;
import com.velbeno.gifshow.image.tools.HeadImageSize;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** An image view shows the picture that Fresco, started with the app, loads from a uri or CDN urls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KwaiImageViewTest {

  private Activity activity;
  private File redFile;

  @Before
  public void setUp() throws Exception {
    redFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
    BufferedImage red = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 8; x++) {
      for (int y = 0; y < 6; y++) {
        red.setRGB(x, y, 0xFF0000);
      }
    }
    assertTrue(ImageIO.write(red, "png", redFile));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void showsTheImageLoadedFromAFileUri() throws Exception {
    KwaiImageView view = new KwaiImageView(activity);
    activity.setContentView(view);

    view.bindUrl(Uri.fromFile(redFile).toString());

    Bitmap shown = awaitShownBitmap(view);
    assertEquals(8, shown.getWidth());
    assertEquals(6, shown.getHeight());
    assertEquals(Color.RED, shown.getPixel(3, 3));
  }

  @Test
  public void avatarFallsBackToTheNextCdnUrl() throws Exception {
    KwaiImageView view = new KwaiImageView(activity);
    activity.setContentView(view);
    CDNUrl[] avatars = {
        new CDNUrl("a", Uri.fromFile(new File(redFile.getParentFile(), "gone.png")).toString()),
        new CDNUrl("b", Uri.fromFile(redFile).toString())};

    view.bindAvatar(new QUser("7", "Ann", "F", null, avatars), HeadImageSize.SMALL);

    assertEquals(Color.RED, awaitShownBitmap(view).getPixel(0, 0));
  }

  /** The bitmap the view shows, once it shows one. */
  public static Bitmap awaitShownBitmap(KwaiImageView view) throws InterruptedException {
    await(Duration.ofMillis(10), () -> shownBitmap(view) != null);
    return shownBitmap(view);
  }

  /** The bitmap in the hierarchy's actual-image layer, once that layer is on. */
  private static Bitmap shownBitmap(KwaiImageView view) {
    FadeDrawable layers = (FadeDrawable) view.getHierarchy().getTopLevelDrawable().getCurrent();
    Drawable image = layers.isLayerOn(2) ? layers.getDrawable(2) : null;
    while (image instanceof ForwardingDrawable) {
      image = image.getCurrent();
    }
    return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
  }
}
