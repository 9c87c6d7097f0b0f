/*
 * Fetches selectable tags by sending hash and a type value to Configs.ChooseTag and returning the
 * reply string as received.
 */
package com.lorraria.juju.service.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/**
 * 选择标签
 */
public class ChooseTagService extends BaseServiceil{

	public String getChooseTag(String hash,String type,Context context)throws Exception{
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.ChooseTag));
		httpPostFile.addTextParameter("hash",hash);
		// The type argument is passed through unchanged, so the caller decides which set of tags
		// is requested.
		httpPostFile.addTextParameter("type", type);
		HttpResponse response =httpPostFile.send(context);
		String result = response.getContent();
		return result;
		
	}
}
