/*
 * Typed accessors for app settings kept in SharedPreferences. Most go through helpers inherited
 * from SharedPreferencesUtils, keyed by the constants below, and each getter supplies the default
 * used when its key was never saved. Token, login image and the permission alter day instead read
 * and write the private "PrefsFile" file directly through BaseApplication. Album and Song are
 * stored as Gson JSON strings.
 */
package com.sylario.tutuenglish.util.app;

import android.content.Context;

import com.sylario.common_library.base.BaseApplication;
import com.sylario.common_library.utils.SharedPreferencesUtils;
import com.sylario.tutuenglish.data.mine.UserInfo;
import com.sylario.tutuenglish.view.music.album.Album;
import com.sylario.tutuenglish.view.music.song.Song;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.List;

public class SPUtils extends SharedPreferencesUtils {

    public static final String PK_USER_INFO = "user_info";
    public static final String PK_TOKEN = "token";
    public static final String DEVICE_ID = "deviceId";
    public static final String PK_IS_FIRST_INSTALL = "is_first_install";

    private static final String IS_COURSE = "isCourse";
    private static final String LEVEL_TEST_STATE = "levelTestState";
    private static final String ISHOW = "iShow";

    private static final String PROMOTION = "promotion";
    private static final String TEACHING = "teaching";
    private static final String SCHOOL_AREA_ID = "schoolAreaId";
    private static final String PROMOTION_TYPE = "promotionType";
    private static final String SHOW_LEARN_GUIDE = "showLearnGuide";
    private static final String JG_STATE = "jgState";

    private static final String BOOK_BIND_ID = "bookBindId";
    private static final String BOOK_BIND_NAME = "bookBindName";
    private static final String TIPS = "tips";

    private static final String ALBUM = "album";
    private static final String SONG = "song";

    private static final String SYSTEM_COURSE_STATE = "systemCourseState";
    private static final String SHOW_STUDY_GUIDE = "showStudyGuide";

    private static final String DELETE_DAO = "delete_dao";

    private static final String LOGIN_IMG = "login_img";
    public static final String LAST_PERMISSION_ALTER_TIME = "last_permission_alter_time";
    public static final String LAST_PRIVACY_POLICY_AGREEABLE = "last_privacy_policy_agreeable";

    public static void saveIsFirstInstall(boolean isFirstInstall) {
        putBoolean(PK_IS_FIRST_INSTALL, isFirstInstall);
    }

    public static boolean getsFirstInstall() {
        // Defaults to true, so a fresh install reads as a first install until
        // saveIsFirstInstall(false) is called.
        return getBoolean(PK_IS_FIRST_INSTALL, true);
    }

    public static void saveUserInfo(UserInfo loginBean) {
        putObject(PK_USER_INFO, loginBean);
    }

    public static UserInfo getUserInfo() {
        return getObject(PK_USER_INFO, UserInfo.class);
    }

    public static void removeUserInfo() {
        remove(PK_USER_INFO);
    }

    public static void saveToken(String token) {
        // Written with apply(), which updates the in-memory preferences at once and disk in the
        // background, so a following getToken already sees it.
        BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putString(PK_TOKEN, token).apply();
    }

    public static String getToken() {
        // An empty string means no token was saved or it was removed.
        return BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString(PK_TOKEN, "");
    }

    public static void removeToken() {
        BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().remove(PK_TOKEN).apply();
    }

    public static void removeTuTuId() {
        // "tutuId" is written with putString into the inherited store, so it is removed from there.
        remove("tutuId");
    }

    public static boolean getCourse() {
        return getBoolean(IS_COURSE, false);
    }

    public static boolean getLevelTestState() {
        // The level test, iShow, promotion and teaching flags all default to false.
        return getBoolean(LEVEL_TEST_STATE, false);
    }

    public static void saveLevelTestState(boolean isLevel) {
        putBoolean(LEVEL_TEST_STATE, isLevel);
    }

    public static void saveIShow(boolean isShow) {
        putBoolean(ISHOW, isShow);
    }

    public static boolean getISHow() {
        return getBoolean(ISHOW, false);
    }

    public static void savePromotion(boolean isPromotion) {
        putBoolean(PROMOTION, isPromotion);
    }

    public static boolean getPromotion() {
        return getBoolean(PROMOTION, false);
    }

    public static void saveTeaching(boolean isTeaching) {
        putBoolean(TEACHING, isTeaching);
    }

