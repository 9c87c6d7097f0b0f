/*
 * Fetches a page of nearby-people data with a plain GET instead of the POST helper the other
 * services use.
 */
package com.lorraria.juju.service.pub;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpGet;
import com.lorraria.juju.service.utils.BaseServiceil;

/***
 * 看看附近的人
 * 
 * @ClassName: LookAroundService
 * 
 */
public class LookAroundService extends BaseServiceil {

	public String getLookAroundData(String city, int page, int nums)
			throws Exception {
		// The query is built by string concatenation. For example, page 2 and nums 20 append
		// "?&page=2&count=20" to the resolved URL.
		String urlStr = getUrl(Configs.GetLookAround) + "?&page=" + page
				+ "&count=" + nums;
		String json = HttpGet.sendGet(urlStr, "");
		return json;
	}
}
