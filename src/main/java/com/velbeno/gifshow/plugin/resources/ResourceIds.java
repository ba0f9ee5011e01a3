/*
 * Maps resource names to fixed int identifiers, grouped into three nested holders: StringIds for
 * strings, Layout2 for layouts and Id for views. There are no methods, so callers simply read
 * fields such as ResourceIds.StringIds.cancel. Most fields have literal initializers, which makes
 * them compile-time constants that javac copies into every class reading them. A few fields in
 * each holder are declared blank and filled by that holder's static initializer, so reading one of
 * them initializes the holder and fetches the value at run time. Several names occur in more than
 * one holder with different values, and all of them are plain int, so the qualifying nested class
 * is what selects the resource.
 */
package com.velbeno.gifshow.plugin.resources;

/**
 * Acts only as a namespace for the three nested holders and has no state of its own. Every value
 * is fixed once the nested class that declares it has been initialized.
 */
public final class ResourceIds {

  /** Resource identifiers of the string resources. */
  public static final class StringIds {
    /**
     * StringIds fields are listed in name order, but their values are not in that order.
     * a_reply_to_b is 2131230809, while the next entry, abc_action_bar_home_description, is
     * 2131230720. An identifier therefore can never be worked out from its neighbour's value or
     * from its position in the list.
     */
    public static final int a_reply_to_b = 2131230809;
    public static final int abc_action_bar_home_description = 2131230720;
    public static final int abc_action_bar_home_description_format = 2131230721;
    public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
    public static final int abc_action_bar_up_description = 2131230723;
    public static final int abc_action_menu_overflow_description = 2131230724;
    public static final int abc_action_mode_done = 2131230725;
    public static final int abc_activity_chooser_view_see_all = 2131230726;
    public static final int abc_activitychooserview_choose_application = 2131230727;
    public static final int abc_capital_off = 2131230728;
    public static final int abc_capital_on = 2131230729;
    /**
     * The values just above rise by one, from 2131230720 to abc_capital_on at 2131230729, but this
     * field jumps to 2131232934. Any step-by-one run is a property of the listed literals, not a
     * rule the code keeps or checks.
     */
    public static final int abc_font_family_body_1_material = 2131232934;
    public static final int abc_font_family_body_2_material = 2131232935;
    public static final int abc_font_family_button_material = 2131232936;
    public static final int abc_font_family_caption_material = 2131232937;
    public static final int abc_font_family_display_1_material = 2131232938;
    public static final int abc_font_family_display_2_material = 2131232939;
    public static final int abc_font_family_display_3_material = 2131232940;
    public static final int abc_font_family_display_4_material = 2131232941;
    public static final int abc_font_family_headline_material = 2131232942;
    public static final int abc_font_family_menu_material = 2131232943;
    public static final int abc_font_family_subhead_material = 2131232944;
    public static final int abc_font_family_title_material = 2131232945;
    public static final int abc_search_hint = 2131230730;
    public static final int abc_searchview_description_clear = 2131230731;
    public static final int abc_searchview_description_query = 2131230732;
    public static final int abc_searchview_description_search = 2131230733;
    public static final int abc_searchview_description_submit = 2131230734;
    public static final int abc_searchview_description_voice = 2131230735;
    public static final int abc_shareactionprovider_share_with = 2131230736;
    public static final int abc_shareactionprovider_share_with_application = 2131230737;
    public static final int abc_toolbar_collapse_description = 2131230738;
    /**
     * A field named about_us also exists in Layout2, holding 2130903067. Both are int, so either
     * one compiles wherever the other is expected; only the nested class in the reference decides
     * which resource is meant.
     */
    public static final int about_us = 2131230810;
    public static final int about_us_copyright = 2131230811;
    public static final int about_us_detail = 2131230812;
    public static final int accept = 2131230813;
    public static final int account_appeal = 2131230814;
    public static final int account_bind_phone_description = 2131230815;
    public static final int account_exception_content = 2131230816;
    public static final int account_exception_title = 2131230817;
    public static final int account_protected = 2131230818;
    public static final int account_provider = 2131232946;
    public static final int account_security = 2131230819;
    public static final int account_security_close_alert = 2131230820;
    public static final int account_security_open_alert = 2131230821;
    public static final int account_security_open_alert_title = 2131230822;
    public static final int account_security_open_description = 2131230823;
    public static final int account_security_title = 2131230824;
    public static final int account_type = 2131232947;
    public static final int account_unprotected = 2131230825;
    public static final int account_verify_description = 2131230826;
    public static final int account_verify_message = 2131230827;
    public static final int actionbar_title_select_lyrics = 2131230828;
    public static final int activity_disabled_for_system_version = 2131230829;
    public static final int activity_not_found_error = 2131230830;
    public static final int ad_app_description = 2131230831;
    public static final int ad_app_photos = 2131230832;
    public static final int ad_app_tip_msg = 2131230833;
    public static final int ad_app_tip_yes = 2131230834;
    public static final int ad_social_forbid_actions_on_photo = 2131230835;
    public static final int ad_social_photo_summary_recommend = 2131230836;
    /**
     * add, and all just below, also exist in Id with other values (2131689633 and 2131689615).
     * With static on-demand imports of both holders, a bare add or all is ambiguous, and javac
     * reports that only where the bare name is used.
     */
    public static final int add = 2131230837;
    public static final int add_black_prompt = 2131230838;
    public static final int add_blacklist = 2131230839;
    public static final int add_comment_success = 2131232744;
    public static final int add_friends = 2131230840;
    public static final int add_from_qrcode = 2131230841;
    public static final int add_music = 2131230842;
    public static final int add_sensitive_word = 2131230843;
    public static final int add_to_blacklist_successfully = 2131230844;
    public static final int add_to_photo_play_queue = 2131230845;
    public static final int add_to_play_queue = 2131230846;
    public static final int add_video = 2131230847;
    public static final int address_book = 2131230848;
    public static final int adjust_volume = 2131230849;
    public static final int adjust_volume_hint = 2131230850;
    public static final int adjust_volume_prompt = 2131230851;
    public static final int admire_kwaicoin = 2131230852;
    public static final int admire_kwaicoin_abnormal = 2131230853;
    public static final int admire_kwaicoin_amount = 2131232553;
    public static final int admire_kwaicoin_custom_amount = 2131230854;
    public static final int admire_kwaicoin_fail = 2131230855;
    public static final int admire_kwaicoin_input_amout_tip = 2131232554;
    public static final int admire_kwaicoin_photo = 2131230856;
    public static final int admire_kwaicoin_record = 2131230857;
    public static final int admire_kwaicoin_self_amount = 2131232745;
    public static final int admire_kwaicoin_success = 2131230858;
    public static final int admire_kwaicoin_wechat_version_unsupport = 2131230859;
    /**
     * advanced_edit and advertisement (next line) are also Id fields, holding 2131690188 and
     * 2131690806. The string and the view share a name but not a value.
     */
    public static final int advanced_edit = 2131230860;
    public static final int advertisement = 2131232555;
    public static final int afternoon = 2131230861;
    public static final int alert_info = 2131230862;
    public static final int alipay = 2131232556;
    public static final int alipay_recharge = 2131232557;
    public static final int alipay_withdraw = 2131232558;
    public static final int alipay_withdraw_amount = 2131232559;
    public static final int all = 2131230863;
    public static final int all_comments = 2131230864;
    public static final int all_people = 2131230865;
    public static final int all_photos = 2131230866;
    public static final int all_videos = 2131230867;
    public static final int allow_only_one_video = 2131230868;
    public static final int allow_others_to_use = 2131230869;
    public static final int already_share_followers = 2131230870;
    public static final int and = 2131230871;
    public static final int app_about_us = 2131230872;
    public static final int app_name = 2131232948;
    public static final int appbar_scrolling_view_behavior = 2131232949;
    public static final int appeal_under_review = 2131230873;
    public static final int applied = 2131230874;
    public static final int applied_successfully = 2131230875;
    public static final int are_you_sure_remove_topic_feed = 2131230876;
    public static final int are_you_sure_report_live = 2131232560;
    public static final int are_you_sure_to_remove = 2131230877;
    public static final int at_audience_he = 2131230878;
    public static final int at_audience_she = 2131230879;
    public static final int at_in_comment = 2131230880;
    public static final int at_in_photo = 2131230881;
    public static final int atlas_deduplicated = 2131230882;
    public static final int attack_me = 2131230883;
    public static final int audio_live = 2131232696;
    public static final int audio_live_first_message = 2131232697;
    /**
     * author also names a view in Id (2131690553), so a reference to it has to be qualified by the
     * holder.
     */
    public static final int author = 2131230884;
    public static final int authorization_confirm_login = 2131230885;
    public static final int authorization_list = 2131230886;
    public static final int authorization_page_title = 2131230887;
    public static final int authorization_title = 2131230888;
    public static final int authorized_third_party_service_prompt = 2131230889;
    public static final int auto_save_to_local = 2131230890;
    public static final int auto_save_to_local_message = 2131230891;
    public static final int auto_save_to_local_no = 2131230892;
    public static final int auto_save_to_local_tips = 2131230893;
    public static final int auto_save_to_local_title = 2131230894;
    public static final int auto_save_to_local_yes = 2131230895;
    public static final int auto_upload_wifi_tips = 2131230896;
    /**
     * avatar appears in all three holders: 2131230897 here, 2130903099 in Layout2 and 2131690042
     * in Id. The compiler accepts any of the three in an int context.
     */
    public static final int avatar = 2131230897;
    public static final int background = 2131230898;
    public static final int baidu_recharge_kwai_coin = 2131230899;
    public static final int batch_gift_10_moral = 2131230900;
    public static final int batch_gift_188_moral = 2131230901;
    public static final int batch_gift_30_moral = 2131230902;
    public static final int batch_gift_66_moral = 2131230903;
    public static final int batch_gift_max_count = 2131230904;
    public static final int batter_send = 2131230905;
    public static final int beauty_category_big_eye = 2131230906;
    public static final int beauty_category_chin = 2131232910;
    public static final int beauty_category_soften = 2131230907;
    public static final int beauty_category_thin_face = 2131230908;
    public static final int beauty_filter = 2131230909;
    public static final int beauty_filter_close = 2131230910;
    public static final int beauty_filter_open = 2131230911;
    public static final int bind_alipay_failure = 2131232561;
    public static final int bind_alipay_tip = 2131232562;
    public static final int bind_failure = 2131230912;
    public static final int bind_now = 2131230913;
    public static final int bind_phone = 2131230914;
    public static final int bind_phone_for_closure_android = 2131230915;
    public static final int bind_phone_for_friends = 2131230916;
    public static final int bind_phone_for_property = 2131230917;
    public static final int bind_phone_success_prompt = 2131230918;
    public static final int bind_success = 2131230919;
    public static final int bind_wechat = 2131230920;
    public static final int bind_wechat_failure = 2131230921;
    public static final int binding = 2131230922;
    public static final int black_add = 2131230923;
    public static final int black_author = 2131230924;
    public static final int black_list = 2131230925;
    public static final int black_remove = 2131230926;
    public static final int blacklist_empty = 2131230927;
    public static final int block_sensitive_word = 2131230928;
    public static final int border_name_angel_heart = 2131230929;
    public static final int border_name_beach = 2131230930;
    public static final int border_name_blink_bear = 2131230931;
    public static final int border_name_bubble = 2131230932;
    public static final int border_name_camera = 2131230933;
    public static final int border_name_car = 2131230934;
    public static final int border_name_cat = 2131230935;
    public static final int border_name_chicken = 2131230936;
    public static final int border_name_dumpling = 2131230937;
    public static final int border_name_envelope = 2131230938;
    public static final int border_name_flower = 2131230939;
    public static final int border_name_girl = 2131230940;
    public static final int border_name_heart = 2131230941;
    public static final int border_name_icecream = 2131230942;
    public static final int border_name_little_bear = 2131230943;
    public static final int border_name_love_bird = 2131230944;
    public static final int border_name_love_envelope = 2131230945;
    public static final int border_name_love_fish = 2131230946;
    public static final int border_name_love_wind = 2131230947;
    public static final int border_name_panda = 2131230948;
    public static final int border_name_pink_flower = 2131230949;
    public static final int border_name_poker = 2131230950;
    public static final int border_name_present = 2131230951;
    public static final int border_name_rabbit = 2131230952;
    public static final int border_name_rose_frame = 2131230953;
    public static final int border_name_scrawl = 2131230954;
    public static final int border_name_see_love = 2131230955;
    public static final int border_name_show_off = 2131230956;
    public static final int border_name_sill = 2131230957;
    public static final int border_name_singing_bird = 2131230958;
    public static final int border_name_stamp = 2131230959;
    public static final int border_name_sun = 2131230960;
    public static final int border_name_white = 2131230961;
    public static final int border_name_yellow_dot = 2131230962;
    public static final int bottom_sheet_behavior = 2131232950;
    public static final int broadcast = 2131230963;
    public static final int broadcast_content = 2131230964;
    public static final int broadcast_content_more = 2131230965;
    public static final int broadcast_content_no_count = 2131230966;
    public static final int broadcast_gift = 2131230967;
    public static final int broadcast_gift_tips = 2131232563;
    public static final int button_for_ssl_go_back = 2131232698;
    public static final int button_for_ssl_go_forward = 2131232699;
    public static final int camera_album = 2131230968;
    public static final int camera_fps_low_alert_message = 2131230969;
    public static final int camera_open_err = 2131230970;
    public static final int camera_permission_granted = 2131230971;
    public static final int camera_permission_title = 2131230972;
    public static final int camera_record_full_screen_guide_desc = 2131230973;
    public static final int camera_record_full_screen_guide_done = 2131230974;
    public static final int camera_record_full_screen_guide_title = 2131230975;
    public static final int camera_speed_fast = 2131230976;
    public static final int camera_speed_normal = 2131230977;
    public static final int camera_speed_slow = 2131230978;
    public static final int camera_speed_very_fast = 2131230979;
    public static final int camera_speed_very_slow = 2131230980;
    public static final int can_not_clip = 2131230981;
    public static final int can_not_delete_playing_music = 2131230982;
    public static final int can_not_delete_playing_photo = 2131230983;
    public static final int can_not_receive_sms = 2131230984;
    public static final int cancel = 2131230985;
    public static final int cancel_assemble_prompt = 2131230986;
    public static final int cancel_download = 2131230987;
    public static final int cancel_editing = 2131230988;
    public static final int cancel_upload = 2131230989;
    public static final int cancel_uploading_prompt = 2131230990;
    public static final int cancel_work_prompt = 2131230991;
    public static final int cancelled = 2131230992;
    public static final int cannot_access_sd_card = 2131230993;
    public static final int cannot_crop_video = 2131230994;
    public static final int cannot_get_image = 2131230995;
    public static final int captcha_login_title = 2131230996;
    public static final int captcha_sent_prompt = 2131230997;
    public static final int capture_delayed_n = 2131230998;
    /**
     * change_phone is also a Layout2 field (2130903115). Passing the wrong one is not caught at
     * compile time because both are int.
     */
    public static final int change_phone = 2131230999;
    public static final int change_phone_name = 2131231000;
    public static final int change_phone_new_tip = 2131231001;
    public static final int change_phone_new_title = 2131231002;
    public static final int change_phone_old_title = 2131231003;
    public static final int change_phone_success = 2131231004;
    public static final int character_counter_pattern = 2131232951;
    public static final int charity_entry_title = 2131231005;
    public static final int charity_gift = 2131231006;
    public static final int charity_gift_first_tips = 2131231007;
    public static final int charity_joined = 2131231008;
    public static final int check_upgrade = 2131231009;
    public static final int choose_reward_type = 2131232746;
    public static final int city_roam = 2131231010;
    public static final int city_search = 2131231011;
    public static final int cleaning = 2131231012;
    public static final int cleaning_up = 2131231013;
    public static final int cleanup = 2131231014;
    /**
     * clear, clip and close (below) each have a same-named Id field with a different value. Code
     * in these areas has to say which holder it means.
     */
    public static final int clear = 2131231015;
    public static final int clear_all_prompt = 2131231016;
    public static final int clear_cache_success = 2131231017;
    public static final int clear_history = 2131231018;
    public static final int clear_list = 2131231019;
    public static final int clear_recent_tags = 2131231020;
    public static final int click_download = 2131231021;
    public static final int click_to_copy = 2131231022;
    public static final int click_to_expand_long_photo = 2131231023;
    public static final int click_to_grant_camera_permission = 2131231024;
    public static final int click_to_grant_external_storage_permission = 2131231025;
    public static final int click_to_grant_record_audio_permission = 2131231026;
    public static final int click_to_next_page = 2131231027;
    public static final int click_to_open = 2131231028;
    public static final int click_to_rebuild = 2131231029;
    public static final int click_to_view_more = 2131231030;
    public static final int clip = 2131231031;
    public static final int clip_video_length = 2131231032;
    public static final int clipping = 2131231033;
    public static final int close = 2131231034;
    public static final int close_effect = 2131231035;
    public static final int close_gifts_effect = 2131231036;
    public static final int close_gifts_effect_tip = 2131232564;
    public static final int com_facebook_image_download_unknown_error = 2131230739;
    public static final int com_facebook_internet_permission_error_message = 2131230740;
    public static final int com_facebook_internet_permission_error_title = 2131230741;
    public static final int com_facebook_like_button_liked = 2131230742;
    public static final int com_facebook_like_button_not_liked = 2131230743;
    public static final int com_facebook_loading = 2131230744;
    public static final int com_facebook_loginview_cancel_action = 2131230745;
    public static final int com_facebook_loginview_log_in_button = 2131230746;
    public static final int com_facebook_loginview_log_in_button_long = 2131230747;
    public static final int com_facebook_loginview_log_out_action = 2131230748;
    public static final int com_facebook_loginview_log_out_button = 2131230749;
    public static final int com_facebook_loginview_logged_in_as = 2131230750;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131230751;
    public static final int com_facebook_send_button_text = 2131230752;
    public static final int com_facebook_share_button_text = 2131230753;
    public static final int com_facebook_tooltip_default = 2131230754;
    public static final int com_kakao_account_cancel = 2131232700;
    public static final int com_kakao_account_cancel_tts = 2131232701;
    public static final int com_kakao_cancel_button = 2131232702;
    public static final int com_kakao_confirm_logout = 2131232703;
    public static final int com_kakao_confirm_unlink = 2131232704;
    public static final int com_kakao_kakaostory_account = 2131232705;
    public static final int com_kakao_kakaostory_account_tts = 2131232706;
    public static final int com_kakao_kakaotalk_account = 2131232707;
    public static final int com_kakao_kakaotalk_account_tts = 2131232708;
    public static final int com_kakao_login_button = 2131232709;
    public static final int com_kakao_login_button_tts = 2131232710;
    public static final int com_kakao_login_image_tts = 2131232711;
    public static final int com_kakao_logout_button = 2131232712;
    public static final int com_kakao_ok_button = 2131232713;
    public static final int com_kakao_other_kakaoaccount = 2131232714;
    public static final int com_kakao_other_kakaoaccount_tts = 2131232715;
    public static final int com_kakao_profile_nickname = 2131232952;
    public static final int com_kakao_profile_userId = 2131232716;
    public static final int com_kakao_talk_chooser_text = 2131232717;
    public static final int com_kakao_tokeninfo_button = 2131232718;
    public static final int com_kakao_unlink_button = 2131232719;
    /**
     * comment is also an Id field (2131690300). Here it is 2131231037.
     */
    public static final int comment = 2131231037;
    public static final int comment_limit = 2131231038;
    public static final int comment_your_photo = 2131231039;
    public static final int common_google_play_services_enable_button = 2131230755;
    public static final int common_google_play_services_enable_text = 2131230756;
    public static final int common_google_play_services_enable_title = 2131230757;
    public static final int common_google_play_services_install_button = 2131230758;
    public static final int common_google_play_services_install_text_phone = 2131230759;
    public static final int common_google_play_services_install_text_tablet = 2131230760;
    public static final int common_google_play_services_install_title = 2131230761;
    public static final int common_google_play_services_notification_ticker = 2131230762;
    public static final int common_google_play_services_unknown_issue = 2131230763;
    public static final int common_google_play_services_unsupported_text = 2131230764;
    public static final int common_google_play_services_unsupported_title = 2131230765;
    public static final int common_google_play_services_update_button = 2131230766;
    public static final int common_google_play_services_update_text = 2131230767;
    public static final int common_google_play_services_update_title = 2131230768;
    public static final int common_google_play_services_updating_text = 2131230769;
    public static final int common_google_play_services_updating_title = 2131230770;
    public static final int common_google_play_services_wear_update_text = 2131230771;
    public static final int common_open_on_phone = 2131230772;
    public static final int common_signin_button_text = 2131230773;
    public static final int common_signin_button_text_long = 2131230774;
    public static final int complete_information = 2131231040;
    public static final int confirm = 2131231041;
    public static final int confirm_download_gift_res = 2131231042;
    public static final int confirm_to_delete_message = 2131231043;
    public static final int connect = 2131231044;
    public static final int contact_us = 2131231045;
    public static final int contacts = 2131231046;
    public static final int contacts_empty_prompt = 2131231047;
    public static final int contacts_err = 2131231048;
    public static final int contacts_grant_permission = 2131231049;
    public static final int contacts_no_permission = 2131231050;
    public static final int contacts_permission_guidance_message = 2131231051;
    public static final int contacts_permission_guidance_title = 2131231052;
    public static final int contacts_read_allow = 2131231053;
    public static final int contacts_read_failed = 2131231054;
    public static final int contacts_read_prompt = 2131231055;
    public static final int continue_edit = 2131231056;
    public static final int continue_recharge = 2131232747;
    public static final int continue_with_facebook = 2131231057;
    public static final int continue_with_google = 2131231058;
    public static final int continue_with_instagram = 2131231059;
    public static final int continue_with_kakao = 2131231060;
    public static final int continue_with_line = 2131231061;
    public static final int continue_with_mail = 2131231062;
    public static final int continue_with_naver = 2131231063;
    public static final int continue_with_phone = 2131231064;
    public static final int continue_with_qq = 2131231065;
    public static final int continue_with_sina = 2131231066;
    public static final int continue_with_twitter = 2131231067;
    public static final int continue_with_vk = 2131231068;
    public static final int continue_with_wechat = 2131231069;
    public static final int continue_with_zalo = 2131231070;
    public static final int contributor = 2131231071;
    public static final int copy = 2131231072;
    public static final int copy_to_all = 2131231073;
    public static final int copy_to_clipboard_successfully = 2131231074;
    public static final int copy_to_next = 2131231075;
    public static final int copy_to_next_5_photos = 2131231076;
    public static final int copyed_to_clipboard = 2131231077;
    public static final int copylink = 2131231078;
    public static final int copyright_statement = 2131231079;
    public static final int core_com_kakao_sdk_loading = 2131232720;
    public static final int countdown_minute = 2131232917;
    public static final int countdown_minutes = 2131232918;
    public static final int country_code_empty_prompt = 2131231080;
    public static final int coupon = 2131231081;
    public static final int coupon_notice_dialog_message = 2131231082;
    public static final int coupon_withdraw_deposit = 2131232748;
    /**
     * cover is also declared in Id, as 2131690045.
     */
    public static final int cover = 2131231083;
    public static final int cover_version = 2131231084;
    public static final int cover_version_post = 2131231085;
/**
 * Resource id constants.
 */
    /** String resource ids. */

