/*
 * Uploads a photo file through ImageBll on a background thread, using the current member's login
 * hash, while a progress dialog covers the screen. onPreExecute must run first: it reads the hash
 * from the application object and opens the dialog. onPostExecute then shows a toast, calls the
 * optional listener, and dismisses the dialog in its finally block whatever the outcome. The
 * execution params are ignored, because the file path comes from the constructor.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.bll.pub.ImageBll;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

/**
 * 异步操作上传文件
 * 
 */
public class AsyncUploadImage extends AsyncTask<String, Integer, ResponseType<String>> {

	private Context mContext;
	private ExecuteResultListener mExecuteResultListener;
	
	private String mPhotoPath;
	private String mHash;
	
	private DialogHelperNewInstance mDialogHelperNewInstance;
	private CustomProgressDialog mDialog;

	public AsyncUploadImage(Context context, String photoPath,ExecuteResultListener executeResultListener) {
		this.mContext = context;
		this.mPhotoPath = photoPath;
		this.mExecuteResultListener = executeResultListener;
	}

	@Override
	protected ResponseType<String> doInBackground(String... params) {

		ResponseType<String> response = null;

		try {
			ImageBll bll = new ImageBll(mContext);
			response = bll.uploadImage(mHash, mPhotoPath);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			response = new ResponseType<String>(ex);
		}
		return response;
	}
	
	protected void onPreExecute() {
		
		// The application context must be a MyApplicationMember, or this cast throws before the
		// task starts.
		MyApplicationMember tempMyApplicationMember = (MyApplicationMember) mContext.getApplicationContext();
		mHash = tempMyApplicationMember.getLoginHash();
		
		mDialogHelperNewInstance =  new DialogHelperNewInstance();
		mDialog = mDialogHelperNewInstance.showProgressDialog(mContext,"正在上传图片",null);

		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(ResponseType<String> result) {

		try {

			// A null result produces no toast and no callback; only the dialog is closed.
			if (result != null) {

				if (result.code == 1) {
					DialogHelper.getInstance(mContext).showToastLong("上传图片成功");
					
					if (mExecuteResultListener != null) {
						// 处理回调
						mExecuteResultListener.success(result.data);
					}
				} else {
					DialogHelper.getInstance(mContext).showToastLong((result.message + "上传图片失败"));
					
					if (mExecuteResultListener != null) {
						// 处理回调
						mExecuteResultListener.failure(result.message);
					}
				}
			}

			super.onPostExecute(result);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			mDialogHelperNewInstance.cancelProgressDialog(mDialog);
		}

	}
}
