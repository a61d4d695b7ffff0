/*
 * Jump target holding a url and a book_id, both strings.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

public class JumpParams implements Serializable{

    public String url;

    public String book_id;
}
