package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

/**
 * Category id and name. categoryId reads 0 when unset.
 */
public class CategoryBean implements Serializable {

    public int categoryId;
    public String name;
}
