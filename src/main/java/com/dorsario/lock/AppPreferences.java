/*
 * Wraps one private SharedPreferences file named "app" behind static getters and setters, so every
 * value saved here goes through getPreferences, and every write goes through EditorCompat.apply.
 * Most setters open a fresh editor for one key, while clearLoginInfo and setCountryCode batch
 * several changes into one editor. Most keys are global. The key-count, bracelet and attendance
 * entries near the end are prefixed with the stored user id, so setUserId must run before them for
 * their values to land under the right user. Each getter supplies its own default when a key is
 * absent, and these defaults differ from key to key.
 */
package com.dorsario.lock;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorsario.baselib.compat.EditorCompat;
import com.dorsario.baselib.format.AppUtil;
import com.dorsario.baselib.util.DateFormats;
import com.dorsario.baselib.util.NumberUtils;
import com.dorsario.component.bean.ResponseWrapper;
import com.dorsario.lock.community.visitor.bean.CountryCodeBean;
import com.dorsario.lock.service.been.AttendanceInfoAndRecordNowBean;

import java.util.Date;

public class AppPreferences {
    /**
     * Handle shared by every method here. It stays null until the first getPreferences call and is
     * reused after that, because nothing else assigns it.
     */
    private static SharedPreferences preferences = null;

    public static SharedPreferences getPreferences(Context context) {
        // Only the context passed on the first call opens the file; later calls skip this branch
        // and ignore their context argument.
        if (preferences == null) {
            preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static boolean hasProject(Context context) {
        return getPreferences(context).getBoolean("project_has", false);
    }

    public static void setProjectHas(Context context, boolean hasProject) {
        // Setters here build an edit for one key and hand it to EditorCompat.apply; an editor's
        // changes reach the file only when it is applied.
        EditorCompat.apply(getPreferences(context).edit().putBoolean("project_has", hasProject));
    }

    public static String getProjectId(Context context) {
        // String getters return null for an absent key unless they pass another default, as money,
        // my_car and the search keys do.
        return getPreferences(context).getString("project_id", null);
    }

    public static void setProjectId(Context context, String projectId) {
        EditorCompat.apply(getPreferences(context).edit().putString("project_id", projectId));
    }

    public static String getProjectName(Context context) {
        return getPreferences(context).getString("project_name", null);
    }

    public static void setProjectName(Context context, String projectName) {
        EditorCompat.apply(getPreferences(context).edit().putString("project_name", projectName));
    }

    public static String getPushId(Context context) {
        return getPreferences(context).getString("push_id", null);
    }

    public static void setPushId(Context context, String pushId) {
        EditorCompat.apply(getPreferences(context).edit().putString("push_id", pushId));
    }

    public static String getAccessToken(Context context) {
        return getPreferences(context).getString("access_token", null);
    }

    public static void setAccessToken(Context context, String token) {
        EditorCompat.apply(getPreferences(context).edit().putString("access_token", token));
    }

    public static String getSmoToken(Context context) {
        // Stored under its own smo_token key, so clearLoginInfo leaves this value in place.
        return getPreferences(context).getString("smo_token", null);
    }

    public static void setSmoToken(Context context, String tts) {
        EditorCompat.apply(getPreferences(context).edit().putString("smo_token", tts));
    }

    /**
     * Any non-null value counts, including an empty string. After clearLoginInfo this returns
     * false, because putString with a null value removes the key.
     */
    public static boolean hasAccessToken(Context context) {
        return getAccessToken(context) != null;
    }

    public static String getUserId(Context context) {
        // Every user-scoped method near the end of this class reads this value to build its key,
        // so changing it switches which stored values those methods see.
        return getPreferences(context).getString("user_id", null);
    }

    public static void setUserId(Context context, String userId) {
        EditorCompat.apply(getPreferences(context).edit().putString("user_id", userId));
    }

    /**
     * The caller chooses the fallback, unlike the fixed defaults used elsewhere in this class.
     */
    public static int getVersionCode(Context context, int defValue) {
        return getPreferences(context).getInt("version_code", defValue);
    }

    public static void setVersionCode(Context context, int value) {
        EditorCompat.apply(getPreferences(context).edit().putInt("version_code", value));
    }

    /**
     * Batches three changes into one editor so they are applied together. Writing null removes an
     * entry just as remove does, so afterwards getAccessToken and getUserId return null, and
     * user-prefixed keys resolve against the text "null".
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("access_token", null);
        editor.remove("user_id");
        editor.putString("CEB_TOKEN_MODEL", null);
        EditorCompat.apply(editor);
    }

    public static String getUserName(Context context) {
        return getPreferences(context).getString("user_name", null);
    }

    public static void setUserName(Context context, String phone) {
        EditorCompat.apply(getPreferences(context).edit().putString("user_name", phone));
    }

    public static String getUserOfficeName(Context context) {
        return getPreferences(context).getString("user_office_name", null);
    }
    public static void setUserOfficeId(Context context, String officeId){
        // Office id, name and check flag are three separate keys, and clearLoginInfo clears none
        // of them.
        EditorCompat.apply(getPreferences(context).edit().putString("user_office_id", officeId));

    }

    public static String getUserOfficeId(Context context){
        return getPreferences(context).getString("user_office_id", null);
    }
    public static void setUserOfficeName(Context context, String officeName){
        EditorCompat.apply(getPreferences(context).edit().putString("user_office_name", officeName));
    }

    public static boolean getUserOfficeCheck(Context context){
        // Returns false until a value is saved.
        return getPreferences(context).getBoolean("user_office_check", false);

    }
    public static void setUserOfficeCheck(Context context, boolean officeCheck){
        EditorCompat.apply(getPreferences(context).edit().putBoolean("user_office_check", officeCheck));
    }
    public static String getUserNickname(Context context) {
        return getPreferences(context).getString("user_nickname", null);
    }

    public static void setUserNickname(Context context, String nickname) {
        EditorCompat.apply(getPreferences(context).edit().putString("user_nickname", nickname));
    }

    /**
     * The key is spelled user_avater as written, so any reader must use that exact text.
     */
    public static void setUserAvatar(Context context, String avatar) {
        EditorCompat.apply(getPreferences(context).edit().putString("user_avater", avatar));
    }

    public static String getNumberPwd(Context context) {
        // Returns null when no value is stored or after clearNumberPwd has run.
        return getPreferences(context).getString("number_pwd", null);
    }

    public static void setNumberPwd(Context context, String numberPwd) {
        EditorCompat.apply(getPreferences(context).edit().putString("number_pwd", numberPwd));
    }

    /**
     * Writing null removes number_pwd, so getNumberPwd afterwards returns null rather than an
     * empty string.
     */
    public static void clearNumberPwd(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("number_pwd", null);
        EditorCompat.apply(editor);
    }

    public static String getGesturePwd(Context context) {
        return getPreferences(context).getString("gesture_pwd", null);
    }

    public static void setGesturePwd(Context context, String gesturePwd) {
        EditorCompat.apply(getPreferences(context).edit().putString("gesture_pwd", gesturePwd));
    }

    /**
     * Uses the same null write as clearNumberPwd, so getGesturePwd returns null afterwards.
     */
    public static void clearGesturePwd(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("gesture_pwd", null);
        EditorCompat.apply(editor);
    }

    public static String getGestureDrawLine(Context context) {
        return getPreferences(context).getString("gesture_drawLine", null);
    }

    public static void setGestureDrawLine(Context context, String drawLine) {
        EditorCompat.apply(getPreferences(context).edit().putString("gesture_drawLine", drawLine));
    }

    /**
     * The null write removes gesture_drawLine, and getGestureDrawLine then yields null.
     */
    public static void clearGestureDrawLine(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("gesture_drawLine", null);
        EditorCompat.apply(editor);
    }

    public static void setLastKey(Context context, String lastKey) {
        EditorCompat.apply(getPreferences(context).edit().putString("last_key", lastKey));
    }

    public static boolean getShowKickout(Context context) {
        // Defaults to false until setShowKickout stores a value.
        return getPreferences(context).getBoolean("show_kickout", false);
    }

    public static void setShowKickout(Context context, boolean isShowKickout) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("show_kickout", isShowKickout));
    }

