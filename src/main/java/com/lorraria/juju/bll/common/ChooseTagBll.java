/*
 * Loads a tag list by calling a ChooseTagService created on first use, then parses its raw
 * response text into a ResponseType holding a list of ChooseTagResult. The stored Context travels
 * with every service call.
 */
package com.lorraria.juju.bll.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.ChooseTagResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.common.ChooseTagService;

import java.util.List;

/**
 * 标签业务类
 *
 */
public class ChooseTagBll {
    private Context mContext;
    private ChooseTagService mChooseTagService;

    public ChooseTagBll(Context context) {
        mContext = context;
    }

    /**
     * 获取TagService
     *
     * @return
     */
    private ChooseTagService getChooseTagService() {
        // The service is built once per ChooseTagBll and reused by later calls on that object.
        if (mChooseTagService == null) {
            mChooseTagService = new ChooseTagService();
        }
        return mChooseTagService;
    }

    /**
     * 获取标签列表
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<List<ChooseTagResult>> getChooseTag(String hash, final String type) throws Exception {
        ResponseType<List<ChooseTagResult>> responseType = new ResponseType<>();

        // Any exception from the service is not caught here and reaches the caller, since the
        // method declares throws Exception.
        String chooseTagString = getChooseTagService().getChooseTag(hash,type, mContext);

        responseType = JsonHelper
                .getInstance()
                .fromJson(chooseTagString, new TypeToken<ResponseType<List<ChooseTagResult>>>() {
                }.getType());

        return responseType;
    }
}
