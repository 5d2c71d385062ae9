/*
 * Gathers int constants under StringResources: most are literal numbers and eight are read from
 * R.string. Each literal is a compile-time constant, so Java copies its number into every class
 * that reads it when that class is compiled. Changing a literal here therefore does not reach such
 * a class until it is rebuilt. The R.string entries take their values when this class initializes.
 * Nothing here computes or checks a value.
 */
package com.dorsario.lock.nfclibrary;

import com.dorsario.lock.R;

/**
 * The type Nfc resources.
 */
public final class NfcResources {

    /**
     * The type String resources.
     */
    public static final class StringResources {
        /**
         * These twenty values run from 2131230720 to 2131230739 without gaps. The abc_ names take
         * 2131230720 to 2131230738 in the order listed, and status_bar_notification_info_overflow
         * takes the next, 2131230739.
         */
        public static final int status_bar_notification_info_overflow = 2131230739;
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_home_description_format = 2131230721;
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        public static final int abc_action_bar_up_description = 2131230723;
        public static final int abc_action_menu_overflow_description = 2131230724;
        public static final int abc_action_mode_done = 2131230725;
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        public static final int abc_activitychooserview_choose_application = 2131230727;
        public static final int abc_capital_off = 2131230728;
        public static final int abc_capital_on = 2131230729;
        public static final int abc_search_hint = 2131230730;
        public static final int abc_searchview_description_clear = 2131230731;
        public static final int abc_searchview_description_query = 2131230732;
        public static final int abc_searchview_description_search = 2131230733;
        public static final int abc_searchview_description_submit = 2131230734;
        public static final int abc_searchview_description_voice = 2131230735;
        public static final int abc_shareactionprovider_share_with = 2131230736;
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        public static final int abc_toolbar_collapse_description = 2131230738;

        static {
            // Fills the blank finals declared further down. Java lets a static initializer assign
            // a field by simple name before its declaration, and initializers run in text order,
            // so these seven are set while the class initializes. Having no initializer, they are
            // never compile-time constants, so readers load them from this class at run time
            // rather than copying a number.
            open_fair_key_date = R.string.open_fair_key_date;
            open_fair_key_disable = R.string.open_fair_key_disable;
            open_fair_key_invisible = R.string.open_fair_key_invisible;
            open_fair_key_out_time = R.string.open_fair_key_out_time;
            open_fair_not_key = R.string.open_fair_not_key;
            open_fair_password_wrong = R.string.open_fair_password_wrong;
            open_suss_welcome_back = R.string.open_suss_welcome_back;
        }

        /**
         * The compiler ties none of these literals to R, so nothing at build time compares them
         * with the values R generates.
         */
        public static final int aid_description            = 2131230912;
        public static final int hce_service                = 2131231368;
        public static final int app_name                   = 2131230935;
        public static final int data_format_error          = 2131231226;
        public static final int photo_unit                 = 2131232032;
        public static final int network_error              = 2131231799;
        public static final int default_request_error      = 2131231236;
        public static final int timeout_exception          = 2131232571;
        public static final int web_exception              = 2131232702;
        public static final int network_connection_issue   = 2131231798;
        public static final int open_suss                  = 2131231910;
        public static final int btn_wait                   = 2131231062;
        public static final int network_settings           = 2131231802;
        public static final int cancel                     = 2131230764;
        public static final int key_detail                 = 2131231486;
        public static final int contin                     = 2131231182;
        public static final int open_points                = 2131231905;
        public static final int possible_reason            = 2131232066;
        public static final int user_no_data               = 2131232642;
        /**
         * year_month_day and the six year_month_day_ entries further down take 2131232739 to
         * 2131232745, one per name in alphabetical order, with year_month_day first.
         */
        public static final int year_month_day             = 2131232739;
        public static final int month_day_hour_minute      = 2131231710;
        /**
         * The six china_ entries run 2131231111 to 2131231116 in alphabetical name order:
         * month_day, month_day_hour_minute, year_month_day, year_month_day_hour_minute,
         * year_month_day_single, year_month_single.
         */
        public static final int china_year_month_day       = 2131231113;
        public static final int china_month_day            = 2131231111;
        public static final int china_year_month_day_hour_minute  = 2131231114;
        public static final int china_month_day_hour_minute        = 2131231112;
        public static final int year_month_day_single              = 2131232745;
        public static final int year_month_day_point               = 2131232744;
        public static final int year_month_day_hour_line           = 2131232740;
        public static final int year_month_day_hour_minute         = 2131232741;
        public static final int year_month_day_hour_minute_line    = 2131232742;
        public static final int year_month_day_hour_minute_second  = 2131232743;
        public static final int china_year_month_day_single        = 2131231115;
        public static final int china_year_month_single            = 2131231116;

        /**
         * Blank finals whose values come from the static block above. open_fair_need_network
         * instead takes R.string.open_fair_need_network in its own initializer.
         */
        public static final int open_fair_key_date;
        public static final int open_fair_key_disable;
        public static final int open_fair_key_invisible;
        public static final int open_fair_key_out_time;
        public static final int open_fair_need_network     = R.string.open_fair_need_network;
        public static final int open_fair_not_key;
        public static final int open_fair_password_wrong;

        public static final int key_lock                    = 2131231510;
        public static final int open_suss_welcome_back;
        public static final int meet_give_up                = 2131231674;

