/*
 * Loads the vote details for one action on a background thread and then opens one of two vote
 * screens. onPreExecute shows a progress dialog. doInBackground asks ActionInfoBll for the vote
 * info, using the hash and actionId checked in the constructor, and wraps any exception in a
 * ResponseType. onPostExecute either shows the error message or passes the data to success, which
 * opens ActionDetailVoteResultAct or ActionDetailVoteAct with the actionId.
 */
package com.lorraria.juju.actions;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.pojo.ActionVoteResult;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

//获取发起的投票信息
public class ActionDetailVoteAsyncGetActionVoteInfo extends AsyncTask<String , Integer , ResponseType<ActionVoteResult>>{
	private CustomProgressDialog mCustomProgressDialog=null;
	private DialogHelperNewInstance mDialogHelperNewInstance=null;
	private Context mContext=null;
	private String mHash="";
	private String mActionId="";
	/**
	 * Throws when hash or actionId is null or empty, so doInBackground always gets both values.
	 */
	public ActionDetailVoteAsyncGetActionVoteInfo(Context context,String hash,String actionId)throws Exception
	{
		mContext=context;
		mHash=hash;
		mActionId=actionId;
		if(hash==null||hash.isEmpty()||actionId==null||actionId.isEmpty())
		{
			throw new Exception("hash or actionId is null");
		}
	}
	
	@Override
	protected void onPreExecute() {
		mDialogHelperNewInstance=new DialogHelperNewInstance();
		// The same helper instance closes this dialog in onPostExecute, so onPreExecute has to run
		// before it.
		mCustomProgressDialog=mDialogHelperNewInstance.showProgressDialog(mContext, "", null);
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(ResponseType<ActionVoteResult> result) {
		try{
		super.onPostExecute(result);
		if(result!=null){
			// Only code 1 counts as success. Any other code shows result.message as a long toast,
			// and a null result shows nothing.
			if(result.code==1){
				ActionVoteResult actionInfoResult=result.data;
				if(actionInfoResult!=null){
					success(actionInfoResult);
				}
			}else{
				DialogHelper.getInstance(mContext).showToastLong(result.message);
			}
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Runs even when success throws or result is null, so the dialog always closes.
			mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
		}
	}

	@Override
	protected ResponseType<ActionVoteResult> doInBackground(String... params) {
		ResponseType<ActionVoteResult> result=null;
		try{
			result=new ActionInfoBll(mContext).getActionVoteInfo(mHash, mActionId);
		}catch(Exception ex)
		{
			LogHelper.log(ex.getMessage(), ex);
			ex.printStackTrace();
			// Turning the exception into a ResponseType lets onPostExecute still run and close the
			// dialog.
			result=new ResponseType<ActionVoteResult>(ex);
		}
		return result;
	}
	
	private void success(ActionVoteResult actionInfoResult)
	{
		if(actionInfoResult!=null){
			try{
				// The result screen opens if voting has ended or the user has already voted;
				// otherwise the voting screen opens. A null flag throws here, the catch below
				// takes it, and no screen opens.
				if(actionInfoResult.isEndVote.equals("1")||actionInfoResult.isVote.equals("1")){
					Bundle bundle=new Bundle();
					bundle.putString("actionId", this.mActionId);
					Intent intent=new Intent();
					intent.setClass(mContext, ActionDetailVoteResultAct.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
						Bundle bundle=new Bundle();
						bundle.putString("actionId", mActionId);
						Intent intent=new Intent();
						intent.setClass(mContext, ActionDetailVoteAct.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

}
