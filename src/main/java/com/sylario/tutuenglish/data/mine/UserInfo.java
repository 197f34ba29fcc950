/*
 * Holds the user's profile as Gson fills it from JSON: account data, contact numbers, level,
 * default textbooks and the session token. It is Serializable so whole instances can go through
 * Java serialization. Most members are plain getters and setters. Three getters derive their
 * result: getNickName adds a generated fallback and caps the length, getMobile maps null to an
 * empty string, and getHasSetPassword turns an Integer code into a boolean. getNickName writes its
 * fallback back into the field. After the first call with a null name, that value stays fixed even
 * if tutuNumber changes later.
 */
package com.sylario.tutuenglish.data.mine;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户数据模型
 */
public class UserInfo implements Serializable {
    /**
     * 默认课程
     */
    private Long textbookIdCourse;

    /**
     * 默认课程
     */
    private Long textbookIdPractice;

    /**
     * 默认课程
     */
    private Long textbookIdAudio;

    /**
     * 生日
     */
    private String birthday;

    /**
     * Returned as the raw string; no date parsing happens here, nor for createdAt, openStartTime
     * or exprieTime.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 注册时间
     */
    private String createdAt;

    /**
     * 邮箱
     */
    private String email;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getExprieTime() {
        return exprieTime;
    }

    public void setExprieTime(String exprieTime) {
        this.exprieTime = exprieTime;
    }

    //过期时间
    private String exprieTime;

    //开放开始时间
    private String openStartTime;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * 头像
     */
    private String icon;

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    /**
     * qq号码
     */
    private String qqNumber;

    /**
     * 微信号码
     */
    private String wechatNumber;

    /**
     * With a null nickName it stores "图图_" plus tutuNumber; a null tutuNumber yields "图图_null"
     * through string concatenation. It then returns at most the first 10 chars: tutuNumber
     * 123456789 gives "图图_123456789" (12 chars), so the caller gets "图图_1234567". The stored field
     * itself is never cut.
     */
    public String getNickName() {
        if (nickName == null) {
            this.nickName = "图图_" + tutuNumber;
        }
        return this.nickName.substring(0, Math.min(nickName.length(), 10));
    }

    /**
     * Stores the value uncut. Gson does not use this setter: it writes the JSON key "realName"
     * straight into the field.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 昵称
     */
    @SerializedName("realName")
    private String nickName;

    /**
     * 性别
     */
    private Integer sex;

    private String token;

    private Integer graded;

    /**
     * 是否首次登录
     */
    private Integer firstIn;

    public Long getBookVersionId() {
        return bookVersionId;
    }

    public void setBookVersionId(Long bookVersionId) {
        this.bookVersionId = bookVersionId;
    }

    public String getBookVersionName() {
        return bookVersionName;
    }

    public void setBookVersionName(String bookVersionName) {
        this.bookVersionName = bookVersionName;
    }

    /**
     * 教材默认版本
     */
    private Long bookVersionId;
    private String bookVersionName;

    /**
     * Boxed, so null when absent; comparing it with an int literal unboxes it and throws on null.
     */
    public Integer getFirstIn() {
        return firstIn;
    }

    public void setFirstIn(Integer firstIn) {
        this.firstIn = firstIn;
    }

    public Integer getGraded() {
        return graded;
    }

    public void setGraded(Integer graded) {
        this.graded = graded;
    }

    /**
     * Primitive, so 0 when the JSON omits it.
     */
    private int testLevel;

    public int getTestLevel() {
        return testLevel;
    }

    public void setTestLevel(int testLevel) {
        this.testLevel = testLevel;
    }

    /**
     * 手机号
     */
    private String mobile;

    /**
     * Null when absent, like firstIn and graded.
     */
    public Integer getActivityOpen() {
        return activityOpen;
    }

    public void setActivityOpen(Integer activityOpen) {
        this.activityOpen = activityOpen;
    }

    /**
     * 活动是否开启
     */
    private Integer activityOpen;

    /**
     * False when absent, and not tied to mobile: getMobile returns "" whatever this flag holds.
     */
    private boolean mobileBind;

    public boolean isMobileBind() {
        return mobileBind;
    }

    public void setMobileBind(boolean mobileBind) {
        this.mobileBind = mobileBind;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    /**
     * Never returns null, so callers can test isEmpty() directly; setMobile(null) still stores
     * null, and this getter hides it.
     */
    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getTextbookIdAudio() {
        return textbookIdAudio;
    }

    public void setTextbookIdAudio(Long textbookIdAudio) {
        this.textbookIdAudio = textbookIdAudio;
    }

    public String getTextbookIdAudioName() {
        return textbookIdAudioName;
    }

    public void setTextbookIdAudioName(String textbookIdAudioName) {
        this.textbookIdAudioName = textbookIdAudioName;
    }

    public Long getTextbookIdPractice() {
        return textbookIdPractice;
    }

    public void setTextbookIdPractice(Long textbookIdPractice) {
        this.textbookIdPractice = textbookIdPractice;
    }

    public String getTextbookIdPracticeName() {
        return textbookIdPracticeName;
    }

    public void setTextbookIdPracticeName(String textbookIdPracticeName) {
        this.textbookIdPracticeName = textbookIdPracticeName;
    }

    /**
     * One of three separate default textbook ids, for course, practice and audio; practice and
     * audio also carry a name field, the course one does not.
     */
    public Long getTextbookIdCourse() {
        return textbookIdCourse;
    }

    public void setTextbookIdCourse(Long textbookIdCourse) {
        this.textbookIdCourse = textbookIdCourse;
    }

    private String textbookIdAudioName;

    private String textbookIdPracticeName;

    /**
     * Read by getNickName only when nickName is null at call time.
     */
    private Integer tutuNumber;

    /**
     * 用户等级
     */
    private Integer userLevel;

    /**
     * 用户等级名字
     */
    private String userLevelName;

    /**
     * Primitive, so 0 when the JSON lacks it.
     */
    private int userMoney;

    public int getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(int userMoney) {
        this.userMoney = userMoney;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getTutuNumber() {
        return tutuNumber;
    }

    public void setTutuNumber(Integer tutuNumber) {
        this.tutuNumber = tutuNumber;
    }

    public Integer getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(Integer userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserLevelName() {
        return userLevelName;
    }

    public void setUserLevelName(String userLevelName) {
        this.userLevelName = userLevelName;
    }

    /**
     * True only when hasSetPassword is 2, the server's flag for an account without a password
     * (SetPasswordActivity stores 1 once one is set). A null value reads as false.
     */
    public boolean getHasSetPassword() {
        // The null check runs first, so the == 2 comparison never unboxes a null: null gives
        // false, 1 gives false, 2 gives true.
        return this.hasSetPassword != null && this.hasSetPassword == 2;
    }

    public void setHasSetPassword(Integer hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }

    /**
     * Boxed, so an absent key leaves it null, and getHasSetPassword then reports false.
     */
    private Integer hasSetPassword;
}
