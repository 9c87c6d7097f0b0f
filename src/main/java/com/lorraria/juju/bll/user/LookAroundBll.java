/*
 * Fetches the look-around list for a city: getLookAroundData asks LookAroundService for the raw
 * reply and parses it into the same ResponseType<IndexInfo> shape that IndexInfoBll returns. Here
 * page comes before count, the reverse of IndexInfoBll, and both are ints; errors propagate to the
 * caller.
 */
package com.lorraria.juju.bll.user;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.IndexInfo;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.LookAroundService;

public class LookAroundBll {
    private Context mContext;
    private LookAroundService mLookAroundService;

    public LookAroundBll(Context context) {
        mContext = context;
    }

    /**
     * Created on first use and reused for the life of this object.
     */
    private LookAroundService getLookAroundService() {
        if (mLookAroundService == null) {
            mLookAroundService = new LookAroundService();
        }
        return mLookAroundService;
    }

    /**
     * 随便看看
     *
     * @param city
     * @param page  页码
     * @param count 每页数量
     * @return
     * @throws Exception
     */
    public ResponseType<IndexInfo> getLookAroundData(String city, int page, int count) throws Exception {
        String lookAroundString = getLookAroundService().getLookAroundData(city, page, count);

        return JsonHelper
                .getInstance()
                .fromJson(lookAroundString, new TypeToken<ResponseType<IndexInfo>>() {
                }.getType());
    }
}
