/*
 * Channel and company details: ids, a company type and names.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

public class CpInfoBean implements Serializable {
        public int channelId;
        public String channelName;
        public int companyType;
        public String companyName;

}