        public static final int exit                        = 2131231292;
        public static final int once_key_preview            = 2131231876;
        public static final int pp_menu_key_manage          = 2131232072;
        public static final int hour                        = 2131231379;
        public static final int camera_open_error_title     = 2131231083;
        public static final int password_error              = 2131231983;


        public static final int close                       = 2131231136;
        public static final int key_menu_qrcode             = 2131231530;
        public static final int open_success                = 2131231907;
        public static final int qr_code                     = 2131232104;

        public static final int individuality_edit_hint      = 2131231412;
        public static final int refresh_retry                = 2131232164;
        public static final int save                         = 2131232233;

        /**
         * The cube_ptr_ entries take 2131231200 to 2131231208. The cube_views_load_more_ entries
         * continue the same run at 2131231209 to 2131231213, each in the order listed.
         */
        public static final int cube_ptr_hours_ago           = 2131231200;
        public static final int cube_ptr_last_update         = 2131231201;
        public static final int cube_ptr_minutes_ago         = 2131231202;
        public static final int cube_ptr_pull_down           = 2131231203;
        public static final int cube_ptr_pull_down_to_refresh= 2131231204;
        public static final int cube_ptr_refresh_complete    = 2131231205;
        public static final int cube_ptr_refreshing          = 2131231206;
        public static final int cube_ptr_release_to_refresh  = 2131231207;
        public static final int cube_ptr_seconds_ago         = 2131231208;

        public static final int cube_views_load_more_click_to_load_more = 2131231209;
        public static final int cube_views_load_more_error              = 2131231210;
        public static final int cube_views_load_more_loaded_empty       = 2131231211;
        public static final int cube_views_load_more_loaded_no_more     = 2131231212;
        public static final int cube_views_load_more_loading            = 2131231213;

        /**
         * The tag_ values rise by one, from 2131232507 to 2131232512, in the order listed.
         */
        public static final int tag_day                     = 2131232507;
        public static final int tag_hour                    = 2131232508;
        public static final int tag_minute                  = 2131232509;
        public static final int tag_month                   = 2131232510;
        public static final int tag_second                  = 2131232511;
        public static final int tag_year                    = 2131232512;

        /**
         * Prompt about camera is not available here.
         */
        public static final int camera_open_error_des = 2131231082;
        public static final int preview = 2131232080;
        public static final int complete = 2131231171;
        public static final int hint_scan = 2131231372;
        public static final int common_waiting = 2131231155;
        public static final int ok = 2131231875;
        public static final int alert = 2131230916;
        public static final int give_up = 2131231347;
        public static final int image_loading = 2131231401;

        /**
         * The photo_ entries form a run from 2131232029 to 2131232032 in alphabetical name order,
         * with photo_unit (declared further up) last. The pickerview_ group continues at
         * 2131232033.
         */
        public static final int photo_head_image_title = 2131232030;
        public static final int photo_picker_title = 2131232031;
        public static final int all_photos = 2131230920;
        public static final int photo_coper_title = 2131232029;
        public static final int outer_title = 2131231940;
        public static final int single_photo_picker_title = 2131232417;
        public static final int max_img_limit_reached = 2131231671;

        public static final int qrcode_scan_result = 2131232110;
        public static final int qrcode_scan_content = 2131232109;
        public static final int check_qrcode = 2131231107;
        
        /**
         * These two are consecutive, 2131232816 and 2131232817; title_settings_dialog further down
         * is 2131232820.
         */
        public static final int rationale_ask = 2131232816;
        public static final int rationale_ask_again = 2131232817;
        
        /**
         * code_inout_box, appbar_scrolling_view_behavior, bottom_sheet_behavior and
         * character_counter_pattern are declared apart but hold 2131232778 to 2131232781 in
         * alphabetical name order. code_inout_box is the last of them.
         */
        public static final int code_inout_box = 2131232781;

        public static final int appbar_scrolling_view_behavior = 2131232778;

        /**
         * hour_minute is one above hour (2131231379), and month_day is one below
         * month_day_hour_minute (2131231710).
         */
        public static final int hour_minute = 2131231380;
        public static final int month_day = 2131231709;

        public static final int character_counter_pattern = 2131232780;
        public static final int bottom_sheet_behavior = 2131232779;
        
        public static final int btn_change = 2131231058;

        /**
         * The eight pickerview_ values run 2131232033 to 2131232040 in the order listed, which is
         * also alphabetical.
         */
        public static final int pickerview_cancel = 2131232033;
        public static final int pickerview_day = 2131232034;
        public static final int pickerview_hours = 2131232035;
        public static final int pickerview_minutes = 2131232036;
        public static final int pickerview_month = 2131232037;
        public static final int pickerview_seconds = 2131232038;
        public static final int pickerview_submit = 2131232039;
        public static final int pickerview_year = 2131232040;

        /**
         * The pp_menu_ entries run 2131232070 to 2131232073 in alphabetical name order: add_key,
         * key_list, key_manage (declared further up) and key_quick.
         */
        public static final int pp_menu_key_quick = 2131232073;
        public static final int pp_menu_add_key = 2131232070;
        public static final int pp_menu_key_list = 2131232071;

        public static final int went_on = 2131232723;
        public static final int minute = 2131231700;
        public static final int second = 2131232252;
        public static final int left = 2131231612;
        public static final int title_settings_dialog = 2131232820;
        public static final int search = 2131232247;
        public static final int no_station_today = 2131231843;
        public static final int page_can_not_open = 2131231941;


    }
}
