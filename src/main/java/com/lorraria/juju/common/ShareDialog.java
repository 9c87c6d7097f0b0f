/*
 * Shares an action through the system chooser. showDialog takes "actionId" from the bundle and
 * starts AsyncShare, which fetches the action's details in the background and then, on the UI
 * thread, builds the share text from ActionLinkUrl plus the id, prefixed by the action name when
 * the fetch worked.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 分享活动：取得活动名称，与活动链接一起交给系统的分享列表
 */
public class ShareDialog {
	/**
	 * 活动链接，与QRCodeUtil的活动二维码同一形式（t=a），QRCodeAct识别后取最后一个"="后的活动id；
	 * 分享到应用之外，故不带登录hash
	 */
	public static final String ActionLinkUrl = "http://qr.app-server.example?c=zd&t=a&aid=";

	public void showDialog(Context context, Bundle bundle) {
		new AsyncShare(context).execute(bundle.getString("actionId"));
	}

	class AsyncShare extends
			AsyncTask<String, Integer, ResponseType<ActionInfoResult>> {
		private Context mContext;
		private String mActionId;

		AsyncShare(Context context) {
			mContext = context;
		}

		@Override
		protected ResponseType<ActionInfoResult> doInBackground(String... params) {
			// Stored here and read in onPostExecute; AsyncTask makes fields set in doInBackground
			// visible there.
			mActionId = params[0];
			try {
				ActionInfoBll bll = new ActionInfoBll(mContext);
				return bll.getActionInfo(MyApplicationMember.shareInstance()
						.getLoginHash(), mActionId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				// Errors are wrapped rather than thrown, so the share still happens with the bare
				// link.
				return new ResponseType<ActionInfoResult>(e);
			}
		}

		@Override
		protected void onPostExecute(ResponseType<ActionInfoResult> responseType) {
			// 取不到活动名称时只分享链接
			String text = ActionLinkUrl + mActionId;
			if (responseType != null && responseType.code == 1
					&& responseType.data != null) {
				// E.g. name "Hike" and id "42" give "Hike ", then the link ending in 42.
				text = responseType.data.actionName + " " + text;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享活动");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			mContext.startActivity(Intent.createChooser(intent, "分享到"));
		}
	}
}
