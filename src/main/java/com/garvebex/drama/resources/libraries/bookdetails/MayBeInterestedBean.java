/*
 * Minimal book card: title, cover URL and book id.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

public class MayBeInterestedBean implements Serializable {

    public String bookTitle;
    public String coverUrl;
    public String bookId;

}
