package com.garvebex.drama.bean

import java.io.Serializable

class TxtBookInfo : Serializable {
    var bookId: String? = null   //本地书id

    private var bookTitle: String? = null  //书名
    private var localFileName: String? = null //本地文件名
    private var fileLength: Long = 0 //文件长度  用于解析目录时比较  切换字符集更新目录
    private var fileEditTime: Long = 0 //文件修改时间 用于解析目录时比较  切换字符集更新目录
    var chapterCreated: Boolean = false //已创建目录
    var path: String? = null //path是书本固定的 但是文件后缀可能发生变更
    /**
     * Defaults to utf-8; the comment names gb2312 as the other value.
     */
    var charset: String? = "utf-8" //utf-8、gb2312

    /**
     * Title, file name and charset are left out of this text.
     */
    override fun toString(): String {
        return "TxtBookInfo(path=" + path + ", fileEditTime=" + fileEditTime + ", fileLength=" + fileLength + ", bookId=" + bookId + ")"
    }
}
