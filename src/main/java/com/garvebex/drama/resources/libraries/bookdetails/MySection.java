/*
 * Section item for a sectioned list that reports its header status from its own field.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

import com.chad.library.adapter.base.entity.JSectionEntity;

public class MySection extends JSectionEntity implements Serializable {

    private boolean isHeader;
    private String hearTitle;
    private com.garvebex.drama.resources.libraries.bookdetails.ChapterByListSuccessBean chapterByListSuccessBean;

    @Override
    public boolean isHeader() {
        return isHeader;
    }

}
