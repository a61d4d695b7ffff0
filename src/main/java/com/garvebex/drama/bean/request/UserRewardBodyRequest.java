package com.garvebex.drama.bean.request;

// 赠送礼物

public class UserRewardBodyRequest  extends BaseRequestParams {

    private String rewardUid;  // 接收者id（作者id）
    private int classType ;//类型（1:内容(书)  2：点评  3: 用户）
    private String classId; // 内容id  书id /评论id /用户id

    /**
     * propId comes from the prop list. num is how many of that gift are sent.
     */
    private int propId; //道具id（自己查道具列表传递）
    private int num; // 礼物数量
    private String authorId; // 作者id


    // "rewardUid": "string", (作者id)
    //  "classType": 1,
    //  "classId": "string",
    //  "propId": 0,(单个礼物id)
    //  "num": 0, (礼物数量)
    //  "authorId": "string"




}
