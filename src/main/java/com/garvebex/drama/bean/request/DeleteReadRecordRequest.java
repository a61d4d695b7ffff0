/*
 * Request carrying the ids of the reading records to delete, plus the common parameters.
 */
package com.garvebex.drama.bean.request;

import java.util.List;

public class DeleteReadRecordRequest extends BaseRequestParams {

    // 记录ids  id int[]：记录id列表
    public List<Integer> ids;
}
