/*
 * Fetches the home-page info: getIndexInfo asks IndexInfoService for the raw reply, passing the
 * context, hash, page size and page number in that order (count before page), and parses it into a
 * ResponseType<IndexInfo>. Service and parse errors propagate to the caller.
 */
package com.lorraria.juju.bll.pub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.IndexInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.IndexInfoService;

public class IndexInfoBll {
    private Context mContext;
    private IndexInfoService mIndexInfoService;

    public IndexInfoBll(Context context) {
        mContext = context;
    }

    /**
     * Created on first use and reused for the life of this object.
     */
    private IndexInfoService getIndexInfoService() {
        if (mIndexInfoService == null) {
            mIndexInfoService = new IndexInfoService();
        }
        return mIndexInfoService;
    }

    /**
     * 获取首页信息
     *
     * @param hash
     * @param count 每页数量
     * @param page  页码
     * @return
     * @throws Exception
     */
    public ResponseType<IndexInfo> getIndexInfo(String hash, String count, String page) throws Exception {
        String indexInfoString = getIndexInfoService().getIndexInfo(mContext, hash, count, page);

        // The anonymous TypeToken keeps the IndexInfo type argument at runtime, which a plain
        // class literal would lose to erasure.
        return JsonHelper
                .getInstance()
                .fromJson(indexInfoString, new TypeToken<ResponseType<IndexInfo>>() {
                }.getType());
    }
}
