/*
 * Wraps a list of recommended author entries, held in source.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;
import java.util.List;

public class AuthorRecommendInfoBean implements Serializable {

    public List<SourceBean> source;

    /**
     * Static nested class, so SourceBean objects can be created without an enclosing
     * AuthorRecommendInfoBean.
     */
    public static class SourceBean implements Serializable {
        public int fansNum;
        public int realFansNum;
        public int totalCoinReward;
        public String headimgurl;
        public String bookTitle;
        public String userName;
        public Integer userId;
        public int isApprove;
        public int identity;
        public int postion;
    }

}
