/*
 * Uploads a photo from a local path through an ImageService created on first use, and parses the
 * returned text into a ResponseType with a string payload.
 */
package com.lorraria.juju.bll.pub;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.service.pub.ImageService;

public class ImageBll {
    private Context mContext;
    private ImageService mImageService;

    public ImageBll(Context context) {
        mContext = context;
    }

    private ImageService getImageService() {
        if (mImageService == null) {
            mImageService = new ImageService();
        }
        return mImageService;
    }

    /**
     * 结果数据
     *
     * @param hash
     * @param photoPath 图片路径
     * @return
     * @throws Exception
     */
    public ResponseType<String> uploadImage(String hash, String photoPath) throws Exception {
        // Kept as the fallback result for the null case below.
        ResponseType<String> responseType = new ResponseType<>();
        String result = getImageService().uploadImage(
                hash,
                photoPath,
                mContext
        );
        // A null reply skips parsing, so the caller gets the empty ResponseType made above instead
        // of null; any non-null text, even an empty string, is parsed.
        if (result != null) {
            responseType = JsonHelper
                    .getInstance()
                    .fromJson(
                            result,
                            new TypeToken<ResponseType<String>>() {
                            }.getType());
        }

        return responseType;
    }
}
