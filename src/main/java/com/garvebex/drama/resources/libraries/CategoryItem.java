/*
 * One category entry that carries both string and int forms of its ids, along with names.
 */
package com.garvebex.drama.resources.libraries;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    public String category_id; //一级分类id
    public String site; //站点

    public String name; // 一级分类名称
    public String parent_id; //二级分类id
    public String short_name; // 二级分类名称
    public int categoryId;
    public int parentId;

    @Override
    public String toString() {
        // Prints the five String fields in single quotes; categoryId and parentId are left out of
        // the text.
        return "CategoryItem{" +
                "category_id='" + category_id + '\'' +
                ", site='" + site + '\'' +
                ", name='" + name + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", short_name='" + short_name + '\'' +
                '}';
    }
}
