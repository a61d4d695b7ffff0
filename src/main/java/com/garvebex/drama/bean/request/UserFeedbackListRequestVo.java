/*
 * Cursor-style paging; idExclude stays 0 unless it is set, as on the first load.
 */
package com.garvebex.drama.bean.request;

public class UserFeedbackListRequestVo extends BaseRequestParams {

    // 当前最后一个对象（首次加载不需要传）
    public long idExclude;
    //num 需要加载的数量
    public int num;
}
