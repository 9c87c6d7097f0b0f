/*
 * Changes an existing action on the server. finishAction hands off to the private
 * updateActionStatus with a fixed status. updateAction builds a partial update from an
 * ActionInfoResult, sending only the fields that are set. Both post multipart text fields through
 * HttpPostFile and return the response body.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class UpdateActionService extends BaseServiceil{
	
	private String updateActionStatus(String mHash,String mId,String mStatus,Context con) throws Exception{
		HttpPostFile echo =new HttpPostFile(getUrl(Configs.UpdateActionStatus));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("actionId", mId);
		echo.addTextParameter("actionStatus", mStatus);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
	
	/**
	 * The only caller of updateActionStatus, and it always passes the status "4".
	 */
	public String finishAction(String mHash,String mId,Context con) throws Exception{
		return updateActionStatus(mHash,mId,"4",con);
	}

	/**
	 * info must be non-null, and hash is always sent. Every other field is added only when
	 * non-null, and several local names map to different keys, for example startTime to beginTime,
	 * actionName to theme, payType to cost and memberCount to member. An info holding just
	 * actionId and description yields a request of three fields: hash, actionId and description.
	 */
	public String updateAction(String mHash, ActionInfoResult info,Context con) throws Exception{
		HttpPostFile echo =new HttpPostFile(getUrl(Configs.UpdateAction));
		echo.addTextParameter("hash", mHash);
		if (info.actionId!=null)
			echo.addTextParameter("actionId", info.actionId);
		if (info.addressTitle!=null)
			echo.addTextParameter("address", info.addressTitle);
		if (info.startTime!=null)
			echo.addTextParameter("beginTime", info.startTime);
		if (info.endTime!=null)
			echo.addTextParameter("endTime", info.endTime);
		if (info.description!=null)
			echo.addTextParameter("description", info.description);
		if (info.actionName!=null)
			echo.addTextParameter("theme", info.actionName);
		// coverimg is skipped both when null and when empty, so a blank string never reaches the
		// img field.
		if (info.coverimg!=null){
			if (!info.coverimg.isEmpty())
				echo.addTextParameter("img", info.coverimg);
		}
		if (info.latitude!=null)
			echo.addTextParameter("latitude", info.latitude);
		if (info.longitude!=null)
			echo.addTextParameter("longitude", info.longitude);
		if (info.payType!=null)
			echo.addTextParameter("cost", info.payType);
		if (info.addressInfo!=null)
			echo.addTextParameter("addressdetail", info.addressInfo);
		if (info.tagType!=null)
			echo.addTextParameter("tagType", info.tagType);
		if (info.tag!=null)
			echo.addTextParameter("tag", info.tag);
		if (info.memberCount!=null)
			echo.addTextParameter("member", info.memberCount);
		HttpResponse response = echo.send(con);
		return response.getContent();
	}
}
