/*
 * Shows the photo named by the photoPath extra, scaled to the display, and lets the user rotate it
 * in 90-degree steps and crop it with a fixed-ratio frame. Cropping writes the result to a new
 * file built from the same file name and hands that path back to the caller as an OK result. Any
 * failure during setup or in a button action is shown through showError.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.lorraria.juju.R;
import com.lorraria.juju.bll.utils.ImageCacheBll;
import com.lorraria.juju.pojo.utils.BitmapHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.DisplayHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;

public class CropperPhotoAct extends BaseAct {
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

	private static final int ROTATE_NINETY_DEGREES = 90; // 旋转的角度

	/**
	 * Both sides default to 10, so the crop frame starts square.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES; // 图像截剪框的宽度
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES; // 图像截剪框的高度
	
	private Bitmap mCroppedImage;
	private String mPhotoPath;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// The frame ratio is kept when the activity is recreated.
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX); // 保存图像截剪框的宽度
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY); // 保存图像截剪框的高度
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X); // 获取图像截剪框的宽度
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y); // 获取图像截剪框的高度
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try{
			
			// BaseAct.onCreate already calls setContentViewId and initView, so the findViewById
			// calls below find the layout's views.
			super.onCreate(savedInstanceState);
			
			// Throws if the intent carries no extras, and the outer catch reports the error.
			mPhotoPath = getIntent().getExtras().getString("photoPath");
			
			final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropper_photoact_cropImageView1);
			
			if(mPhotoPath==null||mPhotoPath.isEmpty()){
				throw new Exception("请传入图片所在磁盘路径");
			}

			Bitmap tempBitmap= ImageCacheBll.getLocalBitmap(this,mPhotoPath);
			if(tempBitmap!=null){
				int[] wh = PhoneHelper.getDisplayMetrics(this);
				int width = wh[0];
				int height = wh[1] - DisplayHelper.dip2px(this,60);
				
				try {
					// The smaller ratio is used, so one side matches the area and the other may
					// exceed it. For example, in a 1080x1800 area a 2160x1800 bitmap gives
					// min(2.0, 1.0) = 1.0 and stays 2160x1800, while a 540x900 bitmap gives 0.5
					// and grows to 1080x1800.
					double scale = Math.min(tempBitmap.getWidth() * 1.0 / width, tempBitmap.getHeight() * 1.0 / height) ;
					tempBitmap = Bitmap.createScaledBitmap(tempBitmap,(int)(tempBitmap.getWidth() / scale),(int)(tempBitmap.getHeight() / scale),true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cropImageView.setImageBitmap(tempBitmap);
			}

			// 旋转90度
			Button rotateButton = (Button) findViewById(R.id.cropper_photoact_btn_rotate);
			rotateButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
					} catch (Exception ex) {
						showError(ex);
					}
				}
			});

			// Initialize aspect ratio values
			cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);

			// 剪切
			Button cropButton = (Button) findViewById(R.id.cropper_photoact_btn_crop);
			cropButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						mCroppedImage = cropImageView.getCroppedImage();
						
						// Takes everything after the last '/', so /a/b/pic.jpg gives pic.jpg; a
						// path with no '/' is used whole because lastIndexOf returns -1.
						String photoName=mPhotoPath.substring(mPhotoPath.lastIndexOf("/")+1);
						mPhotoPath = BitmapHelper.getFullPathNameOfPhoto(photoName);
						BitmapHelper.saveBitMapToSDCard(mPhotoPath,mCroppedImage);
						
						//返回截剪完成后的图片路径
						Bundle bundle = new Bundle();
						bundle.putString("photoPath",mPhotoPath);
						
						// BaseAct.setResult puts the bundle into an intent and finishes this
						// screen.
						setResult(Activity.RESULT_OK, bundle);
						finish();
					} catch (Exception ex) {
						showError(ex);
					}
				}
			});

			// 提交
			Button btnSubmit = (Button) findViewById(R.id.cropper_photoact_btn_submit);
			btnSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {
						String cachePath= Configs.photoPath;
						if(mCroppedImage!=null){
							if(!mPhotoPath.contains(cachePath)){
								
							}
						}
						
					} catch (Exception ex) {
						showError(ex);
					} 
				}
			});
		}catch(Exception ex){
			showError(ex);
		}
	}
	
	/**
	 * Walks the view tree depth-first, setting the typeface on each TextView, EditText or Button
	 * and recursing into nested groups.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText
					|| v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_cropper_photo);
	}

	@Override
	protected void initView() {
	}
	
}
