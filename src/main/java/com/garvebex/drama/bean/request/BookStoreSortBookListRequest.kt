package com.garvebex.drama.bean.request

import java.io.Serializable

/**
 * Only pageNum, pageSize, preferenceId and category1 are public; the private filters keep their
 * defaults outside this class.
 */
class BookStoreSortBookListRequest : BaseRequestParams(), Serializable {


    /**
     * 当前页码
     */
    var pageNum: Int? = null

    /**
     * 数据每页显示的条数 默认10
     */
    var pageSize: Int? = 10

    /**
     * 首选项 默认1 男生 2 女生
     */
    var preferenceId: Int = 1

    /**
     * 搜索关键词
     */
    private var name: String? = null

    /**
     * 书名
     */
    private var title: String? = null

    /**
     * 查询站点列表 1 新站 2 铃声 3书城
     */
    private var site: Int? = null

    /**
     * 级别：1.原创，2转载 ， 3仅有声 , 4已完结
     */
    private var level: Int? = null

    /**
     * 栏目id 一级分类
     */
    private var mId: Int? = null

    /**
     * 栏目id 二级分类
     */
    var category1: Int? = null

    /**
     * 写作进度 1 连载 ，2完结
     */
    private var writingProcess: Int? = null

    /**
     * 起始字数
     */
    private var startWordCount: Int? = null
    /**
     * 终止字数
     */
    private var endWordCount: Int? = null

    /**
     * 是否查询所有车
     */
    private var isCheck: Boolean? = false
}
