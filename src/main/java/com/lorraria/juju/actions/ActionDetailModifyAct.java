/*
 * Screen for editing an existing event, or marking it finished. onCreate reads the event id and an
 * in-progress flag from the launching intent, and starts AsyncGetActionInfo. That task fills the
 * form and stores the loaded record in mActionInfoResult. Tag, photo and address edits come back
 * from child screens through onActivityResult. Submitting runs validation, copies the form into
 * mActionInfoResult and hands it to AsyncUpdateAction, which uploads a newly picked photo before
 * sending the update. The login hash in mHash is shared by every request, and AsyncFinishAction
 * marks the event finished.
 */
package com.lorraria.juju.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.action.ActionImgBll;
import com.lorraria.juju.bll.action.ActionInfoBll;
import com.lorraria.juju.bll.action.UpdateActionBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.ActionInfoResult;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 活动编辑界面
 */
public class ActionDetailModifyAct extends BaseAct implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell apart results from the tag chooser, the map
	 * screen and the photo dialog.
	 */
	private final static int Request_ChooseTag_Code = 1001;
	private static final int Request_gomap_code0 = 3;
	private static final int Request_photo_code = 1008;
	
	/**
	 * Login hash taken from the application object in onCreate and passed to every server call.
	 */
	private String mHash = "";

	private View vBack;
	private TextView tvTitle;
	private TextView tvSubmit;
	
	private Animation mAnimation;
	
	/**
	 * 活动是否进行中
	 */
	private boolean mFlag_ActionDoing;
	
	/**
	 * Event record loaded from the server; it stays null until the load returns code 1, so submit
	 * and finish both check it first.
	 */
	private ActionInfoResult mActionInfoResult;
	
	private ImageView ivPhoto;
	private EditText etActionSubject;
	private TextView tvCircle;
	private TextView tvTag;
	private EditText etDescription;
	private EditText etStartTime;
	private EditText etEndTime;
	private EditText etAddress;
	private View tvGomap;
	private TextView tvFee;
	
	private Button btnFinishAction;
	
	//用于显示费用性质的说明
	Map<String, String> feeContent = new HashMap<String, String>();
	/*
	 * 活动图片路径
	 */
	private String filePath;
	/**
	 * Form container that the load task makes visible only after a successful response.
	 */
	private View content_body=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			//构造费用性质的说明
			feeContent.put("1", "免费");
			// Maps the server's payType code to the label shown in tvFee; a code not in the map
			// shows an empty label.
			feeContent.put("2", "AA制");
			feeContent.put("3", "会员制");
			feeContent.put("4", "土豪买单");
			
			//获取动画
			mAnimation=AnimationHelper.getNormalAlphaAnimation(this);
			
			//获取登录变量
			MyApplicationMember app=(MyApplicationMember) getApplication();
			// If the intent has no extras, bundle is null and the next call throws, which the
			// catch below reports through showError.
			mHash=app.getLoginHash();
			
			Bundle bundle = getIntent().getExtras();
			//解析bundle
			mFlag_ActionDoing=bundle.getBoolean("actionDoing",false);
			String actionId=bundle.getString("actionId");
			
			AsyncGetActionInfo agai=new AsyncGetActionInfo();
			// Parameter order matters: doInBackground reads params[0] as the hash and params[1] as
			// the event id. The task runs in the background, so the form is filled later, in
			// onPostExecute.
			agai.execute(mHash,actionId);
			
			Log.i("test",mFlag_ActionDoing+"  --");
			
			// tvGomap must already be bound here. For an event in progress the map button is
			// hidden as well as disabled in setViewsClickable.
			if(mFlag_ActionDoing){
				tvGomap.setVisibility(View.GONE);
			}else{
				tvGomap.setVisibility(View.VISIBLE);
			}
			setViewsClickable();
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_action_detail_modify);
	}

	@Override
	protected void initView() {
		content_body=findViewById(R.id.content_body);
		vBack=findViewById(R.id.titleact2_llyt_back);
		tvTitle=(TextView)findViewById(R.id.titleact2_tv_title);
		tvSubmit=(TextView)findViewById(R.id.titleact2_tv_action);
		
		ivPhoto=(ImageView)findViewById(R.id.actiondetailmodifyact_iv_photo);
		
		etActionSubject=(EditText)findViewById(R.id.actiondetailmodifyact_et_subject);
		tvCircle=(TextView)findViewById(R.id.actiondetailmodifyact_tv_circlename);
		tvTag=(TextView)findViewById(R.id.actiondetailmodifyact_tv_tag);
		etDescription=(EditText)findViewById(R.id.actiondetailmodifyact_et_des);
		etStartTime=(EditText)findViewById(R.id.actiondetailmodifyact_et_starttime);
		// TYPE_NULL stops typing into the time fields, so their values come only from the dialog
		// opened in onClick.
		etStartTime.setInputType(InputType.TYPE_NULL);
		etEndTime=(EditText)findViewById(R.id.actiondetailmodifyact_et_endtime);
		etEndTime.setInputType(InputType.TYPE_NULL);
		etAddress=(EditText)findViewById(R.id.actiondetailmodifyact_et_address);
		tvGomap=findViewById(R.id.actiondetailmodifyact_tv_gomap);
		tvFee=(TextView)findViewById(R.id.actiondetailmodifyact_tv_fee);
		
		btnFinishAction=(Button)findViewById(R.id.actiondetailmodifyact_btn_finishaction);
		
		tvTitle.setText("活动编辑");
		tvSubmit.setText("完成");
		
		ivPhoto.setOnClickListener(this);
		vBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		tvTag.setOnClickListener(this);
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		tvGomap.setOnClickListener(this);
		
		btnFinishAction.setOnClickListener(this);
		
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here and routed to the confirmation dialog, so the screen does not
		// close at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}

		return flag;
	}
	
	/**
	 * 响应返回键
	 */
	 @Override
	 public void onBackPressed() {
	        back();
	 }
	
	
	/**
	 * 退出提示框
	 */
	public void back() {
		// The screen closes only when the user confirms in the dialog; unsaved edits are otherwise
		// kept.
		DialogHelper.getInstance(this).showDialog("",
				getString(R.string.edit_content_prompt), new IDialogAction() {
					@Override
					public void action() {
						finish();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		try {
			// Every clicked view plays the shared alpha animation before its branch runs.
			v.startAnimation(mAnimation);
			if(v==vBack){
				back();
			}
			//编辑照片
			else if(v==ivPhoto){
				// The screen's width and height are passed to the photo dialog as PositionX and
				// PositionY; the chosen path returns under request code Request_photo_code.
				int[] xy = PhoneHelper.getDisplayMetrics(this);//(x,y)
				int x = xy[0];
				int y = xy[1];
				Bundle bundle = new Bundle();
				bundle.putInt("PositionX",x);
				bundle.putInt("PositionY",y);
				startActivityForResult(PhotoFloatDialogAct.class,bundle,Request_photo_code);
			}
			//提交编辑
			else if(v==tvSubmit){
				if(mActionInfoResult==null){
					showToast("活动信息为空", true);
					return;
				}
				
				if(validation()){
					//活动主题
					mActionInfoResult.actionName=etActionSubject.getText().toString();
					mActionInfoResult.groupName=tvCircle.getText().toString();
					
					//活动标签
					mActionInfoResult.tag=tvTag.getText().toString();
					//活动描述
					mActionInfoResult.description=etDescription.getText().toString();
					// Times are read from the view tags, not the displayed text.
					// AsyncGetActionInfo puts the raw server value in the tag and shows a
					// reformatted string.
					mActionInfoResult.startTime=etStartTime.getTag().toString();
					mActionInfoResult.endTime=etEndTime.getTag().toString();
					
					// Both address fields receive the same text from the single address box.
					mActionInfoResult.addressTitle=etAddress.getText().toString();
					mActionInfoResult.addressInfo=etAddress.getText().toString();
					
					
					// urlPath starts as null, so this first attempt uploads filePath if a photo
					// was picked. With no photo picked, the update sends an empty cover image.
					AsyncUpdateAction updateaction=new AsyncUpdateAction(mActionInfoResult,filePath,mHash,null);
					updateaction.execute();
				}
				
			}
			//编辑活动标签
			else if(v==tvTag){
				startActivityForResult(ChooseTagAct.class, null, Request_ChooseTag_Code);
			}
			//编辑活动开始/结束时间
			else if(v==etStartTime||v==etEndTime){
				DatePickDialog dd = new DatePickDialog();
				dd.showDialog(this, (EditText) v); 
			}
			//编辑活动地址
			else if(v==tvGomap){
				Intent intent = new Intent();
				intent.setClass(this, NewActionMapAct.class);				
				
				//地址控件id
				intent.putExtra("id", etAddress.getId());
				
				startActivityForResult(intent, Request_gomap_code0);
			}else if(v==btnFinishAction){
				if(mActionInfoResult==null){
					return;
				}
				
				// Finishing needs a loaded record with a non-empty actionId; otherwise the click
				// does nothing and shows no message.
				if(mActionInfoResult.actionId==null||mActionInfoResult.actionId.isEmpty()){
					return;
				}
				AsyncFinishAction asyncFinishAction= new AsyncFinishAction();
				asyncFinishAction.execute(mActionInfoResult.actionId);
				
			}
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns true only when the subject, tag, both times and the address are filled and the end
	 * time is after the start time. The checks run in that order and stop at the first failure,
	 * which is shown as a field error or a toast.
	 */
	public boolean validation(){
		boolean flag=false;
		if(etActionSubject.getText().toString().isEmpty()){
			etActionSubject.setError("活动主题不能为空");
		}else if(tvTag.getText().toString().isEmpty()){
			showToast("标签不能为空", false);
		}else{
			String startTime=etStartTime.getText().toString();
			String endTime=etEndTime.getText().toString();
			if(startTime.isEmpty()){
				etStartTime.setError("活动开始时间不能为空");
			}else if(endTime.isEmpty()){
				etEndTime.setError("活动结束时间不能为空");
			}else{
				//如果endTime在startTime之前
				
				
				Date startDate;
				try {
					// Both displayed times are parsed with Utils.format5. If either fails to
					// parse, the ParseException is only printed, the order check is skipped, and
					// validation goes on to the address.
					startDate = Utils.getDateFromFormateString(Utils.format5, startTime);
					
					Date endDate = Utils.getDateFromFormateString(Utils.format5, endTime);
					// isAfterEq rejects equal times too: a start and end both set to the same
					// minute fail here and return false at once.
					if(Utils.isAfterEq(startDate, endDate)){
						etEndTime.setError("结束时间不能等于或早于开始时间");
						return false;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				
				
				String address=etAddress.getText().toString();
				if(address.isEmpty()){
					etAddress.setError("活动地点不能为空");
				}else{
					flag=true;
				}
			}
		}
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancelled or failed child screens are ignored. A RESULT_OK with null data throws at
			// getExtras and is reported by the catch.
			if(resultCode==RESULT_OK){
				Bundle b = data.getExtras();
				
				//[1]编辑图片
				if(requestCode==Request_photo_code){
					//返回相册照片路径
					
					filePath=b.getString("photoPath");
					// filePath is stored even when empty. The preview is replaced only for a
					// non-empty path, and the bitmap is loaded from local storage.
					String photoPath=data.getExtras().getString("photoPath");
					if(photoPath!=null&&!photoPath.isEmpty()){
						Bitmap b1=ImageCacheBll.getLocalBitmap(this,photoPath);
						ivPhoto.setImageBitmap(b1);
						ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
						
					}
				}
				//[2]地图
				else if(requestCode==Request_gomap_code0){
					String detailAddress=b.getString("detailAddress");
					etAddress.setText(detailAddress);
					
				}
				else if(requestCode==Request_ChooseTag_Code){
					//活动标签
					String tagName=b.getString("tagName");
					// A null tagName leaves the current tag unchanged.
					if(tagName!=null){
						tvTag.setText(tagName);
					}
				}
			}
			
		} catch (Exception e) {
			showError(e);
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Loads one event by hash and id, and fills the form on the UI thread. Exceptions in the
	 * background become a ResponseType built from the exception, so onPostExecute always receives
	 * a response object.
	 */
	private class AsyncGetActionInfo extends AsyncTask<String, Integer, ResponseType<ActionInfoResult>>{
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mCustomProgressDialog = null;
		@Override
		protected ResponseType<ActionInfoResult> doInBackground(
				String... params) {
			ResponseType<ActionInfoResult> response;
			String hash=params[0];
			String aid=params[1];
			try {
				ActionInfoBll aib=new ActionInfoBll(ActionDetailModifyAct.this);
				response=aib.getActionInfo(hash, aid);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				response=new ResponseType<ActionInfoResult>(e);
			}
			return response;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					ActionDetailModifyAct.this, "",null);
		}
		
	
		
		
		@Override
		protected void onPostExecute(ResponseType<ActionInfoResult> result) {

			// The progress dialog is dismissed before any result handling, so it closes even when
			// the result is null.
			mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);

			if(result!=null){
				try {
					// Code 1 means success; any other code shows the server message and leaves the
					// form empty.
					if(result.code==1){
						content_body.setVisibility(View.VISIBLE);
						mActionInfoResult=result.data;
						if(mActionInfoResult!=null){
							//活动图片
							String pagePhotoUrl=mActionInfoResult.coverimg;
							if(pagePhotoUrl!=null&&!pagePhotoUrl.isEmpty()){
								int[] pageBg = PhoneHelper.getDisplayMetrics(ActionDetailModifyAct.this);
								// The cover image is bound at full screen width and 150dp height
								// converted to pixels.
								int h = DisplayHelper.dip2px(ActionDetailModifyAct.this,150);
								//设置图片
								ImageCacheBll.bindBitmapToView(ActionDetailModifyAct.this, pagePhotoUrl, ivPhoto, pageBg[0], h);
							}
							//活动主题
							String actionName=(mActionInfoResult.actionName==null)?"":mActionInfoResult.actionName;
							etActionSubject.setText(actionName);
							
							//圈子名称
							String circleName="";
							
							circleName=(mActionInfoResult.groupName==null)?"":mActionInfoResult.groupName;
							tvCircle.setText(circleName);
							
							//活动标签
							String tag=(mActionInfoResult.tag==null)?"":mActionInfoResult.tag;
							tvTag.setText(tag);
							//活动描述
							String description=(mActionInfoResult.description==null)?"":mActionInfoResult.description;
							etDescription.setText(description);
							
							//活动开始时间
							String startTime=(mActionInfoResult.startTime==null)?"":mActionInfoResult.startTime;
							if(startTime != null && startTime.length() > 0){
								// The display text is reformatted by Utils.getStrTime2, while the
								// raw server string is kept in the tag for submit.
								etStartTime.setText(Utils.getStrTime2(startTime));
								etStartTime.setTag(startTime);
							}
							
							//活动结束时间
							String endTime=(mActionInfoResult.endTime==null)?"":mActionInfoResult.endTime;
							if(endTime != null && endTime.length() > 0){
								etEndTime.setText(Utils.getStrTime2(endTime));
								etEndTime.setTag(endTime);
							}
							//活动地址
							String address="";
							// addressInfo is preferred; addressTitle is used only when addressInfo
							// is null or empty.
							if(mActionInfoResult.addressInfo!=null&&mActionInfoResult.addressInfo.length()>0){
								address=mActionInfoResult.addressInfo;
							}else if(mActionInfoResult.addressTitle!=null&&mActionInfoResult.addressTitle.length()>0){
								address=mActionInfoResult.addressTitle;
							}
							etAddress.setText(address);
							
							//活动费用性质
							String payType=(mActionInfoResult.payType==null)?"":mActionInfoResult.payType;
							
							String fee="";
							if(feeContent.containsKey(payType)){
								fee=feeContent.get(payType);
							}
							tvFee.setText(fee);
						}
					}else{
						showToast(result.message, true);
					}
					super.onPostExecute(result);
				}catch(Exception e) {
					e.printStackTrace();
				} 
				
			}
		
		}
	}
	
	/**
	 * Sends the finish request for one event id, using the activity's mHash. The progress dialog
	 * is dismissed in finally whatever the outcome.
	 */
	private class AsyncFinishAction extends AsyncTask<String, Integer, ResponseType<String>>{
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mCustomProgressDialog = null;
		@Override
		protected ResponseType<String> doInBackground(
				String... params) {
			ResponseType<String> response;
			String actionId=params[0];
			try {
				UpdateActionBll uab=new UpdateActionBll(ActionDetailModifyAct.this);
				response=uab.finishAction(mHash, actionId);
			} catch (Exception e) {
				LogHelper.log(e.getMessage(), e);
				response=new ResponseType<String>(e);
			}
			return response;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance.showProgressDialog(
					ActionDetailModifyAct.this, "",null);
		}
		@Override
		protected void onPostExecute(ResponseType<String> result) {
			try {
				super.onPostExecute(result);
				
				if(result!=null){
					
					if(result.code==1){
						showToast("活动已设置为结束", true);
						// Once the server confirms, the finish button is disabled so it cannot be
						// sent again from this screen.
						btnFinishAction.setEnabled(false);
					}else{
						showToast(result.message, true);
					}
				}else{
					
					// A null result gets a generic failure toast, unlike a non-1 code, which shows
					// the server message.
					showToast("访问服务时发生未知异常", true);
				}
				
				
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			}finally{
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}
		
	}
	
	
	/**
	 * 异步更新活动
	 */
	private class AsyncUpdateAction extends AsyncTask<String, Integer, ResponseType<String>> {
		DialogHelperNewInstance mDialogHelperNewInstance = null;
		CustomProgressDialog mCustomProgressDialog = null;
		
		/**
		 * The inner fields filePath and urlPath hide the activity's fields of the same names; code
		 * in this class reads the inner ones.
		 */
		private ActionInfoResult mActionResult = null;
		private String filePath = null;
		private String hash = null;
		private String urlPath = null;
		
		/**
		 * 异步上传数据至服务器
		 * @param mActionInfoResult 活动信息
		 * @param filePath 本地图片路径
		 * @param hash 登录hash
		 * @param urlPath 已上传图片地址
		 */
		public AsyncUpdateAction(ActionInfoResult mActionInfoResult,String filePath,
				String hash,String urlPath) {
			this.mActionResult = mActionInfoResult;
			this.filePath = filePath;
			this.hash = hash;
			this.urlPath = urlPath;
		}
		
		
		@Override
		protected ResponseType<String> doInBackground(String... params) {
			ResponseType<String> response = null;

			try {

				// Three paths. A known urlPath reuses an image already uploaded. An empty filePath
				// clears the cover image. Otherwise the photo is uploaded first and the update is
				// sent only if the upload returns code 1.
				if (urlPath != null) {
					mActionResult.coverimg = urlPath;
					UpdateActionBll ci = new UpdateActionBll(
							ActionDetailModifyAct.this);
					response = ci.updateAction(mHash, mActionResult);
				}else if(filePath == null || filePath.length() <= 0){
					mActionResult.coverimg ="";
					UpdateActionBll ci = new UpdateActionBll(
							ActionDetailModifyAct.this);
					response = ci.updateAction(mHash, mActionResult);
				}else {
					ActionImgBll aib = new ActionImgBll(
							ActionDetailModifyAct.this);
					// The upload uses this task's hash, while the update calls use the activity's
					// mHash.
					response = aib.uploadActionImg(hash, filePath);
					// On a failed upload, that upload response is returned as the task's result
					// and no update is attempted.
					if (response != null && response.code == 1) {
						mActionResult.coverimg = response.data;
						 // The uploaded URL is kept in urlPath so a retry built in onPostExecute
						 // skips the upload. For example, if the upload succeeds but the update
						 // fails, the retry takes the first branch with that URL.
						 urlPath=response.data;
						 
						//异步上传活动
						UpdateActionBll ci = new UpdateActionBll(
								ActionDetailModifyAct.this);
						response = ci.updateAction(mHash, mActionResult);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				response = new ResponseType<String>(e);
			}
			return response;
		}
		
		@Override
		protected void onPreExecute() {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			mCustomProgressDialog = mDialogHelperNewInstance
					.showProgressDialog(ActionDetailModifyAct.this, "", null);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ResponseType<String> result) {
			try {
				super.onPostExecute(result);

				if (result != null) {
					// On success the caller receives RESULT_OK and the screen closes without the
					// back confirmation.
					if (result.code == 1) {
						showToast("活动编辑成功", true);
						ActionDetailModifyAct.this.setResult(RESULT_OK);
						ActionDetailModifyAct.this.finish();
					} else {
						DialogHelper.getInstance(ActionDetailModifyAct.this)
						.showDialog("", result.message + ",是否继续上传", "取消", null,"确定",
								new IDialogAction() {

									@Override
									public void action() {
										// The retry task is built from the activity's
										// mActionInfoResult and mHash, and from this task's
										// filePath and urlPath, so an image already uploaded is
										// not sent again.
										AsyncUpdateAction asyncUpdateAction = new AsyncUpdateAction(
												mActionInfoResult, filePath,
												mHash, urlPath);
										asyncUpdateAction.execute();

									}
								});
					}
				} else {
					// A null result is treated as a network failure and offers the same retry as a
					// non-1 code.
					DialogHelper.getInstance(ActionDetailModifyAct.this)
					.showDialog("", "编辑活动失败,请确认网络是否通畅,是否继续上传", "取消", null,"确定",
							new IDialogAction() {

								@Override
								public void action() {
									AsyncUpdateAction asyncUpdateAction = new AsyncUpdateAction(
											mActionInfoResult, filePath,
											mHash, urlPath);
									asyncUpdateAction.execute();

								}
							});
				}
			} catch (Exception e) {
				showError(e);
				e.printStackTrace();
			} finally {
				// The progress dialog is dismissed in finally, so it closes even if the success or
				// retry handling throws.
				mDialogHelperNewInstance.cancelProgressDialog(mCustomProgressDialog);
			}
		}
	}
	
	//根据活动是否进行中设置各控件是否可编辑
	private void setViewsClickable(){
		// For an event in progress, only the tag, description and finish button stay enabled.
		// Otherwise every field except the circle name is editable. The finish button is enabled
		// in both states.
		Log.i("test","mFlag_ActionDoing " + mFlag_ActionDoing);
		if(mFlag_ActionDoing){
			//活动进行中，只允许修改标签和描述
			ivPhoto.setEnabled(false);
			etActionSubject.setEnabled(false);
			tvCircle.setEnabled(false);
			//可编辑
			tvTag.setEnabled(true);
			//可编辑
			etDescription.setEnabled(true);
			etStartTime.setEnabled(false);
			etEndTime.setEnabled(false);
			etAddress.setEnabled(false);
			
			tvGomap.setEnabled(false);
			
			btnFinishAction.setEnabled(true);
		}else{
			//活动未进行，除圈子外均可编辑
			ivPhoto.setEnabled(true);
			etActionSubject.setEnabled(true);
			tvCircle.setEnabled(false);
			//可编辑
			tvTag.setEnabled(true);
			//可编辑
			etDescription.setEnabled(true);
			etStartTime.setEnabled(true);
			etEndTime.setEnabled(true);
			//地址可编辑
			etAddress.setEnabled(true);
			
			tvGomap.setEnabled(true);
			
			btnFinishAction.setEnabled(true);
		}
	}
}
