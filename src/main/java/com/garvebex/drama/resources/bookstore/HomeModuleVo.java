/*
 * Wraps one home-page row: its ModuleStyle type plus a banner list and a module bean.
 */
package com.garvebex.drama.resources.bookstore;

import model.ModuleStyle;

import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;

import java.io.Serializable;
import java.util.List;

public class HomeModuleVo implements Serializable {

    public ModuleStyle type;

    public List<BannerBean> bannerList;

    public HomeChildModuleTitleBean moduleBean;

    public HomeModuleVo(ModuleStyle type) {
        // Only type is set here; bannerList and moduleBean stay null until assigned.
        this.type = type;
    }

}
