/*
 * Request parameters for a chapter count query, adding only a private book_id to the base
 * parameters.
 */
package com.garvebex.drama.bean;

import com.garvebex.drama.bean.request.BaseRequestParams;

public class GetBookChapterCountRequestBean extends BaseRequestParams {
    private String book_id;
}