    public static boolean getPromptOpenDoor(Context context) {
        // Defaults to true, so this setting is on until it is explicitly set to false;
        // notify_sys_msg below behaves the same way.
        return getPreferences(context).getBoolean("prompt_open_door", true);
    }

    public static void setPromptOpenDoor(Context context, boolean isPromptOpenDoor) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("prompt_open_door", isPromptOpenDoor));
    }

    public static boolean getNotifySysMsg(Context context) {
        return getPreferences(context).getBoolean("notify_sys_msg", true);
    }

    public static void setNotifySysMsg(Context context, boolean isNotifySysMsg) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("notify_sys_msg", isNotifySysMsg));
    }

    public static String getNearVillageId(Context context) {
        return getPreferences(context).getString("near_village_id", null);
    }

    public static void setNearVillageId(Context context, String villageId) {
        EditorCompat.apply(getPreferences(context).edit().putString("near_village_id", villageId));
    }

    public static int getGuideVersionCode(Context context) {
        // Returns 0 when no guide version was ever saved.
        return getPreferences(context).getInt("guide_version_code", 0);
    }

    public static void setGuideVersionCode(Context context, int guideVersionCode) {
        EditorCompat.apply(getPreferences(context).edit().putInt("guide_version_code", guideVersionCode));
    }

    public static void setHasApplyKey(Context context, boolean apply) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("has_apply_key", apply));
    }

    public static void setKeyBoardHeight(Context context, int height) {
        // A saved height overrides the resource fallback that getKeyBoardHeight uses.
        EditorCompat.apply(getPreferences(context).edit().putInt("key_board_h", height));
    }

    public static int getKeyBoardHeight(Context context) {
        // With no saved height, the fallback comes from the keyboard_height dimension resource on
        // each call. getDimensionPixelOffset truncates that value to whole pixels.
        return getPreferences(context).getInt("key_board_h", context.getResources().getDimensionPixelOffset(R.dimen.keyboard_height));
    }

    public static void recordCouponCheckTime(Context context) {
        // Stamps the time with ResponseWrapper.currentTimeMillis, while recordStartAdCheckTime
        // uses System.currentTimeMillis. Compare each stored time only against the same source.
        EditorCompat.apply(getPreferences(context).edit().putLong("last_check_available_coupon_time", ResponseWrapper.currentTimeMillis()));
    }

    public static long getLastCheckAvailableCouponTime(Context context) {
        // Returns 0 until a check is recorded, so subtracting it from a current millisecond time
        // gives a very large elapsed value on first use.
        return getPreferences(context).getLong("last_check_available_coupon_time", 0L);
    }

    /**
     * Compares the stored "update" string with the installed version name segment by segment,
     * splitting on dots. For example, with update "2.10.1" and installed "2.9.5", 2 equals 2, then
     * 10 is greater than 9, so it returns true. A segment missing from the shorter string counts
     * as 0. So "2.1.1" against "2.1" is treated as newer, and the method returns true. A
     * missing value returns false.
     */
    public static boolean isUpdateAvailable(Context context) {
        // setUpdateVersion writes this key, and its text is read as dot-separated numbers.
        String update = getPreferences(context).getString("update", null);
        if (update != null) {
            String version = AppUtil.getVersionName(context);
            // split takes a regular expression, so the dot is bracketed to match a literal period
            // rather than any character.
            String[] updateSegments = update.split("[.]");
            String[] versionSegments = version.split("[.]");
            // Running to the longer length lets the zero padding decide cases such as 2.1 against
            // 2.1.0, which compare equal. When every segment matches, the loop ends without
            // returning and the result is false.
            int count = Math.max(updateSegments.length, versionSegments.length);
            for (int i = 0; i < count; ++i) {
                int updateSegment = i < updateSegments.length ? NumberUtils.parseInt(updateSegments[i]) : 0;
                int versionSegment = i < versionSegments.length ? NumberUtils.parseInt(versionSegments[i]) : 0;
                if (updateSegment > versionSegment) {
                    return true;
                } else if (updateSegment < versionSegment) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Whatever string is given becomes the input to isUpdateAvailable. A dotted version such as
     * 2.10.1 is needed for that segment comparison to mean anything.
     */
    public static void setUpdateVersion(Context context, String jsonBean) {
        EditorCompat.apply(getPreferences(context).edit().putString("update", jsonBean));
    }

    public static int getVouchers(Context context) {
        return getPreferences(context).getInt("vouchers", 0);
    }
    public static void setVouchers(Context context, int money) {
        EditorCompat.apply(getPreferences(context).edit().putInt("vouchers", money));
    }

    public static String getMoney(Context context) {
        // The amount is kept as text with "0.00" as default, so no rounding or number parsing
        // happens here.
        return getPreferences(context).getString("money", "0.00");
    }
    public static void setMoney(Context context, String money) {
        EditorCompat.apply(getPreferences(context).edit().putString("money", money));
    }

    public static void setUpdates(Context context, boolean isupdate) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("updates", isupdate));
    }

    public static long getUpdateTime(Context context) {
        // Returns 0 until setUpdateTime stores a value; that setter saves the caller's long
        // unchanged.
        return getPreferences(context).getLong("update_time", 0L);
    }

    public static void setUpdateTime(Context context, long times) {
        EditorCompat.apply(getPreferences(context).edit().putLong("update_time", times));
    }

    public static void setNewPropertyBill(Context context, boolean has) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("new_property_bill", has));
    }

    public static boolean getNewPropertyBill(Context context) {
        return getPreferences(context).getBoolean("new_property_bill", false);
    }

    public static void setNewAnnouncementBill(Context context, boolean has) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("new_announcement_bill", has));
    }



    public static void setLastPayChannel(Context context, int id) {
        EditorCompat.apply(getPreferences(context).edit().putInt("last_pay_channel", id));
    }

    public static int getLastPayChannel(Context context) {
        // Defaults to channel 1, not 0, when no channel was saved.
        return getPreferences(context).getInt("last_pay_channel", 1);
    }

    public static void setCloseDialogTime(Context context, int time) {
        EditorCompat.apply(getPreferences(context).edit().putInt("close_dialog_time", time));
    }

    public static int getCloseDialogTime(Context context) {
        return getPreferences(context).getInt("close_dialog_time", 0);
    }

    public static void setQuick(Context context, boolean quick) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("quick", quick));
    }

    public static boolean getQuick(Context context) {
        // setQuick and setQuickFlag both write this quick key, so getQuick returns whichever value
        // was written last, and true before either has run.
        return getPreferences(context).getBoolean("quick", true);
    }

    public static void setQuickFlag(Context context, boolean showFlag) {
        // Writes the same key as setQuick, so the two setters overwrite each other.
        EditorCompat.apply(getPreferences(context).edit().putBoolean("quick", showFlag));
    }

    public static boolean getShowLocation(Context context) {
        // The key is capitalized as ShowLocation, unlike most keys here, and must be matched
        // exactly.
        return getPreferences(context).getBoolean("ShowLocation", false);
    }

    public static void setShowLocation(Context context, boolean showFlag) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("ShowLocation", showFlag));
    }


    public static boolean getUserTime(Context context) {
        // Defaults to true; the two calendar flags below default to false.
        return getPreferences(context).getBoolean("user_time", true);
    }

    public static void setUserTime(Context context, boolean userTime) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("user_time", userTime));
    }

    public static boolean getCalendarNormalShow(Context context) {
        return getPreferences(context).getBoolean("calendar_normalshow", false);
    }

    public static void setCalendarNormalShow(Context context, boolean normalShow) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("calendar_normalshow", normalShow));
    }

    public static boolean getCalendarAbnormalShow(Context context) {
        return getPreferences(context).getBoolean("calendar_abnormalshow", false);
    }

    public static void setCalendarAbnormalShow(Context context, boolean abnormalShow) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("calendar_abnormalshow", abnormalShow));
    }

    public static String getRequestData(Context context) {
        // Returns an empty string, not null, when nothing is stored.
        return getPreferences(context).getString("request_data", "");
    }


    public static int getCalendarDate(Context context) {
        return getPreferences(context).getInt("calendar_date", 0);
    }

    public static void setCalendarDate(Context context, int calendarDate ) {
        EditorCompat.apply(getPreferences(context).edit().putInt("calendar_date", calendarDate));
    }


    public static String getLogoutToken(Context context) {
        // Kept apart from access_token, so clearLoginInfo does not touch it.
        return getPreferences(context).getString("logout_token", null);
    }

    public static void setLogoutToken(Context context, String token) {
        EditorCompat.apply(getPreferences(context).edit().putString("logout_token", token));
    }

    public static void setNewVisitor(Context context, boolean hasNew) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("new_visitor", hasNew));
    }

    public static long getSignTime(Context context) {
        return getPreferences(context).getLong("sign_time", 0L);
    }

    public static void setSignTime(Context context, long times) {
        EditorCompat.apply(getPreferences(context).edit().putLong("sign_time", times));
    }

    public static void setMinShakeAccele(Context context, int a) {
        EditorCompat.apply(getPreferences(context).edit().putInt("min_shake_accele", a));
    }

    public static void setShakeProgress(Context context, int position) {
        EditorCompat.apply(getPreferences(context).edit().putInt("shake_progress", position));
    }

    public static int getShakeProgress(Context context) {
        // Progress defaults to 50 when nothing is saved.
        return getPreferences(context).getInt("shake_progress", 50);
    }

    public static void setShakeLevel(Context context, int level) {
        EditorCompat.apply(getPreferences(context).edit().putInt("shake_level", level));
    }

    public static int getShakeLevel(Context context) {
        // The level defaults to 1 when nothing is saved.
        return getPreferences(context).getInt("shake_level", 1);
    }

    public static void setAttendanceRecord(Context context, int i) {
        EditorCompat.apply(getPreferences(context).edit().putInt("attendance_record", i));
    }

    public static int getAttendanceRecord(Context context) {
        return getPreferences(context).getInt("attendance_record", 0);
    }

    public static void setChosenHouseId(Context context, String houseId) {
        // House id, village id and house position are three independent keys. Nothing here keeps
        // them in step, so callers must set them together.
        EditorCompat.apply(getPreferences(context).edit().putString("chosen_house_id", houseId));
    }

    public static String getChosenHouseId(Context context) {
        return getPreferences(context).getString("chosen_house_id", null);
    }


    public static void setChosenVillageId(Context context, String villageId) {
        EditorCompat.apply(getPreferences(context).edit().putString("chosen_village_id", villageId));
    }

    public static String getChosenVillageId(Context context) {
        return getPreferences(context).getString("chosen_village_id", null);
    }

    public static void setChosenHousePosition(Context context, String position) {
        EditorCompat.apply(getPreferences(context).edit().putString("chosen_house_position", position));
    }

    public static String getChosenHousePosition(Context context) {
        return getPreferences(context).getString("chosen_house_position", null);
    }

    public static void setStartAdIndex(Context context, int index) {
        EditorCompat.apply(getPreferences(context).edit().putInt("start_ad_index", index));
    }

    public static int getStartAdIndex(Context context) {
        // Returns -1 until an index is saved, which cannot be mistaken for a stored index of 0 or
        // more.
        return getPreferences(context).getInt("start_ad_index", -1);
    }

    public static void recordStartAdCheckTime(Context context) {
        // Stamps the device clock's current milliseconds, and getLastCheckStartAdIndexTime returns
        // 0 before the first call.
        EditorCompat.apply(getPreferences(context).edit().putLong("last_check_start_ad_index_time", System.currentTimeMillis()));
    }

    public static long getLastCheckStartAdIndexTime(Context context) {
        return getPreferences(context).getLong("last_check_start_ad_index_time", 0L);
    }

    public static long getRecentlyCookieTime(Context context) {
        // This key uses dots rather than underscores as separators and defaults to 0.
        return getPreferences(context).getLong("recently.cookie.time", 0L);
    }

    public static void setRecentlyCookieTime(Context context, long time) {
        EditorCompat.apply(getPreferences(context).edit().putLong("recently.cookie.time", time));
    }

    public static String getSearchRegionWords(Context context) {
        return getPreferences(context).getString("search_region_words", "");
    }

    public static void setSearchRegionWords(Context context, String value) {
        EditorCompat.apply(getPreferences(context).edit().putString("search_region_words", value));
    }

    public static void setIntegralValue(int integralValue,Context context) {
        // Takes the value before the context, which reverses the argument order of the other
        // setters.
        EditorCompat.apply(getPreferences(context).edit().putInt("integral_value", integralValue));
    }

    public static int getIntegralValue(Context context) {
        return getPreferences(context).getInt("integral_value", 0);
    }

    public static String getTownMapUrl(Context context) {
        return getPreferences(context).getString("town_map_url", null);
    }

    public static void setTownMapUrl(Context context, String townMapUrl) {
        EditorCompat.apply(getPreferences(context).edit().putString("town_map_url", townMapUrl));
    }

    public static String getTownMapPath(Context context) {
        return getPreferences(context).getString("town_map_path", null);
    }

    public static void setTownMapPath(Context context, String townMapCachePath) {
        EditorCompat.apply(getPreferences(context).edit().putString("town_map_path", townMapCachePath));
    }

    public static String getMyCar(Context context) {
        // Defaults to an empty string, and clearMyCar writes "" rather than removing the key, so a
        // cleared value reads the same as an absent one.
        return getPreferences(context).getString("my_car", "");
    }

    public static void setMyCar(Context context, String myCar) {
        EditorCompat.apply(getPreferences(context).edit().putString("my_car", myCar));
    }


    public  static  void  clearMyCar(Context context) {
        // The key still exists after this write, but its value is empty.
        EditorCompat.apply(getPreferences(context).edit().putString("my_car", ""));

    }

    public static void setGuideUserinfo(Context context, boolean guideUserinfo) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("guide_userinfo", guideUserinfo));
    }

    public static CountryCodeBean getCountryCodeBean(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // The two fields fall back independently, so a saved name with no saved code still pairs
        // with "86". The name fallback comes from the china string resource, resolved for the
        // current configuration.
        String name = preferences.getString("country_name", context.getString(R.string.china));
        String countryCode = preferences.getString("country_code", "86");
        return new CountryCodeBean(name, countryCode);
    }

    public static void setCountryCode(Context context, CountryCodeBean bean) {
        // A null bean is ignored and the previous pair stays. Otherwise both fields go through one
        // editor so they change together, and a null field removes its key so the getter falls
        // back to the default.
        if (bean != null) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putString("country_name", bean.name);
            editor.putString("country_code", bean.countryCode);
            EditorCompat.apply(editor);
        }
    }

    public static String getSip(Context context) {
        // Returns an empty string when is_sip is absent.
        return getPreferences(context).getString("is_sip", "");
    }

    public static void setSip(Context context, String isSip) {
        EditorCompat.apply(getPreferences(context).edit().putString("is_sip", isSip));
    }

    public static void setCityName(Context context, String cityName) {
        EditorCompat.apply(getPreferences(context).edit().putString("city_name", cityName));

    }

    public static String getCityName(Context context) {
        return getPreferences(context).getString("city_name", "");
    }

    public static void setVoucher(Context context, boolean isVoucher){
        EditorCompat.apply(getPreferences(context).edit().putBoolean("is_voucher", isVoucher));
    }

    public static boolean isVoucher(Context context){
        return getPreferences(context).getBoolean("is_voucher", false);
    }

    public static long getHomeFeedFetchtime(Context context) {
        return getPreferences(context).getLong("home_feed_fetchtime", 0);
    }

    public static void setHomeFeedFetchtime(Context context, long time) {
        EditorCompat.apply(getPreferences(context).edit().putLong("home_feed_fetchtime", time));
    }

    public static int getChangeAddressTime(Context context) {
        return getPreferences(context).getInt("change_address_time", 0);
    }

    public static void setChangeAddressTime(Context context, int isChangeAddressTime) {
        EditorCompat.apply(getPreferences(context).edit().putInt("change_address_time", isChangeAddressTime));
    }

    public static boolean isMoiveShow(Context context) {
        return getPreferences(context).getBoolean("moive_show", false);
    }

    public static void setMoiveShow(Context context, boolean moiveShow) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("moive_show", moiveShow));
    }

    /**
     * getPreferenceString and getPreferenceText read the same way and return "" for an absent key,
     * so either one pairs with putPreferenceString.
     */
    public static String getPreferenceString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static String getPreferenceText(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putPreferenceString(Context context, String key, String value) {
        EditorCompat.apply(getPreferences(context).edit().putString(key, value));
    }

    /**
     * Stores an empty string instead of removing the key. The getters above still return "", but
     * the key stays present in the file.
     */
    public static void clearPreference(Context context, String key) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, "");
        EditorCompat.apply(editor);
    }

    public static void setKeyApplyMe(Context context, boolean keyApplyMe) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("key_apply_me", keyApplyMe));
    }

    public static boolean getKeyApplyMe(Context context) {
        return getPreferences(context).getBoolean("key_apply_me", false);
    }

    public static void setKeyTextList(Context context, String keyTextList) {
        EditorCompat.apply(getPreferences(context).edit().putString("key_text_list", keyTextList));
    }

    public static boolean getHasCloseGuide(Context context) {
        // Defaults to true until a value is saved.
        return getPreferences(context).getBoolean("has_close_guide", true);
    }

    public static void setHasCloseGuide(Context context, boolean hasCloseGuide) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("has_close_guide", hasCloseGuide));
    }

    public static void setScanEnterBgTime(Context context, long time) {
        EditorCompat.apply(getPreferences(context).edit().putLong("scan_enter_bg_time", time));
    }

    public static String getLastSearchKeyLocation(Context context) {
        return getPreferences(context).getString("last_search_key_location", "");
    }

    public static void setLastSearchKeyLocation(Context context, String value) {
        EditorCompat.apply(getPreferences(context).edit().putString("last_search_key_location", value));
    }

    public static void  setSupportNfc(Context context, boolean isSupportNfc) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("is_support_nfc", isSupportNfc));
    }

    public static boolean isSupportNfc(Context context) {
        return getPreferences(context).getBoolean("is_support_nfc", false);
    }

    public static int getFastGetKeyCount(Context context) {
        // User-scoped keys join the stored user id and a suffix with no separator, so user id 42
        // gives 42get.key.fast. With no user id stored, string concatenation inserts the text
        // null, giving nullget.key.fast, and everyone who is logged out shares that key.
        return getPreferences(context).getInt(AppPreferences.getUserId(context) + "get.key.fast", 0);
    }

    public static int getOpenHelpCount(Context context) {
        // Reads the open.help suffix for the current user and returns 0 when it is absent.
        return getPreferences(context).getInt(AppPreferences.getUserId(context) + "open.help", 0);
    }

    public static void setOpenFastCount(Context context, int count) {
        // The suffix written here is open.fast; any reader has to use that exact suffix under the
        // same user id.
        EditorCompat.apply(getPreferences(context).edit().putInt(AppPreferences.getUserId(context) + "open.fast", count));
    }

    public static int getQrCodeCount(Context context) {
        return getPreferences(context).getInt(AppPreferences.getUserId(context) + "qr.code", 0);
    }

    public static boolean isBraceletUpdate(Context context) {
        // The flag is per user, so a different stored user id reads false until
        // markBraceletUpdated runs for that user.
        return getPreferences(context).getBoolean(AppPreferences.getUserId(context) + "bracelet_is_update", false);
    }

    public static void markBraceletUpdated(Context context) {
        // Only ever stores true, so nothing in this class turns the flag back off.
        EditorCompat.apply(getPreferences(context).edit().putBoolean(AppPreferences.getUserId(context) + "bracelet_is_update", true));
    }


    /**
     * Suffixes appended to the stored user id by the attendance methods below, giving per-user
     * keys such as 42after.work.
     */
    private static String afterWorkKey = "after.work";
    private static String beginWorkKey = "begin.work";
    private static String attcardDateKey = "attcard.date";
    private static String attcardBeanKey = "attcard.bean";

    public static void setAfterWork(Context context, boolean isWork) {
        // Each user keeps their own flag, and isAfterWork returns false when none is saved.
        EditorCompat.apply(getPreferences(context).edit().putBoolean(AppPreferences.getUserId(context) + afterWorkKey, isWork));
    }

    public static boolean isAfterWork(Context context) {
        return getPreferences(context).getBoolean(AppPreferences.getUserId(context) + afterWorkKey, false);
    }

    public static void setBeginWork(Context context, boolean isWork) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean(AppPreferences.getUserId(context) + beginWorkKey, isWork));
    }

    public static boolean isBeginWork(Context context) {
        return getPreferences(context).getBoolean(AppPreferences.getUserId(context) + beginWorkKey, false);
    }

    public static void setAttcardDate(Context context, String date) {
        // Stores the date text as given; the getter's fallback applies only when nothing is saved
        // for the current user.
        EditorCompat.apply(getPreferences(context).edit().putString(AppPreferences.getUserId(context) + attcardDateKey, date));
    }

    public static String getAttcardDate(Context context) {
        // With nothing saved, the fallback is recomputed on each call from new Date() through
        // DateFormats.shiftDate and the shared date format, so it depends on when this is called.
        return getPreferences(context).getString(AppPreferences.getUserId(context) + attcardDateKey, DateFormats.getDateFormat().format(DateFormats.shiftDate(new Date(), 1)));
    }

    public static void setAttendanceInfo(Context context, AttendanceInfoAndRecordNowBean bean) {
        // Serializes the bean to JSON with a new Gson instance and stores the text under the
        // user-prefixed key.
        EditorCompat.apply(getPreferences(context).edit().putString(AppPreferences.getUserId(context) + attcardBeanKey, new Gson().toJson(bean)));
    }

    public static AttendanceInfoAndRecordNowBean getAttendanceInfo(Context context) {
        // An absent entry is read as the empty string, which Gson parses to null, so callers must
        // handle a null bean. A saved entry is rebuilt as a new object on each call.
        return new Gson().fromJson(getPreferences(context).getString(AppPreferences.getUserId(context) + attcardBeanKey, ""), AttendanceInfoAndRecordNowBean.class);
    }

    public static void setUnreadMsgVillageSystemCount(Context context, int count){
        // Unread counts and message-tab flags use fixed uppercase keys with no user prefix, so
        // they stay the same across whoever logs in.
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_VILLAGE_SYSTEM_COUNT", count));
    }

    public static int getUnreadMsgVillageSystemCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_VILLAGE_SYSTEM_COUNT", 0);
    }

    public static void setUnreadMsgVillageNoticeCount(Context context, int count){
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_VILLAGE_NOTICE_COUNT", count));
    }

    public static int getUnreadMsgVillageNoticeCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_VILLAGE_NOTICE_COUNT", 0);
    }

    public static void setUnreadMsgOfficeNotifNormalCount(Context context, int count){
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_NOTIF_NORMAL_COUNT", count));
    }

    public static int getUnreadMsgOfficeNotifNormalCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_OFFICE_NOTIF_NORMAL_COUNT", 0);
    }

    public static void setUnreadMsgOfficeKaoqinCount(Context context, int count){
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_KAOQIN_COUNT", count));
    }

    public static int getUnreadMsgOfficeKaoqinCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_OFFICE_KAOQIN_COUNT", 0);
    }

    public static void setUnreadMsgOfficeMeetingCount(Context context, int count){
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_MEETING_COUNT", count));
    }

    public static int getUnreadMsgOfficeMeetingCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_OFFICE_MEETING_COUNT", 0);
    }

    public static void setUnreadMsgOfficeNoticeCount(Context context, int count){
        EditorCompat.apply(getPreferences(context).edit().putInt("UNREAD_MSG_OFFICE_NOTICE_COUNT", count));
    }

    public static int getUnreadMsgOfficeNoticeCount(Context context){
        return getPreferences(context).getInt("UNREAD_MSG_OFFICE_NOTICE_COUNT", 0);
    }

    public static void setMsgTabHasVillageMsg(Context context, boolean hasMsg) {
        // Both message-tab flags default to false until set.
        EditorCompat.apply(getPreferences(context).edit().putBoolean("MSG_TAB_HAS_VILLAGE_MSG",hasMsg));
    }

    public static boolean hasMsgTabVillageMsg(Context context) {
        return getPreferences(context).getBoolean("MSG_TAB_HAS_VILLAGE_MSG",false);
    }

    public static void setMsgTabHasOfficeMsg(Context context, boolean hasMsg) {
        EditorCompat.apply(getPreferences(context).edit().putBoolean("MSG_TAB_HAS_OFFICE_MSG",hasMsg));
    }

    public static boolean hasMsgTabOfficeMsg(Context context) {
        return getPreferences(context).getBoolean("MSG_TAB_HAS_OFFICE_MSG",false);
    }

    public static void setDataChangedToLayerStructure(Context context, boolean yes) {
        // Defaults to false when never written.
        EditorCompat.apply(getPreferences(context).edit().putBoolean("DATA_CHANGED_TO_LAYER_STRUCTURE",yes));
    }

    public static boolean isDataChangedToLayerStructure(Context context) {
        return getPreferences(context).getBoolean("DATA_CHANGED_TO_LAYER_STRUCTURE", false);
    }
}