        public static final int create = 2131231086;
        public static final int create_from_video = 2131231087;
        public static final int create_new_conversation = 2131231088;
        public static final int crop = 2131231089;
        public static final int cruel_no = 2131231090;
        public static final int current_red_packet_amount = 2131232565;
        public static final int current_step_desc = 2131231091;
        public static final int data_invalid = 2131231092;
        public static final int datetime = 2131231093;
        public static final int datetime_format = 2131231094;
        public static final int dbl_click_to_edit = 2131231095;
        public static final int decoration = 2131231096;
        public static final int default_web_title = 2131231097;
        public static final int define_roundedimageview = 2131232954;
        public static final int delete_all = 2131231098;
        public static final int delete_frame_limit = 2131231099;
        public static final int delete_my_music_confirm_title = 2131231100;
        public static final int delete_selected = 2131231101;
        public static final int delete_sensitive_word_confirm = 2131231102;
        public static final int deleting = 2131231103;
        /**
         * detail here is 2131231104. Id.detail is 2131690191.
         */
        public static final int detail = 2131231104;
        public static final int detail_ad_download_net_tip = 2131231105;
        public static final int detail_ad_download_wait = 2131231106;
        public static final int detail_ad_download_waiting = 2131231107;
        public static final int dialog_not_login_share_prompt = 2131231108;
        public static final int dialog_register_back_prompt = 2131231109;
        public static final int dialog_register_back_title = 2131231110;
        public static final int disable_others_save = 2131231111;
        public static final int disable_others_save_prompt = 2131231112;
        public static final int disable_stranger_comment = 2131231113;
        public static final int disable_stranger_comment_prompt = 2131231114;
        public static final int disable_stranger_mail = 2131231115;
        public static final int disable_stranger_mail_prompt = 2131231116;
        public static final int disable_switch_magic_emoji = 2131231117;
        public static final int discard = 2131231118;
        public static final int discovery_search_hint_text = 2131231119;
        public static final int disk_free_space_limit = 2131231120;
        public static final int dislike_feed_success = 2131231121;
        public static final int dislike_feed_success_detail = 2131231122;
        public static final int dislike_live_feed_success = 2131232566;
        public static final int dislike_live_success_detail = 2131232567;
        public static final int dislike_photo_tips = 2131231123;
        public static final int do_you_want_delete = 2131231124;
        public static final int double_click_local_for_roam = 2131231125;
        public static final int download_apk_success_prompt = 2131231126;
        public static final int download_confim_content = 2131231127;
        public static final int download_file_success_prompt = 2131231128;
        public static final int download_pause = 2131231129;
        public static final int download_resume = 2131231130;
        public static final int download_right_now = 2131231131;
        public static final int download_title_downloading = 2131231132;
        public static final int downloading = 2131231133;
        public static final int downloading_tencent_manager = 2131231134;
        public static final int drawing_gift_empty = 2131231135;
        public static final int drawing_gift_history_empty = 2131231136;
        public static final int drawing_gift_price = 2131232568;
        public static final int drawing_gift_suffix = 2131231137;
        public static final int drawing_gift_too_large = 2131231138;
        public static final int drawing_gift_too_less = 2131231139;
        public static final int edit = 2131231140;
        public static final int edit_avatar = 2131231141;
        public static final int edit_image = 2131231142;
        public static final int edit_magic_finger_tips = 2131231143;
        public static final int edit_post = 2131231144;
        public static final int edit_post_name = 2131231145;
        public static final int edit_profile_info = 2131231146;
        public static final int edit_resource_3g = 2131231147;
        public static final int edit_resource_download = 2131231148;
        public static final int edit_resource_downloading = 2131231149;
        public static final int edit_resource_net_failed = 2131231150;
        public static final int edit_resource_redownload = 2131231151;
        public static final int editor_full_screen_hint = 2131231152;
        public static final int effect_black_magic = 2131231153;
        public static final int effect_carnival = 2131231154;
        public static final int effect_carousel = 2131231155;
        public static final int effect_dazzled = 2131231156;
        public static final int effect_electric_flint = 2131231157;
        public static final int effect_ghost_trail = 2131231158;
        public static final int effect_illusion = 2131231159;
        public static final int effect_max_time_hint = 2131231160;
        public static final int effect_repeat = 2131231161;
        public static final int effect_revert = 2131231162;
        public static final int effect_scarytv = 2131231163;
        public static final int effect_slow = 2131231164;
        public static final int effect_soulstuff = 2131231165;
        public static final int effect_speaker = 2131231166;
        public static final int effect_spooky = 2131231167;
        public static final int effect_the_wave = 2131231168;
        public static final int effects = 2131231169;
        public static final int email = 2131231170;
        public static final int email_empty_prompt = 2131231171;
        public static final int email_hint = 2131231172;
        public static final int email_illegal_prompt = 2131231173;
        public static final int emotion = 2131231174;
        public static final int empty_live_admin_list_prompt = 2131231175;
        public static final int empty_live_admin_list_prompt_new = 2131231176;
        public static final int empty_photo_goto_camera_prompt = 2131231177;
        public static final int empty_photo_prompt = 2131231178;
        public static final int empty_picker_guide = 2131232749;
        public static final int empty_prompt = 2131231179;
        public static final int empty_user_text = 2131231180;
        public static final int enter_id_hint = 2131231181;
        public static final int enter_name_hint = 2131231182;
        public static final int eraser = 2131231183;
        public static final int error = 2131231184;
        public static final int error_3rd_platform = 2131231185;
        public static final int error_prompt = 2131231186;
        public static final int exchange = 2131231187;
        public static final int exchange_failure = 2131231188;
        public static final int exchange_kwai_coin_min_hint = 2131232569;
        public static final int exchange_kwai_coin_must_integer = 2131232570;
        public static final int exchange_kwai_coin_unit = 2131232571;
        public static final int exchange_success_desc = 2131232572;
        public static final int exchange_success_title = 2131231189;
        public static final int existed_sensitive_word = 2131231190;
        public static final int exit_press_again = 2131231191;
        public static final int explore = 2131231192;
        public static final int explore_friend = 2131231193;
        public static final int explore_friend_QQ = 2131231194;
        public static final int explore_friend_QQ_name = 2131231195;
        public static final int explore_friend_btn_qq_permission = 2131231196;
        public static final int explore_friend_connect = 2131231197;
        public static final int explore_friend_connect_contact = 2131231198;
        public static final int explore_friend_contact_friend = 2131231199;
        public static final int explore_friend_contact_number_in_kwai = 2131231200;
        public static final int explore_friend_contact_permission_tip = 2131231201;
        public static final int explore_friend_expand = 2131231202;
        public static final int explore_friend_find_contact = 2131231203;
        public static final int explore_friend_find_follow_QQ = 2131231204;
        public static final int explore_friend_find_follow_contact = 2131231205;
        public static final int explore_friend_find_qq = 2131231206;
        public static final int explore_friend_follow = 2131231207;
        public static final int explore_friend_follow_interested_people = 2131231208;
        public static final int explore_friend_follow_known_people = 2131231209;
        public static final int explore_friend_follow_tip = 2131231210;
        public static final int explore_friend_goto_follow = 2131231211;
        public static final int explore_friend_interest_people = 2131231212;
        public static final int explore_friend_invite_friend = 2131231213;
        public static final int explore_friend_new_firend = 2131231214;
        public static final int explore_friend_news = 2131231215;
        public static final int explore_friend_news_tip = 2131231216;
        public static final int explore_friend_no_contact_friend = 2131231217;
        public static final int explore_friend_no_qq_friend = 2131231218;
        public static final int explore_friend_no_qqfriend = 2131231219;
        public static final int explore_friend_notify = 2131231220;
        public static final int explore_friend_notify_tip = 2131231221;
        public static final int explore_friend_post_tip = 2131231222;
        public static final int explore_friend_qq_expire_tip = 2131231223;
        public static final int explore_friend_qq_number_in_kwai = 2131231224;
        public static final int explore_friend_qq_permission_tip = 2131231225;
        public static final int explore_friend_relate_tip = 2131231226;
        public static final int explore_friend_tips_title_qq = 2131231227;
        public static final int explore_friend_tips_title_qq_again = 2131231228;
        public static final int explore_friend_welcome = 2131231229;
        public static final int explore_guide_content = 2131231230;
        public static final int export_gif_to = 2131231231;
        public static final int face_background_blur = 2131231232;
        public static final int face_foreground_blur = 2131231233;
        public static final int face_mosaic = 2131231234;
        public static final int facebook = 2131231235;
        public static final int facebook_app_id = 2131231236;
        public static final int facebook_sdk_app_id = 2131232960;
        public static final int fail_and_retry = 2131231237;
        public static final int fail_download = 2131231238;
        public static final int fail_fast_forward = 2131231239;
        public static final int fail_to_capture = 2131231240;
        public static final int fail_to_clip_audio = 2131231241;
        public static final int fail_to_export = 2131231242;
        public static final int fail_to_open_photo = 2131231243;
        public static final int fail_to_play_music = 2131231244;
        public static final int fail_to_play_video = 2131231245;
        public static final int fail_to_preview = 2131231246;
        public static final int fail_to_share_to_qq = 2131231247;
        public static final int fail_to_share_to_wechat_friend = 2131231248;
        public static final int fail_to_share_to_wechat_timeline = 2131231249;
        public static final int fail_to_split_video = 2131231250;
        public static final int fans4u_notification_pushed = 2131231251;
        public static final int fans_headline = 2131231252;
        public static final int fans_headline_tip = 2131231253;
        public static final int fans_notificate_live = 2131232573;
        public static final int fans_notification = 2131231254;
        public static final int fans_notification_push_closed = 2131231255;
        public static final int fans_notification_push_closed_tip = 2131231256;
        public static final int fans_notification_push_open = 2131231257;
        public static final int fans_notification_pushed = 2131231258;
        public static final int fans_page_before = 2131231259;
        public static final int faq = 2131231260;
        public static final int feature_not_support = 2131231261;
        public static final int feed_detail_like_count = 2131231262;
        public static final int feedback_qq = 2131231263;
        public static final int feedback_wap_success = 2131231264;
        public static final int female = 2131231265;
        public static final int file_length_too_large_tip_with_limit = 2131231266;
        public static final int file_not_found = 2131231267;
        /**
         * Every filter_ name from filter_1943 through filter_V_Yaoyuandeshouwangzhe is repeated in
         * Id with values near 2131689485. StringIds.filter_1943 is 2131231268 while Id.filter_1943
         * is 2131689485, so the holder decides whether a name string or a view is addressed.
         */
        public static final int filter_1943 = 2131231268;
        public static final int filter_B_Hongchun = 2131231269;
        public static final int filter_B_Qingxi = 2131231270;
        public static final int filter_B_Weiguang = 2131231271;
        public static final int filter_Clarendon = 2131231272;
        public static final int filter_F_Meiwei = 2131231273;
        public static final int filter_Gingham = 2131231274;
        public static final int filter_Kelvin = 2131231275;
        public static final int filter_PARI_01 = 2131232750;
        public static final int filter_PARI_02 = 2131232751;
        public static final int filter_PARI_03 = 2131232752;
        public static final int filter_PARI_07 = 2131232753;
        public static final int filter_PARI_08 = 2131232754;
        public static final int filter_V_Jucilang = 2131231276;
        public static final int filter_V_Lanbaoshi = 2131231277;
        public static final int filter_V_Yangguangchanlanderizi = 2131231278;
        public static final int filter_V_Yaoyuandeshouwangzhe = 2131231279;
        public static final int filter_bfeiyan = 2131232755;
        public static final int filter_bqingxi = 2131232756;
        public static final int filter_bweiguang = 2131232757;
        public static final int filter_byinghua = 2131232758;
        public static final int filter_byum1 = 2131232759;
        public static final int filter_byum2 = 2131232760;
        public static final int filter_chuxue10 = 2131232761;
        public static final int filter_colorowsuc01 = 2131232762;
        public static final int filter_effect = 2131231280;
        public static final int filter_huarui3 = 2131232763;
        public static final int filter_interphoto_stillness = 2131232764;
        public static final int filter_name_blur = 2131231281;
        public static final int filter_name_colormatrix_abaose = 2131231282;
        public static final int filter_name_colormatrix_danhuang = 2131231283;
        public static final int filter_name_colormatrix_gray = 2131231284;
        public static final int filter_name_colormatrix_lanzi = 2131231285;
        public static final int filter_name_colormatrix_lomo = 2131231286;
        public static final int filter_name_colormatrix_lvhong = 2131231287;
        public static final int filter_name_colormatrix_lvhuang = 2131231288;
        public static final int filter_name_colormatrix_nuanhong = 2131231289;
        public static final int filter_name_colormatrix_wenhong = 2131231290;
        public static final int filter_name_softglow = 2131231291;
        public static final int filter_photos = 2131231292;
        public static final int filter_qiancha = 2131231293;
        public static final int filter_qiaokeli8 = 2131232765;
        public static final int filter_qingning7 = 2131232766;
        public static final int filter_qiushi = 2131231294;
        public static final int filter_senxi6 = 2131232767;
        public static final int filter_shaonv2 = 2131232768;
        public static final int filter_shuiguang4 = 2131232769;
        public static final int filter_tianmei1 = 2131232770;
        public static final int filter_vueb2 = 2131232771;
        public static final int filter_vuef1 = 2131232772;
        public static final int filter_vuel3 = 2131232773;
        public static final int filter_vues1 = 2131232774;
        public static final int filter_wenyi9 = 2131232775;
        public static final int filter_xiyan = 2131231295;
        public static final int filter_xiyan5 = 2131232776;
        public static final int filter_yishan_luoji = 2131232777;
        public static final int filter_yishan_tanxiangshan = 2131232778;
        public static final int find = 2131231296;
        public static final int find_friends = 2131231297;
        public static final int find_friends_in_contacts = 2131231298;
        public static final int finish = 2131231299;
        public static final int fist_time_picker_guide = 2131232779;
        public static final int fiter_bohe = 2131231300;
        public static final int fiter_hupo = 2131231301;
        public static final int fiter_jiaopian = 2131231302;
        public static final int fiter_lomo = 2131231303;
        public static final int fiter_moke = 2131231304;
        public static final int fiter_nianhua = 2131231305;
        public static final int fiter_qiangwei = 2131231306;
        public static final int fiter_riluo = 2131231307;
        public static final int fiter_yinyu = 2131231308;
        public static final int fliter_chenshuang = 2131231309;
        public static final int flow_fee_play_continue = 2131231310;
        public static final int flow_free_service = 2131231311;
        public static final int flow_free_service_active = 2131231312;
        public static final int flow_free_service_book = 2131232574;
        public static final int flow_free_service_close_tip = 2131231313;
        public static final int flow_free_service_closed = 2131231314;
        public static final int flow_free_service_goto = 2131231315;
        public static final int flow_free_service_live_unstable = 2131232575;
        public static final int flow_free_service_open = 2131231316;
        public static final int flow_free_service_play_unstable = 2131231317;
        public static final int flow_free_service_playing = 2131231318;
        public static final int flow_free_service_push_live_network_tip_state_probably = 2131232576;
        public static final int flow_free_service_push_live_network_tip_state_surely = 2131232577;
        public static final int flow_free_service_push_live_unstable = 2131232578;
        public static final int flow_free_service_watch_network_tip_user_state_probably = 2131231319;
        public static final int flow_free_service_watch_unstable = 2131232579;
        public static final int flow_free_video_live = 2131232580;
        public static final int flow_free_watch_continue = 2131231320;
        public static final int fold_up = 2131231321;
        /**
         * follow and following (below) are also Id fields (2131690258 and 2131690644).
         */
        public static final int follow = 2131231322;
        public static final int follow_by_watching_live_text = 2131231323;
        public static final int follow_contacts_friends = 2131231324;
        public static final int follow_guide_content = 2131231325;
        public static final int follow_page_empty_detail = 2131231326;
        public static final int follow_page_empty_title = 2131231327;
        public static final int follow_successfully = 2131231328;
        public static final int followed = 2131231329;
        public static final int followed_each_other_friends = 2131231330;
        public static final int follower = 2131231331;
        public static final int follower_got = 2131231332;
        public static final int followers_title = 2131231333;
        public static final int following = 2131231334;
        public static final int font_family_black = 2131232962;
        public static final int font_family_condensed = 2131232963;
        public static final int font_family_light = 2131232964;
        public static final int font_family_medium = 2131232965;
        public static final int font_family_regular = 2131232966;
        public static final int font_family_thin = 2131232967;
        public static final int forenoon = 2131231335;
        public static final int forget_account_password = 2131231336;
        public static final int forget_password = 2131231337;
        public static final int forward_failed = 2131231338;
        public static final int forward_successfully = 2131231339;
        public static final int friends = 2131231340;
        public static final int friends_by_platform = 2131231341;
        public static final int from_camera = 2131231342;
        public static final int from_gallery = 2131231343;
        public static final int frozen_follow = 2131231344;
        public static final int funds_to_account_in_24hours = 2131231345;
        public static final int gender = 2131231346;
        public static final int gender_label = 2131231347;
        public static final int general_permission_guidance_title = 2131231348;
        public static final int generating = 2131231349;
        public static final int get_verification_code = 2131231350;
        public static final int gift_number_exceed = 2131231351;
        public static final int gift_received = 2131232780;
        public static final int gift_unit = 2131231352;
        public static final int gifts_count_combo = 2131231353;
        public static final int gifts_effect = 2131231354;
        public static final int gifts_effect_closed_by_anchor = 2131232581;
        public static final int gifts_given = 2131231355;
        public static final int gifts_given_to = 2131231356;
        public static final int gifts_given_to_with_combo = 2131231357;
        public static final int give_up = 2131231358;
        public static final int giveup_video = 2131231359;
        public static final int go_back = 2131231360;
        public static final int go_bind = 2131231361;
        public static final int go_publishing = 2131231362;
        public static final int go_upload = 2131231363;
        public static final int google_app_name = 2131231364;
        public static final int gossips = 2131231365;
        public static final int got_it = 2131231366;
        public static final int goto_bind = 2131231367;
        public static final int goto_recharge = 2131232781;
        public static final int goto_shoot = 2131231368;
        public static final int grant_contacts_permission = 2131231369;
        public static final int green_diamond = 2131231370;
        public static final int green_diamond_amount = 2131231371;
        public static final int green_diamond_amount_not_enough = 2131231372;
        public static final int green_diamond_count = 2131231373;
        public static final int green_diamond_to_kwai_coin = 2131232582;
        public static final int green_diamond_withdraw = 2131231374;
        public static final int green_diamond_withdraw_desc = 2131231375;
        public static final int guide_card_QQ_button_title = 2131231376;
        public static final int guide_card_QQ_detail = 2131231377;
        public static final int guide_card_QQ_title = 2131231378;
        public static final int guide_card_avatar_button_title = 2131231379;
        public static final int guide_card_avatar_detail = 2131231380;
        public static final int guide_card_avatar_title = 2131231381;
        public static final int guide_card_contact_button_title = 2131231382;
        public static final int guide_card_contact_detail = 2131231383;
        public static final int guide_card_contact_title = 2131231384;
        public static final int guide_card_phone_button_title = 2131231385;
        public static final int guide_card_phone_detail = 2131231386;
        public static final int guide_card_phone_title = 2131231387;
        public static final int guide_notification_push_open = 2131231388;
        public static final int guide_notification_push_open_dialog_sub_title = 2131232583;
        public static final int guide_notification_push_open_sub_title = 2131231389;
        public static final int guide_notification_push_open_title = 2131231390;
        public static final int has_liked = 2131231391;
        public static final int have_not_use_any_produce = 2131231392;
        public static final int have_not_use_anyting = 2131231393;
        public static final int headline = 2131231394;
        public static final int hidden_feature = 2131231395;
        public static final int history_record = 2131231396;
        /**
         * home is also an Id field, holding 2131689506.
         */
        public static final int home = 2131231397;
        public static final int home_icon_relation_friend = 2131231398;
        public static final int home_tab_follow = 2131231399;
        public static final int hottest = 2131231400;
        public static final int i_sure = 2131231401;
        public static final int id_number = 2131231402;
        public static final int id_verify = 2131231403;
        public static final int ijkplayer_dummy = 2131232974;
        public static final int im_linking = 2131231404;
        public static final int im_service_unavailable = 2131231405;
        public static final int image_2_video = 2131231406;
        public static final int image_download_failed = 2131231407;
        public static final int image_file_exception = 2131231408;
        public static final int image_message_placeholder = 2131231409;
        public static final int image_save_failed = 2131231410;
        /**
         * This is 2131231411 and the next literal, in_use_device, is 2131231413. The value in
         * between, 2131231412, belongs to imitation_exit_music_warn_title, which is declared much
         * further down as a blank final. Scanning the literals alone therefore does not show every
         * value this holder uses.
         */
        public static final int image_saved_to_album = 2131231411;
        public static final int in_use_device = 2131231413;
        public static final int inform = 2131231414;
        public static final int inform_photo_prompt = 2131231415;
        public static final int inform_successfully = 2131231416;
        public static final int inform_user_prompt = 2131231417;
        public static final int input_alipay_account = 2131232584;
        public static final int input_alipay_name = 2131232585;
        public static final int input_email_hint = 2131231418;
        public static final int input_exchange_green_diamond_nums = 2131231419;
        public static final int input_exchange_yellow_diamond_nums = 2131231420;
        public static final int input_gender_prompt = 2131231421;
        public static final int input_invalid = 2131231422;
        public static final int input_live_title = 2131232586;
// Holds the nested StringIds class, a run of string resource identifiers.
        public static final int input_nick_name = 2131231423;
        public static final int input_nickname_prompt = 2131231424;
        public static final int input_password_hint = 2131231425;
        public static final int input_password_prompt = 2131231426;
        public static final int input_recharge_RMB_amount = 2131231427;
        public static final int input_recharge_amount = 2131232587;
        public static final int input_recharge_kwai_coin_amount = 2131232588;
        public static final int input_red_packet_number = 2131232589;
        public static final int input_sensitive_word_tip = 2131231428;
        public static final int input_total_kwai_coin = 2131232590;
        public static final int input_verification_code = 2131231429;
        public static final int input_verify_code_hint = 2131231430;
        public static final int input_verify_code_prompt = 2131231431;
        public static final int input_withdraw_green_diamond_nums = 2131231432;
        public static final int input_withdraw_money = 2131231433;
        public static final int input_withdraw_yellow_diamond_nums = 2131231434;
        public static final int install_apk = 2131231435;
        public static final int install_now = 2131231436;
        public static final int instrumental_music = 2131231437;
        public static final int introduction_empty = 2131231438;
        public static final int invalid_password = 2131231439;
        public static final int invalid_qq = 2131231440;
        public static final int invite = 2131232591;
        public static final int invite_description = 2131232592;
        public static final int invite_tips = 2131232593;
        public static final int is_following = 2131231441;
        public static final int join_now = 2131231442;
        /**
         * joint also names a Layout2 field, holding 2130903239.
         */
        public static final int joint = 2131231443;
        public static final int just_now = 2131231444;
        public static final int kakao_app_name = 2131231445;
        public static final int kit_name = 2131232975;
        public static final int know_already = 2131231446;
        public static final int ktv = 2131231447;
        public static final int ktv_category = 2131231448;
        public static final int ktv_choose_accompany = 2131231449;
        public static final int ktv_coved_count = 2131231450;
        public static final int ktv_coved_count_no_friend = 2131231451;
        public static final int ktv_downloading = 2131231452;
        public static final int ktv_edit_change_cover = 2131232782;
        public static final int ktv_edit_quit_cancel = 2131232783;
        public static final int ktv_edit_quit_retry = 2131232784;
        public static final int ktv_edit_volumn = 2131231453;
        public static final int ktv_editor = 2131231454;
        public static final int ktv_editor_echo = 2131231455;
        public static final int ktv_editor_effect = 2131231456;
        public static final int ktv_editor_effect_banana = 2131231457;
        public static final int ktv_editor_effect_chorus = 2131231458;
        public static final int ktv_editor_effect_classic = 2131231459;
        public static final int ktv_editor_effect_echo = 2131231460;
        public static final int ktv_editor_effect_electronic = 2131231461;
        public static final int ktv_editor_effect_loli = 2131231462;
        public static final int ktv_editor_effect_popular = 2131231463;
        public static final int ktv_editor_effect_reverb = 2131231464;
        public static final int ktv_editor_effect_robet = 2131231465;
        public static final int ktv_editor_effect_thick = 2131231466;
        public static final int ktv_editor_effect_uncle = 2131231467;
        public static final int ktv_editor_volumn = 2131231468;
        public static final int ktv_editor_volumn_accompany = 2131231469;
        public static final int ktv_editor_volumn_record = 2131231470;
        public static final int ktv_effect_noise = 2131231471;
        public static final int ktv_empty_used_melody = 2131231472;
        public static final int ktv_finish_record_confirm = 2131231473;
        public static final int ktv_headset_unplugged_alert = 2131231474;
        public static final int ktv_load_fail_retry = 2131231475;
        public static final int ktv_melody_mode_tip = 2131231476;
        public static final int ktv_melody_selection_free = 2131231477;
        public static final int ktv_melody_selection_full = 2131231478;
        public static final int ktv_melody_selection_hot = 2131231479;
        public static final int ktv_mode_mv = 2131231480;
        public static final int ktv_quit_comfirm = 2131231481;
        public static final int ktv_rank_daily = 2131231482;
        public static final int ktv_rank_empty = 2131232785;
        public static final int ktv_rank_follow = 2131231483;
        public static final int ktv_rank_weekly = 2131231484;
        public static final int ktv_recording = 2131231485;
        public static final int ktv_recording_quit_confirm = 2131231486;
        public static final int ktv_remove_fail = 2131231487;
        public static final int ktv_retry = 2131231488;
        public static final int ktv_retry_confirm = 2131231489;
        public static final int ktv_search_hint = 2131231490;
        public static final int ktv_selection_end = 2131231491;
        public static final int ktv_selection_start = 2131231492;
        public static final int ktv_share_allow_bgm = 2131231493;
        public static final int ktv_sing_one_person = 2131231494;
        public static final int ktv_switch_mode_success = 2131231495;
        public static final int ktv_tab_recommend = 2131231496;
        public static final int ktv_uesd = 2131231497;
        public static final int ktv_use_as_soundtrack_female = 2131231498;
        public static final int ktv_use_as_soundtrack_male = 2131231499;
        public static final int ktv_use_as_soundtrack_unknown = 2131231500;
        public static final int ktv_use_headset = 2131231501;
        public static final int ktv_used_remove_confirm = 2131231502;
        public static final int ktv_wait_for_u = 2131231503;
        public static final int kwai_app_name = 2131231504;
        public static final int kwai_balance = 2131232594;
        public static final int kwai_coin = 2131232595;
        public static final int kwai_coin_count = 2131232596;
        public static final int kwai_coin_unit = 2131232597;
        public static final int kwai_file_cache = 2131231505;
        public static final int kwai_id_confirm_tip = 2131231506;
        public static final int kwai_id_copied = 2131231507;
        public static final int kwai_id_edit_hint = 2131231508;
        public static final int kwai_id_format_tip = 2131231509;
        public static final int kwai_id_prompt = 2131231510;
        public static final int kwai_id_set_tip = 2131231511;
        public static final int kwai_identity = 2131231512;
        public static final int kwai_identity_set_success = 2131231513;
        public static final int kwai_identity_title = 2131231514;
        public static final int kwai_live_rule = 2131232598;
        public static final int kwai_login = 2131231515;
        public static final int kwai_money_count = 2131232599;
        public static final int laboratory = 2131232600;
        public static final int lacking_money = 2131232601;
        public static final int lacking_money_desc = 2131232602;
        public static final int landing_page_bind_now = 2131231516;
        public static final int landing_page_bind_phone = 2131231517;
        public static final int landing_page_left_sent_count_prefix = 2131231518;
        public static final int landing_page_not_received_video = 2131231519;
        public static final int landing_page_not_received_video_exercise = 2131232786;
        public static final int landing_page_redpack_money_count = 2131232787;
        public static final int landing_page_redpack_not_remove = 2131232788;
        public static final int landing_page_sent_to_friend = 2131231520;
        public static final int landing_page_shoot = 2131231521;
        public static final int landing_page_tab_received = 2131231522;
        public static final int landing_page_tab_received_exercise = 2131232789;
        public static final int landing_page_tab_sent = 2131231523;
        public static final int landing_page_tab_sent_exercise = 2131232790;
        public static final int landing_page_total_sent_count_prefix = 2131231524;
        public static final int landing_page_total_sent_count_suffix = 2131232791;
        public static final int landing_page_total_sent_count_suffix_exercise = 2131232792;
        public static final int landing_page_withdraw = 2131232793;
        public static final int last_page_tips = 2131231525;
        public static final int later = 2131231526;
        public static final int latest_contact = 2131231527;
        public static final int latest_conversation = 2131231528;
        public static final int launch_ad_skip = 2131231529;
        public static final int leave_a_message = 2131231530;
        public static final int lets_go = 2131231531;
        public static final int library_roundedimageview_author = 2131232976;
        public static final int library_roundedimageview_authorWebsite = 2131232977;
        public static final int library_roundedimageview_isOpenSource = 2131232978;
        public static final int library_roundedimageview_libraryDescription = 2131232979;
        public static final int library_roundedimageview_libraryName = 2131232980;
        public static final int library_roundedimageview_libraryVersion = 2131232981;
        public static final int library_roundedimageview_libraryWebsite = 2131232982;
        public static final int library_roundedimageview_licenseId = 2131232983;
        public static final int library_roundedimageview_repositoryLink = 2131232984;
        public static final int like = 2131231532;
        public static final int like_guide_content_on_actionbar = 2131231533;
        public static final int like_guide_content_on_player_view = 2131231534;
        public static final int like_n_photos = 2131231535;
        public static final int like_reach_limit = 2131231536;
        public static final int like_your_photo = 2131231537;
        public static final int liked = 2131231538;
        public static final int liked_product = 2131231539;
        public static final int likes_title = 2131231540;
        public static final int line = 2131231541;
        public static final int liv = 2131232721;
        public static final int live = 2131232603;
        public static final int live_add_admin_success = 2131231542;
        public static final int live_add_super_admin_success = 2131231543;
        public static final int live_adjust_brightness = 2131231544;
        public static final int live_adjust_volume = 2131231545;
        public static final int live_admin = 2131231546;
        public static final int live_admin_added_success = 2131231547;
        public static final int live_admin_cancel = 2131231548;
        public static final int live_admin_promotion_prompt_content = 2131231549;
        public static final int live_admin_promotion_prompt_title = 2131231550;
        public static final int live_admin_removed_success = 2131231551;
        public static final int live_admin_set = 2131231552;
        public static final int live_admin_settings = 2131231553;
        public static final int live_anchor_close_cancel = 2131231554;
        public static final int live_anchor_close_ok = 2131231555;
        public static final int live_anchor_close_tip = 2131232604;
        public static final int live_anchor_leave_tip = 2131231556;
        public static final int live_anchor_sharing_tip = 2131232605;
        public static final int live_anchor_weak_network_tip = 2131231557;
        public static final int live_audience_pip_tip = 2131231558;
        public static final int live_audiences = 2131231559;
        public static final int live_auth_record_fail = 2131231560;
        public static final int live_auth_reshoot = 2131231561;
        public static final int live_auth_reupload = 2131231562;
        public static final int live_auth_should_upload = 2131231563;
        public static final int live_auth_submit = 2131231564;
        public static final int live_auth_upload_fail = 2131231565;
        public static final int live_auth_user_canceled = 2131231566;
        public static final int live_blacklist_history = 2131231567;
        public static final int live_blacklist_tip = 2131231568;
        public static final int live_block_operation_by_admin = 2131231569;
        public static final int live_chat_accept = 2131231570;
        public static final int live_chat_close_confirm = 2131231571;
        public static final int live_chat_connect_limit_tips = 2131231572;
        public static final int live_chat_failed_to_establish_connection = 2131231573;
        public static final int live_chat_guest_version_too_old = 2131231574;
        public static final int live_chat_hanging_up = 2131231575;
        public static final int live_chat_invitation_timeout = 2131231576;
        public static final int live_chat_link_broadcast_tips = 2131231577;
        public static final int live_chat_link_broken = 2131231578;
        public static final int live_chat_link_receive_tips = 2131231579;
        public static final int live_chat_linking = 2131231580;
        public static final int live_chat_reject = 2131231581;
        public static final int live_chat_reject_tips = 2131231582;
        public static final int live_chating = 2131231583;
        public static final int live_confirm_add_admin = 2131231584;
        public static final int live_confirm_add_super_admin = 2131231585;
        public static final int live_confirm_block_user = 2131231586;
        public static final int live_confirm_kickout = 2131232606;
        public static final int live_confirm_remove_admin = 2131231587;
        public static final int live_confirm_remove_super_admin = 2131231588;
        public static final int live_cover_to_photo = 2131232607;
        public static final int live_end = 2131232608;
        public static final int live_end_network_anomaly_prompt = 2131232609;
        public static final int live_end_timeout_prompt = 2131232610;
        public static final int live_first_chat_tips = 2131232611;
        public static final int live_follow = 2131231589;
        public static final int live_gesture_brightness = 2131231590;
        public static final int live_gesture_volume = 2131231591;
        public static final int live_headset_unplugged_alert = 2131231592;
        public static final int live_high_quality = 2131231593;
        public static final int live_join = 2131231594;
        public static final int live_kickout = 2131231595;
        public static final int live_kickout_history = 2131231596;
        public static final int live_kickout_operation_by_admin = 2131231597;
        public static final int live_kickout_success = 2131232612;
        public static final int live_kickout_tip = 2131232613;
        public static final int live_lighten_heart = 2131231598;
        public static final int live_like_count = 2131231599;
        public static final int live_likes = 2131231600;
        public static final int live_magicface_gift = 2131231601;
        public static final int live_magicface_gift_tip = 2131231602;
        public static final int live_mirror_same_tip = 2131231603;
        public static final int live_mirror_tip = 2131231604;
        public static final int live_offline_admins = 2131231605;
        public static final int live_online_admins = 2131231606;
        public static final int live_partner_app_name = 2131232614;
        public static final int live_partner_auth_detail = 2131231607;
        public static final int live_partner_auth_title = 2131231608;
        public static final int live_play_cancel = 2131231609;
        public static final int live_play_continue = 2131231610;
        public static final int live_punish_title = 2131232722;
        public static final int live_push_network_not_good = 2131231611;
        public static final int live_quality_toast = 2131232615;
        public static final int live_quiz = 2131232794;
        public static final int live_quiz_about_quiz_title = 2131232723;
        public static final int live_quiz_anchor_already_begin = 2131232795;
        public static final int live_quiz_announce_answer_title = 2131232796;
        public static final int live_quiz_answer_slow = 2131232797;
        public static final int live_quiz_audience_revive_card_count = 2131232798;
        public static final int live_quiz_audience_revived = 2131232799;
        public static final int live_quiz_award_already_win_user = 2131232800;
        public static final int live_quiz_award_revive_card = 2131232801;
        public static final int live_quiz_bind_phone = 2131232802;
        public static final int live_quiz_bind_phone_alert_note = 2131232803;
        public static final int live_quiz_bind_phone_invite_note = 2131232804;
        public static final int live_quiz_click_to_copy_kwaiid = 2131232805;
        public static final int live_quiz_coin_insufficient_prompt = 2131232806;
        public static final int live_quiz_collapse = 2131232807;
        public static final int live_quiz_confirm = 2131232808;
        public static final int live_quiz_continue_view_live = 2131232809;
        public static final int live_quiz_drawer_entry = 2131232724;
        public static final int live_quiz_encouragement_hint = 2131232810;
        public static final int live_quiz_end = 2131232811;
        public static final int live_quiz_end_title = 2131232812;
        public static final int live_quiz_end_without_winners = 2131232813;
        public static final int live_quiz_enter_late_message = 2131232814;
        public static final int live_quiz_enter_late_title = 2131232815;
        public static final int live_quiz_exchange_award = 2131232816;
        public static final int live_quiz_exchange_revive_cancel = 2131232817;
        public static final int live_quiz_exchange_revive_confirm = 2131232818;
        public static final int live_quiz_exchange_revive_note = 2131232819;
        public static final int live_quiz_fail_dialog_content = 2131232725;
        public static final int live_quiz_fail_dialog_title = 2131232726;
        public static final int live_quiz_first_question_all_wrong = 2131232820;
        public static final int live_quiz_first_question_cancel = 2131232821;
        public static final int live_quiz_friend_invitation_title = 2131232822;
        public static final int live_quiz_get_question_summary = 2131232823;
        public static final int live_quiz_hide_btn = 2131232824;
        public static final int live_quiz_input_invite_code_hint = 2131232825;
        public static final int live_quiz_invite_friends = 2131232826;
        public static final int live_quiz_joined_history = 2131232827;
        public static final int live_quiz_kwai_coin = 2131232828;
        public static final int live_quiz_kwai_coins = 2131232919;
        public static final int live_quiz_late_dialog_content = 2131232727;
        public static final int live_quiz_late_dialog_title = 2131232728;
        public static final int live_quiz_leaderboard_title = 2131232729;
        public static final int live_quiz_long_press_identify_qr = 2131232829;
        public static final int live_quiz_my_award = 2131232830;
        public static final int live_quiz_next_question_btn = 2131232831;
        public static final int live_quiz_no_avaliable_share_platform = 2131232832;
        public static final int live_quiz_no_avaliable_share_platform_hint = 2131232911;
        public static final int live_quiz_no_correct_answer = 2131232833;
        public static final int live_quiz_no_sheets = 2131232834;
        public static final int live_quiz_over_prompt = 2131232835;
        public static final int live_quiz_over_title = 2131232836;
        public static final int live_quiz_prize_title = 2131232837;
        public static final int live_quiz_put_into_wallet = 2131232838;
        public static final int live_quiz_question_review_sent = 2131232839;
        public static final int live_quiz_question_sent = 2131232840;
        public static final int live_quiz_question_summary_note = 2131232841;
        public static final int live_quiz_question_title = 2131232842;
        public static final int live_quiz_revive_card = 2131232843;
        public static final int live_quiz_revive_card_count = 2131232844;
        public static final int live_quiz_revived_count = 2131232845;
        public static final int live_quiz_select_sheet_title = 2131232846;
        public static final int live_quiz_send_next_question_countdown_note = 2131232847;
        public static final int live_quiz_send_question = 2131232848;
        public static final int live_quiz_send_question_review = 2131232849;
        public static final int live_quiz_send_question_review_countdown_note = 2131232850;
        public static final int live_quiz_send_question_too_quick = 2131232851;
        public static final int live_quiz_share_card_question_content = 2131232852;
        public static final int live_quiz_share_card_question_title = 2131232853;
        public static final int live_quiz_share_card_title = 2131232854;
        public static final int live_quiz_share_exchange_input_tip = 2131232912;
        public static final int live_quiz_share_exchange_tip = 2131232855;
        public static final int live_quiz_share_invitation_exchange_tips = 2131232913;
        public static final int live_quiz_share_kwaiid_for_award = 2131232856;
        public static final int live_quiz_share_kwaiid_for_award_hint = 2131232914;
        public static final int live_quiz_share_title = 2131232857;
        public static final int live_quiz_sheet_count_info = 2131232858;
        public static final int live_quiz_sheet_preview = 2131232859;
        public static final int live_quiz_sheet_prize_info = 2131232860;
        public static final int live_quiz_sheet_under_review = 2131232861;
        public static final int live_quiz_submit_answer_fail = 2131232862;
        public static final int live_quiz_submit_answer_success = 2131232863;
        public static final int live_quiz_view = 2131232864;
        public static final int live_quiz_view_winner_list = 2131232865;
        public static final int live_quiz_wait_ask = 2131232866;
        public static final int live_quiz_winner_list_subtitle = 2131232867;
        public static final int live_quiz_winner_list_title = 2131232868;
        public static final int live_quiz_winner_list_title_short = 2131232869;
        public static final int live_quiz_witness = 2131232870;
        public static final int live_quiz_witnessing_hint = 2131232871;
        public static final int live_quota = 2131231612;
        public static final int live_quota_out = 2131232616;
        public static final int live_reconnect_tip = 2131231613;
        public static final int live_remove_admin_success = 2131231614;
        public static final int live_remove_super_admin_success = 2131231615;
        public static final int live_reshoot = 2131231616;
        public static final int live_sensitive_word_usage = 2131232617;
        public static final int live_share_cover = 2131231617;
        public static final int live_share_default_desc = 2131232618;
        public static final int live_share_default_title = 2131232619;
        public static final int live_shoot_cover = 2131231618;
        public static final int live_shoot_cover_tips = 2131232620;
        public static final int live_sound_title = 2131231619;
        public static final int live_standard_quality = 2131231620;
        public static final int live_start = 2131232621;
        public static final int live_super_admin_added_success = 2131231621;
        public static final int live_super_admin_cancel = 2131231622;
        public static final int live_super_admin_removed_success = 2131231623;
        public static final int live_super_admin_set = 2131231624;
        public static final int live_super_quality = 2131231625;
        public static final int live_time = 2131232622;
        public static final int live_time_shoot_cover = 2131231626;
        public static final int live_time_will_end = 2131232623;
        public static final int live_user_page = 2131231627;
        public static final int live_video_chat = 2131231628;
        public static final int live_video_chat_accept = 2131231629;
        public static final int live_voice_chat_accept = 2131231630;
        public static final int livequiz_review_failed_count = 2131232872;
        public static final int load_gift_failed = 2131231631;
        public static final int loading = 2131231632;
        public static final int loading_music = 2131231633;
        public static final int loading_photo = 2131231634;
        public static final int loading_please_wait = 2131231635;
        public static final int local = 2131231636;
        public static final int locate_to_coversation = 2131231637;
        public static final int location_permission_guidance_message = 2131232624;
        public static final int location_permission_guidance_title = 2131232695;
        public static final int log_in_text = 2131232985;
        public static final int login = 2131231638;
        public static final int login_account_verify_title = 2131232920;
        public static final int login_before_camera = 2131231639;
        public static final int login_failed_prompt = 2131231640;
        public static final int login_guide_content = 2131231641;
/**
 * Resource identifier class. This nested class holds string resource identifiers.
 */
        public static final int login_or_register = 2131231642;
        public static final int login_prompt_at = 2131231643;
        public static final int login_prompt_blacklist = 2131231644;
        public static final int login_prompt_comment = 2131231645;
        public static final int login_prompt_dislike = 2131231646;
        public static final int login_prompt_feedback_negative = 2131231647;
        public static final int login_prompt_follow = 2131231648;
        public static final int login_prompt_general = 2131231649;
        public static final int login_prompt_home_follow = 2131231650;
        public static final int login_prompt_home_local = 2131231651;
        public static final int login_prompt_like = 2131231652;
        public static final int login_prompt_live = 2131232625;
        public static final int login_prompt_live_recharge = 2131232626;
        public static final int login_prompt_message = 2131231653;
        public static final int login_prompt_music = 2131231654;
        public static final int login_prompt_report = 2131231655;
        public static final int login_prompt_send_gift = 2131231656;
        public static final int login_prompt_share = 2131231657;
        public static final int login_required = 2131231658;
        public static final int login_set_new_password = 2131231659;
        public static final int login_success_prompt = 2131231660;
        public static final int login_to_s = 2131231661;
        public static final int login_with_captcha_prompt_title = 2131231662;
        public static final int login_with_other_methods = 2131231663;
        public static final int login_with_others = 2131231664;
        public static final int login_with_phone = 2131231665;
        public static final int login_with_problems = 2131231666;
        public static final int login_with_qq = 2131231667;
        public static final int login_with_wechat = 2131231668;
        public static final int logout = 2131231669;
        public static final int logout_prompt = 2131231670;
        public static final int long_click_add_effect = 2131231671;
        public static final int long_long_video_prompt = 2131231672;
        public static final int long_photo = 2131231673;
        public static final int long_picture_deduplicated = 2131231674;
        public static final int long_press_to_preview = 2131231675;
        public static final int long_press_to_unliked_production = 2131231676;
        public static final int long_video = 2131231677;
        public static final int long_video_prompt = 2131231678;
        public static final int macrphone_permission_title = 2131231679;
        public static final int magic = 2131231680;
        /**
         * This is 2131231681 and magic_face_canot_show below is 2131231683. The value 2131231682
         * is held by magic_face, a blank final set in the static initializer.
         */
        public static final int magic_emoji_switch_tip = 2131231681;
        public static final int magic_face_canot_show = 2131231683;
        public static final int magic_face_downloaded = 2131231684;
        public static final int magic_face_effect_closed = 2131231685;
        public static final int magic_face_effect_open = 2131231686;
        public static final int magic_face_has_removed = 2131231687;
        public static final int magic_face_performance_tips = 2131231688;
        public static final int magic_face_unsupported = 2131231689;
        public static final int magic_face_unsupported_hardware = 2131231690;
        public static final int magic_face_unsupported_system = 2131231691;
        public static final int magic_finger_ballon = 2131231692;
        public static final int magic_finger_celebration = 2131231693;
        public static final int magic_finger_fire = 2131231694;
        public static final int magic_finger_heart = 2131231695;
        public static final int magic_finger_ice = 2131231696;
        public static final int magic_finger_lips = 2131231697;
        public static final int magic_finger_lotus = 2131231698;
        public static final int magic_finger_magic_stick = 2131231699;
        public static final int magic_finger_meteor_shower = 2131231700;
        public static final int magic_finger_prism = 2131231701;
        public static final int magic_finger_rain = 2131231702;
        public static final int magic_finger_rich = 2131231703;
        public static final int magic_finger_stroke_color = 2131231704;
        public static final int magic_finger_stroke_size = 2131231705;
        public static final int mail_limit = 2131231706;
        public static final int make_follow = 2131231707;
        public static final int maker_tab_album = 2131231708;
        public static final int maker_tab_camera = 2131231709;
        public static final int male = 2131231710;
        public static final int manage_blacklist = 2131231711;
        public static final int match = 2131231712;
        public static final int maybe_want_to_search = 2131231713;
        public static final int me_settings = 2131231714;
        public static final int merchant_set_item = 2131231715;
        public static final int merchant_set_success = 2131231716;
        public static final int merchant_tao_pass_alert_msg = 2131231717;
        public static final int merchant_tao_pass_alert_title = 2131231718;
        /**
         * message is also an Id field (2131690333).
         */
        public static final int message = 2131231719;
        public static final int message_for_ssl_warning = 2131232730;
        public static final int message_friend = 2131231720;
        public static final int message_got = 2131231721;
        public static final int message_limit_followed_each_other = 2131231722;
        public static final int message_page_new = 2131231723;
        public static final int message_page_read = 2131231724;
        public static final int message_privacy = 2131231725;
        public static final int message_privacy_title = 2131231726;
        public static final int message_received = 2131231727;
        public static final int message_sendto = 2131231728;
        public static final int message_unsupported_only_space = 2131231729;
        public static final int messages = 2131231730;
        public static final int messenger_send_button_text = 2131230775;
        public static final int migration_guide_download = 2131231731;
        public static final int migration_guide_label1 = 2131231732;
        public static final int migration_guide_label2 = 2131231733;
        public static final int migration_guide_not_now = 2131231734;
        public static final int mirror = 2131231735;
        public static final int mobile_download_tips = 2131231736;
        public static final int model_loading = 2131231737;
        public static final int money = 2131231738;
        public static final int more = 2131231739;
        public static final int more_operation = 2131231740;
        public static final int more_options = 2131231741;
        public static final int more_share_options = 2131231742;
        public static final int more_suggested_users = 2131231743;
        public static final int more_text = 2131231744;
        public static final int movie_build_err = 2131231745;
        public static final int movie_building = 2131231746;
        public static final int movie_prepare = 2131231747;
        public static final int multi_parts_separator = 2131231748;
        public static final int multiple_photos = 2131231749;
        /**
         * music is in all three holders: 2131231750 here, 2130903374 in Layout2 and 2131690160 in
         * Id.
         */
        public static final int music = 2131231750;
        public static final int music_background = 2131231751;
        public static final int music_dear = 2131231752;
        public static final int music_donggan = 2131231753;
        public static final int music_huaji = 2131231754;
        public static final int music_huankuai = 2131231755;
        public static final int music_huiyi = 2131231756;
        public static final int music_jiari = 2131231757;
        public static final int music_kara = 2131231758;
        public static final int music_keai = 2131231759;
        public static final int music_local = 2131231760;
        public static final int music_mr_l = 2131231761;
        public static final int music_none = 2131231762;
        public static final int music_not_download = 2131231763;
        public static final int music_offline = 2131231764;
        public static final int music_online = 2131231765;
        public static final int music_part = 2131231766;
        public static final int music_play_list_title = 2131231767;
        public static final int music_qingshu = 2131231768;
        public static final int music_record = 2131231769;
        public static final int music_shenshen = 2131231770;
        public static final int music_voice = 2131231771;
        public static final int music_voice_off = 2131231772;
        public static final int music_voice_on = 2131231773;
        public static final int music_weiliang = 2131231774;
        public static final int music_yangguang = 2131231775;
        public static final int my = 2131231776;
        public static final int my_bill = 2131231777;
        public static final int my_followed_people = 2131231778;
        public static final int my_product = 2131231779;
        public static final int my_qrcode = 2131231780;
        public static final int my_simple_anim = 2131231781;
        public static final int my_simple_anim_image = 2131231782;
        public static final int my_wallet = 2131231783;
        public static final int myqrcode_description = 2131231784;
        public static final int n24 = 2131232627;
        public static final int n_comments = 2131231785;
        public static final int n_files_deleted = 2131231786;
        public static final int n_finished = 2131231787;
        public static final int n_liked = 2131231788;
        public static final int n_minutes_later = 2131231789;
        public static final int n_photos_required = 2131231790;
        public static final int n_played = 2131231791;
        public static final int n_played_image = 2131231792;
        public static final int n_seconds_later = 2131231793;
        /**
         * name and nickname (below) both have same-named Id fields with different values.
         */
        public static final int name = 2131231794;
        public static final int name_empty_prompt = 2131231795;
        public static final int name_or_id_invalid = 2131231796;
        public static final int need_select_gender = 2131231797;
        public static final int network_failed_tip = 2131231798;
        public static final int network_status_tip = 2131231799;
        public static final int network_unavailable = 2131231800;
        public static final int never_ask = 2131231801;
        public static final int new_city = 2131231802;
        public static final int new_city_post_work = 2131231803;
        public static final int new_password = 2131231804;
        public static final int new_version_available = 2131231805;
        public static final int news = 2131231806;
        public static final int next = 2131231807;
        public static final int next_step = 2131231808;
        public static final int nickname = 2131231809;
        public static final int nickname_empty_prompt = 2131231810;
        public static final int nickname_hint = 2131231811;
        public static final int nickname_label = 2131231812;
        public static final int no = 2131231813;
        public static final int no_albums = 2131231814;
        public static final int no_face_detected = 2131231815;
        public static final int no_free_traffic_tips = 2131232731;
        public static final int no_friends = 2131231816;
        public static final int no_lyrics = 2131231817;
        public static final int no_more_comment = 2131231818;
        public static final int no_more_content = 2131231819;
        public static final int no_music = 2131231820;
        public static final int no_network_available = 2131231821;
        public static final int no_new_version = 2131231822;
        public static final int no_photo_captured = 2131231823;
        public static final int no_photo_found = 2131231824;
        public static final int no_portfolio_found = 2131231825;
        public static final int no_received_gift = 2131231826;
        public static final int no_space = 2131231827;
        public static final int no_video_found = 2131231828;
        public static final int no_video_is_uploading = 2131231829;
        public static final int none = 2131231830;
        public static final int not_accept = 2131231831;
        public static final int not_find_content = 2131231832;
        public static final int not_suitable_public = 2131231833;
        public static final int nothing = 2131231834;
        public static final int notice_cyberword = 2131231835;
        public static final int notification_error_ssl_cert_invalid = 2131231836;
        public static final int num_day = 2131231837;
        public static final int num_day_with_suffix = 2131231838;
        public static final int num_days = 2131231839;
        public static final int num_days_with_suffix = 2131231840;
        public static final int num_hour = 2131231841;
        public static final int num_hour_with_suffix = 2131231842;
        public static final int num_hours = 2131231843;
        public static final int num_hours_with_suffix = 2131231844;
        public static final int num_minute = 2131231845;
        public static final int num_minute_with_suffix = 2131231846;
        public static final int num_minutes = 2131231847;
        public static final int num_minutes_short = 2131232915;
        public static final int num_minutes_with_suffix = 2131231848;
        public static final int num_month = 2131231849;
        public static final int num_month_with_suffix = 2131231850;
        public static final int num_months = 2131231851;
        public static final int num_months_with_suffix = 2131231852;
        public static final int num_second = 2131231853;
        public static final int num_seconds = 2131231854;
        public static final int num_year = 2131231855;
        public static final int num_year_with_suffix = 2131231856;
        public static final int num_years = 2131231857;
        public static final int num_years_with_suffix = 2131231858;
        public static final int number_1 = 2131231859;
        public static final int number_10 = 2131231860;
        public static final int number_1314 = 2131231861;
        public static final int number_188 = 2131231862;
        public static final int number_30 = 2131231863;
        public static final int number_520 = 2131231864;
        public static final int number_66 = 2131231865;
        public static final int number_of_participants = 2131231866;
        /**
         * This is 2131231867 and ok_for_block below is 2131231869. The value 2131231868 in between
         * is StringIds.ok, which gets its value only in the static initializer.
         */
        public static final int number_other = 2131231867;
        public static final int ok_for_block = 2131231869;
        public static final int ok_for_delete = 2131231870;
        public static final int ok_for_logout = 2131231871;
        public static final int ok_for_report = 2131231872;
        public static final int once_click_login = 2131231873;
        public static final int only_visible_to_fans = 2131231874;
        public static final int open = 2131231875;
        public static final int open_account_protect = 2131231876;
        public static final int open_account_security_for_property = 2131231877;
        public static final int open_anchor_red_packet = 2131232628;
        public static final int open_audio_recorder_err = 2131231878;
        public static final int open_red_packet = 2131232629;
        public static final int open_self_red_packet = 2131232630;
        public static final int open_your_red_packet = 2131232631;
        public static final int opened_red_packet_analytics = 2131232632;
        public static final int operation_failed = 2131231879;
        public static final int or = 2131231880;
        public static final int origin_music_choose_type = 2131231881;
        public static final int origin_music_choose_type_alert = 2131231882;
        public static final int origin_music_edit_cover = 2131231883;
        public static final int origin_music_info_title = 2131231884;
        public static final int origin_music_lyric_file_upload = 2131231885;
        public static final int origin_music_lyric_upload_alert = 2131231886;
        public static final int origin_music_lyrics_upload_prompt = 2131231887;
        public static final int origin_music_name_alert = 2131231888;
        public static final int origin_music_name_holder = 2131231889;
        public static final int origin_music_name_max_alert = 2131231890;
        public static final int origin_music_no_lyric_for_not_pass = 2131231891;
        public static final int origin_music_no_lyric_for_verifying = 2131231892;
        public static final int origin_music_please_choose_one = 2131231893;
        public static final int origin_music_set_cover_alert = 2131231894;
        public static final int origin_music_upload_last_confirm = 2131231895;
        public static final int original = 2131231896;
        public static final int original_post = 2131231897;
        public static final int original_sound = 2131231898;
        public static final int other_recharge_amount = 2131231899;
        public static final int partake_count = 2131231900;
        public static final int participate_in_topic = 2131231901;
        public static final int password = 2131231902;
        public static final int password_continue = 2131231903;
        public static final int password_empty_prompt = 2131231904;
        public static final int password_hint = 2131231905;
        public static final int password_modify = 2131231906;
        public static final int password_simple_prompt = 2131231907;
        public static final int password_toggle_content_description = 2131232986;
        public static final int path_password_eye = 2131232987;
        public static final int path_password_eye_mask_strike_through = 2131232988;
        public static final int path_password_eye_mask_visible = 2131232989;
        public static final int path_password_strike_through = 2131232990;
        public static final int pay_preparing = 2131231908;
        public static final int pay_query_order_status = 2131231909;
        public static final int pencil = 2131231910;
        public static final int people_you_may_interest = 2131231911;
        public static final int phone_empty_prompt = 2131231912;
        public static final int phone_hint = 2131231913;
        public static final int phone_illegal_prompt = 2131231914;
        public static final int phone_number = 2131231915;
        public static final int photo = 2131231916;
        /**
         * photo_filter occurs in all three holders, each with its own value: 2131231917 here,
         * 2130903425 in Layout2 and 2131690159 in Id.
         */
        public static final int photo_filter = 2131231917;
        public static final int photo_headset_unplugged_alert = 2131231918;
        public static final int photo_magic_tag_invisible = 2131231919;
        public static final int photo_magic_tag_visible = 2131231920;
        public static final int photo_music_tag_invisible = 2131231921;
        public static final int photo_music_tag_visible = 2131231922;
        public static final int photo_picker_empty_guide = 2131232873;
        public static final int photo_play_continue = 2131231923;
        public static final int photo_preview = 2131231924;
        public static final int photo_tip = 2131231925;
        public static final int photograph = 2131231926;
        public static final int photos = 2131231927;
        public static final int pic_feed_share_default_title = 2131231928;
        public static final int pic_share_default_desc = 2131231929;
        public static final int place_autocomplete_clear_button = 2131230776;
        public static final int place_autocomplete_search_hint = 2131230777;
        public static final int play_list = 2131231930;
        public static final int play_list_history = 2131231931;
        public static final int please_choose_recharge_amount = 2131232633;
        public static final int please_choose_recharge_method = 2131232634;
        public static final int please_edit_your_profile = 2131231932;
        public static final int please_enter_post_name = 2131231933;
        public static final int please_input = 2131231934;
        public static final int please_install_alipay = 2131232635;
        public static final int please_install_wechat = 2131231935;
        public static final int please_select_gender = 2131231936;
        public static final int popular_pv = 2131231937;
        public static final int portfolio = 2131231938;
        public static final int post_first_work = 2131231939;
        public static final int post_name = 2131231940;
        public static final int post_name_can_no_longer_be_modified_once_uploaded = 2131231941;
        public static final int post_tag_at_most = 2131231942;
        public static final int posts = 2131231943;
        public static final int prepare = 2131231944;
        public static final int press_to_record = 2131231945;
        public static final int pretend_me = 2131231946;
        public static final int prev = 2131231947;
        public static final int prevent_from_losing_videos_message = 2131231948;
        public static final int prevent_from_losing_videos_title = 2131231949;
        /**
         * preview likewise has three values: 2131231950 here, 2130903448 in Layout2 and 2131689893
         * in Id.
         */
        public static final int preview = 2131231950;
        public static final int preview_music = 2131231951;
        public static final int preview_music_title = 2131231952;
        public static final int privacy_setting = 2131231953;
        public static final int private_info = 2131231954;
        public static final int private_location_double_check_prompt = 2131231955;
        public static final int private_location_prompt = 2131231956;
        public static final int private_post = 2131231957;
        public static final int private_user = 2131231958;
        public static final int private_user_double_check_prompt = 2131231959;
        public static final int private_user_prompt = 2131231960;
        public static final int private_user_unable_share = 2131231961;
        public static final int pro_check_password_illegal_prompt = 2131231962;
        public static final int pro_check_user_name_repeat_prompt = 2131231963;
        public static final int pro_create_password_prompt = 2131231964;
        public static final int pro_create_user_name_prompt = 2131231965;
        public static final int pro_enter_password_prompt = 2131231966;
        public static final int pro_find_some_password_prompt = 2131231967;
        public static final int pro_forget_password = 2131231968;
        public static final int pro_input_phone_number_hint = 2131231969;
        public static final int pro_input_phone_number_prompt = 2131231970;
        public static final int pro_input_user_email_address = 2131231971;
        public static final int pro_input_user_name_prompt = 2131231972;
        public static final int pro_input_verification_code_prompt = 2131231973;
        public static final int pro_login_prompt = 2131231974;
        public static final int pro_protocol_info = 2131231975;
        public static final int pro_rate_me_content = 2131231976;
        public static final int pro_rate_me_prompt = 2131231977;
        public static final int pro_rate_me_title = 2131231978;
        public static final int pro_rate_result_feedback_content = 2131231979;
        public static final int pro_rate_result_praise_content = 2131231980;
        public static final int pro_rate_result_title = 2131231981;
        public static final int pro_resend = 2131231982;
        public static final int pro_resend_verification_code_prompt = 2131231983;
        public static final int pro_saved_to_portfolio = 2131231984;
        public static final int processing = 2131231985;
        public static final int processing_and_wait = 2131231986;
        public static final int processing_photo = 2131231987;
        public static final int produce_count = 2131231988;
        public static final int profile = 2131231989;
        public static final int profile_avatar_edit = 2131231990;
        public static final int profile_avatar_ok = 2131231991;
        public static final int profile_avatar_size_message = 2131231992;
        public static final int profile_avatar_tip = 2131231993;
        public static final int profile_avatar_title = 2131231994;
        public static final int profile_avatar_upload_success = 2131231995;
        public static final int profile_avatar_uploading = 2131231996;
        public static final int profile_birthday = 2131231997;
        public static final int profile_full_screen = 2131231998;
        public static final int profile_full_screen_view = 2131231999;
        public static final int profile_location = 2131232000;
        public static final int profile_user_avatar_tip = 2131232001;
        public static final int profit_analytics = 2131232002;
        public static final int prompt = 2131232003;
        public static final int protector_dialog_message = 2131232004;
        public static final int protector_dialog_repair = 2131232005;
        public static final int protector_loading = 2131232874;
        public static final int protocol = 2131232006;
        public static final int protocol_info = 2131232007;
        public static final int publish = 2131232008;
        public static final int publish_automatic_share_sync_prompt = 2131232009;
        public static final int publish_confirm_button = 2131232010;
        public static final int publish_input_text_prompt = 2131232011;
        public static final int publish_photo_visibility_private = 2131232012;
        public static final int publish_photo_visibility_public = 2131232013;
        public static final int publish_photo_visibility_story = 2131232014;
        public static final int publish_private_settings_confirm = 2131232015;
        public static final int publish_private_settings_prompt = 2131232016;
        public static final int publish_successfully = 2131232017;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131232921;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131232922;
        public static final int pull_to_refresh_from_bottom_release_label = 2131232923;
        public static final int pull_to_refresh_pull_label = 2131232924;
        public static final int pull_to_refresh_refreshing_label = 2131232925;
        public static final int pull_to_refresh_release_label = 2131232926;
        public static final int push_example = 2131232018;
        public static final int push_live_kickout = 2131232636;
        public static final int push_live_set_admin = 2131232019;
        public static final int push_magic_face_not_support = 2131232020;
        public static final int push_setting = 2131232021;
        public static final int pymk_facebook_invite_button = 2131232022;
        public static final int pymk_gossip_prompt = 2131232023;
        public static final int pymk_home_follow_prompt = 2131232024;
        public static final int pymk_invite_friends_button = 2131232025;
        public static final int pymk_invite_friends_prompt = 2131232026;
        public static final int pymk_message_prompt = 2131232027;
        public static final int pymk_profile_follower_prompt = 2131232028;
        public static final int pymk_profile_like_photos_prompt = 2131232029;
        public static final int pymk_self_share_user_title = 2131232030;
        public static final int pymk_twitter_invite_button = 2131232031;
        public static final int pymk_vk_invite_button = 2131232032;
  /**
   * String resource identifiers.
   */
    public static final int qq_friends = 2131232033;
    public static final int qq_friends_qqzone = 2131232034;
    public static final int qrcode_id_label = 2131232035;
    public static final int qrcode_invalid = 2131232036;
    public static final int qrcode_label = 2131232037;
    public static final int qrcode_look = 2131232038;
    public static final int qrcode_not_found = 2131232039;
    public static final int qrcode_relogin = 2131232040;
    public static final int qrcode_scan_album = 2131232041;
    public static final int qrcode_scan_tips = 2131232042;
    public static final int qrcode_scaning = 2131232043;
    public static final int qrcode_share_guide = 2131232044;
    public static final int qrcode_touch_to_continue = 2131232045;
    public static final int qrcode_unrecongnized = 2131232046;
    public static final int qrcode_web_login_cancel = 2131232047;
    public static final int qrcode_web_login_ok = 2131232048;
    public static final int qrcode_web_login_title = 2131232049;
    public static final int qzone = 2131232050;
    public static final int raise_red_packet = 2131232637;
    public static final int raise_red_packet_confirm = 2131232638;
    public static final int raise_red_packet_only = 2131232639;
    public static final int raise_red_packet_to_amount = 2131232640;
    public static final int rate_feedback = 2131232051;
    public static final int rate_five_star_praise = 2131232052;
    public static final int rate_me_prompt = 2131232053;
    public static final int rate_me_prompt_desc = 2131232054;
    public static final int rate_praise = 2131232055;
    public static final int rating_me = 2131232056;
    public static final int read_phone_state_permission = 2131232057;
    public static final int read_phone_state_permission_guidance_message = 2131232058;
    public static final int read_phone_state_permission_hint = 2131232059;
    public static final int received_gifts = 2131232060;
    public static final int received_green_diamonds = 2131232061;
    public static final int received_yellow_diamonds = 2131232062;
    public static final int recharge = 2131232641;
    public static final int recharge_bottom = 2131232642;
    public static final int recharge_channel_recommend = 2131232916;
    public static final int recharge_item = 2131232643;
    public static final int recharge_kwai_coin = 2131232644;
    public static final int recharge_kwai_coin_cancel = 2131232645;
    public static final int recharge_kwai_coin_failure = 2131232646;
    public static final int recharge_kwai_coin_failure_hint = 2131232647;
    public static final int recharge_kwai_coin_success_desc = 2131232648;
    public static final int recharge_kwai_coin_success_title = 2131232649;
    public static final int recharge_kwai_coin_unit = 2131232650;
    public static final int recharge_max_value = 2131232651;
    public static final int recharge_money_not_enough = 2131232652;
    public static final int recharge_now = 2131232653;
    public static final int recharging = 2131232654;
    public static final int recommend_user = 2131232063;
    public static final int recommend_users = 2131232064;
    public static final int record = 2131232065;
    public static final int record_audio_permission_granted = 2131232066;
    public static final int record_beats_effect_tips = 2131232067;
    public static final int record_change_music = 2131232068;
    public static final int record_exit_musicmode = 2131232069;
    public static final int record_fastforward = 2131232070;
    public static final int record_guide_content = 2131232071;
    public static final int record_lip = 2131232072;
    public static final int record_lyrics = 2131232073;
    public static final int record_ugs_music = 2131232074;
    public static final int recover_crash_video_title = 2131232075;
    public static final int red_packet_all_opened = 2131232655;
    public static final int red_packet_auto_open = 2131232656;
    public static final int red_packet_bless = 2131232657;
    public static final int red_packet_blessing_words = 2131232076;
    public static final int red_packet_formal_magic = 2131232077;
    public static final int red_packet_grab_failed = 2131232732;
    public static final int red_packet_history = 2131232658;
    public static final int red_packet_kwai_coin_range = 2131232659;
    public static final int red_packet_number = 2131232660;
    public static final int red_packet_number_tanto = 2131232661;
    public static final int red_packet_ready_to_grab = 2131232078;
    public static final int red_packet_refund = 2131232662;
    public static final int red_packet_remain_money_tip = 2131232663;
    public static final int red_packet_un_login_tips = 2131232079;
    public static final int red_packet_warmup_magic = 2131232875;
    public static final int redo = 2131232080;
    public static final int redpack_withdraw_failure = 2131232081;
    public static final int redpack_withdraw_success = 2131232082;
    public static final int redpack_withdrawing = 2131232083;
    public static final int reduce_similar_photos = 2131232084;
    public static final int refresh = 2131232085;
    public static final int reget = 2131232086;
    public static final int related_contacts_message = 2131232087;
    public static final int related_contacts_ok = 2131232088;
    public static final int related_contacts_title = 2131232089;
    public static final int relogin = 2131232090;
    public static final int remind_me_later = 2131232091;
    public static final int reminder = 2131232092;
    public static final int remove = 2131232093;
    public static final int remove_fail = 2131232094;
    public static final int remove_finish = 2131232095;
    public static final int remove_follower = 2131232096;
    public static final int remove_follower_successfully = 2131232097;
    public static final int remove_message_prompt = 2131232098;
    public static final int remove_post = 2131232099;
    public static final int remove_prompt = 2131232100;
    public static final int remove_subject_prompt = 2131232101;
    public static final int renren = 2131232102;
    public static final int renren_bind_reason = 2131232103;
    public static final int replay = 2131232104;
    public static final int reply = 2131232105;
    public static final int reply_got = 2131232106;
    public static final int reply_received = 2131232107;
    public static final int reply_to = 2131232108;
    public static final int report = 2131232109;
    public static final int report_porn = 2131232110;
    public static final int report_spam = 2131232664;
    public static final int request_camera_permission_message = 2131232111;
    public static final int request_external_storage_permission_message = 2131232112;
    public static final int request_external_storage_permission_title = 2131232113;
    public static final int request_import_photo_permission_message = 2131232114;
    public static final int request_import_photo_permission_title = 2131232115;
    public static final int request_live_record_permission_message = 2131232665;
    public static final int request_live_record_permission_message_deprecated = 2131232666;
    public static final int request_live_record_permission_title = 2131232667;
    public static final int request_location_permission_message = 2131232116;
    public static final int request_location_permission_title = 2131232117;
    public static final int request_read_contacts_permission_message = 2131232118;
    public static final int request_read_contacts_permission_message_deprecated = 2131232119;
    public static final int request_read_contacts_permission_title = 2131232120;
    public static final int request_read_phone_state_permission_message = 2131232121;
    public static final int request_read_phone_state_permission_title = 2131232122;
    public static final int request_record_audio_permission_message = 2131232123;
    public static final int request_record_permission_message = 2131232124;
    public static final int request_record_permission_title = 2131232125;
    public static final int require_follow = 2131232126;
    public static final int resend = 2131232127;
    public static final int resend_prompt = 2131232128;
    public static final int retrieve_by_email = 2131232129;
    public static final int retrieve_by_phone = 2131232130;
    public static final int retrieve_confirm = 2131232131;
    public static final int retrieve_email_success_prompt = 2131232132;
    public static final int retrieve_psd = 2131232133;
    public static final int retrieve_success_prompt = 2131232134;
    public static final int retry = 2131232135;
    public static final int return_to_preview_page = 2131232136;
    public static final int reveal_world_after_login = 2131232137;
    public static final int reverse_left = 2131232138;
    public static final int reverse_right = 2131232139;
    public static final int review = 2131232140;
    public static final int revoke_bind = 2131232141;
    public static final int rightbaritem_setting_alias = 2131232142;
    public static final int roam_location_distance_info = 2131232143;
    public static final int s_photo = 2131232144;
    public static final int save = 2131232145;
    public static final int save_after_download = 2131232146;
    public static final int save_and_exit = 2131232147;
    public static final int save_and_use = 2131232148;
    public static final int save_limit = 2131232149;
    public static final int save_portfolio_prompt = 2131232150;
    public static final int save_prompt_toast = 2131232151;
    public static final int saved_to_album = 2131232152;
    public static final int saved_to_portfolio = 2131232153;
    public static final int saving = 2131232154;
    /**
     * search is also an Id field, holding 2131690047.
     */
    public static final int search = 2131232155;
    public static final int search_error_correction = 2131232156;
    public static final int search_menu_title = 2131230778;
    public static final int search_music = 2131232157;
    public static final int search_region = 2131232158;
    public static final int search_related_content = 2131232159;
    public static final int search_relative_tag = 2131232160;
    public static final int search_relative_user = 2131232161;
    public static final int search_tag = 2131232162;
    public static final int search_user = 2131232163;
    public static final int search_user_by_kwai_id = 2131232164;
    public static final int section_record_delete_all_ok = 2131232165;
    public static final int section_record_delete_all_sumary = 2131232166;
    public static final int section_record_delete_all_title = 2131232167;
    public static final int see_all = 2131232168;
    public static final int see_other_lucky = 2131232169;
    public static final int seek_backward = 2131232170;
    public static final int seek_forward = 2131232171;
    public static final int select_a_pic = 2131232172;
    public static final int select_another_magic_face = 2131232927;
    public static final int select_avatar = 2131232173;
    public static final int select_background = 2131232174;
    public static final int select_country = 2131232175;
    public static final int select_for_delete = 2131232176;
    public static final int select_friend = 2131232177;
    public static final int select_m_n_photos = 2131232178;
    public static final int select_music = 2131232179;
    public static final int select_photo = 2131232180;
    public static final int select_photos = 2131232181;
    public static final int select_photos_or_videos = 2131232182;
    public static final int select_photos_to_delete = 2131232183;
    public static final int select_posts = 2131232184;
    public static final int select_too_few = 2131232185;
    public static final int select_too_few_posts = 2131232186;
    public static final int select_too_many = 2131232187;
    public static final int select_too_many_posts = 2131232188;
    public static final int self_live_share_default_title = 2131232668;
    public static final int self_pic_feed_share_default_title = 2131232189;
    public static final int self_share_user_title = 2131232190;
    public static final int self_video_feed_share_default_title = 2131232191;
    public static final int send = 2131232192;
    public static final int send_a_red_packet = 2131232669;
    public static final int send_a_red_packet_note = 2131232733;
    public static final int send_count = 2131232193;
    public static final int send_email = 2131232194;
    public static final int send_failed = 2131232195;
    public static final int send_gift_failed = 2131232196;
    public static final int send_gift_message = 2131232197;
    public static final int send_gift_message_multi = 2131232198;
    public static final int send_gift_prefix = 2131232199;
    public static final int send_gift_title = 2131232200;
    public static final int send_message = 2131232201;
    public static final int send_message_placeholder = 2131232202;
    public static final int send_message_to = 2131232203;
    public static final int send_red_packet = 2131232670;
    public static final int send_red_packet_again = 2131232204;
    public static final int send_red_packet_again_tip = 2131232671;
    public static final int send_red_packet_count = 2131232734;
    public static final int send_red_packet_to_other = 2131232672;
    public static final int send_to_back = 2131232205;
    public static final int sending = 2131232206;
    public static final int sent_red_packet_analytics = 2131232673;
    public static final int sent_successfully = 2131232207;
    public static final int service_item = 2131232208;
    public static final int service_unavailable = 2131232209;
    public static final int set_cover_image = 2131232210;
    public static final int set_password_success = 2131232211;
    public static final int set_private_location = 2131232212;
    public static final int set_private_user = 2131232213;
    public static final int set_wartermark = 2131232214;
    public static final int set_wartermark_description = 2131232215;
    public static final int set_wartermark_dialog_content = 2131232216;
    public static final int set_wartermark_tip = 2131232217;
    public static final int set_wartermark_title = 2131232218;
    public static final int setting_alias_alert_placeholder = 2131232219;
    public static final int setting_alias_alert_title = 2131232220;
    public static final int setting_alias_guide = 2131232221;
    public static final int setting_alias_profile_action = 2131232222;
    public static final int setting_feedback = 2131232223;
    public static final int setting_mark = 2131232224;
    public static final int settings = 2131232225;
    public static final int sex_empty_prompt = 2131232226;
    public static final int sex_unknow = 2131232227;
    public static final int sf2018_abandon_upload = 2131232228;
    public static final int sf2018_activity_entry = 2131232229;
    public static final int sf2018_activity_entry_exercise = 2131232876;
    public static final int sf2018_activity_is_over = 2131232230;
    public static final int sf2018_activity_maximum_amount = 2131232928;
    public static final int sf2018_activity_offer_money = 2131232929;
    public static final int sf2018_already_select_n_user = 2131232930;
    public static final int sf2018_already_send = 2131232231;
    public static final int sf2018_bind_phone_note = 2131232232;
    public static final int sf2018_bind_phone_note_exercise = 2131232877;
    public static final int sf2018_carry_red_packet = 2131232878;
    public static final int sf2018_coupon_activity_note = 2131232879;
    public static final int sf2018_coupon_position_detail = 2131232233;
    public static final int sf2018_coupon_spend_detail = 2131232880;
    public static final int sf2018_coupon_title = 2131232881;
    public static final int sf2018_find_more_friends = 2131232234;
    public static final int sf2018_friend_empty_prompt = 2131232882;
    public static final int sf2018_friend_empty_prompt_exercise = 2131232883;
    public static final int sf2018_friend_empty_title = 2131232235;
    public static final int sf2018_input_red_packet_count_hint = 2131232236;
    public static final int sf2018_landing_coupon = 2131232237;
    public static final int sf2018_landing_coupon_coin = 2131232884;
    public static final int sf2018_landing_coupon_money = 2131232238;
    public static final int sf2018_landing_no_banner_note = 2131232239;
    public static final int sf2018_landing_page_forward_redpack = 2131232885;
    public static final int sf2018_landing_page_only_receiver_visible = 2131232931;
    public static final int sf2018_landing_page_redpack_exhausted = 2131232886;
    public static final int sf2018_landing_page_redpack_exhausted_exercise = 2131232887;
    public static final int sf2018_landing_page_withdraw = 2131232888;
    public static final int sf2018_landing_received_redpack_expired = 2131232889;
    public static final int sf2018_landing_send_list_empty = 2131232240;
    public static final int sf2018_landing_send_list_title = 2131232241;
    public static final int sf2018_landing_sent_expired = 2131232242;
    public static final int sf2018_landing_sent_opened = 2131232243;
    public static final int sf2018_landing_sent_unopen = 2131232244;
    public static final int sf2018_landing_sum_coupon = 2131232245;
    public static final int sf2018_landing_sum_title = 2131232246;
    public static final int sf2018_landing_total_unit = 2131232247;
    public static final int sf2018_landing_yuan = 2131232248;
    public static final int sf2018_more_users_empty_title = 2131232249;
    public static final int sf2018_no_face_detected = 2131232250;
    public static final int sf2018_qq_friends = 2131232251;
    public static final int sf2018_red_pack_error = 2131232890;
    public static final int sf2018_red_pack_left_sent_count_prefix = 2131232932;
    public static final int sf2018_red_pack_left_sent_count_suffix = 2131232933;
    public static final int sf2018_red_pack_no_cash = 2131232252;
    public static final int sf2018_red_pack_received_note = 2131232253;
    public static final int sf2018_red_pack_received_note_exercise = 2131232891;
    public static final int sf2018_red_pack_thanks_friend = 2131232254;
    public static final int sf2018_red_pack_timeout = 2131232892;
    public static final int sf2018_red_pack_withdraw_note = 2131232893;
    public static final int sf2018_select_friend_can_send_zero_redpack_title = 2131232894;
    public static final int sf2018_select_friend_empty_detail = 2131232895;
    public static final int sf2018_select_friend_empty_title = 2131232896;
    public static final int sf2018_select_friend_max_count_tip = 2131232255;
    public static final int sf2018_select_friends = 2131232256;
    public static final int sf2018_select_more_friends = 2131232257;
    public static final int sf2018_send_red_packet = 2131232897;
    public static final int sf2018_send_to_qq_friends = 2131232258;
    public static final int sf2018_send_to_third_available_count_note = 2131232898;
    public static final int sf2018_send_to_wechat_friends = 2131232259;
    public static final int sf2018_share_confirm_red_packet_number = 2131232899;
    public static final int sf2018_switch_to_capture_mode = 2131232260;
    public static final int sf2018_upload_contact_dialog_message = 2131232900;
    public static final int sf2018_upload_contact_dialog_title = 2131232261;
    public static final int sf2018_uploading_back_tip = 2131232262;
    public static final int sf2018_video_preparing = 2131232263;
    public static final int sf2018_video_preparing_exercise = 2131232901;
    public static final int sf2018_video_sending = 2131232264;
    public static final int sf2018_video_upload_failed_tip = 2131232265;
    public static final int sf2018_video_upload_failed_tip_exercise = 2131232902;
    public static final int sf2018_wechat_friends = 2131232266;
    /**
     * share is also a Layout2 field, holding 2130903502.
     */
    public static final int share = 2131232267;
    public static final int share_after_download = 2131232268;
    public static final int share_custom_entry = 2131232269;
    public static final int share_custom_gender_all_hint = 2131232270;
    public static final int share_custom_gender_female_result = 2131232271;
    public static final int share_custom_gender_female_title = 2131232272;
    public static final int share_custom_gender_hint = 2131232273;
    public static final int share_custom_gender_male_result = 2131232274;
    public static final int share_custom_gender_male_title = 2131232275;
    public static final int share_custom_local_result = 2131232276;
    public static final int share_custom_merchant_result = 2131232277;
    public static final int share_custom_shield_local = 2131232278;
    public static final int share_err = 2131232279;
    public static final int share_instagram_text = 2131232280;
    public static final int share_live_to = 2131232674;
    public static final int share_live_to_unknow = 2131232675;
    public static final int share_location_hidden = 2131232281;
    public static final int share_location_no = 2131232282;
    public static final int share_location_placeholder = 2131232283;
    public static final int share_location_search = 2131232284;
    public static final int share_location_title = 2131232285;
    public static final int share_my_live_prompt = 2131232676;
    public static final int share_other_live_title = 2131232903;
    public static final int share_others_live_no_title_wx = 2131232677;
    public static final int share_others_live_prompt = 2131232678;
    public static final int share_others_live_prompt_with_title = 2131232679;
    public static final int share_others_live_with_title_wx = 2131232680;
    public static final int share_photo_title = 2131232904;
    public static final int share_prepare = 2131232286;
    public static final int share_profile_title = 2131232905;
    public static final int share_protocol_info = 2131232287;
    public static final int share_publish = 2131232288;
    public static final int share_settings = 2131232289;
    public static final int share_through_live = 2131232681;
    public static final int share_to_platform = 2131232290;
    public static final int share_to_prompt = 2131232291;
    public static final int share_user_title = 2131232292;
    public static final int share_weibo_live = 2131232682;
    public static final int sharing = 2131232293;
    public static final int sharing_to_qq = 2131232294;
    public static final int sharing_to_wechat_friend = 2131232295;
    public static final int sharing_to_wechat_timeline = 2131232296;
    public static final int shoot = 2131232297;
    public static final int shoot_guide_content = 2131232298;
    public static final int shoot_next_guide_content = 2131232299;
    public static final int show_all_photos = 2131232300;
    public static final int show_id = 2131232301;
    public static final int show_more_comment = 2131232302;
    public static final int show_more_comments = 2131232303;
    public static final int show_wartermark = 2131232304;
    public static final int signup = 2131232305;
    public static final int signup_agreement_attachment = 2131232306;
    public static final int signup_agreement_prompt = 2131232307;
    public static final int signup_hint = 2131232308;
    public static final int signup_password_prompt = 2131232309;
    public static final int signup_placeholder = 2131232310;
    public static final int signup_with_phone = 2131232311;
    public static final int similar_users = 2131232312;
    public static final int simple_anim = 2131232313;
    public static final int sina_weibo = 2131232314;
    public static final int sinaweibo_login_button = 2131232315;
    public static final int singer = 2131232316;
    public static final int single_follower = 2131232317;
    public static final int single_following = 2131232318;
    public static final int single_like = 2131232319;
    public static final int single_n_like = 2131232320;
    public static final int single_n_played = 2131232321;
    public static final int single_n_played_image = 2131232322;
    public static final int single_post = 2131232323;
    public static final int skip = 2131232324;
    public static final int social_privacy_bind_and_connect_contact = 2131232325;
    public static final int social_privacy_connect = 2131232326;
    public static final int social_privacy_connect_fail = 2131232327;
    public static final int social_privacy_connect_qq = 2131232328;
    public static final int social_privacy_connect_qq_tip = 2131232329;
    public static final int social_privacy_not_recommend_contact = 2131232330;
    public static final int social_privacy_not_recommend_contact_tip = 2131232331;
    public static final int social_privacy_not_recommend_contacts_friend_tip = 2131232332;
    public static final int social_privacy_not_recommend_friend = 2131232333;
    public static final int social_privacy_not_recommend_friend_tip = 2131232334;
    public static final int social_privacy_not_recommend_qq = 2131232335;
    public static final int social_privacy_not_recommend_qq_friend_tip = 2131232336;
// Groups resource identifiers for strings and layouts.

