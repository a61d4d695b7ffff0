/*
 * Pairs a book id with its number of chapters.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class ChapterCountBean implements Serializable {
    public String bookId;
    public int chapterCount;
}
