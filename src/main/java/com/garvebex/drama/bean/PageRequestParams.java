/*
 * Paging parameters defaulting to page 1 with 20 items per page.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class PageRequestParams implements Serializable {
    public int page = 1;
    public int num = 20;
}
