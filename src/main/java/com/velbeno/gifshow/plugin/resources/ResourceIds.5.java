package com.velbeno.gifshow.plugin.resources;

/**
 * Holder for resource identifier constants. Every field is a static final int with a literal
 * value, so it is a compile-time constant. The Java compiler copies the number into each class
 * that reads it. A caller compiled earlier keeps the old number until it is rebuilt, so change a
 * value here only together with a rebuild of everything that reads it.
 */
public final class ResourceIds {

  /**
   * String resource identifiers.
   */
  public static final class StringIds {
    /**
     * Fields are listed in alphabetical order of name, not in numeric order, and the values are
     * not contiguous. Callers pass only the int, so renaming a field leaves its target string
     * unchanged, but editing the number points it at whatever string owns the new number. As a
     * worked value, 2131232033 is 0x7F080521. Every value in this class lies between 0x7F08003A
     * and 0x7F0808A5, so all share the upper 16 bits 0x7F08 and differ only in the low 16 bits.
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
    /**
     * qzone is 2131232050 and the next field in numeric order is rate_feedback at 2131232051, five
     * lines down. Do not create a new id by adding 1 to the line above. qzone + 1 already belongs
     * to rate_feedback, and two fields with one value would resolve to the same string.
     */
    public static final int qzone = 2131232050;
    /**
     * The raise_red_packet entries jump to 2131232637 through 2131232640, then the list drops back
     * to 2131232051. Values from several separate ranges are interleaved throughout the class
     * purely because of the name ordering.
     */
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
    /**
     * The recharge entries mostly run 2131232641 through 2131232654. recharge_channel_recommend at
     * 2131232916 breaks the run, and recharge_item resumes at 2131232643 right after
     * recharge_bottom at 2131232642.
     */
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
    /**
     * The red_packet entries draw from three ranges: 2131232076 to 2131232079, 2131232655 to
     * 2131232663, and single values at 2131232732 and 2131232875. Check any added value against
     * all of them, not only against its alphabetical neighbours.
     */
    public static final int red_packet_all_opened = 2131232655;
    public static final int red_packet_auto_open = 2131232656;
    public static final int red_packet_bless = 2131232657;
    public static final int red_packet_blessing_words = 2131232076;
    public static final int red_packet_formal_magic = 2131232077;
    /**
     * red_packet_grab_failed (2131232732), send_a_red_packet_note (2131232733) and
     * send_red_packet_count (2131232734) hold consecutive numbers even though their names sit far
     * apart in this list.
     */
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
    /**
     * report_spam is 2131232664, far from report_porn at 2131232110 just above it. Adjacent names
     * do not imply adjacent values.
     */
    public static final int report_spam = 2131232664;
    public static final int request_camera_permission_message = 2131232111;
    public static final int request_external_storage_permission_message = 2131232112;
    public static final int request_external_storage_permission_title = 2131232113;
    public static final int request_import_photo_permission_message = 2131232114;
    public static final int request_import_photo_permission_title = 2131232115;
    public static final int request_live_record_permission_message = 2131232665;
    /**
     * This entry and request_live_record_permission_message above it are separate fields with
     * distinct values (2131232666 and 2131232665). Code reading one never sees the other.
     */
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
    public static final int search = 2131232155;
    public static final int search_error_correction = 2131232156;
    /**
     * search_menu_title is 2131230778, which is 0x7F08003A, the lowest value in the class. It is
     * more than a thousand below its neighbours search_error_correction (2131232156) and
     * search_music (2131232157).
     */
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
    /**
     * select_another_magic_face is 2131232927, while the surrounding select entries run from
     * 2131232172 to 2131232188.
     */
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
    /**
     * The sf2018 entries mix three ranges: 2131232228 to 2131232266, 2131232876 to 2131232902, and
     * 2131232928 to 2131232933. A gap inside one range is not free for reuse unless no field
     * anywhere in the class holds that number.
     */
    public static final int sf2018_abandon_upload = 2131232228;
    public static final int sf2018_activity_entry = 2131232229;
    /**
     * This field and sf2018_activity_entry above it are distinct ids (2131232876 and 2131232229).
     * The same holds for every other name here that differs only by the _exercise suffix.
     */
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
    /**
     * This field and the next one hold adjacent ids, 2131232932 and 2131232933. Callers that use
     * both must keep each number attached to its own name, or the two strings swap.
     */
    public static final int sf2018_red_pack_left_sent_count_prefix = 2131232932;
    public static final int sf2018_red_pack_left_sent_count_suffix = 2131232933;
    public static final int sf2018_red_pack_no_cash = 2131232252;
    public static final int sf2018_red_pack_received_note = 2131232253;
    public static final int sf2018_red_pack_received_note_exercise = 2131232891;
    public static final int sf2018_red_pack_thanks_friend = 2131232254;
    public static final int sf2018_red_pack_timeout = 2131232892;
    public static final int sf2018_red_pack_withdraw_note = 2131232893;
    /**
     * This is the longest name in the list, but only its number, 2131232894, reaches callers.
     */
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
    /**
     * The live-share entries from 2131232674 to 2131232682 are spread across share_live_to,
     * share_my_live_prompt, share_others_live_* and share_weibo_live. share_other_live_title at
     * 2131232903 sits outside that run.
     */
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
    /**
     * This is the last field. Its value, 2131232336, follows social_privacy_not_recommend_qq at
     * 2131232335 in the same sequential run, which begins at
     * social_privacy_bind_and_connect_contact (2131232325).
     */
    public static final int social_privacy_not_recommend_qq_friend_tip = 2131232336;
  }
}
