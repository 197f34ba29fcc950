/*
 * Holds one course or course package as Gson fills it from JSON, and is Serializable so whole
 * instances can go through Java serialization. Several fields take alternate JSON keys, so one
 * class can read replies that name the same value differently, such as "icon" or "bookImg". If a
 * reply carries more than one key for the same field, the last one Gson reads wins. The class
 * keeps display text, style strings, study status, time strings, price and order figures, and a
 * nested list of courses for a package. Members are plain getters and setters with no checks,
 * except s and practiceId, which have getters only and so are filled only by deserialization.
 */
package com.sylario.tutuenglish.data.course;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 课程类
 */
public class Course implements Serializable {

    /**
     * Primitive int, so it reads 0 when the JSON lacks it, while the boxed courseUserId stays null
     * instead.
     */
    private int id;
    //课程单元id
    private Integer courseUserId;
    //文案
    private String copyWriter;
    //小图标
    @SerializedName(value = "icon", alternate = "bookImg")
    private String icon;
    //小图标
    private String iconDetail;
    //学习状态
    private int status;
    /**
     * False when the JSON omits it.
     */
    private boolean specialTag;
    //单元Id
    @SerializedName(value = "bookId", alternate = "textbookId")
    private Long bookId;
    //单元名称
    @SerializedName(value = "bookName", alternate = {"name", "textbookName"})
    private String bookName;
    //开始时间
    private String beginAt;
    //结束时间
    private String endAt;
    //购买时间
    @SerializedName(value = "buyAt", alternate = "payTime")
    private String buyAt;
    private String chatNo;
    //是否已购买
    @SerializedName(value = "hasOrdered", alternate = "isOutSideOfPkg")
    private boolean hasOrdered;

    //节省总额
    private float totalSaved;
    //课程节数
    private int bookNum;
    //课程渠道标识
    private int type;
    //广告样式
    private String iconClass;
    //链接样式
    private String linkClass;

    //记录套餐的单独页
    private int buyPageId;

    /**
     * Boxed Long with no initial value, so it stays null when absent, unlike orgAmt, which starts
     * at 0L.
     */
    private Long amt;
    //原价
    @SerializedName(value = "originalPrice", alternate = "oriPrice")
    private int originalPrice;
    //每节课程单价
    private float pricePerPart;
    //折扣价格
    private int salePrice;
    //单元总节数
    private int totalParts;
    //优惠金额
    private int priceOff;

    //购买类型
    private String buyType;

    //支付渠道
    private int payType;
    private String orderNo;
    //实支金额
    private int orderAmount;

    //套餐描述
    private String pkgDesc;

    // 套餐tips
    private String pkgTips;

    // 设置是否显示下划线
    private boolean isUnderline;

    //原价
    private Long orgAmt = 0L;

    //套餐课程列表
    private List<Course> pkgOrderCourse;

    //免费领取方式 0-首次闯关引导 1-大关卡 2-分享
    private int s;

    //免费领取的练习id
    private int practiceId;

    /**
     * May return null; unboxing the result to long then throws NullPointerException.
     */
    public Long getAmt() {
        return amt;
    }

    public void setAmt(Long amt) {
        this.amt = amt;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    /**
     * Filled from "hasOrdered" or "isOutSideOfPkg", and false when neither key is present.
     */
    public boolean isHasOrdered() {
        return hasOrdered;
    }

    public void setHasOrdered(boolean hasOrdered) {
        this.hasOrdered = hasOrdered;
    }

    /**
     * Read from "originalPrice" or "oriPrice"; 0 when both are missing.
     */
    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getPricePerPart() {
        return pricePerPart;
    }

    public void setPricePerPart(float pricePerPart) {
        this.pricePerPart = pricePerPart;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public int getTotalParts() {
        return totalParts;
    }

    public void setTotalParts(int totalParts) {
        this.totalParts = totalParts;
    }

    public int getPriceOff() {
        return priceOff;
    }

    public void setPriceOff(int priceOff) {
        this.priceOff = priceOff;
    }

    /**
     * Read from "bookId" or "textbookId", and null when neither is sent.
     */
    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    /**
     * Accepts three JSON keys: "bookName", "name" or "textbookName".
     */
    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }


    public boolean isSpecialTag() {
        return specialTag;
    }

    public void setSpecialTag(boolean specialTag) {
        this.specialTag = specialTag;
    }

    public float getTotalSaved() {
        return totalSaved;
    }

    public void setTotalSaved(float totalSaved) {
        this.totalSaved = totalSaved;
    }

    public Integer getCourseUserId() {
        return courseUserId;
    }

    public void setCourseUserId(Integer courseUserId) {
        this.courseUserId = courseUserId;
    }

    public String getCopyWriter() {
        return copyWriter;
    }

    public void setCopyWriter(String copyWriter) {
        this.copyWriter = copyWriter;
    }

    /**
     * Read from "buyAt" or "payTime" and kept as the raw string, with no date parsing.
     */
    public String getBuyAt() {
        return buyAt;
    }

    public void setBuyAt(String buyAt) {
        this.buyAt = buyAt;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getIconDetail() {
        return iconDetail;
    }

    public void setIconDetail(String iconDetail) {
        this.iconDetail = iconDetail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Starts at 0L, so it stays 0 when the key is absent; it turns null only through an explicit
     * JSON null or setOrgAmt(null).
     */
    public Long getOrgAmt() {
        return orgAmt;
    }

    public void setOrgAmt(Long orgAmt) {
        this.orgAmt = orgAmt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Read from "icon" or "bookImg".
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBuyType() {
        return buyType;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconClass() {
        return iconClass;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public String getLinkClass() {
        return linkClass;
    }

    public void setLinkClass(String linkClass) {
        this.linkClass = linkClass;
    }

    /**
     * Null when the reply has no list; each element is itself a Course, so the same key aliases
     * and defaults apply inside it.
     */
    public List<Course> getPkgOrderCourse() {
        return pkgOrderCourse;
    }

    public void setPkgOrderCourse(List<Course> pkgOrderCourse) {
        this.pkgOrderCourse = pkgOrderCourse;
    }

    public int getBuyPageId() {
        return buyPageId;
    }

    public void setBuyPageId(int buyPageId) {
        this.buyPageId = buyPageId;
    }

    public String getPkgDesc() {
        return pkgDesc;
    }

    public void setPkgDesc(String pkgDesc) {
        this.pkgDesc = pkgDesc;
    }

    public String getPkgTips() {
        return pkgTips;
    }

    public void setPkgTips(String pkgTips) {
        this.pkgTips = pkgTips;
    }

    /**
     * The field is named isUnderline, so Gson reads and writes the JSON key "isUnderline", even
     * though the bean-style accessor names suggest "underline".
     */
    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Has no setter, so only deserialization fills it; 0 when absent, and codes outside those in
     * the field comment pass through unchecked.
     */
    public int getS() {
        return s;
    }

    /**
     * Read-only like s, and 0 when the JSON omits it.
     */
    public int getPracticeId() {
        return practiceId;
    }
}
