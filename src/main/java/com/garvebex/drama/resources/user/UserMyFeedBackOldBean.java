/*
 * Serializable holder of a private list of inner ListBean entries; no accessors are defined for
 * the list or its entries.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

public class UserMyFeedBackOldBean implements Serializable {

    private List<ListBean> list;

    public class ListBean implements Serializable {

        String date;
        int type;
        String content;
        String imageUrl;
    }
}
