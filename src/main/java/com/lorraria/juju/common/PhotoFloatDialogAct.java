/*
 * Lets the user take a photo or pick one from the gallery, then crops it. A click starts the
 * camera or the picker; onActivityResult turns either result into a file under Configs.photoPath
 * held in mPhotoPath, hands that path to CropperPhotoAct, and passes the cropper's extras back as
 * its own RESULT_OK result. Any non-OK result along the way closes the dialog.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorraria.juju.R;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择照片：拍照或从相册选择，存到Configs.photoPath下，经CropperPhotoAct裁剪后以"photoPath"返回
 */
public class PhotoFloatDialogAct extends FloatDialogAct implements
		View.OnClickListener {
	/**
	 * The three request codes let onActivityResult tell the camera, gallery and cropper results
	 * apart.
	 */
	private static final int Request_Camera_Code = 1;
	private static final int Request_Album_Code = 2;
	private static final int Request_Cropper_Code = 3;

	private View tvCamera, tvAlbum, tvCancel;
	/** 拍照或从相册复制后的照片路径 */
	private String mPhotoPath;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_photo_float_dialog);
	}

	@Override
	protected void initView() {
		tvCamera = findViewById(R.id.photofloatdialogact_tv_camera);
		tvAlbum = findViewById(R.id.photofloatdialogact_tv_album);
		tvCancel = findViewById(R.id.photofloatdialogact_tv_cancel);
		tvCamera.setOnClickListener(this);
		tvAlbum.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The full-width bottom layout is reapplied once the window is attached.
		updateViewLayout1();
	}

	/**
	 * 窗口占满屏宽、贴在屏幕底部：调用者传入的PositionX/PositionY是屏幕宽高，即右下角，
	 * 手机的窗口管理也会把窗口挪回屏幕内的底部
	 */
	@Override
	protected void updateViewLayout1() {
		if (mWindowParams != null) {
			mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			mWindowParams.gravity = Gravity.BOTTOM;
			mWindowParams.x = 0;
			mWindowParams.y = 0;
			updateViewLayout2();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == tvCamera) {
				File file = newPhotoFile();
				// The path is stored before launching because the camera writes straight to
				// EXTRA_OUTPUT and its result intent may carry no data; onActivityResult finds the
				// photo only through mPhotoPath.
				mPhotoPath = file.getAbsolutePath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, Request_Camera_Code);
			} else if (v == tvAlbum) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, Request_Album_Code);
			} else if (v == tvCancel) {
				finish();
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			showToast("获取图片时出错！", false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This covers a cancel at any step, including leaving the cropper.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			return;
		}
		try {
			if (requestCode == Request_Camera_Code) {
				startCropper();
			} else if (requestCode == Request_Album_Code) {
				File file = newPhotoFile();
				// The gallery returns a content Uri rather than a file path, so its bytes are
				// copied into a new file before cropping.
				copy(getContentResolver().openInputStream(data.getData()), file);
				mPhotoPath = file.getAbsolutePath();
				startCropper();
			} else if (requestCode == Request_Cropper_Code) {
				setResult(Activity.RESULT_OK, data.getExtras());
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			showToast("获取图片时出错！", false);
			finish();
		}
	}

	private void startCropper() {
		Bundle bundle = new Bundle();
		bundle.putString("photoPath", mPhotoPath);
		startActivityForResult(CropperPhotoAct.class, bundle,
				Request_Cropper_Code);
	}

	/**
	 * The file is named after the current time in milliseconds; mkdirs does nothing harmful when
	 * the folder exists, and two calls in the same millisecond would give the same name.
	 */
	private static File newPhotoFile() {
		File dir = new File(Configs.photoPath);
		dir.mkdirs();
		return new File(dir, Utils.getNowDate().getTime() + ".jpg");
	}

	private static void copy(InputStream in, File file) throws Exception {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Copies in 8 KB chunks, writing only the n bytes read each time; e.g. a 20000-byte
			// image goes as 8192, 8192 and 3616.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed even when reading or writing fails; out is null only if the
			// file could not be opened.
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
