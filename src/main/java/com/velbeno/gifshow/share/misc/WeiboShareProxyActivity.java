package com.velbeno.gifshow.share.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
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
public class WeiboShareProxyActivity extends GifshowActivity implements IWeiboHandler.Response {

  IWeiboShareAPI shareHandler;

  private boolean isFreshLaunch;

  @Override
  public final String getUrl() {
    return "ks://weiboshareproxy";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    shareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    shareHandler.registerApp();

    // On recreation, the intent goes back to the handler with this activity as callback, so a
    // pending response can reach onResponse().
    if(savedInstanceState != null)
    {
      shareHandler.handleWeiboResponse(getIntent(), this);
    }
    else
    {
      isFreshLaunch = true;
    }

    // With none of the three extras, or when shareHandler.isWeiboAppSupportAPI() is false, nothing
    // is sent and the activity closes.
    if(!shareHandler.isWeiboAppSupportAPI() || (!getIntent().hasExtra("text") && !getIntent().hasExtra("imageShare") && !getIntent().hasExtra("webpage")))
    {
      finish();
      return;
    }
    // At or above 10351, every extra that is present goes into one WeiboMultiMessage.
    if(shareHandler.getWeiboAppSupportAPI() >= 10351)
    {
      WeiboMultiMessage message = new WeiboMultiMessage();
      if(getIntent().hasExtra("text"))
      {
        message.textObject = getIntent().getParcelableExtra("text");
      }

      if(getIntent().hasExtra("imageShare"))
      {
        message.imageObject = getIntent().getParcelableExtra("imageShare");
      }

      if(getIntent().hasExtra("webpage"))
      {
        message.mediaObject = getIntent().getParcelableExtra("webpage");
      }
      SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
      // The current time in milliseconds serves as the request's transaction id.
      req.transaction = String.valueOf(System.currentTimeMillis());
      req.multiMessage = message;
      shareHandler.sendRequest(this, req);
    }
    else
    {
      // WeiboMessage holds one object. When several extras are present, the later assignment wins: webpage
      // over text, text over image.
      WeiboMessage weiboMessage = new WeiboMessage();
      if (getIntent().hasExtra("imageShare")) {
        weiboMessage.mediaObject = getIntent().getParcelableExtra("imageShare");
      }

      if (getIntent().hasExtra("text")) {
        weiboMessage.mediaObject = getIntent().getParcelableExtra("text");
      }

      if (getIntent().hasExtra("webpage")) {
        weiboMessage.mediaObject = getIntent().getParcelableExtra("webpage");
      }

      SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
      request.transaction = String.valueOf(System.currentTimeMillis());
      request.message = weiboMessage;
      shareHandler.sendRequest(this, request);
    }

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    shareHandler.handleWeiboResponse(intent, this);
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
  public final void onResponse(BaseResponse resp) {
    // Forwards the response's code and message to the caller unchanged.
    setResult(resp.errCode, (new Intent()).putExtra("result", resp.errMsg));
    finish();
  }

  public static WebpageObject createWebpageObject(String title, String description, String url, String png_path)
  {
    // An empty or null title or description falls back to the share string. The title is also
    // stored as defaultText.
    if(TextUtils.isEmpty(title))
    {
      title = MainApplication.getInstance().getString(AppResources.StringRes.share);
    }
    if(TextUtils.isEmpty(description))
    {
      description = MainApplication.getInstance().getString(AppResources.StringRes.share);
    }

    WebpageObject media = new WebpageObject();
    media.identify = Utility.generateGUID();
    media.title = title;
    media.description = description;
    media.actionUrl = url;
    media.defaultText = title;
    try {
      // A null png_path throws NullPointerException here, which the catch does not cover. On
      // IOException, thumbData stays unset and the object is still returned.
      File bmpFile = new File(png_path);
      BitmapUtil.reduceFileSize(bmpFile);
      FileInputStream in = new FileInputStream(bmpFile);
      try {
        media.thumbData = IoUtils.toByteArray(in);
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
    media.identify = Utility.generateGUID();
    media.text = msg;
    return media;
  }

  public static ImageObject createImageObject(String path)
  {
    ImageObject media = new ImageObject();
    media.identify = Utility.generateGUID();
    // Files under /data/data are copied to cacheDir/cache.jpeg, replacing the previous copy, so
    // only one such copy exists at a time. If the copy fails, imagePath stays unset.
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
        media.imagePath = dest.getCanonicalPath();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      media.imagePath = path;
    }
    return media;
  }
}
