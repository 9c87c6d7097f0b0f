/*
 * Handles account binding: changing the email, requesting a verification code, checking the old
 * phone number with its code, and setting a new phone number with its code. Each method forwards
 * its arguments with the stored Context to a BindService created on first use. It then parses the
 * raw reply into a ResponseType with a string payload. Nothing here enforces an order between the
 * old-number check and the new-number step; callers must sequence them.
 */
package com.lorraria.juju.bll.pub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.BindService;

public class BindBll {
    private Context mContext;
    private BindService bindService;

    public BindBll(Context context) {
        mContext = context;
    }

    /**
     * Built once per BindBll and reused by all four methods.
     */
    private BindService getBindService() {
        if (bindService == null) {
            bindService = new BindService();
        }
        return bindService;
    }

    /**
     * 修改邮箱
     *
     * @return
     * @throws Exception
     */
    public ResponseType<String> bindEmail(String hash, String email
    ) throws Exception {
        // Context comes first in the BindService argument lists, whereas the other services in
        // this layer take it last.
        String result = getBindService().bindEmail(
                mContext, hash, email
        );
        ResponseType<String> responseType = JsonHelper
                .getInstance()
                .fromJson(
                        result,
                        new TypeToken<ResponseType<String>>() {
                        }.getType());
        return responseType;
    }

    /**
     * 获取验证码
     *
     * @return
     * @throws Exception
     */
    public ResponseType<String> sendMsg(String hash, String mobilePhone
    ) throws Exception {
        String result = getBindService().sendMsg(
                mContext, mobilePhone
        );
        ResponseType<String> responseType = JsonHelper
                .getInstance()
                .fromJson(
                        result,
                        new TypeToken<ResponseType<String>>() {
                        }.getType());
        return responseType;
    }

    /**
     * 验证旧手机号
     *
     * @return
     * @throws Exception
     */
    public ResponseType<String> userChangeMobile(String hash, String oldPhone,String code
    ) throws Exception {
        String result = getBindService().userChangeMobile(
                mContext, hash, oldPhone, code
        );
        ResponseType<String> responseType = JsonHelper
                .getInstance()
                .fromJson(
                        result,
                        new TypeToken<ResponseType<String>>() {
                        }.getType());
        return responseType;
    }

    /**
     * 修改新手机号
     *
     * @return
     * @throws Exception
     */
    public ResponseType<String> verifyNewMobile(String hash, String mobilePhone,String code
    ) throws Exception {
        // The TypeToken types the payload as String, so callers get the server's data field as
        // text.
        String result = getBindService().verifyNewMobile(
                mContext, hash, mobilePhone, code
        );
        ResponseType<String> responseType = JsonHelper
                .getInstance()
                .fromJson(
                        result,
                        new TypeToken<ResponseType<String>>() {
                        }.getType());
        return responseType;
    }

}
