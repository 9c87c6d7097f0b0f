/*
 * Fetches one page of home-page data by sending the hash, page size and page number as text
 * fields, and returns the body string.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 首页信息
 * 
 * @ClassName: IndexInfoService
 * 
 */
public class IndexInfoService extends BaseServiceil {

	public String getIndexInfo(Context context, String hash, String count,
			String page) throws Exception {
		HttpPostFile httpPostFile = new HttpPostFile(
				getUrl(Configs.GetIndexInfoUrl));
		httpPostFile.addTextParameter("hash", hash);
		// count and page are passed as strings exactly as given, e.g. count "10" and page "2" go
		// out unchanged; no numeric checks happen here.
		httpPostFile.addTextParameter("count", count);
		httpPostFile.addTextParameter("page", page);

		HttpResponse response = httpPostFile.send(context);
		// Writes a marker line and the response object's string form to standard output before the
		// body is returned.
		System.out.println("dddddddddddddddd");
		System.out.println(response);
		return response.getContent();
	}
}
