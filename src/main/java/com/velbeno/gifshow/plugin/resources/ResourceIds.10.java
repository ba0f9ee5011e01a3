package com.velbeno.gifshow.plugin.resources;

// Holds the nested Id class with the constant view and resource identifiers
// used by the plugin's layouts.
public final class ResourceIds {

    /**
     * Two kinds of field live here. Those with a literal initializer are compile-time constants.
     * Those declared blank get their value in the static block at the end. Code that only reads
     * the literal fields never triggers initialization of Id; reading a blank one does.
     */
    public static final class Id {
        /**
         * Blank final, assigned once in the static block below. Because it is not a constant
         * expression, it cannot be a switch case label or an annotation value, and javac does not
         * inline it into other classes. Giving it a literal initializer here as well as the
         * static-block assignment would be a double assignment and fail to compile. The same
         * applies to every field declared without "=".
         */
        public static final int button_complete_magic_emoji;
        public static final int button_complete_magic_emoji_sure;
        public static final int camera_photo_title;
        public static final int camera_photo_title_name;
        public static final int description;
        public static final int download_progress;
        public static final int magic_emoji_cover;
        public static final int magic_emoji_name;
        public static final int notify_icon;
        /**
         * javac copies a literal-initialized static final int into every class that reads it.
         * Changing this number only reaches callers once they are recompiled.
         */
        public static final int recommend_layout = 2131690658;
        /**
         * A separate id from recommend_mark1 to recommend_mark3: 2131690424 against 2131690389, so
         * the unnumbered name is not an alias of the first numbered one.
         */
        public static final int recommend_mark = 2131690424;
        /**
         * The numbered marks are spaced 8 apart (2131690397 - 2131690389 = 8). Adding an index to
         * recommend_mark1 does not give the next mark; look each one up by name.
         */
        public static final int recommend_mark1 = 2131690389;
        public static final int recommend_mark2 = 2131690397;
        public static final int recommend_mark3 = 2131690405;
        public static final int recommend_reason_tv = 2131690359;
        public static final int recommend_wrapper = 2131690659;
        /**
         * record_btn (2131689915) and record_button (2131689867) are different ids despite the
         * similar names, so they find different views.
         */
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
         * recyclerView (2131690611) and recycler_view (2131689561) differ only in spelling and are
         * distinct ids. Swapping one for the other finds a different view or none.
         */
        public static final int recyclerView = 2131690611;
        /**
         * Blank final; the static block gives it 2131689561, not the recyclerView value above.
         */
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
         * Blank final, assigned 2131690903 in the static block. It is unrelated to retry_iv
         * (2131690431).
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
         * scrollView (2131689726) and scrollview (2131689563) are two distinct ids that differ
         * only in case.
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
        /**
         * seekBar (2131689995) and seek_bar (2131690088) are distinct ids, not spellings of one.
         */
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
        /**
         * singer_one and singer_two are 7 apart (2131690827 - 2131690820). type_one and type_two
         * have the same gap, so neither pair is consecutive.
         */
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
        /**
         * The speed point values do not rise with the suffix: speed_point_2 (2131689982) is
         * greater than speed_point_3 (2131689980). Sorting these ids numerically does not give
         * points 1 to 5 in order.
         */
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
        /**
         * Same stride of 8 as the recommend and top marks: 2131690396 - 2131690388 = 8. story_mark
         * (2131689576) is a separate id, not story_mark1.
         */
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
         * Blank final, assigned 2131690444 in the static block.
         */
        public static final int tab_split_line;
        public static final int tab_text = 2131690242;
        public static final int tab_video = 2131690505;
        public static final int tabs = 2131690170;
        /**
         * Blank final, assigned 2131690169 in the static block. It is not the tabs id
         * (2131690170), even though the two values are adjacent.
         */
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
        /**
         * thumb1 to thumb3 step by 8 as well (2131690394 - 2131690386 = 8). They are not reachable
         * by indexing from thumb1.
         */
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
        /**
         * top_mark1 to top_mark3 are spaced 8 apart, like the recommend and story marks. Each is
         * looked up by its own name.
         */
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
         * Blank final, assigned 2131690328 in the static block.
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
        /**
         * webView (2131690532) and webview (2131689607) are distinct ids that differ only in case.
         */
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
            // Runs once, when Id is first initialized. Every blank final above must be assigned
            // exactly once here: dropping a line leaves a blank final unassigned, and repeating
            // one assigns it twice, and either fails to compile. No assignment reads another
            // field, so their order does not matter. All values here and above are positive, so
            // none equals the platform's View.NO_ID of -1.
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
