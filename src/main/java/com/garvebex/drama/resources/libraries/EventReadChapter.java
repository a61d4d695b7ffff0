/*
 * Carries a book id and a chapter sort value for a read-chapter event.
 */
package com.garvebex.drama.resources.libraries;

import java.io.Serializable;

public class EventReadChapter implements Serializable {

    public Integer sort;
    public String bookId;
}
