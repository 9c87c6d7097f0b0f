/*
 * Runs the settings screen of a circle. It shows the name, the image as an avatar and as a blurred
 * cover, and entries for members, changing the owner, demotion and leaving or dissolving. The
 * group values come from the launching intent, and checkVisible hides the owner-only entries
 * unless the login hash equals createUserId ignoring case. A picked photo is uploaded through
 * AsyncUploadImage and its path is saved as coverimg by AsyncSetting. A chosen new owner is sent
 * by AsyncChageMaster, and the exit entry runs AsyncExit, which on success also leaves or deletes
 * the chat group before closing the screen.
 */
package com.lorraria.juju.circles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accumulation.imageblurring.app.jni.FastBlur;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.circle.ChangeGroupMasterBll;
import com.lorraria.juju.bll.circle.CircleSettingBll;
import com.lorraria.juju.bll.circle.ExitCircleBll;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.AsyncUploadImage;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IDialogAction;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.utils.ExecuteResultListener;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseType;
import com.lorraria.juju.pojo.utils.Utils;

public class SuperCircleSettingAct extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private View vBack;
	private LinearLayout llytChange;
	private LinearLayout llytJiangji;
	private LinearLayout llytMember;
	/**
	 * Holds the first two display metrics as PositionX and PositionY and is passed to
	 * PhotoFloatDialogAct.
	 */
	private Bundle mBundleForPhotoAct;
	private int[] mScreenWidthHeight;
	private TextView tvName;
	private ImageView ivTouxiang;
	private ImageView ivCover;
	private Animation mAnimation;
	private String createUserId;
	private String groupName;
	private String coverimg;
	private String hash;
	private TextView tvExit;
	private MyApplicationMember app;
	/**
	 * Used as gid for the settings, exit and member-list calls, while groupOutId is used for
	 * demotion and passed to the owner-change call.
	 */
	private String groupId;
	private String groupOutId;
	/**
	 * Chat group id, used only when leaving the circle succeeds.
	 */
	private String imGroupId;
	
	@Override
	protected void setContentViewId() {
		app = (MyApplicationMember) getApplication();
		hash = app.getLoginHash();
		Intent intent = getIntent();
		createUserId = intent.getExtras().getString("createUserId");
		groupName = intent.getExtras().getString("groupName");
		coverimg = intent.getExtras().getString("coverimg");
		groupId = intent.getExtras().getString("groupId");
		groupOutId = intent.getExtras().getString("groupOutId");
		imGroupId = intent.getExtras().getString("IMGroupId");
		setContentView(R.layout.activity_supercircle_setting);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvName = (TextView) findViewById(R.id.supercirclesetting_tv_circlename);
		ivTouxiang = (ImageView) findViewById(R.id.supercirclesetting_iv_circleimg);
		ivCover = (ImageView) findViewById(R.id.supercirclesetting_iv_coverimg);
		llytJiangji = (LinearLayout) findViewById(R.id.supercirclesetting_llyt_jiangji);
		llytChange = (LinearLayout) findViewById(R.id.supercirclesetting_llyt_change);
		llytMember = (LinearLayout) findViewById(R.id.supercirclesetting_llyt_member);
		tvExit = (TextView) findViewById(R.id.supercirclesetting_tv_exit);
		// vLine is declared near the end of the class; a field can be used anywhere in its class.
		vLine = findViewById(R.id.supercirclesetting_v_line);
		
		if(groupName!=null) {
			tvName.setText(groupName);
		}
		
		if(coverimg != null) {
			// One image address feeds both views: the avatar is bound directly, and the cover gets
			// the loaded bitmap and then blurs it.
			ImageCacheBll.bindBitmapToView(this, coverimg, ivTouxiang);
			new ImageCacheBll().getBitmap(this, coverimg, new ExecuteResultListener() {
				
				@Override
				public void success(Object result) {
					Bitmap bmp = (Bitmap) result;
					ivCover.setImageBitmap(bmp);
					// Waits for the pre-draw pass because blur reads the measured size and
					// position, which are zero before layout. The listener removes itself first so
					// the blur runs once, even though setting the blurred drawable triggers
					// another draw.
					ivCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						
						@Override
						public boolean onPreDraw() {
							ivCover.getViewTreeObserver().removeOnPreDrawListener(this);	
							ivCover.buildDrawingCache();
							Bitmap bitmap = ivCover.getDrawingCache();
							blur(bitmap, ivCover);
							return true;
						}
					});
				}
				
				@Override
				public void failure(Object result) {
				}
			});
		}
		
		tvTitle.setText("圈子设置");
		vBack.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		ivTouxiang.setOnClickListener(this);
		llytMember.setOnClickListener(this);
		llytChange.setOnClickListener(this);
		llytJiangji.setOnClickListener(this);
		mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
		int x = mScreenWidthHeight[0];
		int y = mScreenWidthHeight[1];
		mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putInt("PositionX", x);
		mBundleForPhotoAct.putInt("PositionY", y);
		checkVisible();
	}
	
	/**
	 * Draws the source into a bitmap one eighth of the view's measured size and blurs it with
	 * radius 5. A 720x400 view gives a 90x50 bitmap, so once it is scaled back up the blur spans
	 * about 40 view pixels, and the work is done on 1/64 of the pixels.
	 */
	private void blur(Bitmap bkg, View view) {
	    System.currentTimeMillis();
	    float scaleFactor = 8;
	    float radius = 5;
 
	    Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth()/scaleFactor), (int) (view.getMeasuredHeight()/scaleFactor), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(overlay);
	    // The translate by -left/8 and -top/8, the 1/8 scale, and drawing at left and top cancel
	    // out, so the source's top-left corner lands at the bitmap's origin.
	    canvas.translate(-view.getLeft()/scaleFactor, -view.getTop()/scaleFactor);
	    canvas.scale(1 / scaleFactor, 1 / scaleFactor);
	    Paint paint = new Paint();
	    // Bitmap filtering smooths the eightfold reduction instead of dropping pixels.
	    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
	    canvas.drawBitmap(bkg, view.getLeft(), view.getTop(), paint);
 
	    overlay = FastBlur.doBlurJniArray(overlay, (int)radius, true);
	    ImageView iv = (ImageView) view;
	    iv.setImageDrawable(new BitmapDrawable(getResources(), overlay));
	}

	@Override
	public void onClick(View v) {
		// Every click plays the alpha animation before the action runs.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == tvExit) {
			//退出圈子
			new AsyncExit().execute();
		} else if (v == ivTouxiang) {
			// Request code 1 brings back the photo path in onActivityResult.
			startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct,
					1);
		} else if(v ==llytMember) {
			Intent it = new Intent();
			it.setClass(this, CircleMemberAct.class);
			it.putExtra("groupOutId", groupOutId);
			it.putExtra("hash", hash);
			it.putExtra("gid", groupId);
			it.putExtra("createUserId", createUserId);
			it.putExtra("type", "1");
			startActivity(it);
		} else if(v ==llytChange) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "1");
			bundle.putString("gid", groupId);
			// Request code 2 brings back the chosen new owner's userid.
			startActivityForResult(CirclesUpgraderMemberAct.class, bundle, 2);
		} else if(v ==llytJiangji) {
			Bundle bundle = new Bundle();
			bundle.putString("gid", groupOutId);
			startActivityForResult(CIrcleDemotionAct.class, bundle, Request_DowGrage_Circle_Code);
		} 
	}

	public SuperCircleSettingAct() {
		super();
	}
	
	/**
	 * Non-owners lose the demotion and owner-change entries and their divider; the owner sees the
	 * exit entry relabelled 解散圈子.
	 */
	public void checkVisible() {
		if (!app.getLoginHash().equalsIgnoreCase(
				createUserId)) {
			llytJiangji.setVisibility(View.GONE);
			llytChange.setVisibility(View.GONE);
			vLine.setVisibility(View.GONE);
		} else {
			tvExit.setText("解散圈子");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			// The picked image shows in both image views and is uploaded as the new cover.
			String imgPath = data.getExtras().getString("photoPath");
			if (imgPath != null && !imgPath.isEmpty()) {
				Bitmap bitmap = ImageCacheBll.getLocalBitmap(this, imgPath);
				ivCover.setImageBitmap(bitmap);
				ivTouxiang.setImageBitmap(bitmap);
				sunmitCircleInfo(imgPath);
			}
		} else if (requestCode == 2
				&& resultCode == RESULT_OK) {
			// The arguments are the login hash, groupOutId, groupId and the chosen user, in the
			// order AsyncChageMaster reads them.
			String userid = data.getExtras().getString("userid");
			new AsyncChageMaster().execute(app.getLoginHash(), groupOutId, groupId, userid);
		} else if(requestCode==Request_DowGrage_Circle_Code && resultCode ==RESULT_OK) {
			Toast.makeText(this, "降级成功", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param imgPath
	 */
	public void sunmitCircleInfo(final String imgPath) {

		// On failure a dialog offers a retry that calls this method again, so each confirmation
		// starts a fresh upload of the same local path.
		AsyncUploadImage async = new AsyncUploadImage(this, imgPath,new ExecuteResultListener() {
			
			@Override
			public void success(Object result) {
				// The uploaded image's path becomes the value of the coverimg setting.
				String path = (String) result;
				//圈子对象头像
				new AsyncSetting().execute("coverimg",path);
			}
			
			@Override
			public void failure(Object result) {
				DialogHelper.getInstance(SuperCircleSettingAct.this).showDialog("", result + ",是否继续上传", "取消", null, "确定", new IDialogAction() {
					
					@Override
					public void action() {
						//尝试再上传一次
						sunmitCircleInfo(imgPath);
					}
				});
			}
		});
		async.execute("");
	}
	
	/**
	 * 圈子设置
	 *
	 */
	class AsyncSetting extends
	AsyncTask<String, Integer, ResponseType<String>> {
@Override
protected void onPostExecute(ResponseType<String> result) {
	super.onPostExecute(result);
	if (result != null) {
		if (result.code == 1) {
			Toast.makeText(SuperCircleSettingAct.this, "圈子设置成功！", Toast.LENGTH_LONG).show();
		} else {
			showToast(result.message, true);
		}
	} else {
		Toast.makeText(SuperCircleSettingAct.this, R.string.gaib_circle_fail, Toast.LENGTH_LONG).show();
	}
}

@Override
protected ResponseType<String> doInBackground(String... params) {
	// Stays null when the call throws, and onPostExecute then shows a failure toast.
	ResponseType<String> result =null;
	// The params are the key and then the value, as in ("coverimg", path).
	String keyName = params[0];
	String keyValue = params[1];
	try {
		result = new CircleSettingBll(SuperCircleSettingAct.this).settingCircle(hash, groupId, keyName, keyValue);
	} catch (Exception e) {
		e.printStackTrace();
	}
	return result;
}
}
	
	/**
	 * 圈子退出
	 *
	 */
	class AsyncExit extends
	AsyncTask<Void, Integer, ResponseType<String>> {
	
	@Override
	protected ResponseType<String> doInBackground(Void... params) {
		// Stays null when the call throws, which leads onPostExecute to show the
		// jieshan_circle_fail toast.
		ResponseType<String> result =null;
		try {
			result = new ExitCircleBll(SuperCircleSettingAct.this).exitCircle(hash, groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onPostExecute(ResponseType<String> result) {
		super.onPostExecute(result);
		if(result==null) {
			showToast(R.string.jieshan_circle_fail);
		} else {
			if(result.code==1) {
				showToast(R.string.jieshan_circle);
				//退出群组
				try {
					// Here the creator check is a case-sensitive equals on hash. The creator exits
					// and deletes the chat group, others only leave it, and both are skipped when
					// imGroupId is empty.
					if(createUserId.equals(hash)) {
						if(!Utils.isEmpty(imGroupId)) {
							EMGroupManager.getInstance().exitAndDeleteGroup(imGroupId);
						}
					} else {
						if(!Utils.isEmpty(imGroupId)) {
							EMGroupManager.getInstance().exitFromGroup(imGroupId);
						}
					}
				} catch (EaseMobException e) {
					showError(e);
				}
				// Closes the screen whenever the server call succeeded, even if leaving the chat
				// group raised an error that was shown.
				finish();
			} else {
				showToast(result.message, true);
			}
		}
		
	}
}
	
	private View vLine;
	/**降级圈子请求码*/
	private final int Request_DowGrage_Circle_Code = 200;
	//更换群主的异步请求
	class AsyncChageMaster extends AsyncTask<String, Integer, ResponseType<Object>> {

		@Override
		protected ResponseType<Object> doInBackground(String... params) {
			ResponseType<Object> request = null;
			
			// These locals shadow the outer hash and hide nothing else: the values come in the
			// order given at the execute call.
			String hash = params[0];
			String gid = params[1];
			String groupid = params[2];
			String wUserId = params[3];
			
			try {
				request = new ChangeGroupMasterBll(SuperCircleSettingAct.this).changeMaster(hash, gid, groupid, wUserId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return request;
		}

		@Override
		protected void onPostExecute(ResponseType<Object> result) {
			// Success, a failure code and a thrown request each show a toast.
			if(result!=null && result.code ==1) {
				Toast.makeText(SuperCircleSettingAct.this, "更换圈主成功！", Toast.LENGTH_SHORT).show();
			} else if(result!=null) {
				showToast(result.message, true);
			} else {
				showToast(R.string.gaib_circle_fail);
			}
		}
		
	}
	
}
