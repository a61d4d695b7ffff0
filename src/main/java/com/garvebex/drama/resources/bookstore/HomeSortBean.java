/*
 * Sort or tab entry whose equality and hash depend only on id, moduleId and title.
 */
package com.garvebex.drama.resources.bookstore;

import java.io.Serializable;

public class HomeSortBean implements Serializable {

    public int id;
    public int moduleId;
    public String title;
    public String titleCn;
    public int language;
    public int listOrder;
    public int status;
    public int createTime;
    public int updateTime;

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        HomeSortBean sort = (HomeSortBean) o;
        // language, listOrder, status and the time fields are ignored, so two entries that differ
        // only there are equal.
        return id == sort.id && moduleId == sort.moduleId && title.equals(sort.title);
    }

    @Override
    public int hashCode() {
        // Mixes id, moduleId and title with factor 31; for id 2, moduleId 5 and a null title the
        // hash is 31 * 67 = 2077.
        return 31 * (31 * id + moduleId) + (title == null ? 0 : title.hashCode());
    }
}
