package com.velbeno.gifshow.plugin.resources;

/**
 * Resource id constants.
 */
public final class ResourceIds {
    /** String resource ids. */
    public static final class StringIds {

        /**
         * These are compile-time constants because each is a static final int with a literal
         * value. javac copies the number into every class that reads it, so a changed value only
         * takes effect in callers after they are recompiled. Being constants, they can also serve
         * as switch case labels.
         */
        public static final int create = 2131231086;
        public static final int create_from_video = 2131231087;
        public static final int create_new_conversation = 2131231088;
        public static final int crop = 2131231089;
        public static final int cruel_no = 2131231090;
        /**
         * This id, 2131232565, is outside the run its neighbours form. The run steps from cruel_no
         * (2131231090) straight to current_step_desc (2131231091), so the next name in order does
         * not mean the next value.
         */
        public static final int current_red_packet_amount = 2131232565;
        public static final int current_step_desc = 2131231091;
        public static final int data_invalid = 2131231092;
        public static final int datetime = 2131231093;
        public static final int datetime_format = 2131231094;
        public static final int dbl_click_to_edit = 2131231095;
        public static final int decoration = 2131231096;
        public static final int default_web_title = 2131231097;
        /**
         * This id, 2131232954, is outside the surrounding run. delete_all continues that run at
         * 2131231098, one more than default_web_title's 2131231097.
         */
        public static final int define_roundedimageview = 2131232954;
        public static final int delete_all = 2131231098;
        public static final int delete_frame_limit = 2131231099;
        public static final int delete_my_music_confirm_title = 2131231100;
        public static final int delete_selected = 2131231101;
        public static final int delete_sensitive_word_confirm = 2131231102;
        public static final int deleting = 2131231103;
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
        /**
         * The run skips this entry at 2131232749 and resumes with empty_prompt at 2131231179,
         * which is empty_photo_prompt's 2131231178 plus one.
         */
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
        /**
         * The four exchange_kwai_coin and exchange_success_desc entries run from 2131232569 to
         * 2131232572. exchange_success_title, the next name, drops back to 2131231189.
         */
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
        /**
         * This holds a resource id, not an app id. It is a different number from facebook_app_id
         * (2131232960 versus 2131231236), so the two cannot be swapped.
         */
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
         * Names sort by character code, so digits come before uppercase and uppercase before
         * lowercase. That is why filter_1943 is followed by filter_B_Hongchun, filter_Clarendon
         * and the other capitalised names, and only then by filter_bfeiyan. A new entry goes where
         * that ordering puts it.
         */
        public static final int filter_1943 = 2131231268;
        public static final int filter_B_Hongchun = 2131231269;
        public static final int filter_B_Qingxi = 2131231270;
        public static final int filter_B_Weiguang = 2131231271;
        public static final int filter_Clarendon = 2131231272;
        public static final int filter_F_Meiwei = 2131231273;
        public static final int filter_Gingham = 2131231274;
        public static final int filter_Kelvin = 2131231275;
        /**
         * The five PARI entries are consecutive (2131232750 to 2131232754) even though their
         * suffixes jump from 03 to 07. filter_PARI_03 is 2131232752 and filter_PARI_07 is
         * 2131232753, so the suffix is not an offset from a base value.
         */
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
        /**
         * These names are spelled fiter_ and, in one case, fliter_, and they sort by that
         * spelling. So they sit after fist_time_picker_guide rather than among the filter_
         * entries. A lookup has to use the name exactly as written here.
         */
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
        /**
         * The six font_family entries form their own consecutive block, 2131232962 to 2131232967,
         * which is separate from the forenoon run that picks up at 2131231335.
         */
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
        public static final int home = 2131231397;
        public static final int home_icon_relation_friend = 2131231398;
        public static final int home_tab_follow = 2131231399;
        public static final int hottest = 2131231400;
        public static final int i_sure = 2131231401;
        public static final int id_number = 2131231402;
        public static final int id_verify = 2131231403;
        /**
         * 2131232974 is the largest id in this class. It is still below Integer.MAX_VALUE
         * (2147483647), so every value here is a positive int.
         */
        public static final int ijkplayer_dummy = 2131232974;
        public static final int im_linking = 2131231404;
        public static final int im_service_unavailable = 2131231405;
        public static final int image_2_video = 2131231406;
        public static final int image_download_failed = 2131231407;
        public static final int image_file_exception = 2131231408;
        public static final int image_message_placeholder = 2131231409;
        public static final int image_save_failed = 2131231410;
        public static final int image_saved_to_album = 2131231411;
        public static final int imitation_exit_music_warn_title;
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
    }
}
