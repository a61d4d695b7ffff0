package com.garvebex.drama.bean.request;

public class UploadBehavioralEventBean extends BaseRequestParams {
    //eventId No string	事件ID,需求提供
    //bookId No string	书籍ID
    //contentId No string	章节ID
    //episode No string	短剧集数
    //isFree No string	是否限时免费1:限免 0：非限免
    //duration Yes int	章节阅读时长
    //type No string	跳转方式 1.专题 2.书籍 3.短剧 4.专题 5.活动 6:闪屏页
    //url No string	跳转后的链接
    //param No string	跳转后的请求参数json {"url":""}
    
    public String eventId;
    public String bookId;
    public String contentId;
    public String episode;
    public String isFree;
    /**
     * duration is the only required field and the only int. The others are strings, even numeric
     * flags such as isFree.
     */
    public int duration;
    public String type;
    public String url;
    public String param;
}
