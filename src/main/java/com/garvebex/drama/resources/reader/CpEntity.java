/*
 * Serializable set of five string book attributes, all null until assigned.
 */
package com.garvebex.drama.resources.reader;

import java.io.Serializable;

/**
 * 内容属性
 */
public class CpEntity implements Serializable {
    public String bookTitle;
    public String author;
    public String originCompany;
    public String targetCompany;
    public String shelvesTime;


}
