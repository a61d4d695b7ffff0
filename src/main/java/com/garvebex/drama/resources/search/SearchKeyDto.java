/*
 * Not Serializable, unlike the other search types; holds a name, an id and a nullable type.
 */
package com.garvebex.drama.resources.search;

public class SearchKeyDto {
    public String contentName;
    public String contentId;
    public Integer searchType;//搜索类型	1	书籍 2	插画


}
