/*
 * Describes one reader style as color strings, a sort order, flags and a background image URL;
 * data nests a list of further StyleBean entries, so one instance can also act as a container for
 * many.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;
import java.util.List;

public class StyleBean implements Serializable {
    public String id;
    public String title;
    public String listen_color;
    public String gg_chose_color;// 弹框阅读器选中字体颜色
    public String fuzhu_color;
    public String chose_color;// 选中框的颜色
    public String font_color;
    public String title_color;
    public int sort;
    public String is_default;
    public String is_up;
    public String bg_color;
    public ReadTimeStyle readTimeStyle;
    public String bg_img_url_chose;
    public String vip_rank;
    public String app_version;
    public String app_id;
    public List<StyleBean> data;

}
