package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

/**
 * One volume with its chapters, split into checked and draft lists that share one item type.
 */
public class UserWorkChapterBean implements Serializable {

    /**
     * volumeId : 1
     * volumeTitle : 第一卷
     */

    public int volumeId;
    public String volumeTitle;
    public List<ChapterCheckListBean> chapterCheckList;
    public List<ChapterCheckListBean> chapterDraftList;
    /**
     * //状态-1正在保存 1已保存 2提交审核 3审核通过 4审核不通过 5重新提交审核 6发布 7 审核通过待.
     */
    public class ChapterCheckListBean implements Serializable {
        /**
         * title : 第一章 章标题
         * volumeId : 1
         * volumeTitle : 第一卷
         * wordsCount : 2231
         * isFree : 1
         * state : 1
         */

        public String id;
        public String title;
        public int volumeId;
        public String volumeTitle;
        public String contentId;
        public int contentType;
        /**
         * Boxed, so state can be null; values follow the code list on this class.
         */
        public Integer  state;

        public String editTime;
        public int wordsCount;
        public int isFree;

    }
}
