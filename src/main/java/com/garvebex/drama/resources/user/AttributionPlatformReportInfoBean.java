/*
 * Serializable holder for one nullable Integer flag, needReportPayOrder.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class AttributionPlatformReportInfoBean implements Serializable {
    /**
     * 倾力充值报备信息
     */
    public Integer needReportPayOrder;
}
