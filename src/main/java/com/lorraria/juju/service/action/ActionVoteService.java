/*
 * Reads and submits action votes. Each method posts multipart text fields to its own Configs
 * endpoint through getUrl and returns the response body unparsed.
 */
package com.lorraria.juju.service.action;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.network.HttpPostFile;
import com.lorraria.juju.service.network.HttpResponse;
import com.lorraria.juju.service.utils.BaseServiceil;

public class ActionVoteService extends BaseServiceil {
    /**
     * get the action vote info
     */
    public String getActionVoteInfo(String mHash, String mId, Context con) throws Exception {
        // Uses Configs.GetActionVoteInfo, a different constant from the one
        // ActionInfoService.getActionVoteInfo uses, with the same hash and aid fields.
        HttpPostFile echo = new HttpPostFile(getUrl(Configs.GetActionVoteInfo));
        echo.addTextParameter("hash", mHash);
        echo.addTextParameter("aid", mId);

        HttpResponse response = echo.send(con);
        return response.getContent();
    }
    /**
     * choose the vote
     */
	public String postVoteAction(String mHash,String voteId,String mId, Context con)
			throws Exception{
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.PostVoteAction));
		echo.addTextParameter("hash", mHash);
		echo.addTextParameter("voteId", voteId);
		echo.addTextParameter("aid", mId);
		
		 HttpResponse response = echo.send(con);
		 return response.getContent();
	}
	

	
	/**
	 * Sends only inputData, with no hash field, so any session or action details must already be
	 * inside the string the caller builds.
	 */
	public String createNewVote(String data,Context con) throws Exception {
		HttpPostFile echo = new HttpPostFile(getUrl(Configs.ActionVote));
		echo.addTextParameter("inputData",data);
		
		 HttpResponse response = echo.send(con);
		 return response.getContent();
	}

}
