/*
 * Sends every Weibo share through WeiboShareProxyActivity with an Intent started under request
 * code 1911, and maps that activity's result code back to the ShareListener. The constructor
 * creates the SDK API with the app key and registers it. Each share method first checks
 * isWeiboAppSupportAPI and, when that fails, reports a WeiboShareException at once. Photo sharing
 * runs a progress task: it writes a JPEG thumbnail to a fixed cache file in doInBackground, then
 * builds the webpage and text objects in onPostExecute before starting the proxy. Platform key,
 * label and availability come from a SinaWeiboLogin helper.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.callback.result.ActivityResultListener;
import com.velbeno.gifshow.login.model.Platform;
import com.velbeno.gifshow.login.model.SinaWeiboLogin;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.gifshow.share.misc.WeiboShareProxyActivity;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.util.Dialogs;

import java.io.File;
import java.util.HashMap;

public final class WeiboShare extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback{
  
  public WeiboShare(GifshowActivity activity) {
    super(activity);
    loginHelper = new SinaWeiboLogin(activity);
    weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
    weiboApi.registerApp();
  }

  /**
   * The proxy's result codes map as 0 to success, 1 to cancel and 2 to failure, with the "result"
   * extra as the message, which is null when no data came back. Any other result code calls no
   * listener method.
   */
  final ActivityResultListener wrapListener(final ShareListener listener) {
    ActivityResultListener result = new ActivityResultListener() {
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String internalError = null;
        if(data!=null){
          internalError = data.getStringExtra("result");
        }
        switch(resultCode){
          case 0:{
            if(listener!=null){
              listener.onSuccess(WeiboShare.this, new HashMap<String, Object>());
            }
            break;
          }
          case 1:{
            if(listener!=null){
              listener.onCancel(WeiboShare.this, new HashMap<String, Object>());
            }
            break;
          }
          case 2:{
            if(listener!=null){
              listener.onFailure(new Exception(internalError), new HashMap<String, Object>());
            }
            break;
          }
        }
      }
    };
    return result;
  }

  Platform loginHelper;
  IWeiboShareAPI weiboApi = null;

  @Override
  public final String getShareType(){
    return loginHelper.getPlatformKey();
  }
  
  @Override
  public final String getPlatformName() {
    return "weibo";
  }

  @Override
  public final String getPackageName() {
    return "com.sina.weibo";
  }
  
  @Override
  public final String getLabel(Resources res) {
    return loginHelper.getDisplayName(res);
  }

  @Override
  public final int getPlatformId() {
    return R.id.platform_id_sina_weibo;
  }

  @Override
  public final boolean isInstalled() {
    return loginHelper.isAvailable();
  }

  @Override
  public final void sharePhoto(final ShareRequest request, final ShareListener listener){
    if(!weiboApi.isWeiboAppSupportAPI()){
      if(listener!=null){
        listener.onFailure(unsupportedException(), new HashMap<String, Object>());
      }
    }else{
      // The thumbnail file is passed from doInBackground to onPostExecute; any error raised while
      // saving it is kept in the error field for the failure report.
      Dialogs.ProgressTask<Void, File> task = new Dialogs.ProgressTask<Void, File>(activity) {
        private Throwable error;

        @Override
        protected File doInBackground(Void... params){
          return createThumbnail();
        }
        
        private File createThumbnail(){
          Bitmap photo = BitmapUtil.decodeFile(request.file);
          // The file name is fixed in the cache directory and the file is deleted first, so a file
          // left by an earlier share cannot pass the exists and length check in onPostExecute.
          File thumbnail = new File(MainApplication.getTopContext().getCacheDir(), "weibo_share_thumb.jpg");
          thumbnail.delete();
          // Make thumbnail
          try{
            // If the photo file fails to decode, the app icon drawable is saved instead, at
            // quality 85. Any throwable is recorded and the file is still returned, possibly
            // missing or empty.
            BitmapUtil.saveBitmap(photo!=null ? photo : ((BitmapDrawable)WeiboShare.this.activity.getResources().getDrawable(R.drawable.kwai_icon)).getBitmap(), thumbnail.getAbsolutePath(), 85);
          }catch(Throwable e){
            e.printStackTrace();
            error = e;
          }
          return thumbnail;
        }
        
        @Override
        protected void onCancelled(){
          super.onCancelled();
          if(listener!=null){
            listener.onCancel(WeiboShare.this, new HashMap<String, Object>());
          }
        }
        
        @Override
        protected void onPostExecute(File result){
          super.onPostExecute(result);
          // Success is judged by the file alone: it must exist and be non-empty. Otherwise
          // onFailure gets the recorded error, or a generic "Unknown Exception" when none was
          // caught.
          if(result!=null && result.exists() && result.length() >0){
            String text = WeiboShare.this.buildCaption("photo", request.url, request.title);
            Intent intent = new Intent(activity, WeiboShareProxyActivity.class);
            intent.putExtra("webpage", WeiboShareProxyActivity.createWebpageObject(request.title, request.description, request.url, result.getAbsolutePath()));
            // A non-empty caption always wins. Otherwise one of four defaults is used, chosen by
            // own versus someone else's item and by image versus video; the defaults for someone
            // else's item replace "${0}" with request.title.
            if (request.photo.getUserId().equals(MainApplication.currentUser.getId())) {
                if(request.photo.isImage()){
                    intent.putExtra("text", WeiboShareProxyActivity.createTextObject(TextUtils.isEmpty(text) ? activity.getString(R.string.self_pic_feed_share_default_title) : text));
                }else{
                    intent.putExtra("text", WeiboShareProxyActivity.createTextObject(TextUtils.isEmpty(text) ? activity.getString(R.string.self_video_feed_share_default_title) : text));
                }
            } else {
                if(request.photo.isImage()){
                    intent.putExtra("text", WeiboShareProxyActivity.createTextObject(TextUtils.isEmpty(text) ? activity.getString(R.string.pic_feed_share_default_title).replace("${0}", request.title) : text));
                }else{
                    intent.putExtra("text", WeiboShareProxyActivity.createTextObject(TextUtils.isEmpty(text) ? activity.getString(R.string.video_feed_share_default_title).replace("${0}", request.title) : text));
                }
            }
            activity.startActivityForCallback(intent, 1911, WeiboShare.this.wrapListener(listener));

          }else{
            if(listener!=null){
              listener.onFailure(error==null ? new Exception("Unknown Exception") : error, new HashMap<String, Object>());
            }
          }
        }
      };
      task.execute(new Void[0]);
    }
    
  }

  @Override
  public final void shareProfile(ShareContent content, ShareListener listener){
    if(!weiboApi.isWeiboAppSupportAPI()){
      if(listener!=null){
        listener.onFailure(unsupportedException(), new HashMap<String, Object>());
      }
    }else{
      // Sends both an image object and a webpage. The buildText result fills the position where
      // sharePhoto passes the title and the caption fills the description position, each falling
      // back to content.description when empty.
      String text = buildText("profile", content.url, content.title);
      String title = buildCaption("profile", content.url, content.title);
      Intent intent = new Intent(activity, WeiboShareProxyActivity.class);
      intent.putExtra("imageShare", WeiboShareProxyActivity.createImageObject(content.file.getAbsolutePath()));
      intent.putExtra("webpage", WeiboShareProxyActivity.createWebpageObject(TextUtils.isEmpty(text) ? content.description : text, TextUtils.isEmpty(title) ? content.description : title, content.url, content.file.getAbsolutePath()));
      activity.startActivityForCallback(intent, 1911, wrapListener(listener));
    }
  }

  @Override
  public final void sharePageDetail(ShareContent content, ShareListener listener){
    if(!weiboApi.isWeiboAppSupportAPI()){
      if(listener!=null){
        listener.onFailure(unsupportedException(), new HashMap<String, Object>());
      }
    }else{
        Intent intent = new Intent(this.activity, WeiboShareProxyActivity.class);
        String text = buildCaption("page_detail", content.url, content.title);
        intent.putExtra("imageShare", WeiboShareProxyActivity.createImageObject(content.file.getAbsolutePath()));
        // With no caption, the text is the description followed directly by the URL, with no
        // separator between them.
        intent.putExtra("text",WeiboShareProxyActivity.createTextObject(TextUtils.isEmpty(text) ? content.description + content.url : text));
        this.activity.startActivityForCallback(intent, 1911, wrapListener(listener));
    }

  }

  /**
   * A new exception is built on each call, so every failure report gets its own instance.
   */
  private static WeiboShareException unsupportedException(){
    return new WeiboShareException("Weibo app do not support this operation");
  }
}
