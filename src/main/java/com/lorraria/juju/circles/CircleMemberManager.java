/*
 * Keeps one shared cache of group members keyed by jhID. getInstance stores each caller's context
 * in a static field and replaces any earlier one, and the fetch task later uses it.
 * getCircleMember loads a group's members in the background and adds them to the map on the main
 * thread. Entries with the same jhID overwrite earlier ones, and entries from other groups stay in
 * the map.
 */
package com.lorraria.juju.circles;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.CircleMemberResult;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**   
* ClassName:CircleMemberManager <br/>
* Description: 获取圈成员数据管理类初始化 <br/>
*/
public class CircleMemberManager {

	private Map<String, CircleMemberResult> memberMap = new HashMap<>();
	
	public Map<String, CircleMemberResult> getMemberMap() {
		return memberMap;
	}

	public void setMemberMap(Map<String, CircleMemberResult> memberMap) {
		this.memberMap = memberMap;
	}

	/**
	 * The constructor is private, so getInstance is the only way to get the cache.
	 */
	private CircleMemberManager(){};
	
	private static CircleMemberManager instance;
	
	private static Context mContext;
	
	public static CircleMemberManager getInstance(Context context){
		mContext = context;
		if (instance == null) {
			instance = new CircleMemberManager();
		}
		return instance;
	}
	
	public void getCircleMember(final String groupId){
		new AsyncTask<String, Void, ResponseType<List<CircleMemberResult>>>(){

			@Override
			protected ResponseType<List<CircleMemberResult>> doInBackground(String... params) {
				MyApplicationMember app = (MyApplicationMember)MyApplicationMember.class
						.cast(mContext.getApplicationContext());
				CircleMemberBll bll = new CircleMemberBll(mContext);
				ResponseType<List<CircleMemberResult>> result = null;
				try {
					result = bll.getCircleMember(app.getLoginHash(), groupId);
				} catch (Exception e) {
					// A failed call leaves the result null and changes nothing in the map.
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(ResponseType<List<CircleMemberResult>> result) {
				super.onPostExecute(result);
				
				// Returns without changes whenever Utils.isEmpty reports the response empty.
				if (Utils.isEmpty(result)) {
					return;
				}
				
				for (CircleMemberResult circleMemberResult : result.data) {
					memberMap.put(circleMemberResult.jhID, circleMemberResult);
				}
			}
			
		}.execute();
	}
	
}
