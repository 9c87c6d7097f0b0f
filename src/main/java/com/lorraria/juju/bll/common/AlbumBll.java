/*
 * Fetches an album's comments by asking a lazily created AlbumService for raw response text and
 * parsing it into a typed ResponseType; the Context given at construction is passed to the service
 * on each call.
 */
package com.lorraria.juju.bll.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.AlbumComResult;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.common.AlbumService;

/**
 * 提供专辑业务的调用
 *
 */
public class AlbumBll {
    private Context mContext;
    private AlbumService albumService;

    public AlbumBll(Context context) {
        mContext = context;
    }

    public AlbumService getAlbumService() {
        if (albumService == null) {
            albumService = new AlbumService();
        }
        return albumService;
    }

    public ResponseType<AlbumComResult> getAlbumComList(String hash,
                                                    String lastBillId,
                                                    String albumId) throws Exception{
        ResponseType<AlbumComResult> responseType = new ResponseType<>();
        String albumComString = getAlbumService().getAlbumComment(hash,lastBillId,albumId,mContext);
        // The anonymous TypeToken subclass keeps the full type ResponseType<AlbumComResult>, which
        // erasure would otherwise drop, so the parser can fill the nested result.
        responseType = JsonHelper.getInstance().fromJson(albumComString,new TypeToken<ResponseType<AlbumComResult>>(){}.getType());
        return responseType;

    }
}
