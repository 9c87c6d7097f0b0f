/*
 * Base activity that fixes the startup order for each screen. onCreate installs a default
 * uncaught-exception handler, applies the window style, lets the subclass set its layout and bind
 * its views, registers a receiver for the exit broadcast, and then creates the Handler. It also
 * gives subclasses a lazily made single-thread executor, start and finish helpers that share one
 * slide transition, and error and toast helpers. There are two shutdown paths: exit_all broadcasts
 * the exit action so that open BaseAct screens finish, and exitLogin deletes the stored login file
 * and returns to the login screen.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.easemob.chat.EMChatManager;
import com.lorraria.juju.LoginAct;
import com.lorraria.juju.Manifest;
import com.lorraria.juju.pojo.utils.Configs;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseAct extends Activity {
	
	public static final int DATA_UPDATE = 1009;
	public static final String FINISH_BroadCastAction = "com.lorraria.juju.common.broadcastreceive.exit";
	
	public Handler mHandler;
	public ThreadPoolExecutor mExecutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Replaces the process-wide default handler each time a BaseAct is created, so the most
		// recently created activity supplies the application and the exit action that are used.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtException(
				getApplication(), new IDialogAction() {

					@Override
					public void action() {
						exit_all();

					}
				}));
		
		// setTitleStyle runs before setContentViewId because requestWindowFeature must precede
		// setContentView.
		setTitleStyle();
		setContentViewId();
		initView();
		
		// 注册退出广播
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(FINISH_BroadCastAction);
	    // Only senders holding the app's BROADCAST permission reach this receiver; onDestroy
	    // unregisters it.
	    this.registerReceiver(this.myBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
		
		// Created after initView, so mHandler is still null inside setContentViewId and initView.
		mHandler = new Handler(); 
	}
	
	
	private void createExecutor() {

		// One worker and an unbounded queue mean submitted runnables run one at a time, in
		// submission order.
		mExecutor = new ThreadPoolExecutor(1, 1, 0l, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
	}

	public boolean execute(Runnable runnable) {

		if (mExecutor == null) {
			createExecutor();
		}
		boolean result = false;
		try {
			mExecutor.execute(runnable);
			result = true;
		} catch (RejectedExecutionException ex) {
		}
		// False when the executor rejects the task, for example after onDestroy has shut it down.
		return result;
	}
	
	protected void setTitleStyle() {
		
		//无标题的窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected abstract void setContentViewId();

	protected abstract void initView();

	public void startActivity(Class<?> cls,boolean isFinish) {
		startActivity(cls, null,isFinish);
	}

	protected void startActivity(Class<?> cls, Bundle bundle,boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
		if(isFinish){
			finish();
		}
	}

	protected void startActivityForResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected void setResult(int resultCode, Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		this.setResult(resultCode, intent);
		finish();
	}

	protected void showError(Exception ex) {
		showError(ex.getMessage());
	}

	protected void showError(String msg) {
		DialogHelper.getInstance(this).showError(msg);
	}

	protected void showToast(String msg, boolean isShowLong) {
		DialogHelper.getInstance(this).showToastLong(msg, isShowLong);
	}
	
	protected void showToast(int resourceId) {
		showToast(getString(resourceId), false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(myBroadcastReceiver);
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
	}
	


	/** 接收退出广播，关闭当前界面 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each receiving activity calls cycle on the shared application object before it
			// finishes itself.
			MyApplicationMember.shareInstance().cycle();
			BaseAct.this.finish();
		}
	};


	
	/**
	 * 完全退出应用
	 */
	protected void exit_all() {

		try {
			
			EMChatManager.getInstance().logout();
			
			Intent closeIntent = new Intent(FINISH_BroadCastAction);
			closeIntent.putExtra("msg", "完全退出应用程序~~~");
			sendBroadcast(closeIntent);

		} catch (Exception e) {
			
			this.showError(e);
		}
	}

	@Override
	public void finish() {
		
		super.finish();
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	public void exitLogin(){
		File file=new File(Configs.confLoginsFileName);
		if(file.exists()){
			file.delete();
		}
		
		//退出环信
		try {
			EMChatManager em=EMChatManager.getInstance();
			if(em!=null){
				em.logout();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		//启动登录界面
		Intent intent = new Intent(BaseAct.this,LoginAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
