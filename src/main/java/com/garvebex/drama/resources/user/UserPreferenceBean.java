/*
 * Serializable preference entry with a public position (site) and private name, liked flag and
 * category id.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserPreferenceBean implements Serializable {
    public int site;

    private String name;
    private boolean isLike; // 是否喜欢
    private Integer categoryId;
}
