/*
 * Carries the parameters for creating an order as a plain bean. The payment type is the only value
 * required at construction; every other field starts unset and is filled through setters. It
 * covers the item or activity, a promotion channel key, begin and end strings, a list of courses,
 * prices and buy-page identifiers. The Gson annotation renames one field in JSON. By Gson's
 * default, null fields are left out of the JSON. So unset wrapper fields are omitted, while the
 * two int price fields are always written, as 0 when never set.
 */
package com.sylario.tutuenglish.data.pay;

import com.sylario.tutuenglish.data.course.Course;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCreateReq {

    private Integer payType; // 购买类型
    private Long itemId;
    private Long activityId;
    private String channelKey; // 推广渠道标识
    private String beginAt;
    private String endAt;
    private List<Course> orderDTOs;
    /**
     * Primitive int, so this is 0 rather than absent when unset.
     */
    private int finalPrice;// 订单商品实际价格
    /**
     * In JSON this field is named textbookId, not bookId, both when writing and when parsing.
     */
    @SerializedName("textbookId")
    private Long bookId; // 课本id
    private Integer buyPageId; // 购买页id
    private Integer buyPagePkgId; // 购买页商品组合id
    private int priceOff;//商品折扣价
    private Integer buyPagePkgContId; // 购买页商品id
    /**
     * The getChannel/setChannel pair and the getChannelKey/setChannelKey pair read and write the
     * same channelKey field.
     */
    public String getChannel() {
        return channelKey;
    }

    public void setChannel(String channelKey) {
        this.channelKey = channelKey;
    }

    /**
     * The only constructor, so every instance starts with a payType and all other fields unset.
     */
    public OrderCreateReq(Integer payType) {
        this.payType = payType;
    }

    public Long getActivityId() {
        return activityId;
    }

    public void setActivityId(Long activityId) {
        this.activityId = activityId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getBeginAt() {
        return beginAt;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public List<Course> getOrderDTOs() {
        return orderDTOs;
    }

    public void setOrderDTOs(List<Course> orderDTOs) {
        this.orderDTOs = orderDTOs;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Integer getBuyPageId() {
        return buyPageId;
    }

    public void setBuyPageId(Integer buyPageId) {
        this.buyPageId = buyPageId;
    }

    public Integer getBuyPagePkgId() {
        return buyPagePkgId;
    }

    public void setBuyPagePkgId(Integer buyPagePkgId) {
        this.buyPagePkgId = buyPagePkgId;
    }

    public int getPriceOff() {
        return priceOff;
    }

    public void setPriceOff(int priceOff) {
        this.priceOff = priceOff;
    }

    public Integer getBuyPagePkgContId() {
        return buyPagePkgContId;
    }

    public void setBuyPagePkgContId(Integer buyPagePkgContId) {
        this.buyPagePkgContId = buyPagePkgContId;
    }
}
