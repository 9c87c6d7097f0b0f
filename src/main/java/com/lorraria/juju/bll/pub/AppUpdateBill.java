/*
 * Checks for a newer app version: the system type and stored Context go to a CheckUpdateService
 * built on first use, and its raw reply is parsed into a ResponseType carrying UpdatedAppInfo.
 */
package com.lorraria.juju.bll.pub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.UpdatedAppInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.CheckUpdateService;

public class AppUpdateBill {
    private Context mContext;
    private CheckUpdateService checkUpdateService;

    public AppUpdateBill(Context context) {
        mContext = context;
    }

    private CheckUpdateService getCheckUpdateService() {
        if (checkUpdateService == null) {
            checkUpdateService = new CheckUpdateService();
        }
        return checkUpdateService;
    }

    /**
     * 结果数据
     *
     * @return
     * @throws Exception
     */
    public ResponseType<UpdatedAppInfo> checkUpdate(String systemType
            ) throws Exception {
        String result = getCheckUpdateService().checkUpdate(
                systemType,
                mContext
        );
        // No empty ResponseType is created beforehand, so whatever the parser yields for the
        // service text, including for an empty or missing reply, is returned to the caller
        // unchanged.
        ResponseType<UpdatedAppInfo> responseType = JsonHelper
                .getInstance()
                .fromJson(
                        result,
                        new TypeToken<ResponseType<UpdatedAppInfo>>() {
                        }.getType());
        return responseType;
    }
}
