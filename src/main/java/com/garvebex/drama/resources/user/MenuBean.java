/*
 * Menu entry set in full by its four-argument constructor; unlike most beans here it is not
 * Serializable.
 */
package com.garvebex.drama.resources.user;

public class MenuBean {
    /**
     * 图标资源
     */
    public int iconResId;
    /**
     * 选项标题
     */
    public String bottomTitle;
    /**
     * 是否分享红包
     */
    public boolean isRed;
    /**
     * 跳转标识
     */
    public String tag;


    /**
     * Stores each argument unchecked, so a null title or tag stays null.
     */
    public MenuBean(int iconResId, String bottomTitle, boolean isRed, String tag) {
        this.iconResId = iconResId;
        this.bottomTitle = bottomTitle;
        this.isRed = isRed;
        this.tag = tag;
    }
}
