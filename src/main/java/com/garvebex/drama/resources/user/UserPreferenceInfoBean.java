/*
 * Describes one selectable preference: its ids, title and name, owning user, a 0/1 selected flag
 * and a position. categoryList holds entries of this same type, so entries can nest into a tree of
 * any depth.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

public class UserPreferenceInfoBean implements Serializable {
    /**偏好id
     */
    public int preferenceId;
    /**
     * 名字
     */
    public String title;
    /**
     * // 分类id
     */
    public int categoryId;
    public String name;
    /**
     * // 用户id
     */
    public int userId;
    public int id;
    /**是否选中0未选1已选
     */
    public int isSelect;
    /**位置
     */
    public int site;
    public List<UserPreferenceInfoBean> categoryList;


}
