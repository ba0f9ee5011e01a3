package com.velbeno.gifshow.plugin.resources;

/**
 * Every field here is a `public static final int` with a literal value, so it is a compile-time
 * constant. javac copies the number into every class that reads it, not a reference to the field.
 * After a value changes, each class that uses it must be recompiled, or it keeps the old number.
 */
public final class ResourceIds {

  /** Resource identifiers of the string resources. */
  public static final class StringIds {
    /**
     * Fields are listed by name, not by value. a_reply_to_b comes first alphabetically but is
     * entry 89 (0x59), not entry 0. Reordering the lines changes nothing at runtime. Renumbering a
     * single field does, because it then names a different entry.
     */
    public static final int a_reply_to_b = 2131230809;
    /**
     * This is the lowest value in the table. In hex it is 0x7F080000: package byte 0x7F, type byte
     * 0x08, entry 0x0000. Every value in StringIds starts with 0x7F08, so only the low 16 bits
     * differ. Because the top byte 0x7F is below 0x80, every value stays a positive int. The
     * highest value, 2131232952, is 0x7F0808B8.
     */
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
     * Name neighbours are not value neighbours. The abc_font_family_* entries sit at 2214–2225
     * (0x8A6–0x8B1), while the abc_ lines around them are 0–18. The block continues in name order
     * with account_provider 2226, account_type 2227, app_name 2228, appbar_scrolling_view_behavior
     * 2229, bottom_sheet_behavior 2230, character_counter_pattern 2231 and
     * com_kakao_profile_nickname 2232.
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
    /**
     * abc_search_hint is 10, the next value after abc_capital_on at 9. The abc_font_family_ lines
     * between them come from the 2214 block.
     */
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
     * about_us is 90, one past a_reply_to_b at 89. From here the plain app names form one run that
     * goes up by exactly 1 per line in name order. For example, account_security is 2131230819 −
     * 2131230720 = 99. A value inside this run that breaks the step belongs to one of the separate
     * blocks marked below.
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
    public static final int add = 2131230837;
    public static final int add_black_prompt = 2131230838;
    public static final int add_blacklist = 2131230839;
    /**
     * add_comment_success is 2024 (0x7E8). It opens a short block in name order:
     * admire_kwaicoin_self_amount 2025, choose_reward_type 2026, continue_recharge 2027 and
     * coupon_withdraw_deposit 2028.
     */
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
    /**
     * admire_kwaicoin is 132 in the main run. The admire_kwaicoin_ entries below it are split
     * across the main run and the 1833 and 2024 blocks, so the shared prefix says nothing about
     * the value.
     */
    public static final int admire_kwaicoin = 2131230852;
    public static final int admire_kwaicoin_abnormal = 2131230853;
    /**
     * admire_kwaicoin_amount opens another block that counts up by 1 in name order. It runs 1833
     * (0x729) here, 1834 admire_kwaicoin_input_amout_tip, 1835 advertisement, 1836–1839 alipay*,
     * 1840 are_you_sure_report_live, 1841–1842 bind_alipay_*, 1843 broadcast_gift_tips, and ends
     * at 1844 close_gifts_effect_tip.
     */
    public static final int admire_kwaicoin_amount = 2131232553;
    public static final int admire_kwaicoin_custom_amount = 2131230854;
    public static final int admire_kwaicoin_fail = 2131230855;
    public static final int admire_kwaicoin_input_amout_tip = 2131232554;
    public static final int admire_kwaicoin_photo = 2131230856;
    public static final int admire_kwaicoin_record = 2131230857;
    public static final int admire_kwaicoin_self_amount = 2131232745;
    public static final int admire_kwaicoin_success = 2131230858;
    public static final int admire_kwaicoin_wechat_version_unsupport = 2131230859;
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
    /**
     * app_name is 2228 in the 2214 block, not in the main run next to app_about_us at 152.
     */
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
    /**
     * audio_live is 1976 (0x7B8). Its block continues with audio_live_first_message 1977,
     * button_for_ssl_go_back 1978 and button_for_ssl_go_forward 1979. It then covers the
     * com_kakao_ lines from 1980 through 1999, and core_com_kakao_sdk_loading at 2000.
     */
    public static final int audio_live = 2131232696;
    public static final int audio_live_first_message = 2131232697;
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
    /**
     * beauty_category_chin is 2190 (0x88E), far from the other beauty_category_ lines at 186–188.
     * countdown_minute and countdown_minutes sit near it at 2197 and 2198.
     */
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
    /**
     * com_facebook_ entries run 19–34 and continue straight on from
     * abc_toolbar_collapse_description at 18. The common_ lines below then run 35–54. Together
     * with abc_ these form the low run starting at 0, apart from the font-family block.
     */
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
    /**
     * This is 2232, the top of the 2214 block, even though the com_kakao_ lines on either side are
     * in the 1980–1999 range. A new com_kakao_ name cannot take its value from the line above or
     * below without checking which block that line belongs to.
     */
    public static final int com_kakao_profile_nickname = 2131232952;
    public static final int com_kakao_profile_userId = 2131232716;
    public static final int com_kakao_talk_chooser_text = 2131232717;
    public static final int com_kakao_tokeninfo_button = 2131232718;
    public static final int com_kakao_unlink_button = 2131232719;
    /**
     * comment is 317 (0x13D). It continues the main run from close_gifts_effect at 316. The
     * com_facebook_, com_kakao_ and common_ lines between them belong to other blocks.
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
    /**
     * core_com_kakao_sdk_loading is 2000, one past com_kakao_unlink_button at 1999. This closes
     * the 1976 block.
     */
    public static final int core_com_kakao_sdk_loading = 2131232720;
    public static final int countdown_minute = 2131232917;
    public static final int countdown_minutes = 2131232918;
    public static final int country_code_empty_prompt = 2131231080;
    public static final int coupon = 2131231081;
    public static final int coupon_notice_dialog_message = 2131231082;
    public static final int coupon_withdraw_deposit = 2131232748;
    public static final int cover = 2131231083;
    public static final int cover_version = 2131231084;
    /**
     * cover_version_post is 365 (0x16D), the highest value of the main run in this class. Like
     * every other field, it must keep naming the same string in the resource table it is looked up
     * against. An id with no entry there fails the lookup instead of yielding a string.
     */
    public static final int cover_version_post = 2131231085;
  }
}
