/*
 * Pairs the first-level and second-level CategoryItem of one classification.
 */
package com.garvebex.drama.resources.libraries;

import java.io.Serializable;

/**
 * 分类
 */
public class CategoryInfo implements Serializable {

    public CategoryItem category_1;  //一级分类
    public CategoryItem category_2;  //二级分类
}
