/*
 * Holds one saved tag: its id, name and creation time, plus the usenum and delFlag ints.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserSaveTagBean implements Serializable {

    /**
     * tagId : 1
     * tagName : 第一部
     * usenum : 1
     * delFlag : 0
     */

    public int tagId;
    public String tagName;
    public String createTime;
    public int usenum;
    public int delFlag;
}
