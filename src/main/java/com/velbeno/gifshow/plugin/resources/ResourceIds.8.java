package com.velbeno.gifshow.plugin.resources;

// Holds the nested Id class, which declares view resource id constants.
public final class ResourceIds {

    /**
     * Every field given a value here is a compile-time constant, so javac copies the number into
     * each class that reads it. Changing a value here does not reach callers that were already
     * compiled until they are rebuilt. The same property lets these ids serve as switch case
     * labels.
     */
    public static final class Id {
        /**
         * Fields are ordered by name, not by value. allow_read_contact_layout is 2131689971, and
         * the next field, allow_use_cb, is 165 lower at 2131689806. Neighbouring names therefore
         * say nothing about neighbouring ids.
         */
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
        /**
         * Mixed-case names such as attachmentLinkLayout, checkedPhotosRV and captchaAnswer are
         * separate identifiers from any snake_case spelling. Java field names are case-sensitive,
         * so a reference must use the exact spelling here.
         */
        public static final int attachmentLinkLayout             = 2131690989;
        public static final int author                           = 2131690553;
        public static final int author_container                 = 2131690044;
        public static final int author_name_tv                   = 2131689796;
        public static final int auto                             = 2131689640;
        public static final int automatic                        = 2131689706;
        public static final int avatar                           = 2131690042;
        /**
         * Each _one and _two id in this group is 7 apart. avatar_one 2131690821 pairs with
         * avatar_two 2131690828, balance_one 822 with balance_two 829, and description_one 825
         * with description_two 832.
         */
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
        /**
         * binding holds the lowest value shown, 2131689476, and confirm_button holds the highest,
         * 2131690997, a spread of 1521. Every id is within 15792650 of Integer.MAX_VALUE
         * (2147483647), so the sum of any two ids overflows int. Compare them only for equality.
         */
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
        /**
         * The name order is plain ASCII. buttonPanel comes before button_close because 'P' (0x50)
         * precedes '_' (0x5F). The same rule puts centerCrop before center_horizontal.
         */
        public static final int buttonPanel                      = 2131689721;
        public static final int button_close                     = 2131690837;
        public static final int button_close_wrapper             = 2131690836;
        public static final int button_complete_magic_emoji;
        public static final int button_complete_magic_emoji_sure;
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
        public static final int camera_photo_title;
        public static final int camera_photo_title_name;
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
        /**
         * The com_facebook_ entries sort ahead of comment because '_' (0x5F) precedes 'm' in
         * ASCII.
         */
        public static final int com_facebook_body_frame          = 2131689954;
        public static final int com_facebook_button_xout         = 2131689956;
        public static final int com_facebook_fragment_container  = 2131689952;
        /**
         * These com_facebook_ names are longer than the padded column, so their values follow
         * after a single space. Alignment is cosmetic and has no effect on the constants.
         */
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
        /**
         * Each test row and its _switch id are one apart: debug_log_test 2131690865,
         * debug_log_test_switch 2131690866. The proto log, feedback, gift and fans_top pairs
         * follow the same pattern at 863/864, 867/868, 873/874 and 875/876.
         */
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
        public static final int description;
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
        public static final int download_progress;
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
        /**
         * entry_holder_tag_id sits in the low block with fragment_container and home, at
         * 2131689479. The other entry_ ids are above 2131690757, so a name prefix does not place
         * an id within a block.
         */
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
         * Under ASCII order, digits come before uppercase, and uppercase comes before lowercase.
         * That puts filter_1943 first and the filter_B_, filter_F_ and filter_V_ names ahead of
         * filter_beauty. In this run, value order matches name order. It goes from 2131689485 up
         * to filter_xiyan at 2131689502, which is 17 steps for 18 entries. filter_button,
         * filter_list and filter_name fall outside that range.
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
    }
}
