package com.lorraria.juju.service.user;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 搜索
 * 
 * @ClassName: SearchService
 * 
 */
public class SearchService extends BaseServiceil {

	/**
	 * 好友和新鲜事的搜索功能
	 * 
	 * @param context
	 * @param hash
	 * @param type
	 * @param keyword 搜索关键字
	 * @param count
	 * @param page 页码
	 * @return
	 * @throws Exception
	 */
	public String find(Context context, String hash, String type,
			String keyword, String count, String page) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.Search));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("type", type);
		// keyword goes out under "word". count and page are strings sent as given, so paging
		// values are not checked here.
		httpPostFile.addTextParameter("word", keyword);
		httpPostFile.addTextParameter("count", count);
		httpPostFile.addTextParameter("page", page);
		HttpResponse response = httpPostFile.send(context);
		return response.getContent();
	}

}
