package com.velbeno.gifshow.plugin.resources;

// View resource identifiers.
public final class ResourceIds {
   /**
    * Holds the view IDs as int constants in one nested class, so callers reference them as
    * ResourceIds.Id.name without creating any object. Every value given here has the same upper 16
    * bits. For example, 2131689888 is 0x7F0F01A0. In the Android resource-ID layout, the top byte
    * (0x7F) is the package and the next byte (0x0F) is the resource type. Only the low 16 bits
    * tell the entries apart. Across this class those low bits run from 0x0023 (2131689507) to
    * 0x05FE (2131691006). A new value outside 0x7F0F0000..0x7F0FFFFF would fall under a different
    * package or type byte and no longer match the rest of this group.
    */
   public static final class Id
   {
      /**
       * Fields are listed in name order, and the numbers do not follow that order. Here
       * ignore_bten_divider (…888) comes before ignore_btn (…887) because 'e' sorts before 'n'.
       * Reordering the declarations changes no value. Each field with an initializer is a
       * compile-time constant. Java copies such a value into every class that uses it and can use
       * it as a switch case label. After a value changes, those classes must be recompiled, or
       * they keep the old number.
       */
      public static final int ignore_bten_divider = 2131689888;
      public static final int ignore_btn = 2131689887;
      public static final int image = 2131689716;
      public static final int imageView = 2131690913;
      public static final int imageViewer = 2131690606;
      public static final int imageViewerHelpView = 2131690607;
      /**
       * The name is used exactly as written, digit included. Only the field name is visible to
       * callers, so renaming it breaks every reference by name.
       */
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
      /**
       * This is a constant like the others. How a view uses it depends on whatever stores it, not
       * on anything in this class.
       */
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
      /**
       * Each *_test ID sits right next to its *_test_switch partner: 2131690877/2131690878 here,
       * and likewise for the live_performance, pay and qrcode pairs. That adjacency holds only for
       * the current numbers. Nothing here enforces it, so look each one up by its name.
       */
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
      public static final int magic_emoji_cover;
      public static final int magic_emoji_name;
      public static final int magic_emoji_tips_stub = 2131689895;
      public static final int magic_emoji_tips_tv = 2131690834;
      /**
       * The low 16 bits are 0x0379 here (2131690889 − 2131689472 = 889). This is an ordinary entry
       * in the same 0x7F0F range as its neighbours.
       */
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
      public static final int notify_icon;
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
      /**
       * The digit suffixes (view0, view1) take consecutive values, 2131690899 and 2131690900. Code
       * should still pick each one by name, not by adding an index to the first.
       */
      public static final int platform_friends_view0 = 2131690899;
      public static final int platform_friends_view1 = 2131690900;
      public static final int platform_icon = 2131690228;
      /**
       * The platform_id_* block, from bbm to zalo, is 34 constants with consecutive values. They
       * run from 2131689521 to 2131689554 (2131689554 − 2131689521 + 1 = 34) in the same order as
       * their names. Inserting a new name in the middle of this alphabetical run does not renumber
       * the existing entries. The contiguity is only a fact about today's numbers, and it can
       * break as soon as one is added.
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
      /**
       * pv1, pv2 and pv3 are 8 apart (2131690392, 2131690400, 2131690408). The same spacing holds
       * for image_mark1..3, live_mark1..3 and the inappropriate_one/two/three entries. These are
       * separate constants that happen to line up. Nothing here computes one from another.
       */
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
      /**
       * The name is used exactly as it stands. Callers depend only on the field name and its
       * number, not on any meaning in the words.
       */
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
      /**
       * This is the last entry in name order, not the largest value. The largest value in this
       * class is masked at 2131691006.
       */
      public static final int recommend_friends_view = 2131690896;
   }
}
