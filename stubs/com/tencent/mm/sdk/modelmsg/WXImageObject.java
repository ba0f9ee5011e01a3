// Stand-in for the WeChat SDK's image object: a local path or a URL.
package com.tencent.mm.sdk.modelmsg;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public String imageUrl;
}
