/*
 * Tag entry for the child book-store page: a title plus a flag marking it hot.
 */
package com.garvebex.drama.resources.bookstore;

import java.io.Serializable;

public class HomeChildBookStoreTagBean implements Serializable {

    public String title;
    public boolean isHot;
}
