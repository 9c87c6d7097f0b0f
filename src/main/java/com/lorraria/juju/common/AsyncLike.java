/*
 * Sends a like request through LikeBll on a background thread and reports the outcome to a
 * LikeExecuteResultListener on the UI thread. The execution params are read by position as hash,
 * object id and state, and the state is kept in a field so every callback gets it back.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.common.LikeBll;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 异步点赞
 * 
 */
public class AsyncLike extends AsyncTask<String, Integer, ResponseType<String>> {

	private LikeExecuteResultListener listener;
	private Context mContext;
	private String state=null;
	
	public AsyncLike(LikeExecuteResultListener listener,Context context) {
		this.listener = listener;
		mContext=context;
	}

	@Override
	protected ResponseType<String> doInBackground(String... params) {

		ResponseType<String> response = null;

		try {
			String hash=params[0];
			String objId=params[1];
			// Stored for onPostExecute; if reading an earlier param throws, the exception path
			// leaves it null.
			state=params[2];
			LikeBll bll = new LikeBll(mContext);
			response = bll.addLike(hash,objId,state);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			// Exceptions are wrapped in a ResponseType instead of propagating, so the task still
			// completes normally.
			response = new ResponseType<String>(ex);
		}
		return response;
	}

    @Override
    protected void onPostExecute(ResponseType<String> result) {

        try {

            if (result == null) {
                listener.failure("点赞失败！",state);
            }else {
                if (result.code == 1) {//点赞成功
                    listener.success(result.data,state);
                } else if (result.code == -1){//已经赞过
                    listener.alreadyLike(result.message , state);
                }else {//点赞失败
                	listener.failure(result.message , state);
                }
            }
            	
        }catch (Exception ex){
        	listener.failure("点赞失败！",state);
        }
    }
}
