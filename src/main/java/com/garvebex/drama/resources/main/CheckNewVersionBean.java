/*
 * Private version-check fields with no accessors; only reflection-based code can read or set them.
 */
package com.garvebex.drama.resources.main;

import java.io.Serializable;

public class CheckNewVersionBean implements Serializable {
    private String channelId;

    private int id;
    private int versionNumber;
    private String versions;
    private String notes;
    private int isForceUpgrade;
    private String realeseUrl;

}