        public static final int imitation_exit_music_warn_title;


        /**
         * Declared blank, so it is not a constant variable. Its value 2131231682 is stored only
         * when StringIds is initialized. It cannot be used as a case label in a switch, and every
         * read fetches the field instead of a copied literal.
         */
        public static final int magic_face;


        /**
         * Reading StringIds.ok makes StringIds initialize first. Reading a literal-initialized
         * field such as cancel does not, because javac has already placed 2131230985 into the
         * reading class.
         */
        public static final int ok;


        /**
         * The initializer is wrapped onto a second line but is still a literal, so this field
         * stays a compile-time constant, unlike the three blank fields above. Callers keep their
         * copied value until they are recompiled, even if this number changes.
         */
        public static final int social_privacy_not_recommend_qq_tip =
                2131232337;


        public static final int social_privacy_opened_tip =
                2131232338;


        public static final int song_lyrics =
                2131232339;


        public static final int soundeffect_concert =
                2131232340;


        public static final int soundeffect_default =
                2131232341;


        public static final int soundeffect_ktv =
                2131232342;


        public static final int soundeffect_stage =
                2131232343;


        public static final int soundeffect_studio =
                2131232344;


        public static final int speed_0_25x =
                2131232345;


        public static final int speed_0_5x =
                2131232346;


