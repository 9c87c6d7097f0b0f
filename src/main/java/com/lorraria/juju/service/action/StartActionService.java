/*
 * Creates actions by posting URL-encoded forms with the Apache HTTP client instead of
 * HttpPostFile, so no Context is needed. Both methods build a fresh DefaultHttpClient per call and
 * send hash and uploadData as UTF-8 form fields. Each blocks until the reply arrives and returns
 * its body decoded as UTF-8. The two differ only in the endpoint constant.
 */
package com.lorraria.juju.service.action;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class StartActionService extends BaseServiceil {

	public String startAction(String hash, String data) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getUrl(Configs.StartActionUrl));
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("hash", hash));
		parameters.add(new BasicNameValuePair("uploadData", data));
		// Encoding the form as UTF-8 keeps non-ASCII characters in uploadData intact in the
		// request body.
		httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
		HttpResponse response = httpClient.execute(httpPost);
		// The body is read whatever the HTTP status, so an error page comes back as an ordinary
		// string rather than an exception.
		String resultString = EntityUtils.toString(response.getEntity(),
				"utf-8");
		return resultString;
	}


	/**
	 * start New Action
	 */
	public String startNewAction(String mHash, String mUploadData)
			throws Exception {

		// Same request shape as startAction, sent to Configs.PostNewAction.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getUrl(Configs.PostNewAction));
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("hash", mHash));
		parameters.add(new BasicNameValuePair("uploadData", mUploadData));
		httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
		HttpResponse response = httpClient.execute(httpPost);
		String resultString = EntityUtils.toString(response.getEntity(),
				"utf-8");

		return resultString;
	}

}
