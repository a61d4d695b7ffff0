/*
 * Identifies a chapter request by book, content and user id, and defines the integer codes 0 for
 * uncached and 1 for cached.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class ChapterRequestParams implements Serializable {
    public String bookId;
    public String contentId;
    public String user_id;
    public static final int UN_CACHED=0;
    public static final int CACHED=1;
}
