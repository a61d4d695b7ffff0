/*
 * Serializable key/value pair of two strings, both null until assigned.
 */
package com.garvebex.drama.resources.main;

import java.io.Serializable;

public class GeneralConfigurationListBean implements Serializable {
    public String configKey;
    public String configValue;

}
