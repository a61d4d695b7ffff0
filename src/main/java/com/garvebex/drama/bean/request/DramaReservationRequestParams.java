/*
 * Reservation request for one short drama by bookId, plus the common parameters.
 */
package com.garvebex.drama.bean.request;

public class DramaReservationRequestParams  extends  BaseRequestParams{
    /**
     * 短剧 id
     */
    public String bookId;
}
