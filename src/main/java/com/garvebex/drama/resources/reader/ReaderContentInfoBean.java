/*
 * Serializable wrapper nesting a status code and message and a SimpleChapterBean payload inside a
 * result object.
 */
package com.garvebex.drama.resources.reader;

import java.io.Serializable;

public class ReaderContentInfoBean implements Serializable {

    public ResultBean result;

    /**
     * Inner, non-static classes, so each instance needs an enclosing outer instance.
     */
    public class ResultBean implements Serializable{

        public StatusBean status;
        public SimpleChapterBean data;

        public class StatusBean implements Serializable{
            /**
             * code : 200
             * msg : success
             */

            public int code;
            public String msg;

        }
    }
}
