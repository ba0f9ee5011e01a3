package com.velbeno.gifshow;

import static com.velbeno.gifshow.TestLooper.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbeno.gifshow.camera.TestCameraHost;
import com.velbeno.server.ApiServer;
import com.velbeno.server.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start in README, not a test (`mvn test` leaves it out): the app, made by Robolectric from the
 * manifest and pointed at an empty API server stand-in, opens its launcher screen on a phone with a
 * camera and OpenGL ES 2 and runs through the start's delayed phases; then home's texts are printed
 * and its picture written to target/home.png. The app's own services bind for real with
 * -Drobolectric.bindRealServices=true; the downloader's, whose two processes share one message flow
 * here, is bound by hand with the server, as in the tests (TestServer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ApiServer server = TestServer.start();
    TestCameraHost.installBackCameraWithGl();

    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
        .asSubclass(Activity.class), launch).setup().get();
    // Past the 5 s and 10 s phases after home create, until the server's startup settings show tabs.
    long created = SystemClock.uptimeMillis();
    await(Duration.ofSeconds(1), () -> SystemClock.uptimeMillis() - created > 10_000
        && ((HomeActivity) home).tabHostFragment.getTabLayout().isShown());

    View screen = home.getWindow().getDecorView();
    printTexts(screen);
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    try (OutputStream out = new FileOutputStream("target/home.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("picture: target/home.png");
    server.stop();
  }

  private static void printTexts(View view) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      printTexts(((ViewGroup) view).getChildAt(i));
    }
  }
}
