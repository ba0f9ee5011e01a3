// Stand-in for the WeChat SDK's request in which WeChat asks the app for a message (type 3).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class GetMessageFromWX {
    private GetMessageFromWX() {
    }

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return 3;
        }
    }
}
