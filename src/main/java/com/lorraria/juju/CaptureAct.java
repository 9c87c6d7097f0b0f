/*
 * Scans QR codes from the camera preview. surfaceCreated opens the camera and routes frames to
 * onPreviewFrame, which passes one frame at a time to AsyncDecode. A miss lets the next frame
 * through; a hit releases the camera and finishes with the text. releaseCamera is the one teardown
 * path for pause, surface loss, success and open failure.
 */
package com.lorraria.juju;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.LogHelper;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别出的文本以"result"返回给QRCodeAct
 */
public class CaptureAct extends BaseAct implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private View vBack;
	private Camera mCamera;
	private int mFrameWidth, mFrameHeight;
	/** 一帧在后台识别时，其后的预览帧跳过 */
	private boolean mDecoding = false;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titleact1_tv_title)).setText("扫一扫");
		vBack = findViewById(R.id.titleact1_llyt_back);
		vBack.setOnClickListener(this);
		SurfaceView svPreview = (SurfaceView) findViewById(R.id.captureact_sv_preview);
		svPreview.getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open returns null when no back-facing camera exists; the next call then
			// throws, and the catch below closes the page.
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mFrameWidth = size.width;
			mFrameHeight = size.height;
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
			releaseCamera();
			showToast("无法打开相机", false);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared first so no frame arrives while the camera is being stopped
			// and released; the null check lets this run safely from several paths.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!mDecoding) {
			// The flag is set before the task starts, so frames arriving meanwhile are dropped
			// rather than queued.
			mDecoding = true;
			new AsyncDecode().execute(data);
		}
	}

	/**
	 * 识别一帧NV21/YUV预览图（取其亮度平面）中的二维码，没有时返回null
	 */
	public static String decode(byte[] frame, int width, int height) {
		// Only the first width*height bytes are read, as the luminance (Y) plane; e.g. a 640x480
		// frame uses its first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame,
				width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	class AsyncDecode extends AsyncTask<byte[], Integer, String> {

		@Override
		protected String doInBackground(byte[]... params) {
			return decode(params[0], mFrameWidth, mFrameHeight);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				mDecoding = false;
				return;
			}
			// On success mDecoding stays true, so no later frame is decoded.
			releaseCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
