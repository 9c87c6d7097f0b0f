/*
 * Fetches the super circle home data by passing the hash and stored Context to a
 * SuperCircleService, then parsing its raw text into a ResponseType carrying a
 * ManagerGroupsResult.
 */
package com.lorraria.juju.bll.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ManagerGroupsResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.common.SuperCircleService;

/**
 * 超级圈业务类
 *
 */
public class SuperCircleBll {
    private Context mContext;
    /**
     * The field is public as well as lazily filled, so outside code that reads it before
     * getSuperCircleService has run sees null rather than a service.
     */
    public SuperCircleService mSuperCircleService;

    public SuperCircleBll(Context context) {
        mContext = context;
    }

    public SuperCircleService getSuperCircleService() {
        if (mSuperCircleService == null) {
            mSuperCircleService = new SuperCircleService();
        }
        return mSuperCircleService;
    }

    /**
     * 获取超级圈首页
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<ManagerGroupsResult> getSuperCircle(String hash) throws Exception {
        ResponseType<ManagerGroupsResult> responseType = new ResponseType<>();

        String SuperCircleTagString = getSuperCircleService().getSuperCircle(hash, mContext);

        responseType = JsonHelper.getInstance().fromJson(SuperCircleTagString,
                new TypeToken<ResponseType<ManagerGroupsResult>>() {
                }.getType());

        return responseType;
    }

}
