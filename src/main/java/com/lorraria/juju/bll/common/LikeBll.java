/*
 * Records a like for an item: the item id and type go through a LikeService created on first use,
 * and its raw reply is parsed into a ResponseType whose payload is a plain string.
 */
package com.lorraria.juju.bll.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.common.LikeService;

/**
 * 点赞业务类
 *
 */
public class LikeBll {
    private Context mContext;
    private LikeService mLikeService;

    public LikeBll(Context context) {
        mContext = context;
    }

    /**
     * 获取LikeService
     *
     * @return
     */
    private LikeService getLikeService() {
        if (mLikeService == null) {
            mLikeService = new LikeService();
        }
        return mLikeService;
    }

    /**
     * 添加点赞
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<String> addLike(String hash, String itemId, String itemType) throws Exception {
        ResponseType<String> responseType = new ResponseType<>();
        String likeString = getLikeService().addLike(hash, itemId, itemType, mContext);
        // The TypeToken names ResponseType<String>, so the reply's payload is read as a single
        // string rather than a structured object.
        responseType = JsonHelper.getInstance().fromJson(likeString, new TypeToken<ResponseType<String>>() {
        }.getType());
        return responseType;
    }
}
