/*
 * Collects the home page's banners, several book lists and titled modules; isAllEmpty tells
 * whether any of them has content.
 */
package com.garvebex.drama.resources.bookstore;

import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.io.Serializable;
import java.util.List;

public class HomeModuleBean implements Serializable {

    public List<BannerBean> bannerList;
    public List<BookInfoBean> hotList;
    public List<BookInfoBean> timebaseDiscountList;
    public List<BookInfoBean> timebaseVipFreeList;
    public List<BookInfoBean> vipFreeList;
    public List<HomeModuleTitleBean> modules;

    public boolean isAllEmpty() {
        // True only when each of the six lists is null or empty; a single non-empty list, for
        // example one banner, makes the result false.
        return (bannerList == null || bannerList.isEmpty()) &&
                (hotList == null || hotList.isEmpty()) &&
                (timebaseDiscountList == null || timebaseDiscountList.isEmpty()) &&
                (timebaseVipFreeList == null || timebaseVipFreeList.isEmpty()) &&
                (vipFreeList == null || vipFreeList.isEmpty()) &&
                (modules == null || modules.isEmpty());
    }
}
