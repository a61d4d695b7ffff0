package com.garvebex.drama.resources.category;

import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;

import java.util.List;

/**
 * A category of the category screens: id and name, plus the titles of its first page when the
 * server sends them with the category list.
 */
public class CategoryBean extends com.garvebex.drama.resources.libraries.bookdetails.CategoryBean {
    public List<BookInfoBean> firstPageBooks;

    public CategoryBean(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }
}
