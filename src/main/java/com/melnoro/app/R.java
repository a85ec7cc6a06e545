package com.melnoro.app;

public final class R {
    public static final class anim {
        public static final int down_to_up_dialog_enter=0x7f040000;
        public static final int down_to_up_dialog_exit=0x7f040001;
        public static final int receive_news_progressbar=0x7f040002;
        public static final int slide_in_left=0x7f040003;
        public static final int slide_in_right=0x7f040004;
        public static final int slide_out_left=0x7f040005;
        public static final int slide_out_right=0x7f040006;
    }
    public static final class attr {
        public static final int background=0x7f010006;
        /**
         * 圆形颜色
         */
        public static final int circle_color=0x7f01000f;
        public static final int image=0x7f010003;
        public static final int image_height=0x7f010008;
        public static final int image_width=0x7f010007;
        public static final int img_btn_background=0x7f01000b;
        public static final int img_btn_image=0x7f010009;
        public static final int img_btn_image_height=0x7f01000d;
        public static final int img_btn_image_width=0x7f01000c;
        public static final int img_btn_text=0x7f01000e;
        public static final int img_btn_text_color=0x7f01000a;
        public static final int isAutoLoadOnBottom=0x7f010002;
        public static final int isDropDownStyle=0x7f010000;
        public static final int isOnBottomStyle=0x7f010001;
        public static final int msg_size=0x7f010005;
        public static final int text=0x7f010004;
    }
    public static final class color {
        public static final int appraise_content=0x7f060008;
        public static final int appraise_title=0x7f060007;
        public static final int base_text_color=0x7f060006;
        public static final int black=0x7f060019;
        public static final int black_light=0x7f06001a;
        public static final int blue=0x7f06001b;
        public static final int common_bg=0x7f060013;
        public static final int common_text=0x7f060014;
        public static final int drop_down_list_footer_font_color=0x7f060002;
        public static final int drop_down_list_header_font_color=0x7f060000;
        public static final int drop_down_list_header_second_font_color=0x7f060001;
        public static final int gold=0x7f060018;
        public static final int gray=0x7f060010;
        public static final int green_forlist=0x7f06001e;
        public static final int input=0x7f06000e;
        public static final int jyt_main_face=0x7f060004;
        public static final int light_black=0x7f060011;
        public static final int light_gray=0x7f060012;
        public static final int light_gray_1=0x7f060016;
        public static final int light_gray_2=0x7f060017;
        public static final int list_text_color=0x7f060005;
        public static final int message_size_tv=0x7f060003;
        public static final int red=0x7f06001c;
        public static final int red_1=0x7f06001d;
        public static final int s=0x7f06000f;
        public static final int test=0x7f06000c;
        public static final int test1=0x7f06000d;
        public static final int transmit_weibo_content=0x7f06000b;
        public static final int weibo_select=0x7f060009;
        public static final int weibo_time=0x7f06000a;
        public static final int white=0x7f060015;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070007;
        public static final int activity_vertical_margin=0x7f070008;
        public static final int drop_down_list_footer_button_height=0x7f070006;
        public static final int drop_down_list_footer_button_margin_left=0x7f070005;
        public static final int drop_down_list_footer_progress_bar_height=0x7f070004;
        public static final int drop_down_list_header_padding_bottom=0x7f070001;
        public static final int drop_down_list_header_padding_top=0x7f070000;
        public static final int drop_down_list_header_progress_bar_height=0x7f070003;
        public static final int drop_down_list_header_release_min_distance=0x7f070002;
        public static final int jyt_list_item_test_size=0x7f070009;
        public static final int resources_name=0x7f070011;
        public static final int user_info_size=0x7f07000a;
        public static final int weibo_comment_content=0x7f07000f;
        public static final int weibo_comment_time=0x7f070010;
        public static final int weibo_comment_uname=0x7f07000e;
        public static final int weibo_content=0x7f07000c;
        public static final int weibo_creater_name=0x7f07000d;
        public static final int weibo_time=0x7f07000b;
    }
    public static final class drawable {
        public static final int add_icon=0x7f020000;
        public static final int appraise_item=0x7f020001;
        public static final int arrow=0x7f020002;
        public static final int back_button_bg=0x7f020003;
        public static final int back_normal_bg=0x7f020004;
        public static final int back_pressed_bg=0x7f020005;
        public static final int badsmile=0x7f020006;
        public static final int bank_card_payment=0x7f020007;
        public static final int bank_transfer=0x7f020008;
        public static final int beer=0x7f020009;
        public static final int bg_pop=0x7f02000a;
        public static final int biaoqing_bg=0x7f02000b;
        public static final int biggrin=0x7f02000c;
        public static final int binding_right=0x7f02000d;
        public static final int black_white_button_style=0x7f02000e;
        public static final int black_white_text_style=0x7f02000f;
        public static final int blue_button_normal=0x7f020010;
        public static final int blue_button_pressed=0x7f020011;
        public static final int blue_button_style=0x7f020012;
        public static final int btn_style_alert_dialog_background=0x7f020013;
        public static final int btn_style_alert_dialog_button=0x7f020014;
        public static final int btn_style_alert_dialog_button_normal=0x7f020015;
        public static final int btn_style_alert_dialog_button_pressed=0x7f020016;
        public static final int btn_style_alert_dialog_cancel=0x7f020017;
        public static final int btn_style_alert_dialog_cancel_normal=0x7f020018;
        public static final int btn_style_alert_dialog_special=0x7f020019;
        public static final int btn_style_alert_dialog_special_normal=0x7f02001a;
        public static final int btn_style_alert_dialog_special_pressed=0x7f02001b;
        public static final int cake=0x7f02001c;
        public static final int call=0x7f02001d;
        public static final int chat_from_bg=0x7f02001e;
        public static final int chat_in_voice=0x7f02001f;
        public static final int chat_out_voice=0x7f020020;
        public static final int chat_to_bg=0x7f020021;
        public static final int chatfrom_bg_focused=0x7f020022;
        public static final int chatfrom_bg_normal=0x7f020023;
        public static final int chatfrom_bg_pressed=0x7f020024;
        public static final int chatting_setmode_keyboard=0x7f020025;
        public static final int chatting_setmode_voice=0x7f020026;
        public static final int chatto_bg_focused=0x7f020027;
        public static final int chatto_bg_normal=0x7f020028;
        public static final int chatto_bg_pressed=0x7f020029;
        public static final int check_box_style=0x7f02002a;
        public static final int choose_item_selected=0x7f02002b;
        public static final int class_inform_icon=0x7f02002c;
        public static final int comment_options=0x7f02002d;
        public static final int common_checkbox_checked=0x7f02002e;
        public static final int common_checkbox_unchecked=0x7f02002f;
        public static final int common_defalt_bg=0x7f020030;
        public static final int contact_listitem=0x7f020031;
        public static final int create_weibo_normal_bg=0x7f020032;
        public static final int create_weibo_pressed_bg=0x7f020033;
        public static final int create_weibo_style=0x7f020034;
        public static final int cry=0x7f020035;
        public static final int cydq=0x7f020036;
        public static final int defalut=0x7f020037;
        public static final int default_head=0x7f020038;
        public static final int default_home_page_wallpaper=0x7f020039;
        public static final int default_personal_center_wallpaper=0x7f02003a;
        public static final int default_photo=0x7f02003b;
        public static final int dianping=0x7f02003c;
        public static final int download_image_fail=0x7f02003d;
        public static final int drop_down_list_arrow=0x7f02003e;
        public static final int edittext_down_bg=0x7f02003f;
        public static final int edittext_up_bg=0x7f020040;
        public static final int expression_bt=0x7f020041;
        public static final int favs_addto=0x7f020042;
        public static final int fendou=0x7f020043;
        public static final int funk=0x7f020044;
        public static final int go=0x7f020045;
        public static final int gou_normal=0x7f020046;
        public static final int gou_selected=0x7f020047;
        public static final int green_button_bg=0x7f020048;
        public static final int green_button_pressed_bg=0x7f020049;
        public static final int green_button_style=0x7f02004a;
        public static final int group_inform_icon=0x7f02004b;
        public static final int gxjd=0x7f02004c;
        public static final int ha=0x7f02004d;
        public static final int handshake=0x7f02004e;
        public static final int home_more=0x7f02004f;
        public static final int huffy=0x7f020050;
        public static final int hug=0x7f020051;
        public static final int ic_appraise=0x7f020052;
        public static final int ic_class_group=0x7f020053;
        public static final int ic_create_group=0x7f020054;
        public static final int ic_default_cover_resource=0x7f020055;
        public static final int ic_download_resource=0x7f020056;
        public static final int ic_home_page=0x7f020057;
        public static final int ic_launcher=0x7f020058;
        public static final int ic_my_create_group=0x7f020059;
        public static final int ic_notice_image=0x7f02005a;
        public static final int ic_other_create_group=0x7f02005b;
        public static final int ic_play_resource=0x7f02005c;
        public static final int ic_preference_single_normal=0x7f02005d;
        public static final int ic_preference_single_pressed=0x7f02005e;
        public static final int ic_preference_single_style=0x7f02005f;
        public static final int ic_pulltorefresh_arrow=0x7f020060;
        public static final int ic_pulltorefresh_arrow_up=0x7f020061;
        public static final int ic_recording=0x7f020062;
        public static final int ic_search_group=0x7f020063;
        public static final int ic_stop_download_resource=0x7f020064;
        public static final int ic_stop_or_play_resource=0x7f020065;
        public static final int ic_transparent=0x7f020066;
        public static final int info=0x7f020067;
        public static final int infoicon=0x7f020068;
        public static final int input=0x7f020069;
        public static final int iphone_style_bg=0x7f02006a;
        public static final int jiaoxue=0x7f02006b;
        public static final int jiujie=0x7f02006c;
        public static final int jyt_big_icon=0x7f02006d;
        public static final int jyt_hz=0x7f02006e;
        public static final int jyt_icon=0x7f02006f;
        public static final int jyt_logo=0x7f020070;
        public static final int jyt_middle_icon=0x7f020071;
        public static final int jyt_ratingbar=0x7f020072;
        public static final int jyt_ratingbar_yellow=0x7f020073;
        public static final int jyt_small_icon=0x7f020074;
        public static final int kiss=0x7f020075;
        public static final int ku=0x7f020076;
        public static final int lesson_item=0x7f020077;
        public static final int lesson_item_item=0x7f020078;
        public static final int lesson_item_press=0x7f020079;
        public static final int li_an_supermarket_payment=0x7f02007a;
        public static final int line=0x7f02007b;
        public static final int list_bottom_normal_bg=0x7f02007c;
        public static final int list_bottom_pressed_bg=0x7f02007d;
        public static final int list_bottom_style=0x7f02007e;
        public static final int list_middle_normal_bg=0x7f02007f;
        public static final int list_middle_pressed_bg=0x7f020080;
        public static final int list_middle_style=0x7f020081;
        public static final int list_select_bg=0x7f020082;
        public static final int list_top_normal_bg=0x7f020083;
        public static final int list_top_pressed_bg=0x7f020084;
        public static final int list_top_style=0x7f020085;
        public static final int loading_bg=0x7f020086;
        public static final int location_1=0x7f020087;
        public static final int location_2=0x7f020088;
        public static final int location_msg=0x7f020089;
        public static final int login_bg=0x7f02008a;
        public static final int lol=0x7f02008b;
        public static final int loveliness=0x7f02008c;
        public static final int mad=0x7f02008d;
        public static final int menu_button_bg=0x7f02008e;
        public static final int menu_normal_bg=0x7f02008f;
        public static final int menu_pressed_bg=0x7f020090;
        public static final int mm_contact_title=0x7f020091;
        public static final int mm_listitem_normal=0x7f020092;
        public static final int mm_listitem_pressed=0x7f020093;
        public static final int mm_listitem_simple=0x7f020094;
        public static final int mm_title_btn_normal=0x7f020095;
        public static final int mm_title_btn_pressed=0x7f020096;
        public static final int mobile_and_quick_payment=0x7f020097;
        public static final int moon=0x7f020098;
        public static final int mybutton_normal=0x7f020099;
        public static final int mybutton_pressed=0x7f02009a;
        public static final int network_error_bg=0x7f02009b;
        public static final int new_ver_icon=0x7f02009c;
        public static final int news_picture_test=0x7f02009d;
        public static final int no_find=0x7f02009e;
        public static final int nutritional_item_bg=0x7f02009f;
        public static final int ok=0x7f0200a0;
        public static final int page_focused=0x7f0200a1;
        public static final int page_unfocused=0x7f0200a2;
        public static final int photograph_icon=0x7f0200a3;
        public static final int pig=0x7f0200a4;
        public static final int play_pause_toggle_bg=0x7f0200a5;
        public static final int poi_mylocation=0x7f0200a6;
        public static final int poi_mylocation_btn=0x7f0200a7;
        public static final int point=0x7f0200a8;
        public static final int point_normal=0x7f0200a9;
        public static final int point_select=0x7f0200aa;
        public static final int popup=0x7f0200ab;
        public static final int prompt_messages=0x7f0200ac;
        public static final int qq_icon=0x7f0200ad;
        public static final int qqdialog_center=0x7f0200ae;
        public static final int qzone_header_defaultpassive_avatar=0x7f0200af;
        public static final int qzone_header_passive=0x7f0200b0;
        public static final int qzone_header_passivep=0x7f0200b1;
        public static final int rating_star_off=0x7f0200b2;
        public static final int rating_star_on=0x7f0200b3;
        public static final int ratingbar_yellow_off=0x7f0200b4;
        public static final int ratingbar_yellow_on=0x7f0200b5;
        public static final int read_inform_icon=0x7f0200b6;
        public static final int rearchbtn=0x7f0200b7;
        public static final int receive_news=0x7f0200b8;
        public static final int red_btn_normal_bg=0x7f0200b9;
        public static final int red_btn_pressed_bg=0x7f0200ba;
        public static final int red_button_style=0x7f0200bb;
        public static final int remittance_receipt_camana=0x7f0200bc;
        public static final int remittance_receipt_camana_bg=0x7f0200bd;
        public static final int remove_bg=0x7f0200be;
        public static final int research=0x7f0200bf;
        public static final int research_press=0x7f0200c0;
        public static final int resouce_bg=0x7f0200c1;
        public static final int resource_cheng=0x7f0200c2;
        public static final int resource_input=0x7f0200c3;
        public static final int resource_rightbutton=0x7f0200c4;
        public static final int resource_san=0x7f0200c5;
        public static final int resource_tang=0x7f0200c6;
        public static final int sad=0x7f0200c7;
        public static final int sanzijing=0x7f0200c8;
        public static final int sanzijing_press=0x7f0200c9;
        public static final int scrollbar_bg=0x7f0200ca;
        public static final int search_bar_bg=0x7f0200cb;
        public static final int search_bar_edit_bg=0x7f0200cc;
        public static final int search_bar_edit_normal=0x7f0200cd;
        public static final int search_bar_edit_pressed=0x7f0200ce;
        public static final int search_bar_icon_normal=0x7f0200cf;
        public static final int show_head_toast_bg=0x7f0200d0;
        public static final int shy=0x7f0200d1;
        public static final int sina_icon=0x7f0200d2;
        public static final int smile=0x7f0200d3;
        public static final int sweat=0x7f0200d4;
        public static final int system_notice=0x7f0200d5;
        public static final int tab_address_normal=0x7f0200d6;
        public static final int tab_address_pressed=0x7f0200d7;
        public static final int tab_group_mormal=0x7f0200d8;
        public static final int tab_group_normal=0x7f0200d9;
        public static final int tab_group_pressed=0x7f0200da;
        public static final int tab_settings_normal=0x7f0200db;
        public static final int tab_settings_pressed=0x7f0200dc;
        public static final int tab_unread_size_bg=0x7f0200dd;
        public static final int tab_weibo_normal=0x7f0200de;
        public static final int tab_weibo_pressed=0x7f0200df;
        public static final int tab_weixin_normal=0x7f0200e0;
        public static final int tab_weixin_pressed=0x7f0200e1;
        public static final int table_normal_bg=0x7f0200e2;
        public static final int table_selected_bg=0x7f0200e3;
        public static final int tabwidget_bg=0x7f0200e4;
        public static final int tencent_icon=0x7f0200e5;
        public static final int text_first_char_hint_bg=0x7f0200e6;
        public static final int tiaoxi=0x7f0200e7;
        public static final int time=0x7f0200e8;
        public static final int title=0x7f0200e9;
        public static final int title_bg=0x7f0200ea;
        public static final int titter=0x7f0200eb;
        public static final int tongue=0x7f0200ec;
        public static final int transmit_weibo_bg=0x7f0200ed;
        public static final int tssbs=0x7f0200ee;
        public static final int unread_inform_icon=0x7f0200ef;
        public static final int victory=0x7f0200f0;
        public static final int weibo_biaoqing_icon=0x7f0200f1;
        public static final int weibo_camera=0x7f0200f2;
        public static final int weibo_comments_bg=0x7f0200f3;
        public static final int weibo_delete_bg=0x7f0200f4;
        public static final int weibo_list_background_style=0x7f0200f5;
        public static final int weibo_list_normal=0x7f0200f6;
        public static final int weibo_list_pressed=0x7f0200f7;
        public static final int weibo_localphotoview=0x7f0200f8;
        public static final int weibo_photo_grid_normal=0x7f0200f9;
        public static final int weibo_share_bg=0x7f0200fa;
        public static final int welcome_bg=0x7f0200fb;
        public static final int with_me_bg_style=0x7f0200fc;
        public static final int yinshi=0x7f0200fd;
        public static final int yiwen=0x7f0200fe;
        public static final int yun=0x7f0200ff;
    }
    public static final class id {
        public static final int about_bt=0x7f0c00fc;
        public static final int account_ct=0x7f0c0002;
        public static final int account_lv=0x7f0c0066;
        public static final int add_address_bt=0x7f0c0040;
        public static final int add_image_bt=0x7f0c003d;
        public static final int add_photo_ib=0x7f0c0044;
        /**
         * 通信录
         */
        public static final int address_book=0x7f0c0006;
        /**
         * 通信录列表
         */
        public static final int addresslist=0x7f0c000a;
        public static final int agree_bt=0x7f0c008c;
        public static final int alipay_iv=0x7f0c011b;
        public static final int alipay_layout=0x7f0c011a;
        public static final int all_mambers_bt=0x7f0c0086;
        /**
         * 应用程序列表
         */
        public static final int app_grid=0x7f0c005d;
        public static final int appraiseDateFromTo=0x7f0c0178;
        public static final int appraiseValue=0x7f0c017f;
        public static final int appraise_content_et=0x7f0c0186;
        public static final int appraise_content_tv=0x7f0c0013;
        public static final int appraise_list=0x7f0c0173;
        public static final int appraise_lv=0x7f0c0177;
        public static final int appraise_name_tv=0x7f0c0184;
        public static final int appraise_title_tv=0x7f0c0011;
        public static final int assess_rb=0x7f0c000f;
        public static final int associated_with_me_bt_layout=0x7f0c007b;
        public static final int audio_name=0x7f0c0018;
        public static final int audio_resource_lv=0x7f0c0020;
        public static final int author_tv=0x7f0c0019;
        public static final int bank_card_iv=0x7f0c011d;
        public static final int bank_layout=0x7f0c011c;
        public static final int bank_transfer_receipt_iv=0x7f0c0121;
        public static final int bank_transfer_receipt_layout=0x7f0c0120;
        public static final int biaoqing_gv=0x7f0c006e;
        public static final int binding_account=0x7f0c012a;
        public static final int binding_qq_btn=0x7f0c0187;
        public static final int binding_sina_btn=0x7f0c018b;
        public static final int bmapsView=0x7f0c0109;
        public static final int body=0x7f0c010e;
        public static final int btn_camera=0x7f0c0064;
        public static final int btn_cancel=0x7f0c0162;
        public static final int btn_localphotoview=0x7f0c0063;
        public static final int btn_pick_face=0x7f0c0160;
        public static final int btn_pick_location=0x7f0c0161;
        public static final int btn_pick_my_photo=0x7f0c015f;
        public static final int btn_pick_photo=0x7f0c015e;
        public static final int btn_take_photo=0x7f0c015d;
        public static final int button1=0x7f0c010b;
        public static final int cancel_bt=0x7f0c0089;
        public static final int catalog=0x7f0c002e;
        public static final int category_tv=0x7f0c006f;
        public static final int change_pwd_bt=0x7f0c012b;
        public static final int change_word_voice=0x7f0c0045;
        public static final int chat_content_et=0x7f0c0047;
        public static final int chat_date_tv=0x7f0c0057;
        public static final int chat_head_iv=0x7f0c004e;
        public static final int chat_image_iv=0x7f0c0051;
        public static final int chat_iv=0x7f0c00a8;
        /**
         * 聊天列表
         */
        public static final int chat_lv=0x7f0c0043;
        public static final int chat_map=0x7f0c0052;
        public static final int chat_map_image=0x7f0c0053;
        public static final int chat_map_location=0x7f0c0054;
        public static final int chat_msg_tv=0x7f0c0050;
        public static final int chat_send_bt=0x7f0c0048;
        public static final int chat_size_tv=0x7f0c00aa;
        public static final int chatting_records_tv=0x7f0c0058;
        public static final int check_all_cv=0x7f0c0174;
        public static final int child_tv=0x7f0c013f;
        public static final int circle_view=0x7f0c009a;
        public static final int class_go_iv=0x7f0c00cc;
        public static final int class_group_bt_layout=0x7f0c007c;
        public static final int class_inform_title_tv=0x7f0c00cb;
        public static final int class_layout=0x7f0c0128;
        public static final int class_lesson=0x7f0c0129;
        public static final int class_logo_iv=0x7f0c00c9;
        public static final int class_message_layout=0x7f0c00c8;
        public static final int class_message_size_tv=0x7f0c00ca;
        public static final int class_name_tv=0x7f0c00a7;
        public static final int class_tv=0x7f0c0196;
        public static final int comment_content_et=0x7f0c003c;
        public static final int comment_lv=0x7f0c003b;
        public static final int comment_tv=0x7f0c018e;
        public static final int comments_cb=0x7f0c01ae;
        public static final int comments_layout=0x7f0c01ad;
        public static final int common_appraise_content_ib=0x7f0c0185;
        public static final int compress_images_select=0x7f0c0166;
        public static final int content_layout=0x7f0c00b2;
        public static final int content_lv=0x7f0c019f;
        public static final int content_tv=0x7f0c003a;
        public static final int cover_iv=0x7f0c0017;
        public static final int create_time_tv=0x7f0c0083;
        public static final int creater_tv=0x7f0c0179;
        public static final int creator_tv=0x7f0c0080;
        public static final int current_member_tv=0x7f0c0082;
        public static final int cursor_iv=0x7f0c018f;
        public static final int date_layout=0x7f0c0099;
        public static final int date_tv=0x7f0c0071;
        public static final int datetime_tv=0x7f0c0117;
        public static final int delete_cb=0x7f0c01aa;
        public static final int delete_layout=0x7f0c01a9;
        public static final int describe_tv=0x7f0c0084;
        public static final int details_tv=0x7f0c010f;
        public static final int download_layout=0x7f0c001c;
        public static final int download_size_tv=0x7f0c001e;
        public static final int download_tv=0x7f0c001d;
        public static final int downloading_layout=0x7f0c0170;
        public static final int drop_down_list_footer_button=0x7f0c0068;
        public static final int drop_down_list_footer_progress_bar=0x7f0c0067;
        public static final int drop_down_list_header_default_text=0x7f0c006c;
        public static final int drop_down_list_header_default_text_layout=0x7f0c006a;
        public static final int drop_down_list_header_image=0x7f0c006b;
        public static final int drop_down_list_header_progress_bar=0x7f0c0069;
        public static final int drop_down_list_header_second_text=0x7f0c006d;
        public static final int duration_tv=0x7f0c001a;
        public static final int edit_biaoqing=0x7f0c0065;
        /**
         * 输入等待发送的微博
         */
        public static final int edit_microblog_et=0x7f0c0061;
        public static final int email_layout=0x7f0c0192;
        public static final int email_tv=0x7f0c0193;
        public static final int empty_chat_record_bt=0x7f0c016b;
        public static final int exist_img_iv=0x7f0c009e;
        public static final int exit_app=0x7f0c01b2;
        public static final int exit_bt=0x7f0c016d;
        public static final int faceImg=0x7f0c017d;
        public static final int face_iv=0x7f0c0118;
        /**
         * 表情列表
         */
        public static final int face_view=0x7f0c004b;
        public static final int file_size_tv=0x7f0c0100;
        public static final int food_go_iv=0x7f0c00d1;
        public static final int food_inform_title_tv=0x7f0c00d0;
        /**
         * 营养资讯listItem
         */
        public static final int food_list_details_layout=0x7f0c0072;
        public static final int food_logo_iv=0x7f0c00ce;
        public static final int food_message_layout=0x7f0c00cd;
        public static final int food_message_size_tv=0x7f0c00cf;
        public static final int go_iv=0x7f0c0098;
        public static final int gridview=0x7f0c0075;
        public static final int group_create_bt=0x7f0c0079;
        public static final int group_creator_tv=0x7f0c0087;
        public static final int group_desc_et=0x7f0c0078;
        public static final int group_go_iv=0x7f0c00c7;
        public static final int group_inform_title_tv=0x7f0c00c6;
        public static final int group_logo_iv=0x7f0c00c4;
        public static final int group_members_lv=0x7f0c008b;
        public static final int group_message_layout=0x7f0c00c3;
        public static final int group_message_size_tv=0x7f0c00c5;
        public static final int group_name_et=0x7f0c0077;
        public static final int group_name_tv=0x7f0c007f;
        public static final int group_tiao=0x7f0c00a2;
        public static final int group_view=0x7f0c0007;
        public static final int head_arrowImageView=0x7f0c0133;
        public static final int head_contentLayout=0x7f0c0132;
        public static final int head_iv=0x7f0c01b0;
        public static final int head_lastUpdatedTextView=0x7f0c0136;
        public static final int head_portrait=0x7f0c00a6;
        public static final int head_portrait_iv=0x7f0c000d;
        public static final int head_portrait_tv=0x7f0c0124;
        public static final int head_progressBar=0x7f0c0134;
        public static final int head_tipsTextView=0x7f0c0135;
        public static final int help_bt=0x7f0c00fa;
        public static final int hint_ctv=0x7f0c0112;
        public static final int home_comm=0x7f0c0005;
        public static final int home_page=0x7f0c0004;
        public static final int icon_iv=0x7f0c0199;
        public static final int id_tv=0x7f0c0125;
        public static final int image=0x7f0c0176;
        public static final int imageView=0x7f0c00b9;
        public static final int image_height_tv=0x7f0c0060;
        public static final int img_text_arrows_layout=0x7f0c00b4;
        public static final int img_text_arrows_view=0x7f0c0102;
        public static final int imgv_weibophoto=0x7f0c01af;
        public static final int index_tv=0x7f0c00b3;
        public static final int info=0x7f0c00ba;
        public static final int info_tv=0x7f0c00fe;
        public static final int inform_lv=0x7f0c0070;
        public static final int inform_title_tv=0x7f0c0097;
        public static final int inform_tv=0x7f0c0095;
        public static final int invite_others_bt=0x7f0c0085;
        public static final int issue_bt=0x7f0c005f;
        public static final int item=0x7f0c002f;
        public static final int item_null=0x7f0c00ea;
        public static final int iv=0x7f0c019c;
        public static final int jyt_audio_layout=0x7f0c00e6;
        public static final int jyt_go_iv=0x7f0c00b8;
        public static final int jyt_guoxue_layout=0x7f0c00e9;
        public static final int jyt_hz_iv=0x7f0c00f2;
        public static final int jyt_icon_biv=0x7f0c00f3;
        public static final int jyt_inform_title_tv=0x7f0c00b7;
        /**
         * 教育通listItem
         */
        public static final int jyt_logo_iv=0x7f0c00b5;
        public static final int jyt_message_layout=0x7f0c00c2;
        public static final int jyt_message_size_tv=0x7f0c00b6;
        public static final int jyt_pay_head=0x7f0c0119;
        public static final int jyt_resource_go_iv=0x7f0c00e8;
        public static final int jyt_resource_title_tv=0x7f0c00e7;
        public static final int level_rb=0x7f0c0012;
        public static final int li_an_iv=0x7f0c011f;
        public static final int lian_layout=0x7f0c011e;
        public static final int list=0x7f0c0036;
        public static final int listView=0x7f0c0074;
        public static final int listview=0x7f0c0108;
        public static final int ll=0x7f0c00a5;
        public static final int loadingLay=0x7f0c0073;
        public static final int loading_tv=0x7f0c019b;
        public static final int login_bt=0x7f0c00f6;
        public static final int login_view=0x7f0c00f1;
        public static final int logo_iv=0x7f0c0096;
        public static final int main_pull_refresh_view=0x7f0c001f;
        public static final int member_max_tv=0x7f0c0081;
        public static final int menu_bt=0x7f0c00ad;
        public static final int menu_tv=0x7f0c0140;
        public static final int message=0x7f0c012f;
        public static final int message_layout=0x7f0c004f;
        /**
         * 消息列表View
         */
        public static final int message_lv=0x7f0c0094;
        public static final int message_size_tv=0x7f0c0181;
        public static final int message_tab_iv=0x7f0c0114;
        public static final int message_tv=0x7f0c0171;
        public static final int mlistview=0x7f0c0035;
        public static final int msg_list_lv=0x7f0c00ff;
        public static final int multiple_cb=0x7f0c017c;
        public static final int myTextView1=0x7f0c0197;
        public static final int myVideoView=0x7f0c0198;
        public static final int my_group_lv=0x7f0c008d;
        public static final int mylocation_poi=0x7f0c010a;
        public static final int name_tv=0x7f0c0038;
        public static final int network_error_bt=0x7f0c00b0;
        public static final int new_group_bt_layout=0x7f0c007d;
        public static final int new_pwd_et=0x7f0c002c;
        public static final int notice_content_et=0x7f0c005a;
        public static final int notice_content_layout=0x7f0c009d;
        public static final int notice_detail_layout=0x7f0c0113;
        public static final int notice_details_tv=0x7f0c00a0;
        public static final int notice_img_iv=0x7f0c009b;
        public static final int notice_lv=0x7f0c00af;
        public static final int notice_title_et=0x7f0c0059;
        public static final int notice_title_tv=0x7f0c009f;
        public static final int notifincation_info_layout=0x7f0c00fd;
        public static final int num=0x7f0c00bb;
        public static final int official_homepage_bt=0x7f0c0167;
        public static final int ok_bt=0x7f0c0088;
        public static final int old_pwd_et=0x7f0c002b;
        public static final int other_card_tv=0x7f0c00bf;
        public static final int other_phone_et=0x7f0c0023;
        public static final int pay_bt=0x7f0c00f9;
        public static final int payment_bank_name_tv=0x7f0c0025;
        public static final int percent_pb=0x7f0c001b;
        public static final int phone_tv=0x7f0c0191;
        public static final int photo_iv=0x7f0c016e;
        public static final int photo_layout=0x7f0c005b;
        public static final int photo_size_tv=0x7f0c005c;
        public static final int photograph_bt=0x7f0c00ae;
        public static final int photograph_layout=0x7f0c012d;
        public static final int photos_gv=0x7f0c005e;
        public static final int play_stop_tb=0x7f0c0101;
        public static final int pop_layout=0x7f0c015c;
        public static final int progress=0x7f0c012e;
        public static final int progress_layout=0x7f0c019a;
        public static final int progress_number=0x7f0c0131;
        public static final int progress_percent=0x7f0c0130;
        public static final int prompt_message_tv=0x7f0c000b;
        public static final int promulgator_tv=0x7f0c0015;
        public static final int pts=0x7f0c00be;
        public static final int pull_to_load_image=0x7f0c0139;
        public static final int pull_to_load_progress=0x7f0c0138;
        public static final int pull_to_load_text=0x7f0c013a;
        public static final int pull_to_refresh_header=0x7f0c0137;
        public static final int pull_to_refresh_image=0x7f0c013c;
        public static final int pull_to_refresh_progress=0x7f0c013b;
        public static final int pull_to_refresh_text=0x7f0c013d;
        public static final int pull_to_refresh_updated_at=0x7f0c013e;
        public static final int qq_isright_iv=0x7f0c0188;
        public static final int rearch_list=0x7f0c0151;
        public static final int receive_news_layout=0x7f0c0091;
        public static final int receive_news_pb=0x7f0c0092;
        public static final int receive_tv=0x7f0c0093;
        public static final int receiving_layout=0x7f0c0055;
        public static final int receiving_pb=0x7f0c0056;
        public static final int recorder_bt=0x7f0c004a;
        public static final int recorder_layout=0x7f0c004c;
        public static final int refues_bt=0x7f0c0076;
        public static final int release_time_tv=0x7f0c0016;
        public static final int reload_iv=0x7f0c019d;
        public static final int remittance_receipt_camana_iv=0x7f0c0022;
        public static final int remittance_receipt_iv=0x7f0c0021;
        public static final int remittor_name_et=0x7f0c0024;
        public static final int remove_bt=0x7f0c016f;
        public static final int remove_friend_bt=0x7f0c0041;
        public static final int remove_member_bt=0x7f0c008a;
        public static final int renew_bt=0x7f0c012c;
        public static final int repeat_new_pwd_et=0x7f0c002d;
        public static final int res_chengpinyin=0x7f0c0141;
        public static final int res_chengyu=0x7f0c0142;
        public static final int res_chengyu_chu=0x7f0c0144;
        public static final int res_chengyu_dian=0x7f0c0143;
        public static final int res_chengyu_li=0x7f0c0145;
        public static final int res_sanpinyin2=0x7f0c0148;
        public static final int res_sanpinyin3=0x7f0c014a;
        public static final int res_sanpinyin_1=0x7f0c0146;
        public static final int res_sanpinyin_4=0x7f0c014c;
        public static final int res_sanzi=0x7f0c0147;
        public static final int res_sanzi2=0x7f0c0149;
        public static final int res_sanzi3=0x7f0c014b;
        public static final int res_sanzi4=0x7f0c014d;
        public static final int resouce_chengyu=0x7f0c008f;
        public static final int resouce_sanzijing=0x7f0c0090;
        public static final int resouce_tangshi=0x7f0c008e;
        public static final int resource_item_vp=0x7f0c00bd;
        public static final int rg=0x7f0c00c1;
        public static final int school_info_lv=0x7f0c0194;
        public static final int school_layout=0x7f0c0126;
        public static final int school_name_tv=0x7f0c0127;
        public static final int school_tv=0x7f0c0195;
        public static final int score_rb=0x7f0c017a;
        public static final int search_chenyu_btn=0x7f0c0033;
        public static final int search_chenyu_et=0x7f0c0031;
        public static final int search_chenyu_lv=0x7f0c0034;
        public static final int search_content_lv=0x7f0c015b;
        public static final int search_et=0x7f0c0009;
        public static final int search_group_bt_layout=0x7f0c007e;
        public static final int search_remove=0x7f0c0032;
        public static final int selectImage=0x7f0c00bc;
        public static final int select_child=0x7f0c0155;
        public static final int select_menu=0x7f0c0154;
        public static final int select_menu_ln=0x7f0c0153;
        public static final int select_no_find=0x7f0c0152;
        public static final int selected_cb=0x7f0c0010;
        public static final int send_fail_tv=0x7f0c0115;
        public static final int send_time_tv=0x7f0c00a1;
        public static final int sender_name_tv=0x7f0c0116;
        public static final int sender_tv=0x7f0c009c;
        public static final int serial_et=0x7f0c0026;
        public static final int settings=0x7f0c0008;
        public static final int sex_tv=0x7f0c0122;
        public static final int share_cb=0x7f0c01ac;
        public static final int share_layout=0x7f0c01ab;
        public static final int show_icon_cv=0x7f0c0165;
        public static final int show_image_gv=0x7f0c01a3;
        public static final int show_notice_vp=0x7f0c00b1;
        public static final int show_time_tv=0x7f0c004d;
        public static final int show_ver_iv=0x7f0c016a;
        public static final int sideBar=0x7f0c0037;
        public static final int signing_go_iv=0x7f0c00e0;
        public static final int signing_layout=0x7f0c00dc;
        public static final int signing_list_layout=0x7f0c00e1;
        public static final int signing_list_logo_iv=0x7f0c00e2;
        public static final int signing_list_size_tv=0x7f0c00e3;
        public static final int signing_list_title_tv=0x7f0c00e4;
        public static final int signing_logo_iv=0x7f0c00dd;
        public static final int signing_lsit_go_iv=0x7f0c00e5;
        public static final int signing_message_size_tv=0x7f0c00de;
        public static final int signing_title_tv=0x7f0c00df;
        public static final int sina_isright_iv=0x7f0c018c;
        public static final int student_go_iv=0x7f0c00d6;
        public static final int student_inform_title_tv=0x7f0c00d5;
        public static final int student_logo_iv=0x7f0c00d3;
        public static final int student_message_layout=0x7f0c00d2;
        public static final int student_message_size_tv=0x7f0c00d4;
        public static final int stuentlistdiv=0x7f0c017b;
        public static final int submit_bt=0x7f0c0027;
        public static final int system_iv=0x7f0c00a9;
        public static final int system_msg_size_tv=0x7f0c00ab;
        public static final int tab_icon=0x7f0c0180;
        public static final int tab_label=0x7f0c0182;
        /**
         * 主页面 Tab Host
         */
        public static final int tabhost=0x7f0c0003;
        public static final int tang_X=0x7f0c014f;
        public static final int tang_annotation=0x7f0c0159;
        public static final int tang_author=0x7f0c0157;
        public static final int tang_content=0x7f0c0158;
        public static final int tang_research=0x7f0c0150;
        public static final int tang_research_input=0x7f0c014e;
        public static final int tang_title=0x7f0c0156;
        public static final int tangshi_other=0x7f0c015a;
        public static final int teach_contents_tv=0x7f0c0183;
        public static final int teach_go_iv=0x7f0c00db;
        public static final int teach_inform_title_tv=0x7f0c00da;
        public static final int teach_logo_iv=0x7f0c00d8;
        public static final int teach_message_layout=0x7f0c00d7;
        public static final int teach_message_size_tv=0x7f0c00d9;
        public static final int tencent_binding_btn=0x7f0c0189;
        public static final int tencent_isright_iv=0x7f0c018a;
        public static final int test0=0x7f0c00eb;
        public static final int test1=0x7f0c00ec;
        public static final int test2=0x7f0c00ed;
        public static final int test3=0x7f0c00ee;
        public static final int test4=0x7f0c00ef;
        public static final int test5=0x7f0c00f0;
        public static final int test_update_infromation=0x7f0c0001;
        public static final int text_first_char_hint=0x7f0c000c;
        public static final int text_location=0x7f0c010c;
        public static final int time_remaining_tv=0x7f0c00c0;
        public static final int time_tv=0x7f0c0039;
        public static final int title=0x7f0c0030;
        public static final int titleTextView=0x7f0c010d;
        public static final int title_layout=0x7f0c00ac;
        public static final int title_left_bt=0x7f0c0028;
        public static final int title_message_tv=0x7f0c0029;
        public static final int title_right_bt=0x7f0c002a;
        public static final int title_tv=0x7f0c0014;
        public static final int titleview=0x7f0c0042;
        public static final int transmit_weibo_content_tv=0x7f0c01a2;
        public static final int transmit_weibo_layout=0x7f0c01a1;
        public static final int transpond_tv=0x7f0c018d;
        public static final int tv=0x7f0c0062;
        public static final int update_app_bt=0x7f0c0111;
        public static final int update_app_layout=0x7f0c0168;
        public static final int update_tv=0x7f0c0169;
        public static final int user_id_et=0x7f0c00f4;
        public static final int user_id_layout=0x7f0c0123;
        public static final int user_info_view=0x7f0c003f;
        public static final int user_name_tv=0x7f0c000e;
        public static final int user_pwd_et=0x7f0c00f5;
        public static final int username=0x7f0c017e;
        public static final int ver_cede_tv=0x7f0c0110;
        public static final int version_information_tv=0x7f0c0000;
        public static final int vibration_remind_cv=0x7f0c0164;
        public static final int view_pager=0x7f0c0190;
        public static final int view_pager_index=0x7f0c0172;
        public static final int viewpager=0x7f0c00a4;
        public static final int visit_web_bt=0x7f0c00fb;
        public static final int voice_layout=0x7f0c0049;
        public static final int voice_reminder_cv=0x7f0c0163;
        public static final int wait_list_view=0x7f0c0175;
        public static final int wait_message=0x7f0c019e;
        public static final int wallpaper_iv=0x7f0c00a3;
        public static final int web_back=0x7f0c00f7;
        public static final int webview=0x7f0c00f8;
        public static final int weekFive=0x7f0c0107;
        public static final int weekFour=0x7f0c0106;
        public static final int weekOne=0x7f0c0103;
        public static final int weekThree=0x7f0c0105;
        public static final int weekTwo=0x7f0c0104;
        public static final int weibo_bt_layout=0x7f0c007a;
        public static final int weibo_content_tv=0x7f0c01a0;
        public static final int weibo_content_view=0x7f0c01a7;
        public static final int weibo_lv=0x7f0c01a4;
        public static final int weibo_options_view=0x7f0c01a8;
        public static final int weibo_userinfo_view=0x7f0c01a6;
        public static final int welcome_bg_iv=0x7f0c01b1;
        public static final int wipe_cache_bt=0x7f0c016c;
        public static final int with_me_layout=0x7f0c01a5;
        public static final int word_layout=0x7f0c0046;
        public static final int word_number_tv=0x7f0c003e;
    }
    public static final class integer {
        public static final int appraiseValue=0x7f0a0000;
        public static final int notice_max_image_size=0x7f0a0002;
        public static final int weibophotoMaxSize=0x7f0a0001;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int account_listview_item=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int address_book=0x7f030003;
        public static final int address_list_item=0x7f030004;
        public static final int appraise_content_adapter_item=0x7f030005;
        public static final int appraise_list_head=0x7f030006;
        public static final int audio_resource_item=0x7f030007;
        public static final int audio_resource_view=0x7f030008;
        public static final int bank_remittance_receipts_activity=0x7f030009;
        public static final int base_title=0x7f03000a;
        public static final int change_pwd_activity=0x7f03000b;
        public static final int chengyu_head=0x7f03000c;
        public static final int chengyu_item=0x7f03000d;
        public static final int chengyu_list_position=0x7f03000e;
        public static final int chengyu_select=0x7f03000f;
        public static final int comment__item=0x7f030010;
        public static final int comment_activity=0x7f030011;
        public static final int comment_view=0x7f030012;
        public static final int contact_add_activity=0x7f030013;
        public static final int contact_chat_activity=0x7f030014;
        public static final int contact_chat_in_item=0x7f030015;
        public static final int contact_chat_out_item=0x7f030016;
        public static final int create_notice_activity=0x7f030017;
        public static final int create_weibo_activity=0x7f030018;
        public static final int default_account_activity=0x7f030019;
        public static final int drop_down_list_footer=0x7f03001a;
        public static final int drop_down_list_header=0x7f03001b;
        public static final int expressions_view=0x7f03001c;
        public static final int face_view=0x7f03001d;
        public static final int food_detail_layout=0x7f03001e;
        public static final int food_list_details_activity=0x7f03001f;
        public static final int food_list_details_item=0x7f030020;
        public static final int foot_list_details_head=0x7f030021;
        public static final int fragment_photofolder=0x7f030022;
        public static final int fragment_photoselect=0x7f030023;
        public static final int friend_request_activity=0x7f030024;
        public static final int grid1=0x7f030025;
        public static final int group_create_activity=0x7f030026;
        public static final int group_header_view=0x7f030027;
        public static final int group_info_activity=0x7f030028;
        public static final int group_join_activity=0x7f030029;
        public static final int group_member_info_activity=0x7f03002a;
        public static final int group_members_activity=0x7f03002b;
        public static final int group_members_item=0x7f03002c;
        public static final int group_request_add_activity=0x7f03002d;
        public static final int group_view=0x7f03002e;
        public static final int guoxue_resource=0x7f03002f;
        public static final int home_comm=0x7f030030;
        public static final int home_comm_inform_item=0x7f030031;
        public static final int home_comm_message_item=0x7f030032;
        public static final int home_page_adapter_item=0x7f030033;
        public static final int home_page_head_view=0x7f030034;
        public static final int home_page_view=0x7f030035;
        public static final int image_notice_detail_activity=0x7f030036;
        public static final int img_text_arrows=0x7f030037;
        public static final int inform_activity=0x7f030038;
        public static final int invite_others_activity=0x7f030039;
        public static final int item_photofolder=0x7f03003a;
        public static final int item_selectphoto=0x7f03003b;
        public static final int jyt_audio_activity=0x7f03003c;
        public static final int jyt_pay_list_foot=0x7f03003d;
        public static final int jyt_pay_list_head=0x7f03003e;
        public static final int jyt_pay_list_head_layout=0x7f03003f;
        public static final int jyt_system_message_layout=0x7f030040;
        public static final int jyt_system_message_view=0x7f030041;
        /**
         * 课程
         */
        public static final int lesson_tiem=0x7f030042;
        public static final int login_activity=0x7f030043;
        public static final int login_tencent=0x7f030044;
        public static final int menu_dialog_view=0x7f030045;
        public static final int message_list_activity=0x7f030046;
        public static final int my_download_item=0x7f030047;
        public static final int my_group_itme=0x7f030048;
        public static final int my_lessons=0x7f030049;
        public static final int my_location=0x7f03004a;
        public static final int my_location_pop=0x7f03004b;
        public static final int my_location_pop2=0x7f03004c;
        public static final int my_location_show=0x7f03004d;
        public static final int my_photos=0x7f03004e;
        public static final int new_ver_avtivity=0x7f03004f;
        public static final int new_ver_dialog=0x7f030050;
        public static final int no_images_notice_detail_activity=0x7f030051;
        public static final int notice_detail_activity=0x7f030052;
        public static final int notice_list_activity=0x7f030053;
        public static final int notice_list_item=0x7f030054;
        public static final int notification_info_item=0x7f030055;
        public static final int payment_activity=0x7f030056;
        public static final int personal_center_activity=0x7f030057;
        public static final int photograph_view=0x7f030058;
        public static final int progress_dialog=0x7f030059;
        public static final int progress_horizontal_dialog=0x7f03005a;
        public static final int pull_refresh_head=0x7f03005b;
        public static final int refresh_footer=0x7f03005c;
        public static final int refresh_header=0x7f03005d;
        public static final int resouce_child_list=0x7f03005e;
        public static final int resouce_menu_list=0x7f03005f;
        public static final int resource_cheng=0x7f030060;
        public static final int resource_san=0x7f030061;
        public static final int resource_select=0x7f030062;
        public static final int resource_tang=0x7f030063;
        public static final int search_activity=0x7f030064;
        public static final int search_item_view=0x7f030065;
        public static final int select_pic_poput_window=0x7f030066;
        public static final int settings_view=0x7f030067;
        public static final int show_photo_dialog_view=0x7f030068;
        public static final int show_weibo_photos_activity=0x7f030069;
        public static final int signing_activity=0x7f03006a;
        public static final int signing_list_activity=0x7f03006b;
        public static final int single_expression=0x7f03006c;
        public static final int student_appraise_details_activity=0x7f03006d;
        public static final int student_appraise_list_activity=0x7f03006e;
        public static final int student_appraise_list_item=0x7f03006f;
        public static final int student_appraise_studentlist=0x7f030070;
        public static final int tabwidget_view=0x7f030071;
        public static final int teach_content_detail_item=0x7f030072;
        public static final int teacher_appraise_items=0x7f030073;
        public static final int teacher_appraise_list_activity=0x7f030074;
        public static final int thirdlogin_activity=0x7f030075;
        public static final int title_linearlayout=0x7f030076;
        public static final int transparent_view=0x7f030077;
        public static final int transpond_comment_view=0x7f030078;
        public static final int user_head_view=0x7f030079;
        public static final int user_info_view=0x7f03007a;
        public static final int user_school_info_item=0x7f03007b;
        public static final int video_activity=0x7f03007c;
        public static final int video_item_layout=0x7f03007d;
        public static final int viewpager_item_layout=0x7f03007e;
        public static final int wait_dialog_view=0x7f03007f;
        public static final int wait_list_layout=0x7f030080;
        public static final int weibo_content_view=0x7f030081;
        public static final int weibo_main_activity=0x7f030082;
        public static final int weibo_main_item_view=0x7f030083;
        public static final int weibo_options_view=0x7f030084;
        public static final int weibo_photo_item=0x7f030085;
        public static final int weibo_userinfo_view=0x7f030086;
        public static final int welcome_activity=0x7f030087;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class raw {
        public static final int chat_sound=0x7f050000;
        public static final int notification_sound=0x7f050001;
        public static final int playend=0x7f050002;
    }
    public static final class string {
        public static final int DialogClose=0x7f080049;
        /**
         * About
         */
        public static final int about=0x7f080041;
        public static final int about_home_comm=0x7f080032;
        public static final int accept_invitation=0x7f080021;
        public static final int account_number=0x7f0800a3;
        public static final int action_settings=0x7f080009;
        public static final int add=0x7f080028;
        public static final int add_address=0x7f080057;
        public static final int add_friends=0x7f08006d;
        public static final int address_book=0x7f080017;
        public static final int affirm_remove=0x7f080042;
        public static final int agree=0x7f080020;
        public static final int alipay=0x7f080072;
        public static final int alipay_pay=0x7f080089;
        public static final int all_members=0x7f080050;
        public static final int app_name=0x7f080008;
        public static final int appraise_content=0x7f08003c;
        public static final int appraise_sub_title=0x7f08005d;
        public static final int associated_with_me=0x7f080087;
        public static final int back=0x7f080014;
        public static final int bank_card_payment=0x7f0800ac;
        public static final int bank_card_payment_explain=0x7f0800ad;
        public static final int bank_remittance_receipts=0x7f0800b2;
        public static final int bank_remittance_receipts_explain=0x7f0800b7;
        public static final int bank_transfer=0x7f0800b0;
        public static final int bank_transfer_explain=0x7f0800b1;
        public static final int binding_account=0x7f0800a0;
        public static final int cancel=0x7f08000b;
        public static final int change_password=0x7f08009f;
        public static final int chat_history=0x7f08005b;
        public static final int check_all=0x7f08006f;
        public static final int check_sign_failed=0x7f08007e;
        public static final int class_and_grade=0x7f0800a4;
        public static final int class_group=0x7f080045;
        public static final int class_inform=0x7f08001c;
        public static final int class_lessons=0x7f0800a1;
        public static final int common_appraise=0x7f08003d;
        public static final int compress_images_select=0x7f080030;
        public static final int compress_images_tomast=0x7f080031;
        public static final int confirm_install=0x7f08007d;
        public static final int confirm_install_hint=0x7f08007c;
        public static final int content=0x7f080063;
        public static final int copyright_information=0x7f080085;
        public static final int create_group=0x7f080043;
        public static final int default_account=0x7f080066;
        public static final int default_describe=0x7f08001f;
        public static final int default_name=0x7f08001e;
        public static final int delete_group=0x7f080051;
        public static final int details=0x7f08005a;
        public static final int do_not_show_again=0x7f080081;
        public static final int downloading=0x7f08009a;
        public static final int drop_down_list_footer_default_text=0x7f080004;
        public static final int drop_down_list_footer_loading_text=0x7f080005;
        public static final int drop_down_list_footer_no_more_text=0x7f080006;
        public static final int drop_down_list_header_default_text=0x7f080000;
        public static final int drop_down_list_header_loading_text=0x7f080003;
        public static final int drop_down_list_header_pull_text=0x7f080001;
        public static final int drop_down_list_header_release_text=0x7f080002;
        public static final int empty_chat_record=0x7f080033;
        public static final int enter=0x7f08000a;
        public static final int enter_phone_number=0x7f080075;
        public static final int exit=0x7f080034;
        public static final int exit_app=0x7f080035;
        public static final int exit_group=0x7f08004e;
        public static final int expression=0x7f080038;
        public static final int food_list=0x7f08001d;
        public static final int forward_to_my_weibo=0x7f080093;
        public static final int friend_request=0x7f08005c;
        public static final int group=0x7f080018;
        public static final int group_create=0x7f08004c;
        public static final int group_desc=0x7f08004b;
        public static final int group_info=0x7f08004d;
        public static final int group_name=0x7f08004a;
        public static final int head_portrait=0x7f080068;
        public static final int help=0x7f08008c;
        public static final int home_comm=0x7f080015;
        public static final int home_comm_number=0x7f08002a;
        public static final int home_page=0x7f0800a5;
        public static final int image_content=0x7f080007;
        public static final int input_content=0x7f08000d;
        public static final int invite=0x7f080055;
        public static final int invite_others=0x7f08004f;
        public static final int issue=0x7f080025;
        public static final int item_of_payment=0x7f080080;
        public static final int jyt_explain=0x7f080086;
        public static final int li_an_supermarket_payment=0x7f0800ae;
        public static final int li_an_supermarket_payment_explain=0x7f0800af;
        public static final int loading=0x7f08008e;
        public static final int location=0x7f0800bb;
        public static final int location_error=0x7f0800bd;
        public static final int location_title_own=0x7f0800be;
        public static final int location_title_see=0x7f0800bf;
        public static final int location_wait=0x7f0800bc;
        public static final int logging=0x7f08000c;
        public static final int login_error_prompt=0x7f080011;
        public static final int login_id=0x7f08000f;
        public static final int login_pwd=0x7f080010;
        public static final int logout=0x7f080036;
        public static final int me=0x7f08008f;
        public static final int menu=0x7f0800a7;
        public static final int message=0x7f08002c;
        public static final int message_reminder=0x7f080067;
        public static final int microblog_content=0x7f080037;
        public static final int mobile_and_quick_payment=0x7f0800aa;
        public static final int mobile_and_quick_payment_explain=0x7f0800ab;
        public static final int mode_of_payment=0x7f08008a;
        public static final int new_inform=0x7f080023;
        public static final int new_teach=0x7f080026;
        public static final int new_weibo=0x7f080040;
        public static final int notice_content=0x7f08003a;
        public static final int notice_title=0x7f080039;
        public static final int official_homepage=0x7f08008d;
        public static final int ok=0x7f08003f;
        public static final int other=0x7f080077;
        public static final int page1=0x7f080046;
        public static final int page2=0x7f080047;
        public static final int page3=0x7f080048;
        public static final int page4=0x7f080058;
        public static final int page5=0x7f080059;
        public static final int pay=0x7f080073;
        public static final int pay_help=0x7f080088;
        public static final int pay_the_way=0x7f08008b;
        public static final int payment_bank=0x7f0800b4;
        public static final int payment_center=0x7f0800a8;
        public static final int payment_instructions=0x7f080074;
        public static final int personal_center=0x7f08009e;
        public static final int personal_details=0x7f080064;
        public static final int personal_weibo=0x7f080079;
        public static final int phone_number=0x7f08002b;
        public static final int photo_delete=0x7f080053;
        public static final int photograph=0x7f08001a;
        public static final int prepaid_number=0x7f08007f;
        public static final int promulgator=0x7f080090;
        public static final int pull_to_refresh_footer_pull_label=0x7f080098;
        public static final int pull_to_refresh_footer_refreshing_label=0x7f080099;
        public static final int pull_to_refresh_footer_release_label=0x7f080097;
        public static final int pull_to_refresh_pull_label=0x7f080094;
        public static final int pull_to_refresh_refreshing_label=0x7f080096;
        public static final int pull_to_refresh_release_label=0x7f080095;
        public static final int pwd=0x7f080065;
        public static final int recharge=0x7f080076;
        public static final int rechargeable_card=0x7f0800b8;
        public static final int rechargeable_card_explain=0x7f0800b9;
        public static final int rechargeable_card_password=0x7f0800ba;
        public static final int refuse=0x7f080022;
        public static final int release_time=0x7f080091;
        public static final int remittor_explain=0x7f0800b3;
        public static final int remote_call_failed=0x7f08007b;
        public static final int remove_friend=0x7f08006b;
        public static final int remove_group=0x7f080052;
        public static final int renew=0x7f080070;
        public static final int resource_center=0x7f0800a6;
        public static final int save=0x7f08003e;
        public static final int save_image=0x7f080029;
        public static final int school=0x7f0800a2;
        public static final int schoolyard_inform=0x7f08001b;
        public static final int search=0x7f080027;
        public static final int search_group=0x7f080044;
        public static final int search_result=0x7f080054;
        public static final int send_content=0x7f08000e;
        public static final int serial_number=0x7f0800b5;
        public static final int settings=0x7f080019;
        public static final int signing=0x7f08009b;
        public static final int signing_list=0x7f08009c;
        public static final int status_bar_show_icon=0x7f08002f;
        public static final int studen_appraise=0x7f08003b;
        public static final int submit=0x7f0800b6;
        public static final int system_notice=0x7f08006e;
        public static final int talk_to_you_later=0x7f080082;
        public static final int teaching_contents=0x7f080024;
        public static final int this_updated_version_no_longer_prompt=0x7f08009d;
        public static final int title_activity_common_infor=0x7f080062;
        public static final int title_message=0x7f080013;
        public static final int title_right_bt=0x7f080012;
        public static final int unbind=0x7f08007a;
        public static final int update_information=0x7f080084;
        public static final int user_id=0x7f08006a;
        public static final int user_name=0x7f080069;
        public static final int version_updating=0x7f080083;
        public static final int vibration_remind=0x7f08002e;
        public static final int visit_web=0x7f0800a9;
        public static final int voice_reminder=0x7f08002d;
        public static final int wait_message=0x7f080056;
        public static final int wei_liao=0x7f08006c;
        public static final int weibo=0x7f080016;
        public static final int weibo_camere=0x7f080060;
        public static final int weibo_localphotoview=0x7f08005f;
        public static final int weibo_photoview=0x7f08005e;
        public static final int weibo_send=0x7f080061;
        public static final int wipe_cache=0x7f080078;
        public static final int write_comments=0x7f080092;
        public static final int yibao_pay=0x7f080071;
    }
    public static final class style {
        public static final int AnimationActivity=0x7f09001a;
        public static final int AppBaseTheme=0x7f090005;
        public static final int AppTheme=0x7f090006;
        public static final int black_white_button_style=0x7f09001c;
        public static final int down_to_up_animation=0x7f090018;
        public static final int down_to_up_dialog=0x7f090017;
        public static final int drop_down_list_footer_font_style=0x7f090004;
        public static final int drop_down_list_footer_progress_bar_style=0x7f090001;
        public static final int drop_down_list_header_font_style=0x7f090002;
        public static final int drop_down_list_header_progress_bar_style=0x7f090000;
        public static final int drop_down_list_header_second_font_style=0x7f090003;
        public static final int iphone_margin=0x7f090011;
        public static final int iphone_margin_button=0x7f09000d;
        public static final int jyt_notice_circlemsg=0x7f090019;
        public static final int jyt_ratingbar=0x7f090013;
        public static final int jyt_ratingbar_Yellow=0x7f090015;
        public static final int jyt_ratingbar_Yellow_30=0x7f090016;
        public static final int left_button_bottom_style=0x7f09000c;
        public static final int left_button_middle_style=0x7f09000b;
        public static final int left_button_top_style=0x7f09000a;
        public static final int lesson_item=0x7f09001d;
        public static final int lesson_item2=0x7f09001e;
        public static final int lesson_title=0x7f09001f;
        public static final int lesson_title2=0x7f090020;
        public static final int listview_bottom_style=0x7f090010;
        public static final int listview_middle_style=0x7f09000f;
        public static final int listview_top_style=0x7f09000e;
        public static final int my_button=0x7f090007;
        public static final int my_button_account=0x7f090008;
        public static final int my_button_lesson=0x7f090009;
        public static final int no_title_and_bg_dialog=0x7f090012;
        public static final int pijllint_textview=0x7f09001b;
        public static final int theme_activity=0x7f090022;
        public static final int title=0x7f090021;
        public static final int wait_dialog=0x7f090014;
    }
    public static final class styleable {
        /**
         * 圆圈View定义属性
         */
        public static final int[] circle={
            0x7f01000f
        };
        public static final int circle_circle_color=0;
        /**
         * 下拉列表的自定义属性: isDropDownStyle、isOnBottomStyle、isAutoLoadOnBottom
         * @see #drop_down_list_attr_isAutoLoadOnBottom
         * @see #drop_down_list_attr_isDropDownStyle
         * @see #drop_down_list_attr_isOnBottomStyle
         */
        public static final int[] drop_down_list_attr={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * 在用户滑动到底部时是否自动加载.
         * @see #drop_down_list_attr
         */
        public static final int drop_down_list_attr_isAutoLoadOnBottom=2;
        /**
         * 顶部刷新是否开启.
         * @see #drop_down_list_attr
         */
        public static final int drop_down_list_attr_isDropDownStyle=0;
        /**
         * 底部加载更多是否开启.
         * @see #drop_down_list_attr
         */
        public static final int drop_down_list_attr_isOnBottomStyle=1;
        /**
         * 图片按钮的自定义属性
         * @see #img_button_img_btn_image
         * @see #img_button_img_btn_text_color
         * @see #img_button_img_btn_background
         * @see #img_button_img_btn_image_width
         * @see #img_button_img_btn_image_height
         * @see #img_button_img_btn_text
         */
        public static final int[] img_button={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e
        };
        /**
         * 背景图.
         * @see #img_button
         */
        public static final int img_button_img_btn_background=2;
        /**
         * 图片.
         * @see #img_button
         */
        public static final int img_button_img_btn_image=0;
        /**
         * 图片高.
         * @see #img_button
         */
        public static final int img_button_img_btn_image_height=4;
        /**
         * 图片宽.
         * @see #img_button
         */
        public static final int img_button_img_btn_image_width=3;
        /**
         * 字体颜色.
         * @see #img_button
         */
        public static final int img_button_img_btn_text_color=1;
        /**
         * 文字.
         * @see #img_button
         */
        public static final int img_button_img_btn_text=5;
        /**
         * 带箭头的图文控件的自定义属性
         * @see #img_text_arrows_image
         * @see #img_text_arrows_text
         * @see #img_text_arrows_msg_size
         * @see #img_text_arrows_background
         * @see #img_text_arrows_image_width
         * @see #img_text_arrows_image_height
         */
        public static final int[] img_text_arrows={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008
        };
        /**
         * 背景图.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_background=3;
        /**
         * 图片.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_image=0;
        /**
         * 图片高.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_image_height=5;
        /**
         * 图片宽.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_image_width=4;
        /**
         * 未读消息.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_msg_size=2;
        /**
         * 所展示的文字.
         * @see #img_text_arrows
         */
        public static final int img_text_arrows_text=1;
    }
}
