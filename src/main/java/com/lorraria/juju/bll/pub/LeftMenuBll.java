/*
 * Loads the left menu data: the hash and stored Context go to a LeftMenuService created on first
 * use, and its raw text is parsed into a ResponseType carrying a LeftMenu.
 */
package com.lorraria.juju.bll.pub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.LeftMenu;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.LeftMenuService;

public class LeftMenuBll {
    private Context mContext;
    private LeftMenuService mLeftMenuService;

    public LeftMenuBll(Context context) {
        mContext = context;
    }

    private LeftMenuService getLeftMenuService() {
        if (mLeftMenuService == null) {
            mLeftMenuService = new LeftMenuService();
        }
        return mLeftMenuService;
    }

    /**
     * 获取超级圈列表的菜单
     *
     * @param hash
     * @return
     * @throws Exception
     */
    public ResponseType<LeftMenu> getLeftMenu(String hash) throws Exception {
        // Left unassigned until parsing, so the method returns exactly what the parser yields for
        // the service text, with no empty fallback.
        ResponseType<LeftMenu> responseType;

        String leftMenuString = getLeftMenuService().getLeftMenu(hash, mContext);

        responseType = JsonHelper
                .getInstance()
                .fromJson(leftMenuString, new TypeToken<ResponseType<LeftMenu>>() {
                }.getType());

        return responseType;
    }
}
