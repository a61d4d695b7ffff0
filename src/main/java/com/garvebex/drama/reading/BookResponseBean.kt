/*
 * Serializable BaseBean describing a book: ids, purchase and online flags, title, author, cover,
 * intro, categories, current and latest chapter, progress and word count.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class BookResponseBean : BaseBean(), Serializable {
    private var bookId: String?= null

    private var channelId: Int?= null

    private var site: Int?= null

    //是否被购买
    private var isBuy: Int?= null

    //是否上线
    private var isOnline: Int?= null

    private var bookTitle: String?= null //书

    private var authorName: String?= null //作者

    private var coverUrl: String?= null //封面

    private var bookIntro: String?= null //简介

    private var contentId: String?= null //当前章节内容id

    private var bookCategory1Name: String?= null

    private var bookCategory2Name: String?= null

    private var lastChapterId: String?= null

    private var lastChapterTime: Long?= null

    private var writingProcess: Int?= null

    private var wordCount: Long?= null

    private var title: String?= null //当前阅读章节的标题

    private var lastChapterTitle: String?= null //最后阅读的章节标题

    private var chapterCount: Int?= null //总章节数

    private var nextContentId: String?= null

    private var nextOrder: Int?= null

    private var categoryId1: Int?= null

    private var categoryId2: Int?= null

    private var sort: Int?= null

    /**
     * Nested bean, so serializing this one also needs BookChannelResponseBean to be Serializable,
     * which it is.
     */
    private var bookChannel: BookChannelResponseBean?= null
}
