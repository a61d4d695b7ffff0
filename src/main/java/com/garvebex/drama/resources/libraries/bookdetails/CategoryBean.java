package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;
import java.util.List;

/**
 * Category id and name. categoryId reads 0 when unset. In the category list a category may
 * also carry its first page of books.
 */
public class CategoryBean implements Serializable {

    public int categoryId;
    public String name;
    public List<BookInfoBean> firstPageBooks;

    public CategoryBean(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }
}
