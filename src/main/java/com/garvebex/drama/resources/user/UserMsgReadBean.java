/*
 * Serializable read-state holder whose only constructor takes the read flag.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserMsgReadBean implements Serializable {
//    0未读 1已读
    public int isRead;

    public UserMsgReadBean(int isRead) {
        this.isRead = isRead;
    }
}
