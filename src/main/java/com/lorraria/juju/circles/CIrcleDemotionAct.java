/*
 * Shows the screen that explains downgrading a circle to the standard grade, and on confirmation
 * sends the downgrade request off the UI thread. initView reads the login hash and the "gid"
 * intent extra, and onClick passes them with grade "1" to an AsyncTask that calls
 * CircleMemberBll.demotionGroupsGrade. A result code of 1 sets RESULT_OK and closes the screen.
 */
package com.lorraria.juju.circles;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.CircleMemberBll;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseType;

public class CIrcleDemotionAct  extends BaseAct  implements View.OnClickListener {
	/**
	 * 圈子降级为标准圈子的说明页面
	 */
		private View vBack = null;
		private View  circle_txt_demotion_ok =null;
		private TextView circlTxtdemotioninfo = null;
		private TextView circlTxtdemotioninfo2=null;
		
		private String hash = null;
		private String gid  = null;
		/**
		 * Sent as the target grade of the request; nothing in this class changes it.
		 */
		private String grade = "1";//圈子级别
		@Override
		protected void setContentViewId() {
			setContentView(R.layout.circledemotioninfo);
		}

		@Override
		protected void initView() {
			MyApplicationMember app = (MyApplicationMember) getApplication() ;
			hash   = app.getLoginHash();
			// This is null if the launching intent has no "gid" extra, and it is passed on
			// unchanged to the request.
			gid    = getIntent().getStringExtra("gid");
			
			vBack       = findViewById(R.id.vback);
			circle_txt_demotion_ok = findViewById(R.id.circle_txt_demotion_ok);
			circlTxtdemotioninfo = (TextView) findViewById(R.id.circl_txt_demotioninfo);
			circlTxtdemotioninfo2 = (TextView) findViewById(R.id.circl_txt_demotioninfo2);
			Drawable d = getResources().getDrawable(R.drawable.circl_upgrader_point);
			// The bounds must be set before the drawable goes into the ImageSpan, because a
			// drawable with empty bounds draws at zero size.
			d.setBounds( 0, 0 ,d.getIntrinsicWidth(),d.getIntrinsicHeight() );
			ImageSpan imgSpan = new ImageSpan( d , ImageSpan.ALIGN_BASELINE);
			SpannableString circlTxtdemotioninfoSpanString = new SpannableString("    降级为标准版后,管理圈中的成员将不能再切换到高级版查看相关的活动及专辑信息.");
			// The span covers only the first of the four leading spaces, putting the bullet image
			// there. The same ImageSpan is reused for the second text.
			circlTxtdemotioninfoSpanString.setSpan( imgSpan, 0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			circlTxtdemotioninfo.setText(circlTxtdemotioninfoSpanString);
			
			SpannableString spanString = new SpannableString("    降级后您可以升级您创建的其他一个圈子.");
			spanString.setSpan( imgSpan, 0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			circlTxtdemotioninfo2.setText(spanString);
			
			vBack.setOnClickListener(this);
			circle_txt_demotion_ok.setOnClickListener(this);
		}

	  @Override
		public void onClick(View v) {
			if (v == vBack) {//返回事件
				finish();
			}else if(v == circle_txt_demotion_ok){//确定
				// doInBackground reads the arguments by position: hash, gid, grade.
				new AsnyDemotionTask().execute(
						hash,
						gid, 
						grade
				); 
			}
		}
	    
		
		class  AsnyDemotionTask extends AsyncTask<String, Integer, ResponseType<String>>{
			DialogHelperNewInstance mDialogHelperNewInstance = null;
	        CustomProgressDialog mProgressDialog = null;


	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            mDialogHelperNewInstance = new DialogHelperNewInstance();
	            mProgressDialog = mDialogHelperNewInstance.showProgressDialog(CIrcleDemotionAct.this,"",null);
	        }
			
			@Override
			protected void onPostExecute(ResponseType<String> result) {
				mDialogHelperNewInstance.cancelProgressDialog(mProgressDialog);
				// A null result comes only from demotionGroupsGrade returning null, because
				// doInBackground turns exceptions into a ResponseType.
				if(null==result){
					Toast.makeText(CIrcleDemotionAct.this, "圈子降级失败", Toast.LENGTH_SHORT).show();
				}
				else {
					// Any other code shows the server message and leaves the screen open, so the
					// user can confirm again.
					if(1 == result.code ){
						Toast.makeText(CIrcleDemotionAct.this, "圈子已降级为标准圈子", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else{
						Toast.makeText(CIrcleDemotionAct.this, result.message, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			protected ResponseType<String> doInBackground(String... params) {
				ResponseType<String> result = null;
				try {
					result = new CircleMemberBll(CIrcleDemotionAct.this).demotionGroupsGrade(params[0], params[1], params[2]);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					// Wrapping the exception sends onPostExecute down the message path instead of
					// the null path. ResponseType's constructor decides which code and message it
					// carries.
					result = new ResponseType<String>(e);
				}
				return result;
			}
			
		}
		
}
