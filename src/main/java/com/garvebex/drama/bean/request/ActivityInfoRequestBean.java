/*
 * Activity-info request: the common parameters plus the numeric activity id to query.
 */
package com.garvebex.drama.bean.request;

public class ActivityInfoRequestBean extends BaseRequestParams {
    /**
     * 活动id
     */
    public int activityId;
}
