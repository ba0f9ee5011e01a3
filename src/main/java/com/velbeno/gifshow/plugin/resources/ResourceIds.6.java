package com.velbeno.gifshow.plugin.resources;

// Groups resource identifiers for strings and layouts.
public final class ResourceIds {

    /**
     * Mixes fields initialized with literals and three blank finals set in the static block at the
     * end. Fields are ordered by name, not by value, so nothing may assume an id rises or falls
     * down the list.
     */
    public static final class StringIds {

        /**
         * Blank final: Java requires exactly one assignment to it, and that assignment is in the
         * static block below. Callers read the field at run time instead of inlining 2131231412,
         * so it cannot serve as a switch case label.
         */
        public static final int imitation_exit_music_warn_title;


        /**
         * Blank final like the field above. Its value 2131231682 comes only from the static block,
         * so adding an initializer here would be a second assignment and fail to compile.
         */
        public static final int magic_face;


        /**
         * Blank final set to 2131231868 in the static block. It cannot be used where Java demands
         * a constant expression, such as a case label or an annotation argument.
         */
        public static final int ok;


        /**
         * From here on, every field has a literal initializer, so each is a compile-time constant
         * that javac copies into every class that uses it. Changing a value means recompiling
         * those classes too, or they keep the old number.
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


        /**
         * Its value, 2131230779, lies far below its neighbours (2131232336 would be expected by
         * position). This is why no id here can be derived from the one before it.
         */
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


        /**
         * Out of sequence: 2131232906 sits between 2131232363 and 2131232364.
         */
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


        /**
         * Out of sequence: 2131232735 sits between 2131232406 and 2131232407.
         */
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


        /**
         * Out of sequence: 2131232683 sits between 2131232417 and 2131232418.
         */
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


        /**
         * The tw__ fields run from 2131230800 to 2131230808 in a lower band than the surrounding
         * fields, apart from tw__play_store.
         */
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
         * Breaks the tw__ run: 2131232991 rather than a value between 2131230805 and 2131230806.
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
            // Only reading one of these three fields forces StringIds to initialize. Reading a
            // literal-initialized field does not, because its value is already inlined in the
            // caller. The three assignments are independent, so their order here does not matter.
            imitation_exit_music_warn_title = 2131231412;
            magic_face = 2131231682;
            ok = 2131231868;
        }

    }


    /**
     * Every field here has a literal initializer and there is no static block, so all of them are
     * compile-time constants inlined into callers. Values rise with the names, from 2130903040
     * upward, but skip some numbers.
     */
    public static final class Layout2 {

        /**
         * Lowest value in this class. Each later field is larger, though not always by exactly
         * one.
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
        public static final int about_us =
                2130903067;
        public static final int account_safety =
                2130903068;
        /**
         * Jumps from 2130903068 for account_safety to 2130903070. Adding one to a neighbour's id
         * does not give the next field's id.
         */
        public static final int activity_billing =
                2130903070;
        public static final int activity_bitmap_picker =
                2130903071;
        public static final int activity_container =
                2130903072;
        public static final int activity_container_with_loading =
                2130903073;
        /**
         * Another skip: 2130903073 for activity_container_with_loading to 2130903075.
         */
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
        /**
         * Skips from 2130903165 to 2130903171, the widest gap in this part of the list.
         */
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
    }

}
