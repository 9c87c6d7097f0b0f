/*
 * Uploads a single image file from a local path together with the session hash, and returns the
 * raw server reply.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.io.File;

/***
 * 图片相关接口
 * 
 * @ClassName: ImageService
 * 
 */
public class ImageService extends BaseServiceil {

	/**
	 * 上传图片
	 * 
	 * @param hash
	 * @param photoPath
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String uploadImage(String hash, String photoPath, Context context)
			throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.UploadImg));
		// The path is only wrapped in a File here. Whether it exists or is readable is not checked
		// before it is attached.
		File file = new File(photoPath);

		httpPostFile.addTextParameter("hash", hash);
		// The file goes out under the field name "img", next to the text field "hash".
		httpPostFile.addFileParameter("img", file);

		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
