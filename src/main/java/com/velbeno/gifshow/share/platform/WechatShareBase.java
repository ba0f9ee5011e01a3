/*
 * Shares photos, videos, profiles and page details to WeChat through its SDK, and leaves
 * subclasses to pick the scene and build each WXMediaMessage. Each public share method builds a
 * message, attaches a JPEG thumbnail decoded at 160 by 160, and passes it to sendMessage.
 * sendMessage gets a checked and registered API from createApi, sends a request stamped with a
 * millisecond transaction id, and unregisters the app afterwards. The result arrives later, so the
 * listener waits in a static synchronized map keyed by that transaction id. onResponse receives
 * the SDK response, removes the entry and turns the error code into a WechatResult for the wrapped
 * ShareListener.
 */
package com.velbeno.gifshow.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velbeno.gifshow.R;
import com.velbeno.gifshow.activity.GifshowActivity;
import com.velbeno.gifshow.entity.QPhoto;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.plugin.impl.callback.WechatResult;
import com.velbeno.gifshow.plugin.impl.callback.WechatResultListener;
import com.velbeno.gifshow.share.support.PhotoShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareCallback;
import com.velbeno.gifshow.share.support.LinkShareSupport;
import com.velbeno.gifshow.share.callbacks.ShareResultListener;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.utility.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class WechatShareBase extends ShareTarget implements LinkShareSupport, ShareResultListener, PhotoShareSupport, ShareCallback
{
    /**
     * Shared by every instance and subclass, and touched only through the three static
     * synchronized methods below, so each access holds the class lock. Entries leave only through
     * onResponse, or through unregisterRequest when sendReq returns false.
     */
    private final static Map<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();

    /**
     * Holds what was known when a request was sent, until its response arrives; onResponse reads
     * only the listener back out.
     */
    public static final class PendingRequest
    {
        int scene;
        String module;
        WechatResultListener listener;
        String source;

        public PendingRequest(int scene, String module, WechatResultListener listener, String source)
        {
            this.scene = scene;
            this.module = module;
            this.listener = listener;
            this.source = source;
        }
    }

    public WechatShareBase(GifshowActivity activity)
    {
        super(activity);
    }

    @Override
    public final int getPriority()
    {
        return 160;
    }

    @Override
    public final void sharePhoto(ShareRequest request, ShareListener listener)
    {
        try{
            WXMediaMessage message = null;
            // Three routes: an image that QPhoto also classifies as video or atlas uses
            // buildOwnPhotoMessage, any other image uses buildPhotoMessage, and a non-image uses
            // buildVideoMessage.
            if (request.photo.isImage()) {
                if(QPhoto.isVideo(request.photo) || QPhoto.isAtlas(request.photo)){
                    message = buildOwnPhotoMessage(request);
                }else{
                    message = buildPhotoMessage(request);
                }
            } else {
                message = buildVideoMessage(request);
            }
            // If the thumbnail fails to decode, thumbData stays as the builder left it and the
            // message is still sent.
            Bitmap thumbBmp = BitmapUtil.decodeScaledFile(request.file, 160, 160);
            if (thumbBmp != null) {
                activity.getResources();
                message.thumbData = bitmapToBytes(thumbBmp);
            }
            // The photo key is stored as the pending request's module and the share URL as its
            // source.
            sendMessage(message, request.photo.getPhotoKey(), request.url, wrapListener(listener));
        }catch(IOException e){
            e.printStackTrace();
            if(listener != null){
                listener.onFailure(e, new HashMap<String, Object>());
            }
        }
    }

    /**
     * Cancellation is checked before success, so a result flagged as both is reported as a cancel;
     * anything else becomes onFailure, with the SDK error string as the message. A wrapper is
     * returned even for a null listener, so sendMessage still registers a pending request, and
     * every branch then does nothing.
     */
    private WechatResultListener wrapListener(final ShareListener listener) {
        return new WechatResultListener() {
            @Override
            public void onResult(WechatResult result) {
                if(result.cancelled){
                    if(listener!=null){
                        listener.onCancel(WechatShareBase.this, new HashMap<String, Object>());
                    }
                }else if(result.success){
                    if(listener!=null){
                        listener.onSuccess(WechatShareBase.this, new HashMap<String, Object>());
                    }
                }else{
                    if(listener!=null){
                        listener.onFailure(new Exception(result.errorMessage), new HashMap<String, Object>());
                    }
                }
            }
        };
    }

    /**
     * Uses a fresh handle that is never registered; it checks only install and API support, not
     * the timeline version threshold that createApi applies.
     */
    public static boolean isWechatAvailable(Context context)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);

        return api.isWXAppInstalled() && api.isWXAppSupportAPI();
    }

    @Override
    public final void shareProfile(ShareContent content, ShareListener listener){
        try{
            WXMediaMessage message = buildProfileMessage(content);
            // The decoded bitmap goes straight to toJpegBytes, without the null-to-empty handling
            // and copy-and-recycle that bitmapToBytes performs.
            message.thumbData = BitmapUtil.toJpegBytes(BitmapUtil.decodeScaledFile(content.file, 160, 160));
            sendMessage(message, "profile", content.url, wrapListener(listener));
        }catch(IOException e){
            e.printStackTrace();
            if(listener != null){
                listener.onFailure(e, new HashMap<String, Object>());
            }
        }
    }

    @Override
    public final void sharePageDetail(ShareContent content, ShareListener listener){
        try{
            WXMediaMessage message = buildPageDetailMessage(content);
            activity.getResources();
            Bitmap thumbBmp = BitmapUtil.decodeScaledFile(content.file, 160, 160);
            // A file that fails to decode gives a null bitmap, which bitmapToBytes turns into an
            // empty array instead of failing.
            message.thumbData = bitmapToBytes(thumbBmp);
            sendMessage(message, "pageDetail", content.url, wrapListener(listener));
        }catch(IOException e){
            e.printStackTrace();
            if(listener != null){
                listener.onFailure(e, new HashMap<String, Object>());
            }
        }
    }

    /**
     * The request is registered under its transaction before sendReq, so the entry already exists
     * whenever onResponse runs for it. On a false return the entry is removed before throwing. The
     * finally block unregisters the app whether sending succeeded or threw, and swallows any error
     * that unregistering raises.
     */
    private void sendMessage(WXMediaMessage message, String module, String source, WechatResultListener listener) throws IOException {
        IWXAPI api = createApi(this.activity, getScene());
        try
        {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The key is the current millisecond time as a decimal string; two sends in the same
            // millisecond get the same key, and the second put replaces the first entry.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = getScene();

            if (listener != null) {
                registerRequest(req.transaction, getScene(), module, source, listener);
            }

            if (!api.sendReq(req)) {
                unregisterRequest(req.transaction);
                throw new IOException(this.activity.getString(R.string.wechat_share_failed));
            }
        } finally {
            try {
                api.unregisterApp();
            } catch (Throwable localThrowable1) {
            }
        }
    }

    /**
     * Checks run in order: installed, API supported, the version threshold when scene is 1, then
     * registerApp. The first check that fails reports a named error to LogDispatcher and throws an
     * IOException with a localized message. The handle is unregistered before rethrowing, so a
     * caller only ever gets back an API that passed every check.
     */
    private static IWXAPI createApi(Context context, int scene) throws IOException
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        try
        {
            if (!api.isWXAppInstalled()) {
                LogDispatcher.reportError("wechatnotinstall", new RuntimeException());
                throw new IOException(context.getString(R.string.wechat_not_installed));
            }
            if (!api.isWXAppSupportAPI()) {
                LogDispatcher.reportError("wechatold", new RuntimeException());
                throw new IOException(context.getString(R.string.wechat_version_not_support));
            }
            // Only scene 1 gets this version check; WechatTimelineShare.isInstalled uses the same
            // threshold.
            if ((scene == 1) && (api.getWXAppSupportAPI() < 553779201)) {
                LogDispatcher.reportError("wechattimelineunsupported", new RuntimeException());
                throw new IOException(context.getString(R.string.wechat_can_not_share_to_timeline));
            }
            if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
                LogDispatcher.reportError("wechatnotregister", new RuntimeException());
                throw new IOException(context.getString(R.string.wechat_app_register_failed));
            }
        } catch (IOException e) {
            try {
                api.unregisterApp();
            } catch (Throwable localThrowable1) {
            }
            throw e;
        }
        return api;
    }

    /**
     * Used twice per send: for the version check in createApi and as req.scene.
     */
    protected abstract int getScene();

    static WXWebpageObject createWebpageObject(String url){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        return webpage;
    }

    /**
     * A non-empty local path takes precedence; the URL is set only when the path is null or empty,
     * so only one of the two fields is filled.
     */
    static WXImageObject createImageObject(String imageUrl, String imagePath){
        WXImageObject image = new WXImageObject();
        if(!TextUtils.isEmpty(imagePath)){
            image.imagePath = imagePath;
        }else{
            image.imageUrl = imageUrl;
        }
        return image;
    }

    abstract WXMediaMessage buildProfileMessage(ShareContent content);

    abstract WXMediaMessage buildVideoMessage(ShareRequest request);

    abstract WXMediaMessage buildPageDetailMessage(ShareContent content);

    abstract WXMediaMessage buildPhotoMessage(ShareRequest request);

    abstract WXMediaMessage buildOwnPhotoMessage(ShareRequest request);

    /**
     * Null maps to a zero-length array. Otherwise a mutable copy is encoded and recycled at once,
     * while the source bitmap is left as it is.
     */
    private static byte[] bitmapToBytes(Bitmap source)
    {
        byte[] result;
        if (source == null) {
            result = new byte[0];
        } else {
            Bitmap thumbBmp = source.copy(source.getConfig(), true);
            result = BitmapUtil.toJpegBytes(thumbBmp);
            thumbBmp.recycle();
        }
        return result;
    }

    /**
     * Any entry already stored under the same transaction is replaced.
     */
    public static synchronized void registerRequest(String transaction, int scene, String module, String source, WechatResultListener listener)
    {
        pendingRequests.put(transaction, new PendingRequest(scene, module, listener, source));
    }

    public static synchronized void unregisterRequest(String transaction) {
        pendingRequests.remove(transaction);
    }

    /**
     * Responses with a null transaction, or with one that is unknown or already consumed, are only
     * logged. Removing the entry before the callback means each transaction's listener fires at
     * most once. errCode 0 sets success and -2 sets cancelled; any other code leaves both false,
     * which wrapListener reports as a failure carrying errStr.
     */
    public static synchronized void onResponse(BaseResp response)
    {
        Log.debug("@", "Resp: " + response.errCode + ", T: " + response.transaction);
        if(response.transaction!=null){
            PendingRequest req = pendingRequests.remove(response.transaction);
            if (req != null)
            {
                final WechatResultListener listener = req.listener;
                req.listener = null;
                WechatResult result = new WechatResult();
                result.success = (response.errCode == 0);
                result.cancelled = (response.errCode == -2);
                result.errorCode = response.errCode;
                result.errorMessage = response.errStr;
                result.data = response;
                listener.onResult(result);
            }
        }
    }

}
