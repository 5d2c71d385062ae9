/*
 * Holds copies of R resource ids in three nested classes, so library code refers to ResourceIds
 * instead of R directly. Each field is assigned from R when the class initializes, so its value
 * equals the matching R id. Renaming or removing a resource needs the same change here, or this
 * class no longer compiles.
 */
package com.dorsario.lock.library;

import com.dorsario.lock.R;

/**
 * 锁库用到的资源：错误文本（StringRes）、类别与 SQL 文本（string）、门名单（array），都在 R 里。
 */
public final class ResourceIds {

    /**
     * Ids of user-facing message texts: errors, timeouts, password and key faults, retry hints and
     * the door-open success note. Resolve them with Context.getString.
     */
    public static final class StringRes {
        public static final int unknown_error = R.string.unknown_error;
        public static final int bluetooth_is_not_available = R.string.bluetooth_is_not_available;
        public static final int device_error_not_ble = R.string.device_error_not_ble;
        public static final int error_parsing_error = R.string.error_parsing_error;
        public static final int key_error_password_error = R.string.key_error_password_error;
        public static final int the_door_lock_has_been_cleared = R.string.the_door_lock_has_been_cleared;
        public static final int the_interior_has_been_locked = R.string.the_interior_has_been_locked;
        public static final int the_key_is_disabled = R.string.the_key_is_disabled;
        public static final int key_matching_is_full = R.string.key_matching_is_full;
        public static final int please_press_set_key = R.string.please_press_set_key;
        public static final int password_format_error = R.string.password_format_error;
        public static final int error_finger_print_count_overflow = R.string.error_finger_print_count_overflow;
        public static final int unsupported_request = R.string.unsupported_request;
        public static final int error_no_permission = R.string.error_no_permission;
        public static final int error_time_out = R.string.error_time_out;
        public static final int admin_exist = R.string.admin_exist;
        public static final int retrying = R.string.retrying;
        public static final int connection_timed_out = R.string.connection_timed_out;
        /**
         * A separate resource from connection_timed_out on the line above. The two names differ
         * only by the trailing underscore, so keep both as they stand.
         */
        public static final int connection_timed_out_ = R.string.connection_timed_out_;
        public static final int scan_timed_out = R.string.scan_timed_out;
        public static final int successfully_opened_the_door = R.string.successfully_opened_the_door;
        public static final int unsupported_operation = R.string.unsupported_operation;
        public static final int try_again_late = R.string.try_again_late;
        public static final int device_returns_data_format_error = R.string.device_returns_data_format_error;
    }

    /**
     * The lower-case name mirrors R.string, so call sites read alike. Entries up to unknown_type
     * are category labels. The later ones are named for table operations on commonkeys and
     * key_report.
     */
    public static final class string {
        public static final int null_no = R.string.null_no;
        public static final int device_cate_home = R.string.device_cate_home;
        public static final int motorcycle = R.string.motorcycle;
        public static final int safe_deposit_box = R.string.safe_deposit_box;
        public static final int device_cate_office = R.string.device_cate_office;
        public static final int key_cate_village = R.string.key_cate_village;
        public static final int talk_control = R.string.talk_control;
        public static final int key_cate_gate = R.string.key_cate_gate;
        public static final int key_cate_garage = R.string.key_cate_garage;
        public static final int access_control = R.string.access_control;
        public static final int key_cate_hotel = R.string.key_cate_hotel;
        public static final int key_cate_building = R.string.key_cate_building;
        public static final int unknown_type = R.string.unknown_type;
        /**
         * Fetch these texts with getString before use. Each id names one operation, so keep them
         * separate even where the texts look alike.
         */
        public static final int create_table_commonkeys = R.string.create_table_commonkeys;
        public static final int drop_table_commonkeys = R.string.drop_table_commonkeys;
        public static final int drop_table_key_report = R.string.drop_table_key_report;
        public static final int insert_table_commonkeys = R.string.insert_table_commonkeys;
        public static final int update_table_commonkeys_open_door = R.string.update_table_commonkeys_open_door;
        public static final int update_table_commonkeys_modify_key_name = R.string.update_table_commonkeys_modify_key_name;
        public static final int update_table_commonkeys_modify_password = R.string.update_table_commonkeys_modify_password;
        public static final int update_table_commonkeys_modify_localauthortimes_name = R.string.update_table_commonkeys_modify_localauthortimes_name;
        public static final int query_by_id = R.string.query_by_id;
        public static final int delete_by_id = R.string.delete_by_id;
    }

    /**
     * Ids of array resources, one per door group name. Read them through the Resources array
     * getter that matches their resource type.
     */
    public static final class array {
        public static final int village_door = R.array.village_door;
        public static final int company_door = R.array.company_door;
        public static final int family_door = R.array.family_door;
        public static final int ds_door = R.array.ds_door;
        public static final int village_public_door = R.array.village_public_door;
        public static final int hotel_door = R.array.hotel_door;
        public static final int elevator_in_door = R.array.elevator_in_door;
        public static final int talk_door = R.array.talk_door;
    }
}
