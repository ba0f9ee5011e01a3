package com.velbeno.gifshow.plugin.resources;

// Nested resource-id holders: layout constants (Layout2) and view id constants (Id).
public final class ResourceIds {

    /**
     * Each field here is a compile-time constant, so javac copies its value into every class that
     * reads it. If a value changes here, previously compiled callers keep the old value until they
     * are rebuilt. Code reads these fields by name, so their declaration order carries no meaning.
     */
    public static final class Id {

        public static final int alert_dialog_indicator_divider = 2131690077;

        public static final int alert_dialog_cancel_divider = 2131690078;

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
    }

    /**
     * Mixes literal constants with blank finals that the static block at the end assigns. The
     * literal fields are inlined into callers, just like those in Id. The blank finals are read
     * through this class at run time, and their first read triggers initialization of Layout2.
     */
    public static final class Layout2 {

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
         * This is a blank final that the static block below fills in. It is not a compile-time
         * constant, so it cannot be a switch case label or an annotation value. Its value is not
         * copied into calling classes, so a change here takes effect without rebuilding callers.
         */
        public static final int list_item_remove_magic_face;

        public static final int list_item_photo_footer = 2130903303;

        /**
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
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
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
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
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
         */
        public static final int magic_emoji_fragment;

        public static final int message_fragment = 2130903363;

        /**
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
         */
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

        public static final int music = 2130903374;

        public static final int music_copyright_webview = 2130903378;

        public static final int login = 2130903351;

        public static final int login_alert_dialog = 2130903352;

        public static final int messenger_button_send_white_large = 2130903367;

        public static final int modify_trust_device_name = 2130903372;

        public static final int live_userlist_fragment = 2130903342;

        public static final int messenger_button_send_white_round = 2130903368;

        /**
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
         */
        public static final int live_magic_emoji_fragment;

        /**
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
         */
        public static final int live_list_item_remove_magic_face;

        /**
         * This is a blank final like list_item_remove_magic_face, and the static block sets its
         * value.
         */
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
            // Every blank final declared above must be assigned here exactly once, or compilation
            // fails. The values continue the numbering of the literal fields. For example,
            // list_item_magic_emoji is 2130903287, one past list_item_long_photo at 2130903286.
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
}
