/*
 * Banner entry: image, name, jump type with its jumpParams, three extra strings p1 to p3, and
 * tags.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;
import java.util.List;

/**
 * banner实体类
 */
public class BannerBean implements Serializable {

    /**
     * id
     */
    public String id;
    public String img;
    public String name;
    /**
     * Target data of the jump: a url and a book_id.
     */
    public JumpParams jumpParams;
    public int jumpType;
    public String p1;
    public String p2;
    public String p3;
    public List<String> tagList;

}
