/*
 * Serializable, data-binding observable book record keyed by id. Room annotations mark the primary
 * key and the fields kept out of storage.
 */
package com.garvebex.drama.reading

import androidx.databinding.BaseObservable
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

class BookBean : BaseObservable(), Serializable {

    companion object {
        /**
         * Values for isCollect.
         */
        const val COLLECT_YES = 1 //有收藏
        const val COLLECT_NO = 0 //无收藏
    }

    @PrimaryKey
    var id: String = ""
    private var title: String = ""
    private var introduce: String = ""
    private var promoteLabel: String?= null
    private var promoteFinishTime: Long?= null
    private var cover: String = ""
    private var userId: String?= null
    private var bookId: String = ""
    private var updateTime: Long = 0L
    private var chapterCount: Int = 0
    private var category1Name: String = "" // 分类名称
    private var read_chapter: Int = 0
    private var sold: Int = 0
    private var writingProcess: Int = 0
    private var wordIndexRecord: Int = 0
    private var categoryId1: Int = 0
    private var chapterIndexRecord: Int = 0

    @Ignore
    private var isCollect: Int = 0 //是否收藏

    @Ignore
    private var from: String = ""

    @Ignore
    private var sort: Int = 1

    @Ignore
    private var chapterId: String = ""

    /**
     * Equality needs the exact BookBean class and a matching non-empty id. Two distinct beans with
     * empty ids are never equal, even though they hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != BookBean::class.java) {
            return false
        }
        val other = other as BookBean
        if (id.isEmpty()) return false
        if (id != other.id) return false
        return true
    }

    /**
     * Hashes only id, matching equals; changing id while the bean sits in a hash set or map hides
     * it there.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}