        public static final int speed_1x =
                2131232347;


        public static final int speed_2x =
                2131232348;


        public static final int speed_4x =
                2131232349;


        public static final int split =
                2131232350;


        public static final int split_failed =
                2131232351;


        public static final int split_successfully =
                2131232352;


        public static final int start_here =
                2131232353;


        public static final int start_live_chatting =
                2131232354;


        public static final int start_uploading =
                2131232355;


        public static final int start_with_kuaishou =
                2131232356;


        public static final int status_bar_notification_info_overflow =
                2131230779;


        public static final int status_failed =
                2131232357;


        public static final int status_waiting =
                2131232358;


        public static final int stop_follow =
                2131232359;


        public static final int stop_here =
                2131232360;


        public static final int storage_invalid =
                2131232361;


        public static final int storage_permission =
                2131232362;


        public static final int storage_permission_download_hint =
                2131232363;


        public static final int storage_permission_guidance_message =
                2131232906;


        public static final int storage_permission_hint =
                2131232364;


        public static final int story =
                2131232365;


        public static final int story_alert_text =
                2131232366;


        public static final int story_to_privacy_alert_text =
                2131232367;


        public static final int story_to_privacy_tip =
                2131232368;


        public static final int success =
                2131232369;


        public static final int suggested_users =
                2131232370;


