/*
 * Holds a private list of push-setting rows, each row a check flag with a title and tip text.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

public class UserPushSettingBean implements Serializable {


    private List<ListBean> list;


    public class ListBean implements Serializable{
        boolean isCheck;
        String title;
        String tips;
    }


}
