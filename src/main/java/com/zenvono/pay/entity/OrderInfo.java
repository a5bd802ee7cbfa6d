/*
 * Holds one order's fields as strings and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the six fields in the same
 * order. The four-argument constructor leaves productId and generateOrderId null until their
 * setters run.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order: the game's order id and goods, and the id the server generated for it.
 */
public class OrderInfo implements Parcelable {

    private String orderId;
    private String productId;
    private String payAmount;
    private String goodsName;
    private String goodsDesc;
    private String generateOrderId;

    public OrderInfo() {
    }

    /**
     * The third argument is the description and the fourth is the name, the reverse of the field
     * order, so callers must pass them in this order.
     */
    public OrderInfo(String orderId, String payAmount, String goodsDesc, String goodsName) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsDesc = goodsDesc;
        this.goodsName = goodsName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field needs the same change in both places, or values land in the wrong fields.
     */
    protected OrderInfo(Parcel in) {
        orderId = in.readString();
        productId = in.readString();
        payAmount = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        generateOrderId = in.readString();
    }

    /**
     * Android uses this static field to rebuild an OrderInfo from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset fields come back as null after unparcelling.
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(payAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(generateOrderId);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public void setGenerateOrderId(String generateOrderId) {
        this.generateOrderId = generateOrderId;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", productId=" + productId + ", payAmount=" + payAmount
                + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc
                + ", generateOrderId=" + generateOrderId + "}";
    }
}
