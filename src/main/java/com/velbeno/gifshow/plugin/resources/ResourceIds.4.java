package com.velbeno.gifshow.plugin.resources;

/**
 * Resource identifier class. This nested class holds string resource identifiers.
 */
public final class ResourceIds {
    /**
     * The constants are kept in alphabetical order by name, not by value. Code that maps a number
     * back to a name cannot rely on field order or on neighbouring fields having neighbouring
     * values.
     */
    public static final class StringIds {
        /**
         * Each initializer is a constant expression, so each field is a compile-time constant. The
         * Java compiler copies the number into every class that reads it. A changed value reaches
         * those classes only after they are recompiled too. Because they are constants, these
         * fields can also serve as case labels in a switch.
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
        /**
         * This value breaks the alphabetical run: 2131232625 sits between login_prompt_like
         * (2131231652) and login_prompt_message (2131231653). Keep the number as given rather than
         * renumbering to match its neighbours. A renumbered value would no longer match the one
         * already copied into compiled readers.
         */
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
        public static final int magic_emoji_switch_tip = 2131231681;
        public static final int magic_face;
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
        public static final int message = 2131231719;
        /**
         * This belongs to a separate block (2131232730, with no_free_traffic_tips at 2131232731),
         * not to the 21312317xx run around it. Placement by name says nothing about which block a
         * value comes from.
         */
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
        /**
         * This value and the two place_autocomplete_* values (2131230775 to 2131230777) are lower
         * than every other constant here. So the smallest number in this class is not the first
         * field's.
         */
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
        /**
         * This name is used as it stands. Its value, 2131232627, continues the short run that
         * starts at login_prompt_live (2131232625) and ends at push_live_kickout (2131232636).
         */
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
        /**
         * This pairs with message_for_ssl_warning: 2131232731 directly follows 2131232730. Both
         * sit apart from the no_* entries around this line.
         */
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
        /**
         * This value, 2131232915, is out of step with num_minutes (2131231847) and
         * num_minutes_with_suffix (2131231848). A lookup that assumes related names have adjacent
         * numbers will not find it.
         */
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
        public static final int number_other = 2131231867;
        public static final int ok;
        public static final int ok_for_block = 2131231869;
        public static final int ok_for_delete = 2131231870;
        public static final int ok_for_logout = 2131231871;
        public static final int ok_for_report = 2131231872;
        public static final int once_click_login = 2131231873;
        public static final int only_visible_to_fans = 2131231874;
        public static final int open = 2131231875;
        public static final int open_account_protect = 2131231876;
        public static final int open_account_security_for_property = 2131231877;
        /**
         * The red-packet entries on this line and the next few take values from the same
         * 21312326xx run as the live login prompts. They interleave with 21312318xx values by
         * name, so open_audio_recorder_err (2131231878) sits between two of them.
         */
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
        /**
         * This field and the four path_password_* fields take the highest values shown, 2131232986
         * to 2131232990. They are contiguous here, unlike their alphabetical neighbours.
         */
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
        public static final int photo_filter = 2131231917;
        public static final int photo_headset_unplugged_alert = 2131231918;
        public static final int photo_magic_tag_invisible = 2131231919;
        public static final int photo_magic_tag_visible = 2131231920;
        public static final int photo_music_tag_invisible = 2131231921;
        public static final int photo_music_tag_visible = 2131231922;
        /**
         * This value (2131232873) pairs with protector_loading (2131232874), not with the
         * surrounding photo_* values in the 21312319xx range.
         */
        public static final int photo_picker_empty_guide = 2131232873;
        public static final int photo_play_continue = 2131231923;
        public static final int photo_preview = 2131231924;
        public static final int photo_tip = 2131231925;
        public static final int photograph = 2131231926;
        public static final int photos = 2131231927;
        public static final int pic_feed_share_default_title = 2131231928;
        public static final int pic_share_default_desc = 2131231929;
        /**
         * Together with messenger_send_button_text, these two values form the 21312307xx group.
         * They are the only entries below 2131231642.
         */
        public static final int place_autocomplete_clear_button = 2131230776;
        public static final int place_autocomplete_search_hint = 2131230777;
        public static final int play_list = 2131231930;
        public static final int play_list_history = 2131231931;
        /**
         * The recharge-method prompt on the next line and please_install_alipay also come from the
         * 21312326xx run. please_install_wechat, listed just after alipay, uses 2131231935
         * instead.
         */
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
        /**
         * The six pull_to_refresh_* values run unbroken from 2131232921 to 2131232926. They are
         * the only entries in the 21312329xx range besides num_minutes_short and the password
         * entries.
         */
        public static final int pull_to_refresh_from_bottom_pull_label = 2131232921;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131232922;
        public static final int pull_to_refresh_from_bottom_release_label = 2131232923;
        public static final int pull_to_refresh_pull_label = 2131232924;
        public static final int pull_to_refresh_refreshing_label = 2131232925;
        public static final int pull_to_refresh_release_label = 2131232926;
        /**
         * push_live_kickout, two lines down, takes 2131232636, while push_example and
         * push_live_set_admin continue the 21312320xx run. Neighbours by name can therefore differ
         * by hundreds.
         */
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
        /**
         * This is the last entry. Its value, 2131232032, is the end of the main run, not the
         * largest value in the class. The largest is path_password_strike_through at 2131232990.
         */
        public static final int pymk_vk_invite_button = 2131232032;
    }
}
