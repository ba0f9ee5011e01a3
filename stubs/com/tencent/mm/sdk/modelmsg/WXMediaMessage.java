// Stand-in for the WeChat SDK's media message: a media object with title, description and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What the media objects below have in common. */
    public interface IMediaObject {
    }
}
