/*
 * Start screen that schedules LoginAct 1500 ms after creation when an SD card is present. Without
 * a card, a dialog lets the user continue to the same scheduled launch or finish. onActivityResult
 * acts on request code 1000 the same way, using a boolean "result" extra. onDestroy drops the
 * pending launch.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.pojo.utils.SdCardHelper;

public class StartAct extends BaseAct {
	/**
	 * Compared with the incoming request code in onActivityResult.
	 */
	private final static int Request_CustomDialogAct_Code=1000;
	public Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean flag_existSdCard= SdCardHelper.sdCardIsExist();
		
		if (!flag_existSdCard) {
			DialogHelper.getInstance(this).showDialog("", "没有检测到SDCard，继续运行将会发生各种不可预知错误。是否继续执行程序",
					new IDialogAction() {

						@Override
						public void action() {
							startLoginAct();
							
						}
					}, new IDialogAction() {

						@Override
						public void action() {
							finish();
							
						}
					});

			return;
		}else{						
			startLoginAct();
		}
	}
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_start);
	}
	@Override
	protected void initView() {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.e("===========", resultCode+"");
			// Acts only on RESULT_OK with code 1000 and non-null extras; a missing "result" key
			// reads as false and finishes the activity.
			if(resultCode==RESULT_OK){
				//requestCode and check     
				if(requestCode==Request_CustomDialogAct_Code){
					Bundle bundle = data.getExtras();
					if(bundle!=null){
						boolean result = bundle.getBoolean("result");
						if(!result){
							finish();
						}else{							
							startLoginAct();
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			this.showError(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The JPush onResume and onPause calls are kept in pairs across the lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Removes the pending Runnable so that LoginAct is not started after this activity is
			// destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	/**
	 * 开启登录页面
	 */
	private void startLoginAct(){
		// Keeps the Handler in a field so that onDestroy can cancel the delayed launch.
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(LoginAct.class,true);
			}
		}, 1500);
		
	}

}
