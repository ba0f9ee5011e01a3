/*
 * Holds the app's web-page and logging endpoint URLs as constants. The fields are assigned when
 * the interface is initialized, on first use of any of them, and each WebTools.buildUrl call
 * registers its type at that moment, so resolveUrl knows these pages only from then on. The API
 * and ULOG endpoints are concatenated from Router's base URL at that same moment and do not follow
 * later base-URL changes.
 */
package com.velbeno.gifshow.retrofit.tools;

import com.velbeno.gifshow.retrofit.tools.WebTools.WebType;
import com.velbeno.router.RouteType;

public interface WebUrls {
    //signup
    //修改手机号
    String RESET_MOBILE_URL = WebTools.buildUrl("account/reset-mobile", WebType.KUAISHOU);

    //debock attention
    String DE_BLOCK_URL = WebTools.buildUrl("de-block/index", WebType.KUAISHOU);

    //feedback
    //留言
    String FEEDBACK_URL = WebTools.buildUrl("feedback", WebType.KUAISHOU);
    String FEEDBACK_SUBMIT_URL = WebTools.buildUrl("feedback/feedback-submit", WebType.KUAISHOU);

    //kuaishou
    //话题相关
    String SHARE_TAG_URL = WebTools.buildUrl("share/tag", WebType.KWAI);
    /**
     * As a WEBAPP page this one, like KWAI_TASK_INTRO_URL, is sent to the test webapp IDC host by
     * resolveUrl when that host is set.
     */
    String FANS_TOP_URL = WebTools.buildUrl("fanstop/index", WebType.WEBAPP);

    //live auth
    String LIVE_AUTH_URL = WebTools.buildUrl("live/auth", WebType.KUAISHOU);

    String REPORT_URL = WebTools.buildUrl("feedback/report", WebType.KUAISHOU);
    String REPORT_DETAIL_URL = WebTools.buildUrl("feedback/report-detail", WebType.KUAISHOU);

    String PROTOCOL_URL = WebTools.buildUrl("public/protocol", WebType.KUAISHOU);
    String SERVICE_PROTOCOL_URL = WebTools.buildUrl("public/protocol/service", WebType.KUAISHOU);

    String LIVE_GUIDE_URL = WebTools.buildUrl("live/guide", WebType.KUAISHOU);

    String WALLET_FAQ_URL = WebTools.buildUrl("wallet/faq?type=android", WebType.KUAISHOU);
    String WITHDRAW_INTRO_URL = WebTools.buildUrl("wallet/intro/withdraw", WebType.KUAISHOU);

    String WALLET_ORDER_URL = WebTools.buildUrl("wallet/order", WebType.KUAISHOU);
    String WALLET_INCOME_URL = WebTools.buildUrl("wallet/income", WebType.KUAISHOU);
    String WALLET_GIFT_URL = WebTools.buildUrl("wallet/gift", WebType.KUAISHOU);

    //isp
    String ISP_FREE_URL = WebTools.buildUrl("isp/free", WebType.KUAISHOU);

    String KWAI_TASK_INTRO_URL = WebTools.buildUrl("kwaitask/intro", WebType.WEBAPP);
    String WALLET_PACKET_URL = WebTools.buildUrl("wallet/packet", WebType.KUAISHOU);

    //lab
    String LAB_URL = WebTools.buildUrl("lab", WebType.KUAISHOU);


    /**
     * Each of these yields the API route's base URL + "/rest/" + path; the click, show and
     * discarded-show logs share the "n/clc" prefix.
     */
    String CLICK_LOG_URL = RequestUtils.buildApiUrl("n/clc/click", RouteType.API);

    String SHOW_LOG_URL = RequestUtils.buildApiUrl("n/clc/show", RouteType.API);

    String DISCARDED_SHOW_LOG_URL = RequestUtils.buildApiUrl("n/clc/discarded/show", RouteType.API);

    //recall stat url
    String RECOMMEND_FOLLOW_STAT_URL = RequestUtils.buildApiUrl("n/user/recommend/follow/stat", RouteType.API);
    String RECOMMEND_PROFILE_STAT_URL = RequestUtils.buildApiUrl("n/user/recommend/profile/stat", RouteType.API);
    String RECOMMEND_INTERESTED_STAT_URL = RequestUtils.buildApiUrl("n/user/recommend/interested/stat", RouteType.API);

    // 客户端log上报
    String CLIENT_LOG_URL = RequestUtils.buildApiUrl("n/log/client/collect", RouteType.ULOG);

    /**
     * Like the other "n/clc" logs it uses the API route, while the client log above uses ULOG.
     */
    String COMMENT_SHOW_LOG_URL = RequestUtils.buildApiUrl("n/clc/comment/show", RouteType.API);

    // 入驻公益
    String CHARITY_JOIN_URL = WebTools.buildUrl("charity/join", WebType.KUAISHOU);
}
