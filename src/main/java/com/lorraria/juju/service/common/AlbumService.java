/*
 * Loads the comment list for an album entry. It sends hash, itemId and subItemId to
 * Configs.GetAlbumComList and returns the reply text to the caller without parsing.
 */
package com.lorraria.juju.service.common;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/**
 * 相册
 * @Class Name AlbumService
 */
public class AlbumService extends BaseServiceil{

	public String getAlbumComment(String hash,String itemId,String subItemId,Context context)throws Exception{
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.GetAlbumComList));
		httpPostFile.addTextParameter("hash",hash);
		httpPostFile.addTextParameter("itemId",itemId);
		// itemId and subItemId are always added, whatever their values; this method does no null
		// or empty check.
		httpPostFile.addTextParameter("subItemId",subItemId);
        HttpResponse response = httpPostFile.send(context);
        String result = response.getContent();
        return result; 
	}
	
}
