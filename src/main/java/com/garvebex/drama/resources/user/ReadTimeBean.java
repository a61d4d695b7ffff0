/*
 * Serializable holder for one nullable Integer read time.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class ReadTimeBean implements Serializable{

    /**
     * readTime : 2193
     */

    public Integer readTime;

}
