package com.velbeno.gifshow.plugin.resources;

// Holds the nested StringIds class, a run of string resource identifiers.
public final class ResourceIds {
    /**
     * Each name maps to one fixed int, and no two names in this class share a value, so code that
     * looks a string up by one of these numbers always lands on one entry. Every field is a static
     * final int set from a literal, which makes it a compile-time constant: code that reads one
     * gets the number copied in when that code is compiled. So changing a value here does not
     * reach classes already compiled against the old one until they are compiled again.
     */
    public static final class StringIds {
        /**
         * Names run in character-code order, but the values come from several separate runs, not
         * one count. The run starting here at 2131231423 climbs by one in name order through
         * 2131231641 at the end of the class. A new name placed in order here cannot just take the
         * next number after its neighbour.
         */
        public static final int input_nick_name = 2131231423;
        public static final int input_nickname_prompt = 2131231424;
        public static final int input_password_hint = 2131231425;
        public static final int input_password_prompt = 2131231426;
        /**
         * Upper-case letters sort before lower-case ones here, so "RMB" comes ahead of "amount".
         * The next field also switches runs: 2131231427 here, then 2131232587, a jump of 1160.
         */
        public static final int input_recharge_RMB_amount = 2131231427;
        /**
         * This starts a second run, 2131232587 to 2131232624, which also climbs by one in name
         * order. It is spread across the input_, invite, kwai_, lacking_money and live_ names
         * between its entries from the first run.
         */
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
        /**
         * The three invite entries take 2131232591 to 2131232593 from the second run, right after
         * input_total_kwai_coin at 2131232590.
         */
        public static final int invite = 2131232591;
        public static final int invite_description = 2131232592;
        public static final int invite_tips = 2131232593;
        public static final int is_following = 2131231441;
        public static final int join_now = 2131231442;
        public static final int joint = 2131231443;
        public static final int just_now = 2131231444;
        public static final int kakao_app_name = 2131231445;
        /**
         * kit_name opens the highest run, 2131232975. That run continues at
         * library_roundedimageview_author with 2131232976 and ends at log_in_text with 2131232985.
         */
        public static final int kit_name = 2131232975;
        public static final int know_already = 2131231446;
        public static final int ktv = 2131231447;
        public static final int ktv_category = 2131231448;
        public static final int ktv_choose_accompany = 2131231449;
        public static final int ktv_coved_count = 2131231450;
        public static final int ktv_coved_count_no_friend = 2131231451;
        public static final int ktv_downloading = 2131231452;
        /**
         * These three take 2131232782 to 2131232784 from another run. It picks up again at
         * ktv_rank_empty with 2131232785, then at the landing_page names, and carries on through
         * the live_quiz names.
         */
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
        /**
         * 2131232785 follows straight on from ktv_edit_quit_retry's 2131232784, even though many
         * first-run names sit between them.
         */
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
        /**
         * The nine library_roundedimageview entries hold 2131232976 to 2131232984 in a row,
         * between kit_name at 2131232975 and log_in_text at 2131232985.
         */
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
        /**
         * liv sorts before live because the shorter name is a prefix of the longer one. Its value,
         * 2131232721, belongs to a short run that goes on through 2131232729 among the live_quiz
         * names.
         */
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
        /**
         * 2131232722 continues the run that liv started at 2131232721.
         */
        public static final int live_punish_title = 2131232722;
        public static final int live_push_network_not_good = 2131231611;
        public static final int live_quality_toast = 2131232615;
        /**
         * Most live_quiz entries here come from the run that ktv_edit_change_cover started,
         * 2131232794 to 2131232872. Eight of them use values from other runs.
         */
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
        /**
         * 2131232919 comes from a run shared with the 2131232911 to 2131232914 entries further
         * down and with login_account_verify_title at 2131232920. It is not the next value after
         * live_quiz_kwai_coin's 2131232828.
         */
        public static final int live_quiz_kwai_coins = 2131232919;
        public static final int live_quiz_late_dialog_content = 2131232727;
        public static final int live_quiz_late_dialog_title = 2131232728;
        public static final int live_quiz_leaderboard_title = 2131232729;
        public static final int live_quiz_long_press_identify_qr = 2131232829;
        public static final int live_quiz_my_award = 2131232830;
        public static final int live_quiz_next_question_btn = 2131232831;
        public static final int live_quiz_no_avaliable_share_platform = 2131232832;
        /**
         * 2131232911 is the first of four values, through 2131232914, that are spread over the
         * _hint and share_exchange entries below.
         */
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
        /**
         * livequiz sorts after every live_ name because '_' (95) comes before 'q' (113).
         */
        public static final int livequiz_review_failed_count = 2131232872;
        public static final int load_gift_failed = 2131231631;
        public static final int loading = 2131231632;
        public static final int loading_music = 2131231633;
        public static final int loading_photo = 2131231634;
        public static final int loading_please_wait = 2131231635;
        public static final int local = 2131231636;
        public static final int locate_to_coversation = 2131231637;
        public static final int location_permission_guidance_message = 2131232624;
        /**
         * This title's value, 2131232695, appears nowhere else in any run here, while the message
         * above it takes 2131232624 from the second run.
         */
        public static final int location_permission_guidance_title = 2131232695;
        public static final int log_in_text = 2131232985;
        public static final int login = 2131231638;
        /**
         * 2131232920 sits in the same run as live_quiz_kwai_coins at 2131232919, between login at
         * 2131231638 and login_before_camera at 2131231639.
         */
        public static final int login_account_verify_title = 2131232920;
        public static final int login_before_camera = 2131231639;
        public static final int login_failed_prompt = 2131231640;
        public static final int login_guide_content = 2131231641;
    }
}
