package com.garvebex.drama.bean.request;

// 金刚位长按

public class MainRewardBodyRequest extends BaseRequestParams {

    /**
     * classType picks which kind of id classId holds. The note below also allows 4.
     */
    private int classType;//类型（1:内容(书)  2：点评  3: 用户）
    private String classId; // 内容id  书id /评论id /用户id/动态id (为空查询礼物列表)
    private int pageNum;
    private int pageSize;
    private String rewardUid; //作者id

    //  "classType": 1,  哪个页面进入 (必须有的参数) 1 内容， 2：点评  3: 用户 4广场
    //  "classId": "string", 哪个页面进入 Id (必须有的参数)   内容id  书id /评论id /用户id/动态id (为空查询礼物列表)
    //  "pageNum": 0,  页数
    //  "pageSize": 0, 页容量
    //  "rewardUid": "string" 接收者id（作者id）
}