        public static final int support_me =
                2131232371;


        public static final int sure_login_out =
                2131232372;


        public static final int swap =
                2131232373;


        public static final int switch_cam =
                2131232374;


        public static final int system_log_exception =
                2131232375;


        public static final int tab_menu_qrcode_scan =
                2131232376;


        /**
         * tag, text (below) and time (below) all have same-named Id fields with different values.
         */
        public static final int tag =
                2131232377;


        public static final int tag_hot_title =
                2131232378;


        public static final int tag_newest_title =
                2131232379;


        public static final int tag_selected_title =
                2131232380;


        public static final int tag_share_default_detail =
                2131232381;


        public static final int tag_share_magic_detail =
                2131232382;


        public static final int tag_share_magic_title =
                2131232383;


        public static final int tag_share_music_detail =
                2131232384;


        public static final int tag_share_music_title =
                2131232385;


        public static final int tag_share_tag_title =
                2131232386;


        public static final int tag_share_topic_title =
                2131232387;


        public static final int take_photo =
                2131232388;


        public static final int tap_to_record_music =
                2131232389;


        public static final int tap_to_stop_record =
                2131232390;


        public static final int temp_file_create_failed =
                2131232391;


        public static final int template =
                2131232392;


        public static final int tencent_clear_cache =
                2131232393;


        public static final int tencent_login_button =
                2131232394;


        public static final int tencent_weibo =
                2131232395;


        public static final int text =
                2131232396;


        public static final int thanks_for_your_feedback =
                2131232397;


        public static final int thanks_friend_via_msg =
                2131232398;


        public static final int thirdparty_app_install_tip =
                2131232399;


        public static final int time =
                2131232400;


        public static final int time_effect =
                2131232401;


        public static final int tip =
                2131232402;


        public static final int tips =
                2131232403;


        public static final int title_action_cancel =
                2131232404;


        public static final int title_action_select =
                2131232405;


        public static final int title_email_retrieve_password =
                2131232406;


        public static final int title_for_ssl_warning =
                2131232735;


        public static final int title_phone_retrieve_password =
                2131232407;


        public static final int to_private_photo =
                2131232408;


        public static final int toast_block_user_success =
                2131232409;


        public static final int toast_cancel_block_user_success =
                2131232410;


        public static final int toast_video_too_short =
                2131232411;


        public static final int today_ranking =
                2131232412;


        public static final int top =
                2131232413;


        public static final int top_success =
                2131232414;


        public static final int topic_edit_title =
                2131232415;


        public static final int topic_introduce_title =
                2131232416;


        public static final int topic_like_count =
                2131232417;


        public static final int total_kwai_coin =
                2131232683;


        public static final int tpl_afternoon =
                2131232418;


        public static final int tpl_broadway =
                2131232419;


        public static final int tpl_fashion =
                2131232420;


        public static final int tpl_modern =
                2131232421;


        public static final int tpl_mystery =
                2131232422;


        public static final int tpl_romantic =
                2131232423;


        public static final int tpl_summer =
                2131232424;


        public static final int tpl_young =
                2131232425;


        public static final int try_to_cancel_uploading =
                2131232426;


        public static final int turn_on =
                2131232427;


        public static final int tw__allow_btn_txt =
                2131230800;


        public static final int tw__composer_hint =
                2131230801;


        public static final int tw__install =
                2131230802;


        public static final int tw__login_btn_txt =
                2131230803;


        public static final int tw__max_tweet_chars =
                2131230804;


        public static final int tw__not_now_btn_txt =
                2131230805;


        /**
         * At 2131232991 this value is still below Integer.MAX_VALUE (2147483647), so the literal
         * fits an int without an L suffix. A value above that limit would not compile as an int
         * initializer.
         */
        public static final int tw__play_store =
                2131232991;


        public static final int tw__post_tweet =
                2131230806;


        public static final int tw__share_email_desc =
                2131230807;


        public static final int tw__share_email_title =
                2131230808;


        public static final int twitter =
                2131232428;


        public static final int ugs_copyright_tip =
                2131232429;


        public static final int ugs_trim =
                2131232430;


        public static final int unbind =
                2131232431;


        public static final int unbind_alipay =
                2131232684;


        public static final int unbind_phone =
                2131232432;


        public static final int unbinde_sucess =
                2131232433;


        public static final int unblock =
                2131232434;


        public static final int unblock_successfully =
                2131232435;


        public static final int unclear =
                2131232436;


        public static final int undo =
                2131232437;


        public static final int unfollow =
                2131232438;


        public static final int unfollow_successfully =
                2131232439;


        public static final int unit =
                2131232440;


        /**
         * unknown is also an Id field (2131689702).
         */
        public static final int unknown =
                2131232441;


        public static final int unknown_city =
                2131232442;


        public static final int unknown_constellation =
                2131232443;


        public static final int unknown_constellation_city =
                2131232444;


        public static final int unliked_live_production =
                2131232685;


        public static final int unliked_production_confirm =
                2131232445;


        public static final int unpick =
                2131232446;


        public static final int unpick_success =
                2131232447;


        public static final int unsupported_message_type =
                2131232448;


        public static final int untop =
                2131232449;


        public static final int untop_success =
                2131232450;


        public static final int update_to_kwai_id =
                2131232451;


        public static final int upload =
                2131232452;


        public static final int upload_degrade_hint =
                2131232453;


        public static final int upload_error =
                2131232454;


        public static final int upload_fail =
                2131232455;


        public static final int upload_music =
                2131232456;


        public static final int upload_wifi_only =
                2131232457;


        public static final int uploading =
                2131232458;


        public static final int uploading_music =
                2131232459;


        public static final int uploading_n =
                2131232460;


        public static final int use =
                2131232461;


        public static final int use_coupon =
                2131232462;


        public static final int use_default =
                2131232463;


        public static final int use_preset =
                2131232907;


        public static final int use_system_camera =
                2131232464;


        public static final int used =
                2131232465;


        public static final int user =
                2131232466;


        public static final int user_banned =
                2131232467;


        public static final int user_canceled =
                2131232468;


        public static final int user_id_copied =
                2131232469;


        public static final int user_id_label =
                2131232470;


        public static final int user_info_set_avatar =
                2131232471;


        public static final int user_service_protocol =
                2131232472;


        public static final int user_settings =
                2131232473;


        public static final int user_text =
                2131232474;


        public static final int uss_voice_of_x =
                2131232686;


        public static final int v_user_edit_tip =
                2131232475;


        public static final int verification_code =
                2131232476;


        public static final int verification_code_empty_prompt =
                2131232477;


        public static final int verification_error =
                2131232478;


        public static final int verified_user =
                2131232479;


        public static final int verify_error =
                2131232480;


        public static final int verify_id =
                2131232481;


        public static final int verify_id_reason =
                2131232687;


        public static final int verify_phone =
                2131232482;


        public static final int verify_success =
                2131232483;


        public static final int video =
                2131232484;


        public static final int video_capture_not_found =
                2131232485;


        public static final int video_feed_share_default_title =
                2131232486;


        public static final int video_is_fun =
                2131232487;


        public static final int video_live =
                2131232736;


        public static final int video_not_support =
                2131232488;


        public static final int video_play_list_title =
                2131232489;


        public static final int video_share_default_desc =
                2131232490;


        public static final int video_size_over_num_limit =
                2131232491;


        public static final int view_live_owner_profile =
                2131232492;


        public static final int view_more_videos_after_login =
                2131232493;


        public static final int visibility_all =
                2131232494;


        public static final int visibility_all_des =
                2131232495;


        public static final int visibility_self =
                2131232496;


        public static final int visibility_self_alert =
                2131232497;


        public static final int visibility_self_des =
                2131232498;


        public static final int visibility_snap_des =
                2131232499;


        public static final int vk_app_name =
                2131232500;


        public static final int vk_enter_captcha_text =
                2131232737;


        public static final int vk_name =
                2131232738;


        public static final int vk_new_message_text =
                2131232739;


        public static final int vk_new_post_settings =
                2131232740;


        public static final int vk_retry =
                2131232741;


        public static final int vk_send =
                2131232742;


        public static final int vk_share =
                2131232743;


        public static final int voice_effect =
                2131232501;


        public static final int wait_download_gift_cancel =
                2131232502;


        public static final int wait_download_gift_confirm =
                2131232503;


        public static final int wait_download_gift_res =
                2131232504;


        public static final int wait_download_magic_face_res =
                2131232505;


        public static final int wallet_balance =
                2131232688;


        public static final int wander_kuaishou =
                2131232506;


        public static final int warning =
                2131232507;


        public static final int watermark_settings_alert_message =
                2131232508;


        public static final int watermark_settings_title =
                2131232509;


        public static final int watermark_user_info =
                2131232510;


        public static final int webserver1194 =
                2131232511;


        public static final int wechat =
                2131232512;


        public static final int wechat_app_register_failed =
                2131232513;


        public static final int wechat_bind_description =
                2131232514;


        public static final int wechat_bind_title =
                2131232515;


        public static final int wechat_can_not_share_to_timeline =
                2131232516;


        public static final int wechat_friend =
                2131232517;


        public static final int wechat_not_installed =
                2131232518;


        public static final int wechat_not_installed_for_login =
                2131232519;


        public static final int wechat_pay_recharge =
                2131232520;


        public static final int wechat_share_failed =
                2131232521;


        public static final int wechat_timeline =
                2131232522;


        public static final int wechat_version_not_support =
                2131232523;


        public static final int wechat_version_not_support_for_login =
                2131232524;


        public static final int wechat_version_unsupport_pay =
                2131232689;


        public static final int wechat_withdraw =
                2131232525;


        public static final int wechat_withdraw_amount =
                2131232690;


        public static final int wechat_withdraw_most_money =
                2131232526;


        public static final int week_ranking =
                2131232527;


        public static final int weibo_app_name =
                2131232528;


        public static final int whether_return_to_preview_page =
                2131232529;


        public static final int whoes_photo =
                2131232530;


        /**
         * width here is 2131232531. Id.width is 2131689668.
         */
        public static final int width =
                2131232531;


        public static final int withdraw =
                2131232532;


        public static final int withdraw_action =
                2131232691;


        public static final int withdraw_amount =
                2131232533;


        public static final int withdraw_bottom =
                2131232534;


        public static final int withdraw_bottom_new =
                2131232535;


        public static final int withdraw_failure =
                2131232536;


        public static final int withdraw_green_diamond_min_tips =
                2131232537;


        public static final int withdraw_min_count =
                2131232692;


        public static final int withdraw_money_amount =
                2131232538;


        public static final int withdraw_money_not_enough =
                2131232539;


        public static final int withdraw_money_success_dec =
                2131232540;


        public static final int withdraw_money_success_title =
                2131232541;


        public static final int withdraw_record =
                2131232908;


        public static final int withdraw_remaining =
                2131232693;


        public static final int withdraw_rmb_unit =
                2131232542;


        public static final int withdraw_x_yuan =
                2131232909;


        public static final int withdraw_yellow_diamond_min_tips =
                2131232543;


        public static final int yellow_diamond =
                2131232544;


        public static final int yellow_diamond_amount =
                2131232545;


        public static final int yellow_diamond_amount_not_enough =
                2131232546;


        public static final int yellow_diamond_count =
                2131232547;


        public static final int yellow_diamond_to_kwai_coin =
                2131232694;


        public static final int yellow_diamond_withdraw =
                2131232548;


        public static final int yellow_diamond_withdraw_desc =
                2131232549;


        public static final int yes =
                2131232550;


        public static final int your_friend_signup =
                2131232551;


        public static final int yuan =
                2131232552;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Java's definite-assignment rules require each of the three blank finals to be
            // assigned exactly once in this block. Removing one assignment, or giving one of these
            // fields an initializer as well, is a compile-time error.
            imitation_exit_music_warn_title = 2131231412;
            magic_face = 2131231682;
            ok = 2131231868;
        }

  }



  /**
   * Holds the layout identifiers. As listed, its values lie between 2130903040 and 2130903572, all
   * below every StringIds value. A layout id here therefore never equals a string id in that
   * holder, but nothing in the type system keeps them apart.
   */
  public static final class Layout2 {

        /**
         * This first stretch is in name order and mostly rises by one from 2130903040, but not
         * everywhere. account_safety is 2130903068 and activity_billing is 2130903070, so stepping
         * to the next integer does not always land on a field here.
         */
        public static final int abc_action_bar_title_item =
                2130903040;
        public static final int abc_action_bar_up_container =
                2130903041;
        public static final int abc_action_bar_view_list_nav_layout =
                2130903042;
        public static final int abc_action_menu_item_layout =
                2130903043;
        public static final int abc_action_menu_layout =
                2130903044;
        public static final int abc_action_mode_bar =
                2130903045;
        public static final int abc_action_mode_close_item_material =
                2130903046;
        public static final int abc_activity_chooser_view =
                2130903047;
        public static final int abc_activity_chooser_view_list_item =
                2130903048;
        public static final int abc_alert_dialog_button_bar_material =
                2130903049;
        public static final int abc_alert_dialog_material =
                2130903050;
        public static final int abc_alert_dialog_title_material =
                2130903051;
        public static final int abc_dialog_title_material =
                2130903052;
        public static final int abc_expanded_menu_layout =
                2130903053;
        public static final int abc_list_menu_item_checkbox =
                2130903054;
        public static final int abc_list_menu_item_icon =
                2130903055;
        public static final int abc_list_menu_item_layout =
                2130903056;
        public static final int abc_list_menu_item_radio =
                2130903057;
        public static final int abc_popup_menu_header_item_layout =
                2130903058;
        public static final int abc_popup_menu_item_layout =
                2130903059;
        public static final int abc_screen_content_include =
                2130903060;
        public static final int abc_screen_simple =
                2130903061;
        public static final int abc_screen_simple_overlay_action_mode =
                2130903062;
        public static final int abc_screen_toolbar =
                2130903063;
        public static final int abc_search_dropdown_item_icons_2line =
                2130903064;
        public static final int abc_search_view =
                2130903065;
        public static final int abc_select_dialog_material =
                2130903066;
        /**
         * about_us is also a StringIds field, holding 2131230810.
         */
        public static final int about_us =
                2130903067;
        public static final int account_safety =
                2130903068;
        public static final int activity_billing =
                2130903070;
        public static final int activity_bitmap_picker =
                2130903071;
        public static final int activity_container =
                2130903072;
        public static final int activity_container_with_loading =
                2130903073;
        public static final int activity_kakao_webview =
                2130903075;
        public static final int activity_kwai_idedit =
                2130903076;
        public static final int activity_locale_config =
                2130903077;
        public static final int activity_music_contributor =
                2130903079;
        public static final int activity_music_record =
                2130903080;
        public static final int activity_photos_edit_preview =
                2130903081;
        public static final int activity_record_clip =
                2130903082;
        public static final int activity_shield_friend =
                2130903085;
        public static final int adv_edit_float_editor =
                2130903087;
        public static final int adv_edit_text_color_adjust_layout =
                2130903088;
        public static final int adv_edit_text_size_adjust_layout =
                2130903089;
        public static final int adv_editor =
                2130903090;
        public static final int adv_editor_pencil_box =
                2130903091;
        public static final int alert_dialog_list_item_layout =
                2130903092;
        public static final int alert_dialog_list_layout =
                2130903093;
        public static final int alert_dialog_normal_layout =
                2130903094;
        public static final int artist =
                2130903095;
        public static final int artist_list_fragment =
                2130903096;
        public static final int atlas_cover_editor =
                2130903097;
        public static final int audio_recorder =
                2130903098;
        public static final int avatar =
                2130903099;
        public static final int banner_advertisement =
                2130903100;
        public static final int banner_advertisement_new =
                2130903101;
        public static final int banner_container =
                2130903102;
        public static final int banner_container_new =
                2130903103;
        public static final int base_refresh_recycler_list_layout =
                2130903105;
        public static final int base_refresh_recycler_list_layout_with_titlebar =
                2130903106;
        public static final int bind_phone_dialog =
                2130903107;
        public static final int bubble_hint =
                2130903108;
        public static final int camera =
                2130903109;
        public static final int camera_actionbar =
                2130903110;
        public static final int camera_container_activity =
                2130903111;
        public static final int camera_flash_bar =
                2130903112;
        public static final int camera_live_authenticate =
                2130903113;
        public static final int captcha_login =
                2130903114;
        public static final int change_phone =
                2130903115;
        public static final int clear_history_item =
                2130903116;
        public static final int clear_history_item_live =
                2130903117;
        public static final int com_facebook_activity_layout =
                2130903118;
        public static final int com_facebook_login_fragment =
                2130903119;
        public static final int com_facebook_tooltip_bubble =
                2130903120;
        public static final int comment_layout =
                2130903121;
        public static final int comments_activity_container =
                2130903122;
        public static final int common_popup_view =
                2130903123;
        public static final int common_tag_list_header =
                2130903124;
        public static final int contacts_list =
                2130903125;
        public static final int control_speed_layout =
                2130903126;
        public static final int cover_editor_thumbnail_item =
                2130903128;
        public static final int custom_basic_notification =
                2130903131;
        public static final int custom_big_picture_notification =
                2130903132;
        public static final int custom_small_picture_notification =
                2130903133;
        public static final int custom_video_player =
                2130903134;
        public static final int dark_list_fragment =
                2130903135;
        public static final int design_bottom_navigation_item =
                2130903137;
        public static final int design_bottom_sheet_dialog =
                2130903138;
        public static final int design_icon_dialog =
                2130903139;
        public static final int design_layout_snackbar =
                2130903140;
        public static final int design_layout_snackbar_include =
                2130903141;
        public static final int design_layout_tab_icon =
                2130903142;
        public static final int design_layout_tab_text =
                2130903143;
        public static final int design_menu_item_action_area =
                2130903144;
        public static final int design_navigation_item =
                2130903145;
        public static final int design_navigation_item_header =
                2130903146;
        public static final int design_navigation_item_separator =
                2130903147;
        public static final int design_navigation_item_subheader =
                2130903148;
        public static final int design_navigation_menu =
                2130903149;
        public static final int design_navigation_menu_item =
                2130903150;
        public static final int design_text_input_password_icon =
                2130903151;
        public static final int detail_photo_fullscreen_horizontal_item =
                2130903152;
        public static final int detail_photo_horizontal_item =
                2130903153;
        public static final int detail_photo_vertical_item =
                2130903154;
        public static final int detail_player_message_layout =
                2130903155;
        public static final int dialog_rating =
                2130903156;
        public static final int discovery_author_item =
                2130903157;
        public static final int discovery_authors_layout =
                2130903158;
        public static final int discovery_banner_item =
                2130903159;
        public static final int discovery_banners_layout =
                2130903160;
        public static final int discovery_fragment_layout =
                2130903161;
        public static final int discovery_tag_photo_item =
                2130903162;
        public static final int discovery_tags_layout =
                2130903163;
        public static final int drawing_gift_history =
                2130903164;
        public static final int drawing_gift_history_item =
                2130903165;
        public static final int emotion_input_layout =
                2130903171;
        public static final int float_editor =
                2130903173;
        public static final int follow_empty =
                2130903174;
        public static final int forward =
                2130903175;
        public static final int forward_grid_item =
                2130903176;
        public static final int forward_paltforms_grid =
                2130903177;
        public static final int forward_platforms_and_other_grid =
                2130903178;
        public static final int fragment_add_friends =
                2130903179;
        public static final int fragment_adv_pencil =
                2130903180;
        public static final int fragment_adv_pencil_width_seek =
                2130903181;
        public static final int fragment_adv_sticker =
                2130903182;
        public static final int fragment_album_list_layout =
                2130903183;
        public static final int fragment_bind_phone =
                2130903184;
        public static final int fragment_container =
                2130903186;
        public static final int fragment_container_with_title =
                2130903187;
        public static final int fragment_container_with_title_for_list =
                2130903188;
        public static final int fragment_login =
                2130903193;
        public static final int fragment_login_phone_item =
                2130903194;
        public static final int fragment_music_record =
                2130903196;
        public static final int fragment_photos_edit_preview =
                2130903201;
        public static final int fragment_retrieve_phone_item =
                2130903203;
        public static final int fragment_search_history_tab =
                2130903204;
        public static final int fragment_select_local_music =
                2130903205;
        public static final int fragment_signup =
                2130903206;
        public static final int fragment_tag_detail =
                2130903208;
        public static final int fragment_verify_phone =
                2130903209;
        public static final int fragment_video_edit_preview =
                2130903210;
        public static final int friends_invite_list_empty =
                2130903211;
        public static final int friends_list_empty =
                2130903212;
        public static final int friends_list_header =
                2130903213;
        public static final int gift_record_item =
                2130903214;
        public static final int gift_statistic_item =
                2130903215;
        public static final int home_bubble_hint =
                2130903217;
        public static final int home_fragment_vip =
                2130903218;
        public static final int home_fragment_vip_content =
                2130903219;
        public static final int home_menu_item_avatar =
                2130903220;

        /**
         * From this point, declaration order no longer follows the name. This field, 2130903228,
         * comes before home_tab_view, 2130903226. Fields are read by name, so their order has no
         * effect on behaviour; find an entry by searching for its name, not by its expected
         * position.
         */
        public static final int horizontal_photos_user_guide_dialog = 2130903228;

        public static final int home_tab_view = 2130903226;

        public static final int homepage_drawer_menu = 2130903227;

        public static final int home_menu_item_owner_count = 2130903221;

        public static final int home_menu_item_text = 2130903223;

        public static final int home_menu_item_space_divider = 2130903222;

        public static final int iconify_radio_btn = 2130903229;

        public static final int iconify_radio_btn_new = 2130903230;

        public static final int image_crop = 2130903231;

        public static final int home_menu_item_text_with_notify_dot = 2130903224;

        public static final int home_menu_item_text_with_notify_number = 2130903225;

        public static final int item_country = 2130903232;

        public static final int item_multi_photos_type = 2130903236;

        public static final int item_picker_city = 2130903237;

        public static final int item_uri_float_view = 2130903238;

        public static final int kakao_login_layout = 2130903241;

        public static final int ks_tab_item = 2130903242;

        public static final int kakao_internal_login_activity = 2130903240;

        public static final int kwai_title_music_tag = 2130903253;

        public static final int kwai_title_local_album = 2130903251;

        public static final int joint = 2130903239;

        public static final int kwai_title_image_text_text_transparent = 2130903250;

        public static final int kwai_title_guide = 2130903248;

        public static final int kwai_title_webview = 2130903259;

        public static final int kwai_title_profile = 2130903256;

        public static final int kwai_title_image_text_text = 2130903249;

        public static final int kwai_title_preview_edit = 2130903255;

        public static final int kwai_payment_service_desc = 2130903244;

        public static final int kw_search_layout = 2130903243;

        public static final int kwai_title_add_friends = 2130903245;

        public static final int kwai_title_share = 2130903257;

        public static final int kwai_title_photo = 2130903254;

        public static final int layout_login_dialog = 2130903260;

        public static final int kwai_title_tag = 2130903258;

        public static final int kwai_title_default = 2130903246;

        public static final int letter_sorted_list = 2130903265;

        public static final int layout_page_indicator = 2130903262;

        public static final int layout_signup_split_line = 2130903264;

        public static final int layout_login_item = 2130903261;

        public static final int line_divider_grey = 2130903267;

        public static final int list_item_adv_editor_pencil_action = 2130903269;

        public static final int like_layout = 2130903266;

        public static final int list_item_album = 2130903272;

        public static final int list_item_adv_editor = 2130903268;

        public static final int list_item_adv_editor_pencil_color = 2130903270;

        public static final int list_item_checkable_square_image = 2130903274;

        public static final int list_item_adv_effect = 2130903271;

        public static final int list_item_album_in_camera = 2130903273;

        public static final int list_item_editable_photo = 2130903276;

        public static final int list_item_emoji = 2130903278;

        public static final int list_item_effect = 2130903277;

        public static final int list_item_follow_bottom_guide_card = 2130903280;

        public static final int list_item_gift_given = 2130903282;

        public static final int list_item_hot_word = 2130903283;

        public static final int list_item_live_blockuser = 2130903284;

        public static final int list_item_long_photo = 2130903286;

        public static final int list_item_location = 2130903285;

        public static final int list_item_message_summary = 2130903291;

        public static final int list_item_photo_detail_horizontal = 2130903301;

        public static final int list_item_photo_detail = 2130903300;

        public static final int list_item_message_to = 2130903292;

        public static final int list_item_music = 2130903293;

        public static final int list_item_notice = 2130903299;

        /**
         * Blank final, given 2130903320 in the static initializer at the end of Layout2. Reads go
         * through the field at run time.
         */
        public static final int list_item_remove_magic_face;

        public static final int list_item_photo_footer = 2130903303;

        /**
         * Also blank. It gets 2130903287 when Layout2 is initialized.
         */
        public static final int list_item_magic_emoji;

        public static final int list_item_photo_grid = 2130903304;

        public static final int list_item_photo_label_visible_to_fans = 2130903306;

        public static final int list_item_photo_label = 2130903305;

        public static final int list_item_photo_player = 2130903309;

        public static final int list_item_photo_movie = 2130903307;

        public static final int list_item_photo_operation = 2130903308;

        public static final int list_item_photo_detail_vertical = 2130903302;

        public static final int list_item_recommend_friends_divider = 2130903316;

        public static final int list_item_recommend_friends_photos = 2130903317;

        public static final int list_item_photo_profile = 2130903313;

        public static final int list_item_photo_player_detail_horizontal = 2130903311;

        public static final int list_item_photo_player_detail = 2130903310;

        public static final int list_item_photo_player_detail_vertical = 2130903312;

        public static final int list_item_photo_profile_row = 2130903314;

        public static final int list_item_recommend_tag = 2130903319;

        public static final int list_item_recommend_friends_sns_platform = 2130903318;

        public static final int list_item_recommend_friends = 2130903315;

        public static final int list_item_select_friend = 2130903323;

        public static final int list_item_tag_grid = 2130903329;

        public static final int list_item_search_recommend_tag_photo = 2130903322;

        public static final int list_item_search_recommend_tag_head = 2130903321;

        public static final int list_item_share_tag = 2130903324;

        public static final int list_item_single_photo = 2130903325;

        public static final int list_item_tag = 2130903328;

        public static final int list_item_square_photo = 2130903326;

        public static final int list_item_useful_device = 2130903331;

        public static final int list_item_user_follow = 2130903332;

        public static final int list_item_video = 2130903335;

        public static final int list_item_user_follow_profile = 2130903333;

        public static final int list_item_upload_file_status = 2130903330;

        public static final int list_item_video_camera = 2130903336;

        public static final int list_item_news_like_one = 2130903297;

        public static final int list_item_video_frame = 2130903337;

        public static final int list_item_video_pick = 2130903338;

        public static final int list_item_user_follow_with_slide = 2130903334;

        public static final int login_user_info = 2130903357;

        public static final int long_photo_preview_player = 2130903358;

        public static final int loading_view = 2130903345;

        public static final int local_tag_list_footer = 2130903348;

        public static final int qgrid_alert_dialog = 2130903458;

        public static final int qgrid_alert_dialog_item = 2130903459;

        public static final int qlist_alert_dialog = 2130903460;

        public static final int qlist_alert_dialog_item = 2130903461;

        public static final int qq_friends_guide = 2130903462;

        public static final int photos_cover_editor = 2130903431;

        public static final int popupwindow_live_share_followers_tips = 2130903444;

        public static final int popupwindow_reduce_photo = 2130903446;

        public static final int popupwindow_home_explore_guide = 2130903443;

        public static final int popupwindow_photo_reduce_hint = 2130903445;

        public static final int list_item_comment = 2130903275;

        public static final int place_autocomplete_item_powered_by_google = 2130903438;

        public static final int view_stub_speed_lyric_layout = 2130903563;

        public static final int view_stub_magic_emoji_tips_layout = 2130903562;

        public static final int view_stub_color_picker_layout = 2130903561;

        public static final int video_trimmer = 2130903560;

        public static final int tips_loading = 2130903537;

        public static final int tips_loading_failed = 2130903538;

        public static final int settings_about_entry_wrapper = 2130903495;

        public static final int select_dialog_item_material = 2130903489;

        public static final int settings_fans_top = 2130903496;

        public static final int settings_footer_logout = 2130903497;

        public static final int settings_module_entry_desc = 2130903500;

        public static final int settings_module_entry_clean_cache = 2130903499;

        public static final int settings_module_entry_bind_phone = 2130903498;

        public static final int splash = 2130903508;

        public static final int signup_phone = 2130903507;

        public static final int secondary_music_channel = 2130903486;

        public static final int settings = 2130903494;

        public static final int signup = 2130903505;

        public static final int select_dialog_multichoice_material = 2130903490;

        public static final int select_dialog_singlechoice_material = 2130903491;

        public static final int settings_module_splitter = 2130903501;

        public static final int signup_email = 2130903506;

        public static final int setting_slip_switch_layout = 2130903493;

        public static final int tips_no_lyrics = 2130903539;

        public static final int third_signup_layout = 2130903527;

        public static final int thumbnail_detail = 2130903530;

        public static final int top_user_common_item = 2130903546;

        public static final int title_bar_music_clip = 2130903540;

        public static final int third_login_layout = 2130903526;

        public static final int tips_instrumental_music = 2130903536;

        public static final int tag_layout = 2130903519;

        public static final int tab_item = 2130903512;

        public static final int text_round_corner_progress_bar = 2130903525;

        public static final int title_location_aggregation = 2130903543;

        public static final int title_music_selector = 2130903544;

        public static final int top_user_fragment_layout = 2130903547;

        public static final int tips_empty_tag_recommend = 2130903535;

        public static final int tag_info_edit = 2130903518;

        public static final int tag_detail_layout = 2130903515;

        public static final int tabs_host_container = 2130903513;

        public static final int top_user_header_item = 2130903548;

        public static final int tips_empty_friends_header = 2130903534;

        public static final int tag_description = 2130903514;

        public static final int tips_empty = 2130903532;

        public static final int title_black = 2130903541;

        public static final int tips_empty_friends = 2130903533;

        public static final int toast_layout = 2130903545;

        public static final int take_picture_fragment = 2130903522;

        public static final int test_config = 2130903523;

        public static final int recommed_tag_list_header = 2130903466;

        public static final int retrieve_psd = 2130903477;

        public static final int publish_paltforms_grid = 2130903454;

        public static final int recommend_user_container = 2130903467;

        public static final int qrange_view = 2130903464;

        public static final int qrange_container_view = 2130903463;

        public static final int recyclerview_sticky_head = 2130903470;

        public static final int recommend_users_list_header = 2130903468;

        /**
         * Layout2.recycler_view is the literal 2130903469. Id.recycler_view is a blank final set
         * to 2131689561. Same name, different holder, different value.
         */
        public static final int recycler_view = 2130903469;

        public static final int range_seeker = 2130903465;

        public static final int resource_download = 2130903476;

        public static final int reminder_tab_host = 2130903473;

        public static final int register = 2130903471;

        public static final int reset_password = 2130903475;

        public static final int review = 2130903478;

        public static final int reminder_tab_view = 2130903474;

        public static final int profile_header = 2130903450;

        public static final int profile = 2130903449;

        public static final int profile_recommend = 2130903451;

        public static final int reminder_empty = 2130903472;

        public static final int progress_dialog = 2130903453;

        public static final int preview = 2130903448;

        public static final int profile_verify_pop = 2130903452;

        public static final int photo_tips_stub = 2130903429;

        public static final int photo_viewer = 2130903430;

        public static final int picture_camera = 2130903436;

        public static final int place_autocomplete_item_prediction = 2130903439;

        public static final int pic_view_no_sidle_layout = 2130903434;

        public static final int picker_city = 2130903435;

        public static final int photo_filter_intensity = 2130903426;

        public static final int photo_reduce = 2130903428;

        public static final int place_autocomplete_fragment = 2130903437;

        public static final int photo_filter = 2130903425;

        public static final int pic_view_layout = 2130903433;

        public static final int place_autocomplete_progress = 2130903440;

        public static final int photo_detail_fullscreen_photos = 2130903421;

        public static final int photo_detail_vertical = 2130903423;

        public static final int photo_detail = 2130903419;

        public static final int photo_detail_video_player = 2130903424;

        public static final int photo_click_preview = 2130903416;

        public static final int photo_detail_bottom = 2130903420;

        public static final int photo_detail_horizonal = 2130903422;

        public static final int photo_beautify = 2130903415;

        public static final int photo_cover_editor_thumbnail = 2130903417;

        public static final int photo_picker = 2130903427;

        public static final int personal_upload_music = 2130903414;

        public static final int popupwindow_user_guide = 2130903447;

        public static final int platform_friends = 2130903441;

        /**
         * Blank final, set to 2130903289 by the static initializer.
         */
        public static final int list_item_magic_imitation_emoji;

        public static final int loading_dialog = 2130903343;

        public static final int login_new = 2130903353;

        public static final int mixed_forward_operation = 2130903370;

        public static final int music_clip_activity = 2130903377;

        public static final int messenger_button_send_blue_round = 2130903365;

        public static final int login_quick = 2130903355;

        public static final int login_one_key = 2130903354;

        /**
         * magic_emoji_fragment and magic_emoji_category_fragment (below) are both blank and get
         * 2130903361 and 2130903360 at class initialization.
         */
        public static final int magic_emoji_fragment;

        public static final int message_fragment = 2130903363;

        public static final int magic_emoji_category_fragment;

        public static final int mixed_share_platforms_item = 2130903371;

        public static final int notification_template_icon_group = 2130903408;

        public static final int media_selector = 2130903362;

        public static final int location_aggregation = 2130903350;

        public static final int music_item_category = 2130903384;

        public static final int music_fragment_live = 2130903382;

        public static final int music_edit_name_activity = 2130903379;

        public static final int music_grid_item = 2130903383;

        public static final int music_picker = 2130903389;

        public static final int music_choose_activity = 2130903376;

        public static final int music_activity = 2130903375;

        public static final int music_preview_bar = 2130903390;

        public static final int music_item_choose_music = 2130903385;

        public static final int no_more_tips = 2130903396;

        public static final int music_fragment = 2130903381;

        public static final int music_item_mine = 2130903388;

        public static final int music_secondary_layout = 2130903391;

        public static final int new_third_signup_layout = 2130903395;

        public static final int messenger_button_send_white_small = 2130903369;

        public static final int music_item_history_live = 2130903387;

        public static final int music_item_history = 2130903386;

        /**
         * music is shared with StringIds (2131231750) and Id (2131690160).
         */
        public static final int music = 2130903374;

        public static final int music_copyright_webview = 2130903378;

        public static final int login = 2130903351;

        public static final int login_alert_dialog = 2130903352;

        public static final int messenger_button_send_white_large = 2130903367;

        public static final int modify_trust_device_name = 2130903372;

        public static final int live_userlist_fragment = 2130903342;

        public static final int messenger_button_send_white_round = 2130903368;

        /**
         * These three live_ entries are blank finals, assigned 2130903341, 2130903340 and
         * 2130903339 in the static initializer.
         */
        public static final int live_magic_emoji_fragment;

        public static final int live_list_item_remove_magic_face;

        public static final int live_list_item_magic_emoji;

        public static final int loading_lyrics = 2130903344;

        public static final int messenger_button_send_blue_large = 2130903364;

        public static final int list_item_message_from = 2130903290;

        public static final int nav_finish_button_black = 2130903392;

        public static final int notification_template_custom_big = 2130903407;

        public static final int notification_template_big_media_narrow = 2130903405;

        public static final int notification_template_big_media_narrow_custom = 2130903406;

        public static final int notification_template_big_media_custom = 2130903404;

        public static final int notification_template_big_media = 2130903403;

        public static final int notification_action_tombstone = 2130903398;

        public static final int notification_template_media_custom = 2130903411;

        public static final int notification_template_lines_media = 2130903409;

        public static final int notification_download_completed = 2130903399;

        public static final int notification_download_progress = 2130903400;

        public static final int notification_media_cancel_action = 2130903402;

        public static final int notification_media_action = 2130903401;

        public static final int notification_template_part_chronometer = 2130903412;

        public static final int notification_template_media = 2130903410;

        public static final int notification_action = 2130903397;

        public static final int new_third_login_layout = 2130903394;

        public static final int notification_template_part_time = 2130903413;

        public static final int login_tab = 2130903356;

        public static final int list_item_follower_layout = 2130903281;

        public static final int list_item_news_follow = 2130903295;

        public static final int list_item_news_like_multiple = 2130903296;

        public static final int list_item_no_more_comment_list = 2130903298;

        public static final int list_item_swap_picture = 2130903327;

        public static final int local_album = 2130903346;

        public static final int local_atlas_player = 2130903347;

        public static final int location = 2130903349;

        public static final int long_photos_user_guide_dialog = 2130903359;

        public static final int messenger_button_send_blue_small = 2130903366;

        public static final int popupwindow_effect_click_guide = 2130903442;

        public static final int search_history_footer = 2130903479;

        public static final int search_history_item = 2130903480;

        public static final int search_history_item_live = 2130903481;

        public static final int search_layout = 2130903482;

        public static final int search_layout_live = 2130903483;

        public static final int search_recommend_tag_list_layout = 2130903484;

        public static final int search_user_refresh_recycler_list_layout = 2130903485;

        public static final int select_country = 2130903487;

        public static final int select_country_list_item = 2130903488;

        public static final int select_friends = 2130903492;

        public static final int share = 2130903502;

        public static final int share_photo_visibility_select_dialog = 2130903503;

        public static final int share_platforms_item = 2130903504;

        public static final int support_simple_spinner_dropdown_item = 2130903510;

        public static final int swipe_layout = 2130903511;

        public static final int tag_detail_recyclerview_new_sticky_head = 2130903516;

        public static final int tag_header_view = 2130903517;

        public static final int tag_list = 2130903520;

        public static final int tag_music_header_view = 2130903521;

        public static final int test_data = 2130903524;

        public static final int title_close_black = 2130903542;

        public static final int tw__activity_composer = 2130903549;

        public static final int tw__activity_oauth = 2130903550;

        public static final int tw__activity_share_email = 2130903551;

        public static final int tw__app_card = 2130903552;

        public static final int tw__composer_view = 2130903553;

        public static final int uploaded = 2130903554;

        public static final int user_info_edit = 2130903555;

        public static final int user_tag_search_layout = 2130903556;

        public static final int users = 2130903557;

        public static final int video_clip = 2130903558;

        public static final int vk_captcha_dialog = 2130903564;

        public static final int vk_open_auth_dialog = 2130903565;

        public static final int vk_share_dialog = 2130903566;

        public static final int waiting_activity = 2130903567;

        public static final int webview = 2130903568;

        public static final int wechat_withdraw_confirm_popup = 2130903569;

        public static final int withdraw_item = 2130903572;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // This block assigns all eight blank finals of Layout2, each exactly once. The
            // assignments do not follow declaration order, which Java allows because none of them
            // reads another field.
            list_item_magic_emoji = 2130903287;
            list_item_magic_imitation_emoji = 2130903289;
            list_item_remove_magic_face = 2130903320;
            live_list_item_magic_emoji = 2130903339;
            live_list_item_remove_magic_face = 2130903340;
            live_magic_emoji_fragment = 2130903341;
            magic_emoji_category_fragment = 2130903360;
            magic_emoji_fragment = 2130903361;
        }
  }

