/*
 * Holds four configuration strings, one per membership or coin package option.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class ChargeCoinPackageVipConfigBean implements Serializable {
    public String vip; // 都免广
    public String monthVip; //单月会员
    public String yearVip; // 年费会员
    public String coinPackage; // 金币包
}
