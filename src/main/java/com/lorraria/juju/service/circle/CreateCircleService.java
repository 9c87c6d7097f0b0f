/*
 * Creates circles and checks whether creation is allowed. CreateCircle always sends hash, gname
 * and isOpen, and adds each optional field only when it has content; the shorter overload forwards
 * to it without an IM group id. isAllowedCreateCircle uses HttpGet.sendGet rather than
 * HttpPostFile and returns that reply string.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.service.network.HttpGet;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class CreateCircleService  extends BaseServiceil{
	
	public String CreateCircle(String hash, String gname, String isOpen,String ask, String answer,String inviteMobileList,String inviteUidList,String imGroupId,Context applicationContext) throws Exception{
		
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CreateCircleUrl));
		httpPostFile.addTextParameter("hash", hash);
		httpPostFile.addTextParameter("gname", gname);
		httpPostFile.addTextParameter("isOpen", isOpen);
		// A null or whitespace-only optional field is left out of the request entirely rather than
		// sent empty; for example, ask "  " is skipped and ask "Q" is sent.
		if(ask!=null&&!ask.trim().equals("")){
			httpPostFile.addTextParameter("ask", ask);
		}
		if(answer!=null&&!answer.trim().equals("")){
			httpPostFile.addTextParameter("answer", answer);
		}
		if(inviteMobileList!=null&&!inviteMobileList.trim().equals("")){
			httpPostFile.addTextParameter("inviteMobileList", inviteMobileList);
		}
		if(inviteUidList!=null&&!inviteUidList.trim().equals("")){
			httpPostFile.addTextParameter("inviteUidList", inviteUidList);
		}
		// imGroupId is tested with Utils.isEmpty instead of the trim test used above, so how
		// whitespace is treated for it depends on that helper.
		if(!Utils.isEmpty(imGroupId))
		{
			httpPostFile.addTextParameter("imGroupId", imGroupId);
		}
        HttpResponse response = httpPostFile.send(applicationContext);
        String result = response.getContent();
        return result;      
	  
	}
	//不传 imGroupId 的重载
	public String CreateCircle(String hash, String gname, String isOpen,String ask, String answer,String inviteMobileList,String inviteUidList,Context applicationContext) throws Exception{
		// This passes an empty string for imGroupId, and the Utils.isEmpty check in the main
		// method decides whether the field is sent.
		return CreateCircle(hash, gname, isOpen, ask, answer, inviteMobileList, inviteUidList, "", applicationContext);
		}	
		
	public String isAllowedCreateCircle(Context applicationContext,String hash) throws Exception{	
		// The query string is built by joining "hash=" with the hash; applicationContext is
		// accepted but not used in this method.
		String res = HttpGet.sendGet(getUrl(Configs.IsAllowedCreateGroup),"hash="+hash);
		return res ;	
	}
}