// Nested resource-id holders: layout constants (Layout2) and view id constants (Id).

  public static final class Id {

        /**
         * This first stretch of Id is not in name order: alert_dialog_indicator_divider
         * (2131690077) comes before all (2131689615). Name order resumes with
         * allow_read_contact_layout.
         */
        public static final int alert_dialog_indicator_divider = 2131690077;

        public static final int alert_dialog_cancel_divider = 2131690078;

        /**
         * all and add (next line) are also StringIds fields, holding 2131230863 and 2131230837.
         */
        public static final int all = 2131689615;

        public static final int add = 2131689633;

        public static final int about_me_mark_view = 2131690301;

        public static final int about_us_propaganda = 2131689763;

        public static final int abort_iv = 2131690430;

        public static final int abtest_probability = 2131690852;

        public static final int ab_test = 2131690851;

        public static final int advertisement_image = 2131689875;

        public static final int advanced_edit_test = 2131690887;

        public static final int advanced_edit = 2131690188;

        public static final int advertisement = 2131690806;

        public static final int admin_operate_date = 2131690322;

        public static final int admin_operate_prompt = 2131690321;

        public static final int adjust_height = 2131689671;

        public static final int adjust_width = 2131689672;

        public static final int adjust_wrapper = 2131690123;

        public static final int address_label = 2131690951;

        public static final int address_tv = 2131690326;

        public static final int address_layout = 2131690950;

        public static final int adv_edit_adjust_layout = 2131689818;

        public static final int adv_edit_layout = 2131689817;

        public static final int adv_edit_text_color_adjust_layout = 2131689820;

        public static final int adv_edit_text_size_adjust_layout = 2131689819;

        public static final int adv_edit_text_color = 2131689823;

        public static final int adv_edit_cancel = 2131689822;

        public static final int adv_edit_text_size = 2131689821;

        public static final int album_container = 2131689924;

        public static final int album_indicator = 2131690610;

        public static final int album_list_wrapper = 2131690506;

        public static final int album_icon = 2131690486;

        public static final int album_list = 2131690507;

        public static final int album_radio_btn = 2131689922;

        public static final int alert_dialog_cancle_tv = 2131690678;

        public static final int alert_dialog_grid = 2131690677;

        public static final int alert_dialog_title_tv = 2131690680;

        public static final int alert_dialog_title_divider = 2131690681;

        public static final int alert_dialog_list = 2131690682;

        public static final int alertTitle = 2131689734;

        public static final int ad_floating_container = 2131690381;

        public static final int agree_radio_btn = 2131690531;

        public static final int activity_bitmap_picker = 2131689771;

        public static final int action_bar = 2131689746;

        public static final int activity_chooser_view_content = 2131689714;

        public static final int activity_kwai_idedit = 2131689778;

        public static final int action_bar_activity_content = 2131689472;

        public static final int action_bar_layout = 2131689898;

        public static final int action_bar_spinner = 2131689473;

        public static final int action_bar_subtitle = 2131689712;

        public static final int action_bar_title = 2131689711;

        public static final int action_bar_container = 2131689745;

        public static final int action_bar_root = 2131689741;

        public static final int action_container = 2131690561;

        public static final int action_context_bar = 2131689747;

        public static final int action_divider = 2131690577;

        public static final int action_image = 2131690562;

        public static final int action_menu_divider = 2131689474;

        public static final int action_menu_presenter = 2131689475;

        public static final int action_mode_bar_stub = 2131689742;

        public static final int action_mode_bar = 2131689743;

        public static final int action_mode_close_button = 2131689713;

        public static final int action_text = 2131690563;

        public static final int action = 2131690371;

        public static final int actions = 2131690585;

        public static final int action0 = 2131690573;

        public static final int accept_button = 2131689868;

        public static final int accept_icon = 2131690352;

        public static final int accept_tv = 2131690353;
// Holds the nested Id class, which declares view resource id constants.
        public static final int allow_read_contact_layout        = 2131689971;
        public static final int allow_use_cb                     = 2131689806;
        public static final int always                           = 2131689676;
        public static final int animation_bg_mask                = 2131690595;
        public static final int animation_image_view             = 2131690596;
        public static final int api_server_address               = 2131690841;
        public static final int api_servers                      = 2131690839;
        public static final int api_spinner                      = 2131690840;
        public static final int appbar                           = 2131690602;
        public static final int apps_divider                     = 2131690033;
        public static final int apps_label                       = 2131690032;
        public static final int arc_scaleview                    = 2131689896;
        public static final int arrow                            = 2131690663;
        public static final int artist_avatar                    = 2131690555;
        public static final int artist_name                      = 2131690557;
        public static final int at_button                        = 2131689827;
        public static final int atlas_surface                    = 2131689855;
        public static final int attachmentLinkLayout             = 2131690989;
        public static final int author                           = 2131690553;
        public static final int author_container                 = 2131690044;
        public static final int author_name_tv                   = 2131689796;
        public static final int auto                             = 2131689640;
        public static final int automatic                        = 2131689706;
        /**
         * avatar exists in all three holders. This is the view id, 2131690042.
         */
        public static final int avatar                           = 2131690042;
        public static final int avatar_one                       = 2131690821;
        public static final int avatar_showcase                  = 2131689871;
        public static final int avatar_two                       = 2131690828;
        public static final int avatar_wrapper                   = 2131690257;
        public static final int back_btn                         = 2131690250;
        public static final int background                       = 2131689965;
        public static final int background_iv                    = 2131689884;
        public static final int background_layout                = 2131690087;
        public static final int balance_one                      = 2131690822;
        public static final int balance_two                      = 2131690829;
        public static final int banner_container                 = 2131689877;
        public static final int banner_container_layout          = 2131690245;
        public static final int basic                            = 2131689616;
        public static final int beginning                        = 2131689669;
        public static final int big_picture                      = 2131689997;
        public static final int bind_btn                         = 2131689889;
        public static final int bind_phone_button                = 2131690770;
        public static final int bind_phone_layout                = 2131690768;
        public static final int bind_phone_login_image           = 2131690769;
        public static final int bind_phone_tips                  = 2131690771;
        public static final int bind_phone_tips_text             = 2131690772;
        public static final int bind_reason_tv                   = 2131690091;
        public static final int bind_tip_layout                  = 2131689970;
        public static final int binding                          = 2131689476;
        public static final int birthday_label                   = 2131690948;
        public static final int birthday_layout                  = 2131690947;
        public static final int birthday_tv                      = 2131690949;
        public static final int blockuser_button                 = 2131690440;
        public static final int body                             = 2131689996;
        public static final int both                             = 2131689681;
        public static final int bottom                           = 2131689643;
        public static final int bottom_action                    = 2131690451;
        public static final int bottom_cover                     = 2131689859;
        public static final int bottom_divide                    = 2131690702;
        public static final int bottom_divider                   = 2131690749;
        public static final int bottom_layout                    = 2131690150;
        public static final int bottom_seperator                 = 2131690497;
        public static final int box_count                        = 2131689703;
        public static final int bubble_hint                      = 2131689890;
        public static final int button                           = 2131689704;
        public static final int buttonPanel                      = 2131689721;
        public static final int button_close                     = 2131690837;
        public static final int button_close_wrapper             = 2131690836;
        public static final int button_photoflash                = 2131689928;
        public static final int button_photoflash_icon           = 2131689935;
        public static final int button_photoflash_wrapper        = 2131690838;
        public static final int button_return                    = 2131689927;
        public static final int button_speed                     = 2131689929;
        public static final int button_switch_beauty             = 2131689931;
        public static final int button_switch_camera             = 2131689930;
        public static final int button_switch_camera_wrapper     = 2131689936;
        public static final int button_switch_music              = 2131689919;
        public static final int cache_size                       = 2131690775;
        public static final int camera_flash_bar_root            = 2131689899;
        public static final int camera_magic_emoji               = 2131689912;
        public static final int camera_magic_emoji_btn           = 2131689913;
        public static final int camera_preview_layout            = 2131689892;
        public static final int camera_radio_btn                 = 2131689923;
        public static final int cancel_action                    = 2131690574;
        public static final int cancel_btn                       = 2131690050;
        public static final int cancel_button                    = 2131689799;
        public static final int captchaAnswer                    = 2131690979;
        public static final int captcha_container                = 2131690977;
        public static final int captcha_et                       = 2131689939;
        public static final int captcha_finish                   = 2131689943;
        public static final int captcha_line                     = 2131689938;
        public static final int captcha_title                    = 2131689937;
        public static final int captcha_tv                       = 2131689941;
        public static final int card_btn                         = 2131690312;
        public static final int card_btn_layout                  = 2131690311;
        public static final int card_icon                        = 2131690310;
        public static final int card_name                        = 2131690314;
        public static final int card_prompt                      = 2131690313;
        public static final int center                           = 2131689644;
        public static final int centerCrop                       = 2131689660;
        public static final int centerInside                     = 2131689661;
        public static final int center_horizontal                = 2131689645;
        public static final int center_vertical                  = 2131689646;
        public static final int chains                           = 2131689617;
        public static final int change_user_info                 = 2131690941;
        public static final int channel                          = 2131690890;
        public static final int channel_test                     = 2131690845;
        public static final int checkbox                         = 2131689737;
        public static final int checked                          = 2131690297;
        public static final int checkedPhotosRV                  = 2131690604;
        public static final int checked_button                   = 2131690420;
        public static final int checked_iv                       = 2131690324;
        public static final int checked_prompt                   = 2131690503;
        public static final int choose_image                     = 2131690547;
        public static final int chronometer                      = 2131690581;
        public static final int city_list                        = 2131690625;
        public static final int clamp                            = 2131689690;
        public static final int clean_up                         = 2131690776;
        public static final int cleanup_button_image             = 2131690774;
        public static final int cleanup_container                = 2131690773;
        public static final int clear                            = 2131689780;
        public static final int clear_button                     = 2131690747;
        public static final int clear_history_button             = 2131690743;
        public static final int clear_layout                     = 2131689940;
        public static final int clear_paint_path_btn             = 2131690974;
        public static final int clip                             = 2131690187;
        public static final int clip_btn                         = 2131689804;
        public static final int clip_horizontal                  = 2131689647;
        public static final int clip_seek_bar                    = 2131690524;
        public static final int clip_seek_bar_fake               = 2131690523;
        public static final int clip_vertical                    = 2131689648;
        public static final int close                            = 2131690437;
        public static final int close_btn                        = 2131689876;
        public static final int close_dialog                     = 2131690036;
        public static final int close_iv                         = 2131690731;
        public static final int code_clear_layout                = 2131690718;
        public static final int collapseActionView               = 2131689677;
        public static final int collapsing_toolbar               = 2131690603;
        public static final int color_picker                     = 2131690972;
        public static final int color_picker_layout              = 2131689907;
        public static final int color_picker_stub                = 2131689906;
        public static final int com_facebook_body_frame          = 2131689954;
        public static final int com_facebook_button_xout         = 2131689956;
        public static final int com_facebook_fragment_container  = 2131689952;
        public static final int com_facebook_login_activity_progress_bar = 2131689953;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689958;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131689957;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689955;
        public static final int comment                          = 2131690300;
        public static final int comment_1                        = 2131690366;
        public static final int comment_2                        = 2131690367;
        public static final int comment_3                        = 2131690368;
        public static final int comment_divider                  = 2131690349;
        public static final int comments_divider                 = 2131690031;
        public static final int comments_label                   = 2131690030;
        public static final int comments_layout                  = 2131690298;
        public static final int complete_input                   = 2131690069;
        public static final int confirm_btn                      = 2131690095;
        public static final int confirm_button                   = 2131690997;
        public static final int contact_avatar                   = 2131690711;
        public static final int contact_name                     = 2131690712;
        public static final int contact_text                     = 2131690713;
        public static final int contacts_bind                    = 2131690714;
        public static final int contacts_count                   = 2131690715;
        public static final int contacts_layout                  = 2131690710;
        public static final int contacts_right_arrow             = 2131690716;
        public static final int contacts_tip                     = 2131689977;
        public static final int container                        = 2131689769;
        public static final int container_all                    = 2131689774;
        public static final int container_layout                 = 2131689920;
        public static final int container_other                  = 2131690162;
        public static final int container_top                    = 2131690244;
        public static final int content                          = 2131689477;
        public static final int contentPanel                     = 2131689724;
        public static final int content_fragment                 = 2131689978;
        public static final int content_layout                   = 2131690071;
        public static final int content_list                     = 2131690660;
        public static final int content_root                     = 2131690205;
        public static final int content_tv                       = 2131689885;
        public static final int contributor_avatar_iv            = 2131689795;
        public static final int contributor_blur_layout          = 2131689792;
        public static final int contributor_info_btn             = 2131690541;
        public static final int contributor_info_layout          = 2131689793;
        public static final int contributor_layout               = 2131689791;
        public static final int control_speed_layout             = 2131690976;
        public static final int controller                       = 2131689478;
        public static final int copyUrl                          = 2131690980;
        public static final int copy_button                      = 2131690304;
        public static final int copy_id_layout                   = 2131690937;
        public static final int copy_right                       = 2131689765;
        public static final int copy_right_tip_tv                = 2131689798;
        public static final int countdown_time                   = 2131689909;
        public static final int country_code                     = 2131690226;
        public static final int country_code_iv                  = 2131690127;
        public static final int country_code_layout              = 2131689945;
        public static final int country_code_tv                  = 2131689946;
        public static final int country_list                     = 2131690752;
        public static final int country_name                     = 2131690225;
        public static final int cover                            = 2131690045;
        public static final int cover_image                      = 2131690539;
        public static final int cover_iv                         = 2131690428;
        public static final int cover_mode_switch                = 2131690619;
        public static final int created                          = 2131690034;
        public static final int crop_overlay                     = 2131690224;
        public static final int custom                           = 2131689731;
        public static final int customPanel                      = 2131689730;
        public static final int dark                             = 2131689696;
        public static final int debug_info_tv                    = 2131689902;
        public static final int debug_log_test                   = 2131690865;
        public static final int debug_log_test_switch            = 2131690866;
        public static final int debug_proto_log_test             = 2131690863;
        public static final int debug_proto_log_test_switch      = 2131690864;
        public static final int decor_content_parent             = 2131689744;
        public static final int decoration_box                   = 2131689844;
        public static final int decoration_button                = 2131689848;
        public static final int decoration_gallery               = 2131689845;
        public static final int default_activity_button          = 2131689717;
        public static final int delete_btn                       = 2131690103;
        public static final int delete_button                    = 2131689864;
        public static final int delete_img                       = 2131690554;
        public static final int desc                             = 2131690247;
        public static final int description_one                  = 2131690825;
        public static final int description_two                  = 2131690832;
        public static final int design_bottom_sheet              = 2131690013;
        public static final int design_menu_item_action_area     = 2131690024;
        public static final int design_menu_item_action_area_stub = 2131690023;
        public static final int design_menu_item_text            = 2131690022;
        public static final int design_navigation_view           = 2131690021;
        public static final int detail                           = 2131690191;
        public static final int device_more                      = 2131690434;
        public static final int device_name                      = 2131690433;
        public static final int dialog_bottom_button             = 2131690040;
        public static final int dialog_bottom_divider            = 2131690041;
        public static final int dialog_cancel                    = 2131690622;
        public static final int dialog_cancel_image_button       = 2131690470;
        public static final int dialog_content                   = 2131690038;
        public static final int dialog_layout                    = 2131690787;
        public static final int dialog_ok                        = 2131690623;
        public static final int dialog_title                     = 2131690037;
        public static final int diamond_amount                   = 2131690995;
        public static final int diamond_name                     = 2131690994;
        public static final int dir_select_btn                   = 2131690501;
        public static final int dir_select_btn_trangle           = 2131690502;
        public static final int dir_select_panel                 = 2131690498;
        public static final int disableHome                      = 2131689622;
        public static final int disable_mask                     = 2131690443;
        public static final int disabled                         = 2131689682;
        public static final int discard_btn                      = 2131689805;
        public static final int display_always                   = 2131689707;
        public static final int divider                          = 2131689825;
        public static final int divider_line                     = 2131690084;
        public static final int divider_singer                   = 2131690826;
        public static final int divider_tag_body                 = 2131690833;
        public static final int divider_tag_header               = 2131690818;
        public static final int divider_view2                    = 2131690740;
        public static final int download_btn                     = 2131690732;
        public static final int download_cancel                  = 2131690565;
        public static final int download_control                 = 2131690568;
        public static final int download_control_background      = 2131690569;
        public static final int download_control_text            = 2131690570;
        public static final int download_detail                  = 2131690567;
        public static final int download_icon                    = 2131690564;
        public static final int download_name                    = 2131690566;
        public static final int download_percent                 = 2131690571;
        public static final int download_progressbar             = 2131690733;
        public static final int download_status                  = 2131690572;
        public static final int drawing_gift_gallery_view        = 2131690054;
        public static final int duration                         = 2131690338;
        public static final int edit_cover                       = 2131690814;
        public static final int edit_guider                      = 2131689872;
        public static final int edit_guider_pointer              = 2131689874;
        public static final int edit_guider_text                 = 2131689873;
        public static final int edit_panel                       = 2131689838;
        public static final int edit_query                       = 2131689748;
        public static final int editor                           = 2131689828;
        public static final int editor_holder                    = 2131689960;
        public static final int editor_holder_divider            = 2131689961;
        public static final int editor_holder_text               = 2131689963;
        public static final int effects                          = 2131690186;
        public static final int email_checked_view               = 2131690739;
        public static final int email_radio                      = 2131690737;
        public static final int email_title_layout               = 2131690464;
        public static final int emotion_button                   = 2131689829;
        public static final int emotion_switch                   = 2131690068;
        public static final int emotion_switch_bar               = 2131690067;
        public static final int emotions                         = 2131689832;
        public static final int empty                            = 2131690171;
        public static final int empty_face_im                    = 2131689972;
        public static final int empty_gender_icon                = 2131690802;
        public static final int empty_gender_tv                  = 2131690801;
        public static final int empty_title                      = 2131689973;
        public static final int end                              = 2131689649;
        public static final int end_padder                       = 2131690590;
        public static final int enterAlways                      = 2131689628;
        public static final int enterAlwaysCollapsed             = 2131689629;
        public static final int enter_btn                        = 2131690544;
        public static final int entry_arrow                      = 2131690766;
        public static final int entry_desc                       = 2131690767;
        public static final int entry_desc_wrapper               = 2131690758;
        public static final int entry_holder_tag_id              = 2131689479;
        public static final int entry_icon                       = 2131690763;
        public static final int entry_splitter                   = 2131690760;
        public static final int entry_sub_text                   = 2131690765;
        public static final int entry_text                       = 2131690764;
        public static final int entry_wrapper                    = 2131689764;
        public static final int error_prompt                     = 2131689942;
        public static final int et_password                      = 2131690143;
        public static final int et_phone                         = 2131690142;
        public static final int et_verify_code                   = 2131690168;
        public static final int exitUntilCollapsed               = 2131689630;
        public static final int expand_activities_button         = 2131689715;
        public static final int expanded_menu                    = 2131689736;
        public static final int extra_animate_positions          = 2131689480;
        public static final int extra_tab_name                   = 2131689481;
        public static final int extra_tag_detail_item            = 2131689482;
        public static final int extra_translate_distance         = 2131689483;
        public static final int facebook_login_view              = 2131689484;
        public static final int fake_left_btn                    = 2131690164;
        public static final int fake_right_btn                   = 2131690165;
        public static final int fake_title_bar                   = 2131690163;
        public static final int fans_top_container               = 2131690762;
        public static final int fans_top_test                    = 2131690875;
        public static final int fans_top_test_switch             = 2131690876;
        public static final int fast_up_down                     = 2131690385;
        public static final int feedback_test                    = 2131690867;
        public static final int feedback_test_switch             = 2131690868;
        public static final int file_info_label                  = 2131690742;
        public static final int fill                             = 2131689650;
        public static final int fill_horizontal                  = 2131689651;
        public static final int fill_layout                      = 2131689991;
        public static final int fill_vertical                    = 2131689652;
        public static final int fill_view                        = 2131690058;
        /**
         * These filter_ names repeat StringIds names with different values. StringIds.filter_1943
         * is 2131231268, while this one is 2131689485.
         */
        public static final int filter_1943                      = 2131689485;
        public static final int filter_B_Hongchun                = 2131689486;
        public static final int filter_B_Qingxi                  = 2131689487;
        public static final int filter_B_Weiguang                = 2131689488;
        public static final int filter_Clarendon                 = 2131689489;
        public static final int filter_F_Meiwei                  = 2131689490;
        public static final int filter_Gingham                   = 2131689491;
        public static final int filter_Kelvin                    = 2131689492;
        public static final int filter_V_Jucilang                = 2131689493;
        public static final int filter_V_Lanbaoshi               = 2131689494;
        public static final int filter_V_Yangguangchanlanderizi  = 2131689495;
        public static final int filter_V_Yaoyuandeshouwangzhe    = 2131689496;
        public static final int filter_beauty                    = 2131689497;
        public static final int filter_button                    = 2131689850;
        public static final int filter_list                      = 2131690598;
        public static final int filter_lomo                      = 2131689498;
        public static final int filter_name                      = 2131690070;
        public static final int filter_none                      = 2131689499;
        public static final int filter_qiangwei                  = 2131689500;
        public static final int filter_softglow                  = 2131689501;
        public static final int filter_xiyan                     = 2131689502;
        public static final int finish_button                    = 2131689831;
        public static final int finish_button_wrapper            = 2131689830;
        public static final int finish_record_btn                = 2131689918;
        public static final int first_flag                       = 2131690909;
        public static final int fitCenter                        = 2131689662;
        public static final int fitEnd                           = 2131689663;
        public static final int fitStart                         = 2131689664;
        public static final int fitXY                            = 2131689665;
        public static final int fixed                            = 2131689698;
        public static final int fl_range_container               = 2131690686;
        public static final int flip                             = 2131689688;
        public static final int focusCrop                        = 2131689666;
        public static final int follow                           = 2131690258;
        public static final int follow_button                    = 2131690261;
        public static final int follow_button_white              = 2131690260;
        public static final int follow_icon                      = 2131690439;
        public static final int follow_layout                    = 2131690641;
        public static final int follow_text                      = 2131690264;
        public static final int follow_text_container            = 2131690262;
        public static final int follow_text_white                = 2131690263;
        public static final int follow_view                      = 2131690438;
        public static final int follower_count                   = 2131690212;
        public static final int follower_layout                  = 2131690436;
        public static final int follower_time_title              = 2131690717;
        public static final int followers                        = 2131690642;
        public static final int followers_label                  = 2131690643;
        public static final int following                        = 2131690644;
        public static final int following_count                  = 2131690213;
        public static final int following_label                  = 2131690645;
        public static final int footer_divider                   = 2131690199;
        public static final int forbidden_magic_emoji            = 2131690416;
        public static final int force_https_use_test_api_switch  = 2131690859;
        public static final int force_use_advanced_edit_v2       = 2131690888;
        public static final int force_use_hardware_encode        = 2131690857;
        public static final int foreground                       = 2131690519;
        public static final int forget_psd_btn                   = 2131690138;
        public static final int forward                          = 2131690374;
        public static final int forward_button                   = 2131690255;
        public static final int forward_button_extra             = 2131690256;
        public static final int forward_button_white             = 2131690375;
        public static final int fragment_container               = 2131689503;
        public static final int fragment_loading_progress        = 2131689773;
        public static final int frame                            = 2131689841;
        public static final int friends_count                    = 2131690193;
        public static final int friends_prompt                   = 2131690901;
        public static final int frozen_container                 = 2131690648;
        public static final int frozen_reason                    = 2131690649;
        public static final int full_screen_player               = 2131690189;
        public static final int fullscreen_container             = 2131690597;
        public static final int gallery_music_preview            = 2131690518;
        public static final int gender                           = 2131690798;
        public static final int gender_icon                      = 2131690799;
        public static final int gender_label                     = 2131690946;
        public static final int gender_layout                    = 2131690945;
        public static final int gender_male                      = 2131690458;
        public static final int gender_row                       = 2131690797;
        public static final int gender_tv                        = 2131690800;
        public static final int gift_count                       = 2131690200;
        public static final int gift_desc                        = 2131690318;
        public static final int gift_icon                        = 2131690317;
        public static final int gift_image                       = 2131690195;
        public static final int gift_send_time                   = 2131690319;
        public static final int gift_test                        = 2131690873;
        public static final int gift_test_switch                 = 2131690874;
        public static final int google_login_view                = 2131689504;
        public static final int graduation                       = 2131690966;
        public static final int grid                             = 2131689772;
        public static final int gridview                         = 2131689505;
        public static final int guide_card_layout                = 2131690074;
        public static final int guide_card_list                  = 2131690075;
        public static final int guide_follow_friends             = 2131690727;
        public static final int guide_layout                     = 2131690218;
        public static final int guideline1                       = 2131690410;
        public static final int guideline2                       = 2131690411;
        public static final int hardware_encode_test             = 2131690856;
        public static final int head_divider                     = 2131690709;
        public static final int head_num                         = 2131690812;
        public static final int head_title                       = 2131690811;
        public static final int header                           = 2131690639;
        public static final int header_divider                   = 2131690194;
        public static final int header_layout                    = 2131690792;
        public static final int header_padding                   = 2131690343;
        public static final int height                           = 2131689667;
        public static final int hint                             = 2131689781;
        public static final int history_container                = 2131690750;
        public static final int history_name                     = 2131690744;
        public static final int home                             = 2131689506;
        public static final int homeAsUp                         = 2131689623;
        public static final int horizontal                       = 2131689641;
        public static final int hot_click                        = 2131690908;
        public static final int hot_words                        = 2131689824;
        public static final int https_test                       = 2131690858;
        public static final int hybrid                           = 2131689673;
        public static final int icon                             = 2131689719;
        public static final int icon_container                   = 2131690268;
        public static final int icon_group                       = 2131690586;
        public static final int icon_iv                          = 2131690014;
        public static final int icon_only                        = 2131689693;
        public static final int icon_video                       = 2131690295;
        public static final int id_text                          = 2131690938;
        public static final int ifRoom                           = 2131689678;
// View resource identifiers.
      public static final int ignore_bten_divider = 2131689888;
      public static final int ignore_btn = 2131689887;
      public static final int image = 2131689716;
      /**
       * imageView (2131690913) and image_view (2131690291, below) are separate fields with
       * separate values, so the exact spelling decides which view is addressed.
       */
      public static final int imageView = 2131690913;
      public static final int imageViewer = 2131690606;
      public static final int imageViewerHelpView = 2131690607;
      public static final int image_2_video = 2131690608;
      public static final int image_editor = 2131689839;
      public static final int image_mark = 2131689507;
      public static final int image_mark1 = 2131690387;
      public static final int image_mark2 = 2131690395;
      public static final int image_mark3 = 2131690403;
      public static final int image_reload_runnable = 2131689508;
      public static final int image_view = 2131690291;
      public static final int imagesContainer = 2131690988;
      public static final int imagesScrollView = 2131690987;
      public static final int imitation_timer_mask = 2131689908;
      public static final int inappropriate = 2131690002;
      public static final int inappropriate_one = 2131690393;
      public static final int inappropriate_three = 2131690409;
      public static final int inappropriate_two = 2131690401;
      public static final int indicator = 2131690098;
      public static final int info = 2131690582;
      public static final int inline = 2131689705;
      public static final int input = 2131689779;
      public static final int input_api_address = 2131690842;
      public static final int input_channel = 2131690846;
      public static final int input_provider_token = 2131690855;
      public static final int input_upload_address = 2131690844;
      public static final int inside_editor_hint = 2131690748;
      public static final int inside_panel = 2131690745;
      public static final int instagram_login_view = 2131689509;
      public static final int intensity_layout = 2131690599;
      public static final int intensity_seekbar = 2131690158;
      public static final int intro_label = 2131690816;
      public static final int intro_layout = 2131690952;
      public static final int intro_text = 2131690953;
      public static final int invite_friends = 2131690192;
      public static final int irb_iconify = 2131690221;
      public static final int irb_iconify_live = 2131690223;
      public static final int irb_nav_btn_triangle = 2131690222;
      public static final int irb_radioButton = 2131690220;
      public static final int item_name = 2131690214;
      public static final int item_notify = 2131690215;
      public static final int item_root = 2131689951;
      public static final int item_touch_helper_previous_elevation = 2131689510;
      public static final int item_tv_title = 2131690230;
      public static final int iv_country_code = 2131690141;
      public static final int iv_like_help = 2131690253;
      public static final int joint_button = 2131690452;
      public static final int kakao_login_activity_progress_bar = 2131690241;
      public static final int kakao_login_view = 2131689511;
      public static final int keybord_listen_view = 2131690791;
      public static final int label = 2131690172;
      public static final int large = 2131689709;
      public static final int largeLabel = 2131690011;
      public static final int last_frame = 2131689894;
      public static final int latest_used = 2131690419;
      public static final int layout_width = 2131689851;
      public static final int left = 2131689653;
      public static final int left_audio_button = 2131690234;
      public static final int left_btn = 2131689869;
      public static final int left_btn_container = 2131690248;
      public static final int left_button = 2131690072;
      public static final int left_cover = 2131689856;
      public static final int left_dim_cover = 2131690967;
      public static final int left_gallery = 2131690233;
      public static final int left_handle_container = 2131690689;
      public static final int left_slider = 2131690692;
      public static final int left_text_size = 2131689834;
      public static final int left_tv = 2131690206;
      public static final int letters_bar = 2131690290;
      public static final int light = 2131689697;
      public static final int like_button = 2131690252;
      public static final int like_button_white = 2131690372;
      public static final int like_count = 2131690277;
      public static final int like_icon = 2131690276;
      public static final int like_image = 2131690377;
      public static final int like_layout = 2131690251;
      public static final int like_nums = 2131690701;
      public static final int liked_button = 2131690655;
      public static final int likes = 2131690048;
      public static final int limit = 2131690778;
      public static final int line1 = 2131690587;
      public static final int line3 = 2131690589;
      public static final int line_login_view = 2131689512;
      public static final int link = 2131690184;
      public static final int linkHost = 2131690991;
      public static final int linkTitle = 2131690990;
      public static final int list = 2131690009;
      public static final int listMode = 2131689619;
      public static final int list_container = 2131689976;
      public static final int list_item = 2131689718;
      public static final int list_item_photo_label_visible_to_fans = 2131690028;
      public static final int live_chat_test = 2131690877;
      public static final int live_chat_test_switch = 2131690878;
      public static final int live_hd_encode_switch = 2131690869;
      public static final int live_mark = 2131690426;
      public static final int live_mark1 = 2131690391;
      public static final int live_mark2 = 2131690399;
      public static final int live_mark3 = 2131690407;
      public static final int live_performance_test = 2131690885;
      public static final int live_performance_test_switch = 2131690886;
      public static final int live_red_pack_mark = 2131690427;
      public static final int live_share_followers = 2131689513;
      public static final int live_statistic_switch = 2131690862;
      public static final int ll_image_container = 2131690685;
      public static final int loadingLayout = 2131690445;
      public static final int loading_failed_panel = 2131690902;
      public static final int loading_iv = 2131690540;
      public static final int loading_progress = 2131690446;
      public static final int loading_progress_bar = 2131690265;
      public static final int location_tv = 2131690361;
      public static final int login_button = 2131690492;
      public static final int login_clear_layout = 2131690133;
      public static final int login_close_button = 2131690281;
      public static final int login_close_layout = 2131690280;
      public static final int login_cursor = 2131690456;
      public static final int login_dialog_cancel = 2131690469;
      public static final int login_dialog_title = 2131690471;
      public static final int login_edit_divider = 2131690128;
      public static final int login_icon = 2131690481;
      public static final int login_layout = 2131689782;
      public static final int login_list_view = 2131690279;
      public static final int login_method_icon = 2131690283;
      public static final int login_method_layout = 2131690282;
      public static final int login_method_text = 2131690284;
      public static final int login_more_platform = 2131690468;
      public static final int login_name_clear_layout = 2131690130;
      public static final int login_name_et = 2131690129;
      public static final int login_name_line = 2131690126;
      public static final int login_next_layout = 2131690136;
      public static final int login_next_view = 2131690137;
      public static final int login_nick_et = 2131690491;
      public static final int login_or_layout = 2131690466;
      public static final int login_psd_et = 2131690132;
      public static final int login_psd_line = 2131690131;
      public static final int login_radio = 2131690460;
      public static final int login_text = 2131690482;
      public static final int login_title_text = 2131690278;
      public static final int logo = 2131689761;
      public static final int logo1 = 2131690803;
      public static final int logo2 = 2131690804;
      public static final int long_photo_recyclerview = 2131690493;
      public static final int lrc_container = 2131690526;
      public static final int lrc_time = 2131690529;
      public static final int lrc_timeline = 2131690528;
      public static final int lrc_view = 2131690527;
      public static final int magic_emoji_container = 2131689925;
      public static final int magic_emoji_tips_stub = 2131689895;
      public static final int magic_emoji_tips_tv = 2131690834;
      public static final int magic_face_version = 2131690889;
      public static final int magic_imitation_tips = 2131690975;
      public static final int magic_tv = 2131690358;
      public static final int mail_login_view = 2131689514;
      public static final int main_content = 2131690601;
      public static final int manualOnly = 2131689683;
      public static final int mask = 2131690000;
      public static final int mask_view = 2131689775;
      public static final int masked = 2131691006;
      public static final int match_button = 2131690239;
      public static final int media_actions = 2131690576;
      public static final int media_selector_complete_btn = 2131689515;
      public static final int media_selector_refresh_btn = 2131689516;
      public static final int menu_layout = 2131690216;
      public static final int mercury_country_code_tv = 2131690463;
      /**
       * message here is 2131690333. StringIds.message is 2131231719.
       */
      public static final int message = 2131690333;
      public static final int message_from = 2131690332;
      public static final int message_to = 2131690337;
      public static final int message_tv = 2131690015;
      public static final int messenger_send_button = 2131690508;
      public static final int middle = 2131689670;
      public static final int mini = 2131689659;
      public static final int mirror = 2131689691;
      public static final int money_amount = 2131690996;
      public static final int more = 2131690043;
      public static final int more_button = 2131690254;
      public static final int more_button_white = 2131690373;
      public static final int more_comments = 2131690369;
      public static final int more_login_view = 2131690560;
      public static final int more_option_layout = 2131690302;
      public static final int multi_photos_type = 2131689776;
      public static final int multiply = 2131689634;
      public static final int music = 2131690160;
      public static final int music_button = 2131690548;
      public static final int music_clip_progressbar = 2131689802;
      public static final int music_clip_view = 2131689801;
      public static final int music_name = 2131690556;
      public static final int music_name_edit_et = 2131689803;
      public static final int music_name_tv = 2131689794;
      public static final int music_playing_image = 2131690549;
      public static final int music_preview_bar = 2131690520;
      public static final int music_record_btn = 2131690536;
      public static final int music_seek_bar = 2131690517;
      public static final int music_seek_bar_container = 2131690515;
      public static final int music_title = 2131689905;
      public static final int music_tv = 2131690360;
      public static final int music_type_icon = 2131690538;
      public static final int music_type_name = 2131690516;
      public static final int name = 2131690196;
      public static final int name_et = 2131690092;
      public static final int name_layout = 2131690552;
      public static final int name_one = 2131690823;
      public static final int name_tv = 2131690325;
      public static final int name_two = 2131690830;
      public static final int naver_login_view = 2131690891;
      public static final int navigation_header_container = 2131690020;
      public static final int negative_btn = 2131690017;
      public static final int never = 2131689679;
      public static final int never_display = 2131689708;
      public static final int nickname = 2131690936;
      public static final int nickname_et = 2131690796;
      public static final int nickname_label = 2131690935;
      public static final int nickname_layout = 2131690934;
      public static final int nickname_row = 2131690795;
      public static final int no_face_tip_layout = 2131690835;
      public static final int no_more_tv = 2131690350;
      public static final int none = 2131689618;
      public static final int normal = 2131689620;
      public static final int notagree_radio_btn = 2131690530;
      public static final int notice_wrap = 2131690351;
      public static final int notification_background = 2131690583;
      public static final int notification_main_column = 2131690579;
      public static final int notification_main_column_container = 2131690578;
      public static final int notify = 2131690336;
      public static final int number_like = 2131690364;
      public static final int number_review = 2131690027;
      public static final int offset_seekbar = 2131690341;
      public static final int ok_btn = 2131690600;
      public static final int one_login_tv = 2131690483;
      public static final int open_graph = 2131689700;
      public static final int open_url = 2131689517;
      public static final int operation_btn = 2131689975;
      public static final int operation_divider = 2131690510;
      public static final int operation_layout = 2131689826;
      public static final int operation_recycler = 2131690511;
      public static final int options_container = 2131690781;
      public static final int options_container_wrapper = 2131690780;
      public static final int options_mask = 2131690783;
      public static final int or_layout = 2131690461;
      public static final int or_text = 2131690462;
      public static final int orientation = 2131689518;
      public static final int other = 2131690085;
      public static final int other_login_tv = 2131690484;
      public static final int other_login_view = 2131690478;
      public static final int packed = 2131689613;
      public static final int padding_stub = 2131690335;
      public static final int page = 2131689701;
      public static final int page_indicator = 2131689878;
      public static final int pager = 2131690076;
      public static final int pager_indicator = 2131690053;
      public static final int panel_radio_group = 2131689921;
      public static final int parallax = 2131689657;
      public static final int parent = 2131689610;
      public static final int parentPanel = 2131689723;
      public static final int password_et = 2131690094;
      public static final int password_tv = 2131690093;
      public static final int pay_test = 2131690871;
      public static final int pay_test_switch = 2131690872;
      public static final int pencil_color_box = 2131689846;
      public static final int pencil_color_button = 2131689849;
      public static final int pencil_color_image = 2131690292;
      public static final int pencil_color_seclected_image = 2131690293;
      public static final int pencil_list = 2131689854;
      public static final int pencil_thumb_iv = 2131689853;
      public static final int pencil_width = 2131689852;
      public static final int permission_deny_prompt_tv = 2131689964;
      public static final int phone_checked_view = 2131690738;
      public static final int phone_et = 2131689947;
      public static final int phone_icon = 2131690476;
      public static final int phone_login_text = 2131690477;
      public static final int phone_login_view = 2131689519;
      public static final int phone_radio = 2131690736;
      public static final int phone_signup_view = 2131689520;
      public static final int photo = 2131690296;
      public static final int photo_1 = 2131690344;
      public static final int photo_2 = 2131690345;
      public static final int photo_3 = 2131690346;
      public static final int photo_4 = 2131690347;
      public static final int photo_5 = 2131690348;
      public static final int photo_click_preview = 2131689926;
      public static final int photo_container = 2131690049;
      public static final int photo_count = 2131690275;
      public static final int photo_cover1 = 2131690412;
      public static final int photo_cover2 = 2131690413;
      public static final int photo_cover3 = 2131690414;
      public static final int photo_desc_container = 2131690355;
      public static final int photo_detail_container = 2131690356;
      public static final int photo_filter = 2131690159;
      public static final int photo_icon = 2131690274;
      public static final int photo_image = 2131690259;
      public static final int photo_label = 2131690354;
      public static final int photo_nums = 2131690700;
      public static final int photo_reduce = 2131690638;
      public static final int photo_tip = 2131690003;
      public static final int photo_visibility_private_tv = 2131690790;
      public static final int photo_visibility_public_tv = 2131690788;
      public static final int photo_visibility_story_tv = 2131690789;
      public static final int photo_visibility_tv = 2131690779;
      public static final int photo_wrapper = 2131690422;
      public static final int photos_viewpager = 2131690453;
      public static final int pic = 2131690621;
      public static final int picture_iv = 2131690423;
      public static final int picture_list = 2131689897;
      public static final int pin = 2131689658;
      public static final int place_autocomplete_clear_button = 2131690628;
      public static final int place_autocomplete_powered_by_google = 2131690630;
      public static final int place_autocomplete_prediction_primary_text = 2131690632;
      public static final int place_autocomplete_prediction_secondary_text = 2131690633;
      public static final int place_autocomplete_progress = 2131690631;
      public static final int place_autocomplete_search_button = 2131690626;
      public static final int place_autocomplete_search_input = 2131690627;
      public static final int place_autocomplete_separator = 2131690629;
      public static final int placeholder = 2131689816;
      public static final int platform_friends_view0 = 2131690899;
      public static final int platform_friends_view1 = 2131690900;
      public static final int platform_icon = 2131690228;
      /**
       * The platform_id_ fields step by one in name order from 2131689521 to 2131689554. Nothing
       * checks that pattern, and Java accepts two fields holding the same int without complaint.
       */
      public static final int platform_id_bbm = 2131689521;
      public static final int platform_id_black = 2131689522;
      public static final int platform_id_copylink = 2131689523;
      public static final int platform_id_delete = 2131689524;
      public static final int platform_id_download = 2131689525;
      public static final int platform_id_email = 2131689526;
      public static final int platform_id_facebook = 2131689527;
      public static final int platform_id_googleplus = 2131689528;
      public static final int platform_id_inform = 2131689529;
      public static final int platform_id_instagram = 2131689530;
      public static final int platform_id_kakaotalk = 2131689531;
      public static final int platform_id_kik = 2131689532;
      public static final int platform_id_line = 2131689533;
      public static final int platform_id_messenger = 2131689534;
      public static final int platform_id_more = 2131689535;
      public static final int platform_id_naver = 2131689536;
      public static final int platform_id_phone = 2131689537;
      public static final int platform_id_pinterest = 2131689538;
      public static final int platform_id_private_and_public = 2131689539;
      public static final int platform_id_reduce = 2131689540;
      public static final int platform_id_sina_weibo = 2131689541;
      public static final int platform_id_system = 2131689542;
      public static final int platform_id_telegram = 2131689543;
      public static final int platform_id_tencent_qq = 2131689544;
      public static final int platform_id_tencent_qqzone = 2131689545;
      public static final int platform_id_twitter = 2131689546;
      public static final int platform_id_unfollow = 2131689547;
      public static final int platform_id_viber = 2131689548;
      public static final int platform_id_vk = 2131689549;
      public static final int platform_id_wechat_friend = 2131689550;
      public static final int platform_id_wechat_timeline = 2131689551;
      public static final int platform_id_whatsapp = 2131689552;
      public static final int platform_id_youtube = 2131689553;
      public static final int platform_id_zalo = 2131689554;
      public static final int platform_name = 2131690229;
      public static final int platforms = 2131690083;
      public static final int platforms_grid = 2131690082;
      public static final int play_btn = 2131690099;
      public static final int play_prompt = 2131690376;
      public static final int play_seek_bar = 2131690525;
      public static final int player = 2131690190;
      public static final int player_container = 2131690378;
      public static final int player_control_btn = 2131690005;
      public static final int player_controller = 2131690004;
      public static final int player_current_position = 2131690006;
      public static final int player_duration = 2131690008;
      public static final int player_message_layout = 2131690026;
      public static final int player_operate_layout = 2131690379;
      public static final int player_seekbar = 2131690007;
      public static final int player_switch = 2131690870;
      public static final int player_wrapper = 2131690605;
      public static final int portfolio_button = 2131690653;
      public static final int positive_btn = 2131690016;
      public static final int postContentLayout = 2131690985;
      public static final int postSettingsLayout = 2131690992;
      public static final int post_count = 2131690211;
      public static final int post_cover = 2131690777;
      public static final int poster = 2131689999;
      public static final int preview = 2131689893;
      public static final int previewView = 2131690960;
      public static final int preview_border = 2131690308;
      public static final int preview_container = 2131690786;
      public static final int preview_image = 2131690591;
      public static final int preview_image_2 = 2131690592;
      public static final int preview_layout = 2131689891;
      public static final int preview_player_container = 2131690161;
      public static final int preview_select = 2131690294;
      public static final int preview_without_border = 2131690307;
      public static final int preview_wrapper = 2131690441;
      public static final int primary_type_grid = 2131690751;
      public static final int private_button = 2131690654;
      public static final int profile_settings_button = 2131690647;
      public static final int profile_switcher = 2131690652;
      public static final int profile_verify = 2131690661;
      /**
       * progress, progressBar, progress_bar and progressbar (below) are four distinct fields,
       * holding 2131689910, 2131690978, 2131689777 and 2131690432.
       */
      public static final int progress = 2131689910;
      public static final int progressBar = 2131690978;
      public static final int progress_bar = 2131689777;
      public static final int progress_circular = 2131689555;
      public static final int progress_horizontal = 2131689556;
      public static final int progress_large = 2131690449;
      public static final int progress_layout = 2131690447;
      public static final int progress_small = 2131690448;
      public static final int progress_text = 2131690454;
      public static final int progressbar = 2131690432;
      public static final int prompt_tv = 2131689974;
      public static final int protect_account_switch = 2131689766;
      public static final int protocol_tv = 2131689789;
      public static final int province_list = 2131690624;
      public static final int psd_clear_layout = 2131690723;
      public static final int psd_line = 2131690490;
      public static final int psd_prompt = 2131690728;
      public static final int psd_row = 2131690794;
      public static final int psd_title_layout = 2131690465;
      public static final int pullDownFromTop = 2131689684;
      public static final int pullFromEnd = 2131689685;
      public static final int pullFromStart = 2131689686;
      public static final int pullUpFromBottom = 2131689687;
      public static final int push_message = 2131689557;
      public static final int push_provider_layout = 2131690853;
      public static final int push_provider_spinner = 2131690854;
      public static final int pv1 = 2131690392;
      public static final int pv2 = 2131690400;
      public static final int pv3 = 2131690408;
      public static final int qgrid_alert_dialog_item_text = 2131690679;
      public static final int qlist_alert_dialog_item_btn = 2131690684;
      public static final int qlist_alert_dialog_item_text = 2131690683;
      public static final int qq_count = 2131690707;
      public static final int qq_explore = 2131690706;
      public static final int qq_icon = 2131690474;
      public static final int qq_layout = 2131690703;
      public static final int qq_login_text = 2131690475;
      public static final int qq_login_view = 2131689558;
      public static final int qq_name = 2131690704;
      public static final int qq_right_arrow = 2131690708;
      public static final int qq_share_key = 2131689559;
      public static final int qq_text = 2131690705;
      public static final int qqzone_share_url = 2131689560;
      public static final int qrange_core_view = 2131690086;
      public static final int qrcode_label = 2131690944;
      public static final int qrcode_layout = 2131690943;
      public static final int qrcode_layout_divider = 2131690942;
      public static final int qrcode_test = 2131690879;
      public static final int qrcode_test_switch = 2131690880;
      public static final int radio = 2131689739;
      public static final int radio_area = 2131690219;
      public static final int radio_female = 2131690489;
      public static final int radio_male = 2131690488;
      public static final int radio_sex = 2131690487;
      public static final int range_frame = 2131690687;
      public static final int range_outer_rect = 2131690688;
      public static final int range_seeker = 2131690969;
      public static final int rank = 2131690907;
      public static final int rating_score = 2131690039;
      public static final int recommend_btn = 2131690646;
      public static final int recommend_friends = 2131690073;
      public static final int recommend_friends_view = 2131690896;
// Holds the nested Id class with the constant view and resource identifiers
// used by the plugin's layouts.
        public static final int button_complete_magic_emoji;
        /**
         * The nine fields declared here without values are blank finals. Each one is assigned in
         * the static initializer at the end of Id, so none of them can appear as a switch case
         * label.
         */
        public static final int button_complete_magic_emoji_sure;
        public static final int camera_photo_title;
        public static final int camera_photo_title_name;
        public static final int description;
        public static final int download_progress;
        public static final int magic_emoji_cover;
        public static final int magic_emoji_name;
        public static final int notify_icon;
        public static final int recommend_layout = 2131690658;
        public static final int recommend_mark = 2131690424;
        public static final int recommend_mark1 = 2131690389;
        public static final int recommend_mark2 = 2131690397;
        public static final int recommend_mark3 = 2131690405;
        public static final int recommend_reason_tv = 2131690359;
        public static final int recommend_wrapper = 2131690659;
        public static final int record_btn = 2131689915;
        public static final int record_btn_overlay = 2131689917;
        public static final int record_button = 2131689867;
        public static final int record_button_layout = 2131689865;
        public static final int record_fps_switch = 2131690882;
        public static final int record_fps_switch_layout = 2131690881;
        public static final int record_hint_tv = 2131690154;
        public static final int record_layout = 2131689861;
        public static final int record_lyrics = 2131689904;
        public static final int record_lyrics_layout = 2131689903;
        public static final int record_progress = 2131689862;
        public static final int record_shrink_image = 2131689866;
        public static final int record_time_tv = 2131689863;
        public static final int record_time_unit_tv = 2131690153;
        public static final int record_volume_view = 2131690152;
        public static final int recording_overlay = 2131689916;
        /**
         * recyclerView is a literal constant (2131690611). recycler_view on the next line is blank
         * and gets 2131689561 at initialization, so the two differ both in value and in how they
         * are read.
         */
        public static final int recyclerView = 2131690611;
        public static final int recycler_view;
        public static final int recycler_view_photos = 2131690384;
        public static final int reduce_container = 2131690615;
        public static final int reduce_head = 2131690613;
        public static final int reduce_image = 2131690616;
        public static final int reduce_parent = 2131690614;
        public static final int reduce_root = 2131690612;
        public static final int reduce_shadow = 2131690617;
        public static final int reduce_text = 2131690618;
        public static final int refresh_layout = 2131689562;
        public static final int remove_button = 2131690306;
        public static final int remove_follower_button = 2131690435;
        public static final int remove_last_paint_path_btn = 2131690973;
        public static final int repeat = 2131689692;
        public static final int reply_button = 2131690303;
        public static final int report_button = 2131690305;
        public static final int reset_psw_finish = 2131690729;
        public static final int retrieve_radiogroup = 2131690735;
        /**
         * Blank final. Its value, 2131690903, is stored when Id initializes.
         */
        public static final int retry_btn;
        public static final int retry_iv = 2131690431;
        public static final int reverse_left = 2131690237;
        public static final int reverse_right = 2131690240;
        public static final int reward_immediately = 2131689770;
        public static final int right = 2131689654;
        public static final int right_arrow = 2131690316;
        public static final int right_audio_button = 2131690235;
        public static final int right_btn = 2131689870;
        public static final int right_cover = 2131689858;
        public static final int right_dim_cover = 2131690968;
        public static final int right_gallery = 2131690236;
        public static final int right_handle_container = 2131690690;
        public static final int right_icon = 2131690584;
        public static final int right_layout = 2131690546;
        public static final int right_side = 2131690580;
        public static final int right_slider = 2131690693;
        public static final int right_text_size = 2131689835;
        public static final int right_tv = 2131690243;
        public static final int root = 2131689815;
        public static final int root_layout = 2131690959;
        public static final int root_scroll_view = 2131690594;
        public static final int rotate = 2131689689;
        public static final int satellite = 2131689674;
        public static final int screen = 2131689635;
        public static final int scroll = 2131689631;
        public static final int scrollIndicatorDown = 2131689729;
        public static final int scrollIndicatorUp = 2131689725;
        /**
         * scrollView (2131689726) and scrollview (2131689563, below) are distinct fields. seekBar
         * and seek_bar, and webView and webview, are likewise pairs with different values.
         */
        public static final int scrollView = 2131689726;
        public static final int scrollable = 2131689699;
        public static final int scrollview = 2131689563;
        public static final int search = 2131690047;
        public static final int search_badge = 2131689750;
        public static final int search_bar = 2131689749;
        public static final int search_button = 2131689751;
        public static final int search_close_btn = 2131689756;
        public static final int search_container = 2131690046;
        public static final int search_edit_frame = 2131689752;
        public static final int search_fragment_container = 2131690537;
        public static final int search_go_btn = 2131689758;
        public static final int search_icon = 2131690746;
        public static final int search_layout = 2131690246;
        public static final int search_mag_icon = 2131689753;
        public static final int search_plate = 2131689754;
        public static final int search_src_text = 2131689755;
        public static final int search_tips_divider = 2131690958;
        public static final int search_tips_icon = 2131690956;
        public static final int search_tips_panel = 2131690954;
        public static final int search_tips_text = 2131690957;
        public static final int search_tips_wrapper = 2131690955;
        public static final int search_voice_btn = 2131689759;
        public static final int section_size = 2131689564;
        public static final int section_tv = 2131690753;
        public static final int seekBar = 2131689995;
        public static final int seek_bar = 2131690088;
        public static final int seek_bar_container = 2131690157;
        public static final int select_btn = 2131690051;
        public static final int select_dialog_listview = 2131689760;
        public static final int selected_color_border_iv = 2131690970;
        public static final int selected_color_thumb_iv = 2131690971;
        public static final int selected_letter_tv = 2131690289;
        public static final int selected_line = 2131690691;
        public static final int selected_view = 2131689565;
        public static final int sendButton = 2131690984;
        public static final int sendButtonLayout = 2131690982;
        public static final int sendProgress = 2131690983;
        public static final int send_fail_img = 2131690299;
        public static final int send_network_state = 2131689566;
        public static final int send_photo_displayed = 2131689567;
        public static final int set_avatar_tv = 2131690793;
        public static final int shareText = 2131690986;
        public static final int share_button = 2131690741;
        public static final int share_platform = 2131690509;
        public static final int share_profile_btn = 2131690269;
        public static final int share_to_button = 2131690080;
        public static final int share_to_layout = 2131690079;
        public static final int share_to_text = 2131690081;
        public static final int shield_contacts_friend = 2131689809;
        public static final int shield_qq_friend = 2131689810;
        public static final int shortcut = 2131689738;
        public static final int showCustom = 2131689624;
        public static final int showHome = 2131689625;
        public static final int showTitle = 2131689626;
        public static final int show_psd_btn = 2131690135;
        public static final int show_psd_layout = 2131690134;
        public static final int signature = 2131689568;
        public static final int signup_captcha_prompt = 2131690720;
        public static final int signup_captcha_tv = 2131690719;
        public static final int signup_clear_layout = 2131690180;
        public static final int signup_country_code_iv = 2131690176;
        public static final int signup_country_code_layout = 2131690175;
        public static final int signup_country_code_tv = 2131690177;
        public static final int signup_cursor = 2131690455;
        public static final int signup_edit_divider = 2131690178;
        public static final int signup_email_title_layout = 2131690480;
        public static final int signup_finish = 2131690726;
        public static final int signup_input_layout = 2131690174;
        public static final int signup_layout = 2131690173;
        public static final int signup_line_divider = 2131690181;
        public static final int signup_login_radiogroup = 2131690457;
        public static final int signup_mercury_country_code_tv = 2131690479;
        public static final int signup_more_platform = 2131690467;
        public static final int signup_name_et = 2131690179;
        public static final int signup_next = 2131690182;
        public static final int signup_psd_et = 2131690722;
        public static final int signup_psd_line = 2131690721;
        public static final int signup_psd_prompt = 2131690725;
        public static final int signup_psd_switch = 2131690724;
        public static final int signup_radio = 2131690459;
        public static final int sina_login_view = 2131689569;
        public static final int singer = 2131690819;
        public static final int singer_one = 2131690820;
        public static final int singer_two = 2131690827;
        public static final int skip_btn = 2131690805;
        public static final int sliding_layout = 2131690029;
        public static final int small = 2131689710;
        public static final int smallLabel = 2131690010;
        public static final int snackbar_action = 2131690019;
        public static final int snackbar_text = 2131690018;
        public static final int snap = 2131689632;
        public static final int spacer = 2131689722;
        public static final int spectrum = 2131690545;
        public static final int speed_button = 2131689984;
        public static final int speed_lyric_layout = 2131689901;
        public static final int speed_lyric_stub = 2131689900;
        public static final int speed_point_1 = 2131689979;
        public static final int speed_point_2 = 2131689982;
        public static final int speed_point_3 = 2131689980;
        public static final int speed_point_4 = 2131689983;
        public static final int speed_point_5 = 2131689981;
        public static final int split_action_bar = 2131689570;
        public static final int spread = 2131689611;
        public static final int spread_inside = 2131689614;
        public static final int src_atop = 2131689636;
        public static final int src_in = 2131689637;
        public static final int src_over = 2131689638;
        public static final int staggeredgridview = 2131689572;
        public static final int standard = 2131689694;
        public static final int start = 2131689655;
        public static final int start_here = 2131690339;
        public static final int start_time = 2131690340;
        public static final int start_upload = 2131690533;
        public static final int stat_comment = 2131690365;
        public static final int stat_label = 2131690362;
        public static final int stat_like = 2131690363;
        public static final int states_tv = 2131690429;
        public static final int status = 2131691004;
        public static final int status_bar_latest_event_content = 2131690575;
        public static final int status_bar_offset_key = 2131689573;
        public static final int status_bar_translucent_view = 2131689574;
        public static final int status_bar_view = 2131689575;
        public static final int status_tv = 2131690730;
        public static final int sticker_box = 2131690089;
        public static final int sticker_gallery = 2131690090;
        public static final int stop_record_btn = 2131689911;
        public static final int story_mark = 2131689576;
        public static final int story_mark1 = 2131690388;
        public static final int story_mark2 = 2131690396;
        public static final int story_mark3 = 2131690404;
        public static final int stub = 2131690450;
        public static final int subject = 2131690357;
        public static final int subject_wrap = 2131690334;
        public static final int submenuarrow = 2131689740;
        public static final int submit_area = 2131689757;
        public static final int swap_button = 2131690238;
        public static final int swipe = 2131690809;
        public static final int switch_btn = 2131690757;
        public static final int switch_btn_wrapper = 2131690754;
        public static final int switch_expain_tv = 2131690759;
        public static final int switch_icon = 2131690755;
        public static final int switch_mode_btn = 2131690657;
        public static final int switch_mode_wrapper = 2131690656;
        public static final int switch_name_tv = 2131690756;
        public static final int switching_cover = 2131689860;
        public static final int sync_share_prompt = 2131690782;
        public static final int tabMode = 2131689621;
        public static final int tab_avatar = 2131690208;
        public static final int tab_follower = 2131690209;
        public static final int tab_group = 2131690500;
        public static final int tab_name = 2131690210;
        public static final int tab_photo = 2131690504;
        /**
         * tab_split_line and tabs_container (below) are blank finals, assigned 2131690444 and
         * 2131690169 at class initialization.
         */
        public static final int tab_split_line;
        public static final int tab_text = 2131690242;
        public static final int tab_video = 2131690505;
        public static final int tabs = 2131690170;
        public static final int tabs_container;
        public static final int tag = 2131690542;
        public static final int tag_banner = 2131690694;
        public static final int tag_brief = 2131690696;
        public static final int tag_container = 2131690813;
        public static final int tag_cover = 2131690695;
        public static final int tag_detail_bar = 2131690270;
        public static final int tag_head_tv = 2131690417;
        public static final int tag_header = 2131690817;
        public static final int tag_history_divider = 2131690785;
        public static final int tag_history_list = 2131690784;
        public static final int tag_icon = 2131689966;
        public static final int tag_list = 2131690810;
        public static final int tag_log_card_show_action = 2131689577;
        public static final int tag_log_content_package = 2131689578;
        public static final int tag_log_element = 2131689579;
        public static final int tag_log_forbidden_page_show = 2131689580;
        public static final int tag_log_index = 2131689581;
        public static final int tag_log_login_source = 2131689582;
        public static final int tag_log_module = 2131689583;
        public static final int tag_log_page_uri = 2131689584;
        public static final int tag_log_page_uri_params = 2131689585;
        public static final int tag_log_view_enable_card_show = 2131689586;
        public static final int tag_log_view_enable_sub_card_show = 2131689587;
        public static final int tag_log_view_module = 2131689588;
        public static final int tag_participate = 2131689968;
        public static final int tag_photo_count = 2131690418;
        public static final int tag_stats = 2131690698;
        public static final int tag_stats_layout = 2131690697;
        public static final int tag_text = 2131690421;
        public static final int tag_title = 2131689967;
        public static final int tag_top = 2131690425;
        public static final int tag_tv = 2131690415;
        public static final int tag_view_holder = 2131689589;
        public static final int tag_view_name = 2131689590;
        public static final int tag_view_position = 2131689591;
        public static final int tag_view_refere = 2131689592;
        public static final int take_picture_btn = 2131689934;
        public static final int take_picture_layout = 2131689933;
        public static final int template = 2131690185;
        public static final int terrain = 2131689675;
        public static final int text = 2131690055;
        public static final int text2 = 2131690588;
        public static final int textSpacerNoButtons = 2131689728;
        public static final int textSpacerNoTitle = 2131689727;
        public static final int textView = 2131690662;
        public static final int text_box = 2131689842;
        public static final int text_button = 2131689847;
        public static final int text_color_list = 2131689833;
        public static final int text_container = 2131690266;
        public static final int text_gallery = 2131689843;
        public static final int text_indicator = 2131690382;
        public static final int text_input_password_toggle = 2131690025;
        public static final int text_size_seek_bar = 2131689836;
        public static final int textinput_counter = 2131689593;
        public static final int textinput_error = 2131689594;
        public static final int texture_view = 2131689998;
        public static final int third_login_layout = 2131690140;
        public static final int third_login_layout_wrapper = 2131690139;
        public static final int third_signup_layout = 2131690183;
        public static final int thumb1 = 2131690386;
        public static final int thumb2 = 2131690394;
        public static final int thumb3 = 2131690402;
        public static final int thumb_list = 2131689994;
        public static final int thumbnail = 2131690894;
        public static final int time = 2131690197;
        public static final int time_end = 2131690522;
        public static final int time_start = 2131690521;
        public static final int tip_tv = 2131689886;
        public static final int tips_icon = 2131690897;
        public static final int tips_text = 2131690898;
        public static final int title = 2131689720;
        public static final int titleDividerNoCustom = 2131689735;
        public static final int title_bar = 2131690271;
        public static final int title_bar_divider = 2131689959;
        public static final int title_container = 2131690593;
        public static final int title_divider = 2131689969;
        public static final int title_progress_bar = 2131690904;
        public static final int title_root = 2131689595;
        public static final int title_root_layout = 2131690485;
        public static final int title_template = 2131689733;
        public static final int title_tv = 2131689800;
        public static final int title_tv_mirror = 2131690267;
        public static final int title_tv_wrapper = 2131690609;
        public static final int toast = 2131690383;
        public static final int toast_content = 2131690906;
        public static final int toast_root = 2131690905;
        public static final int toggle_blockuser = 2131690323;
        public static final int top = 2131689656;
        public static final int topBarLayout = 2131690981;
        public static final int topPanel = 2131689732;
        public static final int top_cover = 2131689857;
        public static final int top_mark1 = 2131690390;
        public static final int top_mark2 = 2131690398;
        public static final int top_mark3 = 2131690406;
        public static final int top_section = 2131689837;
        public static final int top_seperator = 2131690499;
        public static final int topic_description = 2131690815;
        public static final int touch_outside = 2131690012;
        public static final int transition_current_scene = 2131689596;
        public static final int transition_scene_layoutid_cache = 2131689597;
        public static final int triangle_indicator = 2131690635;
        public static final int trust_device_list = 2131689768;
        public static final int trust_device_title = 2131689767;
        public static final int tv_content = 2131690636;
        public static final int tv_country_code = 2131689986;
        public static final int tv_get_verify_code = 2131690167;
        public static final int tv_source_desc = 2131690035;
        public static final int tv_user_guide = 2131690637;
        public static final int tw__allow_btn = 2131690916;
        public static final int tw__app_image = 2131690917;
        public static final int tw__app_info_layout = 2131690918;
        public static final int tw__app_install_button = 2131690919;
        public static final int tw__app_name = 2131690920;
        public static final int tw__app_store_name = 2131690921;
        public static final int tw__author_avatar = 2131690925;
        public static final int tw__card_view = 2131690929;
        public static final int tw__char_count = 2131690932;
        public static final int tw__composer_close = 2131690923;
        public static final int tw__composer_header = 2131690922;
        public static final int tw__composer_profile_divider = 2131690926;
        public static final int tw__composer_scroll_view = 2131690927;
        public static final int tw__composer_toolbar = 2131690931;
        public static final int tw__composer_toolbar_divider = 2131690930;
        public static final int tw__composer_view = 2131690910;
        public static final int tw__edit_tweet = 2131690928;
        public static final int tw__not_now_btn = 2131690915;
        public static final int tw__post_tweet = 2131690933;
        public static final int tw__share_email_desc = 2131690914;
        public static final int tw__spinner = 2131690912;
        public static final int tw__twitter_logo = 2131690924;
        public static final int tw__web_view = 2131690911;
        public static final int twitter_login_view = 2131689598;
        public static final int type_one = 2131690824;
        public static final int type_two = 2131690831;
        /**
         * Blank final. It gets 2131690328 in the static initializer.
         */
        public static final int undownload_flag;
        public static final int unknown = 2131689702;
        public static final int up = 2131689599;
        public static final int upload_failed_tv = 2131690551;
        public static final int upload_list = 2131690207;
        public static final int upload_server_address = 2131690843;
        public static final int upload_time_tv = 2131689797;
        public static final int uploading_iv = 2131690550;
        public static final int uri_image = 2131690232;
        public static final int uri_text = 2131690231;
        public static final int useLogo = 2131689627;
        public static final int use_debug_url = 2131689600;
        public static final int use_gzip = 2131689601;
        public static final int use_logme = 2131689602;
        public static final int use_umeng_error = 2131689603;
        public static final int user_basic_message_layout = 2131690640;
        public static final int user_guide = 2131690217;
        public static final int user_id = 2131690940;
        public static final int user_id_layout = 2131690939;
        public static final int user_text = 2131690651;
        public static final int user_text_wrapper = 2131690650;
        public static final int users_list = 2131690634;
        public static final int verify_code_layout = 2131690156;
        public static final int verify_et = 2131689949;
        public static final int verify_phone_confirm_tv = 2131689950;
        public static final int verify_phone_prompt_tv = 2131689944;
        public static final int verify_tv = 2131689948;
        public static final int version_tv = 2131689762;
        public static final int vertical = 2131689642;
        public static final int videoTrimmer = 2131690961;
        public static final int video_frame_container = 2131690965;
        public static final int video_frames = 2131689840;
        public static final int video_info = 2131690001;
        public static final int video_info_test = 2131690883;
        public static final int video_info_test_switch = 2131690884;
        public static final int video_marker = 2131690442;
        public static final int video_scroller = 2131690964;
        public static final int view_count = 2131690273;
        public static final int view_icon = 2131690272;
        public static final int view_nums = 2131690699;
        public static final int view_offset_helper = 2131689604;
        public static final int view_pager = 2131690052;
        public static final int view_pager_photos = 2131690380;
        public static final int view_uri = 2131690860;
        public static final int view_uri_switch = 2131690861;
        public static final int viewtag = 2131689605;
        public static final int vip_badge = 2131690315;
        public static final int visible = 2131691005;
        public static final int visible_to_fans = 2131690370;
        public static final int vk_login_view = 2131689606;
        public static final int voice_seek_bar = 2131690514;
        public static final int voice_seek_bar_container = 2131690513;
        public static final int way_layout = 2131690734;
        public static final int webView = 2131690532;
        public static final int web_servers = 2131690847;
        public static final int web_spinner = 2131690848;
        public static final int webapp_servers = 2131690849;
        public static final int webapp_spinner = 2131690850;
        public static final int webview = 2131689607;
        public static final int wechat_icon = 2131690472;
        public static final int wechat_login_text = 2131690473;
        public static final int wechat_login_view = 2131689608;
        public static final int wechat_share_url = 2131689609;
        public static final int wide = 2131689695;
        public static final int width = 2131689668;
        public static final int withText = 2131689680;
        public static final int withdraw_amount_container = 2131690993;
        public static final int word_tv = 2131690320;
        public static final int wrap = 2131689612;
        public static final int wrap_content = 2131689639;
        public static final int wrapper = 2131690761;
        public static final int write_comment_layout = 2131689962;
        public static final int yellow_diamond_count = 2131690198;

        static {
            // Assigns all fourteen blank finals of Id, each exactly once. Until Id is first used
            // these fields have not been assigned, and any outside read of one of them triggers
            // this block first.
            button_complete_magic_emoji = 2131689932;
            button_complete_magic_emoji_sure = 2131690496;
            camera_photo_title = 2131690494;
            camera_photo_title_name = 2131690495;
            description = 2131690543;
            download_progress = 2131690329;
            magic_emoji_cover = 2131690327;
            magic_emoji_name = 2131690331;
            notify_icon = 2131689914;
            recycler_view = 2131689561;
            retry_btn = 2131690903;
            tab_split_line = 2131690444;
            tabs_container = 2131690169;
            undownload_flag = 2131690328;
        }
  }
}
