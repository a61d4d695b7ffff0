/*
 * Request parameters naming a book and a chapter sort value, both as private strings.
 */
package com.garvebex.drama.bean;

import com.garvebex.drama.bean.request.BaseRequestParams;

public class ReaderCoreBookChapterInfoRequest extends BaseRequestParams {
    private String book_id;
    private String sort;
}
