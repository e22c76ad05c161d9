package com.module.view;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AnimBottom = 2131558408;
        public static final int dialog = 2131558777;
        public static final int dialogBtnBlue = 2131558778;
        public static final int dialogBtnWhite = 2131558779;
        public static final int jc_popup_toast_anim = 2131558784;
        public static final int jc_style_dialog_progress = 2131558785;
        public static final int jc_vertical_progressBar = 2131558786;

        private style() {
        }

    }

    public static final class string {
        public static final int AP_phone_add_device_network_tips = 2131492864;
        public static final int db20_set_notification_doorbell1 = 2131493309;
        public static final int db20_set_notification_doorbell2 = 2131493310;
        public static final int db20_set_notification_doorbell3 = 2131493311;
        public static final int db20_set_notification_doorbell4 = 2131493312;
        public static final int db20_set_notification_doorbell5 = 2131493313;
        public static final int db20_set_notification_ringtone = 2131493316;
        public static final int hub_h_arm_auto = 2131493373;
        public static final int hub_h_disarm_auto = 2131493374;
        public static final int hub_h_home_auto = 2131493375;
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
        public static final int share_ov2_name = 2131493612;
        public static final int share_ox_name = 2131493613;
        public static final int selnevik_Tue = 2131493614;
        public static final int selnevik_Wed = 2131493615;
        public static final int selnevik_alarm_at = 2131493623;
        public static final int selnevik_apr = 2131493636;
        public static final int selnevik_april = 2131493637;
        public static final int selnevik_aug = 2131493638;
        public static final int selnevik_august = 2131493639;
        public static final int selnevik_dec = 2131493649;
        public static final int selnevik_december = 2131493650;
        public static final int selnevik_feb = 2131493680;
        public static final int selnevik_february = 2131493681;
        public static final int selnevik_fri = 2131493682;
        public static final int selnevik_jan = 2131493688;
        public static final int selnevik_january = 2131493689;
        public static final int selnevik_jul = 2131493690;
        public static final int selnevik_july = 2131493691;
        public static final int selnevik_jun = 2131493692;
        public static final int selnevik_june = 2131493693;
        public static final int selnevik_mar = 2131493753;
        public static final int selnevik_march = 2131493754;
        public static final int selnevik_may = 2131493755;
        public static final int selnevik_mon = 2131493757;
        public static final int selnevik_nov = 2131493770;
        public static final int selnevik_november = 2131493771;
        public static final int selnevik_oct = 2131493772;
        public static final int selnevik_october = 2131493773;
        public static final int selnevik_ok = 2131493774;
        public static final int selnevik_reminder = 2131493779;
        public static final int selnevik_sat = 2131493781;
        public static final int selnevik_sept = 2131493783;
        public static final int selnevik_september = 2131493784;
        public static final int selnevik_sun = 2131493787;
        public static final int selnevik_thu = 2131493788;
        public static final int wdb80Home_lowBattery = 2131494087;

        private string() {
        }

    }

    public static final class layout {
        public static final int alarm_pushmsg_dialog = 2131361824;
        public static final int jc_layout_base = 2131362017;
        public static final int jc_layout_standard = 2131362018;
        public static final int jc_progress_dialog = 2131362019;
        public static final int jc_volume_dialog = 2131362020;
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

        private layout() {
        }

    }

    public static final class integer {
        public static final int default_ev_password_length = 2131296260;

        private integer() {
        }

    }

    public static final class id {
        public static final int FILL = 2131230729;
        public static final int STROKE = 2131230749;
        public static final int accordion = 2131230775;
        public static final int auto_focus = 2131230989;
        public static final int back = 2131231060;
        public static final int back_tiny = 2131231063;
        public static final int bottom_progressbar = 2131231077;
        public static final int btn_delete = 2131231105;
        public static final int buffing_tv = 2131231130;
        public static final int clamp = 2131231227;
        public static final int clickRemove = 2131231231;
        public static final int click_remove = 2131231233;
        public static final int combined_shape = 2131231284;
        public static final int cubein = 2131231297;
        public static final int cubeout = 2131231298;
        public static final int current = 2131231299;
        public static final int custom_dialog = 2131231306;
        public static final int custom_dialog_cancel = 2131231307;
        public static final int custom_dialog_ok = 2131231309;
        public static final int decode = 2131231506;
        public static final int decode_failed = 2131231507;
        public static final int decode_succeeded = 2131231508;
        public static final int dialog_background = 2131231558;
        public static final int dialog_cancel = 2131231559;
        public static final int dialog_content = 2131231560;
        public static final int dialog_llyout_content = 2131231562;
        public static final int doubleRipple = 2131231576;
        public static final int drag_handle = 2131231577;
        public static final int duration_image_tip = 2131231578;
        public static final int duration_progressbar = 2131231579;
        public static final int encode_failed = 2131231619;
        public static final int encode_succeeded = 2131231620;
        public static final int fillRipple = 2131231643;
        public static final int fl_inner = 2131231658;
        public static final int flingRemove = 2131231661;
        public static final int fliphorizontal = 2131231663;
        public static final int flipvertical = 2131231664;
        public static final int footerIcon = 2131231668;
        public static final int footerText = 2131231669;
        public static final int fullscreen = 2131231682;
        public static final int gridview = 2131231698;
        public static final int headerIcon = 2131231714;
        public static final int headerText = 2131231715;
        public static final int historyDate_tv = 2131231723;
        public static final int historyPlayTime_tv = 2131231724;
        public static final int historyTime_tv = 2131231725;
        public static final int id_back = 2131231743;
        public static final int id_front = 2131231744;
        public static final int launch_product_query = 2131232031;
        public static final int layout_bottom = 2131232032;
        public static final int layout_top = 2131232033;
        public static final int left = 2131232034;
        public static final int list_rv = 2131232055;
        public static final int loading_pb = 2131232086;
        public static final int lowBattery_tv = 2131232125;
        public static final int margin = 2131232138;
        public static final int mirror = 2131232152;
        public static final int onDown = 2131232222;
        public static final int onLongPress = 2131232223;
        public static final int onMove = 2131232224;
        public static final int progress = 2131232296;
        public static final int progressBar1 = 2131232298;
        public static final int pull_to_refresh_image = 2131232323;
        public static final int pull_to_refresh_progress = 2131232324;
        public static final int pull_to_refresh_sub_text = 2131232325;
        public static final int pull_to_refresh_text = 2131232326;
        public static final int pushmsg_name = 2131232331;
        public static final int pushmsg_time = 2131232332;
        public static final int quit = 2131232347;
        public static final int rectangle = 2131232364;
        public static final int repeat = 2131232380;
        public static final int restart_preview = 2131232383;
        public static final int return_scan_result = 2131232385;
        public static final int right = 2131232386;
        public static final int rotatedown = 2131232448;
        public static final int rotateup = 2131232449;
        public static final int scrollview = 2131232463;
        public static final int search_book_contents_failed = 2131232471;
        public static final int search_book_contents_succeeded = 2131232472;
        public static final int selected_view = 2131232492;
        public static final int share_iv = 2131232536;
        public static final int simpleRipple = 2131232565;
        public static final int slidingmenumain = 2131232568;
        public static final int stack = 2131232595;
        public static final int standard = 2131232596;
        public static final int statusbarutil_translucent_view = 2131232604;
        public static final int strokeRipple = 2131232641;
        public static final int surface_container = 2131232651;
        public static final int tablet = 2131232665;
        public static final int text = 2131232671;
        public static final int thumb = 2131232739;
        public static final int title = 2131232765;
        public static final int total = 2131232778;
        public static final int tv_current = 2131232853;
        public static final int tv_dialog_title = 2131232854;
        public static final int tv_duration = 2131232855;
        public static final int view_bottom = 2131232926;
        public static final int volume_progressbar = 2131232937;
        public static final int webview = 2131232965;
        public static final int wifi_background = 2131232981;
        public static final int zoomin = 2131233007;
        public static final int zoomout = 2131233008;

        private id() {
        }

    }

    public static final class drawable {
        public static final int alarm_share_white = 2131165288;
        public static final int aw1_accessory_loading = 2131165300;
        public static final int aw1_agl_ic_loading = 2131165303;
        public static final int aw1_agl_loading = 2131165304;
        public static final int aw1_ic_loading = 2131165344;
        public static final int content = 2131165483;
        public static final int db20_loading = 2131165542;
        public static final int h4s_accessory_loading = 2131165661;
        public static final int h4s_ic_loading = 2131165662;
        public static final int ic_loading = 2131165684;
        public static final int ic_login_loading = 2131165688;
        public static final int ic_login_progress_rotate = 2131165689;
        public static final int ic_wdb80_chime_popwindow_shape_white = 2131165710;
        public static final int ic_wdb80_dialog_shape_white = 2131165728;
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
        public static final int login_dialog_btn_right_blue = 2131165943;
        public static final int login_dialog_btn_right_blue_press = 2131165944;
        public static final int ov2_icon = 2131165962;
        public static final int ox_icon = 2131165963;
        public static final int progress_medium_white = 2131165965;
        public static final int selector_btn_next_bg = 2131166101;
        public static final int shape_btn_next_def = 2131166105;
        public static final int shape_btn_next_pre = 2131166106;
        public static final int selnevik_ui_loading = 2131166207;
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
        public static final int yell_selector_btn_next_bg = 2131166295;
        public static final int yell_shape_btn_next_def = 2131166296;
        public static final int yell_shape_btn_next_pre = 2131166297;

        private drawable() {
        }

    }

    public static final class dimen {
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

        private dimen() {
        }

    }

    public static final class color {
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
        public static final int rippelColor = 2131034453;

        private color() {
        }

    }

    public static final class attr {
        public static final int allSwipe = 2130903078;
        public static final int alpha_ml = 2130903081;
        public static final int alpha_step = 2130903082;
        public static final int animationDuration = 2130903084;
        public static final int aspect = 2130903087;
        public static final int behindOffset = 2130903100;
        public static final int behindScrollScale = 2130903101;
        public static final int behindWidth = 2130903102;
        public static final int border_color = 2130903103;
        public static final int border_width = 2130903104;
        public static final int click_remove_id = 2130903122;
        public static final int click_to_close = 2130903123;
        public static final int click_to_open = 2130903124;
        public static final int collapsed_height = 2130903129;
        public static final int degree = 2130903154;
        public static final int dividerDrawalbe = 2130903159;
        public static final int dividerHeight = 2130903160;
        public static final int drag_enabled = 2130903164;
        public static final int drag_handle_id = 2130903165;
        public static final int drag_scroll_start = 2130903166;
        public static final int drag_start_mode = 2130903167;
        public static final int drop_animation_duration = 2130903171;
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

        private attr() {
        }

    }

    public static final class array {
        public static final int itemevent_list = 2130837504;
        public static final int itemnamecode_list = 2130837505;
        public static final int list_date = 2130837506;
        public static final int list_month = 2130837507;
        public static final int list_week_c = 2130837508;

        private array() {
        }

    }

    public static final class anim {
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

        private anim() {
        }

    }

    public static final class styleable {
        public static final int[] AbsSpinner;
        public static final int AbsSpinner_entries = 0;
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_width = 1;
        public static final int[] CircleImageView;
        public static final int CutView_floatColor = 0;
        public static final int[] CutView;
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
        public static final int[] DragSortListView;
        public static final int FastListView_dividerDrawalbe = 0;
        public static final int FastListView_dividerHeight = 1;
        public static final int FastListView_fastItemHeight = 2;
        public static final int FastListView_fastSwipeWidth = 3;
        public static final int FastListView_supportFresh = 4;
        public static final int FastListView_supportSwipe = 5;
        public static final int FastListView_support_load = 6;
        public static final int[] FastListView;
        public static final int Gallery_animationDuration = 0;
        public static final int Gallery_gravity = 1;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 3;
        public static final int[] Gallery;
        public static final int IP116sFirewareUpdateProgressBar_offset = 0;
        public static final int IP116sFirewareUpdateProgressBar_progressIndicator = 1;
        public static final int IP116sFirewareUpdateProgressBar_textAlign = 2;
        public static final int IP116sFirewareUpdateProgressBar_textColorPbar = 3;
        public static final int IP116sFirewareUpdateProgressBar_textSize1 = 4;
        public static final int IP116sFirewareUpdateProgressBar_textStyle = 5;
        public static final int[] IP116sFirewareUpdateProgressBar;
        public static final int JazzyViewPager_mfadeEnabled = 0;
        public static final int JazzyViewPager_outlineColor = 1;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 3;
        public static final int[] JazzyViewPager;
        public static final int[] LockPatternView;
        public static final int LockPatternView_aspect = 0;
        public static final int MaterialLayout_alpha_ml = 0;
        public static final int MaterialLayout_alpha_step = 1;
        public static final int MaterialLayout_duration = 2;
        public static final int MaterialLayout_framerate = 3;
        public static final int MaterialLayout_mcolor = 4;
        public static final int MaterialLayout_scale = 5;
        public static final int[] MaterialLayout;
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
        public static final int[] PullToRefresh;
        public static final int RippleBackground_rb_color = 0;
        public static final int RippleBackground_rb_duration = 1;
        public static final int RippleBackground_rb_radius = 2;
        public static final int RippleBackground_rb_rippleAmount = 3;
        public static final int RippleBackground_rb_scale = 4;
        public static final int RippleBackground_rb_strokeWidth = 5;
        public static final int RippleBackground_rb_type = 6;
        public static final int[] RippleBackground;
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
        public static final int[] RippleView;
        public static final int RotateTextView_degree = 0;
        public static final int[] RotateTextView;
        public static final int RoundProgressBar_max = 0;
        public static final int RoundProgressBar_roundColor = 1;
        public static final int RoundProgressBar_roundProgressColor = 2;
        public static final int RoundProgressBar_roundStyle = 3;
        public static final int RoundProgressBar_roundWidth = 4;
        public static final int RoundProgressBar_textColor = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 7;
        public static final int[] RoundProgressBar;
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
        public static final int[] RoundedImageView;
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
        public static final int[] SlidingMenu;
        public static final int SwipeDragLayout_click_to_close = 0;
        public static final int SwipeDragLayout_click_to_open = 1;
        public static final int SwipeDragLayout_need_offset = 2;
        public static final int[] SwipeDragLayout;
        public static final int SwipeMenuLayoutIteam_iteamios = 0;
        public static final int SwipeMenuLayoutIteam_leftSwipeIteam = 1;
        public static final int SwipeMenuLayoutIteam_swipeIteamEnable = 2;
        public static final int[] SwipeMenuLayoutIteam;
        public static final int SwipeMenuLayout_allSwipe = 0;
        public static final int SwipeMenuLayout_ios = 1;
        public static final int SwipeMenuLayout_leftSwipe = 2;
        public static final int SwipeMenuLayout_swipeEnable = 3;
        public static final int[] SwipeMenuLayout;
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
        public static final int[] SwitchButton;

        private styleable() {
        }

        static {
            AbsSpinner = new int[] {
                R.attr.entries
            };
            CircleImageView = new int[] {
                R.attr.border_color,
                R.attr.border_width
            };
            CutView = new int[] {
                R.attr.floatColor
            };
            DragSortListView = new int[] {
                R.attr.click_remove_id,
                R.attr.collapsed_height,
                R.attr.drag_enabled,
                R.attr.drag_handle_id,
                R.attr.drag_scroll_start,
                R.attr.drag_start_mode,
                R.attr.drop_animation_duration,
                R.attr.fling_handle_id,
                R.attr.float_alpha,
                R.attr.float_background_color,
                R.attr.max_drag_scroll_speed,
                R.attr.remove_animation_duration,
                R.attr.remove_enabled,
                R.attr.remove_mode,
                R.attr.slide_shuffle_speed,
                R.attr.sort_enabled,
                R.attr.track_drag_sort,
                R.attr.use_default_controller
            };
            FastListView = new int[] {
                R.attr.dividerDrawalbe,
                R.attr.dividerHeight,
                R.attr.fastItemHeight,
                R.attr.fastSwipeWidth,
                R.attr.supportFresh,
                R.attr.supportSwipe,
                R.attr.support_load
            };
            Gallery = new int[] {
                R.attr.animationDuration,
                R.attr.gravity,
                R.attr.spacing,
                R.attr.unselectedAlpha
            };
            IP116sFirewareUpdateProgressBar = new int[] {
                R.attr.offset,
                R.attr.progressIndicator,
                R.attr.textAlign,
                R.attr.textColorPbar,
                R.attr.textSize1,
                R.attr.textStyle
            };
            JazzyViewPager = new int[] {
                R.attr.mfadeEnabled,
                R.attr.outlineColor,
                R.attr.outlineEnabled,
                R.attr.style
            };
            LockPatternView = new int[] {
                R.attr.aspect
            };
            MaterialLayout = new int[] {
                R.attr.alpha_ml,
                R.attr.alpha_step,
                R.attr.duration,
                R.attr.framerate,
                R.attr.mcolor,
                R.attr.scale
            };
            PullToRefresh = new int[] {
                R.attr.ptrAdapterViewBackground,
                R.attr.ptrAnimationStyle,
                R.attr.ptrDrawable,
                R.attr.ptrDrawableBottom,
                R.attr.ptrDrawableEnd,
                R.attr.ptrDrawableStart,
                R.attr.ptrDrawableTop,
                R.attr.ptrHeaderBackground,
                R.attr.ptrHeaderSubTextColor,
                R.attr.ptrHeaderTextAppearance,
                R.attr.ptrHeaderTextColor,
                R.attr.ptrListViewExtrasEnabled,
                R.attr.ptrMode,
                R.attr.ptrOverScroll,
                R.attr.ptrRefreshableViewBackground,
                R.attr.ptrRotateDrawableWhilePulling,
                R.attr.ptrScrollingWhileRefreshingEnabled,
                R.attr.ptrShowIndicator,
                R.attr.ptrSubHeaderTextAppearance
            };
            RippleBackground = new int[] {
                R.attr.rb_color,
                R.attr.rb_duration,
                R.attr.rb_radius,
                R.attr.rb_rippleAmount,
                R.attr.rb_scale,
                R.attr.rb_strokeWidth,
                R.attr.rb_type
            };
            RippleView = new int[] {
                R.attr.rv_alpha,
                R.attr.rv_centered,
                R.attr.rv_color,
                R.attr.rv_framerate,
                R.attr.rv_rippleDuration,
                R.attr.rv_ripplePadding,
                R.attr.rv_type,
                R.attr.rv_zoom,
                R.attr.rv_zoomDuration,
                R.attr.rv_zoomScale
            };
            RotateTextView = new int[] {
                R.attr.degree
            };
            RoundProgressBar = new int[] {
                R.attr.max,
                R.attr.roundColor,
                R.attr.roundProgressColor,
                R.attr.roundStyle,
                R.attr.roundWidth,
                R.attr.textColor,
                R.attr.textIsDisplayable,
                R.attr.textSize
            };
            RoundedImageView = new int[] {
                android.R.attr.scaleType,
                R.attr.riv_border_color,
                R.attr.riv_border_width,
                R.attr.riv_corner_radius,
                R.attr.riv_corner_radius_bottom_left,
                R.attr.riv_corner_radius_bottom_right,
                R.attr.riv_corner_radius_top_left,
                R.attr.riv_corner_radius_top_right,
                R.attr.riv_mutate_background,
                R.attr.riv_oval,
                R.attr.riv_tile_mode,
                R.attr.riv_tile_mode_x,
                R.attr.riv_tile_mode_y
            };
            SlidingMenu = new int[] {
                R.attr.behindOffset,
                R.attr.behindScrollScale,
                R.attr.behindWidth,
                R.attr.fadeDegree,
                R.attr.fadeEnabled,
                R.attr.mode,
                R.attr.selectorDrawable,
                R.attr.selectorEnabled,
                R.attr.shadowDrawable,
                R.attr.shadowWidth,
                R.attr.touchModeAbove,
                R.attr.touchModeBehind,
                R.attr.viewAbove,
                R.attr.viewBehind
            };
            SwipeDragLayout = new int[] {
                R.attr.click_to_close,
                R.attr.click_to_open,
                R.attr.need_offset
            };
            SwipeMenuLayout = new int[] {
                R.attr.allSwipe,
                R.attr.ios,
                R.attr.leftSwipe,
                R.attr.swipeEnable
            };
            SwipeMenuLayoutIteam = new int[] {
                R.attr.iteamios,
                R.attr.leftSwipeIteam,
                R.attr.swipeIteamEnable
            };
            SwitchButton = new int[] {
                R.attr.kswAnimationDuration,
                R.attr.kswBackColor,
                R.attr.kswBackDrawable,
                R.attr.kswBackMeasureRatio,
                R.attr.kswBackRadius,
                R.attr.kswFadeBack,
                R.attr.kswTextMarginH,
                R.attr.kswTextOff,
                R.attr.kswTextOn,
                R.attr.kswThumbColor,
                R.attr.kswThumbDrawable,
                R.attr.kswThumbHeight,
                R.attr.kswThumbMargin,
                R.attr.kswThumbMarginBottom,
                R.attr.kswThumbMarginLeft,
                R.attr.kswThumbMarginRight,
                R.attr.kswThumbMarginTop,
                R.attr.kswThumbRadius,
                R.attr.kswThumbWidth,
                R.attr.kswTintColor
            };
        }
    }
}
