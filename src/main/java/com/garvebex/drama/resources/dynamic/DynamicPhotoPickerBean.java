package com.garvebex.drama.resources.dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * Photo folder for the picker, holding its image entries; folders sort by entry count and entries
 * by dateToken, largest first in both cases.
 */
public class DynamicPhotoPickerBean implements Comparable<DynamicPhotoPickerBean>, Serializable {

    private int folderId;
    private String folderName;
    private String folderCover;
    private boolean isCheck;
    private List<ListBean> list;

    @Override
    public int compareTo(DynamicPhotoPickerBean o) {
        // Reversed order: the folder with more entries compares lower, so sorting puts a 10-item
        // folder before a 3-item one; both lists must be non-null.
        if (this.getList().size() > o.getList().size()) {
            return -1;
        } else if (this.getList().size() < o.getList().size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the stored list object itself, typed as a raw List.
     */
    public List getList() {
        return list;
    }

    public class ListBean implements Comparable<ListBean>, Serializable {

        String fileName;
        private Integer folderId;
        private String folderName;
        private String folderCover;
         boolean isCheck;
        private long dateToken;

        @Override
        public int compareTo(ListBean o) {
            // A larger dateToken sorts first; equal tokens compare as 0, so a stable sort keeps
            // their existing order.
            if (this.dateToken > o.getDateToken()) {
                return -1;
            } else if (this.dateToken < o.getDateToken()) {
                return 1;
            } else {
                return 0;
            }
        }

        public long getDateToken() {
            return dateToken;
        }

    }
}