    public static boolean getTeaching() {
        return getBoolean(TEACHING, false);
    }

    public static void saveSchoolAreaId(int id) {
        putInt(SCHOOL_AREA_ID, id);
    }

    public static int getSchoolAreaId() {
        // -1 means no school area id has been saved.
        return getInt(SCHOOL_AREA_ID, -1);
    }


    public static void savePromotionType(String type) {
        putString(PROMOTION_TYPE, type);
    }

    public static String getPromotionType() {
        // An empty string is returned when no promotion type has been saved; getBookBindName
        // behaves the same.
        return getString(PROMOTION_TYPE, "");
    }

    public static boolean getShowLearnGuide() {
        // Guide flags default to true, so guides show until turned off; getJGSTATE and
        // getShowStudyGuide default the same way.
        return getBoolean(SHOW_LEARN_GUIDE, true);
    }

    public static void setShowLearnGuide(boolean is) {
        putBoolean(SHOW_LEARN_GUIDE, is);
    }

    public static boolean getJGSTATE() {
        return getBoolean(JG_STATE, true);
    }

    public static void setJGSTATE(boolean is) {
        putBoolean(JG_STATE, is);
    }

    public static void saveBookBindId(int bookBindId) {
        putInt(BOOK_BIND_ID, bookBindId);
    }

    public static int getBookBindId() {
        // 0 is returned when no book binding was saved.
        return getInt(BOOK_BIND_ID, 0);
    }

    public static void saveBookBindName(String bookBindName) {
        putString(BOOK_BIND_NAME, bookBindName);
    }

    public static String getBookBindName() {
        return getString(BOOK_BIND_NAME, "");
    }

    public static void saveTips(List<String> tipss) {
        putList(TIPS, tipss);
    }

    public static List<String> getTips() {
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would
        // otherwise lose, so the list can be rebuilt with its element type.
        return getList(TIPS, new TypeToken<List<String>>() {
        }.getType());
    }

    public static Album getAlbum() {
        // Empty means never saved and gives null; setAlbum(null) stores the JSON text null, which
        // Gson also reads back as null.
        String json = getString(ALBUM, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, Album.class);
    }

    public static void setAlbum(Album album) {
        putString(ALBUM, new Gson().toJson(album));
    }

    public static Song getSong() {
        // Same JSON round trip as getAlbum, for the current Song.
        String json = getString(SONG, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, Song.class);
    }

    public static void setSong(Song song) {
        putString(SONG, new Gson().toJson(song));
    }

    public static void setSystemCourseState(int i) {
        putInt(SYSTEM_COURSE_STATE, i);
    }

    public static int getSystemCourseState() {
        return getInt(SYSTEM_COURSE_STATE, 0);
    }

    public static boolean getShowStudyGuide() {
        return getBoolean(SHOW_STUDY_GUIDE, true);
    }

    public static void setShowStudyGuide(boolean is) {
        putBoolean(SHOW_STUDY_GUIDE, is);
    }

    public static boolean getDeleteDao() {
        // Defaults to false until setDeleteDao(true).
        return getBoolean(DELETE_DAO, false);
    }

    public static void setDeleteDao(boolean is) {
        putBoolean(DELETE_DAO, is);
    }

    public static void setLoginImg(String loginImg) {
        // Stored directly in PrefsFile, like the token.
        BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putString(LOGIN_IMG, loginImg).apply();
    }

    public static String getLoginImg() {
        return BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString(LOGIN_IMG, "");
    }

    /**
     * Stores only the day of the year (1–366), not a full date, so the same day in a later year
     * reads back equal; e.g. the 32nd day stores 32.
     */
    public static void setLastPermissionAlterTime() {
        BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
                .edit()
                .putInt(LAST_PERMISSION_ALTER_TIME, Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                .apply();
    }

    public static int getLastPermissionAlterTime() {
        // -1 means the day has never been recorded.
        return BaseApplication.Companion.getInstance().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
                .getInt(LAST_PERMISSION_ALTER_TIME, -1);
    }

    public static void saveIsAgreePrivacyPolicy(boolean isAgree) {
        putBoolean(LAST_PRIVACY_POLICY_AGREEABLE, isAgree);
    }

    public static boolean getIsAgreePrivacyPolicy() {
        // Defaults to false, so the policy counts as not agreed until
        // saveIsAgreePrivacyPolicy(true).
        return getBoolean(LAST_PRIVACY_POLICY_AGREEABLE, false);
    }
}
