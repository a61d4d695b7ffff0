/*
 * Groups two lists of UserPreferenceInfoBean entries, one for category preferences and one for
 * years, in a single serializable object.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

public class UserPreferenceCategoryListBean implements Serializable {

    public List<UserPreferenceInfoBean> categoryPreferences;
    public List<UserPreferenceInfoBean> years;


}
