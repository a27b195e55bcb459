package com.telbevan.haidian_ismart;

public final class R {
    public static final class anim {
        public static final int start_animation=0x7f040000;
    }
    public static final class attr {
        public static final int max=0x7f010005;
        public static final int roundColor=0x7f010000;
        public static final int roundProgressColor=0x7f010001;
        public static final int roundWidth=0x7f010002;
        public static final int style=0x7f010007;
        public static final int textColor=0x7f010003;
        public static final int textIsDisplayable=0x7f010006;
        public static final int textSize=0x7f010004;
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int blue=0x7f060002;
        public static final int data_dialog=0x7f060008;
        /** 错误信息文本色
         */
        public static final int error_gray=0x7f060009;
        public static final int gray=0x7f060003;
        public static final int possible_result_points=0x7f060007;
        public static final int red=0x7f060004;
        public static final int result_view=0x7f060005;
        public static final int viewfinder_mask=0x7f060006;
        public static final int white=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        /** 底部标签字体大小
         */
        public static final int bottom_tab_font_size=0x7f070003;
        public static final int bottom_tab_padding_drawable=0x7f070005;
        public static final int bottom_tab_padding_up=0x7f070004;
        public static final int input_conn_height=0x7f070006;
        public static final int input_margin=0x7f070007;
        public static final int pciture_view_pager_margin=0x7f070008;
        public static final int picture_action_bar_button_margin=0x7f070009;
        /** 操作栏高度 */
        public static final int picture_action_bar_height=0x7f07000a;
        public static final int picture_action_bar_page_index_text_size=0x7f070014;
        public static final int picture_album_column_margin=0x7f070011;
        public static final int picture_album_item_title_height=0x7f070013;
        public static final int picture_album_text_margin=0x7f070010;
        public static final int picture_album_title_text_size=0x7f07000c;
        public static final int picture_album_top_margin=0x7f070012;
        public static final int picture_album_view_margin=0x7f07000e;
        public static final int picture_album_view_margin_bottom=0x7f07000f;
        public static final int picture_count_text_size=0x7f07000d;
        public static final int picture_loading_text_top_margin=0x7f070016;
        public static final int picture_pull_to_refresh_last_update_time_text_size=0x7f070018;
        public static final int picture_pull_to_refresh_last_update_time_top_margin=0x7f070019;
        public static final int picture_pull_to_refresh_loading_text_size=0x7f070017;
        public static final int picture_pull_to_refresh_footer_height=0x7f07001a;
        public static final int picture_reload_text_size=0x7f07000b;
        public static final int picture_user_guide_margin=0x7f070015;
        public static final int size90=0x7f070002;
    }
    public static final class drawable {
        public static final int add_device=0x7f020000;
        public static final int add_device_off=0x7f020001;
        public static final int add_device_on=0x7f020002;
        public static final int add_normal=0x7f020003;
        public static final int addnormal=0x7f020004;
        public static final int addpress=0x7f020005;
        public static final int air_conditioner=0x7f020006;
        public static final int air_conditioner_on=0x7f020007;
        public static final int aircleaner_offline=0x7f020008;
        public static final int aircleaner_online=0x7f020009;
        public static final int anion_off=0x7f02000a;
        public static final int anion_on=0x7f02000b;
        public static final int ap_text_background=0x7f02000c;
        public static final int apple_menu=0x7f02000d;
        public static final int apple_menu1=0x7f02000e;
        public static final int apple_menu2=0x7f02000f;
        public static final int apple_menu3=0x7f020010;
        public static final int apple_tv=0x7f020011;
        public static final int apple_tv_on=0x7f020012;
        public static final int arrow=0x7f020013;
        public static final int audio=0x7f020014;
        public static final int audio_more1=0x7f020015;
        public static final int audio_more2=0x7f020016;
        public static final int audio_more3=0x7f020017;
        public static final int audio_on=0x7f020018;
        public static final int auto_off=0x7f020019;
        public static final int auto_on=0x7f02001a;
        public static final int background=0x7f02001b;
        public static final int background1=0x7f02001c;
        public static final int bg_special_circle=0x7f02001d;
        public static final int bg_special_disease_circle=0x7f02001e;
        public static final int btn_style_zero_focused=0x7f02001f;
        public static final int btn_style_zero_normal=0x7f020020;
        public static final int btn_style_zero_pressed=0x7f020021;
        public static final int button1=0x7f020022;
        public static final int button2=0x7f020023;
        public static final int button3=0x7f020024;
        public static final int button_add=0x7f020025;
        public static final int button_add1=0x7f020026;
        public static final int button_add2=0x7f020027;
        public static final int button_add3=0x7f020028;
        public static final int button_down=0x7f020029;
        public static final int button_down1=0x7f02002a;
        public static final int button_down2=0x7f02002b;
        public static final int button_down3=0x7f02002c;
        public static final int button_off=0x7f02002d;
        public static final int button_off1=0x7f02002e;
        public static final int button_off2=0x7f02002f;
        public static final int button_off3=0x7f020030;
        public static final int button_on=0x7f020031;
        public static final int button_on1=0x7f020032;
        public static final int button_on2=0x7f020033;
        public static final int button_on3=0x7f020034;
        public static final int button_sub=0x7f020035;
        public static final int button_sub1=0x7f020036;
        public static final int button_sub2=0x7f020037;
        public static final int button_sub3=0x7f020038;
        public static final int button_up=0x7f020039;
        public static final int button_up1=0x7f02003a;
        public static final int button_up2=0x7f02003b;
        public static final int button_up3=0x7f02003c;
        public static final int cancel=0x7f02003d;
        public static final int cancel_normal=0x7f02003e;
        public static final int cancel_pressed=0x7f02003f;
        public static final int center_key=0x7f020040;
        public static final int center_key1=0x7f020041;
        public static final int center_key2=0x7f020042;
        public static final int center_key3=0x7f020043;
        public static final int check_off=0x7f020044;
        public static final int check_on=0x7f020045;
        public static final int circle_big=0x7f020046;
        public static final int circle_mid=0x7f020047;
        public static final int circle_small=0x7f020048;
        public static final int cleaner_timing_off=0x7f020049;
        public static final int cleaner_timing_on=0x7f02004a;
        public static final int configure1=0x7f02004b;
        public static final int cooling=0x7f02004c;
        public static final int cooling1=0x7f02004d;
        public static final int cooling2=0x7f02004e;
        public static final int cooling3=0x7f02004f;
        public static final int count_down=0x7f020050;
        public static final int curtain=0x7f020051;
        public static final int curtain_msg_normal=0x7f020052;
        public static final int curtain_msg_pressed=0x7f020053;
        public static final int curtain_msgview_selector=0x7f020054;
        public static final int curtain_set_normal=0x7f020055;
        public static final int curtain_set_pressed=0x7f020056;
        public static final int curtain_set_selector=0x7f020057;
        public static final int custom=0x7f020058;
        public static final int custom_on=0x7f020059;
        public static final int cutomkey_selector=0x7f02005a;
        public static final int dark=0x7f02005b;
        public static final int dehumidification=0x7f02005c;
        public static final int dehumidification1=0x7f02005d;
        public static final int dehumidification2=0x7f02005e;
        public static final int dehumidification3=0x7f02005f;
        public static final int del_msg_selector=0x7f020060;
        public static final int del_select_normal=0x7f020061;
        public static final int del_select_pressed=0x7f020062;
        public static final int device_off=0x7f020063;
        public static final int device_on=0x7f020064;
        public static final int door_close=0x7f020065;
        public static final int door_off=0x7f020066;
        public static final int door_on=0x7f020067;
        public static final int door_open=0x7f020068;
        public static final int down_apple=0x7f020069;
        public static final int down_apple1=0x7f02006a;
        public static final int down_apple2=0x7f02006b;
        public static final int down_apple3=0x7f02006c;
        public static final int down_key=0x7f02006d;
        public static final int down_key1=0x7f02006e;
        public static final int down_key2=0x7f02006f;
        public static final int down_key3=0x7f020070;
        public static final int down_mibox=0x7f020071;
        public static final int down_mibox1=0x7f020072;
        public static final int down_mibox2=0x7f020073;
        public static final int down_mibox3=0x7f020074;
        public static final int fast_forward=0x7f020075;
        public static final int fast_forward1=0x7f020076;
        public static final int fast_forward2=0x7f020077;
        public static final int fast_forward3=0x7f020078;
        public static final int fast_off=0x7f020079;
        public static final int fast_off_en=0x7f02007a;
        public static final int fast_on=0x7f02007b;
        public static final int fast_on_en=0x7f02007c;
        public static final int go_back=0x7f02007d;
        public static final int go_back1=0x7f02007e;
        public static final int go_back2=0x7f02007f;
        public static final int go_back3=0x7f020080;
        public static final int go_back_normal=0x7f020081;
        public static final int go_back_pressed=0x7f020082;
        public static final int goback=0x7f020083;
        public static final int guard_off=0x7f020084;
        public static final int guard_on=0x7f020085;
        public static final int heating=0x7f020086;
        public static final int heating1=0x7f020087;
        public static final int heating2=0x7f020088;
        public static final int heating3=0x7f020089;
        public static final int homeview=0x7f02008a;
        public static final int ic_launcher=0x7f02008b;
        public static final int ic_preference_first_normal=0x7f02008c;
        public static final int ic_preference_first_pressed=0x7f02008d;
        public static final int ic_preference_last_normal=0x7f02008e;
        public static final int ic_preference_last_pressed=0x7f02008f;
        public static final int ic_preference_normal=0x7f020090;
        public static final int ic_preference_pressed=0x7f020091;
        public static final int ic_preference_single_normal=0x7f020092;
        public static final int ic_preference_single_pressed=0x7f020093;
        public static final int icon_rf_drawable=0x7f020094;
        public static final int icon_rf_one=0x7f020095;
        public static final int icon_rf_one_gray=0x7f020096;
        public static final int icon_rf_right=0x7f020097;
        public static final int icon_rf_three=0x7f020098;
        public static final int icon_rf_three_gray=0x7f020099;
        public static final int icon_rf_two=0x7f02009a;
        public static final int icon_rf_two_gray=0x7f02009b;
        public static final int icon_selected=0x7f02009c;
        public static final int icon_unselected=0x7f02009d;
        public static final int key_text_slector=0x7f02009e;
        public static final int launcher1=0x7f02009f;
        public static final int launcher2=0x7f0200a0;
        public static final int left_apple=0x7f0200a1;
        public static final int left_apple1=0x7f0200a2;
        public static final int left_apple2=0x7f0200a3;
        public static final int left_apple3=0x7f0200a4;
        public static final int left_key=0x7f0200a5;
        public static final int left_key1=0x7f0200a6;
        public static final int left_key2=0x7f0200a7;
        public static final int left_key3=0x7f0200a8;
        public static final int left_mibox=0x7f0200a9;
        public static final int left_mibox1=0x7f0200aa;
        public static final int left_mibox2=0x7f0200ab;
        public static final int left_mibox3=0x7f0200ac;
        public static final int line=0x7f0200ad;
        public static final int loop=0x7f0200ae;
        public static final int loop1=0x7f0200af;
        public static final int loop2=0x7f0200b0;
        public static final int loop3=0x7f0200b1;
        public static final int mi_box=0x7f0200b2;
        public static final int mi_box_on=0x7f0200b3;
        public static final int mibox=0x7f0200b4;
        public static final int mibox1=0x7f0200b5;
        public static final int mibox2=0x7f0200b6;
        public static final int mibox3=0x7f0200b7;
        public static final int mibox_goback=0x7f0200b8;
        public static final int mibox_goback1=0x7f0200b9;
        public static final int mibox_goback2=0x7f0200ba;
        public static final int mibox_goback3=0x7f0200bb;
        public static final int mibox_switch=0x7f0200bc;
        public static final int mibox_switch1=0x7f0200bd;
        public static final int mibox_switch2=0x7f0200be;
        public static final int mibox_switch3=0x7f0200bf;
        public static final int mid_off=0x7f0200c0;
        public static final int mid_off_en=0x7f0200c1;
        public static final int mid_on=0x7f0200c2;
        public static final int mid_on_en=0x7f0200c3;
        public static final int mm_submenu=0x7f0200c4;
        public static final int mm_submenu_normal=0x7f0200c5;
        public static final int mm_submenu_pressed=0x7f0200c6;
        public static final int monitor=0x7f0200c7;
        public static final int monitor_off=0x7f0200c8;
        public static final int monitor_on=0x7f0200c9;
        public static final int more=0x7f0200ca;
        public static final int msg_item=0x7f0200cb;
        public static final int msg_item_normal=0x7f0200cc;
        public static final int msg_item_pressed=0x7f0200cd;
        public static final int msg_item_selector=0x7f0200ce;
        public static final int mute=0x7f0200cf;
        public static final int mute1=0x7f0200d0;
        public static final int mute2=0x7f0200d1;
        public static final int mute3=0x7f0200d2;
        public static final int my_progress_bar_drawable=0x7f0200d3;
        public static final int next=0x7f0200d4;
        public static final int next1=0x7f0200d5;
        public static final int next2=0x7f0200d6;
        public static final int next3=0x7f0200d7;
        public static final int next_back=0x7f0200d8;
        public static final int next_back_normal=0x7f0200d9;
        public static final int next_back_pressed=0x7f0200da;
        public static final int num_key=0x7f0200db;
        public static final int num_key1=0x7f0200dc;
        public static final int num_key2=0x7f0200dd;
        public static final int num_key3=0x7f0200de;
        public static final int ok_key=0x7f0200df;
        public static final int ok_key1=0x7f0200e0;
        public static final int ok_key2=0x7f0200e1;
        public static final int ok_key3=0x7f0200e2;
        public static final int on_off=0x7f0200e3;
        public static final int pir_close=0x7f0200e4;
        public static final int pir_off=0x7f0200e5;
        public static final int pir_on=0x7f0200e6;
        public static final int pir_open=0x7f0200e7;
        public static final int power_back=0x7f0200e8;
        public static final int power_ed=0x7f0200e9;
        public static final int power_pg=0x7f0200ea;
        public static final int preference_first_item=0x7f0200eb;
        public static final int preference_item=0x7f0200ec;
        public static final int preference_last_item=0x7f0200ed;
        public static final int preference_single_item=0x7f0200ee;
        public static final int previous=0x7f0200ef;
        public static final int previous1=0x7f0200f0;
        public static final int previous2=0x7f0200f1;
        public static final int previous3=0x7f0200f2;
        public static final int rb_selected_bg=0x7f0200f3;
        public static final int refresh_arrow_down=0x7f0200f4;
        public static final int refresh_arrow_up=0x7f0200f5;
        public static final int remote_device=0x7f0200f6;
        public static final int remote_device1=0x7f0200f7;
        public static final int remote_learning=0x7f0200f8;
        public static final int remote_learning1=0x7f0200f9;
        public static final int remote_learning_bg=0x7f0200fa;
        public static final int remoteoffline=0x7f0200fb;
        public static final int remoteonline=0x7f0200fc;
        public static final int remove=0x7f0200fd;
        public static final int remove1=0x7f0200fe;
        public static final int remove2=0x7f0200ff;
        public static final int rewind=0x7f020100;
        public static final int rewind1=0x7f020101;
        public static final int rewind2=0x7f020102;
        public static final int rewind3=0x7f020103;
        public static final int rf_a1=0x7f020104;
        public static final int rf_a2=0x7f020105;
        public static final int rf_b1=0x7f020106;
        public static final int rf_b2=0x7f020107;
        public static final int rf_bg=0x7f020108;
        public static final int rf_btn_one_selector=0x7f020109;
        public static final int rf_c1=0x7f02010a;
        public static final int rf_c2=0x7f02010b;
        public static final int rf_d1=0x7f02010c;
        public static final int rf_d2=0x7f02010d;
        public static final int rf_e1=0x7f02010e;
        public static final int rf_e2=0x7f02010f;
        public static final int rf_learn_down=0x7f020110;
        public static final int rf_learn_up=0x7f020111;
        public static final int rf_no_learn=0x7f020112;
        public static final int rf_off1=0x7f020113;
        public static final int rf_off2=0x7f020114;
        public static final int rf_on1=0x7f020115;
        public static final int rf_on2=0x7f020116;
        public static final int rf_one_up=0x7f020117;
        public static final int rf_switch_bg=0x7f020118;
        public static final int rf_two_gray=0x7f020119;
        public static final int right_apple=0x7f02011a;
        public static final int right_apple1=0x7f02011b;
        public static final int right_apple2=0x7f02011c;
        public static final int right_apple3=0x7f02011d;
        public static final int right_key=0x7f02011e;
        public static final int right_key1=0x7f02011f;
        public static final int right_key2=0x7f020120;
        public static final int right_key3=0x7f020121;
        public static final int right_mibox=0x7f020122;
        public static final int right_mibox1=0x7f020123;
        public static final int right_mibox2=0x7f020124;
        public static final int right_mibox3=0x7f020125;
        public static final int save=0x7f020126;
        public static final int save_normal=0x7f020127;
        public static final int save_pressed=0x7f020128;
        public static final int select=0x7f020129;
        public static final int set=0x7f02012a;
        public static final int set1=0x7f02012b;
        public static final int set2=0x7f02012c;
        public static final int set3=0x7f02012d;
        public static final int share_button=0x7f02012e;
        public static final int shutdown_off=0x7f02012f;
        public static final int shutdown_on=0x7f020130;
        public static final int silence_off=0x7f020131;
        public static final int silence_on=0x7f020132;
        public static final int slave_unit=0x7f020133;
        public static final int slave_unit_on=0x7f020134;
        public static final int sleep_off=0x7f020135;
        public static final int sleep_on=0x7f020136;
        public static final int slow_off=0x7f020137;
        public static final int slow_off_en=0x7f020138;
        public static final int slow_on=0x7f020139;
        public static final int slow_on_en=0x7f02013a;
        public static final int socket_image_off=0x7f02013b;
        public static final int socket_image_on=0x7f02013c;
        public static final int socket_off=0x7f02013d;
        public static final int socket_on=0x7f02013e;
        public static final int stop=0x7f02013f;
        public static final int stop1=0x7f020140;
        public static final int stop2=0x7f020141;
        public static final int stop3=0x7f020142;
        public static final int suspend=0x7f020143;
        public static final int suspend1=0x7f020144;
        public static final int suspend2=0x7f020145;
        public static final int suspend3=0x7f020146;
        public static final int suspend_apple=0x7f020147;
        public static final int suspend_apple1=0x7f020148;
        public static final int suspend_apple2=0x7f020149;
        public static final int suspend_apple3=0x7f02014a;
        public static final int switch_off=0x7f02014b;
        public static final int switch_on=0x7f02014c;
        public static final int tab1_seletcor=0x7f02014d;
        public static final int tab2_seletcor=0x7f02014e;
        public static final int tab3_seletcor=0x7f02014f;
        public static final int tab4_seletcor=0x7f020150;
        public static final int tab_aircleaner=0x7f020151;
        public static final int tab_aircleaner1=0x7f020152;
        public static final int tab_more=0x7f020153;
        public static final int tab_more1=0x7f020154;
        public static final int tab_remote=0x7f020155;
        public static final int tab_remote1=0x7f020156;
        public static final int tab_socket=0x7f020157;
        public static final int tab_socket1=0x7f020158;
        public static final int television=0x7f020159;
        public static final int television_on=0x7f02015a;
        public static final int timing=0x7f02015b;
        public static final int timing_off=0x7f02015c;
        public static final int timing_on=0x7f02015d;
        public static final int timing_switch=0x7f02015e;
        public static final int timingsetting_week_selector=0x7f02015f;
        public static final int titlebar=0x7f020160;
        public static final int tv_remote_add=0x7f020161;
        public static final int tv_switch=0x7f020162;
        public static final int tv_switch1=0x7f020163;
        public static final int tv_switch2=0x7f020164;
        public static final int tv_switch3=0x7f020165;
        public static final int up_apple=0x7f020166;
        public static final int up_apple1=0x7f020167;
        public static final int up_apple2=0x7f020168;
        public static final int up_apple3=0x7f020169;
        public static final int up_key=0x7f02016a;
        public static final int up_key1=0x7f02016b;
        public static final int up_key2=0x7f02016c;
        public static final int up_key3=0x7f02016d;
        public static final int up_mibox=0x7f02016e;
        public static final int up_mibox1=0x7f02016f;
        public static final int up_mibox2=0x7f020170;
        public static final int up_mibox3=0x7f020171;
        public static final int update_loading_progressbar_anim=0x7f020172;
        public static final int ventilation=0x7f020173;
        public static final int ventilation1=0x7f020174;
        public static final int ventilation2=0x7f020175;
        public static final int ventilation3=0x7f020176;
        public static final int void_add=0x7f020177;
        public static final int void_add1=0x7f020178;
        public static final int void_add2=0x7f020179;
        public static final int void_add3=0x7f02017a;
        public static final int void_sub=0x7f02017b;
        public static final int void_sub1=0x7f02017c;
        public static final int void_sub2=0x7f02017d;
        public static final int void_sub3=0x7f02017e;
        public static final int week_off=0x7f02017f;
        public static final int week_on=0x7f020180;
        public static final int welcome=0x7f020181;
        public static final int welcome_background=0x7f020182;
        public static final int welcome_background1=0x7f020183;
        public static final int welcome_divide=0x7f020184;
        public static final int welcome_logo=0x7f020185;
        public static final int welcome_theme=0x7f020186;
        public static final int welcome_thime=0x7f020187;
        public static final int welcome_title=0x7f020188;
        public static final int welcome_tv=0x7f020189;
        public static final int window_bg=0x7f02018a;
        public static final int window_half_normal=0x7f02018b;
        public static final int window_half_pressed=0x7f02018c;
        public static final int window_name_bg=0x7f02018d;
        public static final int window_name_edit=0x7f02018e;
        public static final int window_off_normal=0x7f02018f;
        public static final int window_off_pressed=0x7f020190;
        public static final int window_on_normal=0x7f020191;
        public static final int window_on_pressed=0x7f020192;
        public static final int xsearch_loading=0x7f020193;
        public static final int xsearch_msg_pull_arrow_down=0x7f020194;
    }
    public static final class id {
        public static final int AnionIb=0x7f08005e;
        public static final int AnionTv=0x7f08005d;
        public static final int Auto=0x7f080042;
        public static final int AutoIb=0x7f080054;
        public static final int AutoTv=0x7f080053;
        public static final int Auto_Tv=0x7f080043;
        public static final int Circle=0x7f080050;
        public static final int City=0x7f080040;
        public static final int ConfirmKey=0x7f080093;
        public static final int Dehumidification=0x7f080066;
        public static final int DelayState=0x7f0800fd;
        public static final int DelayTogBtn=0x7f08009b;
        /** 设备code */
        public static final int DeviceCode=0x7f0800c7;
        /** 设备 DID */
        public static final int DeviceDid=0x7f0800c6;
        /** 设备名称 */
        public static final int DeviceName=0x7f0800c4;
        public static final int FILL=0x7f080010;
        public static final int FastIb=0x7f080058;
        public static final int Friday=0x7f080120;
        public static final int GridView=0x7f080025;
        public static final int GridView1=0x7f080032;
        public static final int GridView2=0x7f0800ee;
        public static final int Humidity=0x7f080044;
        public static final int HumidityTv=0x7f080045;
        public static final int MidIb=0x7f080057;
        public static final int Monday=0x7f08011c;
        public static final int NewKey=0x7f080091;
        public static final int OldKey=0x7f08008f;
        public static final int Pm=0x7f080048;
        public static final int PmTv=0x7f080049;
        public static final int RelativeLayout01=0x7f0800c9;
        public static final int RemoteLearning_cancel=0x7f0800b6;
        public static final int STROKE=0x7f080011;
        public static final int Saturday=0x7f080121;
        public static final int ShutdownIb=0x7f080061;
        public static final int SilenceIb=0x7f080060;
        public static final int SilenceTv=0x7f08005f;
        public static final int SleepId=0x7f08005c;
        public static final int SleepTv=0x7f08005b;
        public static final int SlowIb=0x7f080056;
        public static final int SocketDid=0x7f080015;
        /** 通断器名字 */
        public static final int SocketName=0x7f080014;
        public static final int StrainerPercent=0x7f080052;
        public static final int Sunday=0x7f08011b;
        public static final int TempTv=0x7f080041;
        public static final int Thursday=0x7f08011f;
        public static final int Timing=0x7f08004a;
        public static final int TimingIb=0x7f08005a;
        public static final int TimingTv=0x7f080059;
        public static final int Timing_Tv=0x7f08004b;
        public static final int TogBtn=0x7f08011a;
        public static final int Tuesday=0x7f08011d;
        public static final int Ventilation=0x7f080067;
        public static final int Wednesday=0x7f08011e;
        public static final int Wind=0x7f080046;
        public static final int WindTv=0x7f080055;
        public static final int Wind_Tv=0x7f080047;
        public static final int about_back_iv=0x7f080095;
        public static final int about_version_code=0x7f08000e;
        public static final int action_settings=0x7f080126;
        public static final int add=0x7f080068;
        public static final int air_quality_bad=0x7f08004c;
        public static final int air_quality_best=0x7f08004f;
        public static final int air_quality_better=0x7f08004e;
        public static final int air_quality_mid=0x7f08004d;
        public static final int aircleaner_name=0x7f08003f;
        public static final int all_choose=0x7f0800cd;
        public static final int ap_config=0x7f08006d;
        public static final int app_more_title=0x7f080036;
        public static final int app_version=0x7f080037;
        public static final int app_version_name=0x7f080038;
        public static final int apple_menu=0x7f080075;
        public static final int aptip_next=0x7f08006f;
        public static final int audio_more=0x7f080088;
        public static final int audio_switch=0x7f08007e;
        /** 自动聚焦 */
        public static final int auto_focus=0x7f080000;
        public static final int btm=0x7f080077;
        public static final int btn_save=0x7f08009c;
        /** 添加 */
        public static final int button_add=0x7f08010d;
        public static final int button_down=0x7f080110;
        /** 键off */
        public static final int button_off=0x7f080063;
        /** 键on */
        public static final int button_on=0x7f080062;
        public static final int button_sub=0x7f08010f;
        /** 向上运行 */
        public static final int button_up=0x7f08010e;
        public static final int cancel_defence=0x7f080124;
        public static final int cb=0x7f0800dd;
        public static final int center_key=0x7f080070;
        public static final int change=0x7f080111;
        public static final int change_key=0x7f080109;
        public static final int chartArea=0x7f0800e3;
        public static final int clear_cache_line=0x7f0800b8;
        public static final int clear_cache_line_1=0x7f0800ba;
        public static final int clear_cache_line_2=0x7f0800bc;
        public static final int clear_cache_title=0x7f0800b7;
        public static final int code=0x7f08006c;
        /** 制冷 */
        public static final int cooling=0x7f080064;
        /** 倒计时count_down */
        public static final int count_down=0x7f0800f0;
        /** 累积电量 */
        public static final int curr_eng=0x7f0800e0;
        public static final int curr_pow=0x7f0800df;
        public static final int curtian_mesg=0x7f0800d9;
        public static final int curtian_sure=0x7f0800da;
        /** 自定义时间 */
        public static final int custom_time=0x7f080104;
        public static final int decode=0x7f080001;
        public static final int decode_failed=0x7f080002;
        public static final int decode_succeeded=0x7f080003;
        public static final int defence_image=0x7f080123;
        public static final int device_control=0x7f08002d;
        /** 设备列表 */
        public static final int device_didlist=0x7f0800b3;
        public static final int dialog_title=0x7f0800b4;
        public static final int down_apple=0x7f080074;
        public static final int down_key=0x7f080118;
        public static final int down_mibox=0x7f0800d2;
        /** 名字编辑 */
        public static final int edt_name=0x7f08001c;
        public static final int edt_test=0x7f0800a2;
        public static final int encode_failed=0x7f080004;
        public static final int encode_succeeded=0x7f080005;
        public static final int et_entry=0x7f08003c;
        public static final int fast_forward=0x7f08008c;
        public static final int first_ceil=0x7f0800a5;
        public static final int go_back=0x7f080082;
        public static final int gridview=0x7f08000c;
        public static final int gridview_img=0x7f0800c0;
        public static final int gridview_text=0x7f0800c1;
        public static final int gv_drawables=0x7f08001d;
        public static final int gv_key=0x7f0800ec;
        public static final int gv_more=0x7f080069;
        public static final int gv_popupwindow=0x7f08009e;
        /** 加热 */
        public static final int heating=0x7f080065;
        public static final int iBtn_rf_one=0x7f08002f;
        public static final int iBtn_rf_three=0x7f080031;
        public static final int iBtn_rf_two=0x7f080030;
        public static final int icon=0x7f0800f7;
        public static final int icon_animation=0x7f080051;
        public static final int imgbtn_delay=0x7f0800ef;
        public static final int indicator=0x7f0800e6;
        public static final int itemname=0x7f0800f6;
        public static final int iv=0x7f0800c2;
        public static final int iv_drawable=0x7f08001a;
        public static final int iv_item=0x7f0800fb;
        public static final int language=0x7f080039;
        public static final int launch_product_query=0x7f080006;
        public static final int layout_root=0x7f08010b;
        public static final int left_apple=0x7f080071;
        public static final int left_key=0x7f080115;
        public static final int left_mibox=0x7f0800cf;
        public static final int line=0x7f08009d;
        public static final int lineout=0x7f08007a;
        public static final int listview1=0x7f0800ea;
        public static final int loop=0x7f080086;
        public static final int lv_model=0x7f080020;
        public static final int lv_template=0x7f080022;
        public static final int lyt_root=0x7f08007d;
        public static final int lyt_top=0x7f080094;
        public static final int main_radio=0x7f080027;
        public static final int menu=0x7f080080;
        public static final int mibox_goback=0x7f0800d4;
        public static final int mibox_homepage=0x7f0800d5;
        public static final int mibox_menu=0x7f0800d6;
        public static final int mibox_switch=0x7f0800d3;
        public static final int more=0x7f080112;
        public static final int msg_tog_btn=0x7f08003b;
        public static final int msglist=0x7f0800ce;
        public static final int mute=0x7f08007f;
        public static final int name=0x7f08001b;
        public static final int next=0x7f080085;
        public static final int num_key=0x7f080113;
        public static final int ok_key=0x7f080114;
        public static final int parent=0x7f0800eb;
        public static final int power_image=0x7f0800f3;
        public static final int power_tv=0x7f0800de;
        public static final int power_unit=0x7f0800ff;
        public static final int preview_view=0x7f0800e4;
        public static final int previous=0x7f080084;
        public static final int processBar=0x7f0800b5;
        public static final int progress=0x7f0800e7;
        public static final int progressBar=0x7f08006e;
        public static final int progressBar1=0x7f0800a1;
        public static final int quit=0x7f080007;
        public static final int radioButton1=0x7f080098;
        public static final int radioButton2=0x7f080099;
        public static final int radioButton3=0x7f08009a;
        public static final int radioButton4=0x7f080100;
        public static final int radioButton5=0x7f080101;
        public static final int radioButton6=0x7f080102;
        public static final int radioButton7=0x7f080103;
        public static final int radioGroup=0x7f080096;
        public static final int radio_button0=0x7f080028;
        public static final int radio_button1=0x7f080029;
        public static final int radio_button2=0x7f08002a;
        public static final int radio_button3=0x7f08002b;
        public static final int refreshRoot=0x7f080026;
        public static final int refresh_hint=0x7f0800e8;
        public static final int refresh_root=0x7f080023;
        public static final int refresh_time=0x7f0800e9;
        public static final int remote=0x7f0800f8;
        public static final int restart_preview=0x7f080008;
        public static final int return_scan_result=0x7f080009;
        public static final int rewind=0x7f08008a;
        public static final int rg_1=0x7f080097;
        public static final int rg_2=0x7f080106;
        public static final int rg_3=0x7f080107;
        public static final int rg_4=0x7f080108;
        public static final int right_apple=0x7f080073;
        public static final int right_key=0x7f080117;
        public static final int right_mibox=0x7f0800d1;
        public static final int rly_choose_model=0x7f08001e;
        public static final int rly_choose_template=0x7f080018;
        public static final int rlyt_rf=0x7f08002e;
        public static final int rlyt_save_setting=0x7f080034;
        public static final int scene_image=0x7f080024;
        public static final int search_book_contents_failed=0x7f08000a;
        public static final int search_book_contents_succeeded=0x7f08000b;
        public static final int search_device=0x7f0800f5;
        public static final int second_ceil=0x7f0800a8;
        public static final int second_right=0x7f0800ab;
        public static final int selectTime=0x7f0800ca;
        public static final int selectWeek=0x7f0800cc;
        public static final int select_cancel=0x7f0800bd;
        public static final int select_chinese=0x7f0800bb;
        public static final int select_english=0x7f0800b9;
        public static final int set=0x7f080087;
        public static final int set_defence=0x7f080125;
        public static final int shortcut_img=0x7f0800f9;
        public static final int shortcut_label=0x7f0800fa;
        public static final int singleChart=0x7f0800e1;
        public static final int socket_name=0x7f08002c;
        public static final int socket_setting=0x7f080013;
        public static final int sound_channel=0x7f080081;
        public static final int sound_tog_btn=0x7f08003a;
        public static final int split=0x7f08000f;
        public static final int startconfig=0x7f0800a0;
        public static final int stop=0x7f080083;
        public static final int suspend=0x7f080089;
        public static final int suspend_apple=0x7f080076;
        public static final int tabpager=0x7f0800c8;
        public static final int tabview=0x7f0800c3;
        public static final int text=0x7f0800b2;
        public static final int textView1=0x7f080105;
        public static final int text_power=0x7f0800f4;
        public static final int text_time=0x7f0800f2;
        public static final int timePicker1=0x7f080122;
        public static final int time_down=0x7f0800fc;
        public static final int time_image=0x7f0800f1;
        public static final int time_to_onOff=0x7f0800fe;
        public static final int timinglist=0x7f080119;
        public static final int title=0x7f080035;
        public static final int tog_btn=0x7f0800cb;
        public static final int totalChart=0x7f0800e2;
        public static final int tv=0x7f080019;
        /** 取消 */
        public static final int tv_cancel=0x7f0800b1;
        public static final int tv_changename=0x7f0800bf;
        public static final int tv_code=0x7f08006b;
        public static final int tv_confirm=0x7f080092;
        public static final int tv_data_export=0x7f08003e;
        public static final int tv_data_import=0x7f08003d;
        public static final int tv_delete=0x7f0800db;
        public static final int tv_did=0x7f0800c5;
        public static final int tv_edit=0x7f0800dc;
        public static final int tv_model=0x7f08001f;
        public static final int tv_more_cancel=0x7f08009f;
        public static final int tv_name=0x7f080033;
        public static final int tv_newkey=0x7f080090;
        public static final int tv_oldkey=0x7f08008e;
        public static final int tv_process=0x7f0800be;
        public static final int tv_save=0x7f080017;
        public static final int tv_ssid=0x7f08006a;
        public static final int tv_switch=0x7f08010c;
        public static final int tv_temphum=0x7f0800ed;
        public static final int tv_template=0x7f080021;
        public static final int tv_title=0x7f080012;
        public static final int tv_version=0x7f08010a;
        public static final int up_apple=0x7f080072;
        public static final int up_key=0x7f080116;
        public static final int up_mibox=0x7f0800d0;
        public static final int version=0x7f080016;
        public static final int viewfinder_view=0x7f0800e5;
        public static final int void_add=0x7f08008b;
        public static final int void_sub=0x7f08008d;
        public static final int webview=0x7f08000d;
        public static final int wel_divide=0x7f080079;
        public static final int wel_theme=0x7f08007b;
        public static final int wel_title=0x7f080078;
        public static final int wel_toast=0x7f08007c;
        public static final int window_edit=0x7f0800ae;
        public static final int window_half=0x7f0800a9;
        public static final int window_half_text=0x7f0800aa;
        public static final int window_msg_img=0x7f0800d7;
        public static final int window_msg_txt=0x7f0800d8;
        public static final int window_name=0x7f0800b0;
        public static final int window_off=0x7f0800ac;
        public static final int window_off_text=0x7f0800ad;
        public static final int window_on=0x7f0800a6;
        public static final int window_on_text=0x7f0800a7;
        public static final int window_set=0x7f0800a4;
        public static final int window_tip=0x7f0800af;
        public static final int window_title=0x7f0800a3;
    }
    public static final class layout {
        public static final int acitivty_pir_door_setting=0x7f030000;
        public static final int acitivty_save_customkey=0x7f030001;
        public static final int acitivty_templatelib=0x7f030002;
        /** <p>空调学习更多</p> */
        public static final int activity_airconditionstudymore=0x7f030003;
        public static final int activity_first=0x7f030004;
        public static final int activity_four=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_pir_door_remote=0x7f030007;
        /** RF遥控器 */
        public static final int activity_rf_one=0x7f030008;
        public static final int activity_rf_three=0x7f030009;
        public static final int activity_rf_two=0x7f03000a;
        public static final int activity_second=0x7f03000b;
        public static final int activity_slave_setting=0x7f03000c;
        public static final int activity_third=0x7f03000d;
        public static final int activity_third2=0x7f03000e;
        public static final int add_device=0x7f03000f;
        public static final int aircleaner=0x7f030010;
        public static final int airconditioner_remote=0x7f030011;
        public static final int ap_configure=0x7f030012;
        public static final int ap_configure_tip=0x7f030013;
        public static final int apconfig_tip=0x7f030014;
        public static final int apple_tv_remote=0x7f030015;
        public static final int appstart=0x7f030016;
        public static final int audio_remote=0x7f030017;
        public static final int change_key=0x7f030018;
        public static final int cleaner_delay=0x7f030019;
        public static final int comm_popupwindow=0x7f03001a;
        public static final int configure=0x7f03001b;
        public static final int curtain_remote=0x7f03001c;
        public static final int data_dialog=0x7f03001d;
        public static final int device_didlist=0x7f03001e;
        public static final int dialog=0x7f03001f;
        public static final int dialog_select_lanuage=0x7f030020;
        public static final int dialog_study=0x7f030021;
        public static final int error_dialog=0x7f030022;
        public static final int gridview_item=0x7f030023;
        public static final int gridview_item_aircondition=0x7f030024;
        public static final int input_conn=0x7f030025;
        public static final int instruction=0x7f030026;
        public static final int listview_item=0x7f030027;
        public static final int listview_item_study=0x7f030028;
        public static final int message=0x7f030029;
        public static final int mi_box_remote=0x7f03002a;
        public static final int msg_item=0x7f03002b;
        public static final int notification=0x7f03002c;
        /** 自定义按键功能 */
        public static final int populewindow_customkey=0x7f03002d;
        public static final int popuwindow_item_gv=0x7f03002e;
        public static final int power=0x7f03002f;
        public static final int qrcode=0x7f030030;
        public static final int qrcode_scan=0x7f030031;
        public static final int refresh_top_item=0x7f030032;
        public static final int remote_add_right_dialog=0x7f030033;
        public static final int remote_custom=0x7f030034;
        public static final int remote_device=0x7f030035;
        public static final int remote_slave_unit=0x7f030036;
        public static final int remote_slave_unit_search=0x7f030037;
        public static final int remote_slave_unit_tip=0x7f030038;
        public static final int row=0x7f030039;
        public static final int row1=0x7f03003a;
        public static final int search_device=0x7f03003b;
        public static final int shortcut_view=0x7f03003c;
        public static final int simple_imageview=0x7f03003d;
        public static final int socket=0x7f03003e;
        public static final int socket_delay=0x7f03003f;
        public static final int socket_delay1=0x7f030040;
        public static final int socket_setting=0x7f030041;
        public static final int television_remote=0x7f030042;
        public static final int timing=0x7f030043;
        public static final int timing_setting=0x7f030044;
        public static final int window_settings=0x7f030045;
        public static final int wlan=0x7f030046;
    }
    public static final class menu {
        public static final int first=0x7f0b0000;
        public static final int main=0x7f0b0001;
        public static final int second=0x7f0b0002;
        public static final int third=0x7f0b0003;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int drip=0x7f050001;
        public static final int realm_properties=0x7f050002;
    }
    public static final class string {
        public static final int Cancel=0x7f090021;
        public static final int Save=0x7f090022;
        public static final int action_settings=0x7f090001;
        public static final int add_device=0x7f09009e;
        /** 添加设备 */
        public static final int add_device_title=0x7f0900a4;
        public static final int add_learned=0x7f0900e8;
        public static final int add_learned_key=0x7f0900cb;
        public static final int add_remote=0x7f090015;
        public static final int add_response=0x7f0900aa;
        public static final int add_slave_remote_search=0x7f09001c;
        public static final int add_slave_remote_tip=0x7f09001b;
        /** 添加定时 */
        public static final int add_timing=0x7f0900c7;
        /** 空气净化器列表 */
        public static final int air_cleaner_list=0x7f09009a;
        /** 空气净化器名字 */
        public static final int air_cleaner_name=0x7f09009d;
        public static final int air_custom=0x7f0900ce;
        public static final int air_quality=0x7f09010b;
        public static final int air_quality_bad=0x7f09010c;
        public static final int air_quality_best=0x7f09010f;
        public static final int air_quality_better=0x7f09010e;
        public static final int air_quality_mid=0x7f09010d;
        public static final int aircleaner_sets=0x7f0900af;
        public static final int all_select=0x7f090103;
        public static final int anion=0x7f090116;
        public static final int apConfig_start=0x7f090070;
        public static final int apConfig_tips=0x7f0900ba;
        public static final int apConfig_wifiConnected=0x7f09006f;
        public static final int apConfig_wifiKEY=0x7f09006e;
        public static final int apConfig_wifiValid=0x7f09006c;
        public static final int ap_config=0x7f09006a;
        public static final int ap_configmode=0x7f09006b;
        public static final int ap_wifiSSID=0x7f09006d;
        public static final int app_more_function=0x7f09007b;
        /** 导出数据 */
        public static final int app_data_export=0x7f090082;
        public static final int app_data_import=0x7f090081;
        /** 分享至 */
        public static final int app_data_share=0x7f090080;
        public static final int app_msg_switch=0x7f09007f;
        /** 应用名 */
        public static final int app_name=0x7f090000;
        public static final int app_version_code=0x7f09007c;
        public static final int app_volume_switch=0x7f09007d;
        public static final int audio_channel=0x7f0900dd;
        public static final int audio_menu=0x7f0900dc;
        public static final int audio_title=0x7f0900db;
        public static final int auto=0x7f090111;
        public static final int auto_off=0x7f09011d;
        public static final int auto_on=0x7f09011c;
        public static final int auto_tv=0x7f090112;
        public static final int cancel_defence=0x7f0900fe;
        public static final int cancel_defence_ok=0x7f090101;
        public static final int chang_name=0x7f090023;
        public static final int change_custom_name=0x7f0900e6;
        public static final int chinese=0x7f090085;
        public static final int choose_template=0x7f0900e0;
        public static final int cold=0x7f0900f2;
        public static final int config_title=0x7f090050;
        public static final int confirm_delete_device=0x7f090026;
        public static final int confirm_exit=0x7f09001d;
        public static final int confirm_newkey=0x7f0900c6;
        public static final int curtain_forbid=0x7f0900ec;
        public static final int curtain_msg=0x7f0900f5;
        public static final int curtain_sensor=0x7f0900fb;
        public static final int curtain_status_off=0x7f0900f7;
        public static final int curtain_status_on=0x7f0900f6;
        public static final int custom=0x7f09010a;
        public static final int custom_learn_info=0x7f0900df;
        public static final int custom_learn_name=0x7f09007a;
        public static final int del_custom=0x7f0900e4;
        public static final int del_learned=0x7f0900e7;
        public static final int del_learned_key=0x7f0900ca;
        public static final int del_msg=0x7f090105;
        public static final int del_time_task=0x7f0900d8;
        public static final int delay_1=0x7f0900b3;
        public static final int delay_10=0x7f0900b5;
        public static final int delay_120=0x7f0900b8;
        public static final int delay_30=0x7f0900b6;
        public static final int delay_5=0x7f0900b4;
        public static final int delay_60=0x7f0900b7;
        public static final int delay_on=0x7f0900b0;
        public static final int delay_save=0x7f0900b1;
        public static final int delaytime_set=0x7f0900b9;
        public static final int delete_device=0x7f090024;
        public static final int device_add=0x7f09009f;
        public static final int device_code=0x7f090051;
        public static final int device_id=0x7f090052;
        public static final int device_list=0x7f0900ac;
        public static final int device_name=0x7f090053;
        public static final int diag_cancel_learn=0x7f0900da;
        public static final int diag_is_learning=0x7f0900d9;
        public static final int dialog_connect_failed=0x7f0900bd;
        public static final int dialog_connect_success=0x7f0900bf;
        public static final int dialog_connect_timeout=0x7f0900be;
        public static final int dialog_data_input=0x7f0900bc;
        public static final int dialog_data_output=0x7f0900bb;
        public static final int dialog_data_transport=0x7f0900c0;
        public static final int dialog_isreceive_end=0x7f0900c2;
        public static final int dialog_isreceive_start=0x7f0900c1;
        public static final int door_forbid=0x7f0900ed;
        public static final int edit_custom=0x7f0900e3;
        public static final int energy_cur_month=0x7f0900d5;
        public static final int energy_monitor=0x7f0900d6;
        public static final int energy_power=0x7f0900d4;
        public static final int energy_statics_month=0x7f0900d7;
        public static final int energy_title=0x7f0900d3;
        public static final int english=0x7f090084;
        public static final int ensure=0x7f09001f;
        public static final int error_dialog_desc=0x7f090108;
        public static final int error_dialog_sure=0x7f090109;
        public static final int error_dialog_title=0x7f090107;
        public static final int every_day=0x7f090086;
        public static final int fri=0x7f090093;
        public static final int friday=0x7f09008c;
        public static final int hello_world=0x7f090002;
        public static final int humidity=0x7f09011b;
        public static final int lan_search=0x7f0900a1;
        public static final int lang_change=0x7f09007e;
        public static final int learn_action=0x7f0900e5;
        public static final int learn_setting=0x7f0900f0;
        public static final int lngclkpop_tip=0x7f0900ab;
        public static final int longClick_devicePage_cancel=0x7f09005c;
        public static final int longClick_devicePage_changeName=0x7f09005a;
        public static final int longClick_devicePage_delete=0x7f09005b;
        public static final int longClick_devicePage_title=0x7f090059;
        public static final int longClick_subdevicePage_delCancel=0x7f090060;
        public static final int longClick_subdevicePage_delOK=0x7f09005f;
        public static final int longClick_subdevicePage_delete=0x7f09005e;
        public static final int longClick_subdevicePage_title=0x7f09005d;
        public static final int main_aircleaner=0x7f090014;
        public static final int main_more=0x7f090013;
        public static final int main_remote=0x7f090012;
        public static final int main_socket=0x7f090011;
        public static final int manual_input=0x7f0900a3;
        /** 小米盒子 */
        public static final int mi_box=0x7f0900a6;
        public static final int mi_menu=0x7f0900a8;
        public static final int mi_page=0x7f0900a7;
        public static final int mon=0x7f09008f;
        public static final int monday=0x7f090088;
        public static final int msglist=0x7f090102;
        public static final int name_inputnull=0x7f09004a;
        public static final int network_config=0x7f0900a0;
        public static final int new_key_name=0x7f090027;
        public static final int new_name=0x7f090025;
        public static final int newkey=0x7f0900c5;
        public static final int oldkey=0x7f0900c4;
        public static final int one_key_config=0x7f0900a5;
        public static final int onff_at_time=0x7f0900c8;
        public static final int pir=0x7f0900ef;
        public static final int point_cancel=0x7f090128;
        public static final int point_confirm=0x7f090129;
        public static final int point_out=0x7f09001e;
        public static final int point_string=0x7f090127;
        public static final int point_title=0x7f090126;
        public static final int powerUnit=0x7f090079;
        public static final int pull_down_refresh=0x7f090018;
        public static final int qr_scan=0x7f0900a2;
        public static final int query_push=0x7f0900fd;
        public static final int release_refresh=0x7f090017;
        public static final int remind_CodeInputNull=0x7f0900eb;
        public static final int remind_DidInputNull=0x7f0900ea;
        public static final int remind_InputNull=0x7f09012a;
        public static final int remind_NameInputNull=0x7f0900e9;
        public static final int remind_PSWInputErr=0x7f09003d;
        public static final int remind_PSWInputLength=0x7f09003f;
        public static final int remind_PSWModifyFailed=0x7f09003c;
        public static final int remind_PSWModifyOK=0x7f09003b;
        public static final int remind_apConfig_chooseWifi=0x7f090046;
        public static final int remind_apconfigFail=0x7f09002d;
        public static final int remind_closeAfter5min=0x7f090039;
        public static final int remind_configErr=0x7f09002a;
        public static final int remind_configFail=0x7f09002c;
        public static final int remind_configOK=0x7f09002b;
        public static final int remind_deviceDIDInputErr=0x7f090045;
        public static final int remind_deviceExisted=0x7f09002e;
        public static final int remind_deviceIDInvalid=0x7f09002f;
        public static final int remind_deviceName=0x7f090054;
        public static final int remind_deviceNotFound=0x7f090034;
        public static final int remind_devicePSWErr=0x7f090030;
        public static final int remind_devicePSWInputErr=0x7f090031;
        public static final int remind_devicePSWNull=0x7f090032;
        public static final int remind_device_code=0x7f090056;
        public static final int remind_device_id=0x7f090055;
        public static final int remind_getstateBusy=0x7f090037;
        public static final int remind_has_no_irdata=0x7f090049;
        public static final int remind_inputCustomTime=0x7f090040;
        public static final int remind_inputCustomTime_NUM=0x7f090041;
        public static final int remind_inputCustomTime_region=0x7f090042;
        public static final int remind_isNewestVersion=0x7f090043;
        public static final int remind_keyNull=0x7f090044;
        public static final int remind_learnOverTime=0x7f090035;
        public static final int remind_longClick_to_config=0x7f09004b;
        public static final int remind_networkBusy=0x7f090036;
        public static final int remind_offline=0x7f090028;
        public static final int remind_offline_errorpwd=0x7f090029;
        public static final int remind_oldPSWInputErr=0x7f09003e;
        public static final int remind_openAfter5min=0x7f090038;
        public static final int remind_scanFailed=0x7f090033;
        public static final int remind_slaveDevAddOK=0x7f09003a;
        public static final int remind_start_config=0x7f09004e;
        public static final int remind_wifiCode=0x7f09012b;
        public static final int remind_wifiConnectedErr=0x7f090048;
        public static final int remind_wifiUnconnected=0x7f090047;
        public static final int remind_wifi_valid=0x7f09004f;
        public static final int remote_TvTitle=0x7f090074;
        public static final int remote_appleTvTitle=0x7f090072;
        public static final int remote_audioTitle=0x7f090073;
        public static final int remote_customTitle=0x7f090076;
        public static final int remote_list=0x7f090099;
        public static final int remote_salveTitle=0x7f090075;
        public static final int remoter_name=0x7f09009c;
        public static final int remoter_sets=0x7f0900ae;
        public static final int remove=0x7f090020;
        public static final int reset_learned_key=0x7f0900c9;
        public static final int sat=0x7f090094;
        public static final int saturday=0x7f09008d;
        public static final int save_timer_task=0x7f0900f4;
        public static final int scan_text=0x7f090010;
        public static final int search_device_title=0x7f090057;
        public static final int select_temprature=0x7f0900f3;
        public static final int set_defence=0x7f0900ff;
        public static final int set_defence_ok=0x7f090100;
        public static final int shutdown=0x7f09011a;
        public static final int silence=0x7f090119;
        public static final int single_time=0x7f090087;
        public static final int slect_learn=0x7f0900f1;
        public static final int sleep=0x7f090113;
        public static final int socket_delay_time=0x7f090062;
        public static final int socket_forbid=0x7f0900ee;
        public static final int socket_list=0x7f090098;
        public static final int socket_name=0x7f09009b;
        public static final int socket_set_title=0x7f090061;
        public static final int socket_sets=0x7f0900ad;
        public static final int socket_setting_changeKey=0x7f090066;
        public static final int socket_setting_deviceVersion=0x7f090067;
        public static final int socket_setting_device_id=0x7f090065;
        public static final int socket_setting_device_name=0x7f090064;
        public static final int socket_setting_findNewVersion=0x7f090068;
        public static final int socket_setting_saveSettings=0x7f090069;
        public static final int socket_setting_title=0x7f090063;
        public static final int start_search=0x7f090058;
        public static final int strainer=0x7f090110;
        public static final int study_failed=0x7f090106;
        public static final int sun=0x7f090095;
        public static final int sunday=0x7f09008e;
        public static final int switch_language=0x7f090083;
        public static final int task_timing_delay=0x7f0900c3;
        public static final int template_lib=0x7f0900e2;
        public static final int template_name=0x7f0900e1;
        public static final int thu=0x7f090092;
        public static final int thursday=0x7f09008b;
        public static final int time_to_off=0x7f090078;
        public static final int time_to_on=0x7f090077;
        public static final int time_unit=0x7f0900b2;
        public static final int timing=0x7f090117;
        public static final int timing_1=0x7f090123;
        public static final int timing_2=0x7f090124;
        public static final int timing_3=0x7f090125;
        public static final int timing_set=0x7f090122;
        public static final int timing_tv=0x7f090118;
        public static final int timinglist=0x7f090016;
        public static final int tip_next=0x7f090071;
        public static final int title_activity_configure=0x7f090009;
        public static final int title_activity_datapackage=0x7f09000d;
        public static final int title_activity_first=0x7f090004;
        public static final int title_activity_fourth=0x7f090006;
        public static final int title_activity_instruction=0x7f09000f;
        public static final int title_activity_qrcode=0x7f09000e;
        public static final int title_activity_remote=0x7f09000c;
        public static final int title_activity_second=0x7f090003;
        public static final int title_activity_socket=0x7f09000b;
        public static final int title_activity_tabview=0x7f090007;
        public static final int title_activity_third=0x7f090005;
        public static final int title_activity_wifipswdialog=0x7f09000a;
        public static final int title_activity_wlan=0x7f090008;
        public static final int tue=0x7f090090;
        public static final int tuesday=0x7f090089;
        public static final int tv=0x7f0900cd;
        public static final int tv_change=0x7f0900d1;
        public static final int tv_exit=0x7f0900cf;
        public static final int tv_menu=0x7f0900d0;
        public static final int tv_more=0x7f0900d2;
        public static final int tv_more_custom=0x7f0900cc;
        public static final int update=0x7f090019;
        public static final int update_lastest_ver=0x7f0900de;
        public static final int update_over=0x7f09001a;
        public static final int wait_response=0x7f0900a9;
        public static final int wed=0x7f090091;
        public static final int wednesday=0x7f09008a;
        public static final int welcome_title=0x7f090096;
        public static final int welcome_toast=0x7f090097;
        public static final int wifi_key=0x7f09004d;
        public static final int wifi_ssid=0x7f09004c;
        public static final int wind=0x7f090115;
        public static final int wind_fast=0x7f090121;
        public static final int wind_mid=0x7f090120;
        public static final int wind_off=0x7f09011e;
        public static final int wind_slow=0x7f09011f;
        public static final int wind_tv=0x7f090114;
        public static final int window_half_text=0x7f0900f9;
        public static final int window_name=0x7f090104;
        public static final int window_off_text=0x7f0900f8;
        public static final int window_on_text=0x7f0900fa;
        public static final int window_task=0x7f0900fc;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        /** Application theme.
         */
        public static final int AppTheme=0x7f0a0001;
        public static final int Custom_Dialog_Theme=0x7f0a0007;
        public static final int MyDialog=0x7f0a0003;
        public static final int data_dialog=0x7f0a000d;
        public static final int gt_dialog=0x7f0a0006;
        public static final int input_style=0x7f0a0008;
        public static final int main_tab_bottom=0x7f0a0002;
        public static final int myStraightLine=0x7f0a0004;
        public static final int radio_button=0x7f0a000c;
        public static final int radiobutton=0x7f0a000e;
        public static final int slave_edt=0x7f0a000b;
        public static final int slave_lyt_bg=0x7f0a0009;
        public static final int slave_tv=0x7f0a000a;
        public static final int timesetting_checkbox=0x7f0a0005;
    }
    public static final class styleable {
        /** Attributes that can be used with a RoundProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RoundProgressBar_max com.telbevan.haidian_ismart:max}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundColor com.telbevan.haidian_ismart:roundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundProgressColor com.telbevan.haidian_ismart:roundProgressColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_roundWidth com.telbevan.haidian_ismart:roundWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_style com.telbevan.haidian_ismart:style}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textColor com.telbevan.haidian_ismart:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textIsDisplayable com.telbevan.haidian_ismart:textIsDisplayable}</code></td><td></td></tr>
           <tr><td><code>{@link #RoundProgressBar_textSize com.telbevan.haidian_ismart:textSize}</code></td><td></td></tr>
           </table>
           @see #RoundProgressBar_max
           @see #RoundProgressBar_roundColor
           @see #RoundProgressBar_roundProgressColor
           @see #RoundProgressBar_roundWidth
           @see #RoundProgressBar_style
           @see #RoundProgressBar_textColor
           @see #RoundProgressBar_textIsDisplayable
           @see #RoundProgressBar_textSize
         */
        public static final int[] RoundProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#max}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:max
        */
        public static final int RoundProgressBar_max = 5;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#roundColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:roundColor
        */
        public static final int RoundProgressBar_roundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#roundProgressColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:roundProgressColor
        */
        public static final int RoundProgressBar_roundProgressColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#roundWidth}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:roundWidth
        */
        public static final int RoundProgressBar_roundWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#style}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:style
        */
        public static final int RoundProgressBar_style = 7;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#textColor}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:textColor
        */
        public static final int RoundProgressBar_textColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#textIsDisplayable}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:textIsDisplayable
        */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
          <p>This symbol is the offset where the {@link com.telbevan.haidian_ismart.R.attr#textSize}
          attribute's value can be found in the {@link #RoundProgressBar} array.

          @attr name com.telbevan.haidian_ismart:textSize
        */
        public static final int RoundProgressBar_textSize = 4;
    };
}
