/*
 * Plain serializable subject record; unlike the request classes, it carries no common parameters
 * or sequence number.
 */
package com.garvebex.drama.bean.request;

import java.io.Serializable;

public class GetSubjectListBean implements Serializable {
    public String subjectName;
    public int subjectType;
    public String linkUrl;
    public String subjectImage;
    public String createTime;
}
