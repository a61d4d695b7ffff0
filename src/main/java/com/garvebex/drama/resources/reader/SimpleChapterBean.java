/*
 * Serializable chapter record holding its own id, hash, title and text, plus previous, next and
 * last ids, hashes and orders.
 */
package com.garvebex.drama.resources.reader;

import java.io.Serializable;

public class SimpleChapterBean implements Serializable {
    public String nextContentId;
    public String preContentId;
    public String nextContentHash;
    public String contentHash;
    public String lastContentHash;
    public String contentId;
    public String title;
    public String content;
    public String bookId;
    public String bookTitle;
    public String last_content_id;
    /**
     * Primitive ints and isRead default to 0 and false, so an absent value cannot be told from
     * zero.
     */
    public int nextOrder;
    public int preOrder;
    public int sort;
    public int chapterCount;
    public int last_order;
    public int price;
    public int priceVoucher;
    public int isBuy;
    public int isFree;
    public boolean isRead;
}
