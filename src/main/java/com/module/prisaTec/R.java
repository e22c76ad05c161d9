package com.module.prisaTec;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {}

        public static final int jc_quit_fullscreen = 2130771980;

        public static final int jc_start_fullscreen = 2130771981;

        public static final int view_anim_device_set_end_anim = 2130771984;

        public static final int view_anim_device_set_start_anim = 2130771985;

        public static final int view_anim_player_out = 2130771986;

        public static final int view_anim_pophidden_anim = 2130771987;

        public static final int view_anim_pophidden_anim_menu = 2130771988;

        public static final int view_anim_popshow_anim = 2130771989;

        public static final int view_anim_popshow_anim_menu = 2130771990;

        public static final int view_anim_pull_to_refresh_slide_in_from_bottom = 2130771991;

        public static final int view_anim_pull_to_refresh_slide_in_from_top = 2130771992;

        public static final int view_anim_pull_to_refresh_slide_out_to_bottom = 2130771993;

        public static final int view_anim_pull_to_refresh_slide_out_to_top = 2130771994;

        public static final int view_anim_push_back_top = 2130771995;

        public static final int view_anim_push_bottom_in = 2130771996;

        public static final int view_anim_push_bottom_out = 2130771997;

        public static final int view_anim_push_from_top = 2130771998;

        public static final int view_anim_scroll_anim = 2130771999;

        public static final int view_anim_slide_back_from_down = 2130772000;

        public static final int view_anim_slide_back_to_up = 2130772001;

        public static final int view_anim_slide_in_from_down = 2130772002;

        public static final int view_anim_slide_out_to_up = 2130772003;

        public static final int view_anim_ui_arrow_down = 2130772004;

        public static final int view_anim_ui_arrow_up = 2130772005;
    }

    public static final class array
    {
        private array() {}

        public static final int itemevent_list = 2130837504;

        public static final int itemnamecode_list = 2130837505;

        public static final int list_date = 2130837506;

        public static final int list_month = 2130837507;

        public static final int list_week_c = 2130837508;
    }

    public static final class attr
    {
        private attr() {}

        public static final int allSwipe = 2130903078;

        public static final int alpha_ml = 2130903081;

        public static final int alpha_step = 2130903082;

        public static final int animationDuration = 2130903084;

        public static final int aspect = 2130903087;

        public static final int behindOffset = 2130903100; public static final int behindScrollScale = 2130903101; public static final int behindWidth = 2130903102; public static final int border_color = 2130903103; public static final int border_width = 2130903104; public static final int click_remove_id = 2130903122; public static final int click_to_close = 2130903123; public static final int click_to_open = 2130903124; public static final int collapsed_height = 2130903129; public static final int degree = 2130903154; public static final int dividerDrawalbe = 2130903159; public static final int dividerHeight = 2130903160; public static final int drag_enabled = 2130903164; public static final int drag_handle_id = 2130903165; public static final int drag_scroll_start = 2130903166; public static final int drag_start_mode = 2130903167; public static final int drop_animation_duration = 2130903171;
        public static final int duration = 2130903173;
        public static final int entries = 2130903178;
        public static final int fadeDegree = 2130903180;
        public static final int fadeEnabled = 2130903181;
        public static final int fastItemHeight = 2130903182;
        public static final int fastSwipeWidth = 2130903188;
        public static final int fling_handle_id = 2130903189;
        public static final int floatColor = 2130903190;
        public static final int float_alpha = 2130903191;
        public static final int float_background_color = 2130903192;
        public static final int framerate = 2130903203;
        public static final int galleryStyle = 2130903204;
        public static final int gravity = 2130903207;
        public static final int ios = 2130903221;
        public static final int iteamios = 2130903223;
        public static final int kswAnimationDuration = 2130903226;
        public static final int kswBackColor = 2130903227;
        public static final int kswBackDrawable = 2130903228;
        public static final int kswBackMeasureRatio = 2130903229;
        public static final int kswBackRadius = 2130903230;
        public static final int kswFadeBack = 2130903231;
        public static final int kswTextMarginH = 2130903232;
        public static final int kswTextOff = 2130903233;
        public static final int kswTextOn = 2130903234;
        public static final int kswThumbColor = 2130903235;
        public static final int kswThumbDrawable = 2130903236;
        public static final int kswThumbHeight = 2130903237;
        public static final int kswThumbMargin = 2130903238;
        public static final int kswThumbMarginBottom = 2130903239;
        public static final int kswThumbMarginLeft = 2130903240;
        public static final int kswThumbMarginRight = 2130903241;
        public static final int kswThumbMarginTop = 2130903242;
        public static final int kswThumbRadius = 2130903243;
        public static final int kswThumbWidth = 2130903244;
        public static final int kswTintColor = 2130903245;
        public static final int leftSwipe = 2130903254;
        public static final int leftSwipeIteam = 2130903255;
        public static final int max = 2130903269;
        public static final int max_drag_scroll_speed = 2130903271;
        public static final int mcolor = 2130903272;
        public static final int mfadeEnabled = 2130903274;
        public static final int mode = 2130903275;
        public static final int need_offset = 2130903280;
        public static final int offset = 2130903282;
        public static final int outlineColor = 2130903283;
        public static final int outlineEnabled = 2130903284;
        public static final int progressIndicator = 2130903299;
        public static final int ptrAdapterViewBackground = 2130903300;
        public static final int ptrAnimationStyle = 2130903301;
        public static final int ptrDrawable = 2130903302;
        public static final int ptrDrawableBottom = 2130903303;
        public static final int ptrDrawableEnd = 2130903304;
        public static final int ptrDrawableStart = 2130903305;
        public static final int ptrDrawableTop = 2130903306;
        public static final int ptrHeaderBackground = 2130903307;
        public static final int ptrHeaderSubTextColor = 2130903308;
        public static final int ptrHeaderTextAppearance = 2130903309;
        public static final int ptrHeaderTextColor = 2130903310;
        public static final int ptrListViewExtrasEnabled = 2130903311;
        public static final int ptrMode = 2130903312;
        public static final int ptrOverScroll = 2130903313;
        public static final int ptrRefreshableViewBackground = 2130903314;
        public static final int ptrRotateDrawableWhilePulling = 2130903315;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130903316;
        public static final int ptrShowIndicator = 2130903317;
        public static final int ptrSubHeaderTextAppearance = 2130903318;
        public static final int rb_color = 2130903325;
        public static final int rb_duration = 2130903326;
        public static final int rb_radius = 2130903327;
        public static final int rb_rippleAmount = 2130903328;
        public static final int rb_scale = 2130903329;
        public static final int rb_strokeWidth = 2130903330;
        public static final int rb_type = 2130903331;
        public static final int remove_animation_duration = 2130903332;
        public static final int remove_enabled = 2130903333;
        public static final int remove_mode = 2130903334;
        public static final int riv_border_color = 2130903336;
        public static final int riv_border_width = 2130903337;
        public static final int riv_corner_radius = 2130903338;
        public static final int riv_corner_radius_bottom_left = 2130903339;
        public static final int riv_corner_radius_bottom_right = 2130903340;
        public static final int riv_corner_radius_top_left = 2130903341;
        public static final int riv_corner_radius_top_right = 2130903342;
        public static final int riv_mutate_background = 2130903343;
        public static final int riv_oval = 2130903344;
        public static final int riv_tile_mode = 2130903345;
        public static final int riv_tile_mode_x = 2130903346;
        public static final int riv_tile_mode_y = 2130903347;
        public static final int roundColor = 2130903348;
        public static final int roundProgressColor = 2130903349;
        public static final int roundStyle = 2130903350;
        public static final int roundWidth = 2130903351;
        public static final int rv_alpha = 2130903352;
        public static final int rv_centered = 2130903353;
        public static final int rv_color = 2130903354;
        public static final int rv_framerate = 2130903355;
        public static final int rv_rippleDuration = 2130903356;
        public static final int rv_ripplePadding = 2130903357;
        public static final int rv_type = 2130903358;
        public static final int rv_zoom = 2130903359;
        public static final int rv_zoomDuration = 2130903360;
        public static final int rv_zoomScale = 2130903361;
        public static final int scale = 2130903362;
        public static final int selectorDrawable = 2130903370;
        public static final int selectorEnabled = 2130903371;
        public static final int shadowDrawable = 2130903372;
        public static final int shadowWidth = 2130903373;
        public static final int slide_shuffle_speed = 2130903379;
        public static final int sort_enabled = 2130903380;
        public static final int spacing = 2130903381;
        public static final int style = 2130903391;
        public static final int supportFresh = 2130903399;
        public static final int supportSwipe = 2130903400;
        public static final int support_load = 2130903401;
        public static final int swipeEnable = 2130903402;
        public static final int swipeIteamEnable = 2130903403;
        public static final int textAlign = 2130903408;
        public static final int textColor = 2130903418;
        public static final int textColorPbar = 2130903420;
        public static final int textIsDisplayable = 2130903422;
        public static final int textSize = 2130903423;
        public static final int textSize1 = 2130903424;
        public static final int textStyle = 2130903425;
        public static final int touchModeAbove = 2130903451;
        public static final int touchModeBehind = 2130903452;
        public static final int track_drag_sort = 2130903456;
        public static final int unselectedAlpha = 2130903457;
        public static final int use_default_controller = 2130903458;
        public static final int viewAbove = 2130903459;
        public static final int viewBehind = 2130903460;
    }

    public static final class color
    {
        private color() {}

        public static final int K1_wifiselection_eye = 2131034112;
        public static final int PT180iconBack = 2131034113;
        public static final int addTypeback = 2131034143;
        public static final int aw1_h_home = 2131034151;
        public static final int aw1_login_bg = 2131034153;
        public static final int aw1_login_title = 2131034155;
        public static final int aw1_main_bg = 2131034156;
        public static final int aw1s_bt_gray = 2131034172;
        public static final int black = 2131034187;
        public static final int black_alpha = 2131034188;
        public static final int black_back = 2131034189;
        public static final int black_light = 2131034190;
        public static final int color_000000 = 2131034202;
        public static final int color_00000000 = 2131034203;
        public static final int color_0000AA = 2131034204;
        public static final int color_3543BD = 2131034226;
        public static final int color_4A90E2 = 2131034236;
        public static final int color_525666 = 2131034242;
        public static final int color_565D66 = 2131034245;
        public static final int color_565a66 = 2131034246;
        public static final int color_5C5C5C = 2131034248;
        public static final int color_80141519 = 2131034264;
        public static final int color_883543BD = 2131034269;
        public static final int color_A1A5B3 = 2131034280;
        public static final int color_B4B4B4 = 2131034287;
        public static final int color_D4D4D9 = 2131034295;
        public static final int color_D5D8DC = 2131034296;
        public static final int color_F58B0C = 2131034308;
        public static final int color_F5F5F5 = 2131034311;
        public static final int color_FFA10F = 2131034313;
        public static final int color_FFFFFFFF = 2131034317;
        public static final int color_a0000000 = 2131034318;
        public static final int color_c8c8cc = 2131034323;
        public static final int db20_ablum_line = 2131034346;
        public static final int db20_ablum_title = 2131034347;
        public static final int db20_ablum_title1 = 2131034348;
        public static final int db20_album_del = 2131034349;
        public static final int db20_album_share = 2131034350;
        public static final int db20_battery_bg = 2131034351;
        public static final int db20_battery_tv = 2131034352;
        public static final int db20_blue = 2131034353;
        public static final int db20_bottom_color = 2131034354;
        public static final int db20_button_blue = 2131034355;
        public static final int db20_button_gray = 2131034357;
        public static final int db20_button_gray_light = 2131034358;
        public static final int db20_calendar_bg = 2131034359;
        public static final int db20_cancel = 2131034360;
        public static final int db20_gray = 2131034361;
        public static final int db20_left_title = 2131034362;
        public static final int db20_left_title_text = 2131034363;
        public static final int db20_line = 2131034364;
        public static final int db20_live_quality = 2131034365;
        public static final int db20_main_back = 2131034366;
        public static final int db20_main_back1 = 2131034367;
        public static final int db20_motion_img = 2131034368;
        public static final int db20_popwindow_bk = 2131034369;
        public static final int db20_set_on_click = 2131034370;
        public static final int db20_time_blue = 2131034371;
        public static final int db20_time_light_blue = 2131034372;
        public static final int db20_title_back = 2131034373;
        public static final int db20_title_back1 = 2131034374;
        public static final int db20_title_main = 2131034375;
        public static final int db20_wifi_ap_fail_tv = 2131034376;
        public static final int default_ev_border_color = 2131034377;
        public static final int gray = 2131034389;
        public static final int iconBack = 2131034395;
        public static final int ip116_blue_color = 2131034398;
        public static final int ip116_titleBack = 2131034404;
        public static final int k1_set_split_line = 2131034409;
        public static final int k1_set_text = 2131034410;
        public static final int k1_set_text1 = 2131034411;
        public static final int linear = 2131034413;
        public static final int nest_text_gray = 2131034426;
        public static final int newlinear = 2131034427;
        public static final int offline = 2131034432;
        public static final int pages_back_1 = 2131034437;
        public static final int pages_back_2 = 2131034438;
        public static final int progress_gray = 2131034447;
        public static final int pt180_gray3 = 2131034450;
        public static final int red = 2131034452;
        public static final int rippelColor = 2131034453;
        public static final int sharecolor = 2131034462;
        public static final int selnevik_cloud_main_color = 2131034463;
        public static final int smasnos_cancel_color = 2131034469;
        public static final int smasnos_mian = 2131034470;
        public static final int smnaos_dialog_background = 2131034471;
        public static final int soft_grey = 2131034472;
        public static final int split_line = 2131034473;
        public static final int steptext = 2131034474;
        public static final int textblue_81 = 2131034487;
        public static final int textcolot = 2131034488;
        public static final int textwrite_5 = 2131034489;
        public static final int textwrite_50 = 2131034490;
        public static final int textwrite_70 = 2131034491;
        public static final int textwrite_80 = 2131034492;
        public static final int toggle_offColor = 2131034499;
        public static final int white = 2131034502;
        public static final int white_gray = 2131034503;
        public static final int white_gray_under = 2131034504;
    }

    public static final class dimen
    {
        private dimen() {}

        public static final int BasicTextSize = 2131099648;

        public static final int activity_horizontal_margin = 2131099724;

        public static final int activity_vertical_margin = 2131099725;

        public static final int bottom_tab_font_size = 2131099726;

        public static final int bottom_tab_padding_bottom = 2131099727;

        public static final int bottom_tab_padding_drawable = 2131099728;

        public static final int bottom_tab_padding_top = 2131099729;

        public static final int custom_ev_border_radius = 2131099735;

        public static final int custom_ev_border_width = 2131099736;

        public static final int custom_ev_password_width = 2131099737;

        public static final int default_ev_border_radius = 2131099738;

        public static final int default_ev_border_width = 2131099739;

        public static final int default_ev_password_radius = 2131099740;

        public static final int default_ev_password_width = 2131099741;

        public static final int ert = 2131099744;

        public static final int header_footer_left_right_padding = 2131099748;

        public static final int header_footer_top_bottom_padding = 2131099749;

        public static final int indicator_corner_radius = 2131099757;

        public static final int indicator_internal_padding = 2131099758;

        public static final int indicator_right_padding = 2131099759;

        public static final int itemheigt = 2131099763;

        public static final int jc_progress_dialog_margin_top = 2131099764;

        public static final int jc_volume_dialog_margin_left = 2131099765;

        public static final int k1_itme_text = 2131099766;

        public static final int rippleRadius = 2131099782;

        public static final int rippleStrokeWidth = 2131099783;

        public static final int shadow_width = 2131099784;

        public static final int slidingmenu_offset = 2131099785;

        public static final int slv_item_bg_btn2_width = 2131099786;

        public static final int slv_item_bg_btn_width = 2131099787;

        public static final int slv_item_bg_btn_width_img = 2131099788;

        public static final int slv_item_height = 2131099789;

        public static final int slv_item_height2 = 2131099790;

        public static final int space_4_touch = 2131099791;

        public static final int txt_qq = 2131099800;

        public static final int txt_size = 2131099801;
    }

    public static final class drawable {
        private drawable() {}

        public static final int album_blue_left = 2131165289;
        public static final int album_blue_right = 2131165290;
        public static final int album_white_left = 2131165291;
        public static final int album_white_right = 2131165292;
        public static final int alarm_share_white = 2131165288;
        public static final int ap_icon_lock = 2131165294;
        public static final int aw1_accessory_loading = 2131165300;
        public static final int aw1_accessory_progress = 2131165301;
        public static final int aw1_agl_ic_loading = 2131165303;
        public static final int aw1_agl_loading = 2131165304;
        public static final int aw1_ic_loading = 2131165344;
        public static final int aw1_logo = 2131165348;
        public static final int aw1_progress_rotate = 2131165360;
        public static final int aw1_selector_btn_next_bg = 2131165369;
        public static final int bg_btn_gray_cir_selector = 2131165430;
        public static final int blue_loading = 2131165435;
        public static final int blue_pbar_bg = 2131165436;
        public static final int button_alpha_gray_select = 2131165438;
        public static final int cloud_share_white = 2131165461;
        public static final int content = 2131165483;
        public static final int db20_accessory_loading = 2131165484;
        public static final int db20_accessory_progress = 2131165485;
        public static final int db20_album_selector = 2131165486;
        public static final int db20_ap_green = 2131165487;
        public static final int db20_ap_loading = 2131165488;
        public static final int db20_ap_nor = 2131165489;
        public static final int db20_ap_red = 2131165490;
        public static final int db20_bg = 2131165491;
        public static final int db20_black = 2131165492;
        public static final int db20_blue = 2131165493;
        public static final int db20_blue_checkbox_style = 2131165494;
        public static final int db20_blue_press = 2131165495;
        public static final int db20_blue_sel = 2131165496;
        public static final int db20_bottom_txtcolor = 2131165497;
        public static final int db20_bt_left_blue = 2131165498;
        public static final int db20_bt_left_blue_press = 2131165499;
        public static final int db20_bt_left_blue_selector = 2131165500;
        public static final int db20_bt_left_gray = 2131165501;
        public static final int db20_bt_left_gray_press = 2131165502;
        public static final int db20_bt_left_gray_selector = 2131165503;
        public static final int db20_bt_right_blue = 2131165504;
        public static final int db20_bt_right_blue_press = 2131165505;
        public static final int db20_bt_right_blue_selector = 2131165506;
        public static final int db20_bt_right_gray = 2131165507;
        public static final int db20_bt_right_gray_press = 2131165508;
        public static final int db20_bt_right_gray_selector = 2131165509;
        public static final int db20_bt_right_left_blue = 2131165510;
        public static final int db20_bt_right_left_blue_press = 2131165511;
        public static final int db20_bt_right_left_blue_selector = 2131165512;
        public static final int db20_button_black = 2131165513;
        public static final int db20_button_blue = 2131165514;
        public static final int db20_button_blue_press = 2131165515;
        public static final int db20_button_blue_selector = 2131165516;
        public static final int db20_button_gray = 2131165517;
        public static final int db20_button_gray_press = 2131165518;
        public static final int db20_button_gray_selector = 2131165519;
        public static final int db20_call_connecting_0 = 2131165520;
        public static final int db20_call_connecting_2 = 2131165521;
        public static final int db20_email_bt_gray = 2131165522;
        public static final int db20_gray = 2131165523;
        public static final int db20_gray_black = 2131165524;
        public static final int db20_history_selector = 2131165525;
        public static final int db20_ic_live_micro_close = 2131165527;
        public static final int db20_ic_live_micro_open = 2131165528;
        public static final int db20_ic_live_voice_close = 2131165529;
        public static final int db20_ic_live_voice_open = 2131165530;
        public static final int db20_ic_video_record_default = 2131165531;
        public static final int db20_ic_video_record_stop = 2131165532;
        public static final int db20_icon_cricle = 2131165533;
        public static final int db20_icon_edit = 2131165534;
        public static final int db20_live_icon_key = 2131165535;
        public static final int db20_live_quality_retangle = 2131165536;
        public static final int db20_live_selector = 2131165537;
        public static final int db20_live_stop_nor = 2131165538;
        public static final int db20_live_stop_pre = 2131165539;
        public static final int db20_live_stop_sel = 2131165540;
        public static final int db20_live_talk_bg = 2131165541;
        public static final int db20_loading = 2131165542;
        public static final int db20_m_edit = 2131165543;
        public static final int db20_motion_detect_stroke = 2131165544;
        public static final int db20_nav_icon_album_nor = 2131165545;
        public static final int db20_nav_icon_album_sele = 2131165546;
        public static final int db20_nav_icon_history_nor = 2131165547;
        public static final int db20_nav_icon_history_sele = 2131165548;
        public static final int db20_nav_icon_live_nor = 2131165549;
        public static final int db20_nav_icon_live_sele = 2131165550;
        public static final int db20_nav_icon_setting_nor = 2131165551;
        public static final int db20_nav_icon_setting_pre = 2131165552;
        public static final int db20_offline_pic = 2131165553;
        public static final int db20_pages1 = 2131165554;
        public static final int db20_pages2_backopen = 2131165555;
        public static final int db20_pages2_battery = 2131165556;
        public static final int db20_pages2_cover = 2131165557;
        public static final int db20_phone = 2131165558;
        public static final int db20_push_mess_check_selector = 2131165559;
        public static final int db20_seekbar_bg = 2131165560;
        public static final int db20_seekbar_define_style = 2131165561;
        public static final int db20_select01 = 2131165562;
        public static final int db20_select02 = 2131165563;
        public static final int db20_select03 = 2131165564;
        public static final int db20_select04 = 2131165565;
        public static final int db20_select05 = 2131165566;
        public static final int db20_set_onclick_selector = 2131165567;
        public static final int db20_setting_selector = 2131165568;
        public static final int db20_setting_time_blue = 2131165569;
        public static final int db20_setting_time_light_blue = 2131165570;
        public static final int db20_shape_red = 2131165571;
        public static final int db20_share_white = 2131165572;
        public static final int db20_snapshot_selector = 2131165573;
        public static final int db20_start_loading = 2131165574;
        public static final int db20_sure = 2131165575;
        public static final int db20_switch_back_drawable = 2131165576;
        public static final int db20_time_setting = 2131165577;
        public static final int db20_tv_frag_history = 2131165578;
        public static final int db20_white_sel = 2131165579;
        public static final int db20_wifi_cofig3_anim = 2131165580;
        public static final int db20_wifi_fail_deal_anim = 2131165581;
        public static final int db70_auth_time_logo = 2131165582;
        public static final int db_hand_new = 2131165583;
        public static final int de20_album_picture = 2131165584;
        public static final int de20_album_video = 2131165585;
        public static final int de20_cofiguration_01 = 2131165586;
        public static final int de20_cofiguration_02 = 2131165587;
        public static final int de20_cofiguration_03_back = 2131165588;
        public static final int de20_cofiguration_03_green = 2131165589;
        public static final int de20_cofiguration_03_red = 2131165590;
        public static final int de20_cofiguration_04 = 2131165591;
        public static final int de20_cofiguration_fail = 2131165592;
        public static final int de20_cofiguration_gray = 2131165593;
        public static final int de20_cofiguration_tip = 2131165594;
        public static final int de20_history_calender = 2131165595;
        public static final int de20_history_close = 2131165596;
        public static final int de20_history_edit = 2131165597;
        public static final int de20_history_lightgraydelete = 2131165598;
        public static final int de20_history_lightgreyshare = 2131165599;
        public static final int de20_history_lowbattery = 2131165600;
        public static final int de20_history_nor = 2131165601;
        public static final int de20_history_poweroff = 2131165602;
        public static final int de20_history_poweron = 2131165603;
        public static final int de20_history_selectdelete = 2131165605;
        public static final int de20_history_tempering = 2131165606;
        public static final int de20_history_whitedelete = 2131165607;
        public static final int de20_history_whiteshare = 2131165608;
        public static final int de20_live_bell = 2131165609;
        public static final int de20_live_camera_normal = 2131165610;
        public static final int de20_live_camera_press = 2131165611;
        public static final int de20_live_man = 2131165613;
        public static final int de20_live_motion = 2131165614;
        public static final int de20_live_paly = 2131165615;
        public static final int de20_live_signal01 = 2131165616;
        public static final int de20_live_signal02 = 2131165617;
        public static final int de20_live_signal03 = 2131165618;
        public static final int de20_live_signal04 = 2131165619;
        public static final int de20_live_signal05 = 2131165620;
        public static final int de20_setting_arrow = 2131165621;
        public static final int de20_setting_deletd = 2131165622;
        public static final int de20_setting_hub = 2131165623;
        public static final int de20_setting_motionsensor = 2131165624;
        public static final int de20_setting_network = 2131165625;
        public static final int de20_setting_notifications = 2131165626;
        public static final int de20_setting_others = 2131165627;
        public static final int de20_setting_select = 2131165628;
        public static final int de20_setting_timesetting = 2131165629;
        public static final int de20_step01 = 2131165630;
        public static final int de20_step02 = 2131165631;
        public static final int de20_step03 = 2131165632;
        public static final int de20_step04 = 2131165633;
        public static final int de20_step05 = 2131165634;
        public static final int general_tanchu = 2131165648;
        public static final int gray_shape_nor = 2131165651;
        public static final int green_shape_nor = 2131165652;
        public static final int green_shape_press = 2131165653;
        public static final int green_shape_sel = 2131165654;
        public static final int h4s_accessory_loading = 2131165661;
        public static final int h4s_ic_loading = 2131165662;
        public static final int ic_loading = 2131165684;
        public static final int ic_login_loading = 2131165688;
        public static final int ic_login_progress_rotate = 2131165689;
        public static final int ic_wdb80_chime_popwindow_shape_white = 2131165710;
        public static final int ic_wdb80_dialog_shape_white = 2131165728;
        public static final int icon_delete1 = 2131165797;
        public static final int ip116_btn_main = 2131165800;
        public static final int ip116_ic_notificon_pic = 2131165813;
        public static final int ip116_push_mess_check_selector = 2131165831;
        public static final int ip116_share_down = 2131165835;
        public static final int ip116s_history_circle = 2131165854;
        public static final int ip116s_ic_replay_close = 2131165860;
        public static final int ip116s_process_progress = 2131165883;
        public static final int jc_back = 2131165895;
        public static final int jc_back_tiny_normal = 2131165896;
        public static final int jc_back_tiny_pressed = 2131165897;
        public static final int jc_backward_icon = 2131165898;
        public static final int jc_click_back_tiny_selector = 2131165899;
        public static final int jc_click_error_selector = 2131165900;
        public static final int jc_click_pause_selector = 2131165901;
        public static final int jc_click_play_selector = 2131165902;
        public static final int jc_combined_shape = 2131165903;
        public static final int jc_dialog_progress = 2131165904;
        public static final int jc_dialog_progress_bg = 2131165905;
        public static final int jc_enlarge = 2131165906;
        public static final int jc_error_normal = 2131165907;
        public static final int jc_error_pressed = 2131165908;
        public static final int jc_forward_icon = 2131165909;
        public static final int jc_loading = 2131165910;
        public static final int jc_loading_bg = 2131165911;
        public static final int jc_pause_normal = 2131165912;
        public static final int jc_pause_pressed = 2131165913;
        public static final int jc_play_normal = 2131165914;
        public static final int jc_play_pressed = 2131165915;
        public static final int jc_progress = 2131165916;
        public static final int jc_seek_progress = 2131165917;
        public static final int jc_seek_thumb = 2131165918;
        public static final int jc_seek_thumb_normal = 2131165919;
        public static final int jc_seek_thumb_pressed = 2131165920;
        public static final int jc_shrink = 2131165921;
        public static final int jc_title_bg = 2131165922;
        public static final int jc_volume_icon = 2131165923;
        public static final int jc_volume_progress_bg = 2131165924;
        public static final int k1_a_cancel = 2131165925;
        public static final int k1_accessory_progress = 2131165926;
        public static final int k1_setting_select = 2131165927;
        public static final int list_icon_tick = 2131165929;
        public static final int loading_01 = 2131165930;
        public static final int loading_02 = 2131165931;
        public static final int loading_03 = 2131165932;
        public static final int loading_04 = 2131165933;
        public static final int loading_05 = 2131165934;
        public static final int loading_06 = 2131165935;
        public static final int loading_07 = 2131165936;
        public static final int loading_08 = 2131165937;
        public static final int loading_09 = 2131165938;
        public static final int loading_10 = 2131165939;
        public static final int loading_11 = 2131165940;
        public static final int loading_12 = 2131165941;
        public static final int login_btn_bg = 2131165942;
        public static final int login_dialog_btn_right_blue = 2131165943;
        public static final int login_dialog_btn_right_blue_press = 2131165944;
        public static final int login_user_bg = 2131165945;
        public static final int ov2_icon = 2131165962;
        public static final int ox_icon = 2131165963;
        public static final int progress_medium_white = 2131165965;
        public static final int progressbar_background = 2131165966;
        public static final int pt180_btn_share_yellow_selector = 2131165972;
        public static final int pt180_btn_wifi_white = 2131165973;
        public static final int pt180_btn_wifi_white_press = 2131165974;
        public static final int pt180_btn_wifi_yellow_selector = 2131165977;
        public static final int pt180_ic_24hour_play = 2131165979;
        public static final int pt180_ic_ap_pic_small = 2131165981;
        public static final int pt180_ic_left_back = 2131165982;
        public static final int pt180_ic_rec = 2131165984;
        public static final int pt180_ic_replay_close = 2131165986;
        public static final int pt180_ic_replay_loadingbitmap = 2131165987;
        public static final int pt180_ic_replay_search = 2131165989;
        public static final int pt180_ic_replay_speed = 2131165992;
        public static final int pt180_ic_set_update = 2131165994;
        public static final int pt180_ic_set_update_french = 2131165995;
        public static final int pt180_ic_set_update_progress = 2131165996;
        public static final int pt180_ic_set_update_spanish = 2131165997;
        public static final int pt180_pclose_back = 2131166004;
        public static final int pt180_plinternet = 2131166005;
        public static final int pt180_pphone03 = 2131166006;
        public static final int pt180_replay_dialog = 2131166007;
        public static final int pt180_shape = 2131166009;
        public static final int pt180_shape_gray = 2131166010;
        public static final int pt180_share_white = 2131166011;
        public static final int pt180_ufo_parrow01 = 2131166012;
        public static final int pt180_ufo_parrow02 = 2131166013;
        public static final int pt180_ufo_parrow03 = 2131166014;
        public static final int pt180_wifi_login_edit = 2131166015;
        public static final int red_shape_nor = 2131166023;
        public static final int red_shape_press = 2131166024;
        public static final int red_shape_sel = 2131166025;
        public static final int sc_left_down_rounded_corners_shape = 2131166068;
        public static final int sc_right_down_rounded_corners_shape = 2131166081;
        public static final int seek_img = 2131166097;
        public static final int seekbar_thumb = 2131166100;
        public static final int selector_btn_next_bg = 2131166101;
        public static final int shape_btn_next_def = 2131166105;
        public static final int shape_btn_next_pre = 2131166106;
        public static final int selnevik_apwifi_progress = 2131166137;
        public static final int selnevik_devicelist_selector = 2131166153;
        public static final int selnevik_eye_gray_hide = 2131166158;
        public static final int selnevik_eye_gray_show = 2131166159;
        public static final int selnevik_eye_hide = 2131166160;
        public static final int selnevik_eye_show = 2131166161;
        public static final int selnevik_ic_arr = 2131166163;
        public static final int selnevik_ic_back = 2131166165;
        public static final int selnevik_ic_content = 2131166168;
        public static final int selnevik_ic_delete_x = 2131166169;
        public static final int selnevik_ic_live_logo = 2131166170;
        public static final int selnevik_ic_ok = 2131166171;
        public static final int selnevik_ic_seekbar = 2131166173;
        public static final int selnevik_icon_wifi_1 = 2131166176;
        public static final int selnevik_icon_wifi_2 = 2131166177;
        public static final int selnevik_icon_wifi_3 = 2131166178;
        public static final int selnevik_login_btn_signin_flase = 2131166181;
        public static final int selnevik_login_btn_signin_true = 2131166182;
        public static final int selnevik_login_looding = 2131166185;
        public static final int selnevik_passwordc_selector = 2131166189;
        public static final int selnevik_phelpufo = 2131166190;
        public static final int selnevik_ui_loading = 2131166207;
        public static final int selnevik_witch_back_drawable = 2131166208;
        public static final int ufo_pnew = 2131166219;
        public static final int view_ic_empty_photo = 2131166221;
        public static final int view_ic_loading = 2131166224;
        public static final int view_ic_pull_to_refresh_indicator_bg_bottom = 2131166225;
        public static final int view_ic_pull_to_refresh_indicator_bg_top = 2131166226;
        public static final int view_ic_share_white = 2131166227;
        public static final int view_ic_uploading = 2131166228;
        public static final int view_white_share = 2131166229;
        public static final int wdb80_dialog_btn_right_blue_selector = 2131166249;
        public static final int wdb80_dialog_btn_white = 2131166250;
        public static final int wdb80_dialog_btn_white_press = 2131166251;
        public static final int wdb80_dialog_btn_white_selector = 2131166252;
        public static final int white_gray_selector = 2131166285;
        public static final int yell_selector_btn_next_bg = 2131166295;
        public static final int yell_shape_btn_next_def = 2131166296;
        public static final int yell_shape_btn_next_pre = 2131166297;
        public static final int pt180_ic_repaly_retreat = 2131165985;
        public static final int pt180_btn_share_white_selector = 2131165969;
        public static final int pt180_ic_24hour_stop = 2131165980;
    }

    public static final class id {
        private id() {}

        public static final int Auto_Editext = 2131230724;
        public static final int Edit_Rl = 2131230728;
        public static final int FILL = 2131230729;
        public static final int ImageView11_2 = 2131230731;
        public static final int Linear_Layout_bg = 2131230732;
        public static final int Others_rl = 2131230738;
        public static final int STROKE = 2131230749;
        public static final int Scale_Relayout = 2131230751;
        public static final int Scale_tv = 2131230752;
        public static final int accordion = 2131230775;
        public static final int add_email_rl = 2131230848;
        public static final int alarm_Scale_tv = 2131230862;
        public static final int apImageLock = 2131230893;
        public static final int apImageWifi = 2131230895;
        public static final int apLinear = 2131230898;
        public static final int apTextName = 2131230928;
        public static final int ap_current_name_tv = 2131230937;
        public static final int ap_current_sign_img = 2131230938;
        public static final int ap_dialog_cancel = 2131230939;
        public static final int ap_dialog_ok = 2131230940;
        public static final int ap_fail_iv = 2131230941;
        public static final int ap_fail_tv = 2131230942;
        public static final int app_update_1_db20 = 2131230949;
        public static final int app_update_2_db20 = 2131230950;
        public static final int app_update_db20 = 2131230951;
        public static final int auth_back = 2131230987;
        public static final int auto_focus = 2131230989;
        public static final int aw1_btn_del = 2131231002;
        public static final int aw1_setaccess_del = 2131231043;
        public static final int back = 2131231060;
        public static final int back_tiny = 2131231063;
        public static final int bottom_history_bg = 2131231075;
        public static final int bottom_history_tv = 2131231076;
        public static final int bottom_progressbar = 2131231077;
        public static final int btn_cancel = 2131231101;
        public static final int btn_delete = 2131231105;
        public static final int btn_eye = 2131231107;
        public static final int btn_ok = 2131231112;
        public static final int btn_pro_Prev_2 = 2131231115;
        public static final int btn_pro_Prev_3 = 2131231116;
        public static final int btn_pro_Retry_3 = 2131231117;
        public static final int btn_pro_next_1 = 2131231118;
        public static final int btn_pro_next_2 = 2131231119;
        public static final int btn_pro_next_4 = 2131231120;
        public static final int btn_pro_wifi_3 = 2131231121;
        public static final int btn_start = 2131231127;
        public static final int btn_type = 2131231129;
        public static final int buffing_tv = 2131231130;
        public static final int cancel = 2131231142;
        public static final int clamp = 2131231227;
        public static final int clase_play_rl = 2131231228;
        public static final int click_back = 2131231232;
        public static final int click_remove = 2131231233;
        public static final int clickRemove = 2131231231;
        public static final int combined_shape = 2131231284;
        public static final int congs = 2131231288;
        public static final int content_text = 2131231292;
        public static final int cubein = 2131231297;
        public static final int cubeout = 2131231298;
        public static final int current = 2131231299;
        public static final int currentImageLock = 2131231300;
        public static final int current_fw = 2131231302;
        public static final int current_fw_img = 2131231303;
        public static final int custom_dialog = 2131231306;
        public static final int custom_dialog_cancel = 2131231307;
        public static final int custom_dialog_cancel_1 = 2131231308;
        public static final int custom_dialog_ok = 2131231309;
        public static final int custom_dialog_ok_1 = 2131231310;
        public static final int date_title = 2131231324;
        public static final int db20_Cross_screen_rlt = 2131231326;
        public static final int db20_PullToRefresh_lv = 2131231327;
        public static final int db20_REC_tv = 2131231328;
        public static final int db20_Rebooting_rl = 2131231329;
        public static final int db20_Reconfiguration_rl = 2131231330;
        public static final int db20_action_center_title_image = 2131231331;
        public static final int db20_action_center_title_name = 2131231332;
        public static final int db20_action_menuAndback = 2131231333;
        public static final int db20_action_menuAndback_leftName = 2131231334;
        public static final int db20_action_right_image = 2131231335;
        public static final int db20_action_right_left_image = 2131231336;
        public static final int db20_action_right_right_image = 2131231337;
        public static final int db20_action_right_right_text = 2131231338;
        public static final int db20_action_title_background = 2131231339;
        public static final int db20_album_ly = 2131231340;
        public static final int db20_album_pictures = 2131231341;
        public static final int db20_album_videos = 2131231342;
        public static final int db20_albumvideo_listView = 2131231343;
        public static final int db20_ap_buffer_iv = 2131231344;
        public static final int db20_ap_ok_rlt = 2131231345;
        public static final int db20_ap_pbar = 2131231346;
        public static final int db20_ap_play_iv = 2131231347;
        public static final int db20_ap_play_pb = 2131231348;
        public static final int db20_ap_progressBar = 2131231349;
        public static final int db20_ap_video_rl = 2131231350;
        public static final int db20_ap_wifi_sv = 2131231351;
        public static final int db20_audio_Cross_screen = 2131231352;
        public static final int db20_audio_imageview = 2131231353;
        public static final int db20_battery_below_rl = 2131231354;
        public static final int db20_battery_below_tv = 2131231355;
        public static final int db20_call_accept_btn = 2131231356;
        public static final int db20_call_con_tv = 2131231357;
        public static final int db20_call_decline_btn = 2131231358;
        public static final int db20_call_llt = 2131231359;
        public static final int db20_call_load_tv = 2131231360;
        public static final int db20_call_pic = 2131231361;
        public static final int db20_call_pic_imagv = 2131231362;
        public static final int db20_call_rl = 2131231363;
        public static final int db20_cloes_btn = 2131231364;
        public static final int db20_content_rl = 2131231365;
        public static final int db20_date_rlt = 2131231366;
        public static final int db20_date_tv = 2131231367;
        public static final int db20_del_btn = 2131231368;
        public static final int db20_del_btn1 = 2131231369;
        public static final int db20_divider_v = 2131231370;
        public static final int db20_doorbell = 2131231371;
        public static final int db20_doorbell_float_bt = 2131231372;
        public static final int db20_eye_imgv = 2131231373;
        public static final int db20_fragVideo = 2131231374;
        public static final int db20_frame = 2131231375;
        public static final int db20_fvImageKey = 2131231376;
        public static final int db20_general_tampering_sb = 2131231377;
        public static final int db20_general_tampering_tv = 2131231378;
        public static final int db20_glSurfaceView = 2131231379;
        public static final int db20_hasRead = 2131231380;
        public static final int db20_have_device = 2131231381;
        public static final int db20_his_play_buffer_iv = 2131231382;
        public static final int db20_history_icon = 2131231383;
        public static final int db20_history_lv = 2131231384;
        public static final int db20_history_no_record = 2131231385;
        public static final int db20_history_other_time = 2131231386;
        public static final int db20_history_other_title = 2131231387;
        public static final int db20_history_photo = 2131231388;
        public static final int db20_history_play_above_v = 2131231389;
        public static final int db20_history_play_below_v = 2131231390;
        public static final int db20_history_play_pb = 2131231391;
        public static final int db20_history_play_sv = 2131231392;
        public static final int db20_history_rl = 2131231393;
        public static final int db20_history_search_time_iv = 2131231394;
        public static final int db20_history_search_time_rl = 2131231395;
        public static final int db20_history_search_time_tv = 2131231396;
        public static final int db20_hz = 2131231397;
        public static final int db20_linearLayout_center_speed = 2131231399;
        public static final int db20_liveCtrl = 2131231400;
        public static final int db20_live_history_lv = 2131231401;
        public static final int db20_live_history_pb = 2131231402;
        public static final int db20_live_ic_page = 2131231403;
        public static final int db20_live_no_history = 2131231404;
        public static final int db20_live_quality_tv = 2131231405;
        public static final int db20_live_signal_flip = 2131231406;
        public static final int db20_live_signal_iv = 2131231407;
        public static final int db20_login_center = 2131231408;
        public static final int db20_login_wifi_others = 2131231409;
        public static final int db20_mWMvideoView = 2131231410;
        public static final int db20_mic_Cross_screen = 2131231411;
        public static final int db20_mic_imageview = 2131231412;
        public static final int db20_night_vision_rl = 2131231413;
        public static final int db20_night_vision_title = 2131231414;
        public static final int db20_night_vision_value = 2131231415;
        public static final int db20_other_cancle_btn = 2131231416;
        public static final int db20_other_eye_imgv = 2131231417;
        public static final int db20_other_llt = 2131231418;
        public static final int db20_other_llt2 = 2131231419;
        public static final int db20_other_name_edit = 2131231420;
        public static final int db20_other_ok_btn = 2131231421;
        public static final int db20_other_pass_edit = 2131231422;
        public static final int db20_other_title_tv = 2131231423;
        public static final int db20_process_back_5_imgv = 2131231424;
        public static final int db20_progressBar = 2131231425;
        public static final int db20_progressBar_conn = 2131231426;
        public static final int db20_progressbar = 2131231427;
        public static final int db20_quality_high_tv = 2131231428;
        public static final int db20_quality_low_tv = 2131231429;
        public static final int db20_quality_medium_tv = 2131231430;
        public static final int db20_rec = 2131231431;
        public static final int db20_rec_rl = 2131231432;
        public static final int db20_rec_timing = 2131231433;
        public static final int db20_record_Cross_screen = 2131231434;
        public static final int db20_record_imageview1 = 2131231435;
        public static final int db20_seekTime = 2131231436;
        public static final int db20_seekbar = 2131231437;
        public static final int db20_seekbar1 = 2131231438;
        public static final int db20_seekbar_cross = 2131231439;
        public static final int db20_sensor_setting_ll = 2131231440;
        public static final int db20_share_btn = 2131231441;
        public static final int db20_shareanddel = 2131231442;
        public static final int db20_selnevik_logo = 2131231443;
        public static final int db20_snapshot_Cross_screen = 2131231444;
        public static final int db20_snapshot_imageview1 = 2131231445;
        public static final int db20_step3_progressBar = 2131231446;
        public static final int db20_step5_listView = 2131231447;
        public static final int db20_step5_others = 2131231448;
        public static final int db20_stopTime = 2131231449;
        public static final int db20_stop_Cross_screen = 2131231450;
        public static final int db20_stop_screen = 2131231451;
        public static final int db20_swipeMenuListView = 2131231452;
        public static final int db20_talk_bg_imgv = 2131231453;
        public static final int db20_time_text = 2131231454;
        public static final int db20_timming_rl = 2131231456;
        public static final int db20_timming_sb = 2131231457;
        public static final int db20_timming_tv = 2131231458;
        public static final int db20_title_rl = 2131231459;
        public static final int db20_title_tv = 2131231460;
        public static final int db20_type_tv = 2131231461;
        public static final int db20_update = 2131231462;
        public static final int db20_video_VideoView = 2131231463;
        public static final int db20_video_img = 2131231464;
        public static final int db20_video_img_center_speed = 2131231465;
        public static final int db20_video_relative_buttom = 2131231466;
        public static final int db20_video_relative_buttom_cross = 2131231467;
        public static final int db20_video_start = 2131231468;
        public static final int db20_video_start_cross = 2131231469;
        public static final int db20_video_txt_current_time = 2131231470;
        public static final int db20_video_txt_current_time_cross = 2131231471;
        public static final int db20_video_txt_max_time = 2131231472;
        public static final int db20_video_txt_max_time_cross = 2131231473;
        public static final int db20_videorelativebuttom1 = 2131231474;
        public static final int db20_videostart1 = 2131231475;
        public static final int db20_videotxtcurrenttime1 = 2131231476;
        public static final int db20_videotxtmaxtime1 = 2131231477;
        public static final int db20_viewpager = 2131231478;
        public static final int db20_warning_prompt_rl = 2131231479;
        public static final int db20_wifi_background = 2131231480;
        public static final int db20_wifi_bg_rlt = 2131231481;
        public static final int db20_wifi_cancel = 2131231482;
        public static final int db20_wifi_con_cancel = 2131231483;
        public static final int db20_wifi_deal_black = 2131231484;
        public static final int db20_wifi_deal_gray_iv = 2131231485;
        public static final int db20_wifi_deal_green_flash = 2131231486;
        public static final int db20_wifi_deal_green_iv = 2131231487;
        public static final int db20_wifi_fail_next = 2131231488;
        public static final int db20_wifi_llt = 2131231489;
        public static final int db20_wifi_name_tv = 2131231490;
        public static final int db20_wifi_ok = 2131231491;
        public static final int db20_wifi_other_rl = 2131231492;
        public static final int db20_wifi_pwd_edt = 2131231493;
        public static final int db20_wifi_pwd_rlt = 2131231494;
        public static final int db20_wifi_rl = 2131231495;
        public static final int db20album = 2131231496;
        public static final int db20history = 2131231497;
        public static final int db20livevideo = 2131231498;
        public static final int db20mainRadioGroup = 2131231499;
        public static final int db20mainRelayout = 2131231500;
        public static final int db20setting = 2131231501;
        public static final int decode = 2131231506;
        public static final int decode_failed = 2131231507;
        public static final int decode_succeeded = 2131231508;
        public static final int del_btn = 2131231514;
        public static final int device_username = 2131231547;
        public static final int dialog_back = 2131231557;
        public static final int dialog_background = 2131231558;
        public static final int dialog_cancel = 2131231559;
        public static final int dialog_content = 2131231560;
        public static final int dialog_detail = 2131231561;
        public static final int dialog_llyout_content = 2131231562;
        public static final int dialog_ok = 2131231564;
        public static final int dialog_title = 2131231566;
        public static final int dialog_tv = 2131231568;
        public static final int doubleRipple = 2131231576;
        public static final int drag_handle = 2131231577;
        public static final int duration_image_tip = 2131231578;
        public static final int duration_progressbar = 2131231579;
        public static final int edit_email_ed = 2131231584;
        public static final int edit_email_iv = 2131231585;
        public static final int edit_email_rl = 2131231586;
        public static final int edit_ly = 2131231587;
        public static final int email_ed = 2131231610;
        public static final int email_lv = 2131231613;
        public static final int encode_failed = 2131231619;
        public static final int encode_succeeded = 2131231620;
        public static final int et_email = 2131231627;
        public static final int et_password = 2131231629;
        public static final int fail_imageView = 2131231633;
        public static final int failed_tips = 2131231634;
        public static final int failqian_imageView = 2131231635;
        public static final int fillRipple = 2131231643;
        public static final int fingerprintUnlockToggle = 2131231646;
        public static final int firmware_version = 2131231657;
        public static final int fl_inner = 2131231658;
        public static final int flingRemove = 2131231661;
        public static final int fliphorizontal = 2131231663;
        public static final int flipvertical = 2131231664;
        public static final int footerIcon = 2131231668;
        public static final int footerText = 2131231669;
        public static final int format_Math = 2131231671;
        public static final int format_day = 2131231672;
        public static final int frameLayout1 = 2131231674;
        public static final int frameLayout3 = 2131231675;
        public static final int frameLayout4 = 2131231676;
        public static final int fullscreen = 2131231682;
        public static final int fvImageFail = 2131231683;
        public static final int fvImagePlay = 2131231684;
        public static final int fvImageThumb = 2131231685;
        public static final int fvbuffing = 2131231686;
        public static final int generalBatteryShow = 2131231688;
        public static final int generalImageName = 2131231689;
        public static final int generalLinearFingerprintUnlock = 2131231690;
        public static final int generalLinearRemoteUnlock = 2131231691;
        public static final int generalLinearResetPassword = 2131231692;
        public static final int general_delete_name = 2131231693;
        public static final int genralBattery = 2131231694;
        public static final int genralTextName = 2131231695;
        public static final int glSurfaceView = 2131231696;
        public static final int gridview = 2131231698;
        public static final int headerIcon = 2131231714;
        public static final int headerText = 2131231715;
        public static final int hello_iv = 2131231716;
        public static final int hello_rl = 2131231717;
        public static final int hello_tv = 2131231718;
        public static final int historyDate_tv = 2131231723;
        public static final int historyPlayTime_tv = 2131231724;
        public static final int historyTime_tv = 2131231725;
        public static final int history_play_rl = 2131231728;
        public static final int iconVideo = 2131231737;
        public static final int id_back = 2131231743;
        public static final int id_front = 2131231744;
        public static final int imageView1 = 2131231748;
        public static final int imageView2 = 2131231749;
        public static final int imageView_new_app_db20 = 2131231755;
        public static final int imageView_new_firmware_db20 = 2131231756;
        public static final int img1_1 = 2131231771;
        public static final int img2_1 = 2131231772;
        public static final int img2_2 = 2131231773;
        public static final int imge_title_rlt = 2131231774;
        public static final int indicator = 2131231779;
        public static final int indicatorLightSwitchBtn = 2131231780;
        public static final int ip116_ap_connecting_pbar = 2131231785;
        public static final int ip116_email_verify_code = 2131231793;
        public static final int ip116_email_verify_del = 2131231794;
        public static final int ip116_email_verify_send = 2131231795;
        public static final int ip116_have_read_iv = 2131231801;
        public static final int ip116_process_ly1 = 2131231821;
        public static final int ip116_process_ly2 = 2131231822;
        public static final int ip116_set_four_view = 2131231826;
        public static final int ip116_verify_code_del = 2131231830;
        public static final int ip116_wifi_set_pwd_rl = 2131231833;
        public static final int ip116_wifi_set_type_rl = 2131231834;
        public static final int ip116s_ap_wifi_content = 2131231846;
        public static final int ip116s_back_btn = 2131231848;
        public static final int ip116s_email_verify_bt = 2131231854;
        public static final int ip116s_email_verify_email = 2131231855;
        public static final int ip116s_next_btn = 2131231870;
        public static final int ip116s_next_btn2 = 2131231871;
        public static final int ip116s_popwind_four_btn = 2131231909;
        public static final int ip116s_popwind_llt = 2131231910;
        public static final int ip116s_popwind_one_btn = 2131231911;
        public static final int ip116s_popwind_three_btn = 2131231912;
        public static final int ip116s_popwind_two_btn = 2131231913;
        public static final int ip116s_process_imgv = 2131231917;
        public static final int ip116s_process_page_guide_ll = 2131231920;
        public static final int ip116s_process_page_imgv = 2131231921;
        public static final int ip116s_process_tv = 2131231928;
        public static final int ip116s_title_center_tv = 2131231943;
        public static final int ip116s_title_left_imgb = 2131231944;
        public static final int launch_product_query = 2131232031;
        public static final int layout_bottom = 2131232032;
        public static final int layout_top = 2131232033;
        public static final int left = 2131232034;
        public static final int linearLayout1 = 2131232047;
        public static final int linearLayout2 = 2131232048;
        public static final int linearLayout_center_speed = 2131232049;
        public static final int linear_step_5 = 2131232050;
        public static final int list_itme_rl = 2131232053;
        public static final int list_rv = 2131232055;
        public static final int listview_time = 2131232057;
        public static final int live_play_pic_imagv = 2131232063;
        public static final int loading_pb = 2131232086;
        public static final int login_center = 2131232105;
        public static final int login_wifi_name = 2131232112;
        public static final int login_wifi_other_name = 2131232113;
        public static final int login_wifi_other_pass = 2131232114;
        public static final int login_wifi_others = 2131232115;
        public static final int login_wifi_pass = 2131232117;
        public static final int login_wifi_pass_rl = 2131232118;
        public static final int lowBattery_tv = 2131232125;
        public static final int mWMvideoView = 2131232127;
        public static final int margin = 2131232138;
        public static final int mirror = 2131232152;
        public static final int onDown = 2131232222;
        public static final int onLongPress = 2131232223;
        public static final int onMove = 2131232224;
        public static final int oops = 2131232225;
        public static final int oops_1 = 2131232226;
        public static final int opne_tv = 2131232229;
        public static final int others_tv = 2131232245;
        public static final int pager = 2131232255;
        public static final int pirDistanceRelative = 2131232264;
        public static final int pirLinear = 2131232265;
        public static final int pirSwitchButton = 2131232266;
        public static final int pirTextDistance = 2131232267;
        public static final int play_record = 2131232278;
        public static final int play_title = 2131232279;
        public static final int playshare_btn = 2131232280;
        public static final int pop_layout = 2131232281;
        public static final int process_back = 2131232292;
        public static final int process_conter = 2131232293;
        public static final int progress = 2131232296;
        public static final int progressBar = 2131232297;
        public static final int progressBar1 = 2131232298;
        public static final int progressBar_conn = 2131232299;
        public static final int progress_rl = 2131232303;
        public static final int prompt_tone = 2131232304;
        public static final int prompt_tone_ly = 2131232305;
        public static final int prompt_tone_rl = 2131232306;
        public static final int prompt_tone_tv = 2131232307;
        public static final int prv_background = 2131232308;
        public static final int prv_dialog = 2131232310;
        public static final int prv_dialog_cancel = 2131232311;
        public static final int prv_dialog_ok = 2131232313;
        public static final int prv_warning = 2131232315;
        public static final int prv_warning2 = 2131232316;
        public static final int pt180_glSurfaceView = 2131232317;
        public static final int pull_to_refresh_image = 2131232323;
        public static final int pull_to_refresh_progress = 2131232324;
        public static final int pull_to_refresh_sub_text = 2131232325;
        public static final int pull_to_refresh_text = 2131232326;
        public static final int pushmsg_name = 2131232331;
        public static final int pushmsg_time = 2131232332;
        public static final int quit = 2131232347;
        public static final int record_FullView = 2131232359;
        public static final int record_icon = 2131232360;
        public static final int rectangle = 2131232364;
        public static final int relativeLayout1 = 2131232366;
        public static final int relativeLayout2 = 2131232367;
        public static final int relative_step_1 = 2131232368;
        public static final int relative_step_2 = 2131232369;
        public static final int relative_step_3 = 2131232370;
        public static final int relative_step_4 = 2131232371;
        public static final int remind_Title = 2131232372;
        public static final int remind_dialog = 2131232373;
        public static final int remind_msg = 2131232374;
        public static final int remind_text = 2131232375;
        public static final int remoteUnlockBtn = 2131232376;
        public static final int remoteUnlockToggle = 2131232377;
        public static final int repeat = 2131232380;
        public static final int restart_preview = 2131232383;
        public static final int retry_btn = 2131232384;
        public static final int return_scan_result = 2131232385;
        public static final int right = 2131232386;
        public static final int ringingRelat = 2131232398;
        public static final int ringingshow = 2131232399;
        public static final int ringtone_iv = 2131232400;
        public static final int ringtone_rl = 2131232401;
        public static final int ringtone_tv = 2131232402;
        public static final int rl_image_pro = 2131232428;
        public static final int rotatedown = 2131232448;
        public static final int rotateup = 2131232449;
        public static final int roundProgressBar = 2131232450;
        public static final int scrollview = 2131232463;
        public static final int sd_device_cancel = 2131232464;
        public static final int sd_device_submit = 2131232465;
        public static final int sd_playback_cancel = 2131232466;
        public static final int sd_playback_submit = 2131232467;
        public static final int search_book_contents_failed = 2131232471;
        public static final int search_book_contents_succeeded = 2131232472;
        public static final int seekTime = 2131232481;
        public static final int seekbar = 2131232482;
        public static final int seekbar1 = 2131232483;
        public static final int seekbar_end = 2131232484;
        public static final int seekbar_str = 2131232485;
        public static final int select_background_view = 2131232490;
        public static final int selected_view = 2131232492;
        public static final int settingLinearGeneral = 2131232510;
        public static final int settingLinearNetwork = 2131232511;
        public static final int settingLinearOthers = 2131232512;
        public static final int settingLinearPIR = 2131232513;
        public static final int settingLinearRingtone = 2131232514;
        public static final int settingLinearTimesyn = 2131232515;
        public static final int settingLinearVoiceMessage = 2131232516;
        public static final int setting_notification = 2131232523;
        public static final int setwiffailed_1 = 2131232528;
        public static final int setwiffailed_2 = 2131232529;
        public static final int setwiffailed_back = 2131232530;
        public static final int setwiffailed_btn = 2131232531;
        public static final int setwifiRelativeLayout1 = 2131232532;
        public static final int share_iv = 2131232536;
        public static final int shareanddel = 2131232541;
        public static final int silk_iv = 2131232562;
        public static final int silk_rl = 2131232563;
        public static final int silk_tv = 2131232564;
        public static final int simpleRipple = 2131232565;
        public static final int slidingmenumain = 2131232568;
        public static final int stack = 2131232595;
        public static final int standard = 2131232596;
        public static final int statusbarutil_translucent_view = 2131232604;
        public static final int step = 2131232605;
        public static final int step1_1_db = 2131232606;
        public static final int step1_2_db_backopen = 2131232607;
        public static final int step1_2_db_battery = 2131232608;
        public static final int step1_2_db_cover = 2131232609;
        public static final int step2_db_backopen = 2131232610;
        public static final int step2_db_battery = 2131232611;
        public static final int step2_db_bg = 2131232612;
        public static final int step3_1 = 2131232613;
        public static final int step3_2 = 2131232614;
        public static final int step3_3 = 2131232615;
        public static final int step3_linear = 2131232616;
        public static final int step3_progressBar = 2131232617;
        public static final int step3_rlt = 2131232618;
        public static final int step3_text = 2131232619;
        public static final int step4_1 = 2131232620;
        public static final int step4_2 = 2131232621;
        public static final int step4_5 = 2131232622;
        public static final int step4_above = 2131232623;
        public static final int step4_below = 2131232624;
        public static final int step5_others = 2131232625;
        public static final int step_db_hand = 2131232626;
        public static final int step_textView1 = 2131232627;
        public static final int step_textView2 = 2131232628;
        public static final int step_textView3 = 2131232629;
        public static final int step_textView4 = 2131232630;
        public static final int step_textView5 = 2131232631;
        public static final int step_view1 = 2131232632;
        public static final int step_view2 = 2131232633;
        public static final int step_view3 = 2131232634;
        public static final int step_view4 = 2131232635;
        public static final int step_view5 = 2131232636;
        public static final int stopTime = 2131232638;
        public static final int strokeRipple = 2131232641;
        public static final int submit = 2131232643;
        public static final int success = 2131232646;
        public static final int surface_container = 2131232651;
        public static final int swtwiffailed = 2131232659;
        public static final int tablet = 2131232665;
        public static final int text = 2131232671;
        public static final int text1_1 = 2131232672;
        public static final int text2_1 = 2131232674;
        public static final int textView1 = 2131232677;
        public static final int textView3 = 2131232679;
        public static final int textView4 = 2131232680;
        public static final int textView5 = 2131232681;
        public static final int text_hz_db20 = 2131232710;
        public static final int thumb = 2131232739;
        public static final int timeLinearFormat = 2131232741;
        public static final int timeLinearZone = 2131232742;
        public static final int timeTextFormat = 2131232743;
        public static final int time_end = 2131232746;
        public static final int time_end_tv = 2131232747;
        public static final int time_start = 2131232751;
        public static final int time_start_tv = 2131232752;
        public static final int time_text = 2131232753;
        public static final int title = 2131232765;
        public static final int total = 2131232778;
        public static final int tv_current = 2131232853;
        public static final int tv_dialog_title = 2131232854;
        public static final int tv_duration = 2131232855;
        public static final int vedio_choose_db20 = 2131232886;
        public static final int video_VideoView = 2131232891;
        public static final int video_img = 2131232893;
        public static final int video_img_center_speed = 2131232894;
        public static final int video_relative_buttom = 2131232896;
        public static final int video_start = 2131232898;
        public static final int video_txt_current_time = 2131232899;
        public static final int video_txt_max_time = 2131232900;
        public static final int videorelativebuttom1 = 2131232902;
        public static final int videosCheckbox = 2131232903;
        public static final int videostart1 = 2131232905;
        public static final int videotxtcurrenttime1 = 2131232906;
        public static final int videotxtmaxtime1 = 2131232907;
        public static final int view1 = 2131232909;
        public static final int viewVideo = 2131232917;
        public static final int view_1_1 = 2131232919;
        public static final int view_1_2 = 2131232920;
        public static final int view_1_4_db20 = 2131232922;
        public static final int view_2 = 2131232924;
        public static final int view_bottom = 2131232926;
        public static final int viewpager03_menu = 2131232930;
        public static final int voicePlaywhenR = 2131232931;
        public static final int voiceSeekBar = 2131232932;
        public static final int voiceSwitchBtn = 2131232933;
        public static final int voiceTextPlay = 2131232934;
        public static final int voiceTextRecord = 2131232935;
        public static final int voiceTextRing = 2131232936;
        public static final int volume_progressbar = 2131232937;
        public static final int w120_alarm_popwind_llt = 2131232938;
        public static final int w120_alarm_rlt = 2131232939;
        public static final int w120_cal_day_tv = 2131232940;
        public static final int w120_cal_grid_mask_imgv = 2131232941;
        public static final int w120_cal_grid_pic_imgv = 2131232942;
        public static final int w120_cal_grid_rlt = 2131232943;
        public static final int w120_calendar_llt = 2131232944;
        public static final int w120_calendar_viewpager = 2131232945;
        public static final int w120_date_title = 2131232946;
        public static final int w120_month_tv = 2131232947;
        public static final int w120_next_month_imgv = 2131232948;
        public static final int w120_popwind_c_btn = 2131232949;
        public static final int w120_popwind_ok_btn = 2131232950;
        public static final int w120_pre_month_imgv = 2131232951;
        public static final int w120_pre_next_rlt = 2131232952;
        public static final int w120_year_tv = 2131232953;
        public static final int warning_iv = 2131232954;
        public static final int warning_rl = 2131232956;
        public static final int warning_tv = 2131232957;
        public static final int wave_iv = 2131232958;
        public static final int wave_rl = 2131232959;
        public static final int wave_tv = 2131232960;
        public static final int webview = 2131232965;
        public static final int week_time_end = 2131232969;
        public static final int week_time_start = 2131232971;
        public static final int wep_tv = 2131232975;
        public static final int wheel_day = 2131232976;
        public static final int wheel_yearMonth = 2131232979;
        public static final int wifi_background = 2131232981;
        public static final int wifi_login_dialog_cancel_1 = 2131232983;
        public static final int wifi_login_dialog_ok_1 = 2131232984;
        public static final int wifi_other_dialog_CANCEL_1 = 2131232985;
        public static final int wifi_other_dialog_cancel_1 = 2131232986;
        public static final int wifi_other_dialog_ok_1 = 2131232987;
        public static final int wifi_slow_dialog_cancel_1 = 2131232991;
        public static final int woof_iv = 2131232995;
        public static final int woof_rl = 2131232996;
        public static final int woof_tv = 2131232997;
        public static final int wpa2_tv = 2131232999;
        public static final int wpa_tv = 2131233001;
        public static final int yeyincang = 2131233005;
        public static final int zoomin = 2131233007;
        public static final int zoomout = 2131233008;
    }

    public static final class integer
    {
        private integer() {}

        public static final int default_ev_password_length = 2131296260;
    }

    public static final class layout
    {
        private layout() {}

        public static final int adapter_ap_wifi = 2131361823;

        public static final int alarm_pushmsg_dialog = 2131361824;

        public static final int aw1_auth_home = 2131361830;

        public static final int change_possword = 2131361883;

        public static final int db20_action_bartitle = 2131361913;

        public static final int db20_activity_main = 2131361914;

        public static final int db20_adapter_item_history = 2131361915;

        public static final int db20_alarm_replay = 2131361916;

        public static final int db20_ap_fail_connection = 2131361917;

        public static final int db20_ap_fail_dialog = 2131361918;

        public static final int db20_ap_wifi_fail = 2131361919;

        public static final int db20_ap_wifi_fail_deal = 2131361920;

        public static final int db20_cloud_history_play = 2131361921;

        public static final int db20_dialog_custom = 2131361922;

        public static final int db20_dialog_tips = 2131361923;

        public static final int db20_dialog_wifi_others = 2131361924;

        public static final int db20_dialog_wifi_set = 2131361925;

        public static final int db20_doorbell_float_window = 2131361926;

        public static final int db20_format_dialog = 2131361927;

        public static final int db20_frag_album = 2131361928;

        public static final int db20_frag_albumpicture = 2131361929;

        public static final int db20_frag_albumrecord = 2131361930;

        public static final int db20_frag_albumrecordplay = 2131361931;

        public static final int db20_frag_call = 2131361932;

        public static final int db20_frag_firmwareupdate = 2131361933;

        public static final int db20_frag_general = 2131361934;

        public static final int db20_frag_general_share = 2131361935;

        public static final int db20_frag_history = 2131361936;

        public static final int db20_frag_live = 2131361937;

        public static final int db20_frag_motionsensor = 2131361938;

        public static final int db20_frag_network = 2131361939;

        public static final int db20_frag_new_alarmplayback = 2131361940;

        public static final int db20_frag_others = 2131361941;

        public static final int db20_frag_process_guide = 2131361942;

        public static final int db20_frag_ringtone = 2131361943;

        public static final int db20_frag_settimezone = 2131361944;

        public static final int db20_frag_setting = 2131361945;

        public static final int db20_frag_setwifisuccessfully = 2131361946;

        public static final int db20_frag_share_setting = 2131361947;

        public static final int db20_frag_timezone = 2131361948;

        public static final int db20_frag_wifiselection = 2131361949;

        public static final int db20_fragment_picture_item = 2131361950;

        public static final int db20_fragment_video_item = 2131361951;

        public static final int db20_ip116s_frag_videoplay = 2131361952;

        public static final int db20_ip116s_wifi_dialog_others = 2131361953;

        public static final int db20_item_imagedetail_pager = 2131361954;

        public static final int db20_live_have_device = 2131361955;

        public static final int db20_live_quality_item = 2131361956;

        public static final int db20_other_popwindow = 2131361957;

        public static final int db20_process_1_4 = 2131361958;

        public static final int db20_process_5 = 2131361959;

        public static final int db20_push_msg_email_itme = 2131361960;

        public static final int db20_setting_notification = 2131361961;

        public static final int db20_voicemessage = 2131361962;

        public static final int db20_wifi_dialog_con = 2131361963;

        public static final int db20_wifi_dialog_connecting = 2131361964;

        public static final int db20_wifi_fail_frag = 2131361965;

        public static final int dialog_popwndwheel = 2131361966;

        public static final int ip116s_email_verify = 2131361984;

        public static final int ip116s_set_popwind = 2131362013;

        public static final int ip116s_wifi_dialog_connecting = 2131362014;

        public static final int jc_layout_base = 2131362017;

        public static final int jc_layout_standard = 2131362018;

        public static final int jc_progress_dialog = 2131362019;

        public static final int jc_volume_dialog = 2131362020;

        public static final int p70_ap_wifi_activity = 2131362038;

        public static final int pt180_dialog_devicetime = 2131362044;

        public static final int pt180_dialog_notificationalert = 2131362045;

        public static final int pt180_formatsd_dialog = 2131362046;

        public static final int pt180_process = 2131362049;

        public static final int pt180_wifi_dialog_connecting = 2131362050;

        public static final int pt180_wifi_dialog_login = 2131362051;

        public static final int selnevik_dialog_devicetime = 2131362092;

        public static final int selnevik_dialog_uploading = 2131362095;

        public static final int selnevik_dialog_warning = 2131362096;

        public static final int selnevik_formatsd_device_update_dialog = 2131362097;

        public static final int selnevik_wifi_others_list = 2131362126;

        public static final int view_dialog_custom = 2131362131;

        public static final int view_dialog_progressbar = 2131362133;

        public static final int view_dialog_progressbar_blue = 2131362134;

        public static final int view_fresh_footer = 2131362135;

        public static final int view_fresh_header = 2131362136;

        public static final int view_list_item = 2131362137;

        public static final int view_pull_to_refresh_header = 2131362138;

        public static final int view_pull_to_refresh_header_horizontal = 2131362139;

        public static final int view_pull_to_refresh_header_vertical = 2131362140;

        public static final int view_slidingmenu_main = 2131362141;

        public static final int w120_alarm_set_popwind = 2131362142;

        public static final int w120_calendar_grid_item = 2131362143;

        public static final int wdb70_wifi_dialog_connecting = 2131362144;
    }

    public static final class raw {
        private raw() {}

        public static final int camera = 2131427331;
        public static final int db20installvideo = 2131427338;
        public static final int doorbell1 = 2131427339;
        public static final int doorbell2 = 2131427340;
        public static final int doorbell3 = 2131427341;
        public static final int doorbell4 = 2131427342;
        public static final int doorbell5 = 2131427343;
        public static final int ringtone1 = 2131427345;
        public static final int sound1 = 2131427346;
        public static final int sound2 = 2131427347;
        public static final int sound3 = 2131427348;
    }

    public static final class string {
        private string() {}

        public static final int AP_phone_add_device_network_tips = 2131492864;
        public static final int app_name = 2131492915;
        public static final int aw1_period = 2131492970;
        public static final int aw1_text_bg_hint_1_tips = 2131493001;
        public static final int db20_album = 2131493242;
        public static final int db20_ap_prev = 2131493243;
        public static final int db20_ap_wifi_fail_connection = 2131493244;
        public static final int db20_ap_wifi_step1 = 2131493245;
        public static final int db20_ap_wifi_step1_1 = 2131493246;
        public static final int db20_ap_wifi_step2 = 2131493247;
        public static final int db20_ap_wifi_step3 = 2131493248;
        public static final int db20_ap_wifi_step4 = 2131493249;
        public static final int db20_ap_wifi_step4_1 = 2131493250;
        public static final int db20_ap_wifi_step4_tip = 2131493251;
        public static final int db20_ap_wifi_succ_connection = 2131493252;
        public static final int db20_battery = 2131493253;
        public static final int db20_call_accept = 2131493254;
        public static final int db20_call_con = 2131493255;
        public static final int db20_call_connect_succ = 2131493256;
        public static final int db20_call_decline = 2131493257;
        public static final int db20_call_loading = 2131493258;
        public static final int db20_delete_describe = 2131493259;
        public static final int db20_general = 2131493260;
        public static final int db20_history = 2131493261;
        public static final int db20_history_delete_this = 2131493262;
        public static final int db20_history_delete_title = 2131493263;
        public static final int db20_history_no_more_records = 2131493264;
        public static final int db20_history_title_low = 2131493265;
        public static final int db20_history_title_temp = 2131493266;
        public static final int db20_itemevent_power_connect = 2131493267;
        public static final int db20_itemevent_power_disconnect = 2131493268;
        public static final int db20_live = 2131493269;
        public static final int db20_motionsensor = 2131493270;
        public static final int db20_networkconfiguration = 2131493271;
        public static final int db20_night_vision_auto = 2131493272;
        public static final int db20_night_vision_off = 2131493273;
        public static final int db20_night_vision_open = 2131493274;
        public static final int db20_night_vision_title = 2131493275;
        public static final int db20_no_alarm_video = 2131493276;
        public static final int db20_no_history_records = 2131493277;
        public static final int db20_other = 2131493278;
        public static final int db20_picture_delete_this = 2131493279;
        public static final int db20_picture_delete_title = 2131493280;
        public static final int db20_playafter = 2131493281;
        public static final int db20_process_ap_fail = 2131493282;
        public static final int db20_process_ap_fail_detail = 2131493283;
        public static final int db20_process_ap_success = 2131493284;
        public static final int db20_process_ap_success_congratulations = 2131493285;
        public static final int db20_process_ap_success_failed_connfailed2 = 2131493286;
        public static final int db20_process_ap_success_failed_shobuild_conn1 = 2131493287;
        public static final int db20_process_ap_success_failed_shobuild_conn2 = 2131493288;
        public static final int db20_process_ap_success_failed_shobuild_conn3 = 2131493289;
        public static final int db20_process_ap_success_start = 2131493290;
        public static final int db20_process_connecting = 2131493291;
        public static final int db20_process_step_4_text = 2131493292;
        public static final int db20_process_step_5_title = 2131493293;
        public static final int db20_ringingsound = 2131493294;
        public static final int db20_ringingvibrate = 2131493295;
        public static final int db20_ringtone = 2131493296;
        public static final int db20_set_date_format = 2131493297;
        public static final int db20_set_day_month_year = 2131493298;
        public static final int db20_set_distance = 2131493300;
        public static final int db20_set_email_text = 2131493301;
        public static final int db20_set_fingerprint_unlock = 2131493302;
        public static final int db20_set_frequence_50hz = 2131493303;
        public static final int db20_set_frequence_60hz = 2131493304;
        public static final int db20_set_general_tampering = 2131493305;
        public static final int db20_set_month_day_year = 2131493306;
        public static final int db20_set_mydoorbell = 2131493307;
        public static final int db20_set_notification = 2131493308;
        public static final int db20_set_notification_doorbell1 = 2131493309;
        public static final int db20_set_notification_doorbell2 = 2131493310;
        public static final int db20_set_notification_doorbell3 = 2131493311;
        public static final int db20_set_notification_doorbell4 = 2131493312;
        public static final int db20_set_notification_doorbell5 = 2131493313;
        public static final int db20_set_notification_email = 2131493314;
        public static final int db20_set_notification_prompt = 2131493315;
        public static final int db20_set_notification_ringtone = 2131493316;
        public static final int db20_set_play = 2131493317;
        public static final int db20_set_playwhen = 2131493318;
        public static final int db20_set_remote_unlock = 2131493319;
        public static final int db20_set_reset_password = 2131493320;
        public static final int db20_set_ringtone = 2131493321;
        public static final int db20_set_synchronize_msg = 2131493322;
        public static final int db20_set_time = 2131493323;
        public static final int db20_set_update_msg = 2131493324;
        public static final int db20_set_update_warn = 2131493325;
        public static final int db20_set_voice_message = 2131493326;
        public static final int db20_set_wifi_config_conn = 2131493327;
        public static final int db20_set_wifi_timeout = 2131493328;
        public static final int db20_set_year_month_day = 2131493329;
        public static final int db20_setting = 2131493330;
        public static final int db20_time_set_fail = 2131493331;
        public static final int db20_time_set_success = 2131493332;
        public static final int db20_timesetting = 2131493333;
        public static final int db20_timezone = 2131493334;
        public static final int db20_timing = 2131493335;
        public static final int db20_tips1 = 2131493336;
        public static final int db20_tips2 = 2131493337;
        public static final int db20_tips2_2 = 2131493338;
        public static final int db20_tips3 = 2131493339;
        public static final int db20_video_delete_this = 2131493340;
        public static final int db20_video_delete_title = 2131493341;
        public static final int db20_video_delete_title_history = 2131493342;
        public static final int db20_voicemsg = 2131493343;
        public static final int db20_wifi_deal_black_describe = 2131493344;
        public static final int db20_wifi_deal_green_black = 2131493345;
        public static final int db20_wifi_deal_green_describe = 2131493346;
        public static final int db20_wifi_deal_green_detail = 2131493347;
        public static final int db20_wifi_deal_green_flash = 2131493348;
        public static final int db20_wifi_deal_question = 2131493349;
        public static final int db20_wifi_deal_title = 2131493350;
        public static final int db20_wifi_retry = 2131493351;
        public static final int db20_wifiselection = 2131493352;
        public static final int db70_name = 2131493354;
        public static final int hub_h_arm_auto = 2131493373;
        public static final int hub_h_disarm_auto = 2131493374;
        public static final int hub_h_home_auto = 2131493375;
        public static final int ip116_push_email_code = 2131493404;
        public static final int ip116_push_email_hint = 2131493405;
        public static final int ip116_push_email_verify = 2131493407;
        public static final int ip116s_archive_album_delete2 = 2131493433;
        public static final int ip116s_setting_usage_info_used = 2131493466;
        public static final int itemevent_abnormal = 2131493469;
        public static final int itemevent_abovelimit = 2131493470;
        public static final int itemevent_activity_detected = 2131493471;
        public static final int itemevent_alarm = 2131493472;
        public static final int itemevent_belowlimit = 2131493473;
        public static final int itemevent_beyoundlimit = 2131493474;
        public static final int itemevent_close = 2131493475;
        public static final int itemevent_connected = 2131493476;
        public static final int itemevent_deviation = 2131493477;
        public static final int itemevent_duressalarm = 2131493478;
        public static final int itemevent_fail = 2131493479;
        public static final int itemevent_front_doorbell = 2131493480;
        public static final int itemevent_guarding = 2131493481;
        public static final int itemevent_inter_sig_dete = 2131493482;
        public static final int itemevent_linecutalarm = 2131493483;
        public static final int itemevent_lowvoltage = 2131493484;
        public static final int itemevent_off = 2131493485;
        public static final int itemevent_offlinealarm = 2131493486;
        public static final int itemevent_on = 2131493487;
        public static final int itemevent_open = 2131493488;
        public static final int itemevent_power_connect = 2131493489;
        public static final int itemevent_power_disconnect = 2131493490;
        public static final int itemevent_powerdisconnected = 2131493491;
        public static final int itemevent_press_doorbell = 2131493492;
        public static final int itemevent_remid = 2131493493;
        public static final int itemevent_schedule = 2131493494;
        public static final int itemevent_sos_alarm = 2131493495;
        public static final int itemevent_sysalarm = 2131493496;
        public static final int itemevent_sysdisarm = 2131493497;
        public static final int itemevent_syshome = 2131493498;
        public static final int itemevent_tamper = 2131493499;
        public static final int itemevent_user_add = 2131493500;
        public static final int itemname_accessory = 2131493501;
        public static final int itemname_alarm = 2131493502;
        public static final int itemname_app = 2131493503;
        public static final int itemname_clock = 2131493504;
        public static final int itemname_co = 2131493505;
        public static final int itemname_co2 = 2131493506;
        public static final int itemname_curtain = 2131493507;
        public static final int itemname_door = 2131493508;
        public static final int itemname_elec = 2131493509;
        public static final int itemname_gas = 2131493510;
        public static final int itemname_glass = 2131493511;
        public static final int itemname_hu = 2131493512;
        public static final int itemname_ir = 2131493513;
        public static final int itemname_key = 2131493514;
        public static final int itemname_lock = 2131493515;
        public static final int itemname_loudness = 2131493516;
        public static final int itemname_lum = 2131493517;
        public static final int itemname_optical = 2131493518;
        public static final int itemname_orientation = 2131493519;
        public static final int itemname_pannel = 2131493520;
        public static final int itemname_pir = 2131493521;
        public static final int itemname_pulsator = 2131493522;
        public static final int itemname_remote = 2131493523;
        public static final int itemname_rf = 2131493524;
        public static final int itemname_schedule = 2131493525;
        public static final int itemname_sensor = 2131493526;
        public static final int itemname_smoke = 2131493527;
        public static final int itemname_sos = 2131493528;
        public static final int itemname_switch = 2131493529;
        public static final int itemname_temp = 2131493530;
        public static final int itemname_thermostat = 2131493531;
        public static final int itemname_velometer = 2131493532;
        public static final int itemname_voltage = 2131493533;
        public static final int itemname_water = 2131493534;
        public static final int itemname_weight = 2131493535;
        public static final int itemname_wide = 2131493536;
        public static final int open_gps = 2131493555;
        public static final int open_storage = 2131493556;
        public static final int pt180_archive_album_deselect = 2131493562;
        public static final int pt180_archive_album_select = 2131493563;
        public static final int pt180_archive_pictores = 2131493564;
        public static final int pt180_archive_videos = 2131493565;
        public static final int pt180_live_camera_privmode = 2131493566;
        public static final int pt180_live_mic_hold = 2131493567;
        public static final int pt180_process_ap_success_failed_connfailed = 2131493568;
        public static final int pt180_process_ap_success_failed_oops1 = 2131493569;
        public static final int pt180_process_ap_success_failed_oops2 = 2131493570;
        public static final int pt180_process_ap_success_failed_pleasecheck = 2131493571;
        public static final int pt180_process_ap_success_failed_quickflash = 2131493572;
        public static final int pt180_process_ap_success_failed_selectflash = 2131493573;
        public static final int pt180_process_ap_success_failed_shobuild_2 = 2131493574;
        public static final int pt180_process_ap_success_failed_slowflash = 2131493575;
        public static final int pt180_process_ap_success_failed_title1 = 2131493576;
        public static final int pt180_process_ap_success_failed_title2 = 2131493577;
        public static final int pt180_process_step_1 = 2131493578;
        public static final int pt180_process_step_2 = 2131493579;
        public static final int pt180_process_step_3 = 2131493580;
        public static final int pt180_process_step_3_connection = 2131493581;
        public static final int pt180_process_step_4 = 2131493582;
        public static final int pt180_process_step_5 = 2131493583;
        public static final int pt180_process_step_5_connecting = 2131493584;
        public static final int pt180_process_step_5_others = 2131493585;
        public static final int pt180_process_step_5_ssid = 2131493586;
        public static final int pt180_process_step_prev = 2131493587;
        public static final int pt180_process_step_retry = 2131493588;
        public static final int pt180_process_step_wifi = 2131493589;
        public static final int pt180_set_SD_format = 2131493590;
        public static final int pt180_set_network_reconfiguration = 2131493591;
        public static final int pt180_set_network_wifi = 2131493592;
        public static final int pt180_set_other = 2131493593;
        public static final int pt180_set_other_micro_sd1 = 2131493594;
        public static final int pt180_set_other_micro_sd2 = 2131493595;
        public static final int pt180_set_other_update_downloading = 2131493596;
        public static final int pt180_set_other_update_installing = 2131493597;
        public static final int pt180_set_other_update_progress = 2131493598;
        public static final int pt180_set_other_update_success = 2131493599;
        public static final int pt180_toast_zhangtingzhuangtai = 2131493600;
        public static final int share_ov2_name = 2131493612;
        public static final int share_ox_name = 2131493613;
        public static final int selnevik_Tue = 2131493614;
        public static final int selnevik_Wed = 2131493615;
        public static final int selnevik_add_email = 2131493619;
        public static final int selnevik_add_email_resend = 2131493620;
        public static final int selnevik_alarm_at = 2131493623;
        public static final int selnevik_apr = 2131493636;
        public static final int selnevik_april = 2131493637;
        public static final int selnevik_aug = 2131493638;
        public static final int selnevik_august = 2131493639;
        public static final int selnevik_cancel = 2131493640;
        public static final int selnevik_cancle = 2131493641;
        public static final int selnevik_connected = 2131493647;
        public static final int selnevik_day = 2131493648;
        public static final int selnevik_dec = 2131493649;
        public static final int selnevik_december = 2131493650;
        public static final int selnevik_done = 2131493654;
        public static final int selnevik_email_sinup_send = 2131493676;
        public static final int selnevik_feb = 2131493680;
        public static final int selnevik_february = 2131493681;
        public static final int selnevik_fri = 2131493682;
        public static final int selnevik_jan = 2131493688;
        public static final int selnevik_january = 2131493689;
        public static final int selnevik_jul = 2131493690;
        public static final int selnevik_july = 2131493691;
        public static final int selnevik_jun = 2131493692;
        public static final int selnevik_june = 2131493693;
        public static final int selnevik_later = 2131493694;
        public static final int selnevik_login_signup_password = 2131493729;
        public static final int selnevik_main_add_device_db20 = 2131493734;
        public static final int selnevik_main_left_about = 2131493737;
        public static final int selnevik_main_left_about_more_terms_conditions = 2131493741;
        public static final int selnevik_main_update = 2131493750;
        public static final int selnevik_main_update_later = 2131493751;
        public static final int selnevik_main_update_power = 2131493752;
        public static final int selnevik_mar = 2131493753;
        public static final int selnevik_march = 2131493754;
        public static final int selnevik_may = 2131493755;
        public static final int selnevik_menu = 2131493756;
        public static final int selnevik_mon = 2131493757;
        public static final int selnevik_month = 2131493758;
        public static final int selnevik_next = 2131493763;
        public static final int selnevik_no = 2131493764;
        public static final int selnevik_no2 = 2131493765;
        public static final int selnevik_note = 2131493767;
        public static final int selnevik_nothing = 2131493768;
        public static final int selnevik_nov = 2131493770;
        public static final int selnevik_november = 2131493771;
        public static final int selnevik_oct = 2131493772;
        public static final int selnevik_october = 2131493773;
        public static final int selnevik_ok = 2131493774;
        public static final int selnevik_open_permission = 2131493775;
        public static final int selnevik_process_connecting = 2131493778;
        public static final int selnevik_reminder = 2131493779;
        public static final int selnevik_sat = 2131493781;
        public static final int selnevik_sept = 2131493783;
        public static final int selnevik_september = 2131493784;
        public static final int selnevik_start = 2131493786;
        public static final int selnevik_sun = 2131493787;
        public static final int selnevik_thu = 2131493788;
        public static final int selnevik_tip_ssid = 2131493789;
        public static final int selnevik_toast_codesendok = 2131493791;
        public static final int selnevik_toast_enteremail = 2131493793;
        public static final int selnevik_toast_net_swch_fail = 2131493798;
        public static final int selnevik_toast_net_swch_success = 2131493799;
        public static final int selnevik_toast_shibeiyibeibangding = 2131493808;
        public static final int selnevik_toast_shuruyanzhengma = 2131493809;
        public static final int selnevik_toast_status_badrequest = 2131493811;
        public static final int selnevik_toast_status_ok = 2131493813;
        public static final int selnevik_toast_status_wrong_code = 2131493816;
        public static final int selnevik_toast_youxianggeshibuzhengque = 2131493822;
        public static final int selnevik_update = 2131493825;
        public static final int selnevik_update_now = 2131493826;
        public static final int selnevik_wep = 2131493828;
        public static final int selnevik_wpa = 2131493829;
        public static final int selnevik_wpa2 = 2131493830;
        public static final int selnevik_year = 2131493831;
        public static final int selnevik_yes = 2131493832;
        public static final int selnevik_yes2 = 2131493833;
        public static final int user_delete_account = 2131493839;
        public static final int viewpager_indicator = 2131493840;
        public static final int wdb80Home_lowBattery = 2131494087;
    }

    public static final class style {
        private style() {}

        public static final int AnimBottom = 2131558408;
        public static final int SwitchButtonStyle = 2131558598;
        public static final int db20_CheckboxTheme = 2131558774;
        public static final int db20_main_bottom = 2131558775;
        public static final int dialog = 2131558777;
        public static final int dialogBtnBlue = 2131558778;
        public static final int dialogBtnWhite = 2131558779;
        public static final int dialog_btn_white = 2131558780;
        public static final int dialog_btn_yellow = 2131558781;
        public static final int ip116_push_CheckboxTheme = 2131558783;
        public static final int jc_popup_toast_anim = 2131558784;
        public static final int jc_style_dialog_progress = 2131558785;
        public static final int jc_vertical_progressBar = 2131558786;
        public static final int myDialog = 2131558787;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] AbsSpinner = { 2130903178 };

        public static final int AbsSpinner_entries = 0;
        public static final int[] CircleImageView;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int[] CutView = { 2130903190 };
        public static final int CutView_floatColor = 0;
        public static final int[] DragSortListView;
        public static final int DragSortListView_click_remove_id = 0;
        public static final int DragSortListView_collapsed_height = 1;
        public static final int DragSortListView_drag_enabled = 2;
        public static final int DragSortListView_drag_handle_id = 3;
        public static final int DragSortListView_drag_scroll_start = 4;
        public static final int DragSortListView_drag_start_mode = 5;
        public static final int DragSortListView_drop_animation_duration = 6;
        public static final int DragSortListView_fling_handle_id = 7;
        public static final int DragSortListView_float_alpha = 8;
        public static final int DragSortListView_float_background_color = 9;
        public static final int DragSortListView_max_drag_scroll_speed = 10;
        public static final int DragSortListView_remove_animation_duration = 11;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 13;
        public static final int DragSortListView_slide_shuffle_speed = 14;
        public static final int DragSortListView_sort_enabled = 15;
        public static final int DragSortListView_track_drag_sort = 16;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int[] FastListView;
        public static final int FastListView_dividerDrawalbe = 0;
        public static final int FastListView_dividerHeight = 1;
        public static final int FastListView_fastItemHeight = 2;
        public static final int FastListView_fastSwipeWidth = 3;
        public static final int FastListView_supportFresh = 4;
        public static final int FastListView_supportSwipe = 5;
        public static final int FastListView_support_load = 6;
        public static final int[] Gallery;
        public static final int Gallery_animationDuration = 0;
        public static final int Gallery_gravity = 1;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 3;
        public static final int[] IP116sFirewareUpdateProgressBar;
        public static final int IP116sFirewareUpdateProgressBar_offset = 0;
        public static final int IP116sFirewareUpdateProgressBar_progressIndicator = 1;
        public static final int IP116sFirewareUpdateProgressBar_textAlign = 2;
        public static final int IP116sFirewareUpdateProgressBar_textColorPbar = 3;
        public static final int IP116sFirewareUpdateProgressBar_textSize1 = 4;
        public static final int IP116sFirewareUpdateProgressBar_textStyle = 5;
        public static final int[] JazzyViewPager;
        public static final int JazzyViewPager_mfadeEnabled = 0;
        public static final int JazzyViewPager_outlineColor = 1;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 3;
        public static final int[] LockPatternView = { 2130903087 };
        public static final int LockPatternView_aspect = 0;
        public static final int[] MaterialLayout;
        public static final int MaterialLayout_alpha_ml = 0;
        public static final int MaterialLayout_alpha_step = 1;
        public static final int MaterialLayout_duration = 2;
        public static final int MaterialLayout_framerate = 3;
        public static final int MaterialLayout_mcolor = 4;
        public static final int MaterialLayout_scale = 5;
        public static final int[] PullToRefresh;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int[] RippleBackground;
        public static final int RippleBackground_rb_color = 0;
        public static final int RippleBackground_rb_duration = 1;
        public static final int RippleBackground_rb_radius = 2;
        public static final int RippleBackground_rb_rippleAmount = 3;
        public static final int RippleBackground_rb_scale = 4;
        public static final int RippleBackground_rb_strokeWidth = 5;
        public static final int RippleBackground_rb_type = 6;
        public static final int[] RippleView;
        public static final int RippleView_rv_alpha = 0;
        public static final int RippleView_rv_centered = 1;
        public static final int RippleView_rv_color = 2;
        public static final int RippleView_rv_framerate = 3;
        public static final int RippleView_rv_rippleDuration = 4;
        public static final int RippleView_rv_ripplePadding = 5;
        public static final int RippleView_rv_type = 6;
        public static final int RippleView_rv_zoom = 7;
        public static final int RippleView_rv_zoomDuration = 8;
        public static final int RippleView_rv_zoomScale = 9;
        public static final int[] RotateTextView = { 2130903154 };
        public static final int RotateTextView_degree = 0;
        public static final int[] RoundProgressBar;
        public static final int RoundProgressBar_max = 0;
        public static final int RoundProgressBar_roundColor = 1;
        public static final int RoundProgressBar_roundProgressColor = 2;
        public static final int RoundProgressBar_roundStyle = 3;
        public static final int RoundProgressBar_roundWidth = 4;
        public static final int RoundProgressBar_textColor = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 7;
        public static final int[] RoundedImageView;
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 1;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 3;
        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;
        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;
        public static final int RoundedImageView_riv_corner_radius_top_left = 6;
        public static final int RoundedImageView_riv_corner_radius_top_right = 7;
        public static final int RoundedImageView_riv_mutate_background = 8;
        public static final int RoundedImageView_riv_oval = 9;
        public static final int RoundedImageView_riv_tile_mode = 10;
        public static final int RoundedImageView_riv_tile_mode_x = 11;
        public static final int RoundedImageView_riv_tile_mode_y = 12;
        public static final int[] SlidingMenu;
        public static final int SlidingMenu_behindOffset = 0;
        public static final int SlidingMenu_behindScrollScale = 1;
        public static final int SlidingMenu_behindWidth = 2;
        public static final int SlidingMenu_fadeDegree = 3;
        public static final int SlidingMenu_fadeEnabled = 4;
        public static final int SlidingMenu_mode = 5;
        public static final int SlidingMenu_selectorDrawable = 6;
        public static final int SlidingMenu_selectorEnabled = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 10;
        public static final int SlidingMenu_touchModeBehind = 11;
        public static final int SlidingMenu_viewAbove = 12;
        public static final int SlidingMenu_viewBehind = 13;
        public static final int[] SwipeDragLayout;
        public static final int SwipeDragLayout_click_to_close = 0;
        public static final int SwipeDragLayout_click_to_open = 1;
        public static final int SwipeDragLayout_need_offset = 2;
        public static final int[] SwipeMenuLayout;
        public static final int SwipeMenuLayoutIteam_iteamios = 0;
        public static final int[] SwipeMenuLayoutIteam;
        public static final int SwipeMenuLayoutIteam_leftSwipeIteam = 1;
        public static final int SwipeMenuLayoutIteam_swipeIteamEnable = 2;
        public static final int SwipeMenuLayout_allSwipe = 0;
        public static final int SwipeMenuLayout_ios = 1;
        public static final int SwipeMenuLayout_leftSwipe = 2;
        public static final int SwipeMenuLayout_swipeEnable = 3;
        public static final int[] SwitchButton;
        public static final int SwitchButton_kswAnimationDuration = 0;
        public static final int SwitchButton_kswBackColor = 1;
        public static final int SwitchButton_kswBackDrawable = 2;
        public static final int SwitchButton_kswBackMeasureRatio = 3;
        public static final int SwitchButton_kswBackRadius = 4;
        public static final int SwitchButton_kswFadeBack = 5;
        public static final int SwitchButton_kswTextMarginH = 6;
        public static final int SwitchButton_kswTextOff = 7;
        public static final int SwitchButton_kswTextOn = 8;
        public static final int SwitchButton_kswThumbColor = 9;
        public static final int SwitchButton_kswThumbDrawable = 10;
        public static final int SwitchButton_kswThumbHeight = 11;
        public static final int SwitchButton_kswThumbMargin = 12;
        public static final int SwitchButton_kswThumbMarginBottom = 13;
        public static final int SwitchButton_kswThumbMarginLeft = 14;
        public static final int SwitchButton_kswThumbMarginRight = 15;
        public static final int SwitchButton_kswThumbMarginTop = 16;
        public static final int SwitchButton_kswThumbRadius = 17;
        public static final int SwitchButton_kswThumbWidth = 18;
        public static final int SwitchButton_kswTintColor = 19;

        static {
            CircleImageView = new int[] { 2130903103, 2130903104 };

            DragSortListView = new int[] { 2130903122, 2130903129, 2130903164, 2130903165, 2130903166, 2130903167, 2130903171, 2130903189, 2130903191, 2130903192, 2130903271, 2130903332, 2130903333, 2130903334, 2130903379, 2130903380, 2130903456, 2130903458 };

            FastListView = new int[] { 2130903159, 2130903160, 2130903182, 2130903188, 2130903399, 2130903400, 2130903401 };

            Gallery = new int[] { 2130903084, 2130903207, 2130903381, 2130903457 };

            IP116sFirewareUpdateProgressBar = new int[] { 2130903282, 2130903299, 2130903408, 2130903420, 2130903424, 2130903425 };

            JazzyViewPager = new int[] { 2130903274, 2130903283, 2130903284, 2130903391 };

            MaterialLayout = new int[] { 2130903081, 2130903082, 2130903173, 2130903203, 2130903272, 2130903362 };

            PullToRefresh = new int[] { 2130903300, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317, 2130903318 };

            RippleBackground = new int[] { 2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903330, 2130903331 };

            RippleView = new int[] { 2130903352, 2130903353, 2130903354, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903360, 2130903361 };

            RoundProgressBar = new int[] { 2130903269, 2130903348, 2130903349, 2130903350, 2130903351, 2130903418, 2130903422, 2130903423 };

            RoundedImageView = new int[] { 16843037, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346, 2130903347 };

            SlidingMenu = new int[] { 2130903100, 2130903101, 2130903102, 2130903180, 2130903181, 2130903275, 2130903370, 2130903371, 2130903372, 2130903373, 2130903451, 2130903452, 2130903459, 2130903460 };

            SwipeDragLayout = new int[] { 2130903123, 2130903124, 2130903280 };

            SwipeMenuLayout = new int[] { 2130903078, 2130903221, 2130903254, 2130903402 };

            SwipeMenuLayoutIteam = new int[] { 2130903223, 2130903255, 2130903403 };

            SwitchButton = new int[] { 2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245 };
        }
    }
}
