// Stand-in for the Weibo SDK's handler types; Response receives share responses.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
