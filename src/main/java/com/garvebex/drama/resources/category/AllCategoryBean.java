/*
 * Full category listing: on top of BaseCategoryBean it adds special categories and separate female
 * and male category lists.
 */
package com.garvebex.drama.resources.category;

import base.BaseCategoryBean;

import com.garvebex.drama.resources.libraries.bookdetails.CategoryBean;

import java.io.Serializable;
import java.util.List;

public class AllCategoryBean extends BaseCategoryBean implements Serializable {
    public List<SpecialCategoryBean> specialCategory;
    public List<CategoryBean> femaleCategory;
    public List<CategoryBean> maleCategory;
}
