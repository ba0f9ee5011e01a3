// Stand-in for the WeChat SDK's video object: the URL of the video.
package com.tencent.mm.sdk.modelmsg;

public final class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
