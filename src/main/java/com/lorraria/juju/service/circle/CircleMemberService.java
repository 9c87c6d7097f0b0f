/*
 * Wraps three member calls for a circle: listing members, raising members to a grade and lowering
 * a grade. Each method builds its own request with the hash first, sends it with the given context
 * and returns the reply text unparsed. The methods share no state and can be called in any order.
 */
package com.lorraria.juju.service.circle;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class CircleMemberService extends BaseServiceil{

	public String getCircleMember(String hash,String gid,Context context) throws Exception{
		
			HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.CircleMemberUrl));
	        httpPostFile.addTextParameter("hash",hash);
	        // The circle id is sent under the key gid here, while the two grade methods below send
	        // the same argument under groupId.
	        httpPostFile.addTextParameter("gid", gid);
	        HttpResponse response = httpPostFile.send(context);
	        String result = response.getContent();
	        return result;      
	}
	
	public String updateGroupsGrade(String hash,String gid,String manageMember,String grad,String innerIMGroupId,Context context) throws Exception{
		
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.UpdateGroupsGrade));
	     httpPostFile.addTextParameter("hash",hash);
	     httpPostFile.addTextParameter("groupId", gid);
	     httpPostFile.addTextParameter("manageMember", manageMember);
	     // The grad argument is sent under the key grade; manageMember and innerIMGroupId are
	     // passed through as given.
	     httpPostFile.addTextParameter("grade", grad);
	     httpPostFile.addTextParameter("innerIMGroupId", innerIMGroupId);
	     
	     HttpResponse response = httpPostFile.send(context);
	     String result = response.getContent();
	     return result;      
	}
	
	public String demotionGroupsGrade(String hash,String gid,String grad ,Context context)throws Exception{
		
		// Unlike updateGroupsGrade, this sends no member list or inner IM group id, only hash,
		// groupId and grade.
		HttpPostFile httpPostFile = new HttpPostFile(getUrl(Configs.DemotionGroupsGrade));
	     httpPostFile.addTextParameter("hash",hash);
	     httpPostFile.addTextParameter("groupId", gid);
	     httpPostFile.addTextParameter("grade", grad);
	     
	     HttpResponse response = httpPostFile.send(context);
	     String result = response.getContent();
	     return result;      
	}
	
}
