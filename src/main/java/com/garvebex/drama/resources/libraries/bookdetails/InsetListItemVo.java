/*
 * Request values for a paged list: user, book id, page number, page size and a role name.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

public class InsetListItemVo implements Serializable {
    public String user_id;
    public int bookId;
    public int pageNum;
    public int pageSize;
    public String roleName;
}
