/*
 * Groups integer constants for ad display styles. The class holds no fields of its own.
 */
package com.renmelio.ksgb.fastread.doudou.ui.readercore.basemvp.bean

import java.io.Serializable

/**
 * @description   广告样式
 */
class AdStyleBean : Serializable {
    companion object {
        const val IMAGE_TEXT_STYLE = 0 // APP后台广告图文样式
        const val BOOK_COVER_STYLE = 1 // APP后台广告封面样式
        const val SPLASH_STYLE = 2 // 开屏广告样式


        /**
         * This shares the value 2 with SPLASH_STYLE, so the value 2 alone cannot tell the two
         * styles apart.
         */
        const val READER_CHAPTER_STYLE = 2 // APP后台广告阅读器章节之间样式
        const val FULL_SCREEN_STYLE = 3 // APP后台全屏样式
    }

}
