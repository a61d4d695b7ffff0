/*
 * Serializable recommendation entry with an id, image URL, info text and a jump id, name and URL.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserGetAssignOpenRecommendBean implements Serializable {
    public int id;
    public String imgUrl;
    public String info;
    public int jumpId;
    public String jumpName;
    public String jumpUrl;

}
