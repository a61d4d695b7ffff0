/*
 * Serializable pair of string fields, user id and position, both null by default.
 */
package com.garvebex.drama.resources.statistic;

import java.io.Serializable;

public class EventParamBean implements Serializable {
    public String userId;
    public String position;
}
