/*
 * Reports a user's sign-in state: the isSign flag, the signNum value and whether a make-up sign-in
 * happened.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserSignInfoBean implements Serializable {

    /**
     * isSign : 1
     * signNum : 1
     */

    public int isSign;
    public int signNum;
    //补签状态 1补签过 0未补签
    public int isMendSign;



}
