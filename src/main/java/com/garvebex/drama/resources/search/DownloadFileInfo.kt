package com.garvebex.drama.resources.search

import java.io.Serializable

class DownloadFileInfo : Serializable {
    private var id = 0
    private var download_status = 0 // 章节下载状态 见下方
    private var download_id = 0 // 下载id 用作分包下载使用
    private var enter_time: Long = 0 // 加入时间 用作排序用 越早加的越在上边 降序
    /**
     * current_length over content_length gives progress: 512 of 2048 is 25%. A content_length of 0
     * would divide by zero.
     */
    private var current_length: Long = 0 // 当前下载长度
    private var content_length: Long = 0 // 下载总长
    private var url: String? = null // 下载url
    private var file_name: String? = null // 文件名
    private var file_path: String? = null // 最终文件路径
    private var file_tmp_path: String? = null // 临时存储文件路径

    /**
     * Status codes run 0 to 4. download_status starts at 0, which is PENDING.
     */
    companion object {
        /**
         * 下载状态
         */
        const val DOWNLOAD_STATUS_PENDING = 0 // 默认状态
        const val DOWNLOAD_STATUS_DOWNLOADING = 1 // 下载中
        const val DOWNLOAD_STATUS_DOWNLOADED = 2 // 下载完成
        const val DOWNLOAD_STATUS_ERROR = 3 // 下载错误
        const val DOWNLOAD_STATUS_PAUSE = 4 // 下载暂停
    }
}
