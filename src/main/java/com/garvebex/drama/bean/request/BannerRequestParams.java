/*
 * Ad-slot request: type selects the placement using the codes listed below, and is 0 if unset.
 */
package com.garvebex.drama.bean.request;

public class BannerRequestParams extends BaseRequestParams {

    /**
     * 广告位类型
     */
    public int type ;

    //1:APP首页轮播,2:APP弹窗推荐,3:活动页推荐位,4:换屏引导页,5:新书单,6:活动弹窗,7:阅读页,8:分享弹窗,9:猜你喜欢,10:最后一页推荐,11:签到页,12:搜索页推荐,13:签到推荐广告,14:上屏运营弹窗,15:详情页banner,16:换屏广告位


}
