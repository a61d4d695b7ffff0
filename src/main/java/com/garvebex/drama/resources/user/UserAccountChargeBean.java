/*
 * Serializable recharge product that is also a MultiItemEntity, so a multi-item adapter takes its
 * view type from skuType. Most fields are public, but formattedPrice is private and reached only
 * through its get/set pair; the other getters just return public fields.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class UserAccountChargeBean implements MultiItemEntity, Serializable {
    //    充值id	int	是	数据下标,1开始
    public int rechargeId;
    //    充值名称	String	是
    public String characterCorner;
    //    充值金额	String	是	充值金额，单位元
    public String price;
    public int vipId;
    //    0商品 1.会员 2:周度解锁
    public int rechargeType;
    public Integer conversionCoin;
    public Integer giveVoucherDays;
    public int giveVoucher;
    public Integer giveVouchersPerDay;
    public int skuType;
    /**
     * Stays null until setFormattedPrice is called; nothing here derives it from price.
     */
    private String formattedPrice;
    public String originalPrice;
    public int payType;
    public String paypoint;
    public int orderType;
    public int flag;
    public int sort;


    /**
     * Returns the same field as getSkuType, so changing skuType also changes the adapter item
     * type.
     */
    @Override
    public int getItemType() {
        return skuType;
    }

    public int getRechargeId() {
        return rechargeId;
    }

    public String getPrice() {
        return price;
    }

    public int getSkuType() {
        return skuType;
    }

    public int getPayType() {
        return payType;
    }

    public int getVipId() {
        return vipId;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public String getPaypoint() {
        return paypoint;
    }

    /**
     * The only setter for a public field; flag can equally be assigned directly.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }


    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

}
