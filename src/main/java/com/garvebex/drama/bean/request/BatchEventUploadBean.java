/*
 * Uploads a list of stored event records in one request, along with the common parameters.
 */
package com.garvebex.drama.bean.request;

import com.garvebex.drama.database.dto.EventAddDto;

import java.util.List;

public class BatchEventUploadBean extends BaseRequestParams {

    public List<EventAddDto> data;
}
