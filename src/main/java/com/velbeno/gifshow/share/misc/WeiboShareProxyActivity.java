package com.velbeno.gifshow.share.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.m;
import com.sina.weibo.sdk.b.j;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Turns the "text", "imageShare" and "webpage" intent extras into one Weibo share request. It
 * reports the outcome through setResult and then finishes.
 */
public class WeiboShareProxyActivity extends GifshowActivity implements com.sina.weibo.sdk.api.a.e.a_2 {

  com.sina.weibo.sdk.api.a.f shareHandler;

  private boolean isFreshLaunch;

  @Override
  public final String getUrl() {
    return "ks://weiboshareproxy";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    shareHandler = m.a(this, "YOUR_WEIBO_APP_KEY");
    shareHandler.c();

    // On recreation, the intent goes back to the handler with this activity as callback, so a
    // pending response can reach a().
    if(savedInstanceState != null)
    {
      shareHandler.a(getIntent(), this);
    }
    else
    {
      isFreshLaunch = true;
    }

    // With none of the three extras, or when shareHandler.a() is false, nothing is sent and the
    // activity closes.
    if(!shareHandler.a() || (!getIntent().hasExtra("text") && !getIntent().hasExtra("imageShare") && !getIntent().hasExtra("webpage")))
    {
      finish();
      return;
    }
    // At or above 10351, every extra that is present goes into one b_2 message.
    if(shareHandler.b() >= 10351)
    {
      com.sina.weibo.sdk.api.b_2 message = new com.sina.weibo.sdk.api.b_2();
      if(getIntent().hasExtra("text"))
      {
        message.a = getIntent().getParcelableExtra("text");
      }

      if(getIntent().hasExtra("imageShare"))
      {
        message.b = getIntent().getParcelableExtra("imageShare");
      }

      if(getIntent().hasExtra("webpage"))
      {
        message.c = getIntent().getParcelableExtra("webpage");
      }
      i req = new i();
      // The current time in milliseconds serves as the request's transaction id.
      req.a = String.valueOf(System.currentTimeMillis());
      req.b = message;
      shareHandler.a(this, req);
    }
    else
    {
      // a_2 holds one object. When several extras are present, the later assignment wins: webpage
      // over text, text over image.
      com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
      if (getIntent().hasExtra("imageShare")) {
        weiboMessage.a = getIntent().getParcelableExtra("imageShare");
      }

      if (getIntent().hasExtra("text")) {
        weiboMessage.a = getIntent().getParcelableExtra("text");
      }

      if (getIntent().hasExtra("webpage")) {
        weiboMessage.a = getIntent().getParcelableExtra("webpage");
      }

      com.sina.weibo.sdk.api.a.g request = new com.sina.weibo.sdk.api.a.g();
      request.a = String.valueOf(System.currentTimeMillis());
      request.b = weiboMessage;
      shareHandler.a(this, request);
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    shareHandler.a(intent, this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The first resume after a fresh launch is skipped. Any later resume that arrives without a
    // response finishes with result code 2 and the share_err text.
    if(isFreshLaunch)
    {
      isFreshLaunch = false;
    }
    else
    {
      setResult(2, (new Intent()).putExtra("result", getString(AppResources.StringRes.share_err)));
      finish();
    }
  }

  @Override
  public final void a(com.sina.weibo.sdk.api.a.c resp) {
    // Forwards the response's code and message to the caller unchanged.
    setResult(resp.b, (new Intent()).putExtra("result", resp.c));
    finish();
  }

  public static WebpageObject createWebpageObject(String title, String description, String url, String png_path)
  {
    // An empty or null title or description falls back to the share string. The title is also
    // stored in g.
    if(TextUtils.isEmpty(title))
    {
      title = MainApplication.getInstance().getString(AppResources.StringRes.share);
    }
    if(TextUtils.isEmpty(description))
    {
      description = MainApplication.getInstance().getString(AppResources.StringRes.share);
    }

    WebpageObject media = new WebpageObject();
    media.c = j.a();
    media.d_3 = title;
    media.e = description;
    media.a = url;
    media.g = title;
    try {
      // A null png_path throws NullPointerException here, which the catch does not cover. On
      // IOException, f stays unset and the object is still returned.
      File bmpFile = new File(png_path);
      BitmapUtil.reduceFileSize(bmpFile);
      FileInputStream in = new FileInputStream(bmpFile);
      try {
        media.f = IoUtils.toByteArray(in);
      } finally {
        in.close();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return media;
  }

  public static TextObject createTextObject(String msg)
  {
    TextObject media = new TextObject();
    media.c = j.a();
    media.g = msg;
    return media;
  }

  public static ImageObject createImageObject(String path)
  {
    ImageObject media = new ImageObject();
    media.c = j.a();
    // Files under /data/data are copied to cacheDir/cache.jpeg, replacing the previous copy, so
    // only one such copy exists at a time. If the copy fails, h stays unset.
    if(path.startsWith("/data/data"))
    {
      // copy private files out of /data/data before sharing
      try
      {
        File source = new File(path);
        File dest = new File(MainApplication.cacheDir, "cache.jpeg");
        if(dest.exists())
        {
          dest.delete();
        }
        FileUtils.copyFile(source, dest);
        media.h = dest.getCanonicalPath();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      media.h = path;
    }
    return media;
  }
}
