package com.velbeno.gifshow.login;

import com.kwai.intl.R;

/**
 * Resource ids under the names that the code reads them by. Each constant is the one that aapt
 * makes in R from src/main/res, so the two always agree.
 */
public final class LoginRes {
    public static final class color {
        public static final int platform_facebook_color = R.color.platform_facebook_color;
        public static final int platform_googleplus_color = R.color.platform_googleplus_color;
        public static final int platform_instagram_color = R.color.platform_instagram_color;
        public static final int platform_kakaotalk_color = R.color.platform_kakaotalk_color;
        public static final int platform_line_color = R.color.platform_line_color;
        public static final int platform_naver_color = R.color.platform_naver_color;
        public static final int platform_qq_color = R.color.platform_qq_color;
        public static final int platform_twitter_color = R.color.platform_twitter_color;
        public static final int platform_vk_color = R.color.platform_vk_color;
        public static final int platform_wechat_color = R.color.platform_wechat_color;
        public static final int platform_weibo_color = R.color.platform_weibo_color;
    }

    public static final class dimen {
        public static final int button_radius_20 = R.dimen.button_radius_20;
    }

    public static final class drawable {
        public static final int register_socialnetworks_ic_facebook_light = R.drawable.register_socialnetworks_ic_facebook_light;
        public static final int register_socialnetworks_ic_googleplus_light = R.drawable.register_socialnetworks_ic_googleplus_light;
        public static final int register_socialnetworks_ic_ig_light = R.drawable.register_socialnetworks_ic_ig_light;
        public static final int register_socialnetworks_ic_kakao_light = R.drawable.register_socialnetworks_ic_kakao_light;
        public static final int register_socialnetworks_ic_line_light = R.drawable.register_socialnetworks_ic_line_light;
        public static final int register_socialnetworks_ic_naver_light = R.drawable.register_socialnetworks_ic_naver_light;
        public static final int register_socialnetworks_ic_qq_light = R.drawable.register_socialnetworks_ic_qq_light;
        public static final int register_socialnetworks_ic_twitter_light = R.drawable.register_socialnetworks_ic_twitter_light;
        public static final int register_socialnetworks_ic_vk_light = R.drawable.register_socialnetworks_ic_vk_light;
        public static final int register_socialnetworks_ic_wechat_light = R.drawable.register_socialnetworks_ic_wechat_light;
        public static final int register_socialnetworks_ic_weibo_light = R.drawable.register_socialnetworks_ic_weibo_light;
        public static final int universal_ic_email_dark = R.drawable.universal_ic_email_dark;
        public static final int universal_ic_facebook_dark = R.drawable.universal_ic_facebook_dark;
        public static final int universal_ic_google_dark = R.drawable.universal_ic_google_dark;
        public static final int universal_ic_instagram_dark = R.drawable.universal_ic_instagram_dark;
        public static final int universal_ic_kakao_dark = R.drawable.universal_ic_kakao_dark;
        public static final int universal_ic_line_dark = R.drawable.universal_ic_line_dark;
        public static final int universal_ic_naver_dark = R.drawable.universal_ic_naver_dark;
        public static final int universal_ic_phone_dark = R.drawable.universal_ic_phone_dark;
        public static final int universal_ic_qq_dark = R.drawable.universal_ic_qq_dark;
        public static final int universal_ic_twitter_dark = R.drawable.universal_ic_twitter_dark;
        public static final int universal_ic_vk_dark = R.drawable.universal_ic_vk_dark;
        public static final int universal_ic_wechat_dark = R.drawable.universal_ic_wechat_dark;
        public static final int universal_ic_weibo_dark = R.drawable.universal_ic_weibo_dark;
    }

    public static final class Id {
        public static final int platform_icon = R.id.platform_icon;
        public static final int platform_id_email = R.id.platform_id_email;
        public static final int platform_id_phone = R.id.platform_id_phone;
        public static final int platform_name = R.id.platform_name;
    }

    public static final class id {
        public static final int close_login = R.id.close_login;
        public static final int fast_login_layout = R.id.fast_login_layout;
        public static final int fast_login_layout1 = R.id.fast_login_layout1;
        public static final int fast_login_layout2 = R.id.fast_login_layout2;
        public static final int fast_login_phone = R.id.fast_login_phone;
        public static final int login_blur_layout = R.id.login_blur_layout;
        public static final int more_login_layout = R.id.more_login_layout;
        public static final int platform_icon = R.id.platform_icon;
        public static final int platform_id_email = R.id.platform_id_email;
        public static final int platform_id_facebook = R.id.platform_id_facebook;
        public static final int platform_id_googleplus = R.id.platform_id_googleplus;
        public static final int platform_id_instagram = R.id.platform_id_instagram;
        public static final int platform_id_kakaotalk = R.id.platform_id_kakaotalk;
        public static final int platform_id_line = R.id.platform_id_line;
        public static final int platform_id_naver = R.id.platform_id_naver;
        public static final int platform_id_phone = R.id.platform_id_phone;
        public static final int platform_id_sina_weibo = R.id.platform_id_sina_weibo;
        public static final int platform_id_telegram = R.id.platform_id_telegram;
        public static final int platform_id_tencent_qq = R.id.platform_id_tencent_qq;
        public static final int platform_id_twitter = R.id.platform_id_twitter;
        public static final int platform_id_vk = R.id.platform_id_vk;
        public static final int platform_id_wechat_friend = R.id.platform_id_wechat_friend;
        public static final int platform_id_zalo = R.id.platform_id_zalo;
        public static final int platform_name = R.id.platform_name;
        public static final int protocol_tv = R.id.protocol_tv;
        public static final int tv_more_login = R.id.tv_more_login;
    }

    public static final class Layout {
        public static final int item_login_platform = R.layout.item_login_platform;
    }

    public static final class layout {
        public static final int activity_login = R.layout.activity_login;
    }

    public static final class string {
        public static final int continue_with_facebook = R.string.continue_with_facebook;
        public static final int continue_with_google = R.string.continue_with_google;
        public static final int continue_with_instagram = R.string.continue_with_instagram;
        public static final int continue_with_kakao = R.string.continue_with_kakao;
        public static final int continue_with_line = R.string.continue_with_line;
        public static final int continue_with_mail = R.string.continue_with_mail;
        public static final int continue_with_naver = R.string.continue_with_naver;
        public static final int continue_with_phone = R.string.continue_with_phone;
        public static final int continue_with_qq = R.string.continue_with_qq;
        public static final int continue_with_sina = R.string.continue_with_sina;
        public static final int continue_with_twitter = R.string.continue_with_twitter;
        public static final int continue_with_vk = R.string.continue_with_vk;
        public static final int continue_with_wechat = R.string.continue_with_wechat;
        public static final int login_success_prompt = R.string.login_success_prompt;
        public static final int pro_protocol_info = R.string.pro_protocol_info;
        public static final int signup_agreement_attachment = R.string.signup_agreement_attachment;
        public static final int user_service_protocol = R.string.user_service_protocol;
    }
}
