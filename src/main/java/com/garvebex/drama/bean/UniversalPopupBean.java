/*
 * Wraps the list of popup entries under rows.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;
import java.util.List;

public class UniversalPopupBean implements Serializable {

    public List<UniversalPopupListBean> rows;
}
