/*
 * Describes one popup entry: its image, jump type and parameters, recharge and platform codes,
 * order, status, timing and targeted user tags.
 */
package com.garvebex.drama.bean;

import com.garvebex.drama.resources.user.UserAccountChargeBean;

import java.io.Serializable;
import java.util.List;

public class UniversalPopupListBean implements Serializable {

    public int id;
    public String name;
    public int type;
    public String img;
    public int jumpType;
    public JumpParamsDTO jumpParams;

    public int rechargeType;
    public int platforms;
    public int listOrder;
    public int status;

    public int intervalTime;
    public int createTime;
    public int updateTime;
    public int language;
    public List<Integer> userTagIds;
    public List<String> userTagNames;

    /**
     * Jump target data: a book id, an Android charge bean and a URL.
     */
    public static class JumpParamsDTO implements Serializable {
        public String book_id;
        public UserAccountChargeBean android;
        public String url;
    }


}
