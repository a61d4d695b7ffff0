/*
 * Holds a deep link's target book id, its source and one extra parameter string.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class DeepLinkBean implements Serializable {
    public String bookId;

    public String from;

    public String param;
}
